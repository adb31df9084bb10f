/*
 * Lists HttpCateAppList app entries as rows with an icon, a name, a subtitle and an operation
 * button drawn as a ProgressImageButton. PViewHolder.init fills the static loader, colors and
 * progress bitmaps that initViews and updateViews read, so it has to run before any row is
 * created; the constructor calls it for this reason. Each holder binds to one AppItem, and the
 * item keeps a reference back to the holder, so install status and download progress can be pushed
 * to the visible row through the holder. A button click goes through the adapter's onClick to the
 * listener, and the button's tag carries the holder.
 */
package com.prividor.edu.plat.main.adapter.myapp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.entity.http.HttpCateAppList;
import com.prividor.edu.plat.main.model.entity.http.HttpCateAppList.AppItem;
import com.prividor.edu.plat.main.view.ProgressImageButton;

import java.util.List;

public class CateAppAdapter extends HwBaseAdapter<HttpCateAppList.AppItem> implements OnClickListener {
    private OnAdapterInteractionListener mListener;

    public CateAppAdapter(Context context, List<AppItem> items, OnAdapterInteractionListener listener) {
        super(context, items);
        mListener = listener;
        
        // The static fields are shared by every holder. Building another adapter runs init again
        // and replaces them for all rows.
        PViewHolder.init(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PViewHolder holder;
        
        if (convertView == null) {
            convertView = createViewFromResource(R.layout.list_item_app);
            holder = new PViewHolder();
            // The adapter is passed as the click listener, so clicks on the op button reach
            // onClick below.
            holder.initViews(this, convertView);
            convertView.setTag(holder);
        } else {
            holder = (PViewHolder) convertView.getTag();
        }
        
        holder.updateViews(getItem(position));
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // The view here is the op button. Its tag is the PViewHolder set in updateViews, and
        // through that holder the listener can reach the bound AppItem.
        mListener.onOpButtonClick(view);
    }
    
    public static interface OnAdapterInteractionListener {
        public void onOpButtonClick(View v);
    }
    
    public static class PViewHolder extends ViewHolder {
        /**
         * Static, so one loader, one pair of bitmaps and one pair of colors serve all rows.
         */
        private static FilterImageLoader mImageLoader;

        private static Bitmap mProgressFilter;
        private static Bitmap mProgressFill;

        private static int mOpenTextColor;
        private static int mUpdateTextColor;

        public static void init(Context context) {
            Resources res = context.getResources();
            
            mOpenTextColor = res.getColor(R.color.tip_title_color);
            mUpdateTextColor = res.getColor(R.color.blue_bg_title_color);

            mImageLoader = FilterImageLoader.newInstance(context, 3);
            
            // The button dimensions come from dimens resources. The frame image is passed to
            // repeatBitmap with these sizes, and the fill image is then built against that result,
            // so both bitmaps match the button.
            int width = (int) res.getDimension(R.dimen.applist_button_width);
            int height = (int) res.getDimension(R.dimen.button_height);
            
            Bitmap bitmap = BitmapFactory.decodeResource(res, R.mipmap.button_progress_frame);
            mProgressFilter = BitmapHelper.repeatBitmap(bitmap, width, height);

            bitmap = BitmapFactory.decodeResource(res, R.mipmap.button_progress_fill);
            mProgressFill = BitmapHelper.getClipBitmap(bitmap, mProgressFilter);
        }
        
        @Override
        public void initViews(OnClickListener listener, View convertView) {
            mImageView = (ImageView) convertView.findViewById(R.id.app_image);
            mTitleTextView = (TextView) convertView.findViewById(R.id.title_text);
            mSub1TextView = (TextView) convertView.findViewById(R.id.sub1_text);
            // The casts below assume that op_button in list_item_app is a ProgressImageButton.
            mOpButton = convertView.findViewById(R.id.op_button); 
            
            ((ProgressImageButton) mOpButton).setBorderImage(mProgressFilter);
            ((ProgressImageButton) mOpButton).setFillImage(mProgressFill);
            mOpButton.setOnClickListener(listener);
        }
        
        /**
         * If resId is 0 or less, the button gets no background drawable and shows the item's
         * stored progress ratio instead. For example, the install style passes 0, so a row that
         * scrolls back into view shows mItem.mCurProgress again.
         */
        private void setOpButtonStyle(boolean drawBorder, String text, int textColor, int resId) {
            ProgressImageButton button = (ProgressImageButton) mOpButton;

            button.setDrawBorder(drawBorder);
            button.setTextAndColor(text, textColor);
            button.setBackgroundResource(resId);
            
            if (resId <= 0) {
                button.setProgressRation(mItem.mCurProgress);
            }
        }
        
        @Override
        public void updateViews(boolean updateStatus) {
            // The tag is reset on each bind so a click on a recycled row points at this holder and
            // its current item.
            mOpButton.setTag(this);
            
            // When updateStatus is true, the item recomputes mOpStatus first. When it is false,
            // the stored status is used as is.
            if (updateStatus)
                mItem.updateOpStatus();
            
            // Only the open and add statuses restyle the button and subtitle. Any other status
            // leaves both unchanged.
            switch (mItem.mOpStatus) {
            case HttpCateAppList.OP_STATUS_OPEN:
                setOpButtonStyle(false, "打开", mOpenTextColor, R.drawable.button_orange_bg);
                // For type 1, the open state shows a fixed module label instead of the category
                // name. The item's type must not be null, because intValue is called on it.
                if (mItem.type.intValue() == 1) {
                    mSub1TextView.setText("系统模块");
                } else {
                    mSub1TextView.setText(mItem.cateName);
                }
                break;
                
            case HttpCateAppList.OP_STATUS_ADD:
                setOpButtonStyle(true, "安装", mUpdateTextColor, 0);
                // In the add state, only type 2 items show their category name. All other types
                // clear the subtitle.
                if (mItem.type.intValue() == 2) {
                    mSub1TextView.setText(mItem.cateName);
                } else {
                    mSub1TextView.setText("");
                }
                break;
                
            default:
                break;
            }
        }

        @Override
        public void updateViews(AppItem item) {
            mItem = item;
            // The back-reference lets code that holds only the item reach its row and call
            // updateInstallStatus or setProgress on it.
            mItem.viewHolder = this;

            mImageLoader.displayImage(item.icon, mImageView);
            mTitleTextView.setText(item.name);

            // Passing false keeps the status already stored on the item, so a plain bind does not
            // recompute it.
            updateViews(false);
        }

        @Override
        public void updateInstallStatus(int installStatus) {
            // The status is stored on the item so that getInstallStatusText, and later rebinds,
            // read the same value.
            mItem.mInstallStatus = installStatus;

            ProgressImageButton button = ((ProgressImageButton) mOpButton);
            
            button.setTextColor(mUpdateTextColor);
            button.setText(getInstallStatusText());
        }
        
        @Override
        public void setMaxProgress(int maxProgress) {
            // This value is stored on the item and used as the divisor in setProgress, so it must
            // be set before any progress arrives.
            mItem.mMaxProgress = maxProgress;
        }
        
        public void updateCurrentProgress() {
            ((ProgressImageButton) mOpButton).setProgressRation(mItem.mCurProgress);
        }

        @Override
        public void setProgress(int progress) {
            // The cast makes this float division. Example: a progress of 30 with a max of 120
            // gives 0.25. With a max of 0 the result is Infinity, or NaN when progress is also 0.
            mItem.mCurProgress = (float) progress / mItem.mMaxProgress;
            updateCurrentProgress();
        }
    }
    
    /**
     * Base for holders, keeping a row's views and the item bound to it. It lets code update a
     * row's install status and progress without knowing the concrete holder class.
     */
    public static abstract class ViewHolder {
        public ImageView mImageView;
        public TextView mTitleTextView;
        public TextView mSub1TextView;
        public View mOpButton;

        public AppItem mItem;
        
        public abstract void initViews(OnClickListener listener, View convertView);
        
        public abstract void updateViews(boolean resetOpStatus);
        public abstract void updateViews(AppItem item);
        
        protected String getInstallStatusText() {
            // Statuses 1, 2 and 3 each map to a fixed label. Any other value returns an empty
            // string, which clears the button text.
            switch (mItem.mInstallStatus) {
            case 1:
                return "等待";
            case 2:
                return "取消";
            case 3:
                return "安装中";
            default:
                return "";
            }
        }
        
        public abstract void updateInstallStatus(int status);
        
        public abstract void setMaxProgress(int maxProgress);
        public abstract void setProgress(int progress);
    }
}
