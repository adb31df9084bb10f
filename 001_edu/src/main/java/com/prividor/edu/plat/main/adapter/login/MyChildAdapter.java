/*
 * Supplies list rows for a list of AddChildItem entries, each showing an image loaded by a
 * FilterImageLoader, a name, school and class texts and a selection icon. Rows are inflated once
 * and then reused, with a ViewHolder stored as the view's tag. Each getView call reads state set
 * beforehand: the five colors from setTextColor and the ok flag from setOkMode. A click on a row's
 * select icon goes to the listener passed in, and that listener can read the row position from the
 * icon's tag.
 */
package com.prividor.edu.plat.main.adapter.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.core.work.intf.AddChildItem;
import com.prividor.edu.plat.R;

import java.util.List;

public class MyChildAdapter extends BaseAdapter {
    /**
     * When true, rows use the ok colors and show the added text. A change shows only when rows are
     * bound again, for example after notifyDataSetChanged.
     */
    private boolean mOkMode = false;
    /**
     * All five colors stay 0 until setTextColor is called, and 0 as an ARGB color int is fully
     * transparent.
     */
    private int mNoItemTextColor;
    private int mTitleTextColor;
    private int mSubTextColor;
    private int mOkTitleTextColor;
    private int mOkSubTextColor;
    
    protected Context mContext;
    private LayoutInflater mInflater;
    /**
     * The constructor keeps the caller's list reference, so the caller's later changes to it show
     * up once the list redraws.
     */
    protected List<? extends AddChildItem> mItems;
    private FilterImageLoader mImageLoader;
    private OnClickListener mListener;
    
    public MyChildAdapter(Context context, List<? extends AddChildItem> items,
            OnClickListener listener) {
        mContext = context;
        mItems = items;
        mListener = listener;
        
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // One loader serves every row, so getView calls setSex right before each displayImage to
        // apply that item's value to that load.
        mImageLoader = FilterImageLoader.newInstance(mContext, 7, -1);
    }
    
    /**
     * The parameters must come in this order: the placeholder message color, then the normal title
     * and sub colors, then the title and sub colors used in ok mode.
     */
    public void setTextColor(int noItem, int title, int sub, int okTitle, int okSub) {
        mNoItemTextColor = noItem;
        mTitleTextColor  = title;
        mSubTextColor    = sub;
        mOkTitleTextColor= okTitle;
        mOkSubTextColor  = okSub;
    }
    
    public boolean isOkMode() {
        return mOkMode;
    }
    
    public void setOkMode(boolean f) {
        mOkMode = f;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows and getView is never reached.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public AddChildItem getItem(int position) {
        return mItems == null ? null : mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Because a new LinearLayout is the root and attachToRoot is true, inflate returns
            // that LinearLayout, so the row is this wrapper and the lookups below search inside
            // it.
            convertView = mInflater.inflate(R.layout.list_item_my_child, new LinearLayout(mContext), true);
            holder = new ViewHolder();
            holder.mNoItemTextView= (TextView) convertView.findViewById(R.id.no_item_text);
            holder.mChildLayout = convertView.findViewById(R.id.child_layout);
            holder.mItemImageView = (ImageView) convertView.findViewById(R.id.item_image);
            holder.mTitleTextView = (TextView) convertView.findViewById(R.id.title_text);
            holder.mSub1TextView = (TextView) convertView.findViewById(R.id.sub1_text);
            holder.mSub2TextView = (TextView) convertView.findViewById(R.id.sub2_text);
            holder.mSelectImageView = (ImageView) convertView.findViewById(R.id.select_image);
            holder.mAddedTextView = (TextView) convertView.findViewById(R.id.added_text);
            holder.mSelectImageView.setOnClickListener(mListener);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // This is reset on each bind because a recycled row may last have shown another position.
        // The listener reads this Integer to know which item was tapped.
        holder.mSelectImageView.setTag(position);
        AddChildItem item = getItem(position);
        
        // A single item without an id is a placeholder message rather than a child
        if (getCount() == 1 && item.getId() == null) {
            holder.mNoItemTextView.setTextColor(mNoItemTextColor);
            holder.mNoItemTextView.setVisibility(View.VISIBLE);
            holder.mChildLayout.setVisibility(View.GONE);
            holder.mNoItemTextView.setText(item.getName());
        } else {
            holder.mNoItemTextView.setVisibility(View.GONE);
            holder.mChildLayout.setVisibility(View.VISIBLE);
            
            mImageLoader.setSex(item.getSex());
            mImageLoader.displayImage(item.getImage(), holder.mItemImageView);

            // Both branches set every color and the added-text visibility, so a recycled row does
            // not keep the look of the other mode.
            if (mOkMode) {
                holder.mTitleTextView.setTextColor(mOkTitleTextColor);
                holder.mSub1TextView.setTextColor(mOkSubTextColor);
                holder.mSub2TextView.setTextColor(mOkSubTextColor);
                holder.mAddedTextView.setVisibility(View.VISIBLE);
            } else {
                holder.mTitleTextView.setTextColor(mTitleTextColor);
                holder.mSub1TextView.setTextColor(mSubTextColor);
                holder.mSub2TextView.setTextColor(mSubTextColor);
                holder.mAddedTextView.setVisibility(View.GONE);
            }
            
            holder.mTitleTextView.setText(item.getName());
            holder.mSub1TextView.setText(item.getSchoolName());
            holder.mSub2TextView.setText(item.getClassName());
            
            // The icon is chosen from the item's own selected flag on every bind, so the flag must
            // be changed on the item and the list refreshed for a new icon to show.
            if (item.isSelected()) {
                holder.mSelectImageView.setImageResource(R.drawable.item_selected);
            } else {
                holder.mSelectImageView.setImageResource(R.drawable.item_unselected);
            }
        }

        return convertView;
    }

    /**
     * Caches the views found when a row is inflated, so later binds skip findViewById. All fields
     * are filled for every row, even when only the no-item text is shown.
     */
    public static class ViewHolder {
        public TextView mNoItemTextView;
        public View mChildLayout;
        public ImageView mItemImageView;
        public TextView mTitleTextView;
        public TextView mSub1TextView;
        public TextView mSub2TextView;
        public ImageView mSelectImageView;
        public TextView mAddedTextView;
    }
}
