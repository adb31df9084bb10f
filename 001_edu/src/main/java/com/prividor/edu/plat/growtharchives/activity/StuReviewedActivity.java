/*
 * Shows a student's growth-archive columns that are waiting for review or were rejected, one tab
 * and page per column. On create it loads the user and school settings, builds the title bar, the
 * header image and a two-item popup menu, then requests the column list with type "1". Picking a
 * menu item changes the shared type field and sends the same request again. onSuccess rebuilds one
 * StuReviewFragment per returned column and binds them to the ViewPager and TabLayout with custom
 * tab views. onFinish closes the loading dialog after each request.
 */
package com.prividor.edu.plat.growtharchives.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.MenuAdapter;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.core.work.window.ListViewPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.adapter.ReviewedPageAdapter;
import com.prividor.edu.plat.growtharchives.fragment.StuReviewFragment;
import com.prividor.edu.plat.growtharchives.model.ArchivesColumnEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpArchivesColumn;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>• Feature:查看审核信息主界面</p>
*/
public class StuReviewedActivity extends HttpResultActivity {

    private ImageView headerImage;

    private ImageView core_right_image;
    private TextView title;
    private TextView backImage;
    // 窗口区域的真实客户显示宽度
    private int mClientWidth = 0;
    private final int TASK_TAG_FIRSTCOMMENT = 1;
    // 个人信息
    private UserInfo userInfo;
    // 学校信息
    private SchoolInfo schoolInfo;
    private MenuAdapter mMenuAdapter;
    // 需要展示的内容
    private List<ArchivesColumnEntity> columnList=new ArrayList<ArchivesColumnEntity>();
    // 页卡视图集合
    private List<Fragment> mViewList = new ArrayList<Fragment>();
    // 适配器
    private ReviewedPageAdapter mAdapter;
    // 顶部菜单
    private List<String> mMenuItems = new ArrayList<String>();
    private TabLayout mTabLayout;
    // 切换标签移动控件
    private ViewPager mViewPager;
    // 顶部菜单窗口
    private ListViewPopupWindow mPopupWindow;

    /**
     * Passed to sendRequest with every column-list request, from both initData and the menu
     * handler.
     */
    private final static int ACTION_GROW_ARCHIVES_DETAIL = 1;
    /**
     * Review state sent as the "type" parameter: "1" for pending and "3" for rejected, set from
     * menu position 0 or 1. It is read by initData, the menu handler, onSuccess and each new
     * StuReviewFragment.
     */
    private String type="1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tea_reviewed);
        // Runs after setContentView, because initializeComponent looks up views in this layout.
        enterSystem(savedInstanceState);
    }

    /**
     * 进入系统
     */
    private void enterSystem(Bundle savedInstanceState) {
        // 统计功能使用情况
        HttpCommon.addFuncStat(this, 9);
        // 获取登录信息
        userInfo = Configuration.getUserInfo();
        // userInfo and schoolInfo must be loaded before initData, which reads their fields to
        // build the request.
        schoolInfo = Configuration.getSchoolInfo();
        // Must come before initData, because onSuccess uses the mViewPager and mTabLayout fields
        // that are assigned here.
        initializeComponent();
        initData();
    }


    /**
     * 初始化控件
     */
    private void initializeComponent() {
        mViewPager = (ViewPager) findViewById(R.id.vp_view);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);

        core_right_image = (ImageView) findViewById(R.id.core_right_image);
        core_right_image.setBackgroundResource(R.drawable.bar_menu);
        core_right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the click in case the popup was not created.
                if (mPopupWindow != null) {
                    mPopupWindow.show(v, 0, 0, false);
                }
            }
        });

        backImage = (TextView)findViewById(R.id.core_left_text) ;
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.infoTitleTextView);
        // The starting title matches the starting type "1".
        title.setText("待审核");
        // 条目头背景图
        headerImage = (ImageView) findViewById(R.id.headerImgView);
        // 重复显示图片
        addHeaderImage(headerImage, R.drawable.list_header_bg);
        // 2.初始化弹出窗和菜单项

        mMenuItems.add("待审核");
        // The items must be added before initPopupWindow, because the MenuAdapter is built over
        // this same list.
        mMenuItems.add("未通过");
        initPopupWindow();
        // Needs the mMenuAdapter and mPopupWindow created by initPopupWindow, so it must run after
        // it.
        initPopupMenuItems();

       
    }

    private void initData() {
        // Raised before the request and cleared again in onFinish, which also closes the
        // LoadingFragment dialog.
        mShowLoadingDialog = true;
        // 请求参数
        Map<String, String> headParams = new HashMap<String, String>();
        headParams.put("userType", String.valueOf(userInfo.type));
        headParams.put("userId", String.valueOf(userInfo.id));
        headParams.put("schoolId", String.valueOf(schoolInfo.id));
        headParams.put("schoolCode", String.valueOf(schoolInfo.code));
        headParams.put("termId", String.valueOf(schoolInfo.termId));
        // 家长用户使用孩子的ID
        if (userInfo.type == 5) {
            long childId = Configuration.getChildId();
            headParams.put("studentId", String.valueOf(childId));
        } else {
            // Every user type except 5 sends its own id as the student id.
            headParams.put("studentId", String.valueOf(userInfo.id));
        }
        headParams.put("type", type);

        String url = "/growth_archives/student_audit_columns";
        // The menu handler sends the same request with the same parameters, so any change here has
        // to be made there as well.
        sendRequest(1, url, headParams,
                HttpArchivesColumn.class, ACTION_GROW_ARCHIVES_DETAIL, "v1");

    }

    /**
     * 获取参数成功 获取列表内容成功后执行
     *
     */
    @Override
    protected void onSuccess(int tag, HttpResult result) {
        // A null result returns at once, so the tabs and pages from the last load stay unchanged.
        List<ArchivesColumnEntity> list = (List<ArchivesColumnEntity>) getResultData(result, "网络数据异常");
        if (list == null) {
            return;
        }

        // An empty list shows a toast only for type "1" or "3", then still goes on to clear the
        // pages. The "3" case has no break, but it is the last case.
        if(list.size()==0) {
            switch(type) {
                case "1" :{
                    showToastMessage("暂无待审核数据");
                    break;
                }
                case "3" :{
                    showToastMessage("暂无未通过数据");
                }
            }
        }

        // 头部数据改变后全部移除
        mViewList.clear();
        columnList.clear();
        // 获取所有栏目列表
        columnList.addAll(list);

        // The listener is removed before the rebuild. Tabs created by setupWithViewPager have no
        // custom view until the loop below sets one, so the listener's
        // getCustomView().findViewById would fail on them.
        mTabLayout.setOnTabSelectedListener(null);
        if(columnList.size()==0) {
            // INVISIBLE hides the empty pager but keeps its layout space.
            mViewPager.setVisibility(View.INVISIBLE);
        } else {
            mViewPager.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < columnList.size(); i++) {
            ArchivesColumnEntity columnEntity = columnList.get(i);
            // fragment加入视图列表
            StuReviewFragment fragment = new StuReviewFragment();
            // Each page gets its column id and the type that was current when the list arrived.
            fragment.initData(columnEntity.getId(), type);
            mViewList.add(fragment);
        }
        // 添加到页卡
        mAdapter = new ReviewedPageAdapter(this ,getSupportFragmentManager(),mViewList,columnList);
        mViewPager.setAdapter(mAdapter);

        // Parents (type 5) get fixed tabs; every other user type gets scrollable tabs.
        if (userInfo.type == 5) {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // Caps the number of pages kept alive on each side at 3: 5 columns give 3 and 2 columns
        // give 2. With 0 columns the value is 0, and ViewPager raises any value below 1 to its
        // default of 1.
        if(mViewList.size()>3){
            mViewPager.setOffscreenPageLimit(3);
        }else{
            mViewPager.setOffscreenPageLimit(mViewList.size());
        }
        mTabLayout.setupWithViewPager(mViewPager);
        // Replaces each default tab with the adapter's view for that index; getTabAt cannot return
        // null for an index below getTabCount.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            tab.setCustomView(mAdapter.getTabView(i));
        }

        // Selecting a tab swaps its background to tab_sel_bg and its text color, then moves the
        // pager to that tab. Unselecting restores tab_unsel_bg and the green title color.
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView educateNameTextView = (TextView) view.findViewById(R.id.educateNameTextView);
                LinearLayout linear = (LinearLayout) view.findViewById(R.id.linear);
                linear.setBackgroundResource(R.drawable.tab_sel_bg);
                educateNameTextView.setTextColor(getResources().getColor(R.color.list_item_title_color));
                mViewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView educateNameTextView = (TextView) view.findViewById(R.id.educateNameTextView);
                LinearLayout linear = (LinearLayout) view.findViewById(R.id.linear);
                linear.setBackgroundResource(R.drawable.tab_unsel_bg);
                educateNameTextView.setTextColor(getResources().getColor(R.color.green_bg_title_color));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    protected void onFinish(int tag) {
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    /**
     * 初始化弹出窗
     */
    private void initPopupWindow() {
        // 菜单宽度
        float density = ScreenUtils.getDensity(this);
        // 150 x 105 dp in pixels for the current density; initPopupMenuItems later replaces the
        // height.
        int popWidth = ScreenUtils.dpToPx(density, 150.0f);
        int popHeight = ScreenUtils.dpToPx(density, 105.0f);

        mMenuAdapter = new MenuAdapter(this, mMenuItems);
        mPopupWindow = ListViewPopupWindow.newInstance(this, R.layout.pop_win_menu, popWidth,
                popHeight, false, mMenuAdapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 means pending and position 1 means rejected. Any other
                        // position leaves type and the title unchanged but still reloads.
                        switch (position) {

                            case 0:
                                type = "1";
                                title.setText("待审核");
                                break;

                            case 1:
                                type = "3";
                                title.setText("未通过");
                                break;


                        }
                        // The same request as in initData, rebuilt with the new type.
                        mShowLoadingDialog = true;
                        // 请求参数
                        Map<String, String> headParams = new HashMap<String, String>();
                        headParams.put("userType", String.valueOf(userInfo.type));
                        headParams.put("userId", String.valueOf(userInfo.id));
                        headParams.put("schoolId", String.valueOf(schoolInfo.id));
                        headParams.put("schoolCode", String.valueOf(schoolInfo.code));
                        headParams.put("termId", String.valueOf(schoolInfo.termId));
                        if (userInfo.type == 5) {
                            long childId = Configuration.getChildId();
                            headParams.put("studentId", String.valueOf(childId));
                        } else {
                            headParams.put("studentId", String.valueOf(userInfo.id));
                        }
                        headParams.put("type", type);

                        String url = "/growth_archives/student_audit_columns";
                        sendRequest(1, url, headParams,
                                HttpArchivesColumn.class, ACTION_GROW_ARCHIVES_DETAIL, "v1");

                        // Dismissed after the request is sent; the reply reaches onSuccess.
                        mPopupWindow.dismiss();
                    }
                });

    }

    private void initPopupMenuItems() {
        // 当菜单有变更时需要重新初始化
        mMenuAdapter.notifyDataSetChanged();
        // 重新计算菜单的高度
        int itemSize = mMenuItems.size();
        // 50 dp per item, so the two items give 100 dp, which replaces the 105 dp set at creation.
        float dpHeight = itemSize * 50;
        mPopupWindow.setHeight(ScreenUtils.dpToPx(this, dpHeight));
    }

    /**
     * 添加图片至头部的ImageView中
     * @param headImageView
     *
     * @param drawableId
     */
    public void addHeaderImage(ImageView headImageView, int drawableId) {

        // The resource is decoded at full size, then repeated along x up to the client width, so
        // the header fills the width instead of being stretched.
        Bitmap finalBitmap = BitmapFactory.decodeResource(getResources(), drawableId);
        int clientWidth = getClientWidth();
        Bitmap bitmap = BitmapHelper.repeatXBitmap(finalBitmap, clientWidth);
        headImageView.setImageBitmap(bitmap);
    }

    public int getClientWidth() {
        // Computed once and cached; any value of 0 or less triggers the calculation. For example,
        // a 1080 px screen with a 16.4 px margin gives 16.4*2+0.5 = 33.3, cast to 33, so the width
        // is 1047.
        if (mClientWidth <= 0) {
            int totalHMargin = (int) (getHorizontalMargin() * 2 + 0.5f);
            mClientWidth = ScreenUtils.getScreenSize(this).x - totalHMargin;
        }
        return mClientWidth;
    }

    public float getHorizontalMargin() {
        // getDimension returns pixels for the current density, not dp.
        return this.getResources().getDimension(R.dimen.list_text_h_lmargin);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Starts the Baidu and Umeng page statistics for this screen; onPause ends both in the
        // same pairing.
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
