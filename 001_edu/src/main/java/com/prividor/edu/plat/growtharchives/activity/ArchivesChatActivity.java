/*
 * Hosts the private-message screen as tabbed pages of message lists in a ViewPager. onCreate sets
 * the layout and wires the back button and header image. initData then picks the pages from the
 * logged-in user's type and binds them to the tab bar. Users of type 4 get two tabs, one for
 * messages sent to them and one for messages they sent; every other type sees only the sent tab.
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
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.adapter.CarePageAdapter;
import com.prividor.edu.plat.growtharchives.fragment.ChatWithMeFragment;
import com.prividor.edu.plat.growtharchives.fragment.MyChatFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ArchivesChatActivity extends HttpResultActivity {
    private UserInfo userInfo;//用户
    private TextView title;
    private TextView backImage;
    private ImageView headerImage;
    private int mClientWidth = 0;
    private List<String> titleList = new ArrayList<>();
    /**
     * Page fragments, index-aligned with titleList because the adapter pairs them by position.
     */
    private List<Fragment> mViewList = new ArrayList<>();
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private CarePageAdapter mAdapter;
    private Fragment careMeFra;
    private Fragment myCareFra;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives_chat);
        initializeComponent();
        initData();
    }

    /**
     * 初始界面组态
     */
    private void initializeComponent() {
        // Hides the right header button while it keeps its space in the layout.
        findViewById(R.id.core_right_image).setVisibility(View.INVISIBLE);
        mViewPager = (ViewPager) findViewById(R.id.vp_view);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        backImage = (TextView) findViewById(R.id.core_left_text);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.infoTitleTextView);
        title.setText("私信");
        headerImage = (ImageView) findViewById(R.id.headerImgView);
        addHeaderImage(headerImage, R.drawable.list_header_bg);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        userInfo = Configuration.getUserInfo();
        //用户类型为4时才显示私信我的
        if (userInfo.type==4){
            titleList.add("私信我的");
        }
        titleList.add("我私信的");
        if (userInfo.type==4){
          careMeFra = new ChatWithMeFragment();
        }
        myCareFra = new MyChatFragment();

        if (userInfo.type==4){
            mViewList.add(careMeFra);
        }
        mViewList.add(myCareFra);
        // Type 5 gets scrollable tabs, every other type gets fixed-width tabs.
        if (userInfo.type==5){
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        // Keeps all pages alive up to three: with two pages the limit is 2, with one page it is 1.
        if (mViewList.size() > 3) {
            mViewPager.setOffscreenPageLimit(3);
        } else {
            mViewPager.setOffscreenPageLimit(mViewList.size());
        }

        mAdapter = new CarePageAdapter(this, getSupportFragmentManager(), mViewList, titleList);
        mViewPager.setAdapter(mAdapter);
        // Tabs are created from the adapter's titles here, so their custom views can only be set
        // after this call.
        mTabLayout.setupWithViewPager(mViewPager);
        //title设置样式
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(mAdapter.getTabView(i));
        }

        // Swaps the background and text color as tabs change. It also moves the pager to the
        // chosen tab's position, so tapping a tab switches the page.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View viewSel = tab.getCustomView();
                TextView titleNameSel = (TextView) viewSel.findViewById(R.id.educateNameTextView);
                LinearLayout linear1 = (LinearLayout) viewSel.findViewById(R.id.linear);
                linear1.setBackgroundResource(R.drawable.tab_sel_bg);
                titleNameSel.setTextColor(getResources().getColor(R.color.list_item_title_color));
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View viewNotSel = tab.getCustomView();
                TextView titleNameNotSel = (TextView) viewNotSel.findViewById(R.id.educateNameTextView);
                LinearLayout linear2 = (LinearLayout) viewNotSel.findViewById(R.id.linear);
                linear2.setBackgroundResource(R.drawable.tab_unsel_bg);
                titleNameNotSel.setTextColor(getResources().getColor(R.color.green_bg_title_color));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }



    public void addHeaderImage(ImageView imageView, int resID) {
        Bitmap image = BitmapFactory.decodeResource(this.getResources(), resID);
        image = BitmapHelper.repeatXBitmap(image, getClientWidth());
        imageView.setImageBitmap(image);
    }

    /**
     * Computed once and cached as the screen width minus both horizontal margins, used to size the
     * repeated header image.
     */
    public int getClientWidth() {
        if (mClientWidth <= 0) {
            int margin = (int) (getHorizontalMargin() * 2 + 0.5f);
            mClientWidth = ScreenUtils.getScreenSize(this).x - margin;
        }
        return mClientWidth;
    }

    public float getHorizontalMargin() {
        return this.getResources().getDimension(R.dimen.list_text_h_lmargin);
    }

    /**
     * Starts Baidu and Umeng page tracking under the class's simple name; onPause ends it under
     * the same name.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);     // 百度移动统计
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }


    /**
     * 百度统计用户界面跳转
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
