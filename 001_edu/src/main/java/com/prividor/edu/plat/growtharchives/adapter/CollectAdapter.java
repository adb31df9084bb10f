/*
 * Renders a ranked list of students: each row shows the name with the class in brackets, a
 * labelled count, a portrait and a rank badge counting from 1. getView creates a row and looks up
 * its child views only when no recycled view is passed in. It stores those views in a ViewHolder
 * set as the row's tag, so later calls only rebind data. The image loader is created once in the
 * constructor and shared by every row.
 */
package com.prividor.edu.plat.growtharchives.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.model.StudentEntity;

import java.util.List;

public class CollectAdapter extends HwBaseAdapter<StudentEntity> {

	private FilterImageLoader mImageLoader;

	public CollectAdapter(Context context, List<StudentEntity> items) {
		super(context, items);

		// Built once per adapter so every getView call reuses the same loader instead of creating
		// one per row.
		mImageLoader = FilterImageLoader.newInstance(context, true, 48, 48, R.drawable.list_item_frame);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the child views must be looked up;
		// otherwise the holder saved in the tag already points at them.
		if (convertView == null) {
			convertView = createViewFromResource(R.layout.item_archives_care);

			holder = new ViewHolder();
			holder.titles = (TextView) convertView.findViewById(R.id.teacherNameTextView);
			holder.dates = (TextView) convertView.findViewById(R.id.dateTextView);
			holder.protrait = (ImageView) convertView.findViewById(R.id.protrait);
			holder.heartTextView = (TextView) convertView.findViewById(R.id.heartTextView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StudentEntity info = mItems.get(position);
		holder.titles.setText(info.getName() + "(" + info.getClassName() + ")");
		holder.dates.setText("收藏人数: " + info.getCount());

		// Rank is position plus one, so position 0 shows "1"; concatenating with an empty string
		// turns the int into text.
		holder.heartTextView.setText((position + 1) + "");
		mImageLoader.displayImage(info.getImage(), holder.protrait);
		
		if (position < 5) {
			// top 5 ranks get the highlighted background
			holder.heartTextView.setBackgroundResource(R.drawable.collect_rank);
		} else {
			// Both branches set a background because a recycled row keeps its old one; position 4
			// shows rank 5 highlighted, and if that row is reused at position 5 it must be reset
			// to the plain badge for rank 6.
			holder.heartTextView.setBackgroundResource(R.drawable.rank_collect_unselect);
		}
		return convertView;
	}

	/**
	 * Caches the row's four child views; it is attached as the row's tag and read back whenever
	 * the row is recycled.
	 */
	private class ViewHolder {
		TextView titles;
		ImageView protrait;
		TextView heartTextView;
		TextView dates;
	}
	

}
