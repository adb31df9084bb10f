/*
 * Lists students with name, student number and portrait in the item_teacher_comment_main row
 * layout, with the comment-status icon always hidden. getView builds a row and its ViewHolder once
 * per new view and reuses the cached children when a view is recycled.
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

public class TeacherHistoryAdapter extends HwBaseAdapter<StudentEntity> {
	
	private FilterImageLoader mImageLoader;
	
	public TeacherHistoryAdapter(Context context, List<StudentEntity> items) {
		super(context, items);
		// Portraits are requested at 48 by 48 with list_item_frame passed to the loader.
		mImageLoader = FilterImageLoader.newInstance(context, true, 48, 48, R.drawable.list_item_frame);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			convertView = createViewFromResource(R.layout.item_teacher_comment_main);
			
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.studentNameTextView);
			holder.protrait = (ImageView) convertView.findViewById(R.id.protrait);
			holder.commentStatusImage = (ImageView) convertView.findViewById(R.id.commentStatusImage);
			holder.status = (TextView) convertView.findViewById(R.id.commentStatusTextView);
			holder.studentNo = (TextView) convertView.findViewById(R.id.studentNoTextView);
			
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		StudentEntity info = mItems.get(position);
			
		holder.name.setText(info.getName());
		holder.studentNo.setText("学号: " + info.getNo());
		
		// Hidden on every bind whatever the entity's status, so a recycled row loses it too;
		// INVISIBLE keeps the icon's space in the layout.
		holder.commentStatusImage.setVisibility(View.INVISIBLE);
		mImageLoader.displayImage(info.getImage(), holder.protrait);

		return convertView;
	}
	
	/**
	 * Child views found once per inflated row, so rebinding skips findViewById.
	 */
	private class ViewHolder {

		TextView name;
		ImageView protrait;
		TextView status;
		TextView studentNo;
		ImageView commentStatusImage;
	}

}
