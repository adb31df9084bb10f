/*
 * Grid adapter that shows each class name and marks it selected when its status is 1.
 */
package com.prividor.edu.core.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.bean.StatusText;

import java.util.List;

/**
 * 班级网格项：显示班级名称，status 为 1 的班级显示为选中
 */
public class ClassAdapter extends HwBaseAdapter<StatusText> {

    public ClassAdapter(Context context, List<StatusText> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.class_adapter_item);
        }
        StatusText item = getItem(position);
        TextView textView = (TextView) convertView.findViewById(R.id.title_text);
        textView.setText(item.text);
        // Only status 1 selects; any other value shows the item as unselected. The selected state
        // drives whatever selector the layout uses.
        textView.setSelected(item.status == 1);
        return convertView;
    }
}
