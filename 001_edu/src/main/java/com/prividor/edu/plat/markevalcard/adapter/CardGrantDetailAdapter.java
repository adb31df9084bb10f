/*
 * Binds a list of students to rows that show an avatar loaded through FilterImageLoader, the
 * student name and a student-number label. Rows follow the view holder pattern. A new row is
 * inflated and its views are cached in its tag, and a recycled row reuses that cached holder.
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
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGrantedCardDetail.Student;

import java.util.List;

public class CardGrantDetailAdapter extends HwBaseAdapter<Student>
{
	private FilterImageLoader mImageLoader;
	
	public CardGrantDetailAdapter(Context context, List<Student> items)
	{
		super(context, items);
		// One loader is shared by every row of this adapter.
		mImageLoader = FilterImageLoader.newInstance(context, 7, -1);
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	ViewHolder holder;
        if (convertView == null)
        {
        	convertView = createViewFromResource(R.layout.list_item_img_text_detail);
        	holder = new ViewHolder();
        	holder.mHeadImageView = (ImageView)convertView.findViewById(R.id.item_image);
        	holder.mNameTextView = (TextView)convertView.findViewById(R.id.title_text);
        	holder.mNoTextView = (TextView)convertView.findViewById(R.id.sub1_text);
        	convertView.setTag(holder);
        }
        else
        {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        Student item = getItem(position);
        mImageLoader.displayImage(item.image, holder.mHeadImageView);
        holder.mNameTextView.setText(item.name);
        // Every bind rewrites all three views, so a recycled row never keeps values from an
        // earlier student.
        holder.mNoTextView.setText("学号：" + StringUtils.emptyString(item.no));
        return convertView;
    }
    
	/**
	 * Caches the row's child views so the lookups happen once per inflated row.
	 */
	public class ViewHolder
	{
		ImageView mHeadImageView;
		TextView mNameTextView;
		TextView mNoTextView;
	}
}
