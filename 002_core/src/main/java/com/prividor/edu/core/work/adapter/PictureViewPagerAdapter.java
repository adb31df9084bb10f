/*
 * Pager adapter that shows one image per page, each in a new full-size ImageView. When the camera
 * flag is set, list index 0 is skipped and page n reads item n + 1.
 */
package com.prividor.edu.core.work.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prividor.edu.core.common.image.ImageHelper;

import java.util.List;

/**
 * 逐页显示图片。图片可以是网址或本地路径；enabledCamera 为 true 时列表首项是相机占位（null），不显示。
 */
public class PictureViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private boolean mEnabledCamera;
    private List<String> mItems;

    public PictureViewPagerAdapter(Context context, boolean enabledCamera, List<String> items) {
        mContext = context;
        mEnabledCamera = enabledCamera;
        mItems = items;
    }

    private int getOffset() {
        return mEnabledCamera ? 1 : 0;
    }

    @Override
    public int getCount() {
        // With the camera slot, 5 items give 4 pages. A list holding only the slot gives 0.
        return mItems == null ? 0 : Math.max(0, mItems.size() - getOffset());
    }

    /**
     * 第 position 页对应的图片
     */
    public String getItem(int position) {
        return mItems.get(position + getOffset());
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its own ImageView.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String path = getItem(position);
        if (path != null && !path.contains("://")) {
            path = "file://" + path;
        }
        ImageHelper.displayImage(path, imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view when the pager drops a page keeps only the pages the pager holds in
        // the container.
        container.removeView((View) object);
    }
}
