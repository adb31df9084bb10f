/*
 * Turns a flat server list of class-optimizing records into one list row per date and lesson, and
 * renders each row as a lesson header followed by one clickable line per student record. sortData
 * drives the conversion: it collects the distinct time strings, walks them in descending order,
 * filters the records for each time with sortByDate, then groups them by lesson with sortByLesson.
 * Lesson labels are turned into numbers and back through the parallel arrays arr and arrText.
 * addNewData merges a later page into the rows already held, so a date or lesson that spans two
 * pages is not shown twice. A click on a student line is passed to the listener as that record's
 * id.
 */
package com.prividor.edu.plat.classoptimizing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.model.entity.OptmDetailParams;
import com.prividor.edu.plat.classoptimizing.model.entity.OptmTeacherList;
import com.prividor.edu.plat.classoptimizing.model.entity.http.HttpOptmTeacherList;
import com.prividor.edu.plat.classoptimizing.model.utils.MyDateUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OptmTeacherListAdapter extends HwBaseAdapter<OptmTeacherList> {
    private Context mContext;
    private OnAdapterInteractionListener mListener;

    /**
     * Parallel to arrText: the label at index i maps to the number arr[i], which equals i. toText
     * therefore indexes arrText directly with the matched value.
     */
    private int arr[] = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    private String arrText[] = {"第一节", "第二节", "第三节",
            "第四节", "第五节", "第六节", "第七节", "第八节",
            "第九节", "第十节", "第十一节", "第十二节", "第十三节"};

    public OptmTeacherListAdapter(Context context, List<OptmTeacherList> items,
                                  OnAdapterInteractionListener listener) {
        super(context, items);
        mContext = context;
        mListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Uses the view-holder pattern: the layout is inflated and its views are looked up only
        // when no recycled view is passed in. Otherwise the holder stored in the tag is reused.
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = createViewFromResource(R.layout.list_item_classoptimizing_teacher_list);
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OptmTeacherList item = getItem(position);
        holder.updateViews(item);

        return convertView;
    }

    /**
     * Rebuilds the per-student lines inside a row's container from item.optmList, one inflated
     * view for each student record, in list order.
     */
    private void addReasonView(final LinearLayout itemLayoutView, OptmTeacherList item) {
        List<OptmTeacherList.OptmStudent> optmList = item.optmList;
        // The container belongs to a recycled row view, so its old children must be cleared first.
        // Without this, lines from a previously shown item would remain alongside the new ones.
        itemLayoutView.removeAllViews();
        if (optmList == null || optmList.size() == 0) {
            return;
        }
        for (OptmTeacherList.OptmStudent optm : optmList) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.
                    list_item_classoptimizing_teacher_list_item, null);

            ImageView optmTypeView = (ImageView) itemView.findViewById(R.id.optmTypeView);
            TextView resonView = (TextView) itemView.findViewById(R.id.reasonView);
            TextView stuNameView = (TextView) itemView.findViewById(R.id.stuNameView);
            TextView remarkView = (TextView) itemView.findViewById(R.id.remarkView);

            // Only the plus and minus types set an icon. Any other type keeps the image from the
            // freshly inflated layout.
            if (optm.getOptmType() == OptmDetailParams.OPTM_TYPE_PLUS) {
                optmTypeView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.classoptimizing_type_plus));
            } else if (optm.getOptmType() == OptmDetailParams.OPTM_TYPE_MINUS) {
                optmTypeView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.classoptimizing_type_minus));
            }
            // Without a class name the label is "name/course", which still ends in "/" when the
            // course is blank. With a class it becomes "name(class/course)", or "name(class)" when
            // the trimmed course is empty. For example, name X, class Y and a blank course give
            // "X(Y)".
            if (StringUtils.isEmpty(optm.getClassName())) {
                stuNameView.setText(optm.getName() + "/" + StringUtils.trimToEmpty(optm.course));
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(optm.getName()).append("(").append(optm.getClassName());
                if (!StringUtils.isEmpty(StringUtils.trimToEmpty(optm.course))) {
                    sb.append("/").append(StringUtils.trimToEmpty(optm.course));
                }
                sb.append(")");
                stuNameView.setText(sb.toString());
            }
            resonView.setText(optm.getReason());
            remarkView.setText(optm.getRemark());

            // The record id is kept in the view's tag so the shared click handler can read it back
            // from the clicked view rather than from the loop variable.
            itemView.setTag(optm.getId());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Long id = Long.parseLong(v.getTag().toString());
                    if (mListener != null) {
                        mListener.onClickOptmDetails(id);
                    }
                }
            });

            itemLayoutView.addView(itemView);
        }

    }

    /**
     * Returns the rows newest-time-first by string order, and each time's rows in ascending lesson
     * order. Example: records at times A and B with B > A produce all of B's lesson rows, then all
     * of A's. An empty input gives an empty list.
     */
    public List<OptmTeacherList> sortData(List<HttpOptmTeacherList.OptmTeacherList> items) {
        List<OptmTeacherList> dataList = new ArrayList<>();
        if (items.size() > 0) {
            // The TreeMap serves as a sorted set of distinct times; key and value are the same
            // string.
            TreeMap<String, String> dates = new TreeMap<>();
            for (HttpOptmTeacherList.OptmTeacherList item : items) {
                dates.put(item.time, item.time);
            }
            for (String date : dates.descendingKeySet()) {
                List<HttpOptmTeacherList.OptmTeacherList> sortByDateList = sortByDate(items, date);
                List<OptmTeacherList> sortByLessonList = sortByLesson(sortByDateList, date);//一天
                dataList.addAll(sortByLessonList);
            }

        }
        return dataList;
    }

    /**
     * Keeps only the records whose time equals the given date, preserving their input order.
     */
    private List<HttpOptmTeacherList.OptmTeacherList> sortByDate(List<HttpOptmTeacherList.OptmTeacherList> items, String date) {
        // An empty date is replaced by "" so that the equals call below runs on a string literal
        // rather than on the argument.
        if (StringUtils.isEmpty(date)) {
            date = "";
        }
        List<HttpOptmTeacherList.OptmTeacherList> dataList = new ArrayList<>();
        for (HttpOptmTeacherList.OptmTeacherList item : items) {
            if (date.equals(item.time)) {
                dataList.add(item);
            }
        }
        return dataList;
    }

    /**
     * Groups one day's records by lesson number and returns one OptmTeacherList row per lesson,
     * each holding its converted students.
     */
    private List<OptmTeacherList> sortByLesson(List<HttpOptmTeacherList.OptmTeacherList> items, String date) {
        if (StringUtils.isEmpty(date)) {
            date = "";
        }
        List<OptmTeacherList> dataList = new ArrayList<OptmTeacherList>();
        // The TreeMap keeps lessons sorted by number, so the entrySet loop below yields the rows
        // in ascending lesson order.
        TreeMap<Integer, List<OptmTeacherList.OptmStudent>> lessonData = new TreeMap<>();
        for (HttpOptmTeacherList.OptmTeacherList optmItem : items) {
            // Any lesson text not found in arrText yields 0, the same key as the first label, so
            // such records join that group.
            List<OptmTeacherList.OptmStudent> lessonDataList = lessonData.get(toNum(optmItem.lesson));
            if (lessonDataList == null) {
                lessonDataList = new ArrayList<>();
            }
            OptmTeacherList.OptmStudent student = new OptmTeacherList.OptmStudent();
            student.course = optmItem.course;
            student.className = optmItem.className;
            student.id = optmItem.id;
            student.optmType = optmItem.optmType;
            student.name = optmItem.name;
            student.reason = optmItem.reason;
            student.no = optmItem.no;
            student.remark = optmItem.remark;
            lessonDataList.add(student);
            // Putting the list back is needed only for a newly created list; for an existing one
            // it replaces the entry with the same object.
            lessonData.put(toNum(optmItem.lesson), lessonDataList);
        }

        // Only the first lesson row of a date is marked, so the adapter shows the date header once
        // per date. Example: labels at positions 2, 0 and 2 give two rows: key 0 with isFirstDate
        // true, and key 2 with two students and isFirstDate false.
        boolean isFirst = true;
        lessonData.descendingKeySet();
        for (Map.Entry<Integer, List<OptmTeacherList.OptmStudent>> entry : lessonData.entrySet()) {
            OptmTeacherList item = new OptmTeacherList();
            item.isFirstDate = isFirst;
            item.time = date;
            item.lesson = toText(entry.getKey());
            item.setOptmList(entry.getValue());
            dataList.add(item);
            isFirst = false;
        }
        return dataList;
    }

    /**
     * Linear search over arrText; returns arr at the first matching index, or 0 when nothing
     * matches.
     */
    private int toNum(String lesson) {
        int result = 0;
        for (int i = 0; i < arrText.length; i++) {
            if (lesson.equals(arrText[i])) {
                result = arr[i];
                break;
            }
        }
        return result;
    }

    /**
     * Returns the label whose arr value equals i, or "" when i is outside 0 to 12.
     */
    private String toText(int i) {
        String result = "";
        for (int k : arr) {
            if (i == k) {
                result = arrText[k];
            }
        }
        return result;
    }

    public interface OnAdapterInteractionListener {
        void onClickOptmDetails(Long id);
    }

    private class ViewHolder {
        public TextView lessonView;
        public LinearLayout itemLayoutView;
        public TextView dateView;

        public void initViews(View root) {
            itemLayoutView = (LinearLayout) root.findViewById(R.id.itemLayoutView);
            lessonView = (TextView) root.findViewById(R.id.lessonView);
            dateView = (TextView) root.findViewById(R.id.dateView);
        }

        public void updateViews(OptmTeacherList item) {
            // The date text is always set, but it is visible only on the first row of each date.
            if (item.isFirstDate) {
                dateView.setVisibility(View.VISIBLE);
            } else {
                dateView.setVisibility(View.GONE);
            }
            dateView.setText(item.time + "/" + DateTimeUtils.getWeekName(MyDateUtils.getNormalDateStr(item.time)));
            lessonView.setText(item.lesson);
            addReasonView(itemLayoutView, item);
        }
    }

    /**
     * Appends newDatas to oldDatas in place. When oldDatas is null or empty, nothing is appended.
     * When oldDatas has rows, newDatas must hold at least one row, because its first element is
     * read.
     */
    public void addNewData(List<OptmTeacherList> oldDatas, List<OptmTeacherList> newDatas) {
        if (oldDatas != null && oldDatas.size() > 0) {
            OptmTeacherList oldItem = oldDatas.get(oldDatas.size() - 1);
            OptmTeacherList newItem = newDatas.get(0);
            // If the new page continues the last date, its first row must not repeat the date
            // header.
            if (!StringUtils.isEmpty(oldItem.time) && oldItem.time.equals(newItem.time)) {
                newItem.isFirstDate = false;
                // The same lesson continued across pages: the new first row's students are moved
                // into the existing last row, and that new row is dropped before the rest is
                // appended.
                if (!StringUtils.isEmpty(oldItem.lesson) && oldItem.lesson.equals(newItem.lesson)) {
                    oldItem.optmList.addAll(newItem.optmList);
                    newDatas.remove(0);
                    oldDatas.addAll(newDatas);
                } else {
                    oldDatas.addAll(newDatas);
                }
            } else {
                oldDatas.addAll(newDatas);
            }
        }
    }
}
