/*
 * Binds granted cards into rows. Each row shows the card image, title, send date and content in a
 * GrantedCardView, with a delete icon shown only when the card's showDelete flag is set. Rows are
 * reused through a ViewHolder kept in the view's tag, and one image loader built in the
 * constructor serves every row. Tapping a delete icon reports that row's position to the listener
 * given at construction.
 */
package com.prividor.edu.plat.markevalcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpInputerGrantedCardList;
import com.prividor.edu.plat.markevalcard.view.GrantedCardView;

import java.util.List;

public class InputerGrantedCardAdapter extends HwBaseAdapter<HttpInputerGrantedCardList.GrantedCard> implements
		View.OnClickListener {

	private FilterImageLoader mImageLoader = null;
	private OnAdapterListener mListener = null;

	public InputerGrantedCardAdapter(Context context, List<HttpInputerGrantedCardList.GrantedCard> objs,
			OnAdapterListener listener) {
		super(context, objs);
		mListener = listener;
		mImageLoader = GrantedCardView.newImageLoader(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			view = createViewFromResource(R.layout.list_item_markevalcard_granted_card);
			holder = new ViewHolder();
			holder.mGrantedCardView = (GrantedCardView) view.findViewById(R.id.card_view);
			holder.mDeleteImageView = (ImageView) view.findViewById(R.id.deleter_image);
			// The adapter handles every delete tap itself, so the listener is attached once when
			// the row is created, not on each bind.
			holder.mDeleteImageView.setOnClickListener(this);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		HttpInputerGrantedCardList.GrantedCard grantedCard = getItem(position);
		holder.mGrantedCardView.setImageLoader(mImageLoader);
		holder.mGrantedCardView.setCardImage(grantedCard.picPath);
		holder.mGrantedCardView.setTitle(grantedCard.cardTitle);
		holder.mGrantedCardView.setSub1Text(grantedCard.sendDate);
		holder.mGrantedCardView.setSub2Text(grantedCard.cardContent);
		// This is reset on every bind because a recycled row may have held another position.
		// onClick reads this tag to know which card to delete.
		holder.mDeleteImageView.setTag(position);
		holder.mDeleteImageView.setVisibility(grantedCard.showDelete ? View.VISIBLE : View.GONE);

		return view;
	}

	@Override
	public void onClick(View v) {
		mListener.onDeleteCard((Integer) v.getTag());
	}

	public interface OnAdapterListener {
		public void onDeleteCard(int position);
	}

	public class ViewHolder {
		GrantedCardView mGrantedCardView;
		ImageView mDeleteImageView;
	}
}
