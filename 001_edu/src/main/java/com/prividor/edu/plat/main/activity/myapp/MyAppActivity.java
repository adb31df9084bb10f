/*
 * Hosts a title bar fragment above a container that shows one page at a time: the app list on
 * first launch, then a management page pushed from the title bar, then a detail page pushed by
 * clicking an item. Each time a page appears, onFragmentShown reconfigures the title bar for it
 * and records it as the inherited mCurrentFragment. Back presses, title-bar buttons and status
 * callbacks all act on that field. Back presses go to the page first and otherwise need two
 * presses within two seconds to close the activity.
 */
package com.prividor.edu.plat.main.activity.myapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.fragment.myapp.AppDetailFragment;
import com.prividor.edu.plat.main.fragment.myapp.AppManagementFragment;
import com.prividor.edu.plat.main.fragment.myapp.MyAppListFragment;
import com.prividor.edu.plat.main.model.entity.http.HttpCateAppList;
import com.umeng.analytics.MobclickAgent;

public class MyAppActivity extends HwActivity
        implements ButtonTitleBarFragment.OnButtonTitleBarFragmentListener, HwStatusFragment.OnFragmentStatusListener,
            AppManagementFragment.OnFragmentInteractionListener, AppDetailFragment.OnFragmentInteractionListener {

    // Tag
    public static final String TAG_MY_APP_LIST = "TAG_MY_APP_LIST";
    public static final String TAG_APP_MANAGE = "TAG_APP_MANAGE";
    public static final String TAG_APP_VIEW = "TAG_APP_VIEW";

    // Widget
    private ButtonTitleBarFragment mTitleFragment;

    /**
     * Window in milliseconds within which a second back press closes the activity.
     */
    private long waitTime = 2000;
    /**
     * Starts at 0, so the first back press is always more than waitTime after it and only shows
     * the hint.
     */
    private long touchTime = 0;

    ///////////////////////////////////////////////////////////////////////////
    // Launch Mode
    ///////////////////////////////////////////////////////////////////////////

    public static void start(Context context) {

        Intent intent = new Intent(context, MyAppActivity.class);
        context.startActivity(intent);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Callback
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myapp);
        initializeComponent();
        // On recreation the fragment manager restores the existing pages, so the list is added
        // only on a fresh start to avoid stacking a second copy.
        if (savedInstanceState == null) {
            addFragment(MyAppListFragment.newInstance(), R.id.container, TAG_MY_APP_LIST);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Control
    ///////////////////////////////////////////////////////////////////////////

    private void initializeComponent() {

        // The title bar is declared in the layout, so this lookup only works after setContentView.
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
    }

    @Override
    public void onBackPressed() {

        // The visible page gets the first chance to consume the press, and a true result stops
        // here.
        if (mCurrentFragment.onBackPressed()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        // Example: the first press at 10000 ms gives 10000 - 0 >= 2000, so it shows the hint and
        // stores 10000. A press at 11500 gives 1500, which finishes the activity, while one at
        // 12500 gives 2500 and shows the hint again.
        if ((currentTime - touchTime) >= waitTime) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            touchTime = currentTime;
        } else {
            finish();
        }
    }

    public void updateMyAppList() {

        // Only the list page can be refreshed this way, and on any other page the call does
        // nothing.
        if (mCurrentFragment instanceof MyAppListFragment) {
            ((MyAppListFragment) mCurrentFragment).updateListWithUIHandler();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Callback
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment titleBar, int buttonType) {

        // Type 1 pops the back stack. Type 2 opens the management page from the list, or updates
        // every plugin when already on the management page. Other types, and type 2 on the detail
        // page, are ignored.
        switch (buttonType) {
            case 1:
                popBackStackAndCloseKeyboard();
                break;
            case 2:
                if (mCurrentFragment instanceof MyAppListFragment) {
                    String tag = TAG_APP_MANAGE;
                    HwFragment fragment = AppManagementFragment.newInstance();
                    addToBackStack(fragment, TAG_MY_APP_LIST, tag, R.id.container);
                }
                else if (mCurrentFragment instanceof AppManagementFragment) {
                    ((AppManagementFragment) mCurrentFragment).updateAllPlugins();
                }
                break;
        }
    }

    @Override
    public void onFragmentShown(HwFragment fragment) {

        // Showing the same page again neither reconfigures the title bar nor refreshes the list.
        if (fragment == mCurrentFragment) {

            return;
        }

        if (fragment instanceof MyAppListFragment) {
            mTitleFragment.visibleButton(false, true);
            mTitleFragment.setTitle("我的应用");
            mTitleFragment.setRightText("应用管理");

            ((MyAppListFragment) fragment).updateList();

        } else if (fragment instanceof AppManagementFragment) {
            mTitleFragment.visibleLeftButton(true);
            mTitleFragment.setTitle("应用管理");
            mTitleFragment.setLeftBack();
            mTitleFragment.setRightText("全部更新");
            // The update-all button starts hidden and is shown later by onCateChanged or
            // onAppStatusUpdated once some app has a newer version.
            mTitleFragment.visibleRightButton(false);

        } else if (fragment instanceof AppDetailFragment) {

            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("类别名称");
            mTitleFragment.setLeftBack();
        }

        // This is assigned last so the check at the top compares against the previous page; pages
        // of other types still become current, with the title bar left unchanged.
        mCurrentFragment = fragment;
    }

    ///////////////////////////////////////////////////////////////////////////
    // CallbackToActivity
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClickAppItem(HttpCateAppList.AppItem app) {

        String tag = TAG_APP_VIEW;
        HwFragment fragment = AppDetailFragment.newInstance(app.id);
        // The detail page is pushed under TAG_APP_VIEW; the management page stays in the stack
        // under TAG_APP_MANAGE, which onAppStatusUpdated relies on to find it.
        addToBackStack(fragment, TAG_APP_MANAGE, tag, R.id.container);
    }

    @Override
    public void onCateChanged(boolean isExistNewVersionApp) {

        mTitleFragment.visibleRightButton(isExistNewVersionApp);
    }

    @Override
    public void onAppStatusUpdated(HttpCateAppList.AppItem appItem) {

        if (mCurrentFragment instanceof AppManagementFragment) {
            // On the management page, the update-all button is shown only while some app still
            // needs updating.
            boolean isVisible = ((AppManagementFragment) mCurrentFragment).existUpdateApps();
            mTitleFragment.visibleRightButton(isVisible);
        }
        else if (mCurrentFragment instanceof AppDetailFragment) {

            // While the detail page is on top, the management page behind it is found by its tag
            // and its row for this app is updated, so it is current on return.
            AppManagementFragment fragment = (AppManagementFragment) getSupportFragmentManager().
                    findFragmentByTag(TAG_APP_MANAGE);
            fragment.updateAppViews(appItem.id, appItem.inUse, appItem.localVersion);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the class's simple name, and onPause closes it with the same name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
