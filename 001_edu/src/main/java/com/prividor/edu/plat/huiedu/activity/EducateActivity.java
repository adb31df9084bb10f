/*
 * Shows a scrollable row of channel tabs, with each tab backed by an EducateFragment in a
 * ViewPager. onCreate sets up the toolbar and a tiled header image, then requests the channel
 * list. onSuccess turns the returned channels into fragments, an adapter and custom tab views
 * whose styling swaps on selection. selectedFragment tracks the visible page, so onRestart can
 * refresh only that page when the static ISCOLLECT flag is set, and resume and pause report page
 * visits to two analytics services.
 */
package com.prividor.edu.plat.huiedu.activity;

import android.content.Intent;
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
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.huiedu.adapter.StudentEvalueatePageAdapter;
import com.prividor.edu.plat.huiedu.fragment.EducateFragment;
import com.prividor.edu.plat.huiedu.model.HttpChannelEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EducateActivity extends HttpResultActivity{
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<HttpChannelEntity.EducateEntity> mTitleList = new ArrayList<>();
    private List<Fragment> mViewList = new ArrayList<>();
    private StudentEvalueatePageAdapter mAdapter;

    private ImageView headerImage;
    private TextView tv_toolsbar_title;
    /**
     * Zero means the width has not been computed yet; getClientWidth fills it on first use and
     * caches it.
     */
    private int mClientWidth = 0;//客户区宽度

    public static boolean ISCOLLECT = false;//是否收藏

    private static final int DEFAULTFLAG = 0;

    /**
     * The page currently shown. It is null until the channels load, which is why onRestart checks
     * it.
     */
    private EducateFragment selectedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_educate);
        initView();
        initData();
    }

    private void initView(){
        tv_toolsbar_title = (TextView) findViewById(R.id.tv_toolsbar_title);
        tv_toolsbar_title.setText("慧教育");
        findViewById(R.id.tv_toolsbar_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewPager = (ViewPager) findViewById(R.id.vp_view);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        headerImage = (ImageView) findViewById(R.id.header_image);

        addHeaderImage(R.drawable.list_header_bg);
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("msType", "1");//模块类型
        // The channel list is requested once with tag 1; onSuccess handles the result without
        // checking the tag.
        sendRequest(1, "/huiedu/channels", params, HttpChannelEntity.class, DEFAULTFLAG, "v1");
    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        mTitleList= (List<HttpChannelEntity.EducateEntity>) getResultData(result, "获取消息记录失败");
        // Only the first channel's id is checked. A null or empty list, or a first channel without
        // an id, goes to the toast in the else branch.
        if(mTitleList != null && mTitleList.size()>0 && mTitleList.get(0).getChannelId()!= null){

            for (int i = 0; i < mTitleList.size(); i++) {
                HttpChannelEntity.EducateEntity channel = mTitleList.get(i);
                mTabLayout.addTab(mTabLayout.newTab().setText(channel.getChannelName()));
            }
            // Each fragment receives its channel id before the adapter sees it, so page i shows
            // channel i.
            for(int i = 0;i<mTitleList.size();i++){
                HttpChannelEntity.EducateEntity channel = mTitleList.get(i);
                EducateFragment educateFragment = new EducateFragment();
                educateFragment.initData(channel.getChannelId());
                mViewList.add(educateFragment);
            }
            // Keeps up to three pages on each side alive: five channels give a limit of 3, and two
            // channels give 2.
            if(mViewList.size()>3){
                mViewPager.setOffscreenPageLimit(3);
            }else {
                mViewPager.setOffscreenPageLimit(mViewList.size());
            }
            mAdapter = new StudentEvalueatePageAdapter(this,getSupportFragmentManager(),mViewList, mTitleList);
            mViewPager.setAdapter(mAdapter);

            // setupWithViewPager rebuilds the tabs from the adapter, so the custom views are
            // applied only after it, one per adapter page from getTabView.
            mTabLayout.setupWithViewPager(mViewPager);
            for(int i = 0; i < mTabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = mTabLayout.getTabAt(i);
                tab.setCustomView(mAdapter.getTabView(i));
            }
            // The listener below is registered after setup, so the already selected first tab is
            // never reported to it; page 0 is recorded here instead.
            selectedFragment = (EducateFragment) mViewList.get(0);
            mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // The custom view comes from the adapter's getTabView and must contain
                    // educateNameTextView and linear, or these lookups return null.
                    View view = tab.getCustomView();
                    TextView title = (TextView) view.findViewById(R.id.educateNameTextView);
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear);
                    linearLayout.setBackgroundResource(R.drawable.tab_sel_bg);
                    title.setTextColor(getResources().getColor(R.color.list_item_title_color));
                    mViewPager.setCurrentItem(tab.getPosition());
                    selectedFragment = (EducateFragment) mViewList.get(tab.getPosition());
                }


                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    View view = tab.getCustomView();
                    TextView title = (TextView) view.findViewById(R.id.educateNameTextView);
                    LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linear);
                    linearLayout.setBackgroundResource(R.drawable.tab_unsel_bg);
                    title.setTextColor(getResources().getColor(R.color.green_bg_title_color));

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }else{
            showToastMessage("暂无栏目");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes only the visible channel, and only once each time the flag is raised, because
        // the flag is cleared before update runs.
        if(ISCOLLECT){
            ISCOLLECT=false;
            if(selectedFragment!=null){
                selectedFragment.update();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Each analytics start here is matched by an end in onPause, using the same simple class
        // name as the page name.
        StatService.onResume(this);

        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);

        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Its public (View) signature is the form a layout's android:onClick attribute needs. The
     * search and collect ids open their screens, and any other id does nothing.
     */
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_toolsbar_search:
                startActivity(new Intent(EducateActivity.this,EducateSearchActivity.class));
                break;
            case R.id.tv_toolsbar_collect:
                startActivity(new Intent(EducateActivity.this,EducateMyCollectActivity.class));
                break;
        }
    }


    /**
     * 客户区宽度，就是头部占位图片的宽度
     */
    public int getClientWidth() {
        // Computed once: the horizontal margin is doubled and rounded to the nearest pixel. For
        // example, 15.3px gives (int)(30.6+0.5)=31, so a 1080px screen yields 1049.
        if(mClientWidth <= 0) {
            int margin = (int) (getHorizontalMargin() * 2 + 0.5f);
            mClientWidth = ScreenUtils.getScreenSize(this).x - margin;
        }
        return mClientWidth;
    }

    public float getHorizontalMargin() {
        return getResources().getDimension(R.dimen.list_text_h_lmargin);
    }

    public void addHeaderImage(int id) {
        // The resource bitmap is repeated along X to the client width, so the header spans the
        // screen minus both margins.
        Bitmap src = BitmapFactory.decodeResource(getResources(), id);
        Bitmap bmp = BitmapHelper.repeatXBitmap(src, getClientWidth());
        headerImage.setImageBitmap(bmp);
    }
}
