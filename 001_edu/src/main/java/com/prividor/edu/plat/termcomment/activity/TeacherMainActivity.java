/*
 * Opens the teacher term-comment screen. On creation it sends one request with the school, term
 * and user ids, and the numeric reply decides which root fragment goes into the container and
 * which items the title-bar popup menu holds. The role flags decoded in onSuccess are shared state
 * read later by onFragmentShown, the title-bar button handler and the menu click listener, so they
 * read 0 until the reply has arrived. Each shown fragment reports back through onFragmentShown,
 * which sets the title and buttons and records it as the current fragment used for back and menu
 * decisions. Class selection goes from the root fragment to a pushed SelectClassesFragment and
 * back to the root fragment, found by its tag.
 */
package com.prividor.edu.plat.termcomment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.MenuAdapter;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.core.work.window.ListViewPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.fragment.SubjectTeacherFragment;
import com.prividor.edu.plat.termcomment.fragment.TeacherHistoryFragment;
import com.prividor.edu.plat.termcomment.fragment.TeacherMainFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 教师学期评语功能   页面入口
 */
public class TeacherMainActivity extends HttpResultActivity
implements TeacherMainFragment.OnFragmentInteractionListener,TeacherHistoryFragment.OnFragmentInteractionListener,SelectClassesFragment.OnFragmentInteractionListener
,ButtonTitleBarFragment.OnButtonTitleBarFragmentListener {

	// 用户数据
	private UserInfo userInfo;
	/**
	 * Supplies the code, id and termId sent with the role query.
	 */
	private SchoolInfo schoolInfo;

	/**
	 * Title bar found in the layout by id. onFragmentShown reconfigures its buttons and title for
	 * each fragment, so it must be looked up before any fragment is added.
	 */
	private ButtonTitleBarFragment mTitleFragment;

	// 点击菜单按钮弹出的窗口
	private ListViewPopupWindow mPopupWindow;
	/**
	 * Filled only in onSuccess. The order in which items are added fixes the positions the popup
	 * click listener switches on.
	 */
	private List<String> mMenuItems = new ArrayList<String>();
	private MenuAdapter mMenuAdapter;
	/**
	 * Tag of the root fragment, whichever of TeacherMainFragment or TeacherHistoryFragment
	 * onSuccess adds. onSelectClassItem finds it by this tag.
	 */
	public final static String TAG_TEA_COMMENT_TEACHER = "TAG_TEAM_COMMENT_TEACHER";
	/**
	 * Tag given to the pushed class picker.
	 */
	public final static String TAG_SELECT_CLASS = "TAG_SELECT_CLASS";

	private int headMaster=0;//是否为班主任    1为是，0为不是
	private int subjectTeacher=0;//是否为科任老师
	private int onlySeeJudge=0;//是否为只看评语的员工
	public static boolean isOperation=false;
	private final int TAG_USER_POWER;
	
	public TeacherMainActivity(){
		TAG_USER_POWER=0;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_comment_main);
		enterSystem(savedInstanceState);
	}

	/**
	 * 进入系统，查询当前用户的权限
	 */
	private void enterSystem(Bundle savedInstanceState){
		HttpCommon.addFuncStat(this, 8);
		
		// The title bar is looked up before the request so the fragment added on success can
		// configure it.
		initializeComponent();

		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();
		// Makes the request flow show a loading dialog; onFinish clears the flag and closes the
		// dialog.
		mShowLoadingDialog = true;

		Map<String, String> params = new HashMap<String, String>();
		params.put("schoolCode", schoolInfo.code + "");
		params.put("schoolId", schoolInfo.id + "");
		params.put("termId", schoolInfo.termId + "");
		params.put("userId", userInfo.id + "");
		params.put("userType", userInfo.type + "");
		// Request tag 1, with the reply parsed as HttpString. onSuccess does not check its tag
		// argument, because this is the only request the activity sends.
		sendRequest(1,"/term_comment/is_headmaster", params, HttpString.class, 0,"v1");
		
	}

	@Override
	public void onSuccess(int tag,HttpResult httpResult) {
		String resultData = (String)getResultData(this, httpResult, "网络数据异常");
		// Returns early when getResultData yields null, which leaves all role flags at 0 and adds
		// no fragment.
		if(resultData == null) return;

		// 班主任：第2位
		headMaster= Integer.parseInt(resultData) >> 1 & 1;  
		// 科任老师：第3位
		subjectTeacher=Integer.parseInt(resultData)>>2 & 1;  
		// 只看评语的员工：第6位
		onlySeeJudge=Integer.parseInt(resultData)>>5 & 1;   
		// The reply is a bit mask. For example, 38 is binary 100110, which gives headMaster 1 (bit
		// 1), subjectTeacher 1 (bit 2) and onlySeeJudge 1 (bit 5), so this branch builds the
		// two-item menu. A non-numeric reply makes Integer.parseInt throw NumberFormatException,
		// which is not caught here.
		if(headMaster==1){ //班主任 
			// The invited item is added first so that it sits at position 0 when both items exist.
			if(subjectTeacher==1){
				mMenuItems.add("被邀请评语");
			}
			mMenuItems.add("历史记录");
			// initPopupWindow must run before initPopupMenuItems, which uses the adapter and the
			// window it creates.
			initPopupWindow();
			initPopupMenuItems();
			addFragment(TeacherMainFragment.newInstance("", ""), R.id.container, TAG_TEA_COMMENT_TEACHER);
		}else{ 
			 // View-only staff get the main fragment. Their menu holds the invited item or
			 // nothing, and a click on it opens SubjectTeacherFragment.
			 if(onlySeeJudge==1){ //只查询的员工权限  
				 if(subjectTeacher==1){
					 mMenuItems.add("被邀请评语");
				 }
				initPopupWindow();
				initPopupMenuItems();
				addFragment(TeacherMainFragment.newInstance("", ""), R.id.container,TAG_TEA_COMMENT_TEACHER);
			}else{
				//科任老师进入寄语历史页面
				if(subjectTeacher==1){
					// This path builds no popup and leaves mPopupWindow null, so the right-button
					// handler checks it before showing.
					addFragment(TeacherHistoryFragment.newInstance("", ""), R.id.container,TAG_TEA_COMMENT_TEACHER);
				}else{
					// A user with none of the three bits set gets only this toast and an empty
					// container.
					ToastUtils.showBottomToastMessage(this, "抱歉,您没有操作权限");
				}
			}
		}
	}

	@Override
	protected void onFinish(int tag) {
		super.onFinish(tag);
		// Clears the flag set in enterSystem and closes the dialog once the request with this tag
		// ends.
		mShowLoadingDialog = false;
		LoadingFragment.closeDialog();
	}

	@Override
	public void onFragmentShown(HwFragment fragment) {
		// Skips reconfiguring the title bar when the same fragment is reported again.
		if(fragment == mCurrentFragment) return;
		
		if(fragment instanceof TeacherMainFragment){
			// The menu button appears on the main fragment for headmasters or subject teachers.
			// View-only staff without the subject bit get only the back button, which matches
			// their empty menu.
			if(headMaster==1||subjectTeacher==1){
				mTitleFragment.visibleButton(true, true);
				mTitleFragment.setRightImageResource(R.drawable.bar_menu);
			}else{
				mTitleFragment.visibleButton(true, false);
			}
			mTitleFragment.setTitle("学期寄语");
			mTitleFragment.setLeftBack();
		}else if(fragment instanceof TeacherHistoryFragment){
			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("寄语历史");
			mTitleFragment.setLeftBack();
		}else if (fragment instanceof SubjectTeacherFragment) {
			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("学期寄语");
			mTitleFragment.setLeftBack();
		}else if (fragment instanceof SelectClassesFragment) {
			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("选择班级");
			mTitleFragment.setLeftBack();
		}
		// Records the fragment that the left and right title-bar buttons act on.
		mCurrentFragment = fragment;
	}

	@Override
	public void onClickTitleBarButton(ButtonTitleBarFragment btbf,int buttonId) {
		switch (buttonId) { 
		case 1: // 左侧按钮
			// Root fragments close the activity and pushed fragments are popped.
			// SubjectTeacherFragment is pushed from the menu, so a headmaster pops back to the
			// main fragment, while a user with headMaster 0 finishes the activity.
			if(mCurrentFragment instanceof TeacherMainFragment){
				finish();
			}else if(headMaster==0&&mCurrentFragment instanceof SubjectTeacherFragment){
				finish();
			}else if(headMaster==1&&mCurrentFragment instanceof SubjectTeacherFragment){
				popBackStackAndCloseKeyboard();
			}else if(mCurrentFragment instanceof SelectClassesFragment) {
				popBackStackAndCloseKeyboard();
			}else{
				finish();
			}
			break;
		case 2: // 右侧按钮
			// The menu opens only from the main fragment, anchored to the right image of the title
			// bar.
			if(mCurrentFragment instanceof TeacherMainFragment) {
				if(mPopupWindow != null) {
					mPopupWindow.show(mTitleFragment.getRightImageView(), 0, 0, false);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initializeComponent() {
		mTitleFragment = (ButtonTitleBarFragment)getSupportFragmentManager().findFragmentById(R.id.title_fragment);
	}

	/** 
	* 初始化弹出窗口
	*/
	private void initPopupWindow() {
		// Converts 150 by 105 dp to pixels with the screen density to size the popup.
		float density = ScreenUtils.getDensity(this);
		int width = ScreenUtils.dpToPx(density, 150f);
		int height = ScreenUtils.dpToPx(density, 105f);
		mMenuAdapter = new MenuAdapter(this, mMenuItems);

		//初始化菜单弹出窗口
		mPopupWindow = ListViewPopupWindow.newInstance(this, R.layout.pop_win_menu, width, height, false, mMenuAdapter,new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map onto mMenuItems as built in onSuccess. A headmaster with two items
				// has invited comments at 0 and history at 1. With one item, the only entry is
				// history, which starts CommentHistoryActivity. For any other user, every item
				// pushes SubjectTeacherFragment over the current fragment.
				if(headMaster==1){
					if(mMenuItems.size()>1){
						switch (position) {
						case 0:// 被邀请评语
							addToBackStack(SubjectTeacherFragment.newInstance("", ""), mCurrentFragment, R.id.container);
							break;
						case 1: // 历史记录
							Intent in = new Intent(TeacherMainActivity.this,CommentHistoryActivity.class);
							startActivity(in);
							break;
						default:
							break;
						}
					}else{
						Intent in = new Intent(TeacherMainActivity.this,CommentHistoryActivity.class);
						startActivity(in);
					}
				}else{
					addToBackStack(SubjectTeacherFragment.newInstance("", ""), mCurrentFragment, R.id.container);
				}
				// Dismisses the popup after every click, whichever screen was opened.
				mPopupWindow.dismiss();
			}
		});
	}

	/** 
	* 初始化菜单显示
	*/
	private void initPopupMenuItems() {
		// Refreshes the list for the items added in onSuccess, then resizes the window: two items
		// take 105 dp, and one or none take 55 dp.
		mMenuAdapter.notifyDataSetChanged();
		float dpHeight = 0.0f;
		if (mMenuItems.size() == 2) {
			dpHeight = 105f;
		} else {
			dpHeight = 55f;
		}
		mPopupWindow.setHeight(ScreenUtils.dpToPx(this, dpHeight));
	}

	/**
	* 点击切换班级按钮
	 */
	@Override
	public void onClickClassButton(Fragment fragment, long classId,List<GradeClasses> list) {
		// Pushes a single-selection class picker over the calling fragment. The picker reports the
		// choice through onSelectClassItem.
		addToBackStack(SelectClassesFragment.newInstance(SelectClassesFragment.SELECT_TYPE_SINGLE, list, this), fragment, TAG_SELECT_CLASS, R.id.container);
	}

	// 寄语历史的切换班级按钮（只是科任老师时）
	@Override
	public void onClickClass(Fragment fragment, long classId, List<GradeClasses> list) {
		// The history fragment's class button reuses the same picker flow.
		onClickClassButton(fragment, classId, list);
	}

	// 全选班级按钮，不做任何操作
	@Override
	public void onSelectAllClasses(List<GradeClasses> gradeClasses) {
	}

	// 选择班级列表
	@Override
	public void onSelectClassItem(GradeClass gradeClass) {
		// For a subject-teacher-only user TAG_TEA_COMMENT_TEACHER holds TeacherHistoryFragment.
		Fragment f = getSupportFragmentManager().findFragmentByTag(TAG_TEA_COMMENT_TEACHER);
		if (f instanceof TeacherHistoryFragment) {
			((TeacherHistoryFragment) f).updateListByClass(gradeClass);
			return;
		}
		// Otherwise the tagged root is TeacherMainFragment, the fragment that the headmaster and
		// view-only paths add under this tag.
		TeacherMainFragment mtf = (TeacherMainFragment)f;
		mtf.updateListByClass(gradeClass);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports the page resume to both analytics SDKs, using the simple class name as the page
		// name.
		StatService.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Mirrors onResume so that each page start gets a matching page end.
		StatService.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
