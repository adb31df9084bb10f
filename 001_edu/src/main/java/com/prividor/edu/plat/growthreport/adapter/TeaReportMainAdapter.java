/*
 * Binds each StudentEntity in the list to a row built from item_teacher_comment_main. Each row's
 * child views are found once and kept in a ViewHolder stored as the view tag, so recycled rows
 * skip the lookups. One FilterImageLoader, created in the constructor, loads every row's portrait.
 */
package com.prividor.edu.plat.growthreport.adapter;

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

public class TeaReportMainAdapter extends HwBaseAdapter<StudentEntity> {
	
	private FilterImageLoader mImageLoader;

	public TeaReportMainAdapter(Context context, List<StudentEntity> mItems) {
		super(context, mItems);
		// Created once per adapter; every row's portrait goes through this same instance.
		mImageLoader = FilterImageLoader.newInstance(context,true,48,48,R.drawable.list_item_frame);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		
		// Only a new row is inflated and searched with findViewById; a recycled row gets its
		// holder back from the tag set below.
		if(convertView == null){
			convertView = createViewFromResource(R.layout.item_teacher_comment_main);
			holder = new ViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.studentNameTextView);
			holder.protrait = (ImageView)convertView.findViewById(R.id.protrait);
			holder.commentStatusImage = (ImageView)convertView.findViewById(R.id.commentStatusImage);
			holder.studentNo = (TextView)convertView.findViewById(R.id.studentNoTextView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		StudentEntity info = mItems.get(position);
		
		holder.name.setText(info.getName());
		// A null number shows as the bare prefix with nothing after it, not as the text null.
		holder.studentNo.setText("学号: "+(info.getNo()==null?"":info.getNo()));
		
		
		
		mImageLoader.displayImage(info.getImage(), holder.protrait);

		// Recycled rows are reset on each bind, so the status image ends up hidden on every row
		// whatever a previous item showed.
		holder.commentStatusImage.setVisibility(View.INVISIBLE);
		
		return convertView;
	}
	
	/**
	 * Holds one row's child views; stored with setTag and read back with getTag.
	 */
	private class ViewHolder{
		
		TextView name;
		
		ImageView protrait;
		
		ImageView commentStatusImage;
		
		TextView studentNo;
		
	}

}
