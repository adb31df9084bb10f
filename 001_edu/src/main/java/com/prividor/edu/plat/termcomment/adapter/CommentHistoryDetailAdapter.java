/*
 * Binds each CommentDetailEntity to an item_comment_detail row with a title, content, date and
 * portrait, using the same layout, view lookups and date handling as CommentDetailAdapter. A row
 * is inflated and its views cached in a ViewHolder tag only when no recycled view is offered.
 * After that, each call rebinds all four fields from the item at the given position.
 */
package com.prividor.edu.plat.termcomment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.model.CommentDetailEntity;

import java.util.List;

public class CommentHistoryDetailAdapter extends HwBaseAdapter<CommentDetailEntity>{

	private FilterImageLoader mImageLoader;

	public CommentHistoryDetailAdapter(Context context, List<CommentDetailEntity> org) {
		super(context, org);
		mImageLoader = FilterImageLoader.newInstance(context, true, 48, 48, R.drawable.list_item_frame);
	}
 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means the list has no row to recycle, so one is inflated and its
		// holder attached.
		if(convertView == null) {
			convertView = this.createViewFromResource(R.layout.item_comment_detail);
			viewHolder = new ViewHolder();
			viewHolder.titles = (TextView)convertView.findViewById(R.id.teacherNameTextView);
			viewHolder.content = (TextView)convertView.findViewById(R.id.contentTextView);
			viewHolder.dates = (TextView)convertView.findViewById(R.id.dateTextView);
			viewHolder.protrait = (ImageView)convertView.findViewById(R.id.protrait);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		CommentDetailEntity info = mItems.get(position);  
		// The date line below appends a midnight time so the parser receives a date-time string
		// before it is reformatted.
		viewHolder.titles.setText(info.getTitle());
		//日期显示为 yyyy年MM月dd日
		viewHolder.dates.setText(DateTimeUtils.parseDateTimeString(info.getDates() + " 00:00:00", "yyyy年MM月dd日"));
		viewHolder.content.setText(info.getContent());
		// The shared loader sets the portrait on every call, so a recycled row never keeps another
		// item's image.
		mImageLoader.displayImage(info.getImage(), viewHolder.protrait);
		return convertView;
	}
	
	/**
	 * Caches the four row views so that rebinding a recycled row needs no lookups.
	 */
	private class ViewHolder {
		TextView titles;
		TextView content;
		TextView dates;
		ImageView protrait;
	}
}
