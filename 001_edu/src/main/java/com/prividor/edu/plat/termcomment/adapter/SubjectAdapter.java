/*
 * Shows one row per student with name, student number, class name, a portrait loaded through
 * FilterImageLoader, and a marker for whether the student has been commented on. getView inflates
 * item_teacher_comment_main only when no recycled view is given, caches its children in
 * ViewHolder, then fills them from the entity at the position on each call.
 */
package com.prividor.edu.plat.termcomment.adapter;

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

public class SubjectAdapter extends HwBaseAdapter<StudentEntity> {
	
	private FilterImageLoader mImageLoader;
	
	public SubjectAdapter(Context context, List<StudentEntity> items) {
		super(context, items);
		// One loader serves all rows, asked for 48 by 48 portraits with list_item_frame passed as
		// its drawable argument.
		mImageLoader = FilterImageLoader.newInstance(context, true, 48, 48, R.drawable.list_item_frame);
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = createViewFromResource(R.layout.item_teacher_comment_main);
			
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.studentNameTextView);
			holder.protrait = (ImageView) convertView.findViewById(R.id.protrait);
			holder.status = (TextView) convertView.findViewById(R.id.commentStatusTextView);
			holder.studentNo = (TextView) convertView.findViewById(R.id.studentNoTextView);
			holder.clazz = (TextView) convertView.findViewById(R.id.clazzTextView);
			holder.commentStatusImage = (ImageView) convertView.findViewById(R.id.commentStatusImage);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final StudentEntity info = mItems.get(position);
			
		holder.name.setText(info.getName());
		// A null number shows as nothing after the label instead of the text "null".
		holder.studentNo.setText("学号: " + ((info.getNo() == null) ? "" : info.getNo()));
		holder.clazz.setText(info.getClassName());
		
		mImageLoader.displayImage(info.getImage(), holder.protrait);
		// Status 0 means not yet commented: the label is cleared and the icon hidden while keeping
		// its space; any other value shows "已评" (commented) and the icon. Both branches set both
		// views, so a recycled row never keeps the previous student's marker.
		if(info.getStatus() == 0){
			holder.status.setText("");
			holder.commentStatusImage.setVisibility(View.INVISIBLE);
		}
		else{
			holder.status.setText("已评");
			holder.commentStatusImage.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Child views found once per inflated row, so later binds skip findViewById.
	 */
	private class ViewHolder {

		TextView name;
		ImageView protrait;
		TextView status;
		TextView studentNo;
		TextView clazz;
		ImageView commentStatusImage;
	}

}
