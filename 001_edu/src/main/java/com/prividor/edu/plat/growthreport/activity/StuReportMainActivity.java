/*
 * Loads a student's growth report and shows one of three fragments, chosen by the isCanQuary value
 * the server returns. After recording a statistic and loading the user and school configuration,
 * initData posts a first-records request. Its response, under TASK_TAG_COMMENT, sets the title and
 * either shows the empty-state layout when there are no terms, or stores the terms and the default
 * term and adds the matching fragment. When a fragment reports a new term through onUpdateTerm, a
 * reload request is posted under TAG_COMMENT_ITEM, and its response updates the matching fragment
 * in place or adds a new one. termList and the two term ids carry state between these steps.
 */
package com.prividor.edu.plat.growthreport.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.app.ActivityHelper;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthreport.fragment.StuReportDetailFragment;
import com.prividor.edu.plat.growthreport.fragment.StuReportNoDataFragment;
import com.prividor.edu.plat.growthreport.fragment.StuReportSortFragment;
import com.prividor.edu.plat.growthreport.model.StuReportMainEntity;
import com.prividor.edu.plat.growthreport.model.http.HttpStuReportMain;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生成长报告
 *
 */
public class StuReportMainActivity extends HttpResultActivity implements StuReportDetailFragment.OnUpdateTermListener,
		StuReportSortFragment.OnUpdateTermListener,StuReportNoDataFragment.OnUpdateTermListener,ButtonTitleBarFragment.OnButtonTitleBarFragmentListener {

	/**
	 * Each tag is used both when adding a fragment and when looking it up again in
	 * updateWhichFragment, so the two uses must stay identical.
	 */
	private final static String TAG_STU__REPORT_NO_DATA   ="TAG_STU__REPORT_NO_DATA";
	private final static String TAG_STU__REPORT_SORT ="TAG_STU__REPORT_SORT";
	private final static String TAG_STU__REPORT_DETAIL ="TAG_STU__REPORT_DETAIL";
	/**
	 * Request tags that route each response to its own branch in onSuccess.
	 */
	private final static int TASK_TAG_COMMENT = 1;
	private final static int TAG_COMMENT_ITEM = 2;
	private LinearLayout linearlayout;
	/**
	 * Term from the first response, passed to the initially added fragment.
	 */
	private Long defaultTermId = 0L;
	/**
	 * Last term requested through onUpdateTerm, used when a reload has to create a fragment.
	 */
	private Long selectedTermId = 0L;
	/**
	 * Filled only from the first response; reload responses leave it unchanged.
	 */
	private List<LongIdName> termList = new ArrayList<LongIdName>();
	private UserInfo userInfo;
	private SchoolInfo schoolInfo;
	private ButtonTitleBarFragment mTitleFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_report_main);
        enterSystem(savedInstanceState);
	}
	
private void enterSystem(Bundle savedInstanceState){
    	
		HttpCommon.addFuncStat(this, 8);

		ActivityHelper.getAppParams(this);
		
		userInfo = Configuration.getUserInfo();

		schoolInfo = Configuration.getSchoolInfo();

		// Views and the title fragment are looked up before the request is sent, because onSuccess
		// uses them.
		initializeComponent();
		
		
		initData();
    }
private void initializeComponent(){
	linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
	mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);

}
	
private void initData(){
	mShowLoadingDialog = true;
	Map<String, String> map = new HashMap<String, String>();
	map.put("schoolCode", String.valueOf(schoolInfo.code));
	map.put("schoolId", String.valueOf(schoolInfo.id));
	// The first load uses the school's configured term and sends no studentId; onUpdateTerm
	// differs on both points.
	map.put("termId", String.valueOf(schoolInfo.termId));
	map.put("userId", String.valueOf(userInfo.id));
	map.put("userType", String.valueOf(userInfo.type));
	map.put("classId", String.valueOf(schoolInfo.classId));
	map.put("gradeId", String.valueOf(schoolInfo.gradeId));
	sendRequest(1, "/growth_report/stu_first_records", map, HttpStuReportMain.class, TASK_TAG_COMMENT, "v1");
}
	@Override
protected void onSuccess(int tag, HttpResult result) {
	
	StuReportMainEntity info;
	switch (tag) {
	case TASK_TAG_COMMENT:
		// A null result means no usable data, and the screen is left as it is.
		info = (StuReportMainEntity) getResultData(result, "网络数据异常");
		if (info == null) {
			return;
		}
		mTitleFragment.setTitle(info.getTitle());
		
	   // A missing or empty term list shows the empty-state layout and adds no fragment.
	   if(info.getTerms()==null||info.getTerms().size()==0){
			linearlayout.setVisibility(View.VISIBLE);
		   return ;
	   }else{
		linearlayout.setVisibility(View.GONE);   
	    defaultTermId = info.getTermId();			
	    termList.clear();
	    termList.addAll(info.getTerms());
		// Terms are stored before this call because each fragment receives termList at creation.
		setWhichFragment(info);
		  
	   }
	  

		break;
		
	case TAG_COMMENT_ITEM:
		info = (StuReportMainEntity) getResultData(result, "网络数据异常");
		if (info == null) {
			return;
		}
		updateWhichFragment(info);
		
		break;
	}

}

@Override
public void onFragmentShown(HwFragment fragment) {
	// A repeated show event for the current fragment skips the title bar work.
	if (fragment == mCurrentFragment)
	{
		return;
	}
	// All three report fragments get the same title bar state; any other fragment type only
	// becomes current.
	if(fragment instanceof StuReportNoDataFragment)
	{
		mTitleFragment.visibleButton(true, false);
		mTitleFragment.setLeftBack();
	}
	else if (fragment instanceof StuReportSortFragment)
	{

		mTitleFragment.visibleButton(true, false);
		mTitleFragment.setLeftBack();

	}
	else if (fragment instanceof StuReportDetailFragment)
	{
		mTitleFragment.visibleButton(true, false);
		mTitleFragment.setLeftBack();

	}
	
	mCurrentFragment = fragment;
	
}
@Override
public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
	// 1 is the left (back) button
	if (tag == 1)
	{
		finish();
	}
}

private void setWhichFragment(StuReportMainEntity info){
	
	mTitleFragment.setTitle(info.getTitle());
	// Values other than 0, 1 and 2 add no fragment.
	if(info.getIsCanQuary()==0){
		addFragment(StuReportNoDataFragment.newInstance(info,termList,defaultTermId), R.id.container, TAG_STU__REPORT_NO_DATA);
	}else if(info.getIsCanQuary()==1){	
		addFragment(StuReportSortFragment.newInstance(info,termList, defaultTermId), R.id.container, TAG_STU__REPORT_SORT);
	}else if(info.getIsCanQuary()==2){
		addFragment(StuReportDetailFragment.newInstance(info,termList,defaultTermId), R.id.container, TAG_STU__REPORT_DETAIL);
	}

}
/**
 * A fragment already present under the state's tag is updated in place. Otherwise a new one is
 * added for the chosen term (selectedTermId) and popBackStack is called.
 */
private void updateWhichFragment(StuReportMainEntity info){
	
	mTitleFragment.setTitle(info.getTitle());
	if(info.getIsCanQuary()==0){
		// The lookup uses the tag given when the fragment was added, so only a fragment of the
		// same kind is reused.
		StuReportNoDataFragment mainFragment = (StuReportNoDataFragment)getSupportFragmentManager().findFragmentByTag(TAG_STU__REPORT_NO_DATA);
		if(mainFragment==null){
			addFragment(StuReportNoDataFragment.newInstance(info,termList,selectedTermId), R.id.container, TAG_STU__REPORT_NO_DATA);
			getSupportFragmentManager().popBackStack();
		}else{
			// The no-data fragment receives only the dates, while the other two receive the whole
			// entity.
			mainFragment.updateData(info.getDates());
		}
		
	}else if(info.getIsCanQuary()==1){	
		StuReportSortFragment mainFragment = (StuReportSortFragment)getSupportFragmentManager().findFragmentByTag(TAG_STU__REPORT_SORT);
		if(mainFragment==null){
			addFragment(StuReportSortFragment.newInstance(info,termList,selectedTermId), R.id.container, TAG_STU__REPORT_SORT);
			getSupportFragmentManager().popBackStack();
		}else{
			mainFragment.updateData(info);
		}
	}else if(info.getIsCanQuary()==2){
		StuReportDetailFragment mainFragment = (StuReportDetailFragment)getSupportFragmentManager().findFragmentByTag(TAG_STU__REPORT_DETAIL);
		if(mainFragment==null){
			addFragment(StuReportDetailFragment.newInstance(info,termList,selectedTermId), R.id.container, TAG_STU__REPORT_DETAIL);
			getSupportFragmentManager().popBackStack();
		}else{
			mainFragment.updateData(info);
		}
	}

}
	@Override
	public void onUpdateTerm(long termId) {
		
		// Remembered so that a fragment created by updateWhichFragment opens on this term.
		selectedTermId = termId;
		mShowLoadingDialog = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("schoolCode", schoolInfo.code+"");
		map.put("schoolId", schoolInfo.id+"");
		// The term chosen by the user is sent here, not the school's configured term used at first
		// load.
		map.put("termId", termId+"");
		map.put("userId", userInfo.id+"");
		map.put("userType", userInfo.type+"");
		// studentId: the student's own id, or a parent's child.
		map.put("studentId", (userInfo.type==5 ? Configuration.getChildId() : userInfo.id)+"");
		map.put("gradeId", schoolInfo.gradeId+"");
		map.put("classId", schoolInfo.classId+"");
		// The response comes back under the tag TAG_COMMENT_ITEM, so onSuccess passes it to
		// updateWhichFragment.
		sendRequest(1, "/growth_report/stu_reload_records", map, HttpStuReportMain.class, TAG_COMMENT_ITEM, "v1");
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Umeng pages are named by the simple class name and are ended in onPause.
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
