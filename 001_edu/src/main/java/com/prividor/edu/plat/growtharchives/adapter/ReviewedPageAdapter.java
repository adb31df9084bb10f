/*
 * Pager adapter that pairs a list of fragments with a list of column entities, which supply page
 * titles and custom tab views. The page count comes from the title list. getItem and the title
 * lookups wrap the position with modulo, so a position past the end of a list cycles back to its
 * start. getTabView builds one tab view per position for the owner's tab strip and highlights only
 * position 0.
 */
package com.prividor.edu.plat.growtharchives.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.model.ArchivesColumnEntity;

import java.util.List;

public class ReviewedPageAdapter extends FragmentStatePagerAdapter {

	private List<Fragment> list_fragment;
	private List<ArchivesColumnEntity> list_Title;
	private Context cxt;

	public ReviewedPageAdapter(Context context, FragmentManager fm, List<Fragment> list_fragment, List<ArchivesColumnEntity> list_Title) {
		super(fm);
		this.cxt = context;
		this.list_fragment = list_fragment;
		this.list_Title = list_Title;
	}

	@Override
	public Fragment getItem(int position) {
		// With 3 fragments, position 4 gives 4 % 3 = 1, the second fragment. An empty fragment
		// list makes the modulo throw ArithmeticException.
		return list_fragment.get(position % list_fragment.size());
	}

	@Override
	public int getCount() {
		// The count follows the titles, so with more titles than fragments, getItem reuses
		// fragments in a cycle.
		return list_Title.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {

		ArchivesColumnEntity entity = list_Title.get(position % list_Title.size());

		return entity.getName();
	}

	/**
	 * 生成选项卡的view
	 * 
	 * @param position
	 *            选项卡位置
	 * @return the tab view
	 */
	public View getTabView(int position) {
		ArchivesColumnEntity entity = list_Title.get(position % list_Title.size());
		// Inflated with a null parent, so layout parameters on the item's root are not resolved
		// against any container here.
		View view = LayoutInflater.from(cxt).inflate(R.layout.educate_tab_item, null);
		TextView tv = (TextView) view.findViewById(R.id.educateNameTextView);
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear);
		// The label joins the name and count, so a name "Reading" with num 5 shows "Reading(5)".
		tv.setText(entity.getName()+"("+entity.getNum()+")"); 
		// Only the first tab starts with the selected text colour and background; all other tabs
		// keep the layout's defaults.
		if (position == 0) {
			tv.setTextColor(cxt.getResources().getColor(R.color.list_item_title_color));
			linearLayout.setBackgroundResource(R.drawable.tab_sel_bg);
		}

		return view;

	}

}
