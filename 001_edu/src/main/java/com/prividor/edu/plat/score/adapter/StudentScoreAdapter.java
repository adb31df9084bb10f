/*
 * Binds each student's exam result into a row with name, student number and a level badge. Rows
 * are reused through a ViewHolder kept in the view tag.
 */
package com.prividor.edu.plat.score.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.score.model.entity.ScoreStat;
import com.prividor.edu.plat.score.model.entity.http.HttpExamScoreList;

import java.util.List;

public class StudentScoreAdapter extends HwBaseAdapter<HttpExamScoreList.StudentScore> {

    public StudentScoreAdapter(Context context, List<HttpExamScoreList.StudentScore> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A new row is inflated and its three text views cached only when no view is offered for
        // reuse; recycled rows take the cached holder.
        if(convertView == null){
            convertView = createViewFromResource(R.layout.list_item_examlevelstudent);
            viewHolder = new ViewHolder();
            viewHolder.mTitleTextView = (TextView)convertView.findViewById(R.id.title_text);
            viewHolder.mSub1TextView = (TextView)convertView.findViewById(R.id.sub1_text);
            viewHolder.mLevelTextView = (TextView)convertView.findViewById(R.id.level_text);
            convertView.setTag(viewHolder);
        }
        else viewHolder = (ViewHolder)convertView.getTag();

        HttpExamScoreList.StudentScore full = getItem(position);
        viewHolder.mTitleTextView.setText(full.name);
        // The student number follows a fixed label and is passed through StringUtils.emptyString
        // first.
        viewHolder.mSub1TextView.setText("学号："+StringUtils.emptyString(full.no));
        viewHolder.mLevelTextView.setText(full.scoreLevel);
        // As in the course list, the badge follows orderNo through ScoreStat.getLevelResource, so
        // both lists show the same badge for the same order.
        viewHolder.mLevelTextView.setBackgroundResource(ScoreStat.getLevelResource(full.orderNo));
        return convertView;
    }

    public static class ViewHolder{
        public TextView mTitleTextView;
        public TextView mSub1TextView;
        public TextView mLevelTextView;
    }
}
