/*
 * Runs the contacts screen. It starts with the friend list fragment and pushes group list, member
 * detail and settings fragments over it, each tagged with TAG_MEMBER_LIST as the entry to return
 * to. onFragmentShown adapts the title bar to each fragment and keeps mCurrentFragment current;
 * updateUnreadCount reads it so the count refreshes only while the friend list shows.
 * Conversations open through RongCloudHelper rather than as fragments here, and back needs a
 * second press within two seconds to finish.
 */
package com.prividor.edu.plat.main.activity.huixin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.fragment.huixin.FriendListFragment;
import com.prividor.edu.plat.main.fragment.huixin.GroupListFragment;
import com.prividor.edu.plat.main.fragment.huixin.HxSettingFragment;
import com.prividor.edu.plat.main.fragment.huixin.MemberDetailFragment;
import com.prividor.edu.plat.main.model.entity.huixin.DbGroup;
import com.prividor.edu.plat.main.model.entity.huixin.DbMember;
import com.prividor.edu.plat.main.model.manager.huixin.RongCloudHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 通讯录。
 */
public class FriendListActivity extends HwActivity implements ButtonTitleBarFragment.OnButtonTitleBarFragmentListener,
        FriendListFragment.OnFragmentInteractionListener, GroupListFragment.OnFragmentInteractionListener,
        HwStatusFragment.OnFragmentStatusListener {
    public static final String TAG_MEMBER_LIST = "TAG_MEMBER_LIST";
    public static final String TAG_MEMBER_DETAIL = "TAG_MEMBER_DETAIL";
    public static final String TAG_SETTING = "TAG_SETTING";
    public static final String TAG_GROUP_LIST = "TAG_GROUP_LIST";

    private ButtonTitleBarFragment mTitleFragment;

    /**
     * No extras are passed; the fragments load everything they show.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FriendListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hx_friend_list);

        initializeComponent();

        if (savedInstanceState == null) {
            addFragment(FriendListFragment.newInstance(), R.id.container, TAG_MEMBER_LIST);
        }
    }

    private void initializeComponent() {
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
    }

    /**
     * Does nothing before any fragment has been shown, or while another fragment sits on top,
     * because only the friend list shows a count.
     */
    public void updateUnreadCount() {
        if (mCurrentFragment == null) {
            return;
        }

        if (mCurrentFragment instanceof FriendListFragment) {
            FriendListFragment fragment = (FriendListFragment) mCurrentFragment;
            fragment.updateUnreadCount();
        }
    }

    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
        // Tag 1 pops one fragment, and tag 2 pushes settings above the friend list entry.
        switch (tag) {
            case 1: {
                popBackStackAndCloseKeyboard();
                break;
            }
            case 2: {
                addToBackStack(HxSettingFragment.newInstance(), TAG_MEMBER_LIST, TAG_SETTING, R.id.container);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFragmentShown(HwFragment fragment) {
        // When the friend list is reported again, for example on return from a pushed fragment,
        // the unread count is read again from RongCloudHelper without redoing the title setup.
        if (fragment == mCurrentFragment) {
            if (fragment instanceof FriendListFragment) {
                int unReadCount = RongCloudHelper.getInstance().getUnreadCount();
                ((FriendListFragment) fragment).setUnreadCount(unReadCount);
            }
            return;
        }

        // The friend list gets a right text button. The three pushed fragments get a back button
        // through setLeftBack and their own titles.
        if (fragment instanceof FriendListFragment) {
            mTitleFragment.visibleButton(false, true);
            mTitleFragment.setTitle("慧信");
            mTitleFragment.setRightText("设置");
        } else if (fragment instanceof GroupListFragment) {
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("我的群");
            mTitleFragment.setLeftBack();
        } else if (fragment instanceof MemberDetailFragment) {
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("详细资料");
            mTitleFragment.setLeftBack();
        } else if (fragment instanceof HxSettingFragment) {
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("设置");
            mTitleFragment.setLeftBack();
        }
        // Assigned after the setup so the early-return check above compares against the previously
        // shown fragment.
        mCurrentFragment = fragment;
    }

    @Override
    public void onClickConversationList() {
        // The conversation list is launched through the helper rather than pushed as a fragment
        // here.
        RongCloudHelper.getInstance().startConversationList(this);
    }

    @Override
    public void onClickGroupList() {
        addToBackStack(GroupListFragment.newInstance(), TAG_MEMBER_LIST, TAG_GROUP_LIST, R.id.container);
    }

    @Override
    public void onClickMemberItem(DbMember member) {
        addToBackStack(MemberDetailFragment.newInstance(member, MemberDetailFragment.FROM_FRIEND_LIST),
                TAG_MEMBER_LIST, TAG_MEMBER_DETAIL, R.id.container);
    }

    @Override
    public void onClickGroupItem(DbGroup group) {
        RongCloudHelper helper = RongCloudHelper.getInstance();
        // The group id is turned into a string for the helper, so group.id must be non-null.
        helper.startGroupChat(this, group.id.toString(), group.name);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);

    }

    //再按一次退出程序
    private long waitTime = 2000;
    /**
     * Time in milliseconds of the last press that showed the toast. It starts at 0, so the first
     * press always shows it.
     */
    private long touchTime = 0;

    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: a press at t=10000 shows the toast and stores 10000. A press at 11500 is 1500
        // ms later, under the 2000 ms window, so it finishes the activity; a press at 12500 would
        // show the toast again and restart the window. super is never called, so back never pops a
        // fragment here.
        if ((currentTime - touchTime) >= waitTime) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            touchTime = currentTime;
        } else {
            finish();
        }
    }
}
