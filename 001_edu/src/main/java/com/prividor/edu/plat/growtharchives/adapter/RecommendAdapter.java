/*
 * Lists recommended students, each row showing the name with the class, a formatted date and a
 * portrait. Rows are created once and their views cached in a ViewHolder tag, then rebound on
 * every getView call. One FilterImageLoader, built in the constructor, loads every portrait.
 */
package com.prividor.edu.plat.growtharchives.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.model.StudentEntity;

import java.util.List;

public class RecommendAdapter extends HwBaseAdapter<StudentEntity> {

	private FilterImageLoader mImageLoader;

	public RecommendAdapter(Context context, List<StudentEntity> items) {
		super(context, items);

		mImageLoader = FilterImageLoader.newInstance(context, true, 48, 48, R.drawable.list_item_frame);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = createViewFromResource(R.layout.item_archives_recommend);

			holder = new ViewHolder();
			holder.titles = (TextView) convertView.findViewById(R.id.teacherNameTextView);
			holder.dates = (TextView) convertView.findViewById(R.id.dateTextView);
			holder.protrait = (ImageView) convertView.findViewById(R.id.protrait);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StudentEntity info = mItems.get(position);
		// For each bound row, writes the entity's time and date, joined by "###", to the log at
		// warning level under the tag LVTAG.
		Log.w("LVTAG", info.getTime() + "###" + info.getDate());
		// A space comes before the bracketed class, so "Li" in class "A1" shows as "Li (A1)".
		holder.titles.setText(info.getName() + " (" + info.getClassName() + ")");
		// Converts the raw date string to the year-month-day display pattern.
		holder.dates.setText(DateTimeUtils.parseDateTimeString(info.getDate(), "yyyy年MM月dd日"));
		mImageLoader.displayImage(info.getImage(), holder.protrait);

		return convertView;
	}

	/**
	 * Caches the three child views of item_archives_recommend.
	 */
	private class ViewHolder {
		TextView titles;
		ImageView protrait;
		TextView dates;
	}
	

}
