/*
 * Adapts a list of StudentEntity rows into item_revoke_detail views, each showing the name, class,
 * a date formatted with Chinese year-month-day units, and a 48-by-48 portrait loaded through
 * FilterImageLoader. Rows are recycled through a ViewHolder kept in each view's tag. Each row's
 * operate icon hands that row's StudentEntity to the OnOperationListener that the owning screen
 * registers.
 */
package com.prividor.edu.plat.growtharchives.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.model.StudentEntity;

import java.util.List;

public class TeaRevokeAdapter extends HwBaseAdapter<StudentEntity> {
	private FilterImageLoader mImageLoader;
	private OnOperationListener listener;

	public TeaRevokeAdapter(Context context, List<StudentEntity> items) {
		super(context, items);
		// A single loader is created per adapter and shared by every row, so all portraits use the
		// same size and frame drawable.
		this.mImageLoader = FilterImageLoader.newInstance(context, true, 48, 48, R.drawable.list_item_frame);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = createViewFromResource(R.layout.item_revoke_detail);

			holder = new ViewHolder();
			holder.titles = (TextView) convertView.findViewById(R.id.teacherNameTextView);
			holder.className = (TextView) convertView.findViewById(R.id.classTextView);
			holder.dates = (TextView) convertView.findViewById(R.id.dateTextView);
			holder.protrait = (ImageView) convertView.findViewById(R.id.protrait);
			holder.operateImage = (ImageView) convertView.findViewById(R.id.operateImage);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The entity is final so the click listener below captures this row's item. A new listener
		// is set on every bind, so a recycled view never keeps the previous row's item. A listener
		// must be registered through setOnOperation before any icon is tapped, since onClick calls
		// it directly.
		final StudentEntity info = mItems.get(position);
		holder.titles.setText(info.getName());
		holder.dates.setText(DateTimeUtils.parseDateTimeString(info.getTime(), "yyyy年MM月dd日"));
		holder.className.setText(info.getClassName());
		mImageLoader.displayImage(info.getImage(), holder.protrait);
		holder.operateImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onOperation(info);
			}
		});
		return convertView;
	}

	public void setOnOperation(OnOperationListener listener) {
        this.listener = listener;
    }

	public interface OnOperationListener {

		public void onOperation(StudentEntity info);
	}

	private class ViewHolder {
		TextView titles;
		TextView dates;
		TextView className;
		ImageView operateImage;
		ImageView protrait;
	}
}
