/*
 * Shows a ranked list of students, each row with a photo, name and total card count. Students at
 * the top three levels also get a medal image. Rows use a cached view holder, and the level number
 * either picks the medal resource or hides the medal view.
 */
package com.prividor.edu.plat.markevalcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStudentList.StudentItem;

import java.util.List;

public class GroupMemberCardsAdapter extends HwBaseAdapter<StudentItem>
{
	private FilterImageLoader mImageLoader;
	
	public GroupMemberCardsAdapter(Context context, List<StudentItem> items)
	{
		super(context, items);
		mImageLoader = FilterImageLoader.newInstance(context, 7);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
        if (convertView == null)
        {
        	convertView = createViewFromResource(R.layout.list_item_markevalcard_group_comparison_detail);
        	holder = new ViewHolder();
	    	holder.mItemImageView = (ImageView)convertView.findViewById(R.id.item_image);
	    	holder.mTitleTextView = (TextView)convertView.findViewById(R.id.title_text);
	    	holder.mSub1TextView = (TextView)convertView.findViewById(R.id.sub1_text);
	    	holder.mLevelImageView = (ImageView)convertView.findViewById(R.id.level_image);
        	convertView.setTag(holder);
        }
        else
        {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        // Reads the backing list directly rather than through getItem.
        StudentItem item = mItems.get(position);
        
        mImageLoader.displayImage(-1, item.picPath, holder.mItemImageView);
        
    	holder.mTitleTextView.setText(item.stuName);
    	
    	holder.mSub1TextView.setText("共获得卡片 " + item.getCardNum() + " 张");
    	
    	// 0 means no medal. Levels 1 to 3 map to the first, second and third medal images, and any
    	// other level, e.g. 4 or 0, leaves resId at 0.
    	int resId = 0;
    	switch (item.level)
    	{
    	case 1:
    		resId = R.mipmap.markevalcard_first;
    		break;
    		
    	case 2:
    		resId = R.mipmap.markevalcard_second;
    		break;
    		
    	case 3:
    		resId = R.mipmap.markevalcard_third;
    		break;
    	}
    	
    	// Resource ids are positive, so this check separates a medal from none. The view is hidden
    	// explicitly because a recycled row may still show an earlier medal.
    	if (resId > 0)
    	{
    		holder.mLevelImageView.setVisibility(View.VISIBLE);
    		holder.mLevelImageView.setImageResource(resId);
    	}
    	else
    	{
    		holder.mLevelImageView.setVisibility(View.GONE);
    	}
    	
        return convertView;
	}
	
    /**
     * Holds the row's views so findViewById runs once per inflated row.
     */
    class ViewHolder
    {
    	public ImageView mItemImageView;
    	public TextView mTitleTextView;
    	public TextView mSub1TextView;
    	public ImageView mLevelImageView;
    }
}
