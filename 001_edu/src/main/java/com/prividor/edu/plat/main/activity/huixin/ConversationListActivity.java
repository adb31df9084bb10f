/*
 * Hosts the conversation list fragment under a title bar. onFragmentShown configures the bar when
 * the list appears and records mCurrentFragment. The title button handler reads that field to
 * choose between finishing the activity and popping a fragment.
 */
package com.prividor.edu.plat.main.activity.huixin;

import android.os.Bundle;

import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.fragment.huixin.HxConversationListFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 会话列表
 */
public class ConversationListActivity extends HwActivity implements ButtonTitleBarFragment
        .OnButtonTitleBarFragmentListener, HwStatusFragment.OnFragmentStatusListener {
    public static final String TAG_CONVERSATION_LIST = "TAG_CONVERSATION_LIST";

    private ButtonTitleBarFragment mTitleFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hx_conversation_list);

        initializeComponent();

        // After recreation the fragment manager already holds the list fragment, so it is added
        // only on first creation.
        if (savedInstanceState == null) {
            addFragment(HxConversationListFragment.newInstance(), R.id.container, TAG_CONVERSATION_LIST);
        }
    }

    private void initializeComponent() {
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
    }

    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
        switch (tag) {
            case 1: {

                // The root list has nothing beneath it to pop, so the activity finishes; any
                // fragment above it is popped instead, with the keyboard closed.
                if (mCurrentFragment instanceof HxConversationListFragment) {
                    finish();
                    KeyboardUtils.closeKeyboard(this);
                } else {
                    popBackStackAndCloseKeyboard();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFragmentShown(HwFragment fragment) {
        // Returning early when the same fragment is reported again keeps the title from being
        // reset on every report.
        if (fragment == mCurrentFragment) {
            return;
        }

        // Only the list fragment configures the bar; other fragment types just become
        // mCurrentFragment.
        if (fragment instanceof HxConversationListFragment) {
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("我的会话");
            mTitleFragment.setLeftImageResource(R.drawable.bar_back);
        }
        mCurrentFragment = fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the simple class name, matched by onPageEnd in onPause.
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
