/*
 * Lists achievement entries as rows of an optional month header, a formatted date and text
 * content. getView builds or recycles a row through the holder, then decides per entity whether
 * the month header is shown. The header appears only on entries whose month value is not empty,
 * and every other row hides it.
 */
package com.prividor.edu.plat.growtharchives.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.model.MyAchievementEntity;

import java.util.List;

public class MyAchievementAdapter extends HwBaseAdapter<MyAchievementEntity> {

	private String lastMonth = "";

	public MyAchievementAdapter(Context context, List<MyAchievementEntity> items) {
		super(context, items);

	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = createViewFromResource(R.layout.item_my_achievement);

			holder = new ViewHolder();
			holder.month = (TextView) convertView.findViewById(R.id.monthTextView);
			holder.date = (TextView) convertView.findViewById(R.id.dateTextView);
			holder.content = (TextView)convertView.findViewById(R.id.contentTextView);
	
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyAchievementEntity info = mItems.get(position);

		// getMonth must not return null here, since equals is called on it. Visibility is set in
		// both branches because a recycled row keeps its last state, and a row that showed a
		// header would otherwise show a stale month.
		if (info.getMonth().equals("")) {
			holder.month.setVisibility(View.GONE);
		} else {
			holder.month.setText(info.getMonth());
			holder.month.setVisibility(View.VISIBLE);
		}

		// Converts the stored date string to the year-month-day display pattern.
		holder.date.setText(DateTimeUtils.parseDateTimeString(info.getDate(), "yyyy年MM月dd日"));
		holder.content.setText(info.getContent());

		return convertView;
	}

	/**
	 * Caches the month, date and content views of item_my_achievement for reuse when the row is
	 * recycled.
	 */
	private class ViewHolder {
		TextView month;
		TextView date;
		TextView content;
	}

}
