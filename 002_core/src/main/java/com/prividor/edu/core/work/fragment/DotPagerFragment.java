/*
 * Inflates a pager and a dot row. It then builds a PagerAdapter whose pages come from getPageView,
 * adds one dot per page and marks the dot at mPageIndex as selected. With mCalcuatePagerSize set,
 * this setup waits for the first global layout, so getPageCount and getPageView can read the
 * measured size. Otherwise setup runs inside onCreateView, and mPagerWidth and mPagerHeight are
 * still 0 at that point. Page changes reported by the pager update mPageIndex and the dots.
 */
package com.prividor.edu.core.work.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prividor.edu.core.R;

/**
 * Pager template with a row of dots marking the current page. Subclasses give the page count and
 * build each page. With mCalcuatePagerSize set, the pager is first laid out and its size stored
 * in mPagerWidth/mPagerHeight before the pages are asked for.
 */
public abstract class DotPagerFragment extends HwFragment implements ViewPager.OnPageChangeListener {

    /** 是否在取得页数之前计算分页的宽度与高度 */
    protected boolean mCalcuatePagerSize = false;
    protected int mPagerWidth = 0;
    protected int mPagerHeight = 0;
    /** 当前页 */
    protected int mPageIndex = 0;

    private ViewPager mViewPager;
    private LinearLayout mDotLayout;

    protected abstract int getPageCount();

    protected abstract View getPageView(int pageIndex);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dot_pager, container, false);
        mViewPager = (ViewPager) root.findViewById(R.id.dot_pager);
        mDotLayout = (LinearLayout) root.findViewById(R.id.dot_layout);
        mViewPager.addOnPageChangeListener(this);

        // A subclass must set mCalcuatePagerSize before onCreateView runs for the flag to have any
        // effect.
        if (mCalcuatePagerSize) {
            mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself at once, so setup runs only on the first layout
                    // pass. Later layouts would otherwise rebuild the adapter and the dots each
                    // time.
                    mViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    mPagerWidth = mViewPager.getWidth();
                    mPagerHeight = mViewPager.getHeight();
                    setupPages();
                }
            });
        } else {
            setupPages();
        }
        return root;
    }

    private void setupPages() {
        // The dots are built from this count, while the adapter asks getPageCount again whenever
        // it needs the count. If the count changes later, the dots stay as built here.
        int count = getPageCount();
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return getPageCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page object is the view itself, so identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = getPageView(position);
                // getPageView must return a view that has no parent. addView throws if the view is
                // still attached elsewhere, and the pager may destroy a page and instantiate it
                // again.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        mDotLayout.removeAllViews();
        int margin = getResources().getDimensionPixelSize(R.dimen.pager_dot_margin);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getActivity());
            dot.setImageResource(R.drawable.pager_dot);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, 0, margin, 0);
            mDotLayout.addView(dot, lp);
        }
        // Clamps a kept index into range. Example: with 3 pages, an index of 5 becomes 2. With 0
        // pages, Math.max gives 0, so the index becomes 0.
        mPageIndex = Math.min(mPageIndex, Math.max(count - 1, 0));
        mViewPager.setCurrentItem(mPageIndex);
        // The dots are marked directly here, because selecting the page that is already current
        // (such as 0 on a new adapter) raises no onPageSelected.
        updateDots();
    }

    private void updateDots() {
        for (int i = 0; i < mDotLayout.getChildCount(); i++) {
            // Only the dot at mPageIndex gets the selected state. How that state looks is up to
            // the drawable.
            mDotLayout.getChildAt(i).setSelected(i == mPageIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mPageIndex = position;
        updateDots();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
