/*
 * Binds each CommentDetailEntity to an item_comment_detail row showing title, content, date and
 * portrait. It recycles rows through a ViewHolder kept as the view tag. Unlike the other comment
 * adapters, it sets the entity's date text exactly as stored, with no parsing or reformatting.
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
import com.prividor.edu.plat.termcomment.model.CommentDetailEntity;

import java.util.List;

public class GrouperCommentAdapter extends HwBaseAdapter<CommentDetailEntity>{

	private FilterImageLoader mImageLoader;

	public GrouperCommentAdapter(Context context, List<CommentDetailEntity> org) {
		super(context, org);
		// One loader per adapter serves the portrait of every row.
		mImageLoader = FilterImageLoader.newInstance(context, true, 48, 48, R.drawable.list_item_frame);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and view lookup happen only for new rows; recycled rows reuse the holder found
		// in their tag.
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
		// The date string is shown raw, so its format is whatever the entity holds.
		viewHolder.dates.setText(info.getDates());
		viewHolder.content.setText(info.getContent());
		mImageLoader.displayImage(info.getImage(), viewHolder.protrait);
		return convertView;
	}
	
	private class ViewHolder {
		TextView titles;
		TextView content;
		TextView dates;
		ImageView protrait;
	}
}
