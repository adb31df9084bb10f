/*
 * Feeds a GridView of picked attachments for a new record, followed by one trailing add tile. Each
 * cell is sized to a third of the grid's inner width. Image items are decoded from their URI into
 * 100x100 thumbnails, and type-1 items show an audio icon. A delete button removes its entry from
 * the shared list, tells EnteringFragment and redraws the grid.
 */
package com.prividor.edu.plat.growthrecord.adapter;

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
import com.prividor.edu.plat.growthrecord.fragment.EnteringFragment;
import com.prividor.edu.plat.growthrecord.model.entity.common.ImageMediaResource;
import com.prividor.edu.plat.growthrecord.model.utils.MyToastUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

public class WriteStatusGridImgsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Shared with the caller, so deletes remove entries from the caller's list too.
     */
    private ArrayList<ImageMediaResource> datas;
    /**
     * Read on each bind for width, padding and spacing to size the square cells.
     */
    private GridView gv;

    public WriteStatusGridImgsAdapter(Context context, ArrayList<ImageMediaResource> datas, GridView gv) {
        this.context = context;
        this.datas = datas;
        this.gv = gv;
    }

    @Override
    public int getCount() {
        // One more than the data count to leave room for the add tile, so an empty list still
        // yields one cell and 4 items give 5 cells.
        return datas.size() > 0 ? (datas.size() + 1) : 1;
    }

    @Override
    public ImageMediaResource getItem(int position) {
        // Valid only for positions below datas.size(); the add tile's position has no item.
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
        // Three columns share the width left after two gaps and the padding. A width of 330,
        // spacing of 6 and padding of 9 on each side give (330 - 12 - 18) / 3 = 100.
        int horizontalSpacing = gv.getHorizontalSpacing();
        // width 当前gridview中元素的宽度，一行三个
        int width = (gv.getWidth() - 2 * horizontalSpacing - gv.getPaddingLeft() - gv.getPaddingRight()) / 3;
        // 将宽度和高度相等
        holder.iv_image.setVisibility(View.VISIBLE);
        // Equal width and height make each cell square.
        RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(width, width);
        holder.iv_image.setLayoutParams(mParams);
        // Every position before the last cell holds a data item; the last cell is the add tile.
        if (position < getCount() - 1) {
            ImageMediaResource obj = getItem(position);
            int type = obj.getType();
            // Type 1 is audio and gets a fixed icon. Other types are decoded from their URI and
            // scaled to 100x100. On any failure the cell is left without an image.
            if (type != 1) {
                try {


                    Uri item = obj.getUri();
                    Log.i("uri", "item:" + item.toString());
                    ContentResolver contentProvider = context
                            .getContentResolver();
                    InputStream mStream = contentProvider.openInputStream(item);
                    Bitmap mBitmap;
                    try {
                        mBitmap = BitmapFactory
                                .decodeStream(mStream);
                    } finally {
                        if (mStream != null) {
                            mStream.close();
                        }
                    }
                    // Scaled to 100x100 whatever the source aspect ratio.
                    Bitmap mBitmap2 = Bitmap.createScaledBitmap(mBitmap, 100,
                            100, true);
                    holder.iv_image.setImageBitmap(mBitmap2);

                } catch (Exception e) {
                    holder.iv_image.setImageDrawable(null);
                    e.printStackTrace();
                }

            } else {
                holder.iv_image.setImageResource(R.drawable.media);
            }
            holder.iv_delete_image.setVisibility(View.VISIBLE);
            holder.iv_delete_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Audio is deleted only while nothing is playing, and its file is also removed
                    // from disk; during playback a toast reports it instead. Other types are
                    // reported to EnteringFragment and dropped from the list without touching any
                    // file.
                    if (datas.get(position).getType() == 1) {//是声音
                        if (!MediaManager.getInstance().isPlaying()) {
                            try {
                                EnteringFragment.newInstance().delectFile(datas.get(position).getType(), datas.get(position).getPath());
                                File mf = new File(datas.get(position).getPath());
                                if (mf.exists()) {
                                    mf.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            datas.remove(position);
                            // Redrawing rebinds every cell, so each delete listener picks up its
                            // new position after the removal.
                            WriteStatusGridImgsAdapter.this.notifyDataSetChanged();

                        } else {
                            MyToastUtil.showSimpleToast(context, "播放中", false);
                        }
                    } else {//是图片或者其他
                        EnteringFragment.newInstance().delectFile(datas.get(position).getType(), datas.get(position).getPath());
                        datas.remove(position);
                        WriteStatusGridImgsAdapter.this.notifyDataSetChanged();
                    }

                }
            });

        } else if (position < 9) {
            // The add tile shows only while its position is below 9, which caps the grid at nine
            // items. With 9 items the tile sits at position 9 and is hidden.
            holder.iv_image.setVisibility(View.VISIBLE);
            holder.iv_image.setImageResource(R.drawable.growthrecord_pic_add_more);
            holder.iv_delete_image.setVisibility(View.GONE);
        } else {
            holder.iv_image.setImageResource(R.drawable.growthrecord_pic_add_more);
            holder.iv_image.setVisibility(View.GONE);
            holder.iv_delete_image.setVisibility(View.GONE);

        }

        return convertView;
    }

    /**
     * Child views cached by getView in each cell's tag.
     */
    public static class ViewHolder {
        public ImageView iv_image;
        public ImageView iv_delete_image;
        public RelativeLayout mRelativeLayout;
    }
}
