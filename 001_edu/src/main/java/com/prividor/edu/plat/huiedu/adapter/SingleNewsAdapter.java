/*
 * Lays out the blocks of one article, each a ContentEntity whose type string picks the row layout.
 * "txt" shows text, "img" shows an image with its description, "url" shows link text, "video"
 * shows a centred image with a description, and "audio" shows a recording-time label. Every
 * getView call inflates a new row and does not reuse convertView. The views it finds are written
 * into one ViewHolder field shared by all rows, so that holder refers to the most recently bound
 * row.
 */
package com.prividor.edu.plat.huiedu.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.huiedu.model.ContentEntity;
import com.prividor.edu.plat.huiedu.utils.ImageLoaderHelper;

import java.util.List;

public class SingleNewsAdapter extends BaseAdapter {
	public Context context;
	public List<ContentEntity> list;
	private LayoutInflater inflater;
	private ViewHolder holder = new ViewHolder();

	public SingleNewsAdapter(Context context, List<ContentEntity> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int arg0) {

		return 0;
	}

	private class ViewHolder {
		TextView text1;
		ImageView img1;
		TextView text2;
		ImageView img2;
		TextView text4;
		TextView text5;
		TextView text6;
		TextView text7;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentEntity single = list.get(position);
		// Types are compared case-sensitively with equals. A type that matches none of the five
		// branches returns convertView exactly as it was passed in, which may be null.
		if (single.getType().equals("txt")) {
			convertView = inflater.inflate(R.layout.singlenews_txt_item, null);
			holder.text1 = (TextView) convertView.findViewById(R.id.text);

			holder.text1.setText(single.getContent());
		} else if (single.getType().equals("img")) {
			convertView = inflater.inflate(R.layout.singlenews_img_item, null);
			holder.img1 = (ImageView) convertView.findViewById(R.id.image);
			holder.text4 = (TextView) convertView.findViewById(R.id.imgtextid);
			holder.text4.setText(single.getContentDesc());
			// The image loads from the URL returned by getContent, with ic_defult_img as its
			// default drawable. A new helper is created on each bind.
			ImageLoaderHelper.newInstance(
					R.drawable.ic_defult_img,context)
					.displayImage(single.getContent(), holder.img1);
		} else if (single.getType().equals("url")) {
			convertView = inflater.inflate(R.layout.singlenews_url_iteml, null);
			holder.text2 = (TextView) convertView.findViewById(R.id.textone);
			holder.text6 = (TextView) convertView.findViewById(R.id.urltext);
			holder.text2.setText(single.getContent());

		} else if (single.getType().equals("video")) {
			convertView = inflater.inflate(R.layout.singlenews_video_item, null);
			// The video image gets wrap-content size and centre gravity inside its FrameLayout
			// parent, replacing the layout params from the layout file.
			FrameLayout.LayoutParams imageLayout = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			imageLayout.gravity = Gravity.CENTER;
			holder.img2 = (ImageView) convertView.findViewById(R.id.imageone);

			holder.img2.setLayoutParams(imageLayout);
			holder.text5 = (TextView) convertView.findViewById(R.id.videotextid);
			holder.text5.setText(single.getContentDesc());
		}
		else if(single.getType().equals("audio")){
			convertView = inflater.inflate(R.layout.singlenews_audio_item, null);
			holder.text7 =(TextView) convertView.findViewById(R.id.item_recorder_time);
			// Puts the time label into its selected state. No text is set on it here.
			holder.text7.setSelected(true);
		}
		return convertView;
	}
}
