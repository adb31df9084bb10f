/*
 * Collection tab screen: gives ArchivesTabActivity its title and two list tabs, whose order
 * follows the addTab calls, so the first one is shown first.
 */
package com.prividor.edu.plat.growtharchives.activity;

import com.prividor.edu.plat.growtharchives.fragment.CollectMeFragment;
import com.prividor.edu.plat.growtharchives.fragment.MyCollectFragment;

/**
 * 成长档案收藏：收藏我的、我的收藏
 */
public class ArchivesCollectionActivity extends ArchivesTabActivity {

    @Override
    protected String getTitleText() {
        return "收藏";
    }

    @Override
    protected void addTabs() {
        addTab("收藏我的", new CollectMeFragment());
        addTab("我的收藏", new MyCollectFragment());
    }
}
