/*
 * Shows a student's cards as GrantedCardView rows with image, title, date, issuer and content.
 * Instead of a holder object, the row's tag stores the GrantedCardView itself. Every bind sets all
 * of its fields from the CardItem.
 */
package com.prividor.edu.plat.markevalcard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.HwBaseAdapter;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStudentWeekCardList.CardItem;
import com.prividor.edu.plat.markevalcard.view.GrantedCardView;

import java.util.List;

public class GroupStudentCardAdapter extends HwBaseAdapter<CardItem>
{
	private FilterImageLoader mImageLoader;
	
	public GroupStudentCardAdapter(Context context, List<CardItem> items)
	{
		super(context, items);
		// Uses the same loader factory as the granted card list, so card images load the same way
		// in both.
		mImageLoader = GrantedCardView.newImageLoader(context);
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	GrantedCardView cardView;
        if (convertView == null)
        {
        	convertView = createViewFromResource(R.layout.list_item_markevalcard_groupstudentcard);
        	cardView = (GrantedCardView)convertView.findViewById(R.id.card_view);
        	convertView.setTag(cardView);
        }
        else
        {
        	cardView = (GrantedCardView)convertView.getTag();
        }
        
        CardItem item = getItem(position);
    	cardView.setImageLoader(mImageLoader);
    	cardView.setCardImage(item.picPath);
    	
    	// A null cardNum counts as 0. A count of 2 or more is appended to the title, e.g.
    	// "Title(3)", while 0 or 1 shows the title alone.
    	int cardNum = (item.cardNum == null ? 0 : item.cardNum);
    	if (cardNum < 2)
    	{
    		cardView.setTitle(item.cardTitle);
    	}
    	else
    	{
    		cardView.setTitle(item.cardTitle + "(" + cardNum + ")");
    	}
    	
    	cardView.setTip(item.oprDate);
    	
    	// For sgcType 1 the issuer's subjects follow the name in parentheses; any other type shows
    	// the name alone.
    	if (item.sgcType.intValue() == 1)
    	{
    		cardView.setSub1Text(item.oprUserName + "(" + item.oprUserSubjects + ")");
    	}
    	else
    	{
        	cardView.setSub1Text(item.oprUserName);
    	}
    	
    	cardView.setSub2Text(StringUtils.emptyString(item.cardContent));
    	
        return convertView; 
    }
}
