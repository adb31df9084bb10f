/*
 * Shows MyInfoItem rows as a title and a text, reusing rows through ViewHolder tags, and sets the
 * title's vertical centering on each bind according to item.type.
 */
package com.prividor.edu.plat.main.adapter.myself;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prividor.edu.core.common.util.TextViewUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.entity.myself.MyInfoItem;

import java.util.List;

public class MyInfoAdapter extends HwBaseAdapter<MyInfoItem> {
    public MyInfoAdapter(Context context, List<MyInfoItem> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = createViewFromResource(R.layout.list_item_my_info);
            holder = new ViewHolder();
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_text);
            holder.mTextTextView  = (TextView) convertView.findViewById(R.id.text_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MyInfoItem item = getItem(position);
        
        holder.mTitleTextView.setText(item.title);
        TextViewUtils.setText(holder.mTextTextView, item.text);
        
        // Type 2 rows drop the vertical centering of the title
        if (item.type == 2) {
            // Passing 0 as the rule's subject clears CENTER_VERTICAL. Setting the params again
            // makes the view lay itself out with the new rule.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.mTitleTextView.getLayoutParams();
            param.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            holder.mTitleTextView.setLayoutParams(param);
        } else {
            // The rule is set again here because a recycled row may last have shown a type 2 item,
            // which had centering removed.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.mTitleTextView.getLayoutParams();
            param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            holder.mTitleTextView.setLayoutParams(param);
        }
        
        return convertView;
    }
    
    /**
     * Caches the title and text views of a row so later binds can skip findViewById.
     */
    public static class ViewHolder {
        public TextView mTitleTextView;
        public TextView mTextTextView;
    }
}
