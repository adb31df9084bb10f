/*
 * Shows one granted card in detail: its image, title, send date, who granted it, description, and
 * attached words as either text or a playable voice clip. Built with a grant id, the fragment
 * draws a placeholder once its view exists, requests the detail from /mark_card/card_detail, and
 * redraws when onSuccess delivers a card. Two buttons act as tabs switching between the info and
 * words panels. Page start and end are reported to Baidu and Umeng analytics in onResume and
 * onPause.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.net.HttpUtils;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.TextViewUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.PlayVoiceFragment;
import com.prividor.edu.core.work.image.CallbackImageLoader;
import com.prividor.edu.core.work.view.RoundImageView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpCardDetail;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class CardDetailFragment extends HttpResultStatusFragment<HwStatusFragment.OnFragmentStatusListener> implements View.OnClickListener {

	private RoundImageView mCardImageView = null;
	private TextView mCardNameTextView = null;
	private Button mCardInfoButton = null;
	private Button mCardWordsButton = null;

	private ViewGroup mCardInfoLayout = null;
	private TextView mDateTextView = null;
	private TextView mPersonTextView = null;
	private TextView mDescTextView = null;

	private ViewGroup mCardWordsLayout = null;
	private TextView mWordsTextView = null;
	private PlayVoiceFragment mPlayVoiceFragment = null;

	private CallbackImageLoader mImageLoader = null;

	/**
	 * Sent as sgcId in the detail request. It is set only through newInstance and otherwise stays
	 * 0.
	 */
	private long mGrantId = 0;
	private HttpCardDetail.CardDetail mCard = null;

	private int mBlackButtonColor = 0;
	private int mGreenButtonColor = 0;

	public static CardDetailFragment newInstance(long grantId) {
		CardDetailFragment cardDetailFragment = new CardDetailFragment();
		cardDetailFragment.mGrantId = grantId;
		return cardDetailFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mShowLoadingDialog = true;

		// The same default drawable is set directly in updateCardInfo when there is no card, so
		// loading and empty states look alike.
		mImageLoader = CallbackImageLoader.newInstance(R.mipmap.markevalcard_defaut_card);
		Resources res = getResources();
		mBlackButtonColor = res.getColor(R.color.list_item_title_color);
		mGreenButtonColor = res.getColor(R.color.green_bg_title_color);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The three steps after inflation must run in this order. Views are looked up first
		// because updateCardInfo writes to them, and the placeholder is drawn before the request
		// so the screen is filled while the request is pending.
		View root = inflater.inflate(R.layout.fragment_markevalcard_card_detail, container, false);

		// 初始化组件
		initializeComponent(root);

		// 更新卡片信息
		updateCardInfo();

		// 请求卡片信息
		requestCardInfo();

		return root;
	}

	// 初始化组件
	private void initializeComponent(final View root) {
		mCardImageView = (RoundImageView) root.findViewById(R.id.card_image);
		mCardNameTextView = (TextView) root.findViewById(R.id.card_name_text);
		mCardInfoButton = (Button) root.findViewById(R.id.cardinfo_button);
		mCardWordsButton = (Button) root.findViewById(R.id.cardwords_button);

		mCardInfoLayout = (ViewGroup) root.findViewById(R.id.cardinfo_layout);
		mDateTextView = (TextView) root.findViewById(R.id.date_text);
		mPersonTextView = (TextView) root.findViewById(R.id.person_text);
		mDescTextView = (TextView) root.findViewById(R.id.desc_text);

		mCardWordsLayout = (ViewGroup) root.findViewById(R.id.cardwords_layout);
		mWordsTextView = (TextView) root.findViewById(R.id.words_text);
		// The voice player is a child fragment found by id and stays hidden until a card with
		// usable audio arrives.
		mPlayVoiceFragment = (PlayVoiceFragment) this.findChildFragmentById(R.id.voice_fragment);

		// The view starts on the info panel with the words text hidden. Button backgrounds and
		// colours are changed only in onClick.
		mCardInfoLayout.setVisibility(View.VISIBLE);
		mCardWordsLayout.setVisibility(View.GONE);
		mWordsTextView.setVisibility(View.GONE);
		this.hideChildFragment(mPlayVoiceFragment);

		mCardInfoButton.setOnClickListener(this);
		mCardWordsButton.setOnClickListener(this);
	}

	// 更新卡片信息
	private void updateCardInfo() {
		// Called once with no card to draw the placeholder, and again after each successful
		// response. Each text field is written in both branches so no stale value remains.
		if (mCard == null) {
			mCardImageView.setImageResource(R.mipmap.markevalcard_defaut_card);

			mCardNameTextView.setText("没有卡片");
			mDateTextView.setText("");
			mPersonTextView.setText("");
			mDescTextView.setText("");
			mWordsTextView.setText("");
			this.hideChildFragment(mPlayVoiceFragment);
		} else {
			mImageLoader.displayImage(mCard.picPath, mCardImageView);

			mCardNameTextView.setText(mCard.cardTitle);
			TextViewUtils.setText(mDateTextView, DateTimeUtils.dateTimeToDateHourMinute(mCard.sendDate));
			TextViewUtils.setText(mPersonTextView, mCard.getSgcTypeText());
			TextViewUtils.setText(mDescTextView, mCard.cardContent);

			// jyType picks the words format: "text" shows the words, "audio" shows the voice
			// player, and anything else hides both.
			String jyType = mCard.jyType;
			if ("text".equals(jyType)) {
				mWordsTextView.setVisibility(View.VISIBLE);
				TextViewUtils.setText(mWordsTextView, mCard.words);
				this.hideChildFragment(mPlayVoiceFragment);
			} else if ("audio".equals(jyType)) {
				mWordsTextView.setVisibility(View.GONE);
				// jyTime is a boxed value, so the null check guards against unboxing. A missing
				// clip length, or one of zero or less, hides the player instead of loading it.
				if (mCard.jyTime != null && mCard.jyTime > 0) {
					this.showChildFragment(mPlayVoiceFragment);
					mPlayVoiceFragment.setVoice(mCard.audio, mCard.jyTime);
				} else {
					this.hideChildFragment(mPlayVoiceFragment);
				}
			} else {
				mWordsTextView.setVisibility(View.GONE);
				this.hideChildFragment(mPlayVoiceFragment);
			}
		}
	}

	@Override
	public void onClick(final View v) {
		int id = v.getId();
		// Each tab shows its own panel and swaps backgrounds and text colours on both buttons. The
		// selected tab becomes black on the selected background and the other becomes green.
		switch (id) {
		case R.id.cardinfo_button:
			mCardInfoLayout.setVisibility(View.VISIBLE);
			mCardWordsLayout.setVisibility(View.GONE);
			mCardInfoButton.setBackgroundResource(R.drawable.tab_sel_bg);
			mCardInfoButton.setTextColor(mBlackButtonColor);
			mCardWordsButton.setBackgroundResource(R.drawable.tab_unsel_bg);
			mCardWordsButton.setTextColor(mGreenButtonColor);
			break;
		case R.id.cardwords_button:
			mCardInfoLayout.setVisibility(View.GONE);
			mCardWordsLayout.setVisibility(View.VISIBLE);
			mCardInfoButton.setBackgroundResource(R.drawable.tab_unsel_bg);
			mCardInfoButton.setTextColor(mGreenButtonColor);
			mCardWordsButton.setBackgroundResource(R.drawable.tab_sel_bg);
			mCardWordsButton.setTextColor(mBlackButtonColor);
			break;
		default:
			break;
		}
	}

	// 请求卡片信息
	private void requestCardInfo() {
		// Identifies the user and school from the global configuration plus the grant id. The
		// request carries tag 1 and expects an HttpCardDetail result.
		UserInfo userInfo = Configuration.getUserInfo();
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(userInfo.id));
		params.put("userType", String.valueOf(userInfo.type));
		params.put("schoolId", String.valueOf(schoolInfo.id));
		params.put("schoolCode", String.valueOf(schoolInfo.code));
		params.put("sgcId", String.valueOf(mGrantId));
		sendRequest(1, "/mark_card/card_detail", params, HttpCardDetail.class, "v1");
	}

	// 获取卡片详情成功回调
	@Override
	public void onSuccess(Object tag, HttpResult result) {
		// getResultData is passed a failure message and yields the card or null. On null the
		// current display is left unchanged.
		HttpCardDetail.CardDetail card = (HttpCardDetail.CardDetail) getResultData(result, "获取卡片详细信息失败");
		if (card != null) {
			// The audio URL is decoded before the card is stored, so the voice player receives the
			// decoded form.
			card.audio = HttpUtils.decodeUrl(card.audio);
			mCard = card;
			updateCardInfo();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page name strings here and in onPause must match so that each start pairs with its
		// end.
		StatService.onPageStart(getActivity(), "标卡，个人得卡详情 - 卡片详情");
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "标卡，个人得卡详情 - 卡片详情");
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
