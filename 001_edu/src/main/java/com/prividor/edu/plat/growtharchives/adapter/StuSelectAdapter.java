/*
 * Lists students for selection, each row showing the name, a labelled student number and a
 * portrait. getView creates a row from item_archives_stu_select_stu and caches its views in a
 * ViewHolder tag only when no recycled view is passed in. It then rebinds the three fields from
 * the entity at that position. A single image loader from the constructor serves all rows.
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

public class StuSelectAdapter extends HwBaseAdapter<StudentEntity> {

	private FilterImageLoader mImageLoader;

	public StuSelectAdapter(Context context, List<StudentEntity> items) {
		super(context, items);

		// Created once and shared by all rows, so the portrait settings are set only here.
		mImageLoader = FilterImageLoader.newInstance(context, true, 48, 48, R.drawable.list_item_frame);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = createViewFromResource(R.layout.item_archives_stu_select_stu);

			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.studentNameTextView);
			holder.protrait = (ImageView) convertView.findViewById(R.id.protrait);
			holder.studentNo = (TextView) convertView.findViewById(R.id.studentNoTextView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StudentEntity info = mItems.get(position);
		holder.name.setText(info.getName());
		// The student number is shown after a fixed label.
		holder.studentNo.setText("学号: " + info.getNo());

		mImageLoader.displayImage(info.getImage(), holder.protrait);
		return convertView;
	}

	/**
	 * Caches the name, portrait and number views so recycled rows skip the lookups.
	 */
	private class ViewHolder {
		TextView name;
		ImageView protrait;
		TextView studentNo;

	}

}
