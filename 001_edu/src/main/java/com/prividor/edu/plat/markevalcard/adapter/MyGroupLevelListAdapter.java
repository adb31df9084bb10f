/*
 * Renders a weekly list whose entries are either date headers or week cards, chosen by itemType.
 * An item with itemType 1 shows only its week name as date text and hides the card. Any other
 * value shows the card with the week name, a "begin - end" range, and a grade image when one is
 * given. Both layouts share one row view, so each bind toggles visibility on both parts. It also
 * resets state that a recycled row may carry.
 */
package com.prividor.edu.plat.markevalcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpWeekGroupLevelList;

import java.util.List;

public class MyGroupLevelListAdapter extends HwBaseAdapter<HttpWeekGroupLevelList.WeekGroupLevel> {
	private FilterImageLoader mImageLoader = null;

	public MyGroupLevelListAdapter(Context context, List<HttpWeekGroupLevelList.WeekGroupLevel> objs) {
		super(context, objs);
		mImageLoader = FilterImageLoader.newInstance(context, 3);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			view = createViewFromResource(R.layout.list_item_markevalcard_group_term_card);
			holder = new ViewHolder();
			holder.mDateTextView = (TextView) view.findViewById(R.id.date_text);
			// The layout's original top margin is captured once per row view. A header at position
			// 0 can then drop its margin to zero, and a recycled row can later get the original
			// back.
			holder.mDateTopMargin = ((RelativeLayout.LayoutParams) holder.mDateTextView.getLayoutParams()).topMargin;
			holder.mCardLayout = (ViewGroup) view.findViewById(R.id.card_layout);
			holder.mLevelImageView = (ImageView)view.findViewById(R.id.level_image);
			holder.mTitleTextView = (TextView) view.findViewById(R.id.title_text);
			holder.mSub1TextView = (TextView) view.findViewById(R.id.sub1_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		HttpWeekGroupLevelList.WeekGroupLevel weekGroupLevel = getItem(position);
		if (weekGroupLevel.itemType == 1) {
			// Only the first header loses its top gap. Without restoring the saved margin in the
			// else branch, a row that once sat at position 0 would keep a zero margin after being
			// recycled further down.
			if (position == 0) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.mDateTextView.getLayoutParams();
				layoutParams.topMargin = 0;
				holder.mDateTextView.setLayoutParams(layoutParams);
			} else {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.mDateTextView.getLayoutParams();
				layoutParams.topMargin = holder.mDateTopMargin;
				holder.mDateTextView.setLayoutParams(layoutParams);
			}
			holder.mDateTextView.setVisibility(View.VISIBLE);
			holder.mCardLayout.setVisibility(View.GONE);
			holder.mDateTextView.setText(weekGroupLevel.weekName);
		} else {
			holder.mDateTextView.setVisibility(View.GONE);
			holder.mCardLayout.setVisibility(View.VISIBLE);
			holder.mTitleTextView.setText(weekGroupLevel.weekName);
			holder.mSub1TextView.setText(weekGroupLevel.beginDate + " - " + weekGroupLevel.endDate);
			// An empty or whitespace-only grade picture hides the image view, so a recycled row
			// does not keep showing a previous week's grade.
			if (StringUtils.isEmptyOrWhitespace(weekGroupLevel.gradePic)) {
				holder.mLevelImageView.setVisibility(View.GONE);
			} else {
				holder.mLevelImageView.setVisibility(View.VISIBLE);
				mImageLoader.displayImage(weekGroupLevel.gradePic, holder.mLevelImageView);
			}
		}

		return view;
	}

	class ViewHolder {
		TextView mDateTextView;
		ViewGroup mCardLayout;
		ImageView mLevelImageView;
		TextView mTitleTextView;
		TextView mSub1TextView;
		int mDateTopMargin;
	}
}
