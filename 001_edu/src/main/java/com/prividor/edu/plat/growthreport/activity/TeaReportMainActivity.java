/*
 * Hosts a teacher's growth-report screen: a TeaReportMainFragment added at creation, and a
 * SelectClassesFragment stacked over it when that fragment asks for a class picker.
 * onFragmentShown sets the title bar for the visible fragment and records it in mCurrentFragment,
 * which the back button reads to decide between finishing and popping the picker. A picked class
 * is handed to the main fragment, found by its tag. Titles reported by the main fragment are kept
 * in title, so they can be reapplied when it is shown again.
 */
package com.prividor.edu.plat.growthreport.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthreport.fragment.TeaReportMainFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TeaReportMainActivity extends HttpResultActivity implements TeaReportMainFragment.OnUpdateClassListener,
		ButtonTitleBarFragment.OnButtonTitleBarFragmentListener, SelectClassesFragment.OnFragmentInteractionListener{
	/**
	 * onSelectClassItem finds the main fragment by this tag instead of holding it in a field.
	 */
	private final static String TAG_TEA_REPORT_TEACHER = "TAG_TEA_REPORT_TEACHER";
	private final static String TAG_SELECT_CLASS = "TAG_SELECT_CLASS";


	private ButtonTitleBarFragment mTitleFragment;
	/**
	 * Empty means the title bar falls back to the default text in onFragmentShown.
	 */
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_main);
		enterSystem(savedInstanceState);
	}


	private void enterSystem(Bundle savedInstanceState) {

		HttpCommon.addFuncStat(this,
				8);
		initializeComponent();
	}

	private void initializeComponent() {
		mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);

		// The main fragment is created with two empty arguments.
		addFragment(TeaReportMainFragment.newInstance("",""), R.id.container, TAG_TEA_REPORT_TEACHER);
	}



	@Override
	public void onFragmentShown(HwFragment fragment) {

		if (fragment == mCurrentFragment)
		{
			return;
		}

		if (fragment instanceof TeaReportMainFragment)
		{
			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setLeftBack();
			// A null or empty stored title falls back to the default report title.
			if(title!=null && !title.equals("")){
				mTitleFragment.setTitle(title);
			}else{
				mTitleFragment.setTitle("成长报告");
			}

		}else if (fragment instanceof SelectClassesFragment)
		{
			mTitleFragment.visibleButton(true, false);
			mTitleFragment.setTitle("选择班级");
			mTitleFragment.setLeftBack();
		}
		// Recorded for every shown fragment, because the back button branches on its type.
		mCurrentFragment = fragment;
	}


	@Override
	public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {

		// 1 is the left (back) button
		if (tag == 1)
		{
			// Back closes the activity from the main fragment and pops the picker when the picker
			// is current; any other type does nothing.
			if(mCurrentFragment instanceof  TeaReportMainFragment) {
				finish();
			}else if(mCurrentFragment instanceof SelectClassesFragment){
				popBackStackAndCloseKeyboard();
			}

		}
	}

	@Override
	public void onClickClassButton(Fragment fragment, long selectedClassId,
			List<GradeClasses> classes) {
		// This activity is passed into the picker, and it implements the picker's interaction
		// listener; the requesting fragment is passed to addToBackStack.
		addToBackStack(SelectClassesFragment.newInstance(
				1, classes, this),
				fragment,TAG_SELECT_CLASS, R.id.container);


	}

	@Override
	public void onUpdateTitle(Fragment fragment, String title) {
		// The title is stored even if the title bar is missing, so onFragmentShown can reapply it
		// later.
		this.title = title;
		if (mTitleFragment != null) {
			mTitleFragment.setTitle(title);
		}



	}


	@Override
	public void onSelectClassItem(GradeClass gradeClass) {
		// The picked class goes straight to the main fragment registered under
		// TAG_TEA_REPORT_TEACHER.
		TeaReportMainFragment mainFragment = (TeaReportMainFragment)getSupportFragmentManager().findFragmentByTag(TAG_TEA_REPORT_TEACHER);
		mainFragment.updateListByClass(gradeClass);
	}

	@Override
	public void onSelectAllClasses(List<GradeClasses> gradeClassesList) {
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Baidu and Umeng statistics are started here and ended in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

}
