/*
 * The caller supplies one view per page, and the adapter adds and removes those same views instead
 * of creating new ones. The image is loaded again each time a page is created.
 */
package com.prividor.edu.plat.growthreport.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.plat.R;

import java.util.List;

/**
 * 图片预览: page i is views.get(i) (an item_report_preview view) showing the image at urls.get(i).
 */
public class ReportPreviewAdapter extends PagerAdapter {

	private Context mContext;
	private List<View> mViews;
	private List<String> mUrls;

	public ReportPreviewAdapter(Context context, List<View> views, List<String> urls) {
		mContext = context;
		mViews = views;
		mUrls = urls;
	}

	@Override
	public int getCount() {
		// The page count follows the views list; urls needs at least as many entries, or
		// instantiateItem fails with an index error.
		return mViews == null ? 0 : mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		ImageHelper.displayImage(mUrls.get(position), (ImageView) view.findViewById(R.id.imageView));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
