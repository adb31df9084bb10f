/*
 * Binds each CommentDetailEntity to an item_comment_detail row with title, content, formatted date
 * and portrait. Rows are inflated only when no recycled view is offered, and their views are
 * cached in a ViewHolder tag. Every call rebinds all four fields.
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

/**
 * 其他寄语
 */
public class OtherCommentAdapter extends HwBaseAdapter<CommentDetailEntity>{

	private FilterImageLoader mImageLoader;
	
	public OtherCommentAdapter(Context context,List<CommentDetailEntity> org) {
		super(context, org);
		// A single loader instance is kept for the lifetime of the adapter and used by all rows.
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
		// Unlike CommentDetailAdapter, no time is appended here, so the stored date string itself
		// must be in the form the parser accepts.
		viewHolder.dates.setText(DateTimeUtils.parseDateTimeString(info.getDates(), "yyyy年MM月dd日"));
		viewHolder.content.setText(info.getContent());
		// 头像
		mImageLoader.displayImage(info.getImage(), viewHolder.protrait);
		return convertView;
	}
	
	/**
	 * Cached row views that are reused whenever the list passes back a recycled row.
	 */
	private class ViewHolder {
		TextView titles;
		TextView content;
		TextView dates;
		ImageView protrait;
	}

}
