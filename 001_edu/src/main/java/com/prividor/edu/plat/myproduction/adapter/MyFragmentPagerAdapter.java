/*
 * Pager adapter over a caller-owned list of exhibition fragments: each position maps straight to a
 * list index, and the page count is the list size.
 */
package com.prividor.edu.plat.myproduction.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prividor.edu.plat.myproduction.fragment.MyProductExhibitionFragment;

import java.util.ArrayList;

/**
 * 作品展翻页：每页一个作品展
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<MyProductExhibitionFragment> fragments;

    public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<MyProductExhibitionFragment> fragments) {
        super(fm);
        // The list is stored by reference, so later changes to it show up in getCount; the pager
        // learns of them only after notifyDataSetChanged.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
