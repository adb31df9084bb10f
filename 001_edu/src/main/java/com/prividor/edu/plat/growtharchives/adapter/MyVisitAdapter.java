/*
 * Lists students as rows showing the name, the class in brackets, sex, a formatted date and a
 * portrait. getView builds a row and caches its child views in a ViewHolder tag when no recycled
 * view is available. On every call it rebinds the fields from the StudentEntity at that position.
 * The portrait goes through one FilterImageLoader created in the constructor.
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

public class MyVisitAdapter extends HwBaseAdapter<StudentEntity> {

	private FilterImageLoader mImageLoader;

	public MyVisitAdapter(Context context, List<StudentEntity> items) {
		super(context, items);

		mImageLoader = FilterImageLoader.newInstance(context, true, 48, 48, R.drawable.list_item_frame);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = createViewFromResource(R.layout.item_visit_me);

			holder = new ViewHolder();
			holder.titles = (TextView) convertView.findViewById(R.id.name);
			holder.className = (TextView) convertView.findViewById(R.id.classTextView);
			holder.sex = (TextView) convertView.findViewById(R.id.sexTextView);
			holder.date = (TextView) convertView.findViewById(R.id.dateTextView);
			holder.className = (TextView)convertView.findViewById(R.id.classTextView);
			holder.protrait = (ImageView) convertView.findViewById(R.id.protrait);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StudentEntity info = mItems.get(position);
		holder.titles.setText(info.getName());
		// The class is wrapped in brackets, so a class name of "A1" shows as "(A1)".
		holder.className.setText("(" + info.getClassName() + ")");
		// The sex value is shown as the entity returns it, with no mapping.
		holder.sex.setText(info.getSex());
		// Turns the raw date string into the year-month-day display pattern.
		holder.date.setText(DateTimeUtils.parseDateTimeString(info.getDate(), "yyyy年MM月dd日"));

		mImageLoader.displayImage(info.getImage(), holder.protrait);
		return convertView;
	}

	/**
	 * Holds the five child views of item_visit_me for reuse when the row is recycled.
	 */
	private class ViewHolder {
		TextView titles;
		ImageView protrait;
		TextView className;
		TextView sex;
		TextView date;
	}

}
