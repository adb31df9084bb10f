/*
 * Renders a list of granted cards in two row kinds: rows with itemType 1 are date headers, and all
 * other rows are card entries with an optional delete button. The user type is read once from
 * Configuration when the adapter is built. For type 3 it makes a card show its recipients instead
 * of its send date. Delete clicks come to the adapter itself, which reads the row position stored
 * on the button and passes it to the OnAdapterListener.
 */
package com.prividor.edu.plat.markevalcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGrantedCardList.GrantedCard;
import com.prividor.edu.plat.markevalcard.view.GrantedCardView;

import java.util.Calendar;
import java.util.List;

public class GrantedCardQueryAdapter extends HwBaseAdapter<GrantedCard>
	implements
		View.OnClickListener
{
	/**
	 * Copied at construction, so a change of user type needs a new adapter.
	 */
	private int mUserType;
	private OnAdapterListener mListener;
	private int mMarginTop;
	private FilterImageLoader mImageLoader;
	
	public GrantedCardQueryAdapter(Context context, List<GrantedCard> items, OnAdapterListener l)
	{
		super(context, items);
		mListener = l;
		mUserType = Configuration.getUserInfo().type;
		// Gap above each date header except the first.
		mMarginTop = (int)context.getResources().getDimension(R.dimen.page_content_v_span);
		
		mImageLoader = GrantedCardView.newImageLoader(context);
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	ViewHolder holder;
        if (convertView == null)
        {
        	convertView = createViewFromResource(R.layout.list_item_markevalcard_granted_card);
        	holder = new ViewHolder();
        	holder.mDateTextView = (TextView)convertView.findViewById(R.id.date_text);
        	holder.mCardLayout = (ViewGroup)convertView.findViewById(R.id.card_layout);
        	holder.mGrantedCardView = (GrantedCardView)convertView.findViewById(R.id.card_view);
        	holder.mDeleteImageView = (ImageView)convertView.findViewById(R.id.deleter_image);
        	
        	// The label and the click listener do not depend on the row, so they are set once per
        	// inflated view rather than on every bind.
        	holder.mGrantedCardView.setSub1Title(mUserType == 3 ? "得卡人：" : "发卡时间：");
        	holder.mDeleteImageView.setOnClickListener(this);
        	
        	convertView.setTag(holder);
        }
        else
        {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        GrantedCard item = getItem(position);
        if (item.itemType == 1)
        {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.mDateTextView.getLayoutParams();
            // The first header sits flush with the top; later headers are pushed down to separate
            // the date groups.
            params.topMargin = (position == 0 ? 0 : mMarginTop);
        	holder.mDateTextView.setLayoutParams(params);
	        holder.mDateTextView.setVisibility(View.VISIBLE);
	        holder.mCardLayout.setVisibility(View.GONE);
	        // If sendDate cannot be parsed it is shown as is. Otherwise it becomes month, day and
	        // week name, with MONTH zero-based, so 5 March formats as "03月05日/" followed by the
	        // week name.
	        Calendar calendar = DateTimeUtils.parseDate(item.sendDate);
	        if (calendar == null)
	        {
	        	holder.mDateTextView.setText(item.sendDate);
	        }
	        else
	        {
	        	int nWeek = calendar.get(Calendar.DAY_OF_WEEK);
	            String strWeek = DateTimeUtils.getWeekName(nWeek);
	    		String strDate = String.format("%02d月%02d日/%s", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), strWeek);
	    		holder.mDateTextView.setText(strDate);
	        }
        }
        else
        {
        	holder.mDateTextView.setVisibility(View.GONE);
        	holder.mCardLayout.setVisibility(View.VISIBLE);
        	
        	holder.mGrantedCardView.setImageLoader(mImageLoader);
        	holder.mGrantedCardView.setCardImage(item.picPath);
        	holder.mGrantedCardView.setTitle(item.cardTitle);
        	
        	if (mUserType == 3)
        	{
                StringBuffer sbText = new StringBuffer();
                sbText.append(item.gradeName);
                sbText.append(item.className);
                sbText.append("(");
                
                // Up to four names from the comma list are joined by "/". The ellipsis depends on
                // receiveStudentsCount, not on how many names were listed. So "A,B,C,D,E" with a
                // count of 5 gives "(A/B/C/D...)等5人" after the grade and class names.
                String[] students = StringUtils.splitToStrings(item.receiveStudents, ",");
                if (students != null && students.length > 0)
                {
                	int count = Math.min(4, students.length);
                	for (int i = 0; i < count; i++)
                	{
                		if (i == 0)
                		{
                    		sbText.append(students[i]);
                		}
                		else
                		{
                			sbText.append("/");
                			sbText.append(students[i]);
                		}
                	}
                }
                
                if (item.receiveStudentsCount <= 4)
                {
                	sbText.append(")等");
                }
                else
                {
                	sbText.append("...)等");
                }
                
                sbText.append(item.receiveStudentsCount);
                sbText.append("人");
                holder.mGrantedCardView.setSub1Text(sbText.toString());
        	}
        	else
        	{
        		holder.mGrantedCardView.setSub1Text(DateTimeUtils.dateTimeToDate(item.sendDate));
        	}
        	
        	holder.mGrantedCardView.setSub2Text(item.cardContent);
        	
        	// The position is written on every bind, so a recycled button reports its current row.
        	holder.mDeleteImageView.setTag(position);
        	holder.mDeleteImageView.setVisibility(item.showDelete ? View.VISIBLE : View.GONE);
        }
        
        return convertView;
    }
    
	@Override
	public void onClick(View v)
	{
		// Passes the Integer position stored on the button to the listener given to the
		// constructor.
		mListener.onDeleteCard((Integer)v.getTag());
	}

	public class ViewHolder
	{
		TextView mDateTextView;
		ViewGroup mCardLayout;
		GrantedCardView mGrantedCardView;
		ImageView mDeleteImageView;
	}
	
	public interface OnAdapterListener
	{
		void onDeleteCard(int pos);
	}
}
