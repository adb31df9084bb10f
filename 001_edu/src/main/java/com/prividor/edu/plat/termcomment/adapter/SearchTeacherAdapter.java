/*
 * Binds each TeacherEntity to a list_item_img_text_select_teacher row showing an image, name and
 * subject. It uses the same row layout as SelectTeacherAdapter but never looks up or sets that
 * layout's select_checks view. Rows are inflated only when none is recycled, with their views
 * cached in a ViewHolder tag, and every call rebinds all three fields.
 */
package com.prividor.edu.plat.termcomment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.model.TeacherEntity;

import java.util.List;

public class SearchTeacherAdapter extends HwBaseAdapter<TeacherEntity> {

	private FilterImageLoader mImageLoader;
	
	public SearchTeacherAdapter(Context context, List<TeacherEntity> org) {
		super(context, org);
		// Created once and shared by all rows.
		mImageLoader = FilterImageLoader.newInstance(context, 7);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			convertView = this.createViewFromResource(R.layout.list_item_img_text_select_teacher);
			viewHolder = new ViewHolder();
			viewHolder.mItemImageView = (ImageView)convertView.findViewById(R.id.item_image);
			viewHolder.mTitleTextView = (TextView)convertView.findViewById(R.id.title_text);
			viewHolder.mSub1TextView = (TextView)convertView.findViewById(R.id.sub1_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Each call rebinds image, name and subject, so a recycled row shows only the current
		// item.
		TeacherEntity item = mItems.get(position);
		// 教师的图像
		mImageLoader.displayImage(-1, item.getImage(), viewHolder.mItemImageView);			
		// 教师的名字
		viewHolder.mTitleTextView.setText(item.getName());
		// 教师的科目
		viewHolder.mSub1TextView.setText(StringUtils.emptyString(item.getSubject()));
		
		return convertView;
	}
	
	/**
	 * Caches the three views found once per inflated row, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		public ImageView mItemImageView;
		public TextView mTitleTextView;
		public TextView mSub1TextView;
	}

}
