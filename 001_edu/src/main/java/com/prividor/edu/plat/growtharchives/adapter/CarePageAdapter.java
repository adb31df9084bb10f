/*
 * Supplies the fragments and tab titles for a pager. The page count comes from the title list, and
 * getItem and getPageTitle both index with the modulo of their list's size. getTabView builds a
 * custom tab view and styles only the first tab as selected.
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

import java.util.List;

/**
 * @Description: 标签头的适配器
 */
public class CarePageAdapter extends FragmentStatePagerAdapter {

    private Context cxt;
    private List<Fragment> list_fragment;
    private List<String> list_Title;

    public CarePageAdapter(Context context, FragmentManager fm, List<Fragment> list_fragment, List<String> list_Title) {
        super(fm);
        cxt = context;
        this.list_fragment = list_fragment;
        this.list_Title = list_Title;
    }

    @Override
    public Fragment getItem(int position) {
        // With lists of equal size the modulo is the position itself. With 3 titles and 2
        // fragments, page 2 maps to fragment 0. The modulo requires a non-empty fragment list, or
        // it divides by zero.
        return list_fragment.get(position % list_fragment.size());
    }

    @Override
    public int getCount() {
        // The title list alone sets how many pages exist.
        return list_Title.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list_Title.get(position % list_Title.size());
    }

    public View getTabView(int position){
        String entity = list_Title.get(position % list_Title.size());
        // The tab view is inflated with no parent, so the caller attaches it to the tab.
        View view = LayoutInflater.from(cxt).inflate(R.layout.educate_tab_item, null);
        TextView tv = (TextView) view.findViewById(R.id.educateNameTextView);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear);
        tv.setText(entity);
        // Only position 0 gets the selected colour and background. Other tabs keep the layout
        // defaults, and any later change of selection must be styled by the caller.
        if (position == 0) {
            tv.setTextColor(cxt.getResources().getColor(R.color.list_item_title_color));
            linearLayout.setBackgroundResource(R.drawable.tab_sel_bg);
        }
        return view;
    }

}
