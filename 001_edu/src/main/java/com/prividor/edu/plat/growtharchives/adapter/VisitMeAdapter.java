/*
 * Binds StudentEntity rows into item_visit_me views for a visitor list. Each row shows the name,
 * the class name in parentheses, the sex, a date formatted with Chinese year-month-day units, and
 * a portrait loaded through a shared FilterImageLoader. A ViewHolder stored in each view's tag
 * lets recycled rows skip the findViewById lookups. Rows here carry no click handling.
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

public class VisitMeAdapter extends HwBaseAdapter<StudentEntity> {
	private FilterImageLoader mImageLoader;

	public VisitMeAdapter(Context context, List<StudentEntity> items) {
		super(context, items);
		this.mImageLoader = FilterImageLoader.newInstance(context, true, 48, 48, R.drawable.list_item_frame);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = createViewFromResource(R.layout.item_visit_me);

			holder = new ViewHolder();
			holder.titles = (TextView) convertView.findViewById(R.id.name);
			holder.className = (TextView) convertView.findViewById(R.id.classTextView);
			holder.sex = (TextView)convertView.findViewById(R.id.sexTextView);
			holder.date = (TextView) convertView.findViewById(R.id.dateTextView);
			holder.className = (TextView) convertView.findViewById(R.id.classTextView);
			holder.protrait = (ImageView) convertView.findViewById(R.id.protrait);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		StudentEntity info = mItems.get(position);
		holder.titles.setText(info.getName());
		// A class name of "Grade 3" shows as "(Grade 3)", while a null class name shows as
		// "(null)" through string concatenation.
		holder.className.setText("(" + info.getClassName() + ")");
		holder.sex.setText(info.getSex());
		// This list formats getDate(), not getTime() as the revoke list does, so the entity's date
		// field must hold a value that DateTimeUtils.parseDateTimeString can read.
		holder.date.setText(DateTimeUtils.parseDateTimeString(info.getDate(), "yyyy年MM月dd日"));
		mImageLoader.displayImage(info.getImage(), holder.protrait);

		return convertView;
	}

	private class ViewHolder {
		TextView titles;
		TextView sex;
		TextView date;
		TextView className;
		ImageView protrait;
	}
}
