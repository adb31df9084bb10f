/*
 * Adapter that binds each CourseScore to a row with its course name and a level badge. getView
 * inflates list_item_courselevel only when no row can be reused. It caches the two TextViews in a
 * ViewHolder stored as the row's tag and reads them back from the tag on reuse.
 */
package com.prividor.edu.plat.score.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.score.model.entity.ScoreStat;
import com.prividor.edu.plat.score.model.entity.http.HttpStudentExamScore;

import java.util.List;

/**
 * Adapter for one row per course, showing the course name and its level badge (no score).
 */
public class CourseLevelAdapter extends HwBaseAdapter<HttpStudentExamScore.CourseScore> {

    public CourseLevelAdapter(Context context, List<HttpStudentExamScore.CourseScore> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if(convertView == null){
            convertView = createViewFromResource(R.layout.list_item_courselevel);
            viewHolder = new ViewHolder();
            viewHolder.mCourseTextView = (TextView)convertView.findViewById(R.id.course_text);
            viewHolder.mLevelTextView = (TextView)convertView.findViewById(R.id.level_text);
            convertView.setTag(viewHolder);
        }
        else viewHolder = (ViewHolder)convertView.getTag();

        // The text and background are set on every bind, reused rows included, so a recycled row
        // never keeps the previous course's level.
        HttpStudentExamScore.CourseScore full = getItem(position);
        viewHolder.mCourseTextView.setText(full.course);
        viewHolder.mLevelTextView.setText(full.scoreLevel);
        // The badge background follows the level's orderNo, as in CourseScoreAdapter.
        viewHolder.mLevelTextView.setBackgroundResource(ScoreStat.getLevelResource(full.orderNo));
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class ViewHolder{
        public TextView mCourseTextView;
        public TextView mLevelTextView;
    }
}
