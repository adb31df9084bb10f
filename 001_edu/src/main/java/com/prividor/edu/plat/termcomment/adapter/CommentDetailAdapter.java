/*
 * Binds each CommentDetailEntity in the list to an item_comment_detail row that shows a title,
 * content, a reformatted date and a portrait image. getView inflates a row only when the list
 * offers no recycled view, and it keeps that row's four views in a ViewHolder stored as the row's
 * tag. Every field is rebound on each call, so recycled rows show no stale data.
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

public class CommentDetailAdapter extends HwBaseAdapter<CommentDetailEntity>{

	private FilterImageLoader mImageLoader;

	public CommentDetailAdapter(Context context, List<CommentDetailEntity> org) {
		super(context, org);
		// One loader per adapter, shared by all rows for their portraits.
		mImageLoader = FilterImageLoader.newInstance(context, true, 48, 48, R.drawable.list_item_frame);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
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
		viewHolder.titles.setText(info.getTitle());
		// A midnight time is appended to the entity's date so the parser receives a date-time
		// string, which is then rewritten in the yyyy年MM月dd日 form.
		viewHolder.dates.setText(DateTimeUtils.parseDateTimeString(info.getDates() + " 00:00:00", "yyyy年MM月dd日"));
		viewHolder.content.setText(info.getContent());
		mImageLoader.displayImage(info.getImage(), viewHolder.protrait);
		return convertView;
	}
	
	/**
	 * Holds the views found once per inflated row, so recycled rows skip findViewById.
	 */
	private class ViewHolder {
		TextView titles;
		TextView content;
		TextView dates;
		ImageView protrait;
	}
}
