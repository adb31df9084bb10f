/*
 * Shows scoring history grouped by week: each list item is one week, and its records become small
 * rows built inside the item at bind time. A week header with the week name and a month-day range
 * is shown at position 0 and wherever the week name differs from the item before. Rows with a
 * nonzero record count are clickable and report their date and weekday label, together with the
 * term and class ids given to setMListener. getDate and getTime turn hyphenated date strings into
 * day and month-day labels.
 */
package com.prividor.edu.plat.growingtogether.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpHistoryScoring;

import java.util.List;

public class HistoryAdapter extends HwBaseAdapter<HttpHistoryScoring.HistoryScoring> {
    private OnAdapterInteractionListener mListener;
    /**
     * Kept for LayoutInflater when record rows are built in setDiscussToLinearSingle.
     */
    private Context mContext;
    /**
     * With mCurrentClassId, set through setMListener and passed unchanged with every row tap.
     */
    private Long mCurrentTermId;
    private Long mCurrentClassId;


    public class ViewHolder  {

        public LinearLayout mTitleLinear;
        public TextView mWeekNameText;
        public TextView mTimeText;

        public LinearLayout mItemLinear;


        /*
        getView() 调用时，viewHolder.initViews() 和 viewHolder.updateViews(t) 操作，构成View绑定逻辑。
         */
        public void initViews(View rootView) {

            mTitleLinear = (LinearLayout) rootView.findViewById(R.id.title_linear);
            mWeekNameText = (TextView) rootView.findViewById(R.id.weekname_text);
            mTimeText = (TextView) rootView.findViewById(R.id.time_text);
            mItemLinear = (LinearLayout) rootView.findViewById(R.id.item_linear);
        }

        public void updateViews(HttpHistoryScoring.HistoryScoring item , int position) {
            //----title----
            if (position == 0) {
                //显示第一周的title
                mTitleLinear.setVisibility(View.VISIBLE);
                mWeekNameText.setText(item.weekName);
                // Both ends of the range go through getTime, so a week shows as (M月D日-M月D日).
                mTimeText.setText("(" + getTime(item.startTime) + "-" + getTime(item.endTime) + ")");
            }
            else {
                //判断前后两个对象的是否相同，相同则隐藏title
                HttpHistoryScoring.HistoryScoring lastObj = getItem(position-1);
                // Grouping compares week names with the previous item instead of using a stored
                // flag, so it relies on items of one week being adjacent in list order.
                String lastObjTime = lastObj.weekName;
                if (lastObjTime.equals(item.weekName)) {
                    mTitleLinear.setVisibility(View.GONE);
                }
                else {
                    mTitleLinear.setVisibility(View.VISIBLE);
                    mWeekNameText.setText(item.weekName);
                    mTimeText.setText("(" + getTime(item.startTime) + "-" + getTime(item.endTime) + ")");
                }
            }

            //----<---item---->
            //将item里面的所有view清除
            mItemLinear.removeAllViews();

            //动态加载数据
            for (int i = 0; i < item.records.size(); i++) {
                // Rows are rebuilt on every bind after the removeAllViews above, because a
                // recycled item still holds the rows of the week it showed before; without
                // clearing, they would pile up. Each row gets the day from getDate and "/" plus
                // the weekday name.
                setDiscussToLinearSingle(mItemLinear, i,
                        String.valueOf(getDate(item.records.get(i).scoringDate)),
                        "/" + DateTimeUtils.getWeekName(item.records.get(i).scoringDate),
                        item.records.get(i).scoringNo,
                        item.records.get(i).scoringDate);
            }
        }

    }

    public HistoryAdapter(Context context, List<HttpHistoryScoring.HistoryScoring> objects) {
        super(context, objects);
        mContext = context;
    }

    public void setMListener(OnAdapterInteractionListener listener,Long currentTermId ,Long classId) {
        this.mListener = listener;
        this.mCurrentTermId = currentTermId;
        this.mCurrentClassId = classId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            convertView = super.createViewFromResource(R.layout.list_item_growingtogether_history);

            viewHolder = new ViewHolder();
            viewHolder.initViews(convertView);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.updateViews(getItem(position), position);

        return convertView;
    }

    //--动态加载item--
    private void setDiscussToLinearSingle(LinearLayout discuss,  int id,
                                     String mDateString , final String week, int number, final String scoringDate) {

        // Each row is inflated fresh without a parent, so backgrounds and listeners never carry
        // over from an earlier bind.
        final View v = LayoutInflater.from(mContext).inflate(R.layout.list_item_growingtogether_history_student_item, null);

        TextView mDateText = (TextView)v.findViewById(R.id.date_text);
        TextView mWeekText = (TextView)v.findViewById(R.id.week_text);
        TextView mScoringNoText = (TextView)v.findViewById(R.id.scoringno_text);
        mDateText.setText(mDateString);
        mWeekText.setText(week);

        // Only records with a nonzero count get the green badge and a click listener; a zero-count
        // row shows "记录0次" and ignores taps.
        if (number != 0) {
            mScoringNoText.setBackgroundResource(R.drawable.growingtogether_text_style_green_bg);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    mListener.onClickScoringItem(scoringDate ,week ,mCurrentTermId ,mCurrentClassId);
                }
            });
        }

        mScoringNoText.setText("记录" + String.valueOf(number) + "次");

        discuss.addView(v);
    }

    //--获取date--
    public String getDate(String scoringDate) {
        // Takes the text after the last hyphen and appends 日, so a Y-M-D string yields D日.
        return scoringDate.substring(scoringDate.lastIndexOf('-') + 1) + "日";
    }

    //--截取月日--
    public String getTime(String time) {
        // The month is the text between the first and last hyphen, so a Y-M-D string yields M月D日;
        // a string with fewer than two hyphens makes the substring range invalid and throws.
        String month = time.substring(time.indexOf('-') + 1, time.lastIndexOf('-')) + "月";
        return month + time.substring(time.lastIndexOf('-') + 1) + "日";
    }


    /**
     * 适配器添加的事件监听器定义
     */
    public interface OnAdapterInteractionListener {
        void onClickScoringItem(String scoringDate ,String weekName ,Long termId ,Long classId);

    }

}
