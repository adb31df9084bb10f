/*
 * Shows one image per row: the item string is handed to ImageHelper for the ImageView with the
 * configured id.
 */
package com.prividor.edu.core.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prividor.edu.core.common.image.ImageHelper;

import java.util.List;

/**
 * 图片地址列表：每项由给定布局创建，在其中 imageViewId 的 ImageView 上显示图片
 */
public class ImageAdapter extends HwBaseAdapter<String> {
    private int mResource;
    private int mImageViewId;

    public ImageAdapter(Context context, int resource, int imageViewId, List<String> items) {
        super(context, items);
        mResource = resource;
        mImageViewId = imageViewId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createViewFromResource(mResource);
        }
        ImageView imageView = (ImageView) convertView.findViewById(mImageViewId);
        // Runs on every bind, so a recycled row starts a new load for its current item.
        ImageHelper.displayImage(getItem(position), imageView);
        return convertView;
    }
}
