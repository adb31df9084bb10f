/*
 * Builds the rows of a detail list from MyDetailItem entries, choosing a layout and binding code
 * by item.type, which runs from 1 to 8. Instead of recycling convertView, it keeps one view per
 * type in mViews. Each view is created on first request and rebound on every call, so two items of
 * the same type get the very same view object. The listener supplies the notify flag and cache
 * size each time those rows are bound, and it receives checkbox clicks through onClick.
 */
package com.prividor.edu.plat.main.adapter.myself;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.entity.myself.MyDetailItem;

import java.util.List;

public class MyDetailAdapter extends HwBaseAdapter<MyDetailItem> implements OnClickListener {
    /**
     * Eight slots, one per type. The switch in getView places type n at index n - 1.
     */
    private View[] mViews = new View[8];
    protected OnAdapterInteractionListener mListener;

    public MyDetailAdapter(Context context, List<MyDetailItem> items, OnAdapterInteractionListener listener) {
        super(context, items);
        mListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored. Each row comes from mViews or is freshly built.
        MyDetailItem item = getItem(position);

        // Each item type owns one cached row view, indexed by slot
        switch (item.type) {
        case 1:
            return getMyInfoView(item, 0);
        case 2:
            return getTitleSub1View(item, 1);
        case 3:
            return getTitleSub1View(item, 2);
        case 4:
            return getTitleSub1View(item, 3);
        case 5:
            return getTitleSub1View(item, 4);
        case 6:
            return getMsgNotifyView(item, 5);
        case 7:
            return getCleanCacheView(item, 6);
        case 8:
            return getTitleView(item, 7);
        // Any type outside 1 to 8 gets a new empty FrameLayout on every call.
        default:
            return new FrameLayout(mContext);
        }
    }
    
    /**
     * Shared by all row kinds. Each builder fills only the fields its layout has, and the rest
     * stay null.
     */
    public static class ViewHolder {
        public ImageView mLeftImageView;
        public TextView mTitleTextView;
        public TextView mSub1TextView;
        public ImageView mMoreImageView;

        public TextView mRightTextView;
        public CheckBox mRightCheckBox;
      }
    
    private View getMyInfoView(MyDetailItem item, int index) {
        ViewHolder holder;
        if (mViews[index] == null) {
            mViews[index] = createViewFromResource(R.layout.list_item_img_text_detail_more);
            holder = new ViewHolder();
            holder.mLeftImageView = (ImageView) mViews[index].findViewById(R.id.item_image);
            holder.mTitleTextView = (TextView) mViews[index].findViewById(R.id.title_text);
            holder.mSub1TextView  = (TextView) mViews[index].findViewById(R.id.sub1_text);
            mViews[index].setTag(holder);
        } else {
            holder = (ViewHolder) mViews[index].getTag();
        }
        
        // Only this row kind stores its holder on the item, so outside code can reach the info
        // row's views.
        item.viewHolder = holder;
        
        // A new loader is created on every bind of this row.
        FilterImageLoader imageLoader = FilterImageLoader.newInstance(mContext, 7);
        imageLoader.displayImage(item.leftImageUrl, holder.mLeftImageView);
        holder.mTitleTextView.setText(item.title);
        holder.mSub1TextView.setText(item.sub1);
        
        return mViews[index];
    }

    private View getTitleSub1View(MyDetailItem item, int index) {
        ViewHolder holder;
        if (mViews[index] == null) {
            mViews[index] = createViewFromResource(R.layout.list_item_text_detail_more);
            holder = new ViewHolder();
            holder.mTitleTextView = (TextView) mViews[index].findViewById(R.id.title_text);
            holder.mSub1TextView  = (TextView) mViews[index].findViewById(R.id.sub1_text);
            holder.mMoreImageView = (ImageView) mViews[index].findViewById(R.id.more_image);
            mViews[index].setTag(holder);
        } else {
            holder = (ViewHolder) mViews[index].getTag();
        }
        
        holder.mTitleTextView.setText(item.title);
        holder.mSub1TextView.setText(item.sub1);
        // Only type 2 toggles the more arrow. For example, a number of 2 shows it and a number of
        // 1 hides it. Types 3 to 5 keep whatever visibility the layout gives the arrow.
        if (item.type == 2) {
            holder.mMoreImageView.setVisibility(item.number > 1 ? View.VISIBLE : View.GONE);  
        }
        
        return mViews[index];
    }
    
    private View getMsgNotifyView(MyDetailItem item, int index) {
        ViewHolder holder;
        if (mViews[index] == null) {
            mViews[index] = createViewFromResource(R.layout.list_item_mydetail_msg_notify);
            holder = new ViewHolder();
            holder.mTitleTextView = (TextView) mViews[index].findViewById(R.id.title_text);
            holder.mSub1TextView  = (TextView) mViews[index].findViewById(R.id.sub1_text);
            holder.mRightCheckBox = (CheckBox) mViews[index].findViewById(R.id.switch_check);
            // Only this checkbox is registered with the adapter, so the CheckBox cast in onClick
            // holds for every click it receives.
            holder.mRightCheckBox.setOnClickListener(this);
            mViews[index].setTag(holder);
        } else {
            holder = (ViewHolder) mViews[index].getTag();
        }
        
        holder.mTitleTextView.setText(item.title);
        holder.mSub1TextView.setText(item.sub1);
        // The checked state is read from the listener on each bind, so it follows the listener's
        // value rather than the last tap.
        holder.mRightCheckBox.setChecked(mListener.isMessageNotify());
        
        return mViews[index];
    }
    
    private View getCleanCacheView(MyDetailItem item, int index) {
        ViewHolder holder;
        if (mViews[index] == null) {
            mViews[index] = createViewFromResource(R.layout.list_item_mydetail_clean_cache);
            holder = new ViewHolder();
            holder.mTitleTextView = (TextView)mViews[index].findViewById(R.id.title_text);
            holder.mSub1TextView  = (TextView)mViews[index].findViewById(R.id.sub1_text);
            holder.mRightTextView = (TextView)mViews[index].findViewById(R.id.right_text);
            mViews[index].setTag(holder);
        } else {
            holder = (ViewHolder)mViews[index].getTag();
        }
        
        holder.mTitleTextView.setText(item.title);
        holder.mSub1TextView.setText(item.sub1);
        
        // Converts bytes to megabytes. For example, 3145728 bytes gives 3.0, shown as 3.0M.
        // String.format uses the default locale, so the decimal separator can vary.
        double cacheSize = mListener.getCacheSize() / 1024f / 1024f;
        holder.mRightTextView.setText(String.format("%.1fM", cacheSize));
        
        return mViews[index];
    }
    
    private View getTitleView(MyDetailItem item, int index) {
        ViewHolder holder;
        if (mViews[index] == null) {
            mViews[index] = createViewFromResource(R.layout.list_item_text_more);
            holder = new ViewHolder();
            holder.mTitleTextView = (TextView) mViews[index].findViewById(R.id.title_text);
            mViews[index].setTag(holder);
        } else {
            holder = (ViewHolder)mViews[index].getTag();
        }
        
        holder.mTitleTextView.setText(item.title);
        return mViews[index];
    }
    
    public static interface OnAdapterInteractionListener {
        public boolean isMessageNotify();
        public long getCacheSize();
        public void onMessageNotifiyChanged(boolean isChecked);
    }

    @Override
    public void onClick(View view) {
        // A CheckBox toggles before its click listener runs, so isChecked here is already the new
        // state.
        mListener.onMessageNotifiyChanged(((CheckBox) view).isChecked());
    }
    
}
