/*
 * Binds each course score of a student into a list row showing course name, level badge and score
 * text. Rows are reused through a ViewHolder stored as the view's tag.
 */
package com.prividor.edu.plat.score.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.score.model.entity.ScoreStat;
import com.prividor.edu.plat.score.model.entity.http.HttpStudentScoreList;

import java.util.List;

public class CourseScoreAdapter extends HwBaseAdapter<HttpStudentScoreList.CourseScore> {

    public CourseScoreAdapter(Context context, List<HttpStudentScoreList.CourseScore> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // Views are looked up only when a new row is inflated. Recycled rows reuse the holder from
        // their tag, so every row must come from this method.
        if(convertView == null){
            convertView = createViewFromResource(R.layout.list_item_coursescore);
            viewHolder = new ViewHolder();
            viewHolder.mCourseTextView = (TextView)convertView.findViewById(R.id.course_text);
            viewHolder.mLevelTextView = (TextView)convertView.findViewById(R.id.level_text);
            viewHolder.mScoreTextView = (TextView)convertView.findViewById(R.id.score_text);
            convertView.setTag(viewHolder);
        }
        else viewHolder = (ViewHolder)convertView.getTag();

        HttpStudentScoreList.CourseScore full = getItem(position);
        viewHolder.mCourseTextView.setText(full.course);
        viewHolder.mLevelTextView.setText(full.scoreLevel);
        // The badge background follows the item's order number, not the level text, through
        // ScoreStat.getLevelResource.
        viewHolder.mLevelTextView.setBackgroundResource(ScoreStat.getLevelResource(full.orderNo));
        // A null score shows an empty field; otherwise the value gets a unit suffix, so 92 shows
        // as "92" followed by that character.
        viewHolder.mScoreTextView.setText(full.score == null ? "" : full.score+"分");
        return convertView;
    }

    public static class ViewHolder{
        public TextView mCourseTextView;
        public TextView mLevelTextView;
        public TextView mScoreTextView;
    }
}
