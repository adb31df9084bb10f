/*
 * Visitor tab screen: gives ArchivesTabActivity its title and two list tabs, whose order follows
 * the addTab calls, so the first one is shown first.
 */
package com.prividor.edu.plat.growtharchives.activity;

import com.prividor.edu.plat.growtharchives.fragment.MyVisitFragment;
import com.prividor.edu.plat.growtharchives.fragment.VisitMeFragment;

/**
 * 成长档案访客：访问我、我访问的
 */
public class ArchivesVisitorActivity extends ArchivesTabActivity {

    @Override
    protected String getTitleText() {
        return "访客";
    }

    @Override
    protected void addTabs() {
        addTab("访问我", new VisitMeFragment());
        addTab("我访问的", new MyVisitFragment());
    }
}
