/*
 * Shows a swipeable carousel of exhibitions fetched from the server, and lets the user join one or
 * open a menu of actions for it. onCreate reads the intent extras, builds the views and popup
 * menu, then requests the list. onSuccess with tag 0 pads the returned list with a copy of the
 * last item at the front and a copy of the first at the back so the ViewPager can loop, and
 * initViewPage builds one fragment and one indicator dot per padded entry. The page-change
 * listener jumps off those copies, keeps POS and the dots in step, and rebuilds mMenuItems, a list
 * the popup's MenuAdapter shares. Menu choices and the join button read the bean under
 * viewPager.getCurrentItem() to fill intents and requests.
 */
package com.prividor.edu.plat.myproduction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.MenuAdapter;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.window.ListViewPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.myproduction.adapter.MyFragmentPagerAdapter;
import com.prividor.edu.plat.myproduction.bean.ExhibitionBean;
import com.prividor.edu.plat.myproduction.fragment.MyProductExhibitionFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyProductExhibitionActivity extends HttpResultActivity {

    /**
     * One page fragment per padded mData entry, added in initViewPage in the same order, so
     * fragment index equals mData index.
     */
    private ArrayList<MyProductExhibitionFragment> fragmentList = new ArrayList<>();
    /**
     * Indicator dot views, one per padded mData entry; index i matches page i, and the first and
     * last dots are hidden because they belong to the loop copies.
     */
    private ArrayList<View> list = new ArrayList<>();
    /**
     * Exhibitions with loop padding: for real items A,B,C it holds C,A,B,C,A, so real items sit at
     * indices 1..size-2.
     */
    private ArrayList<ExhibitionBean> mData;
    private ButtonTitleBarFragment mTitleFragment;
    private LinearLayout ll_guide, ll_01;
    private Button bt_join;
    private ViewPager viewPager;
    private TextView tv_empty;
    /**
     * termId stays -1 unless the intent carries it, and net_exhi sends nothing while it is -1.
     * ExType selects the mode: 1994 shows the join bar, 1997 shows the menu image. POS is the last
     * corrected page index.
     */
    private int POS, ExType, termId = -1, workId;
    /**
     * The same list instance is handed to MenuAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<String> mMenuItems;
    private ListViewPopupWindow mPopupWindow;
    private MenuAdapter mMenuAdapter;
    /**
     * Set true when the list response arrives, and overwritten by the join button with whether
     * mData is empty.
     */
    private boolean clic = false;
    private View view_shadow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_product_exhibition);

        // initData must run first: it creates mMenuItems and reads ExType, both used by initView
        // and initPopUpWindow.
        initData();
        initView();
        // Any ExType other than 1994 or 1997 leaves the screen without a list request; 1994 passes
        // isZjz "1" and 1997 passes "0".
        switch (ExType) {
            case 1994:
                net_exhi("1");
                break;
            case 1997:
                net_exhi("0");
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics are paired: onResume here and onPause below bracket the time this
        // activity is visible.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void initData() {
        mData = new ArrayList<>();
        mMenuItems = new ArrayList<>();
        Configuration.getUserInfo();
        // Each extra is read only when present, so missing ones keep the field defaults: ExType 0,
        // termId -1, workId 0.
        if (getIntent().hasExtra("ExType"))
            ExType = getIntent().getIntExtra("ExType", -1);
        if (getIntent().hasExtra("termId")) {
            termId = getIntent().getIntExtra("termId", -1);
            Log.i("1221", "termId" + termId);
        }
        if (getIntent().hasExtra("workId")) {
            workId = getIntent().getIntExtra("workId", -1);
            Log.i("1221", "workId" + workId);
        }
    }

    private void initView() {
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        mTitleFragment.setLeftBack();
        mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
            @Override
            public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
                // Tag 1 is the back button; tag 2 is the right-hand image, which dims the screen
                // with view_shadow before showing the popup anchored under that image.
                switch (tag) {
                    case 1:
                        finish();
                        break;
                    case 2://弹窗
                        view_shadow.setVisibility(View.VISIBLE);
                        mPopupWindow.show(mTitleFragment.getRightImageView(), 0, 0, false);
                        break;
                }

            }
        });
        // Only mode 1997 gets the menu image; in mode 1994 the title is emptied.
        switch (ExType) {
            case 1994://参加展评
                mTitleFragment.setTitle("");
                break;
            case 1997://我的作品展
                mTitleFragment.setRightImageResource(R.drawable.bar_menu);//右上角
                mTitleFragment.setTitle("作品展");
                break;
        }
        // view_shadow is looked up before initPopUpWindow so the dismiss listener and the
        // title-bar handler have a view to hide and show.
        view_shadow = findViewById(R.id.view_shadow);
        initPopUpWindow();
        ll_guide = (LinearLayout) findViewById(R.id.ll_guide);
        ll_01 = (LinearLayout) findViewById(R.id.ll_01);
        bt_join = (Button) findViewById(R.id.bt_join);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        // The join bar ll_01 shows only in mode 1994.
        if (ExType == 1994)
            ll_01.setVisibility(View.VISIBLE);
        else
            ll_01.setVisibility(View.GONE);
        bt_join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The assignment stores whether mData is empty into clic; with an empty list no
                // join request is sent, otherwise the current page is joined.
                if (clic = mData.size() == 0)
                    return;
                else
                    net_join_exhibition();//参加展评
            }
        });
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only real-page dots (1..size-2) are touched: the one at position turns orange
                // and the rest white. When position is a loop copy, none match, and the highlight
                // comes from the next call after the jump below.
                for (int i = 1; i < mData.size() - 1; i++) {
                    if (i == position) {
                        (list.get(i)).findViewById(R.id.tv_point).setBackground(ContextCompat.getDrawable(MyProductExhibitionActivity.this, R.drawable.shape_circle_orange));
                    } else {
                        (list.get(i)).findViewById(R.id.tv_point).setBackground(ContextCompat.getDrawable(MyProductExhibitionActivity.this, R.drawable.shape_circle_white));
                    }
                }

                // Wrap-around: with C,A,B,C,A (size 5), reaching index 0 jumps without animation
                // to 3, the real C, and reaching 4 jumps to 1, the real A. The jump selects a new
                // page, so this callback runs again for the real index.
                if (mData.size() > 0) {
                    // 首尾为循环用的副本，滑到时跳回对应的真实页
                    if (position < 1) {
                        viewPager.setCurrentItem(position = mData.size() - 2, false);
                    } else if (position > (mData.size() - 2)) {
                        viewPager.setCurrentItem(position = 1, false);
                    }

                    // The menu is rebuilt for the corrected page from its bean flags and the
                    // user's type; the labels added here must match the case strings in
                    // initPopUpWindow exactly.
                    mMenuItems.clear();
                    POS = position;
                    if (Configuration.getUserInfo().type == 3 && mData.get(position).getTypeId() == 2)
                        mMenuItems.add("录入学生作品");
                    if (mData.get(position).getIsTeaAudit() == 1)
                        mMenuItems.add("审核作品");
                    if (mData.get(position).getIsTeaGradeSelect() == 1)
                        mMenuItems.add("评选年级作品");
                    if (mData.get(position).getIsTeaSchoolSelect() == 1)
                        mMenuItems.add("评选学校作品");
                    // User types 4 and 5 always get 已上传作品, preceded by 作品录入 when the exhibition's
                    // typeId is 2.
                    if (Configuration.getUserInfo().type == 4 || Configuration.getUserInfo().type == 5) {
                        if (mData.get(position).getTypeId() == 2) {
                            mMenuItems.add("作品录入");
                            mMenuItems.add("已上传作品");
                        } else {
                            mMenuItems.add("已上传作品");
                        }
                    }

                    // An empty menu hides the right-hand image that opens the popup.
                    if (mMenuItems.size() > 0)
                        mTitleFragment.getRightImageView().setVisibility(View.VISIBLE);
                    else
                        mTitleFragment.getRightImageView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * 初始话右上角弹窗
     */
    private void initPopUpWindow() {
        // The popup is 150 dp wide, converted to pixels for this screen's density, with its height
        // wrapping its items.
        int width = ScreenUtils.dpToPx(ScreenUtils.getDensity(MyProductExhibitionActivity.this), 150);
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mMenuAdapter = new MenuAdapter(this, mMenuItems);
        mPopupWindow = ListViewPopupWindow.newInstance(this, R.layout.pop_win_menu, width, height, false, mMenuAdapter, new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dispatch is by label text, not by index, because the set and order of items vary
                // per page. Each branch opens a screen for the exhibition under
                // viewPager.getCurrentItem(), tagged with its own ExType code, and passes termId
                // along.
                switch (mMenuItems.get(position)) {
                    case "作品录入": {
                        Intent intent = new Intent(MyProductExhibitionActivity.this, EnteringStuActivity.class);
                        intent.putExtra("worksId", mData.get(viewPager.getCurrentItem()).getWorksId());
                        intent.putExtra("termId", termId);
                        intent.putExtra("worksName", mData.get(viewPager.getCurrentItem()).getWorksName());
                        intent.putExtra("ExType", 2002);
                        intent.putExtra("workTypeId", mData.get(viewPager.getCurrentItem()).getWorkTypeId());
                        startActivity(intent);
                        mPopupWindow.dismiss();
                    }
                    break;
                    case "已上传作品": {
                        Intent intent = new Intent(MyProductExhibitionActivity.this, ExhibitonListFirstActivity.class);
                        intent.putExtra("ExType", 1993);
                        intent.putExtra("worksId", mData.get(viewPager.getCurrentItem()).getWorksId());
                        intent.putExtra("termId", termId);
                        intent.putExtra("typeId", mData.get(viewPager.getCurrentItem()).getTypeId());
                        intent.putExtra("worksName", mData.get(viewPager.getCurrentItem()).getWorksName());
                        mPopupWindow.dismiss();
                        startActivity(intent);

                    }
                    break;
                    case "审核作品": {
                        Intent intent = new Intent(MyProductExhibitionActivity.this, ExhibitionListSecondActivity.class);
                        intent.putExtra("ExType", 1996);
                        intent.putExtra("worksId", mData.get(viewPager.getCurrentItem()).getWorksId());
                        intent.putExtra("termId", termId);
                        intent.putExtra("worksName", mData.get(viewPager.getCurrentItem()).getWorksName());
                        // isAudit uses POS, which onPageSelected keeps equal to the corrected
                        // current page.
                        intent.putExtra("isAudit", mData.get(POS).getIsTeaAudit());
                        startActivity(intent);
                        mPopupWindow.dismiss();
                    }
                    break;
                    case "评选学校作品": {
                        Intent intent = new Intent(MyProductExhibitionActivity.this, ExhibitonListFirstActivity.class);
                        intent.putExtra("ExType", 2001);
                        intent.putExtra("worksId", mData.get(viewPager.getCurrentItem()).getWorksId());
                        intent.putExtra("termId", termId);
                        intent.putExtra("worksName", mData.get(viewPager.getCurrentItem()).getWorksName());
                        intent.putExtra("gradeIds", mData.get(viewPager.getCurrentItem()).getGradeIds());
                        startActivity(intent);
                        mPopupWindow.dismiss();
                    }
                    break;
                    case "评选年级作品": {
                        Intent intent = new Intent(MyProductExhibitionActivity.this, ExhibitonListFirstActivity.class);
                        intent.putExtra("ExType", 2000);
                        intent.putExtra("worksId", mData.get(viewPager.getCurrentItem()).getWorksId());
                        intent.putExtra("termId", termId);
                        intent.putExtra("gradeIds", mData.get(viewPager.getCurrentItem()).getGradeIds());
                        intent.putExtra("worksName", mData.get(viewPager.getCurrentItem()).getWorksName());
                        startActivity(intent);
                        mPopupWindow.dismiss();
                    }
                    break;
                    case "录入学生作品": {
                        Intent intent = new Intent(MyProductExhibitionActivity.this, EnterProductStuListActivity.class);
                        intent.putExtra("ExType", 2003);
                        intent.putExtra("termId", termId);
                        intent.putExtra("worksId", mData.get(viewPager.getCurrentItem()).getWorksId());
                        intent.putExtra("workTypeId", mData.get(viewPager.getCurrentItem()).getWorkTypeId());
                        intent.putExtra("worksName", mData.get(viewPager.getCurrentItem()).getWorksName());
                        startActivity(intent);
                        mPopupWindow.dismiss();
                        break;
                    }
                }
            }
        });
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Whenever the popup is dismissed, the dimming shadow shown by the title-bar
                // handler is hidden again.
                if (view_shadow.getVisibility() == View.VISIBLE)
                    view_shadow.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 点击参加作品展评
     */
    private void net_join_exhibition() {
        Map<String, String> map = new HashMap<String, String>();
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        // For user type 5 the student is the current child, so the child's id is sent as stuId;
        // other users send their own id.
        if (userInfo.type == 5)//家长
            map.put("stuId", String.valueOf(Configuration.getChildInfo().id));
        else
            map.put("stuId", String.valueOf(userInfo.id));
        Log.i("1221", "stuId" + userInfo.id);
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        // worksId comes from the page on screen; the button handler returns early on an empty
        // mData, so an entry exists here.
        map.put("worksId", String.valueOf(mData.get(viewPager.getCurrentItem()).getWorksId()));
        map.put("termId", String.valueOf(termId));
        map.put("workId", String.valueOf(workId));
        Log.i("1221", "worksId" + mData.get(viewPager.getCurrentItem()).getWorksId());
        // Tag 1 routes the HttpString reply to the second branch of onSuccess.
        sendRequest(2, "/myworks/freeToWork", map, HttpString.class, 1, "v1");
    }


    /**
     * 获取作品展列表
     */

    private void net_exhi(String isZjz) {
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> map = new HashMap<String, String>();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("userType", String.valueOf(userInfo.type));
        map.put("gradeId", String.valueOf(schoolInfo.gradeId));
        map.put("classId", String.valueOf(schoolInfo.classId));
        map.put("termId", String.valueOf(termId));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("isZjz", isZjz);
        // The map is built before this check, but nothing is sent when no termId arrived in the
        // intent, so the pager stays unfilled.
        if (termId == -1)
            return;
        // Tag 0 routes the ExhibitionBean list to the first branch of onSuccess.
        sendRequest(1, "/myWorks/zpzList", map, ExhibitionBean.class, 0, "v1");
    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        ArrayList<ExhibitionBean> list;
        switch (tag) {
            case 0:
                clic = true;
                // mData is emptied before each load; a null or empty result shows tv_empty in
                // place of the pager.
                mData.clear();
                list = getResultData(result, "网络数据异常");
                if (list == null || list.size() == 0) {
                    viewPager.setVisibility(View.GONE);
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    viewPager.setVisibility(View.VISIBLE);
                    tv_empty.setVisibility(View.GONE);
                    mData.addAll(list);
                    // 首尾各加一份副本，用于循环滑动
                    ExhibitionBean behind = mData.get(mData.size() - 1);
                    ExhibitionBean ahead = mData.get(0);
                    mData.add(0, behind);
                    mData.add(ahead);
                    initViewPage(mData);
                    // The initial menu is built from list.get(0), the real item shown at page 1,
                    // with the same rules onPageSelected applies.
                    mMenuItems.clear();
                    if (Configuration.getUserInfo().type == 3 && list.get(0).getTypeId() == 2)
                        mMenuItems.add("录入学生作品");
                    if (list.get(0).getIsTeaAudit() == 1)
                        mMenuItems.add("审核作品");
                    if (list.get(0).getIsTeaGradeSelect() == 1)
                        mMenuItems.add("评选年级作品");
                    if (list.get(0).getIsTeaSchoolSelect() == 1)
                        mMenuItems.add("评选学校作品");
                    if (Configuration.getUserInfo().type == 4 || Configuration.getUserInfo().type == 5) {
                        if (list.get(0).getTypeId() == 2) {
                            mMenuItems.add("作品录入");
                            mMenuItems.add("已上传作品");
                        } else {
                            mMenuItems.add("已上传作品");
                        }
                    }
                }
                break;
            case 1:
                String saveStr = getResultData(result, "网络数据异常");
                // A result code of 0 closes the screen; when the reply carries a message, it is
                // still shown as a toast.
                if (result.result == 0) {
                    finish();
                }
                if (saveStr == null)
                    return;
                ToastUtils.showBottomToastMessage(MyProductExhibitionActivity.this, saveStr);
                Log.i("1221", "result" + result.result);
                break;
        }

    }

    private void initViewPage(ArrayList<ExhibitionBean> mData) {
        for (int i = 0; i < mData.size(); i++) {
            // One dot per padded entry, so dots index like pages; dot 1 starts orange to mark the
            // first real page, and the copy dots at both ends are hidden.
            View view = LayoutInflater.from(this).inflate(R.layout.point_white, null);
            ll_guide.addView(view);
            list.add(view);
            if (i == 1) {
                view.findViewById(R.id.tv_point).setBackground(ContextCompat.getDrawable(MyProductExhibitionActivity.this, R.drawable.shape_circle_orange));
            }
            if (i == 0 || i == mData.size() - 1) {
                view.findViewById(R.id.tv_point).setVisibility(View.GONE);
            }
        }
        // Each fragment receives the whole padded list with its own index, plus termId and ExType.
        for (int i = 0; i < mData.size(); i++) {
            MyProductExhibitionFragment fragment = new MyProductExhibitionFragment();
            fragment = MyProductExhibitionFragment.newInstance(mData, i, termId, ExType);
            fragmentList.add(fragment);
        }
        MyFragmentPagerAdapter myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(myFragmentPagerAdapter);
        // Start on index 1, the first real item, not the leading copy.
        viewPager.setCurrentItem(1);
    }


}
