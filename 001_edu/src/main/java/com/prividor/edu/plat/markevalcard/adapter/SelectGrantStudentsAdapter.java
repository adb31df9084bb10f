/*
 * Lists students with a checkbox, photo, name and student number so that some can be picked. The
 * checkbox mirrors each item's selected flag. The list, image loader and click listener all come
 * from the caller, which handles checkbox clicks itself.
 */
package com.prividor.edu.plat.markevalcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.bean.HttpStudentImageList;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;

import java.util.List;

public class SelectGrantStudentsAdapter extends HwBaseAdapter<HttpStudentImageList.StudentItem> {

	private FilterImageLoader mImageLoader;
	private View.OnClickListener mListener;

	public SelectGrantStudentsAdapter(final Context context, final List<HttpStudentImageList.StudentItem> objs,
			FilterImageLoader imageLoader, View.OnClickListener listener) {
		super(context, objs);
		mImageLoader = imageLoader;
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if (view == null) {
			view = createViewFromResource(R.layout.list_item_img_text_detail_chk);
			holder = new ViewHolder();
			holder.mSelectCheckBox = (CheckBox) view.findViewById(R.id.select_check);
			holder.mItemImageView = (ImageView) view.findViewById(R.id.item_image);
			holder.mTitleTextView = (TextView) view.findViewById(R.id.title_text);
			holder.mSub1TextView = (TextView) view.findViewById(R.id.sub1_text);
			// The caller's listener is attached once per row view. It can find the student from
			// the position tag that is set on each bind.
			holder.mSelectCheckBox.setOnClickListener(mListener);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Reads the inherited mItems list directly by position rather than going through getItem.
		HttpStudentImageList.StudentItem student = mItems.get(position);
		holder.mSelectCheckBox.setTag(position);
		// The checked state is reapplied from the model on every bind, so a recycled row never
		// keeps another student's check. A click that is not written back to the item's selected
		// flag is overwritten at the next redraw.
		holder.mSelectCheckBox.setChecked(student.selected);
		mImageLoader.displayImage(-1, student.image, holder.mItemImageView);
		holder.mTitleTextView.setText(student.name);
		// Prefixes the number with a student-number label.
		holder.mSub1TextView.setText("学号：" + StringUtils.emptyString(student.no));

		return view;
	}

	class ViewHolder {
		public CheckBox mSelectCheckBox;
		public ImageView mItemImageView;
		public TextView mTitleTextView;
		public TextView mSub1TextView;
	}
}
