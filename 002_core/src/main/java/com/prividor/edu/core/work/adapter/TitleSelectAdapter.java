/*
 * Shows one text per StatusText row and marks the rows whose status is 1, reusing recycled row
 * views.
 */
package com.prividor.edu.core.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.bean.StatusText;

import java.util.List;

/**
 * 单选列表：每行显示文字，status 为 1 的行显示选中标记
 */
public class TitleSelectAdapter extends HwBaseAdapter<StatusText> {

    public TitleSelectAdapter(Context context, List<StatusText> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.title_select_adapter_item);
        }
        StatusText item = getItem(position);
        TextView textView = (TextView) convertView.findViewById(R.id.title_text);
        ImageView checkView = (ImageView) convertView.findViewById(R.id.check_image);
        textView.setText(item.text);
        // Set on every bind so a recycled row loses its old mark. INVISIBLE keeps the mark's
        // space; any status but 1 hides it.
        checkView.setVisibility(item.status == 1 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
