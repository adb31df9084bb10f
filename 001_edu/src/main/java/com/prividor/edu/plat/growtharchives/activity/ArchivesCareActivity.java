/*
 * Care tab screen: gives ArchivesTabActivity its title and two list tabs, whose order follows the
 * addTab calls, so the first one is shown first.
 */
package com.prividor.edu.plat.growtharchives.activity;

import com.prividor.edu.plat.growtharchives.fragment.CareMeFragment;
import com.prividor.edu.plat.growtharchives.fragment.MyCareFragment;

/**
 * 成长档案关注：关注我的、我的关注
 */
public class ArchivesCareActivity extends ArchivesTabActivity {

    @Override
    protected String getTitleText() {
        return "关注";
    }

    @Override
    protected void addTabs() {
        addTab("关注我的", new CareMeFragment());
        addTab("我的关注", new MyCareFragment());
    }
}
