/*
 * Lists students, one row each with the name, a column name, a labelled collection date and a
 * portrait. Rows follow the holder pattern: child views are found once when a row is first
 * created, kept in the view tag, and rebound on every getView call. The raw date from each entity
 * is reformatted through DateTimeUtils into a year-month-day pattern before display.
 */
package com.prividor.edu.plat.growtharchives.adapter;

import android.content.Context;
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

public class CollectMeAdapter extends HwBaseAdapter<StudentEntity> {

	private FilterImageLoader mImageLoader;

	public CollectMeAdapter(Context context, List<StudentEntity> items) {
		super(context, items);

		// One loader is shared by all rows, so its configuration is set only here.
		mImageLoader = FilterImageLoader.newInstance(context, true, 48, 48, R.drawable.list_item_frame);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = createViewFromResource(R.layout.item_collect_me);

			holder = new ViewHolder();
			holder.titles = (TextView) convertView.findViewById(R.id.name);
			holder.column = (TextView) convertView.findViewById(R.id.column);
			holder.date = (TextView) convertView.findViewById(R.id.dateTextView);
			holder.protrait = (ImageView) convertView.findViewById(R.id.protrait);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StudentEntity info = mItems.get(position);
		holder.titles.setText(info.getName());
		holder.column.setText(info.getColumnName());
		// The entity's date string is parsed and rewritten with the given year-month-day pattern,
		// then a fixed label is put in front of it.
		holder.date.setText("收藏日期: " + DateTimeUtils.parseDateTimeString(info.getDate(), "yyyy年MM月dd日"));

		mImageLoader.displayImage(info.getImage(), holder.protrait);
		return convertView;
	}

	/**
	 * Holds the four child views of item_collect_me so a recycled row skips the findViewById
	 * lookups.
	 */
	private class ViewHolder {
		TextView titles;
		ImageView protrait;
		TextView column;
		TextView date;
	}

}
