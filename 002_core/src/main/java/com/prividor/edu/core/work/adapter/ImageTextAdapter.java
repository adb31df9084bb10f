/*
 * Rows pairing an image resource with a text label.
 */
package com.prividor.edu.core.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.bean.ImageText;

import java.util.List;

/**
 * 图标加文字的列表项
 */
public class ImageTextAdapter extends HwBaseAdapter<ImageText> {

    public ImageTextAdapter(Context context, List<ImageText> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.image_text_adapter_item);
        }
        ImageText item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.item_image)).setImageResource(item.image);
        ((TextView) convertView.findViewById(R.id.title_text)).setText(item.text);
        return convertView;
    }
}
