/*
 * Runs a chat screen opened through a URI. initializeComponent parses the URI into target id,
 * title, push flag, conversation type and a connection flag, and onCreate then adds the chat
 * fragment. Title bar clicks and member clicks push a group member list and then a member detail
 * fragment onto the back stack. onFragmentShown retitles the bar as each fragment appears and
 * records it in mCurrentFragment, which the button handler reads to decide between finishing and
 * popping.
 */
package com.prividor.edu.plat.main.activity.huixin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.fragment.huixin.GroupMemberListFragment;
import com.prividor.edu.plat.main.fragment.huixin.HxConversationFragment;
import com.prividor.edu.plat.main.fragment.huixin.MemberDetailFragment;
import com.prividor.edu.plat.main.model.entity.huixin.DbMember;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

/**
 * 会话Activity。
 */
public class ConversationActivity extends HwActivity implements ButtonTitleBarFragment.OnButtonTitleBarFragmentListener,
        HwStatusFragment.OnFragmentStatusListener, GroupMemberListFragment.OnFragmentInteractionListener {
    public static final String TAG_CHAT = "TAG_CHAT";
    public static final String TAG_GROUP_MEMBERS = "TAG_GROUP_MEMBERS";
    public static final String TAG_MEMBER_DETAIL = "TAG_MEMBER_DETAIL";

    private ButtonTitleBarFragment mTitleFragment;

    /**
     * Handed to the chat fragment and checked first by the tag 1 handler; when false that button
     * simply finishes the screen.
     */
    private boolean mConnected = false;
    private String mTargetId;
    private String mTargetIds;
    private String mTitle;
    private Conversation.ConversationType mConversationType;

    private boolean mPushMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hx_conversation);
        initializeComponent();

        if (savedInstanceState == null) {
            addFragment(HxConversationFragment.newInstance(mTargetId, mConversationType, mConnected), R.id
                    .container, TAG_CHAT);
        }
    }

    private void initializeComponent() {
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);

        Intent intent = getIntent();
        Uri uri = intent.getData();
        // The flag needs all four conditions: a data URI, the rong scheme, a RongIM instance and
        // its client. A missing URI alone makes it false.
        RongIM im = RongIM.getInstance();
        //校验是否已连接融云
        if (uri != null && "rong".equals(uri.getScheme()) && im != null && im.getRongIMClient() != null) {
            this.mConnected = true;
        } else {
            this.mConnected = false;
        }

        // Absent query parameters come back as null; with no URI the three strings keep null and
        // the push flag stays false.
        if (uri != null) {
            mTargetId = uri.getQueryParameter("targetId");
            mTargetIds = uri.getQueryParameter("targetIds");
            mTitle = uri.getQueryParameter("title");
            // Only the exact lower-case string true sets the flag; a missing parameter or any
            // other value gives false.
            mPushMessage = "true".equals(uri.getQueryParameter("push"));
        }

        // Covers both a missing and a blank title, so the bar always shows text.
        if (StringUtils.isEmptyOrWhitespace(mTitle)) {
            mTitle = "会话";
        }
        if (uri != null) {
            // Upper-casing with the root locale makes the enum match independent of device
            // language, so a path ending in /group maps to GROUP. valueOf throws if the segment
            // names no constant, and without a URI the type stays null.
            String conversationType = uri.getLastPathSegment().toUpperCase(Locale.ROOT);
            mConversationType = Conversation.ConversationType.valueOf(conversationType);
        }

        mTitleFragment.visibleLeftButton(true);
        mTitleFragment.setLeftImageResource(R.drawable.bar_back);
    }

    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
        // Tag 1 finishes from the chat fragment and pops one level from anything above it. Tag 2
        // only acts while the chat fragment is current, so the member list is never pushed over
        // itself.
        switch (tag) {
            case 1: {
                if (!mConnected) {
                    finish();
                    break;
                }

                if (mCurrentFragment instanceof HxConversationFragment) {
                    finish();
                    KeyboardUtils.closeKeyboard(this);
                } else {
                    popBackStackAndCloseKeyboard();
                }
                break;
            }
            case 2: {
                if (mCurrentFragment instanceof HxConversationFragment) {
                    KeyboardUtils.closeKeyboard(this);
                    addToBackStack(GroupMemberListFragment.newInstance(mTargetId), TAG_CHAT, TAG_GROUP_MEMBERS, R.id
                            .container);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFragmentShown(HwFragment fragment) {
        // Repeat reports of the fragment already recorded skip the title setup. mCurrentFragment
        // is assigned last, so this comparison sees the previously shown fragment.
        if (fragment == mCurrentFragment) {
            return;
        }

        if (fragment instanceof HxConversationFragment) {
            mTitleFragment.setTitle(mTitle);
            // The member list button appears only for group conversations; every other type hides
            // it.
            if (mConversationType == Conversation.ConversationType.GROUP) {
                mTitleFragment.visibleRightButton(true);
                mTitleFragment.setRightText("联系人");
            } else {
                mTitleFragment.visibleRightButton(false);
            }
        } else if (fragment instanceof GroupMemberListFragment) {
            mTitleFragment.setTitle(mTitle);
            mTitleFragment.visibleRightButton(false);
        } else if (fragment instanceof MemberDetailFragment) {
            // The right button is left as the member list set it, which was hidden.
            mTitleFragment.setTitle("详细信息");
        }
        mCurrentFragment = fragment;
    }

    @Override
    public void onClickMemberItem(DbMember member) {
        // The member list tag is passed as the entry this detail fragment returns to.
        addToBackStack(MemberDetailFragment.newInstance(member, MemberDetailFragment.FROM_GROUPMEMBER_LIST),
                TAG_GROUP_MEMBERS, TAG_MEMBER_DETAIL, R.id.container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the simple class name, paired with onPageEnd in onPause so each visit
        // is timed.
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
