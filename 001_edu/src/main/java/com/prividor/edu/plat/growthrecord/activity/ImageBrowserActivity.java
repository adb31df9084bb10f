/*
 * Shows a list of images full screen in a ViewPager, one per page, with a "current/total" counter.
 * The list and the start index come from the launching Intent; a missing list becomes empty, so
 * the adapter and the counter still work. Each page is a fresh ImageView that closes the screen on
 * tap. The counter is refreshed at start and on every page change.
 */
package com.prividor.edu.plat.growthrecord.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.model.entity.common.ImgAdjuncts;

import java.util.ArrayList;

/**
 * 全屏浏览图片：extras "griditems"（ArrayList<ImgAdjuncts>，url 为 file:// 或网络地址）和
 * "position"（起始下标）；左右滑动翻页，点击图片关闭
 */
public class ImageBrowserActivity extends Activity {

    private ArrayList<ImgAdjuncts> mItems;
    private TextView mIndexText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growthrecord_image_browser);
        // Unchecked cast: if the extra is some other Serializable type, a ClassCastException is
        // thrown here, and element types are only checked when items are read.
        mItems = (ArrayList<ImgAdjuncts>) getIntent().getSerializableExtra("griditems");
        if (mItems == null) {
            mItems = new ArrayList<>();
        }
        int position = getIntent().getIntExtra("position", 0);
        mIndexText = (TextView) findViewById(R.id.tv_image_index);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_image_browser);
        pager.setAdapter(new ImagePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // With smoothScroll false, selecting the page that is already current fires no
        // onPageSelected, so showIndex is called directly; for example, 3 items and position 1
        // show 2/3.
        pager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        // Converts the zero-based position to one-based for display, so position 0 of 4 reads 1/4.
        mIndexText.setText((position + 1) + "/" + mItems.size());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is built for each page and removed in destroyItem, so no view is reused
            // between pages.
            ImageView imageView = new ImageView(ImageBrowserActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            ImageHelper.displayImage(mItems.get(position).url, imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
