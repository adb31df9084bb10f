/*
 * Text rows for a pop-up menu, one string per row.
 */
package com.prividor.edu.core.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prividor.edu.core.R;

import java.util.List;

/**
 * 弹出菜单的文字项
 */
public class MenuAdapter extends HwBaseAdapter<String> {

    public MenuAdapter(Context context, List<String> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.menu_adapter_item);
        }
        // Reused rows just have their text replaced; the layout must contain title_text.
        TextView textView = (TextView) convertView.findViewById(R.id.title_text);
        textView.setText(getItem(position));
        return convertView;
    }
}
