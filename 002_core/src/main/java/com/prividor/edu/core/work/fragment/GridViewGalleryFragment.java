/*
 * Splits a list of items into pages, each shown as a GridView sized from the available area and a
 * fixed item size. getPageCount runs the layout math once and caches the column count, the items
 * per page and the page count. getPageView then builds one page's grid using an adapter supplied
 * by the listener. Taps are mapped back to an index in the full list and reported to the listener.
 */
package com.prividor.edu.core.work.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prividor.edu.core.common.tool.Pagination;
import com.prividor.edu.core.common.tool.ScreenGridView;
import com.prividor.edu.core.work.adapter.GridViewPagerAdapter;

import java.util.List;

public class GridViewGalleryFragment extends DotPagerFragment implements AdapterView.OnItemClickListener
{

	// ===========================================================
	// Fields
	// ===========================================================

	private List<?> mItems;

	private OnFragmentInteractionListener mListener;

	private int mColumnCount = 3;

	/**
	 * A value of -1 means not yet computed; once set, later setPageMargins or setItemSize calls no
	 * longer change the paging.
	 */
	private int mPageCount = -1;

	/**
	 * Rows times columns, and 0 until getPageCount has run.
	 */
	private int mPageItemCount = 0;

	/**
	 * 页周围各个方向的边距
	 */
	private int mLeftMargin = 0, mTopMargin = 0, mRightMargin = 0, mBottomMargin = 0;

	/**
	 * 项目宽度与高度，默认宽度为92，默认高度为97
	 */
	private int mItemWidth = 92, mItemHeight = 97;

	// ===========================================================
	// Static
	// ===========================================================

	public static GridViewGalleryFragment newInstance(List<?> items)
	{
		GridViewGalleryFragment fragment = new GridViewGalleryFragment();
		fragment.mItems = items;
		return fragment;
	}

	/**
	 * A listener passed here wins over the activity, since onAttach only fills a null listener.
	 */
	public static GridViewGalleryFragment newInstance(OnFragmentInteractionListener listener, List<?> items)
	{
		GridViewGalleryFragment fragment = new GridViewGalleryFragment();
		fragment.mListener = listener;
		fragment.mItems = items;
		return fragment;
	}

	// ===========================================================
	// Constructor
	// ===========================================================

	public GridViewGalleryFragment()
	{
		super();
		// 设置要求计算页面的宽度与高度
		mCalcuatePagerSize = true;
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	/**
	 * 设置页面四周的边距
	 */
	public void setPageMargins(int leftMargin, int topMargin, int rightMargin, int bottomMargin)
	{
		mLeftMargin = leftMargin;
		mTopMargin = topMargin;
		mRightMargin = rightMargin;
		mBottomMargin = bottomMargin;
	}

	/**
	 * 设置项目大小
	 */
	public void setItemSize(int width, int height)
	{
		mItemWidth = width;
		mItemHeight = height;
	}

	// ===========================================================
	// Override methods
	// ===========================================================

	@Override
	protected int getPageCount()
	{
		// ScreenGridView derives columns and rows from the pager size when mCalcuatePagerSize is
		// set, which the constructor does, and from the margins otherwise. For example, 3 columns
		// by 2 rows gives 6 items per page. Pagination then derives the total from the item count,
		// with null counted as 0.
		if (mPageCount == -1)
		{
			Activity activity = getActivity();

			ScreenGridView sgView = new ScreenGridView(activity);
			// 如果要求计算大小，使用根据分页宽度进行计算，否则按照布局的边距进行计算
			if (mCalcuatePagerSize)
				sgView.initialize(mPagerWidth, mPagerHeight, mItemWidth, mItemHeight);
			else
				sgView.initialize(mLeftMargin, mTopMargin, mRightMargin, mBottomMargin, mItemWidth, mItemHeight);

			mColumnCount = sgView.getColumnCount();
			mPageItemCount = sgView.getRowCount() * mColumnCount;

			int itemCount = mItems == null ? 0 : mItems.size();
			Pagination pagination = new Pagination(itemCount, 0, mPageItemCount);

			mPageCount = pagination.getTotalPage();
		}

		return mPageCount;
	}

	@Override
	protected View getPageView(int pageIndex)
	{
		Activity activity = getActivity();

		GridView gridView = new GridView(activity);

		// This relies on getPageCount having cached the layout; before that, the defaults are 3
		// columns and 0 items per page.
		gridView.setNumColumns(mColumnCount);

		// The listener builds the page adapter from the full list, the page index and the page
		// size, so it must already be set.
		GridViewPagerAdapter adapter = mListener.createPagerAdapter(activity, mItems, pageIndex, mPageItemCount);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		return gridView;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		if (mListener == null && activity instanceof OnFragmentInteractionListener)
			mListener = (OnFragmentInteractionListener) activity;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// This also drops a listener given to newInstance, so after reattaching only an activity
		// that implements the interface is picked up.
		mListener = null;
	}

	// ===========================================================
	// Inner Listener Interface
	// ===========================================================

	public interface OnFragmentInteractionListener
	{
		public GridViewPagerAdapter createPagerAdapter(Context context, List<?> items, int pageIndex, int pageItemCount);

		public void OnClickGridViewItem(View view, Object item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The page offset is added to the in-page position: with 6 items per page, position 4 on
		// page 2 maps to item 16.
		Object item = mItems.get(mPageIndex * mPageItemCount + position);
		mListener.OnClickGridViewItem(view, item);
	}
}
