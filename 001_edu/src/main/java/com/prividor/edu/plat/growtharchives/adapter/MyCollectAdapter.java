/*
 * Lists the user's collected students with the name, the column, a labelled collection date and a
 * portrait, using the same row layout as CollectMeAdapter. On every bind, getView attaches a
 * long-press handler to the row's LinearLayout that passes the student to the registered
 * OnDeleteCareListener. It also attaches a portrait click handler that opens BrowserOtherActivity.
 * This class declares its own OnDeleteCareListener type, separate from the one nested in
 * MyCareAdapter, so callers must implement this nested interface.
 */
package com.prividor.edu.plat.growtharchives.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.activity.BrowserOtherActivity;
import com.prividor.edu.plat.termcomment.model.StudentEntity;

import java.util.List;

public class MyCollectAdapter extends HwBaseAdapter<StudentEntity> {

	private FilterImageLoader mImageLoader;
	private OnDeleteCareListener listener;

	public MyCollectAdapter(Context context, List<StudentEntity> items) {
		super(context, items);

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
			holder.linearlayout = (LinearLayout)convertView.findViewById(R.id.linearlayout);
			
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Final so the handlers below can capture it; they are reattached on every bind, so a
		// recycled row always refers to the student now at its position.
		final StudentEntity info = mItems.get(position);
		holder.titles.setText(info.getName());
		holder.column.setText(info.getColumnName());
		// The raw date is reformatted to the year-month-day pattern and shown after a fixed label.
		holder.date.setText("收藏日期: " + DateTimeUtils.parseDateTimeString(info.getDate(), "yyyy年MM月dd日"));

		mImageLoader.displayImage(info.getImage(), holder.protrait);
		
		holder.linearlayout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				listener.onDeleteCare(info);
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;				
			}
		});
		holder.protrait.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent(mContext, BrowserOtherActivity.class);
				in.putExtra("student", info);
				in.putExtra("type", 1);
				// Besides the student and type 1, the entity's column id is passed, so the opened
				// activity receives the column along with the student.
				in.putExtra("columnid", info.getColumnId());
				mContext.startActivity(in);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		TextView titles;
		ImageView protrait;
		TextView column;
		TextView date;
		LinearLayout linearlayout;
	}

	/**
	 * Stores one listener, replacing any earlier one; long presses forward to whichever listener
	 * is current.
	 */
	public void setOnDeleteCareListener(OnDeleteCareListener listener){
		this.listener = listener;
		
	}
	
	/**
	 * Receives the student whose row was long-pressed; what happens next is up to the implementer.
	 */
	public interface OnDeleteCareListener{
		void onDeleteCare(StudentEntity info);
	}
	
}
