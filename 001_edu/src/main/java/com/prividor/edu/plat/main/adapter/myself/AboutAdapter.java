/*
 * List adapter for the About screen that fills each row with an item's title and its first detail
 * line.
 */
package com.prividor.edu.plat.main.adapter.myself;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.entity.myself.AboutItem;

import java.util.List;

/**
 * “关于”列表：每行标题和说明。
 */
public class AboutAdapter extends HwBaseAdapter<AboutItem> {

    public AboutAdapter(Context context, List<AboutItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when no recycled view is given; the title and detail are set
            // every time, so reused rows never keep old text.
            convertView = createViewFromResource(R.layout.list_item_text_detail_more);
        }
        AboutItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title_text)).setText(item.title);
        ((TextView) convertView.findViewById(R.id.sub1_text)).setText(item.sub1);
        return convertView;
    }
}
