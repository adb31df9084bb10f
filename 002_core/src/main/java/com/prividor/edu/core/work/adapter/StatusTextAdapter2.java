/*
 * Shows StatusText2 rows, each with a title and a subtitle, and puts a check mark on every row
 * whose status is 1.
 */
package com.prividor.edu.core.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.bean.StatusText2;

import java.util.List;

/**
 * 两行文字的单选列表，status 为 1 的行显示选中标记
 */
public class StatusTextAdapter2 extends HwBaseAdapter<StatusText2> {

    public StatusTextAdapter2(Context context, List<StatusText2> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.status_text_adapter2_item);
        }
        StatusText2 item = getItem(position);
        ((TextView) convertView.findViewById(R.id.title_text)).setText(item.text1);
        ((TextView) convertView.findViewById(R.id.sub1_text)).setText(item.text2);
        ImageView checkView = (ImageView) convertView.findViewById(R.id.check_image);
        // INVISIBLE keeps the mark's space, so checked and unchecked rows lay out alike. Any
        // status other than 1 hides the mark, which also clears it on a recycled row.
        checkView.setVisibility(item.status == 1 ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
