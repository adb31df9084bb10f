/*
 * Lets the user pick a card to send and attach an optional message to it. updateList resets the
 * screen and requests the available cards; onSuccess records the permission flag and the stage
 * date, fills the CoverFlow and shows the first card. Each selection runs updateCardInfo, which
 * sets mCurrentCard and mEnableNextStep and redraws the next button and whichever of the two tabs
 * is open. Message entry is delegated to the host through the listener, which reports the result
 * back via setLeaveWords or setLeaveVoice. getCardInfo then reads the chosen card and the message
 * back out of the views' visibility state.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.TextViewUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.PlayVoiceFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.adapter.GrantCardAdapter;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGrantCardList;
import com.prividor.edu.plat.markevalcard.view.CoverFlow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择要发送的卡片
 */
public class GrantCardFragment extends HttpResultStatusFragment<GrantCardFragment.OnFragmentInteractionListener> implements View.OnClickListener {

    /**
     * Implemented by the host. The two input callbacks receive null or 0 when a new message is
     * started, and the current text or voice when an existing one is edited.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onNextStepButtonClick(Fragment from, HttpGrantCardList.GrantCard card);
        void onInputWordsButtonClick(Fragment from, String word);
        void onInputVoiceButtonClick(Fragment from, String voice, int seconds);
    }

    /**
     * Plain result built by getCardInfo; words is set only for leaveType 1, and voice and seconds
     * only for leaveType 2.
     */
    public static class GrantCardInfo {
        public long cardId;
        public int leaveType; //0=无,1=文字,2=语音
        public String words;
        public String voice;
        public int seconds;
    }

    private GrantCardAdapter mAdapter;

    /**
     * Resolved once in onCreate. Black marks the selected tab's text, green marks the unselected
     * tab and the enabled next button, and gray marks the disabled button.
     */
    private int mBlackButtonColor;
    private int mGrayButtonColor;
    private int mGreenButtonColor;

    private TextView mCardNameTextView;
    private Button mCardInfoButton;
    private Button mCardWordsButton;

    private ViewGroup mCardInfoLayout;
    private TextView mCardNumTextView;
    private TextView mCardDescTextView;

    private ViewGroup mCardWordsLayout;
    private ViewGroup mInputEnableLayout;
    private TextView mWordsButtonTextView;
    private TextView mVoiceButtonTextView;
    private ViewGroup mInputDisableLayout;

    /**
     * Visible only after setLeaveWords or setLeaveVoice. Its visibility is how getCardInfo and
     * updateCardInfo tell that a message exists, and mWordsTextView's visibility tells text apart
     * from voice.
     */
    private ViewGroup mWordsEditLayout;
    private TextView mWordsTextView;
    private PlayVoiceFragment mPlayVoiceFragment;
    private TextView mEditButtonTextView;
    private Button mNextButton;

    private CoverFlow mCardFlow;

    /**
     * Backs the CoverFlow adapter; a selection position is used directly as an index into this
     * list.
     */
    private List<HttpGrantCardList.GrantCard> mItems = new ArrayList<HttpGrantCardList.GrantCard>(); // 可以发送的卡片
    private boolean mEnableNextStep = false; // 是否允许下一步给学生发卡
    private HttpGrantCardList.GrantCard mCurrentCard = null; // 当前选择的卡片
    private boolean mHasPermission = false; // 当前用户是否有给学生发卡的权限
    private String mStageDate; // 当前阶段的日期

    public GrantCardFragment() {
        super();
    }

    public static GrantCardFragment newInstance() {
        GrantCardFragment fragment = new GrantCardFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShowLoadingDialog = true;

        // The colours are read here, before onCreateView, because resetGrantCardInfo already uses
        // them during the first updateList.
        Resources res = getResources();
        mBlackButtonColor = res.getColor(R.color.list_item_title_color);
        mGrayButtonColor = res.getColor(R.color.deep_bg_title_color);
        mGreenButtonColor = res.getColor(R.color.green_bg_title_color);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_markevalcard_grant_card, container, false);

        initializeComponent(view);
        updateList();

        return view;
    }

    private void initializeComponent(View view) {
        mCardNameTextView = (TextView) view.findViewById(R.id.card_name_text);
        mCardInfoButton = (Button) view.findViewById(R.id.cardinfo_button);
        mCardWordsButton = (Button) view.findViewById(R.id.cardwords_button);

        mCardInfoLayout = (ViewGroup) view.findViewById(R.id.cardinfo_layout);
        mCardNumTextView = (TextView) view.findViewById(R.id.card_num_text);
        mCardDescTextView = (TextView) view.findViewById(R.id.card_desc_text);

        mCardWordsLayout = (ViewGroup) view.findViewById(R.id.cardwords_layout);
        mInputEnableLayout = (ViewGroup) view.findViewById(R.id.input_enable_layout);
        mWordsButtonTextView = (TextView) view.findViewById(R.id.wordsbutton_text);
        mVoiceButtonTextView = (TextView) view.findViewById(R.id.voicebutton_text);
        mInputDisableLayout = (ViewGroup) view.findViewById(R.id.input_disable_layout);

        mWordsEditLayout = (RelativeLayout) view.findViewById(R.id.wordsedit_layout);
        mWordsTextView = (TextView) view.findViewById(R.id.words_text);
        // The voice player is a child fragment, so it is shown and hidden through the
        // child-fragment helpers.
        mPlayVoiceFragment = (PlayVoiceFragment) findChildFragmentById(R.id.voice_fragment);
        mEditButtonTextView = (TextView) view.findViewById(R.id.editbutton_text);
        mNextButton = (Button) view.findViewById(R.id.next_button);

        // Initial state: the info tab is open, no input or message is shown, and the voice player
        // is hidden.
        mCardInfoLayout.setVisibility(View.VISIBLE);
        mCardWordsLayout.setVisibility(View.GONE);
        mInputDisableLayout.setVisibility(View.GONE);
        mInputEnableLayout.setVisibility(View.GONE);
        mWordsEditLayout.setVisibility(View.GONE);
        mWordsTextView.setVisibility(View.GONE);
        hideChildFragment(mPlayVoiceFragment);

        mCardInfoButton.setOnClickListener(this);
        mCardWordsButton.setOnClickListener(this);
        mWordsButtonTextView.setOnClickListener(this);
        mVoiceButtonTextView.setOnClickListener(this);
        mEditButtonTextView.setOnClickListener(this);
        mNextButton.setOnClickListener(this);

        UserInfo userInfo = Configuration.getUserInfo();
        // For user type 5 the title is hidden and the next button is relabelled. The same type
        // also skips the remaining-count and permission checks elsewhere.
        if (5 == userInfo.type) {
            view.findViewById(R.id.title_text).setVisibility(View.GONE);
            mNextButton.setText("确定发卡");
        }

        initCardGallery(view);
    }

    private void initCardGallery(View view) {
        mAdapter = new GrantCardAdapter(getActivity(), mItems);
        mCardFlow = (CoverFlow) view.findViewById(R.id.card_flow);

        mCardFlow.setFadingEdgeLength(0);
        mCardFlow.setSpacing(20);
        mCardFlow.setAdapter(mAdapter);
        // The position indexes mItems directly, so the list must only change together with a
        // notifyDataSetChanged call.
        mCardFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateCardInfo(mItems.get(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        mCardFlow.setSelection(0);
    }
    
    public String getStageDate() {
        return mStageDate;
    }

    /**
     * Requires a selected card, since mCurrentCard is dereferenced. For example, after
     * setLeaveVoice(url, 12) the edit layout is visible and the text view is gone, so the result
     * has leaveType 2, the player's url and 12 seconds. With no message set, leaveType stays 0.
     */
    public GrantCardInfo getCardInfo() {
        GrantCardInfo retval = new GrantCardInfo();
        retval.cardId = mCurrentCard.cardId;
        retval.leaveType = 0;

        // 留言内容不是 NULL
        if (mWordsEditLayout.getVisibility() == View.VISIBLE) {
            // 文字
            if (mWordsTextView.getVisibility() == View.VISIBLE) {
                retval.leaveType = 1;
                retval.words = mWordsTextView.getText().toString();
            }
            // 语音
            else {
                retval.leaveType = 2;
                retval.voice = mPlayVoiceFragment.getVoiceUrl();
                retval.seconds = mPlayVoiceFragment.getSeconds();
            }
        }
        return retval;
    }

    /**
     * Called by the host after text entry. It hides the input buttons and shows the text instead
     * of the voice player, which makes getCardInfo report leaveType 1.
     */
    public void setLeaveWords(String words) {
        mInputEnableLayout.setVisibility(View.GONE);
        mWordsEditLayout.setVisibility(View.VISIBLE);
        mWordsTextView.setVisibility(View.VISIBLE);
        hideChildFragment(mPlayVoiceFragment);
        mWordsTextView.setText(words);
    }

    /**
     * Voice counterpart of setLeaveWords; hiding the text view is what makes getCardInfo choose
     * leaveType 2.
     */
    public void setLeaveVoice(String url, int seconds) {
        mInputEnableLayout.setVisibility(View.GONE);
        mWordsEditLayout.setVisibility(View.VISIBLE);
        mWordsTextView.setVisibility(View.GONE);
        showChildFragment(mPlayVoiceFragment);
        mPlayVoiceFragment.setVoice(url, seconds);
    }

    /**
     * Null means no card: the labels are cleared, the disabled-input layout is shown and the next
     * step is blocked.
     */
    private void updateCardInfo(HttpGrantCardList.GrantCard item) {
        if (mCurrentCard != item) {
            mCurrentCard = item;
        }

        if (item == null) {
            mCardNameTextView.setText("没有卡片");
            mCardNumTextView.setText("");
            mCardDescTextView.setText("");

            mInputDisableLayout.setVisibility(View.VISIBLE);
            mInputEnableLayout.setVisibility(View.GONE);
            mWordsEditLayout.setVisibility(View.GONE);

            mEnableNextStep = false;
        } else {
            mCardNameTextView.setText(item.cardTitle);
            UserInfo userInfo = Configuration.getUserInfo();
            // User type 5 may always continue; other users need a remaining count. For example,
            // leftCount 3 enables the next button and leftCount 0 greys it out.
            if (5 == userInfo.type) {
                mEnableNextStep = true;
            } else {
                mEnableNextStep = item.leftCount.intValue() > 0;
            }
        }

        if (mEnableNextStep) {
            mNextButton.setBackgroundResource(R.drawable.button_green_bg);
            mNextButton.setTextColor(mGreenButtonColor);
        } else {
            mNextButton.setBackgroundResource(R.drawable.button_gray_bg);
            mNextButton.setTextColor(mGrayButtonColor);
        }

        // 显示卡片信息界面
        if (mCardInfoLayout.getVisibility() == View.VISIBLE) {
            // Info tab open: show the counts and the description. For example, sendNum 10 and
            // leftCount 3 give 共10张，剩余3张; user type 5 gets no count text.
            if (item != null) {
                UserInfo userInfo = Configuration.getUserInfo();
                if (5 == userInfo.type) {
                    mCardNumTextView.setText("");
                } else {
                    mCardNumTextView.setText(String.format("共%d张，剩余%d张", item.sendNum, item.leftCount));
                }
                TextViewUtils.setText(mCardDescTextView, item.cardContent);
            }
        } 
        // 不显示卡片信息，不显示留言编辑界面
        else if (mWordsEditLayout.getVisibility() != View.VISIBLE) {
            // Message tab open with no message yet: the input buttons are shown only when the card
            // allows a next step. If a message exists, its layout is left as it is.
            if (mEnableNextStep) {
                mInputDisableLayout.setVisibility(View.GONE);
                mInputEnableLayout.setVisibility(View.VISIBLE);
            } else {
                mInputDisableLayout.setVisibility(View.VISIBLE);
                mInputEnableLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Needs the views and adapter from initializeComponent. It clears the old cards and the
     * selection first, so nothing stale shows while the request is pending.
     */
    public void updateList() {
        resetGrantCardInfo();
        mItems.clear();
        mAdapter.notifyDataSetChanged();

        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        //给服务器请求的参数都放在paramsMap里面
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", String.valueOf(userInfo.id));
        paramsMap.put("userType", String.valueOf(userInfo.type));
        paramsMap.put("schoolId", String.valueOf(schoolInfo.id));
        paramsMap.put("schoolCode", String.valueOf(schoolInfo.code));
        paramsMap.put("termId", String.valueOf(schoolInfo.termId));
        sendRequest(1, "/mark_card/get_available_cards", paramsMap, HttpGrantCardList.class, "v1");
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        String errorText = "获取可发卡片列表失败";
        HttpGrantCardList.CardData cardData = (HttpGrantCardList.CardData) getResultData(result, errorText);
        if (cardData == null) {
            return;
        }
        // Permission is granted only when auth is exactly 1; a missing auth means no permission.
        mHasPermission = (cardData.auth != null && cardData.auth.intValue() == 1);
        mStageDate = cardData.stageDate;
        // An empty stage date only triggers a warning; the cards are still loaded below.
        if (StringUtils.isEmptyOrWhitespace(mStageDate)) {
            showToastMessage("没有可用的发卡阶段");
        }

        // Appends to the list that updateList emptied, then shows the first card explicitly.
        mItems.addAll(cardData.data);
        mAdapter.notifyDataSetChanged();

        if (mItems.size() > 0) {
            updateCardInfo(mItems.get(0));
        }
    }

    /**
     * Returns to the info tab with its tab styling and clears the selection through
     * updateCardInfo(null).
     */
    private void resetGrantCardInfo() {
        mCardInfoLayout.setVisibility(View.VISIBLE);
        mCardWordsLayout.setVisibility(View.GONE);
        mCardInfoButton.setBackgroundResource(R.drawable.tab_sel_bg);
        mCardInfoButton.setTextColor(mBlackButtonColor);
        mCardWordsButton.setBackgroundResource(R.drawable.tab_unsel_bg);
        mCardWordsButton.setTextColor(mGreenButtonColor);
        updateCardInfo(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // The checks run in order: the next step must be allowed and a card chosen, then, for
        // users other than type 5, a remaining count and permission are required. The host gets
        // the card only when all checks pass; a disabled button does nothing.
        case R.id.next_button:
            // 不允许继续操作，什么也不做
            if (!mEnableNextStep) {
                break;
            }

            if (mCurrentCard == null) {
                showToastMessage("请选择一张卡片");
                return;
            }
            UserInfo userInfo = Configuration.getUserInfo();
            if (5 != userInfo.type) {
                if (mCurrentCard.leftCount.intValue() <= 0) {
                    // The stage date from the last reply is filled into the message.
                    showToastMessage(String.format("本阶段%s日剩余发卡人数为0人！", mStageDate));
                    return;
                }
                if (!mHasPermission) {
                    showToastMessage("不具备发卡权限，不能给学生发卡");
                    return;
                }
            }

            mListener.onNextStepButtonClick(this, mCurrentCard);
            break;

        // Edits whichever message is showing and passes its current text or voice, so the host can
        // prefill it.
        case R.id.editbutton_text:
            if (mWordsTextView.getVisibility() == View.VISIBLE) {
                mListener.onInputWordsButtonClick(this, mWordsTextView.getText().toString());
            } else {
                mListener.onInputVoiceButtonClick(this, mPlayVoiceFragment.getVoiceUrl(), mPlayVoiceFragment.getSeconds());
            }
            break;

        // Both tab buttons swap the layouts and the styling, then rerun updateCardInfo so the
        // newly shown tab reflects the current card.
        case R.id.cardinfo_button:
            mCardInfoLayout.setVisibility(View.VISIBLE);
            mCardWordsLayout.setVisibility(View.GONE);
            mCardInfoButton.setBackgroundResource(R.drawable.tab_sel_bg);
            mCardInfoButton.setTextColor(mBlackButtonColor);
            mCardWordsButton.setBackgroundResource(R.drawable.tab_unsel_bg);
            mCardWordsButton.setTextColor(mGreenButtonColor);
            updateCardInfo(mCurrentCard);
            break;

        case R.id.cardwords_button:
            mCardInfoLayout.setVisibility(View.GONE);
            mCardWordsLayout.setVisibility(View.VISIBLE);
            mCardInfoButton.setBackgroundResource(R.drawable.tab_unsel_bg);
            mCardInfoButton.setTextColor(mGreenButtonColor);
            mCardWordsButton.setBackgroundResource(R.drawable.tab_sel_bg);
            mCardWordsButton.setTextColor(mBlackButtonColor);
            updateCardInfo(mCurrentCard);
            break;

        // Starts a new message, with nothing to prefill.
        case R.id.voicebutton_text:
            mListener.onInputVoiceButtonClick(this, null, 0);
            break;

        case R.id.wordsbutton_text:
            mListener.onInputWordsButtonClick(this, null);
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        String chineseName = "标卡，发卡";
        // Page tracking, paired with onPause under the same names.
        StatService.onPageStart(getActivity(), chineseName);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        String chineseName = "标卡，发卡";
        StatService.onPageEnd(getActivity(), chineseName);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
