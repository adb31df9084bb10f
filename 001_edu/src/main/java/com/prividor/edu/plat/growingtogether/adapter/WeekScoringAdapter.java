/*
 * Binds weekly scoring records to list rows, with consecutive records that share a scoring date
 * grouped under one date header. The owner calls sortDate on the list to mark the first record of
 * each date run, setGradeClass to store the grade and class, and setMListener to receive taps.
 * getView then reuses or inflates a row and lets ViewHolder fill it. A tap on a row's add button
 * reports that row's date with the stored grade and class, and a tap on a real record reports its
 * scoring id.
 */
package com.prividor.edu.plat.growingtogether.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpWeekScoringList.WeekScoringList;

import java.util.List;

public class WeekScoringAdapter extends HwBaseAdapter<WeekScoringList> {

    public interface OnAdapterInteractionListener {
        void onClickAddWeekScoring(String date, Long gradeId, String gradeName, Long classId, String className);
        void onClickWeekScoringDetail(Long scoringId);
    }

    private OnAdapterInteractionListener mListener;
    /**
     * Grade and class set by setGradeClass. They are not used while binding; the add button's
     * click handler reads them when tapped, so a later setGradeClass call also affects rows
     * already on screen.
     */
    private Long gradeId;
    private String gradeName;
    private Long classId;
    private String className;

    public WeekScoringAdapter(Context context, List<WeekScoringList> items) {
        super(context, items);
    }

    public void setGradeClass(Long gradeId, String gradeName, Long classId, String classname){
        this.gradeId=gradeId;
        this.gradeName=gradeName;
        this.classId=classId;
        this.className=classname;
    }

    public void setMListener(OnAdapterInteractionListener Listener){
        this.mListener=Listener;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        // Views are inflated and looked up only for a fresh row. A recycled row reuses the
        // ViewHolder kept in its tag, so updateViews must reset every field it shows.
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.list_item_growingtogether_scoring_week);
            holder = new ViewHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.updateViews(getItem(position));

        return convertView;
    }

    /**
     * Marks group heads in place. Index 0 always becomes a head, and any later item whose
     * scoringDate differs from the one just before it starts a new group. Only neighbours are
     * compared, so dates A, A, B, A mark indexes 0, 2 and 3.
     */
    public void sortDate(List<WeekScoringList> items) {
        for (int i = 0; i < items.size(); i++) {
            WeekScoringList item = items.get(i);
            if (i == 0) {
                item.isFirstDate = true;
            } else {
                if (!item.scoringDate.equals(items.get(i - 1).scoringDate)) {
                    item.isFirstDate = true;
                }
            }
        }
    }
    public class ViewHolder {

        public LinearLayout TitleLinear;
        public TextView mDateText;
        public TextView mWeekText;
        public ImageButton mAddButton;

        public LinearLayout mItemLinear;
        public TextView mSectionText;
        public TextView mIndicatorText;
        public RelativeLayout mMessageRelative;
        public TextView mTypeText;
        public TextView mStudentText;
        public TextView mRemarkText;

        public void initViews(View root) {
            TitleLinear = (LinearLayout) root.findViewById(R.id.title_linear);
            mDateText = (TextView) root.findViewById(R.id.date_text);
            mWeekText = (TextView) root.findViewById(R.id.week_text);
            mAddButton = (ImageButton) root.findViewById(R.id.add_button);

            mItemLinear = (LinearLayout) root.findViewById(R.id.item_linear);
            mSectionText=(TextView) root.findViewById(R.id.section_text);
            mIndicatorText = (TextView) root.findViewById(R.id.indicator_text);
            mMessageRelative = (RelativeLayout) root.findViewById(R.id.message_relative);
            mTypeText=(TextView) root.findViewById(R.id.type_text);
            mStudentText = (TextView) root.findViewById(R.id.student_text);
            mRemarkText = (TextView) root.findViewById(R.id.remark_text);

        }

        public void updateViews(final WeekScoringList item) {
            // Only group heads show the date title. It holds the day part of the date and, after a
            // slash, the weekday name from DateTimeUtils.
            if (item.isFirstDate) {
                TitleLinear.setVisibility(View.VISIBLE);
                mDateText.setText(getDate(item.scoringDate));
                mWeekText.setText("/" + DateTimeUtils.getWeekName(item.scoringDate));
            } else {
                TitleLinear.setVisibility(View.GONE);
            }
            if(item.canAdd==0){
                mAddButton.setVisibility(View.GONE);
            }
            else if(item.canAdd==1){
                mAddButton.setVisibility(View.VISIBLE);
            }
            // A record with no scoringId stands for a day without scores. Its detail area is
            // hidden, and it shows the whole-day section and the no-record text on the title
            // background.
            if(item.scoringId==null){
                mMessageRelative.setVisibility(View.GONE);
                mItemLinear.setBackgroundResource(R.drawable.growingtogether_title_bg);
                mSectionText.setText("全天");
                mIndicatorText.setText("无记分记录");

            }
            else{
                mMessageRelative.setVisibility(View.VISIBLE);
                mItemLinear.setBackgroundResource(R.drawable.growingtogether_dlg_list_item_bg);
                mSectionText.setText(item.section);
                mIndicatorText.setText(item.indicatorName);
                // Type 1 is shown as a gain with a plus sign. Types 2 and 3 both show a minus sign
                // and differ only in background.
                if(item.scoringType==1){
                    mTypeText.setBackgroundResource(R.drawable.growingtogether_scoring_add);
                    mTypeText.setText("+"+item.score);
                }
                else if(item.scoringType==2){
                    mTypeText.setBackgroundResource(R.drawable.growingtogether_scoring_minus);
                    mTypeText.setText("-"+item.score);
                }
                else if(item.scoringType==3){
                    mTypeText.setBackgroundResource(R.drawable.growingtogether_scoring_malignant);
                    mTypeText.setText("-"+item.score);
                }
                mStudentText.setText("学 生：" + item.students);
                mRemarkText.setText(item.remark);
            }
            // Listeners are set again on each bind so that a recycled row reports the item it now
            // shows, not the one it was first built for.
            mAddButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickAddWeekScoring(item.scoringDate,gradeId,gradeName,classId,className);
                }
            });
            mItemLinear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows with no scoringId have nothing to open, so tapping them does nothing.
                    if(item.scoringId!=null){
                        mListener.onClickWeekScoringDetail(item.scoringId);
                    }

                }
            });

        }

        /**
         * Keeps the text after the last hyphen and appends 日. For a yyyy-MM-dd value that is the
         * two-digit day.
         */
        public String getDate(String Date) {
            return Date.substring(Date.lastIndexOf('-') + 1) + "日";
        }
    }
}
