/*
 * Binds detailed scoring records to list rows, one per item: section, indicator name, a signed
 * score badge, students, the person who entered the record and a remark, plus a voice icon when
 * the record has a duration. getView reuses rows through a ViewHolder stored in the tag and
 * rebinds each time. Binding is wrapped in a catch-all, so a bad item leaves its row partly filled
 * instead of stopping the list.
 */
package com.prividor.edu.plat.growingtogether.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpDetailsHistoryList;

import java.util.List;

public class HistoryDetailsAdapter extends HwBaseAdapter<HttpDetailsHistoryList.DetailsHistoryList> {

    public class ViewHolder  {

        public TextView mSectionText;
        public TextView mTypeText;

        public TextView mIndicatorText;
        public ImageView mVoiceImage;
        public TextView mStudentText;
        public TextView mEnteringText;
        public TextView mRemark;
        public TextView mRemarkText;

        //getView() 调用时，viewHolder.initViews() 和 viewHolder.updateViews(t) 操作，构成View绑定逻辑。
        public void initViews(View rootView) {

            mSectionText = (TextView) rootView.findViewById(R.id.section_text);
            mIndicatorText = (TextView) rootView.findViewById(R.id.indicator_text);
            mVoiceImage = (ImageView) rootView.findViewById(R.id.voice_image);
            mTypeText = (TextView) rootView.findViewById(R.id.type_text);
            mStudentText = (TextView) rootView.findViewById(R.id.student_text);
            mEnteringText = (TextView) rootView.findViewById(R.id.entering_text);
            mRemark = (TextView) rootView.findViewById(R.id.remark);
            mRemarkText = (TextView) rootView.findViewById(R.id.remark_text);
        }

        public void updateViews(HttpDetailsHistoryList.DetailsHistoryList item , int position) {

            // Any exception during binding is printed and dropped; views set before the failure
            // show the new item, while later ones keep what the recycled row showed last.
            try {

                //----item----

                //设置时间
                mSectionText.setText(item.section);
                mIndicatorText.setText(item.indicatorName);

                //没有语音时隐藏语音图片
                mVoiceImage.setVisibility(item.seconds == null || item.seconds.equals(0) ? View.GONE : View.VISIBLE);

                ///设置类型
                if (item.scoringType == 1) {
                    // This uses the same mapping as the day list: type 1 shows "+score", and types
                    // 2 and 3 show "-score" on different backgrounds; for example, type 3 with
                    // score 5 gives "-5".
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
                mStudentText.setText("学    生：" + item.students);
                //设置录入人
                mEnteringText.setText("录入人：" + item.inputer);

                mRemarkText.setText(item.remark);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }

    public HistoryDetailsAdapter(Context context, List<HttpDetailsHistoryList.DetailsHistoryList> items) {
        super(context, items);
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            // Views are inflated and looked up only for new rows; reused rows take the holder from
            // their tag.
            convertView = super.createViewFromResource(R.layout.list_item_growingtogether_details_history);

            viewHolder = new ViewHolder();
            viewHolder.initViews(convertView);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.updateViews(getItem(position), position);

        return convertView;
    }

}
