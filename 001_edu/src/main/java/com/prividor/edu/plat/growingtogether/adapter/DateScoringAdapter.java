/*
 * Binds a day's scoring records to list rows, one row per record, with a class header above the
 * first row of each class. The caller fills the date and grade through setDate and setGrade and
 * the listener through setMListener, because the click handlers read those fields when a tap
 * happens. sortDate marks which items start a class block, and updateViews reads that mark to
 * decide whether to show the header. Taps on the add button and on a record row are passed out
 * through OnAdapterInteractionListener, together with the stored date and grade.
 */
package com.prividor.edu.plat.growingtogether.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpDateScoringList;

import java.util.List;

public class DateScoringAdapter  extends HwBaseAdapter<HttpDateScoringList.DateScoringList> {

    private OnAdapterInteractionListener mListener;
    /**
     * Along with gradeId and gradeName, this is read when the add button is tapped, not when the
     * row is bound, so the value passed out is whatever was set last.
     */
    private String date;
    private Long gradeId;
    private String gradeName;

    public void setDate(String date) {
        this.date = date;
    }
    public void setGrade(Long gradeId, String gradeName) {
        this.gradeId = gradeId;
        this.gradeName = gradeName;
    }

    public void setMListener(OnAdapterInteractionListener listener) {
        this.mListener = listener;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row; getView keeps the
     * holder in the row's tag.
     */
    public class ViewHolder  {

        public LinearLayout mTitleLinear;
        public TextView mClassText;
        public ImageButton mAddButton;

        public LinearLayout mItemLinear;

        public TextView mSectionText;
        public TextView mIndicatorText;

        public RelativeLayout mMessageRelative;
        public TextView mTypeText;
        public TextView mStudentText;
        public TextView mRemarkText;

        /*
        getView() 调用时，viewHolder.initViews() 和 viewHolder.updateViews(t) 操作，构成View绑定逻辑。
         */
        public void initViews(View rootView) {

            mTitleLinear = (LinearLayout)rootView.findViewById(R.id.title_linear);
            mClassText = (TextView)rootView.findViewById(R.id.class_text);
            mAddButton = (ImageButton)rootView.findViewById(R.id.add_button);

            mItemLinear = (LinearLayout)rootView.findViewById(R.id.item_linearlayout);
            mSectionText = (TextView)rootView.findViewById(R.id.section_text);
            mIndicatorText = (TextView) rootView.findViewById(R.id.indicator_text);
            mMessageRelative = (RelativeLayout)rootView.findViewById(R.id.message_relative);
            mTypeText = (TextView)rootView.findViewById(R.id.type_text);
            mStudentText = (TextView)rootView.findViewById(R.id.student_text);
            mRemarkText = (TextView) rootView.findViewById(R.id.remark_text);
        }

        public void updateViews(final HttpDateScoringList.DateScoringList item) {

            //----title-----
            if (item.isFirstDate) {
                // isFirstDate is set by sortDate; both branches set visibility, so a recycled row
                // that held a header does not keep it for a later item.
                mTitleLinear.setVisibility(View.VISIBLE);
                mClassText.setText(item.className);

            } else {
                mTitleLinear.setVisibility(View.GONE);
            }

            // canAdd 0 hides and 1 shows this class's add button; the check runs on every bind
            // because recycled rows keep the visibility of the item they showed before.
            if (item.canAdd == 0) {
                mAddButton.setVisibility(View.GONE);
            } else if (item.canAdd == 1) {
                mAddButton.setVisibility(View.VISIBLE);
            }

            //----item----

            if (item.scoringId == null) {
                //显示无记分记录
                mMessageRelative.setVisibility(View.GONE);
                // A null scoringId marks a placeholder for a day with no records: the details area
                // is hidden, the row shows a whole-day "no record" text, and the row is disabled
                // so a touch does not reach onClickDayDetail.
                mItemLinear.setBackgroundResource(R.drawable.growingtogether_title_bg);
                mSectionText.setText("全天");
                mIndicatorText.setText("无记分记录");
                mItemLinear.setEnabled(false);
            }
            else {
                mMessageRelative.setVisibility(View.VISIBLE);
                // Re-enabling is needed because a recycled row may last have been a disabled
                // placeholder.
                mItemLinear.setBackgroundResource(R.drawable.growingtogether_dlg_list_item_bg);
                mItemLinear.setEnabled(true);
                //设置时间
                mSectionText.setText(item.section);
                mIndicatorText.setText(item.indicatorName);
                ///设置类型
                if (item.scoringType == 1) {
                    // scoringType 1 shows a plus sign, and types 2 and 3 show a minus sign on
                    // different backgrounds; for example, type 2 with score 3 shows "-3".
                    mTypeText.setBackgroundResource(R.drawable.growingtogether_scoring_add);
                    mTypeText.setText("+" + item.score);
                }
                else if (item.scoringType == 2) {
                    mTypeText.setBackgroundResource(R.drawable.growingtogether_scoring_minus);
                    mTypeText.setText("-" + item.score);
                }
                else if (item.scoringType == 3) {
                    mTypeText.setBackgroundResource(R.drawable.growingtogether_scoring_malignant);
                    mTypeText.setText("-" + item.score);
                }
                ///设置学生
                mStudentText.setText("学生：" + item.students);
                ///设置详情内容
                mRemarkText.setText(item.remark);
            }



            //----监听----

            //----添加----
            mAddButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The listeners are attached again on each bind and capture the current item,
                    // so a reused row reports the class and record it now shows.
                    mListener.onClickAddDayScoring(date,
                            gradeId, gradeName,
                            item.classId, item.className);
                }
            });
            //--------
            mItemLinear.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Sends the bound record's id; placeholder rows are disabled above, so a touch
                    // only reaches this on rows that have a record.
                    mListener.onClickDayDetail(item.scoringId);
                }
            });


        }
    }

    public DateScoringAdapter(Context context, List<HttpDateScoringList.DateScoringList> objects) {
        super(context, objects);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            // Inflation and view lookup run only when no row is offered for reuse; recycled rows
            // bring their holder in the tag.
            convertView = super.createViewFromResource(R.layout.list_item_growingtogether_scoring_date);

            viewHolder = new ViewHolder();
            viewHolder.initViews(convertView);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.updateViews(getItem(position));

        return convertView;
    }

    //--标记每个班级的第一项--
    public void sortDate(List<HttpDateScoringList.DateScoringList> objects ) {
        // Sets isFirstDate on the first item and on each item whose classId differs from the one
        // before it; for example, classIds 5, 5, 7 flag positions 0 and 2. Items of one class must
        // be adjacent, since a class that appears in two separate runs gets two headers.
        for (int i = 0; i < objects.size(); i++) {

            HttpDateScoringList.DateScoringList item = objects.get(i);
            if (i == 0) {
                item.isFirstDate = true;
            }
            else if (!item.classId.equals( objects.get(i-1).classId )) {
                item.isFirstDate = true;
            }
        }
    }


    /**
     * 适配器添加的事件监听器定义
     */
    public interface OnAdapterInteractionListener {

        //点击班级添加按钮
        void onClickAddDayScoring(String date ,Long gradeId, String gradeName ,Long classId, String className);

        //点击每天的某一项
        void onClickDayDetail(Long scoringId);
    }




}
