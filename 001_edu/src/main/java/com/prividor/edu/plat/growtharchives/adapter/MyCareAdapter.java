/*
 * Lists students the user cares about, showing the name, the class in brackets, a remark and a
 * portrait. Besides binding data, getView attaches two handlers on every bind. A long press on the
 * row container passes the student to the listener set through setOnDeleteCareListener. A tap on
 * the portrait opens BrowserOtherActivity for that student. The listener has to be registered
 * before any long press can occur, because the handler calls it directly.
 */
package com.prividor.edu.plat.growtharchives.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.activity.BrowserOtherActivity;
import com.prividor.edu.plat.termcomment.model.StudentEntity;

import java.util.List;

public class MyCareAdapter extends HwBaseAdapter<StudentEntity> {

	private FilterImageLoader mImageLoader;
	private OnDeleteCareListener listener;

	public MyCareAdapter(Context context, List<StudentEntity> items) {
		super(context, items);

		mImageLoader = FilterImageLoader.newInstance(context, true, 48, 48, R.drawable.list_item_frame);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = createViewFromResource(R.layout.item_my_care);

			holder = new ViewHolder();
			holder.titles = (TextView) convertView.findViewById(R.id.name);
			holder.className = (TextView) convertView.findViewById(R.id.classTextView);
			holder.remark = (TextView) convertView.findViewById(R.id.remarkTextView);
			holder.protrait = (ImageView) convertView.findViewById(R.id.protrait);
			holder.relative = (RelativeLayout)convertView.findViewById(R.id.relative);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the anonymous handlers can capture it. Because the handlers are
		// replaced on every bind, a recycled row always acts on its current student, not the one
		// it showed before.
		final StudentEntity info = mItems.get(position);
		holder.titles.setText(info.getName());
		holder.className.setText("(" + info.getClassName() + ")");
		holder.remark.setText(info.getRemark());
		mImageLoader.displayImage(info.getImage(), holder.protrait);
		
		holder.relative.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				listener.onDeleteCare(info);
				// Returning true marks the long press as consumed, so it is not also treated as an
				// ordinary click.
				return true;
			}
		});
		
		holder.protrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// open the selected student's archive
				Intent in = new Intent(mContext, BrowserOtherActivity.class);
				// The whole entity goes into the intent as an extra, together with a type value of
				// 1 that the opened activity receives.
				in.putExtra("student", info);
				in.putExtra("type", 1);
				mContext.startActivity(in);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView titles;
		TextView className;
		ImageView protrait;
		TextView remark;
		RelativeLayout relative;
	}
	
	/**
	 * Callback for the long-press action: the adapter removes nothing itself, it only hands the
	 * pressed student to the implementer.
	 */
	public interface OnDeleteCareListener{
		void onDeleteCare(StudentEntity info);
	}
	
	/**
	 * Keeps a single listener; a later call replaces the earlier one.
	 */
	public void setOnDeleteCareListener(OnDeleteCareListener listener){
		this.listener = listener;
	}

}
