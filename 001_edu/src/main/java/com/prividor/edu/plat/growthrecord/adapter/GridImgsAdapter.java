/*
 * Fills a grid with one thumbnail per ImgAdjuncts entry, drawing each entry's url through the
 * shared image helper. The adapter keeps the caller's list reference, so changes the owner makes
 * to it appear after notifyDataSetChanged.
 */
package com.prividor.edu.plat.growthrecord.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.model.entity.common.ImgAdjuncts;

import java.util.ArrayList;

/**
 * 记录中多张图片的缩略图，位置即图片在 datas 中的下标
 */
public class GridImgsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ImgAdjuncts> datas;

    public GridImgsAdapter(Context context, ArrayList<ImgAdjuncts> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public ImgAdjuncts getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids do not stay with an image when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_item_growthrecord_image, null);
        }
        imageView = (ImageView) convertView.findViewById(R.id.item_grid_iv_image);
        ImageHelper.dispalyImageForGrideView(getItem(position).url, imageView);
        return convertView;
    }
}
