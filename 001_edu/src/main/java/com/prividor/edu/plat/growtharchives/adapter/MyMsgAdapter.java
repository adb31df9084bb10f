/*
 * Shows a summary list of archive messages: each row has an icon chosen by operation type, a type
 * name and a count. getView reads the entity for the position first, then builds or recycles the
 * row through the holder. After that it picks the icon drawable from getOprType and writes the
 * name and count.
 */
package com.prividor.edu.plat.growtharchives.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.model.ArchivesMsgEntity;

import java.util.List;

public class MyMsgAdapter extends HwBaseAdapter<ArchivesMsgEntity> {

	private FilterImageLoader mImageLoader;

	public MyMsgAdapter(Context context, List<ArchivesMsgEntity> items) {
		super(context, items);

		mImageLoader = FilterImageLoader.newInstance(context, true, 48, 48, R.drawable.list_item_frame);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The entity is read before the recycling check; both paths use it only after the holder
		// is ready, so this order does not affect the result.
		ArchivesMsgEntity info = mItems.get(position);
		if (convertView == null) {
			convertView = createViewFromResource(R.layout.item_archives_my_msg);

			holder = new ViewHolder();
			holder.titles = (TextView) convertView.findViewById(R.id.title_text);
			holder.numText = (TextView) convertView.findViewById(R.id.dateTextView);
			holder.protrait = (ImageView) convertView.findViewById(R.id.protrait);
			holder.iconImage = (ImageView) convertView.findViewById(R.id.iconImage);
			holder.content = (TextView) convertView.findViewById(R.id.contentTextView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each of the types 1, 2 and 3 sets its own drawable as the icon background; for any other
		// value no background is set in this call.
		if (info.getOprType() == 1) {
			holder.iconImage.setBackgroundResource(R.drawable.ic_favorite);
		} else if (info.getOprType() == 2) {
			holder.iconImage.setBackgroundResource(R.drawable.archives_msg_collect);
		} else if (info.getOprType() == 3) {
			holder.iconImage.setBackgroundResource(R.drawable.growthrecord_disscuss);
		}
		holder.titles.setText(info.getTypeName());
		// Concatenating with an empty string turns the count into text, so a count of 7 shows as
		// "7".
		holder.numText.setText(info.getCount() + "");

		return convertView;
	}

	/**
	 * Caches the row's five child views so a recycled row needs no lookups.
	 */
	private class ViewHolder {
		TextView titles;
		ImageView protrait, iconImage;
		TextView content, numText;
	}

}
