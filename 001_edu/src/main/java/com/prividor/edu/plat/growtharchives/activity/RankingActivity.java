/*
 * Ranking screen: gives ArchivesTabActivity its title and four tabs in display order. With four
 * tabs the base class caps the pager's offscreen limit at 3, so all four pages stay loaded.
 */
package com.prividor.edu.plat.growtharchives.activity;

import com.prividor.edu.plat.growtharchives.fragment.CareFragment;
import com.prividor.edu.plat.growtharchives.fragment.ClickFragment;
import com.prividor.edu.plat.growtharchives.fragment.CollectFragment;
import com.prividor.edu.plat.growtharchives.fragment.RecommendFragment;

/**
 * 成长档案排行：教师推荐、关注排行、收藏排行、点击排行
 */
public class RankingActivity extends ArchivesTabActivity {

    @Override
    protected String getTitleText() {
        return "排行榜";
    }

    @Override
    protected void addTabs() {
        addTab("教师推荐", new RecommendFragment());
        addTab("关注排行", new CareFragment());
        addTab("收藏排行", new CollectFragment());
        addTab("点击排行", new ClickFragment());
    }
}
