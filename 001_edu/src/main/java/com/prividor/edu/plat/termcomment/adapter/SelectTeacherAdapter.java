/*
 * Binds each TeacherEntity to a list_item_img_text_select_teacher row showing a selection mark,
 * image, name and subject. Rows are inflated only when no recycled view is offered, and their four
 * views are cached in a ViewHolder stored as the row's tag. The selection mark follows the item's
 * status field on every bind, so a change to an item's status appears once the list redraws that
 * row.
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

/**
 * 选择教师适配类
 */
public class SelectTeacherAdapter extends HwBaseAdapter<TeacherEntity> {

	private FilterImageLoader mImageLoader;

	public SelectTeacherAdapter(Context context, List<TeacherEntity> org) {
		super(context, org);
		// One loader shared by every row for the teacher images.
		mImageLoader = FilterImageLoader.newInstance(context, 7);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null) {
			convertView = this.createViewFromResource(R.layout.list_item_img_text_select_teacher);
			viewHolder = new ViewHolder();
			viewHolder.mSelectCheckBox = (ImageView)convertView.findViewById(R.id.select_checks);
			viewHolder.mItemImageView = (ImageView)convertView.findViewById(R.id.item_image);
			viewHolder.mTitleTextView = (TextView)convertView.findViewById(R.id.title_text);
			viewHolder.mSub1TextView = (TextView)convertView.findViewById(R.id.sub1_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		// Reads the item at this position fresh on each call; nothing from a recycled row's
		// previous item is kept.
		TeacherEntity item = mItems.get(position);
		//教师选中状态
		if(item.getStatus() == 0){
			// Status 0 shows the unselected drawable, and any other value shows the selected one.
			// Both branches set the background, because a recycled row would otherwise keep the
			// previous item's mark.
			viewHolder.mSelectCheckBox.setBackgroundResource(R.drawable.item_unselected);
		}else{
			viewHolder.mSelectCheckBox.setBackgroundResource(R.drawable.item_selected);
		}

		// 老师的图像
		mImageLoader.displayImage(-1, item.getImage(), viewHolder.mItemImageView);			
		// 老师的名字
		viewHolder.mTitleTextView.setText(item.getName());
		// 老师的科目
		viewHolder.mSub1TextView.setText(StringUtils.emptyString(item.getSubject()));
		
		return convertView;
	}
	
	/**
	 * Adds the selection mark to the three views the search adapter caches.
	 */
	private class ViewHolder {
		public ImageView mSelectCheckBox;
		public ImageView mItemImageView;
		public TextView mTitleTextView;
		public TextView mSub1TextView;
	}

}
