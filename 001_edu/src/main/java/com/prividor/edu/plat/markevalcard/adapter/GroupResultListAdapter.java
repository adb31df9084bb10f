/*
 * Lists groups in a comparison result, showing each group's name and total card count. A grade
 * picture is loaded from its URL when one is provided. Rows reuse a cached view holder.
 */
package com.prividor.edu.plat.markevalcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGroupList.GroupItem;

import java.util.List;

public class GroupResultListAdapter extends HwBaseAdapter<GroupItem>
{
	private FilterImageLoader mImageLoader;
	
	public GroupResultListAdapter(Context context, List<GroupItem> items)
	{
		super(context, items);
		
		mImageLoader = FilterImageLoader.newInstance(context, 3);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
        if (convertView == null)
        {
        	convertView = createViewFromResource(R.layout.list_item_markevalcard_group_comparison);
        	holder = new ViewHolder();
	    	holder.mLevelImageView = (ImageView)convertView.findViewById(R.id.level_image);
	    	holder.mTitleTextView = (TextView)convertView.findViewById(R.id.title_text);
	    	holder.mSub1TextView = (TextView)convertView.findViewById(R.id.sub1_text);
        	convertView.setTag(holder);
        }
        else
        {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        GroupItem item = getItem(position);
        
    	holder.mTitleTextView.setText(item.groupName);
    	
    	// cardCount is a nullable Integer; a missing value shows as 0 instead of failing on
    	// unboxing.
    	int cardCount = (item.cardCount == null ? 0 : item.cardCount);
    	holder.mSub1TextView.setText("得卡总数：" + cardCount + "张");
    	
    	// An empty or whitespace picture path hides the image view. Visibility is set on both
    	// branches, so a recycled row does not keep an earlier group's picture.
    	if (StringUtils.isEmptyOrWhitespace(item.gradePic))
    	{
    		holder.mLevelImageView.setVisibility(View.GONE);
    	}
    	else
    	{
    		holder.mLevelImageView.setVisibility(View.VISIBLE);
    		mImageLoader.displayImage(item.gradePic, holder.mLevelImageView);
    	}
    	
        return convertView;
	}
	
	/**
	 * Cached child views of one row, stored in the row's tag on inflation.
	 */
	public class ViewHolder
	{
		ImageView mLevelImageView;
		TextView mTitleTextView;
		TextView mSub1TextView;
	}
}
