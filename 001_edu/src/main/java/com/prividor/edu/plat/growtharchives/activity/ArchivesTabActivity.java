/*
 * Base class for the archives tab screens. onCreate sets the layout and wires the title bar and
 * header. initData then calls the subclass's addTabs to fill titleList and mViewList before the
 * pager adapter is built. Selecting a tab restyles the custom tab views and moves the pager.
 * onResume and onPause report the page to two analytics services under the concrete subclass's
 * name.
 */
package com.prividor.edu.plat.growtharchives.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.adapter.CarePageAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 成长档案的页卡页面（关注、收藏、访客、排行）：标题栏下是选项卡和 ViewPager，每个页卡一个列表 Fragment，
 * 做法同私信页面 ArchivesChatActivity。子类给出标题和页卡。
 */
public abstract class ArchivesTabActivity extends HttpResultActivity {

    /**
     * Kept index-aligned with mViewList: addTab appends to both lists, so tab i shows title i over
     * fragment i.
     */
    private List<String> titleList = new ArrayList<>();
    private List<Fragment> mViewList = new ArrayList<>();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private CarePageAdapter mAdapter;

    /** 页面标题 */
    protected abstract String getTitleText();

    /** 加入页卡：addTab(标题, Fragment) */
    protected abstract void addTabs();

    /**
     * Meant to be called from addTabs, which initData runs before it builds the adapter from these
     * lists.
     */
    protected void addTab(String title, Fragment fragment) {
        titleList.add(title);
        mViewList.add(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives_chat);
        initializeComponent();
        initData();
    }

    private void initializeComponent() {
        findViewById(R.id.core_right_image).setVisibility(View.INVISIBLE);
        mViewPager = (ViewPager) findViewById(R.id.vp_view);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        findViewById(R.id.core_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.infoTitleTextView)).setText(getTitleText());
        ImageView headerImage = (ImageView) findViewById(R.id.headerImgView);
        Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.list_header_bg);
        // The margin is twice the side-margin dimension, rounded to whole pixels. For example,
        // 12.0px gives 24.5, which truncates to 24, so on a 1080px screen the header is built
        // 1056px wide.
        int margin = (int) (getResources().getDimension(R.dimen.list_text_h_lmargin) * 2 + 0.5f);
        headerImage.setImageBitmap(BitmapHelper.repeatXBitmap(image, ScreenUtils.getScreenSize(this).x - margin));
    }

    private void initData() {
        addTabs();
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Keeps up to three neighbouring pages alive. Two tabs give a limit of 2 and four tabs
        // give 3, which in both cases covers every page.
        mViewPager.setOffscreenPageLimit(Math.min(mViewList.size(), 3));
        mAdapter = new CarePageAdapter(this, getSupportFragmentManager(), mViewList, titleList);
        mViewPager.setAdapter(mAdapter);
        // 重建选项卡后再设置自定义的选项卡视图
        mTabLayout.setupWithViewPager(mViewPager);
        // setupWithViewPager recreated the tabs, so the adapter's custom views are attached
        // afterwards. Each view must contain linear and educateNameTextView, because style looks
        // them up.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            mTabLayout.getTabAt(i).setCustomView(mAdapter.getTabView(i));
        }
        // This listener takes the place of the one setupWithViewPager installed, so it moves the
        // pager itself when a tab is selected.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                style(tab, R.drawable.tab_sel_bg, R.color.list_item_title_color);
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                style(tab, R.drawable.tab_unsel_bg, R.color.green_bg_title_color);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void style(TabLayout.Tab tab, int background, int color) {
        View view = tab.getCustomView();
        ((LinearLayout) view.findViewById(R.id.linear)).setBackgroundResource(background);
        ((TextView) view.findViewById(R.id.educateNameTextView)).setTextColor(getResources().getColor(color));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both analytics SDKs track the page under the subclass's simple name, so each tab screen
        // is reported separately.
        StatService.onResume(this);
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
