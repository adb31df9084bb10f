/*
 * Adapts task groups to a list in one of two modes chosen from the first item. If that item has a
 * null id, every row uses the empty layout and shows that item's groupName as a message. Otherwise
 * each row shows a group's name, remark, count and image. Clicks on a row's item layout go to the
 * caller's listener, with the row's GroupItem available as that view's tag.
 */
package com.prividor.edu.plat.main.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.entity.http.HttpTodoTaskInfoGroup;

import java.util.List;

public class TodoTaskGroupAdapter extends HwBaseAdapter<HttpTodoTaskInfoGroup.GroupItem> {

    private FilterImageLoader mImageLoader;
    private View.OnClickListener mListener;

    public TodoTaskGroupAdapter(Context context, List<HttpTodoTaskInfoGroup.GroupItem> data,
                                View.OnClickListener listener) {
        super(context, data);
        mListener = listener;
        // One image loader per adapter is reused for every row's image.
        mImageLoader = FilterImageLoader.newInstance(context, 3);
    }

    private View getItemView(int position, View convertView) {

        HttpTodoTaskInfoGroup.GroupItem item = getItem(position);

        ViewHolder holder;
        // New rows are inflated once and keep a ViewHolder in their tag; the shared click listener
        // is attached only at creation because it never changes.
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.list_item_todotaskgroup);
            holder = new ViewHolder();
            holder.mDividerTextView = (TextView) convertView.findViewById(R.id.divider_text);
            holder.mItemLayout = (ViewGroup) convertView.findViewById(R.id.item_layout);
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_text);
            holder.mSub1TextView = (TextView) convertView.findViewById(R.id.sub1_text);
            holder.mNumTextView = (TextView) convertView.findViewById(R.id.num_text);
            holder.mItemImageView = (ImageView) convertView.findViewById(R.id.item_image);
            holder.mItemLayout.setOnClickListener(mListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The tag is refreshed on every bind, so a recycled row reports its current item to the
        // listener, not the item it was built for.
        holder.mItemLayout.setTag(item);

        // Only the first row hides its divider; every later row shows it.
        holder.mDividerTextView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.mTitleTextView.setText(item.groupName);
        holder.mSub1TextView.setText(item.remark);
        holder.mNumTextView.setText(String.valueOf(item.num));

        mImageLoader.displayImage(item.image, holder.mItemImageView);

        return convertView;
    }

    private View getEmptyView(String content, View convertView) {

        TextView tempText;
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.list_item_todotaskgroup_empty);
            tempText = (TextView) convertView.findViewById(R.id.title_text);
            // Empty rows store the TextView itself as their tag instead of a ViewHolder.
            convertView.setTag(tempText);
        } else {
            tempText = (TextView) convertView.getTag();
        }

        tempText.setText(content);

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Item 0 is checked for every position, so the whole list is in one mode: with one
        // placeholder item and a null id, position 0 shows the empty message.
        HttpTodoTaskInfoGroup.GroupItem item = getItem(0);
        if (item.id == null) {
            return getEmptyView(item.groupName, convertView);
        } else {
            return getItemView(position, convertView);
        }
    }

    public static class ViewHolder {
        public TextView mDividerTextView;
        public ViewGroup mItemLayout;
        public TextView mTitleTextView;
        public TextView mSub1TextView;
        public ImageView mItemImageView;
        public TextView mNumTextView;

    }

}
