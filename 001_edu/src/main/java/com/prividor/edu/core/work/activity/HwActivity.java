/*
 * Base activity that registers itself with the HwApplication for its lifetime and offers helpers
 * for toasts, the keyboard, the operating user id, and finding and switching support-library
 * fragments. It only reads mCurrentFragment, which subclasses set, and every addFragment and
 * addToBackStack call skips its transaction when the fragment passed in is already that current
 * one. The addToBackStack variants hide the current fragment and then add or show the new one. A
 * back stack entry is recorded only when a fragment is newly added, so popping the stack undoes
 * that add and shows the hidden fragment again.
 */
package com.prividor.edu.core.work.activity;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.app.HwApplication;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HwFragment;

import java.util.List;

public class HwActivity extends BaseActivity4 {

    protected HwFragment mCurrentFragment = null;

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Member function: life circle
    // ////////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Application app = getApplication();
        // Registration happens only when the application is an HwApplication; otherwise the
        // activity is not tracked.
        if (app instanceof HwApplication) {
            ((HwApplication) app).addActivity(this);
        }
        
        Log.i("1221", this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, mirroring the registration in onCreate.
        Application app = getApplication();
        if (app instanceof HwApplication) {
            ((HwApplication) app).removeActivity(this);
        }
        super.onDestroy();
    }
    
    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Member function: public functions
    // ////////////////////////////////////////////////////////////////////////////////////////////

    /** 得到activity的最顶层容器 */
    public View getContentView() {
        // android.R.id.content holds the view tree passed to setContentView, so its first child is
        // that layout's root. Before setContentView there is no child, and getChildAt returns
        // null.
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        return rootView.getChildAt(0);
    }

    /** 设置activity全屏。该函数一定要在setContentView之前调用才有效 */
    public void setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void showToastMessage(String message) {
        ToastUtils.showBottomToastMessage(this, message);
    }

    public void popBackStackAndCloseKeyboard() {
        // popBackStack is asynchronous, so the fragment change happens after this method returns,
        // while the keyboard is closed right away.
        getSupportFragmentManager().popBackStack();
        KeyboardUtils.closeKeyboard(this);
    }

    public Long getOpUserId() {
        UserInfo info = Configuration.getUserInfo();
        // Types 3 and 4 return the user's own id, type 5 returns Configuration.getChildId(), and
        // any other type yields null.
        switch (info.type) {
        case 3:
        case 4:
            return info.id;
        case 5:
            return Configuration.getChildId();
        default:
            return null;
        }
    }

    public Fragment getFragment(Class<?> fragmentClass) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            // Compares the exact runtime class with ==, so a subclass of fragmentClass is not
            // matched; null slots in the manager's list are skipped.
            if (fragment != null && fragment.getClass() == fragmentClass) {
                return fragment;
            }
        }
        return null;
    }

    public Fragment getVisibleFragment(Class<?> fragmentClass) {
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            // Uses the same exact-class match as getFragment but only considers visible fragments,
            // so hidden fragments on the back stack are passed over.
            if (fragment != null && fragment.isVisible()
                    && fragment.getClass().equals(fragmentClass)) {
                return fragment;
            }
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void addFragment(Fragment fragment, int containerResId) {
        // A plain add with no back stack entry, so the back button does not remove this fragment.
        // commit only schedules the transaction, so the fragment is not attached yet when this
        // returns.
        if (fragment != mCurrentFragment) {
            getSupportFragmentManager().beginTransaction().add(containerResId, fragment)
                    .commit();
        }
    }

    public void addFragment(Fragment fragment, int containerResId, String tag) {
        if (fragment != mCurrentFragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().add(containerResId, fragment, tag).commit();
        }
    }

    /**
     * 从当前Fragment切换到新的Fragment
     * 
     * @param newFragment 新的Fragment
     * @param curTag 当前Fragment的tag
     * @param newTag 新到Fragment的tag
     * @param containerResId 子Fragment放在哪个空间内？
     * @return 当前要替换的Fragment
     */
    public Fragment addToBackStack(Fragment newFragment, String curTag, String newTag,
            int containerResId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // 查找当前的Fragment
        Fragment curFragment = fragmentManager.findFragmentByTag(curTag);
        // The current fragment is looked up by tag. A stale or wrong curTag yields null, and the
        // new fragment is then shown or added without hiding anything.
        if (newFragment != mCurrentFragment) {
            // A fragment that is already added is only shown again, with no back stack entry. A
            // new one is added under newTag and recorded under that same name, so back removes it
            // and reveals the hidden current fragment.
            if (newFragment.isAdded()) {
                // 新的Fragment：已经保存在子容器中
                if (curFragment == null) {
                    // 当前Fragment已销毁
                    fragmentManager.beginTransaction().show(newFragment).commit();
                } else {
                    fragmentManager.beginTransaction().hide(curFragment).show(newFragment)
                            .commit();
                }
            } else {
                // 新的Fragment：需要新建
                if (curFragment == null) {
                    // 当前Fragment已销毁
                    fragmentManager.beginTransaction()
                            .add(containerResId, newFragment, newTag).addToBackStack(newTag)
                            .commit();
                } else {
                    fragmentManager.beginTransaction().hide(curFragment)
                            .add(containerResId, newFragment, newTag).addToBackStack(newTag)
                            .commit();
                }
            }
        }
        // Returns whatever curTag found, possibly null, even when nothing changed because
        // newFragment was already current.
        return curFragment;
    }
    
    public Fragment addToBackStack(Fragment newFragment, Fragment curFragment, String newTag,
            int containerResId) {
        if (newFragment != mCurrentFragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Always hides curFragment and adds newFragment, recording the back stack entry under
            // newTag; unlike the tag-based variant, there is no branch for a fragment that is
            // already added.
            fragmentManager.beginTransaction()
                    .hide(curFragment)
                    .add(containerResId, newFragment, newTag)
                    .addToBackStack(newTag).commit();
        }
        return curFragment;
    }
    
    public Fragment addToBackStack(Fragment newFragment, Fragment curFragment, int containerResId) {
        if (newFragment != mCurrentFragment) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            // Same as the previous overload but without a tag, so the fragment can't later be
            // found by findFragmentByTag and the back stack entry is unnamed.
            fragmentManager.beginTransaction().hide(curFragment).add(containerResId, newFragment)
                    .addToBackStack(null).commit();
        }
        return curFragment;
    }
}
