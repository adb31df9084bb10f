/*
 * Binds level statistics to rows in which a non-interactive progress button shows the level name,
 * filled to that level's share of the total, next to the raw count. Rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package com.prividor.edu.plat.score.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.view.ProgressButton;
import com.prividor.edu.plat.score.model.entity.ScoreStat;

import java.util.List;

public class ScoreStatAdapter extends HwBaseAdapter<ScoreStat> {
    public ScoreStatAdapter(Context context, List<ScoreStat> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if(convertView == null){
            convertView = createViewFromResource(R.layout.list_item_examlevelstat);
            viewHolder = new ViewHolder();
            viewHolder.mLevelButton = (ProgressButton)convertView.findViewById(R.id.level_button);
            viewHolder.mCountTextView = (TextView)convertView.findViewById(R.id.count_text);

            // The button is display-only. It is set up once per inflated row with no click, focus
            // or border and with left-aligned text, and recycled rows keep these settings.
            viewHolder.mLevelButton.setClickable(false);
            viewHolder.mLevelButton.setFocusable(false);
            viewHolder.mLevelButton.setDrawBorder(false);
            viewHolder.mLevelButton.setTextAlign(Paint.Align.LEFT);
            convertView.setTag(viewHolder);
        }
        else viewHolder = (ViewHolder)convertView.getTag();

        ScoreStat full = getItem(position);
        viewHolder.mLevelButton.setText(full.level);
        // The fill colour comes from the level's order through ScoreStat.getLevelColor.
        viewHolder.mLevelButton.setReachedAreaColor(ScoreStat.getLevelColor(full.order));

        // Float division gives the filled fraction, e.g. count 6 of total 24 gives 0.25. Both
        // fields are unboxed, so a null count or total throws NullPointerException.
        float ration = (float)full.count.intValue()/(float)full.total.intValue();
        viewHolder.mLevelButton.setProgressRation(ration);
        // Shows the count itself, not the fraction.
        viewHolder.mCountTextView.setText(String.valueOf(full.count));
        return convertView;
    }

    public static class ViewHolder{
        public ProgressButton mLevelButton;
        public TextView mCountTextView;
    }
}
