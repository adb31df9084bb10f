/*
 * Pages through a list of picture paths in a ViewPager, starting at a given index, and tells the
 * host each time another picture is selected. newInstance sets the list, start index and listener
 * on the instance. onSaveInstanceState writes a copy of the list and the current page, and
 * onCreate reads them back when the fragment is recreated without a list. The adapter is built in
 * onCreate and attached in onCreateView, which then moves to the stored position.
 */
package com.prividor.edu.core.work.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prividor.edu.core.R;
import com.prividor.edu.core.work.adapter.PictureViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPictureFragment extends HwStatusFragment<ViewPictureFragment.OnFragmentInteractionListener>
        implements ViewPager.OnPageChangeListener {
    /**
     * Bundle keys written by onSaveInstanceState and read in onCreate.
     */
    private static final String KEY_ITEMS = "items";
    private static final String KEY_POSITION = "position";
    private PictureViewPagerAdapter mAdapter;
    private List<String> mItems;
    private ViewPager mViewPager;
    /**
     * Start page; after recreation, the page that was showing when the state was saved.
     */
    private int mPosition;

    /**
     * The list and listener are held by reference, not in arguments, so the adapter shows this
     * same list; a recreated fragment gets a saved copy of the list.
     */
    public static ViewPictureFragment newInstance(List<String> items, int position, OnFragmentInteractionListener listener) {
        ViewPictureFragment fragment = new ViewPictureFragment();
        fragment.mItems = items;
        fragment.mPosition = position;
        fragment.mListener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores only when no list was supplied, so a list given to newInstance always wins; the
        // position is restored only together with the list.
        if (mItems == null && savedInstanceState != null) {
            mItems = savedInstanceState.getStringArrayList(KEY_ITEMS);
            // If the key is missing, the current mPosition is kept.
            mPosition = savedInstanceState.getInt(KEY_POSITION, mPosition);
        }

        mAdapter = new PictureViewPagerAdapter(getActivity(), false, mItems);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mItems != null) {
            // Copied into an ArrayList because that is the type putStringArrayList takes.
            outState.putStringArrayList(KEY_ITEMS, new ArrayList<String>(mItems));
        }
        // Saves the current page once the pager exists, and the start index before the view is
        // built.
        outState.putInt(KEY_POSITION, mViewPager != null ? mViewPager.getCurrentItem() : mPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_view_picture, container, false);

        initializeComponent(rootView);
        return rootView;
    }

    /**
     * 初始化组件
     *
     * @param view
     */
    private void initializeComponent(View view) {
        mViewPager = (ViewPager) view.findViewById(R.id.view_pager);

        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        // Set after the adapter so that the requested page exists.
        mViewPager.setCurrentItem(mPosition);
    }

    public List<String> getPictures() {
        return mItems;
    }

    public int getPictureCount() {
        return mItems.size();
    }

    public int getPosition() {
        // Only valid after onCreateView, because mViewPager is null before then.
        return mViewPager.getCurrentItem();
    }

    /**
     * 页面滚动时调用的回调
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions outside the list are ignored; with 5 pictures, index 5 is never passed on.
        if (position < 0 || position >= getPictureCount()) {
            return;
        }

        mListener.onChangePicture(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // -----------------------------------------------------------------------------------------------------------------
    // 定义Fragment活动的监听接口
    // -----------------------------------------------------------------------------------------------------------------

    /**
     * 此接口用于定义宿主需要实现的方法
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        /**
         * 当图片切换时调用
         *
         * @param position 当前图片的索引
         */
        void onChangePicture(int position);
    }
}
