/*
 * Supplies Gallery items for a list of cards to grant, each showing the card image and its place
 * in the list. Item size is fixed from the screen size when the adapter is built. Images load
 * through a CallbackImageLoader whose default image is the card placeholder.
 */
package com.prividor.edu.plat.markevalcard.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.CallbackImageLoader;
import com.prividor.edu.core.work.view.RoundImageView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGrantCardList.GrantCard;

import java.util.List;

public class GrantCardAdapter extends HwBaseAdapter<GrantCard>
{
	private Gallery.LayoutParams mLayoutParams;
	private CallbackImageLoader mImageLoader;
	
	public GrantCardAdapter(Context context, List<GrantCard> items)
	{
		super(context, items);
		mImageLoader = CallbackImageLoader.newInstance(R.mipmap.markevalcard_defaut_card);
		
		Point screenSize = ScreenUtils.getScreenSize(context);
		// Each item takes a third of the screen width and a quarter of its height, e.g. 1080x1920
		// gives 360x480. The size is computed once, so a later rotation does not change it.
		mLayoutParams = new Gallery.LayoutParams(screenSize.x / 3, screenSize.y / 4);
	}
	
    @Override
	public View getView(int position, View convertView, ViewGroup parent)
    {
    	ViewHolder holder;
        if (convertView == null)
        {
        	convertView = createViewFromResource(R.layout.list_item_markevalcard_grant_card);
        	// Set only on inflation; recycled views already carry these params.
        	convertView.setLayoutParams(mLayoutParams);
        	holder = new ViewHolder();
        	holder.mCardIconImageView = (RoundImageView)convertView.findViewById(R.id.card_image);
        	holder.mCardNumTextView = (TextView)convertView.findViewById(R.id.num_text);
        	convertView.setTag(holder);
        }
        else
        {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        GrantCard item = getItem(position);
        
    	// The counter is one-based, e.g. the first of 5 cards reads "1 / 5".
    	holder.mCardNumTextView.setText((position + 1) + " / " + getCount());
    	
    	mImageLoader.displayImage(item.picPath, holder.mCardIconImageView);
    	
        return convertView; 
    }

	public class ViewHolder
	{
		public RoundImageView mCardIconImageView;
		public TextView mCardNumTextView;
	}
}
