/*
 * Hosts every evaluation-card screen as fragments swapped in one container, and picks the first
 * screen from the launch parameters and the user type in enterSystem. Fragments report clicks
 * through their listener interfaces; each handler pushes the next screen with the inherited
 * addToBackStack, naming the screen it came from. onFragmentShown keeps the shared title bar in
 * step with the visible screen and records the screen that picker results go back to. Grant
 * actions build a parameter map and call sendRequest; onSuccess then pops the student picker and
 * opens a history list. The mCardInfoChanged flag carries "a card was granted" from onSuccess or
 * onCardInfoChanged until a grant screen is shown again.
 */
package com.prividor.edu.plat.markevalcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.MenuAdapter;
import com.prividor.edu.core.work.app.ActivityHelper;
import com.prividor.edu.core.work.bean.AppParams;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.bean.HttpStudentImageList;
import com.prividor.edu.core.work.bean.TermWeek;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.core.work.fragment.SelectStatusTextFragment;
import com.prividor.edu.core.work.fragment.SelectTermFragment;
import com.prividor.edu.core.work.fragment.SelectWeekFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.core.work.window.ListViewPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.BaseBean;
import com.prividor.edu.plat.baseutil.NetTools;
import com.prividor.edu.plat.main.model.entity.common.FileBean;
import com.prividor.edu.plat.markevalcard.fragment.CardDetailFragment;
import com.prividor.edu.plat.markevalcard.fragment.CardGrantDetailFragment;
import com.prividor.edu.plat.markevalcard.fragment.GrantCardFragment;
import com.prividor.edu.plat.markevalcard.fragment.GrantCardVoiceFragment;
import com.prividor.edu.plat.markevalcard.fragment.GrantCardWordsFragment;
import com.prividor.edu.plat.markevalcard.fragment.GrantedCardQueryFragment;
import com.prividor.edu.plat.markevalcard.fragment.GroupLeaderGrantCardFragment;
import com.prividor.edu.plat.markevalcard.fragment.GroupLeaderGrantedCardListFragment;
import com.prividor.edu.plat.markevalcard.fragment.GroupMemberCardsFragment;
import com.prividor.edu.plat.markevalcard.fragment.GroupResultListFragment;
import com.prividor.edu.plat.markevalcard.fragment.InputerGrantCardFragment;
import com.prividor.edu.plat.markevalcard.fragment.InputerGrantedCardListFragment;
import com.prividor.edu.plat.markevalcard.fragment.MyGroupLevelListFragment;
import com.prividor.edu.plat.markevalcard.fragment.SelectGrantStudentsFragment;
import com.prividor.edu.plat.markevalcard.fragment.SelectStageFragment;
import com.prividor.edu.plat.markevalcard.fragment.SelectTeacherFragment;
import com.prividor.edu.plat.markevalcard.fragment.StudentDayCardListFragment;
import com.prividor.edu.plat.markevalcard.fragment.StudentMonthCardListFragment;
import com.prividor.edu.plat.markevalcard.fragment.StudentTermCardQueryFragment;
import com.prividor.edu.plat.markevalcard.fragment.StudentTermMonthCardFragment;
import com.prividor.edu.plat.markevalcard.fragment.StudentTermTodayCardFragment;
import com.prividor.edu.plat.markevalcard.fragment.StudentWeekCardListFragment;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGrantCardList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGrantedCardList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGroupList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStageAndTeacherAndCardList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStudentList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStudentWeekCardList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpTermCardStudentList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpWeekGroupLevelList;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each implemented listener interface is a fragment's way to hand clicks back here, so a new
 * fragment that calls its host needs its interface added to this list.
 */
public class MainActivity extends HttpResultActivity implements
		ButtonTitleBarFragment.OnButtonTitleBarFragmentListener,
		GrantCardFragment.OnFragmentInteractionListener,
		GrantCardWordsFragment.OnFragmentInteractionListener,
		GrantCardVoiceFragment.OnFragmentInteractionListener,
		SelectGrantStudentsFragment.OnFragmentInteractionListener,
		SelectClassesFragment.OnFragmentInteractionListener,
		GrantedCardQueryFragment.OnFragmentInteractionListener,
		SelectTermFragment.OnFragmentInteractionListener,
		CardGrantDetailFragment.OnFragmentInteractionListener,
		GroupResultListFragment.OnFragmentInteractionListener,
		SelectWeekFragment.OnFragmentInteractionListener,
		GroupMemberCardsFragment.OnFragmentInteractionListener,
		StudentWeekCardListFragment.OnFragmentInteractionListener,
		StudentTermCardQueryFragment.OnFragmentInteractionListener,
		StudentTermMonthCardFragment.OnFragmentInteractionListener,
		StudentMonthCardListFragment.OnFragmentInteractionListener,
		StudentTermTodayCardFragment.OnFragmentInteractionListener,
		StudentDayCardListFragment.OnFragmentInteractionListener,
		MyGroupLevelListFragment.OnFragmentInteractionListener,
		InputerGrantCardFragment.OnFragmentInteractionListener,
		SelectStatusTextFragment.OnFragmentInteractionListener,
		InputerGrantedCardListFragment.OnFragmentInteractionListener,
		GroupLeaderGrantCardFragment.OnFragmentInteractionListener,
		GroupLeaderGrantedCardListFragment.OnFragmentInteractionListener {

	/**
	 * Fragment tags, used to look fragments up and passed to addToBackStack to name both the new
	 * screen and the screen underneath it; changing one value changes every lookup that uses the
	 * constant.
	 */
	public static final String TAG_GRANT_CARD = "TAG_GRANT_CARD";
	public static final String TAG_GRANTED_CARD_QUERY = "TAG_GRANTED_CARD_QUERY";
	public static final String TAG_GROUP_LEVEL_LIST = "TAG_GROUP_LEVEL_LIST";
	public static final String TAG_MY_GROUP_LEVEL_LIST = "TAG_MY_GROUP_LEVEL_LIST";
	public static final String TAG_GRANT_CARD_VOICE = "TAG_GRANT_CARD_VOICE";
	public static final String TAG_GRANT_CARD_WORDS = "TAG_GRANT_CARD_WORDS";
	public static final String TAG_SELECT_GRANT_STUDENTS = "TAG_SELECT_GRANT_STUDENTS";
	public static final String TAG_SELECT_CLASS = "TAG_SELECT_CLASS";
	public static final String TAG_SELECT_TERM = "TAG_SELECT_TERM";
	public static final String TAG_CARD_DETAIL = "TAG_CARD_DETAIL";
	public static final String TAG_CARD_GRANT_DETAIL = "TAG_CARD_GRANT_DETAIL";
	public static final String TAG_SELECT_WEEK = "TAG_SELECT_WEEK";
	public static final String TAG_GROUP_CARDS_DETAIL = "TAG_GROUP_CARDS_DETAIL";
	public static final String TAG_WEEK_CARD_LIST = "TAG_WEEK_CARD_LIST";
	public static final String TAG_TERM_CARD_QUERY = "TAG_TERM_CARD_QUERY";
	public static final String TAG_TERM_MONTH_CARD = "TAG_TERM_MONTH_CARD";
	public static final String TAG_MONTH_CARD_LIST = "TAG_MONTH_CARD_LIST";
	public static final String TAG_DAY_CARD_LIST = "TAG_DAY_CARD_LIST";
	public static final String TAG_TERM_TODAY_CARD = "TAG_TERM_TODAY_CARD";
	public static final String TAG_SELECT_STAGE = "TAG_SELECT_STAGE";
	public static final String TAG_SELECT_TEACHER = "TAG_SELECT_TEACHER";
	public static final String TAG_INPUTER_GRANT_CARD = "TAG_INPUTER_GRANT_CARD";
	public static final String TAG_INPUTER_GRANTED_CARD = "TAG_INPUTER_GRANTED_CARD";
	public static final String TAG_GROUPLEADER_GRANT_CARD = "TAG_GROUPLEADER_GRANT_CARD";
	public static final String TAG_GROUPLEADER_GRANTED_CARD = "TAG_GROUPLEADER_GRANTED_CARD";

	/**
	 * Compared with mAppParams.action at launch and on back: when equal, the activity opens
	 * straight on one card's detail and back finishes instead of popping.
	 */
	public static final int ACTION_CARD_DETAIL = 1;

	/**
	 * Shared title bar from the layout, bound in initializeComponent; its title, back arrow and
	 * right-hand button are rewritten by onFragmentShown for each screen.
	 */
	private ButtonTitleBarFragment mTitleFragment;
	/**
	 * The screen that results from the class, term, week, stage and teacher pickers are written
	 * into. Picker fragments never reassign it, so while a picker is on top it still points at the
	 * screen that opened the picker.
	 */
	private Fragment mFunctionFragment;
	/**
	 * Filled from the launch intent by ActivityHelper.getAppParams in enterSystem; action and
	 * params drive the card-detail launch, and from (2 or 3) picks the inputer or group-leader
	 * flow for students.
	 */
	private AppParams mAppParams = new AppParams();
	/**
	 * Built only for user types 3 and 5 by initPopupWindow and opened from the right title button
	 * while the grant screen is current.
	 */
	private ListViewPopupWindow mPopupWindow;
	private MenuAdapter mMenuAdapter;
	/**
	 * Menu labels for the popup; the click handler dispatches on these same strings, so a label
	 * must match in both places.
	 */
	private List<String> mMenuItems = new ArrayList<String>();
	/**
	 * Set after a successful grant or when a fragment calls onCardInfoChanged, and cleared by the
	 * first grant, inputer or group-leader screen shown afterwards, which reloads its list.
	 */
	private boolean mCardInfoChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_markevalcard_main);

		// All startup work, including the restore case, goes through enterSystem once the layout
		// (and so the title fragment) exists.
		enterSystem(savedInstanceState);
	}

	/**
	 * 与界面组件绑定
	 */
	private void initializeComponent() {
		// Has to run after setContentView, because the title bar fragment is declared in the
		// inflated layout.
		mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
	}

	/**
	 * 根据启动参数和用户类型进入对应的首页
	 */
	private void enterSystem(Bundle savedInstanceState) {

		HttpCommon.addFuncStat(this, 6);

		initializeComponent();

		ActivityHelper.getAppParams(this, mAppParams);

		// A null bundle means a fresh start: settings are reset and the first fragment is added.
		// On a restore the fragments already exist, so only the popup, which is not saved, is
		// rebuilt.
		if (savedInstanceState == null) {
			// Reset before getUserInfo is read below, so the type switch sees the values loaded
			// after the reset.
			Configuration.resetAll();
			if (mAppParams.action == ACTION_CARD_DETAIL) {
				// The launch params string holds the card id; 0L is the fallback passed for text
				// that does not parse.
				long sgcId = StringUtils.stringToLong(mAppParams.params, 0L);
				addFragment(CardDetailFragment.newInstance(sgcId),
						R.id.container, TAG_CARD_DETAIL);

			} else {
				UserInfo userInfo = Configuration.getUserInfo();
				// Types outside 3, 4 and 5 match no case, so no first fragment is added and the
				// container stays empty.
				switch (userInfo.type) {
				case 3:
				case 5: {// 教师或家长
					// The popup is built before the grant screen is added so the menu button works
					// once that screen is shown.
					initPopupWindow();
					addFragment(GrantCardFragment.newInstance(), R.id.container,
							TAG_GRANT_CARD);
				}
					break;
				case 4: // 学生
				{
					// from is only checked for students; teachers and parents always start on the
					// grant screen.
					if (mAppParams.from == 2) {// 输机入卡员
						addFragment(InputerGrantCardFragment.newInstance(),
								R.id.container, TAG_INPUTER_GRANT_CARD);

					} else if (mAppParams.from == 3) {// 小组长入卡
						addFragment(GroupLeaderGrantCardFragment.newInstance(),
								R.id.container, TAG_GROUPLEADER_GRANT_CARD);
					} else {
						addFragment(StudentTermTodayCardFragment.newInstance(),
								R.id.container,
								TAG_TERM_TODAY_CARD);
					}
				}
					break;
				}
			}
		} else {
			initPopupWindow();
		}
	}

	/**
	 * Sizes the popup and fills the menu by user type. Each row is 54 dp, so three teacher rows
	 * give 3 × 54 = 162 dp and two parent rows give 2 × 54 = 108 dp; the width is fixed at 150 dp.
	 */
	private void initPopupWindow() {
		float density = ScreenUtils.getDensity(this);
		int popWidth = ScreenUtils.dpToPx(density, 150);
		int popHeight = 0;

		UserInfo userInfo = Configuration.getUserInfo();

		// Cleared first so that calling this again (for example after a restore) does not add the
		// labels twice.
		mMenuItems.clear();

		switch (userInfo.type) {
		case 3: {
			popHeight = ScreenUtils.dpToPx(density, 162);
			mMenuItems.add("已发卡查询");
			mMenuItems.add("小组评比查看");
			mMenuItems.add("学生得卡查询");
		}
			break;
		case 5: {
			popHeight = ScreenUtils.dpToPx(density, 108);
			mMenuItems.add("已发卡查询");
			mMenuItems.add("学生得卡查询");
		}
			break;
		default:
			// Any other user type gets no menu; mPopupWindow and mMenuAdapter stay as they were.
			return;
		}

		mMenuAdapter = new MenuAdapter(MainActivity.this, mMenuItems);

		mPopupWindow = ListViewPopupWindow.newInstance(this,
				R.layout.pop_win_menu, popWidth, popHeight, false,
				mMenuAdapter, new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The clicked row is matched by its label text, not by position, so the
						// teacher and parent lists can differ in length and order.
						String item = mMenuItems.get(position);
						if ("已发卡查询".equals(item)) {
							// Every menu entry is pushed over TAG_GRANT_CARD, since the menu is
							// only opened while the grant screen is current.
							addToBackStack(
									GrantedCardQueryFragment.newInstance(),
									TAG_GRANT_CARD, TAG_GRANTED_CARD_QUERY,
									R.id.container);
						} else if ("小组评比查看".equals(item)) {
							addToBackStack(
									GroupResultListFragment.newInstance(),
									TAG_GRANT_CARD, TAG_GROUP_LEVEL_LIST,
									R.id.container);
						} else if ("学生得卡查询".equals(item)) {
							UserInfo userInfo = Configuration.getUserInfo();
							// Teachers get the class-wide term query; parents go straight to the
							// term/today view for their own child.
							if (userInfo.type == 3) {
								addToBackStack(
										StudentTermCardQueryFragment
												.newInstance(), TAG_GRANT_CARD,
										TAG_TERM_CARD_QUERY, R.id.container);
							} else { // 家长
								addToBackStack(
										StudentTermTodayCardFragment
												.newInstance(), TAG_GRANT_CARD,
										TAG_TERM_TODAY_CARD, R.id.container);
							}
						}

						// The popup is dismissed after any row, including one whose label matches
						// no branch.
						mPopupWindow.dismiss();
					}
				});

		mMenuAdapter.notifyDataSetChanged();
	}

	/**
	 * Leaves the words or voice screen (curTag) and goes back to the screen under it. If curTag is
	 * the top back-stack entry, popping once removes it; a second pop follows when the other
	 * message screen (prevTag) exists but is no longer added, so its leftover entry is cleared
	 * too. Otherwise curTag was shown with hide/show by addWordsOrVoiceFragment and has no entry
	 * of its own, so it is removed and prevTag is shown directly.
	 */
	private void popWordsOrVoiceFragment(String curTag, String prevTag) {
		FragmentManager fm = getSupportFragmentManager();
		Fragment prevFragment = fm.findFragmentByTag(prevTag);
		int idx = fm.getBackStackEntryCount() - 1;
		FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(idx);
		if (curTag.equals(entry.getName())) {
			fm.popBackStack();
			if (prevFragment != null && !prevFragment.isAdded()) {
				fm.popBackStack();
			}
		} else {
			fm.beginTransaction().remove(mCurrentFragment).show(prevFragment)
					.commit();
		}
	}

	/**
	 * Switches between the words and voice screens. The first visit creates the target with empty
	 * content and pushes it over the current screen; later visits just hide the current screen and
	 * show the existing one, adding no back-stack entry, which is the case popWordsOrVoiceFragment
	 * handles in its else branch.
	 */
	private void addWordsOrVoiceFragment(String tag) {
		Fragment fragment = findFragmentByTag(tag);
		if (fragment == null) {
			if (TAG_GRANT_CARD_VOICE.equals(tag)) {
				fragment = GrantCardVoiceFragment.newInstance(null, 0);
			} else {
				fragment = GrantCardWordsFragment.newInstance(null);
			}
			addToBackStack(fragment, mCurrentFragment, tag, R.id.container);
		} else {
			getSupportFragmentManager().beginTransaction().hide(mCurrentFragment)
					.show(fragment).commit();
		}
	}

	@Override
	public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
		// Tag 2 is the right-hand title button (case 2 anchors the popup to getRightImageView);
		// tag 1 handles the back action.
		switch (tag) {
		case 1: {
			// Screens that can be the activity's first screen end the activity on back, since
			// there is nothing under them to pop back to.
			if (mCurrentFragment instanceof GrantCardFragment) {
				finish();
			} else if (mCurrentFragment instanceof GrantCardWordsFragment) {
				popWordsOrVoiceFragment(TAG_GRANT_CARD_WORDS,
						TAG_GRANT_CARD_VOICE);
				// The keyboard is closed after leaving the words screen so it does not stay open
				// over the grant screen.
				KeyboardUtils.closeKeyboard(this);
			} else if (mCurrentFragment instanceof GrantCardVoiceFragment) {
				popWordsOrVoiceFragment(TAG_GRANT_CARD_VOICE,
						TAG_GRANT_CARD_WORDS);
			} else if (mCurrentFragment instanceof StudentTermTodayCardFragment
					&& Configuration.getUserInfo().type == 4) {
				// Only the student's own first screen; a parent opened it from the menu.
				finish();
			} else if (mCurrentFragment instanceof InputerGrantCardFragment) {
				finish();
			} else if (mCurrentFragment instanceof GroupLeaderGrantCardFragment) {
				finish();
			}

			else if (mAppParams.action == ACTION_CARD_DETAIL) {
				// When launched for card detail, back from any other screen ends the activity
				// rather than walking the back stack.
				finish();
			}

			else {
				// Every other screen was pushed with addToBackStack, so one pop returns to the
				// screen that opened it.
				getSupportFragmentManager().popBackStack();
			}
		}
			break;
		case 2: {
			if (mCurrentFragment instanceof GrantCardFragment) {
				// mPopupWindow exists here because enterSystem builds it whenever it adds the
				// grant screen, and on restore.
				mPopupWindow.show(mTitleFragment.getRightImageView(), 0, 0,
						false);
			}

			else if (mCurrentFragment instanceof GrantCardWordsFragment) {
				// The keyboard is closed before switching from typed words to the voice screen.
				KeyboardUtils.closeKeyboard(this);
				addWordsOrVoiceFragment(TAG_GRANT_CARD_VOICE);
			} else if (mCurrentFragment instanceof GrantCardVoiceFragment) {
				addWordsOrVoiceFragment(TAG_GRANT_CARD_WORDS);
			} else if (mCurrentFragment instanceof StudentTermTodayCardFragment) {
				// Each of these root screens pushes its history list and names itself as the
				// screen underneath, so back returns to it.
				addToBackStack(MyGroupLevelListFragment.newInstance(),
						TAG_TERM_TODAY_CARD,
						TAG_MY_GROUP_LEVEL_LIST, R.id.container);
			} else if (mCurrentFragment instanceof InputerGrantCardFragment) {
				addToBackStack(InputerGrantedCardListFragment.newInstance(),
						TAG_INPUTER_GRANT_CARD,
						TAG_INPUTER_GRANTED_CARD, R.id.container);
			} else if (mCurrentFragment instanceof GroupLeaderGrantCardFragment) {
				addToBackStack(
						GroupLeaderGrantedCardListFragment.newInstance(),
						TAG_GROUPLEADER_GRANT_CARD,
						TAG_GROUPLEADER_GRANTED_CARD, R.id.container);
			}
		}
			break;
		}
	}

	@Override
	public void onFragmentShown(HwFragment fragment) {
		// Showing the current screen again changes nothing, so the title bar is not rebuilt and
		// mCardInfoChanged is not consumed.
		if (fragment == mCurrentFragment) {
			return;
		}

		if (fragment instanceof GrantCardFragment) {
			// 发卡
			mFunctionFragment = fragment;

			mTitleFragment.visibleButton(true, false);

			UserInfo userInfo = Configuration.getUserInfo();
			// Same screen for teachers and parents; only the title differs by user type.
			if (userInfo.type == 3) {
				mTitleFragment.setTitle("教师发卡");
			} else {
				mTitleFragment.setTitle("标志性发展评价卡");
			}

			mTitleFragment.setLeftBack();
			mTitleFragment.setRightImageResource(R.drawable.bar_menu);

			// After a grant, coming back to this screen reloads its list once and clears the flag
			// so later returns do not reload again.
			if (mCardInfoChanged) {
				mCardInfoChanged = false;
				((GrantCardFragment) fragment).updateList();
			}
		}

		else if (fragment instanceof GrantCardWordsFragment) {
			mTitleFragment.visibleButton(true, true);
			mTitleFragment.setTitle("发卡寄语");
			mTitleFragment.setLeftBack();
			// The right button text names the other input mode; pressing it goes through
			// addWordsOrVoiceFragment in onClickTitleBarButton.
			mTitleFragment.setRightText("录入语音");
		}

		else if (fragment instanceof GrantCardVoiceFragment) {
			mTitleFragment.visibleButton(true, true);
			mTitleFragment.setTitle("发卡寄语");
			mTitleFragment.setLeftBack();
			mTitleFragment.setRightText("录入文字");
		}

		else if (fragment instanceof SelectGrantStudentsFragment) {
			mFunctionFragment = fragment;
			mTitleFragment.visibleButton(true, false);
			// A student reaches student selection only through the inputer flow, hence the inputer
			// title; other users see the teacher title.
			if (Configuration.getUserInfo().type == 4) {
				mTitleFragment.setTitle("输机员录入卡");
			} else {
				mTitleFragment.setTitle("教师发卡");
			}
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof SelectClassesFragment) {
			// Picker screens change only the title bar; mFunctionFragment keeps pointing at the
			// screen that opened the picker, so the selection goes back there.
			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("选择班级");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof GrantedCardQueryFragment) {
			mFunctionFragment = fragment;

			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("已发卡查询");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof SelectTermFragment) {
			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("选择学期");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof CardGrantDetailFragment) {
			mFunctionFragment = fragment;

			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("卡片发送详情");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof CardDetailFragment) {
			mFunctionFragment = fragment;

			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setLeftBack();
			mTitleFragment.setTitle("卡片详情");
		}

		else if (fragment instanceof GroupResultListFragment) {
			mFunctionFragment = fragment;

			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("小组评比查看");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof SelectWeekFragment) {
			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("选择周");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof GroupMemberCardsFragment) {
			mFunctionFragment = fragment;

			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("小组得卡详情");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof StudentWeekCardListFragment) {
			mFunctionFragment = fragment;

			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("学生得卡详情");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof StudentTermCardQueryFragment) {
			mFunctionFragment = fragment;

			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("学生得卡查询");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof StudentTermMonthCardFragment) {
			mFunctionFragment = fragment;

			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("学生得卡详情");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof StudentMonthCardListFragment) {
			StudentMonthCardListFragment f = (StudentMonthCardListFragment) fragment;
			String studentName = f.getStudentName();

			mFunctionFragment = fragment;

			mTitleFragment.visibleButton(true, false);
			// The title is built from the student name held by the fragment, e.g. "Li Ming" gives
			// "Li Ming得卡列表"; a null name would be printed as "null".
			mTitleFragment.setTitle(studentName + "得卡列表");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof StudentTermTodayCardFragment) {
			mFunctionFragment = fragment;

			// This screen shows the right button, labelled for group ratings; it opens
			// MyGroupLevelListFragment in onClickTitleBarButton.
			mTitleFragment.visibleButton(true, true);
			mTitleFragment.setTitle("标志性发展评价卡");
			mTitleFragment.setLeftBack();
			mTitleFragment.setRightText("小组评比");
		}

		else if (fragment instanceof StudentDayCardListFragment) {
			mFunctionFragment = fragment;

			StudentDayCardListFragment f = (StudentDayCardListFragment) fragment;
			String studentName = f.getStudentName();

			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle(studentName + "得卡列表");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof MyGroupLevelListFragment) {
			mFunctionFragment = fragment;
			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("小组评比历史");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof InputerGrantCardFragment) {
			mFunctionFragment = fragment;
			mTitleFragment.visibleButton(true, true);
			mTitleFragment.setTitle("输机员录入卡");
			mTitleFragment.setLeftBack();
			mTitleFragment.setRightText("发卡历史");

			// Same once-only reload as the grant screen, for the inputer flow.
			if (mCardInfoChanged) {
				mCardInfoChanged = false;
				((InputerGrantCardFragment) fragment).updateList();
			}
		}

		else if (fragment instanceof SelectStageFragment) {
			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("选择发卡阶段");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof SelectTeacherFragment) {
			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("选择发卡教师");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof InputerGrantedCardListFragment) {
			mFunctionFragment = fragment;
			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("输机员录入卡历史");
			mTitleFragment.setLeftBack();
		}

		else if (fragment instanceof GroupLeaderGrantCardFragment) {
			mFunctionFragment = fragment;
			mTitleFragment.visibleButton(true, true);
			mTitleFragment.setTitle("小组长录入卡");
			mTitleFragment.setLeftBack();
			mTitleFragment.setRightText("发卡历史");

			// Same once-only reload, for the group-leader flow.
			if (mCardInfoChanged) {
				mCardInfoChanged = false;
				((GroupLeaderGrantCardFragment) fragment).updateList();
			}
		}

		else if (fragment instanceof GroupLeaderGrantedCardListFragment) {
			mFunctionFragment = fragment;
			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("小组长录入卡历史");
			mTitleFragment.setLeftBack();
		}

		// Updated last, so the instanceof checks above compared against the previous screen only
		// through the early return.
		mCurrentFragment = fragment;
	}

	/**
	 * Grants the card chosen on the grant screen to the given comma-separated student ids. The
	 * card, message type and message are read from the grant fragment, so it must still exist
	 * under its tag. Words go in the request directly; a voice clip is uploaded first and its
	 * returned path is added before sending.
	 */
	private void teacherOrParentGrantCard(long gradeId, long classId,
			String studentIds) {
		// If the grant screen has been destroyed, there is no card to send, so the user gets a
		// message and nothing is sent.
		final GrantCardFragment f = (GrantCardFragment) findFragmentByTag(TAG_GRANT_CARD);
		if (f == null) {
			showToastMessage("无法获取卡信息");
			return;
		}

		GrantCardFragment.GrantCardInfo cardInfo = f.getCardInfo();
		UserInfo userInfo = Configuration.getUserInfo();
		final SchoolInfo schoolInfo = Configuration.getSchoolInfo();
		// final because the upload callback below adds voicePath to this same map and sends it
		// later.
		final Map<String, String> params = new HashMap<String, String>();

		params.put("userId", String.valueOf(userInfo.id));
		params.put("userType", String.valueOf(userInfo.type));
		// For parents (type 5) the request carries the child's name as userName; everyone else
		// sends their own name.
		if (userInfo.type == 5) {
			params.put("userName", Configuration.getChildInfo().name);
		} else {
			params.put("userName", userInfo.name);
		}
		params.put("schoolId", String.valueOf(schoolInfo.id));
		params.put("schoolCode", String.valueOf(schoolInfo.code));
		params.put("studentIds", studentIds);
		params.put("termId", String.valueOf(schoolInfo.termId));
		params.put("cardId", String.valueOf(cardInfo.cardId));

		params.put("gradeId", String.valueOf(gradeId));
		params.put("classId", String.valueOf(classId));

		// The granting user is also recorded as the one who entered the card.
		params.put("inputerId", String.valueOf(userInfo.id));

		// leaveType 1 sends text words, 2 sends a recorded clip, and any other value sends the
		// card with no message fields.
		if (cardInfo.leaveType == 1) {
			params.put("jyType", "text");
			params.put("words", cardInfo.words);
			sendRequest(2, "/mark_card/send_card",params, HttpString.class, "v1");

		} else if (cardInfo.leaveType == 2) {
			params.put("jyType", "audio");
			Map<String, File> fileMap = new HashMap<String, File>();
			// cardInfo.voice is the local recording path from the voice screen; it is uploaded as
			// multipart field "file0".
			File file = new File(cardInfo.voice);
			fileMap.put("file0", file);
			params.put("jyTime", String.valueOf(cardInfo.seconds));
			//先上传语音文件，再用返回的地址发卡
			NetTools.netFile(fileMap, this, new NetTools.MyCallBack() {
				
				@Override
				public void getData(BaseBean data) {
					Log.e("wyt", data.toString());
					// The upload response data is parsed as a JSON array of FileBean; only the
					// first entry's access path is used as voicePath.
					List<FileBean> fileLs = new Gson().fromJson(data.getData(), new TypeToken<ArrayList<FileBean>>(){}.getType());
					// If the upload returns no files, the grant request is never sent and
					// onSuccess is not reached.
					if(fileLs!=null && fileLs.size()>0){
						Log.e("zj", "headUrl = "+fileLs.get(0).getAccessPath());
						params.put("voicePath", fileLs.get(0).getAccessPath());
						sendRequest(2, "/mark_card/send_card",params, HttpString.class, "v1");
					}
				}
			});
			
		} else {
			sendRequest(2, "/mark_card/send_card",params, HttpString.class, "v1");
		}
	}

	/**
	 * Grants for students entering cards for a teacher: from 2 is the inputer flow and from 3 the
	 * group-leader flow. Card, stage and teacher come from the matching grant fragment; the
	 * school, term, grade and class come from the stored school info, not from the caller.
	 */
	private void inputerOrGroupleaderGrantCard(String studentIds) {
		Map<String, String> params = new HashMap<String, String>();

		if (mAppParams.from == 2) {// 输机入卡员卡
			InputerGrantCardFragment f = (InputerGrantCardFragment) findFragmentByTag(TAG_INPUTER_GRANT_CARD);
			if (f == null) {
				showToastMessage("无法获取卡信息");
				return;
			}

			InputerGrantCardFragment.GrantCardInfo cardInfo = f.getCardInfo();
			params.put("stageId", String.valueOf(cardInfo.stageId));
			params.put("teacherId", String.valueOf(cardInfo.teacherId));
			params.put("teacherName", String.valueOf(cardInfo.teacherName));
			// Only the inputer flow uses the studentIds argument; the group-leader flow below
			// takes its single student from the fragment, which is why onGrantButtonClick passes
			// null.
			params.put("studentIds", studentIds);
			params.put("cardId", String.valueOf(cardInfo.cardId));
			// inputerType carries the same 2 or 3 as mAppParams.from so the server can tell the
			// two flows apart.
			params.put("inputerType", "2");
		} else if (mAppParams.from == 3) {
			// 小组长入卡
			GroupLeaderGrantCardFragment f = (GroupLeaderGrantCardFragment) findFragmentByTag(TAG_GROUPLEADER_GRANT_CARD);
			if (f == null) {
				showToastMessage("无法获取卡信息");
				return;
			}

			GroupLeaderGrantCardFragment.GrantCardInfo cardInfo = f
					.getCardInfo();
			params.put("stageId", String.valueOf(cardInfo.stageId));
			params.put("teacherId", String.valueOf(cardInfo.teacherId));
			params.put("teacherName", String.valueOf(cardInfo.teacherName));
			params.put("studentIds", String.valueOf(cardInfo.studentId));
			params.put("cardId", String.valueOf(cardInfo.cardId));
			params.put("inputerType", "3");
		}

		UserInfo userInfo = Configuration.getUserInfo();
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();

		params.put("userId", String.valueOf(userInfo.id));
		params.put("userType", String.valueOf(userInfo.type));
		params.put("userName", userInfo.name);
		params.put("schoolId", String.valueOf(schoolInfo.id));
		params.put("schoolCode", String.valueOf(schoolInfo.code));
		params.put("termId", String.valueOf(schoolInfo.termId));
		params.put("gradeId", String.valueOf(schoolInfo.gradeId));
		params.put("classId", String.valueOf(schoolInfo.classId));

		// Uses the inputer/group-leader endpoint; teachers and parents go through
		// /mark_card/send_card.
		sendRequest(2,
				"/mark_card/inputgup_send_card", params, HttpString.class,
				"v1");
	}

	@Override
	protected void onSuccess(int tag, HttpResult result) {
		// A failed reply stops here, before the flag is set or any screen changes.
		if (!isSuccess(result, "卡片发放错误")) {
			return;
		}

		// Marks the grant screen's list as stale so it reloads the next time it is shown.
		mCardInfoChanged = true;
		showToastMessage("卡片发放成功！");
		FragmentManager fm = getSupportFragmentManager();
		Fragment f = fm.findFragmentByTag(TAG_SELECT_GRANT_STUDENTS);
		// The student picker is popped once if it exists. For example a teacher's stack grant →
		// select students becomes grant again, and the query list below is pushed on top of it.
		if (f != null) {
			fm.popBackStack();
		}

		UserInfo userInfo = Configuration.getUserInfo();
		// Students (type 4) see the history list of their own flow; teachers and parents see the
		// granted-card query over the grant screen.
		if (userInfo.type == 4) {
			if (mAppParams.from == 2) {
				addToBackStack(InputerGrantedCardListFragment.newInstance(),
						TAG_INPUTER_GRANT_CARD, TAG_INPUTER_GRANTED_CARD,
						R.id.container);
			} else if (mAppParams.from == 3) {
				addToBackStack(
						GroupLeaderGrantedCardListFragment.newInstance(),
						TAG_GROUPLEADER_GRANT_CARD,
						TAG_GROUPLEADER_GRANTED_CARD, R.id.container);
			}

		} else {
			addToBackStack(GrantedCardQueryFragment.newInstance(),
					TAG_GRANT_CARD, TAG_GRANTED_CARD_QUERY, R.id.container);
		}
	}

	@Override
	public void onInputWordsButtonClick(Fragment fragment, String words) {
		// The words screen is seeded with the current words and pushed over the calling fragment.
		addToBackStack(GrantCardWordsFragment.newInstance(words), fragment,
				TAG_GRANT_CARD_WORDS, R.id.container);
	}

	@Override
	public void onInputVoiceButtonClick(Fragment fragment, String url,
			int seconds) {
		addToBackStack(GrantCardVoiceFragment.newInstance(url, seconds),
				fragment, TAG_GRANT_CARD_VOICE, R.id.container);
	}

	@Override
	public void onNextStepButtonClick(Fragment fragment,
			HttpGrantCardList.GrantCard grantCard) {
		// Step after picking a card on the grant screen; user types other than 3 and 5 match no
		// case and nothing happens.
		UserInfo userInfo = Configuration.getUserInfo();
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();
		switch (userInfo.type) {
		case 3:
			GrantCardFragment grantFragment = (GrantCardFragment) fragment;
			// Teachers choose students next; the user's own id and type are passed with stage id 0
			// and the grant screen's stage date.
			addToBackStack(SelectGrantStudentsFragment.newInstance(
					userInfo.id, userInfo.type, 0L, grantCard, grantFragment.getStageDate()),
					fragment, TAG_SELECT_GRANT_STUDENTS, R.id.container);
			break;
		case 5:
			// Parents skip student selection: the card goes straight to their own child, using the
			// grade and class from the school info.
			teacherOrParentGrantCard(schoolInfo.gradeId, schoolInfo.classId,
					String.valueOf(Configuration.getChildId()));
			break;
		}
	}

	@Override
	public void onInputWordsCompleted(String words) {
		// The final words go back into the grant screen, which reads them again in
		// teacherOrParentGrantCard.
		GrantCardFragment f = (GrantCardFragment) findFragmentByTag(TAG_GRANT_CARD);
		if (f != null) {
			f.setLeaveWords(words);
		}

		FragmentManager fm = getSupportFragmentManager();
		// Both message screens are popped if present, so the user returns to the grant screen even
		// after switching between words and voice.
		Fragment fragment = fm.findFragmentByTag(TAG_GRANT_CARD_WORDS);
		if (fragment != null) {
			fm.popBackStack();
		}

		fragment = fm.findFragmentByTag(TAG_GRANT_CARD_VOICE);
		if (fragment != null) {
			fm.popBackStack();
		}
	}

	@Override
	public void onInputVoiceCompleted(String url, int seconds) {
		// Same as onInputWordsCompleted, but stores the clip path and length and pops the voice
		// screen first.
		GrantCardFragment f = (GrantCardFragment) findFragmentByTag(TAG_GRANT_CARD);
		if (f != null) {
			f.setLeaveVoice(url, seconds);
		}

		FragmentManager fm = getSupportFragmentManager();
		Fragment fragment = fm.findFragmentByTag(TAG_GRANT_CARD_VOICE);
		if (fragment != null) {
			fm.popBackStack();
		}

		fragment = fm.findFragmentByTag(TAG_GRANT_CARD_WORDS);
		if (fragment != null) {
			fm.popBackStack();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the voice recorder's result is handled; the path arrives as "result" and the length
		// as the string "seconds".
		if (requestCode == GrantCardVoiceFragment.REQUEST_CODE_RECORDVOICE && data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				String path = extras.getString("result");
				String seconds = extras.getString("seconds");

				GrantCardVoiceFragment f = (GrantCardVoiceFragment) findFragmentByTag(TAG_GRANT_CARD_VOICE);
				if (f != null) {
					// Seconds that do not parse go in as 0, the fallback passed to
					// stringToInteger.
					f.setLeaveVoice(path,
							StringUtils.stringToInteger(seconds, 0));
				}
			}
		}
	}

	@Override
	public void onSelectClassButtonClick(Fragment fragment, long classId,
			List<GradeClasses> classes) {
		// Opens the single-select class picker; the chosen class comes back through
		// onSelectClassItem.
		addToBackStack(SelectClassesFragment.newInstance(SelectClassesFragment.SELECT_TYPE_SINGLE, classes, this),
				fragment, TAG_SELECT_CLASS, R.id.container);
	}

	@Override
	public void onGrantCardButtonClick(Fragment fragment, long gradeId, long classId,
			List<HttpStudentImageList.StudentItem> students) {
		// Joins the ids with commas: students 12, 15 and 20 give "12,15,20". An empty list gives
		// an empty string, which is still sent.
		StringBuffer sb = new StringBuffer();
		for (HttpStudentImageList.StudentItem student : students) {
			if (sb.length() <= 0) {
				sb.append(student.id);
			} else {
				sb.append(",");
				sb.append(student.id);
			}
		}

		/*
		 * 教师和家长直接发卡，其余由输机员或小组长录入
		 */
		UserInfo userInfo = Configuration.getUserInfo();
		// Types 3 and 5 send through teacherOrParentGrantCard with the chosen grade and class;
		// every other type goes through the inputer/group-leader path.
		if (userInfo.type == 3 || userInfo.type == 5) {
            teacherOrParentGrantCard(gradeId, classId, sb.toString());
        } else {
            inputerOrGroupleaderGrantCard(sb.toString());
        }
	}

	@Override
	public void onSelectAllClasses(List<GradeClasses> classes) {

	}

	@Override
	public void onSelectClassItem(GradeClass clazz) {
		// The picked class goes to whichever screen opened the picker, found through
		// mFunctionFragment; any other screen ignores it.
		if (mFunctionFragment instanceof SelectGrantStudentsFragment) {
			SelectGrantStudentsFragment f = (SelectGrantStudentsFragment) mFunctionFragment;
			f.setCurrentClass(clazz, true);
		} else if (mFunctionFragment instanceof GroupResultListFragment) {
			GroupResultListFragment f = (GroupResultListFragment) mFunctionFragment;
			f.setCurrentClass(clazz, true);
		} else if (mFunctionFragment instanceof StudentTermCardQueryFragment) {
			StudentTermCardQueryFragment f = (StudentTermCardQueryFragment) mFunctionFragment;
			f.setCurrentClass(clazz, true);
		}
	}

	@Override
	public void onCardInfoChanged() {
		// Another fragment reports that card data changed, so the next shown grant screen reloads
		// its list.
		mCardInfoChanged = true;
	}

	@Override
	public void onClickTerm(Fragment fragment, long termId) {
		addToBackStack(SelectTermFragment.newInstance(termId), fragment,
				TAG_SELECT_TERM, R.id.container);
	}

	@Override
	public void onClickCardItem(Fragment fragment, long termId,
			HttpGrantedCardList.GrantedCard card) {
		UserInfo userInfo = Configuration.getUserInfo();

		// Teachers see who the card was sent to; other users see the detail of the single granted
		// card by its sgcId.
		if (userInfo.type == 3) {
			addToBackStack(
					CardGrantDetailFragment.newInstance(termId, card),
					fragment, TAG_CARD_GRANT_DETAIL, R.id.container);
		} else {
			addToBackStack(CardDetailFragment.newInstance(card.sgcId.longValue()),
					fragment, TAG_CARD_DETAIL, R.id.container);
		}
	}

	@Override
	public boolean onSelectTermItem(StatusText item) {
		// Term picker rows carry a LongIdName in tag; its id and name go to whichever supported
		// screen mFunctionFragment holds.
		LongIdName term = (LongIdName) item.tag;

		if (mFunctionFragment instanceof GrantedCardQueryFragment) {
			GrantedCardQueryFragment f = (GrantedCardQueryFragment) mFunctionFragment;
			f.setCurrentTerm(term.id, term.name);
		} else if (mFunctionFragment instanceof StudentTermCardQueryFragment) {
			StudentTermCardQueryFragment f = (StudentTermCardQueryFragment) mFunctionFragment;
			f.setCurrentTerm(term.id, term.name);
		} else if (mFunctionFragment instanceof StudentTermTodayCardFragment) {
			StudentTermTodayCardFragment f = (StudentTermTodayCardFragment) mFunctionFragment;
			f.setCurrentTerm(term.id, term.name);
		} else if (mFunctionFragment instanceof MyGroupLevelListFragment) {
			MyGroupLevelListFragment f = (MyGroupLevelListFragment) mFunctionFragment;
			f.setCurrentTerm(term.id, term.name);
		}

		// false is returned for every term choice, whether or not a screen took it.
		return false;
	}

	@Override
	public void onCardClick(Fragment fragment, HttpGrantedCardList.GrantedCard card) {
		addToBackStack(CardDetailFragment.newInstance(card.sgcId.longValue()), fragment,
				TAG_CARD_DETAIL, R.id.container);
	}

	@Override
	public void onSelectWeekButtonClick(Fragment fragment, int weekNo,
			List<TermWeek> weeks) {
		addToBackStack(SelectWeekFragment.newInstance(weekNo, weeks), fragment,
				TAG_SELECT_WEEK, R.id.container);
	}

	@Override
	public void onGroupItemClick(Fragment fragment, TermWeek week,
			GradeClass clazz, HttpGroupList.GroupItem group) {
		addToBackStack(
				GroupMemberCardsFragment.newInstance(week, clazz, group),
				fragment, TAG_GROUP_CARDS_DETAIL, R.id.container);
	}

	@Override
	public boolean onSelectWeekItem(StatusText item) {
		// Only the group rating list accepts a week choice.
		if (mFunctionFragment instanceof GroupResultListFragment) {
			GroupResultListFragment f = (GroupResultListFragment) mFunctionFragment;
			f.setCurrentWeek((TermWeek) item.tag, true);
		}
		return false;
	}

	@Override
	public void onGroupStudentClick(Fragment fragment, TermWeek week,
			GradeClass clazz, HttpStudentList.StudentItem student) {
		// The grade and class names are joined with no separator, e.g. "Grade 3" and "Class 2"
		// give "Grade 3Class 2"; a null class gives a null name.
		String className = clazz == null ? null : clazz.gradeName
				+ clazz.className;

		// week must not be null here, since its week number is unboxed.
		addToBackStack(
				StudentWeekCardListFragment.newInstance(week.weekNo.intValue(),
						className, student), fragment, TAG_WEEK_CARD_LIST,
				R.id.container);
	}

	@Override
	public void onTermButtonClick(Fragment fragment, long termId) {
		addToBackStack(SelectTermFragment.newInstance(termId), fragment,
				TAG_SELECT_TERM, R.id.container);
	}

	@Override
	public void onClassButtonClick(Fragment fragment, long clazzId,
			List<GradeClasses> clazzes) {
		addToBackStack(SelectClassesFragment.newInstance(SelectClassesFragment.SELECT_TYPE_SINGLE, clazzes, this),
				fragment, TAG_SELECT_CLASS, R.id.container);
	}

	/**
	 * Three overloads share this name; which runs depends on the argument types the calling
	 * fragment passes.
	 */
	@Override
	public void onCardItemClick(Fragment fragment, long termId,
			HttpTermCardStudentList.StudentItem student) {
		addToBackStack(StudentTermMonthCardFragment.newInstance(termId, student),
				fragment, TAG_TERM_MONTH_CARD, R.id.container);
	}

	@Override
	public void onCardItemClick(Fragment fragment, long studentId, String studentName,
			String yearMonth) {
		addToBackStack(
				StudentMonthCardListFragment.newInstance(yearMonth, studentId, studentName),
				fragment, TAG_MONTH_CARD_LIST, R.id.container);
	}

	@Override
	public void onCardItemClick(Fragment fragment, HttpStudentWeekCardList.CardItem card) {
		addToBackStack(CardDetailFragment.newInstance(card.sgcId.longValue()), fragment,
				TAG_CARD_DETAIL, R.id.container);
	}

	@Override
	public void onTodayLayoutClick(Fragment fragment, long studentId,
			String studentName, String day) {
		addToBackStack(
				StudentDayCardListFragment.newInstance(day, studentId,
						studentName), fragment, TAG_DAY_CARD_LIST,
				R.id.container);
	}

	@Override
	public void onWeekLevelItemClick(Fragment fragment, HttpWeekGroupLevelList.WeekGroupLevel level) {
		// A student's week-rating entry is turned into the same TermWeek and GroupItem the group
		// list passes, so GroupMemberCardsFragment can open from here too; no class is known, so
		// null is passed.
		TermWeek week = new TermWeek();
		week.weekNo = level.weekNo;
		week.weekName = level.weekName;
		week.startTime = level.beginDate;
		week.endTime = level.endDate;

		HttpGroupList.GroupItem group = new HttpGroupList.GroupItem();
		group.groupId = level.groupId;
		group.groupName = level.groupName;
		group.gradePic = level.gradePic;
		group.cardCount = level.cardCount;

		addToBackStack(GroupMemberCardsFragment.newInstance(week, null, group),
				fragment, TAG_GROUP_CARDS_DETAIL, R.id.container);
	}

	@Override
	public void onStageButtonClick(Fragment fragment, long stageId,
			List<HttpStageAndTeacherAndCardList.GrantStage> stageList) {
		addToBackStack(SelectStageFragment.newInstance(stageId, stageList),
				fragment, TAG_SELECT_STAGE, R.id.container);
	}

	@Override
	public void onTeacherButtonClick(Fragment fragment, long teacherId,
			List<LongIdName> teacherList) {
		addToBackStack(SelectTeacherFragment.newInstance(teacherId, teacherList),
				fragment, TAG_SELECT_TEACHER, R.id.container);
	}

	@Override
	public void onNextStepButtonClick(Fragment fragment,
			HttpStageAndTeacherAndCardList.GrantStage stage, LongIdName teacher,
			HttpGrantCardList.GrantCard card) {
		// The student picker is opened as the chosen teacher: the teacher's id with user type 3
		// and the stage id, and stage.toString() where the teacher flow passes the stage date.
		addToBackStack(
				SelectGrantStudentsFragment.newInstance(teacher.id.longValue(),
						3, stage.id.longValue(), card,
						stage.toString()), fragment,
				TAG_SELECT_GRANT_STUDENTS, R.id.container);
	}

	@Override
	public boolean onSelectStatusTextItem(Fragment fragment, StatusText item) {
		if (item.tag == null) {
			return true;
		} else if (item.tag instanceof HttpStageAndTeacherAndCardList.GrantStage) {
			if (mFunctionFragment instanceof InputerGrantCardFragment) {
				InputerGrantCardFragment p = (InputerGrantCardFragment) mFunctionFragment;
				p.setCurrentStage((HttpStageAndTeacherAndCardList.GrantStage) item.tag, true);
			} else if (mFunctionFragment instanceof GroupLeaderGrantCardFragment) {
				GroupLeaderGrantCardFragment p = (GroupLeaderGrantCardFragment) mFunctionFragment;
				p.setCurrentStage((HttpStageAndTeacherAndCardList.GrantStage) item.tag, true);
			}
			return false;
		} else if (item.tag instanceof LongIdName) {
			if (mFunctionFragment instanceof InputerGrantCardFragment) {
				InputerGrantCardFragment p = (InputerGrantCardFragment) mFunctionFragment;
				p.setCurrentTeacher((LongIdName) item.tag, true);
			} else if (mFunctionFragment instanceof GroupLeaderGrantCardFragment) {
				GroupLeaderGrantCardFragment p = (GroupLeaderGrantCardFragment) mFunctionFragment;
				p.setCurrentTeacher((LongIdName) item.tag, true);
			}
			return false;
		}

		return true;
	}

	@Override
	public void onInputerCardItemClick(Fragment fragment, long sgcId) {
		addToBackStack(CardDetailFragment.newInstance(sgcId), fragment,
				TAG_CARD_DETAIL, R.id.container);
	}

	@Override
	public void onGrantButtonClick(Fragment fragment,
			HttpStageAndTeacherAndCardList.GrantStage stage,
			LongIdName teacher, LongIdName student, HttpGrantCardList.GrantCard card) {
		Configuration.getSchoolInfo();
		// Card, stage, teacher and student are read again from the grant fragment, so the click's
		// arguments are not used; null suits the group-leader flow, which takes its student from
		// the fragment.
		inputerOrGroupleaderGrantCard(null);
	}

	@Override
	public void onGroupLeaderCardItemClick(Fragment fragment, long sgcId) {
		addToBackStack(CardDetailFragment.newInstance(sgcId), fragment,
				TAG_CARD_DETAIL, R.id.container);

	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses the activity's simple class name, and onPageStart here is paired with
		// onPageEnd in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

}
