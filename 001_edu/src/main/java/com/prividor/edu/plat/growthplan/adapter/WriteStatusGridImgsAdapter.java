/*
 * Fills a three-column GridView with attachment thumbnails followed by one add cell. getCount
 * reports one cell more than datas holds, so positions below getCount() - 1 map to entries and the
 * last position is the add cell. Delete taps ask EnteringFragment to delete the file record,
 * remove the entry from datas and refresh the grid. setIsDelete switches between edit mode, which
 * shows delete icons and the add cell, and a view-only mode that hides both.
 */
package com.prividor.edu.plat.growthplan.adapter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prividor.edu.core.work.fragment.recorder.MediaManager;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.fragment.EnteringFragment;
import com.prividor.edu.plat.growthrecord.model.entity.common.ImageMediaResource;
import com.prividor.edu.plat.growthrecord.model.utils.MyToastUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 图片/音频附件网格的Adapter, 末尾一格为添加按钮
 */
public class WriteStatusGridImgsAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Kept by reference, so removals made here also change the caller's list.
	 */
	private ArrayList<ImageMediaResource> datas;
	/**
	 * 是否是修改状态
	 */
	private boolean isDelete=true;

	public void setIsDelete(boolean isDelete) {
		this.isDelete = isDelete;
		notifyDataSetChanged();
	}

	/**
	 * Its current width, spacing and padding size every cell, so cells get a real size only after
	 * the grid has been laid out.
	 */
	private GridView gv;

	public WriteStatusGridImgsAdapter(Context context, ArrayList<ImageMediaResource> datas, GridView gv
	) {
		super();
		this.context = context;
		this.datas = datas;
		this.gv = gv;
	}

	@Override
	public int getCount() {
		// Example: 3 items give 4 cells, positions 0 to 2 for items and 3 for the add cell; an
		// empty list gives just the add cell.
		if (datas.size() > 0) {
			return datas.size() + 1;
		} else {
			return 1;
		}
	}

	/**
	 * Valid only for positions below datas.size(); getView never calls it for the add cell.
	 */
	@Override
	public ImageMediaResource getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.grid_item_growthrecord_typein_image, null);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.item_grid_iv_image);
			holder.iv_delete_image = (ImageView) convertView.findViewById(R.id.iv_delete_image);
			holder.mRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.id_rl_item_cell);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		int spacing = gv.getHorizontalSpacing();
		// Example: width 720, horizontal spacing 10 and padding 20 on each side give (720 - 20 -
		// 40) / 3 = 220 px, so three square cells and two gaps fill a row.
		int width = (gv.getWidth() - spacing * 2 - gv.getPaddingLeft() - gv.getPaddingRight()) / 3;
		holder.iv_image.setVisibility(View.VISIBLE);
		holder.iv_image.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
		holder.mRelativeLayout.setVisibility(View.VISIBLE);
		if (position < getCount() - 1) {
			ImageMediaResource obj = getItem(position);
			// Type 1 entries show a fixed media icon. All others are decoded from their content
			// URI and scaled to 100 x 100; a decode failure is logged and clears the cell's
			// image.
			if (obj.getType() != 1) {

				InputStream in = null;
				try {
					Uri item = obj.getUri();

					Log.i("uri","item:"+item.toString());

					ContentResolver contentProvider = context.getContentResolver();

					in = contentProvider.openInputStream(item);
					Bitmap mBitmap = Bitmap.createScaledBitmap(
							BitmapFactory.decodeStream(in), 100,
                            100, true);
					holder.iv_image.setImageBitmap(mBitmap);
				} catch (Exception e) {
					e.printStackTrace();
					holder.iv_image.setImageDrawable(null);
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			} else {
				holder.iv_image.setImageResource(R.drawable.media);
			}
			if (isDelete) {
				holder.iv_delete_image.setVisibility(View.VISIBLE);
			} else {
				holder.iv_delete_image.setVisibility(View.GONE);
			}

			holder.iv_delete_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A type 1 entry is not removed while MediaManager reports playback; a toast
					// is shown instead. Otherwise its file at getPath() is also deleted from disk.
					// Exceptions are only printed, and the entry is still removed.
					if (datas.get(position).getType() == 1) {
						if(!MediaManager.getInstance().isPlaying()) {
							try {
								EnteringFragment.newInstance().delectFile(datas.get(position).getType(),datas.get(position).getPath());
							/* 根据filePath 删除音频文件 */
								File mf = new File(datas.get(position).getPath());
								if (mf.exists()) {
									mf.delete();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
							// Uses the position captured at the last bind; notifyDataSetChanged
							// rebinds every row, so the listeners pick up the shifted positions.
							datas.remove(position);
							notifyDataSetChanged();
						}else{
							MyToastUtil.showSimpleToast(context,"播放中",false);
						}
					}else{
						EnteringFragment.newInstance().delectFile(datas.get(position).getType(),datas.get(position).getPath());
						datas.remove(position);
						notifyDataSetChanged();
					}
				}
			});
		} else if (position < 9) {
			if (isDelete) {
				holder.iv_image.setVisibility(View.VISIBLE);
				holder.iv_image.setImageResource(R.drawable.growthrecord_pic_add_more);
				holder.iv_delete_image.setVisibility(View.GONE);
			} else {
				holder.iv_image.setImageResource(R.drawable.growthrecord_pic_add_more);
				holder.iv_image.setVisibility(View.GONE);
				holder.iv_delete_image.setVisibility(View.GONE);
			}
		} else {
			holder.iv_image.setImageResource(R.drawable.growthrecord_pic_add_more);
			holder.iv_image.setVisibility(View.GONE);
			holder.iv_delete_image.setVisibility(View.GONE);
		}
		return convertView;
	}

	public static class ViewHolder {
		public ImageView iv_image, iv_delete_image;
		public RelativeLayout mRelativeLayout;
	}

}
