/*
 * Shows a grid of students' uploaded works in one of several modes chosen by the integer extra
 * ExType, and lets the user filter the grid by review status and by class. onCreate reads the
 * launch extras into fields, sets the title bar and visible rows for the mode, then sends that
 * mode's request. Each request builds a parameter map from Configuration's user and school info
 * plus the current filter fields. onSuccess copies the returned items into mData, which backs the
 * grid adapter. The status menu and the class picker change the shared filters type, classId and
 * gradeId, then resend the mode's request.
 */
package com.prividor.edu.plat.myproduction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.MenuAdapter;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.window.ListViewPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.activity.SelectClassVoiceActivity;
import com.prividor.edu.plat.childvoice.bean.SelectClassBean;
import com.prividor.edu.plat.myproduction.adapter.ExhibitionGrideAdapter;
import com.prividor.edu.plat.myproduction.bean.ClassExhibitionBean;
import com.prividor.edu.plat.myproduction.bean.TeaVerifyBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**已上传作品列表页
 */
public class ExhibitionListSecondActivity extends HttpResultActivity {
	
	/**
	 * Static, so every instance shares it and other classes can read it; onSuccess sets it back to
	 * false whenever a tag 1 or tag 3 reply arrives.
	 */
	public static boolean isVerify=false;

	
	/**
	 * Dimming overlay shown while the status menu is open and hidden again by the popup's dismiss
	 * listener.
	 */
	private View view_shadow;

	private ImageView iv_02;
	private ImageView iv_03;
	
	private LinearLayout ll_02;
	private LinearLayout ll_01;
	
	private ButtonTitleBarFragment mTitleFragment;
	private Button bt_manth;
	private Button bt_class;
	private Button bt_grade;
	// 是否审核
	private int isAudit;
	private PullToRefreshGridView grideView;
	private ExhibitionGrideAdapter adapter;
	/**
	 * Rows shown in the grid; the adapter holds this same list, so it is filled in place and never
	 * replaced.
	 */
	private ArrayList<ClassExhibitionBean> mData;
	// 作品ID
	private int worksId = -1;
	// 学期ID
	private int termId = -1;
	// 页数
	private int index = 1;
	// 年级班级ID
	private int mClassId;
	/**
	 * mGradeId and mClassId hold the grade and class currently selected; they are compared with
	 * the picker data and passed to it, while the string forms below are what the requests send.
	 */
	private int mGradeId;

	/**
	 * These stay null until the launch intent or the class picker sets them; while null,
	 * net_exhi_list and net_verify_free send no class or grade filter.
	 */
	private String classId = null;
	private String gradeId = null;
	// 作品名字
	private String worksName;

	private String mTitle;
	
	private ListViewPopupWindow mPopupWindow;
	
	private MenuAdapter mMenuAdapter;

	private ArrayList<String> mMenuItems;
	
	/**
	 * Selects the mode: 1996 and 1998 use net_exhi_list with the URL chosen in initData, 1999 and
	 * 1995 use net_see_whole_class, 2004 uses net_verify_free, and 1993 only changes the title
	 * bar; -1 when the extra is missing.
	 */
	private int ExType = -1;
	
	/**
	 * Set only for ExType 1996 or 1998; a non-null value is what makes onCreate and onResume call
	 * net_exhi_list.
	 */
	private String URL=null;
	
	/**
	 * Last parsed reply; goToSelectClass and onActivityResult read its grade and class lists, so
	 * it must be loaded before the picker can be used.
	 */
	private TeaVerifyBean list;
	
	/**
	 * Review-status filter sent as the type parameter: "0", "1" or "2", matching the positions of
	 * the three menu items added in initData.
	 */
	private String type="0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exhi_verify);
		
		// initData must run before initView, because initView reads ExType, worksName and mTitle
		// to set up the title bar and buttons.
		initData();

		initView();

		if(URL!=null)
			net_exhi_list(URL,index);// 老师进来网络请求
		// A URL is set only for 1996 and 1998, so at most one of these three branches sends a
		// request.
		if(ExType==1999 || ExType==1995)
			net_see_whole_class(index);
		if(ExType==2004)
			net_verify_free();
		

	}
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// On first start onResume runs right after onCreate, so these modes request the list a
		// second time; on return from another screen this reloads the list. Modes 1995 and 1999
		// are not reloaded here.
		if(URL!=null)
			net_exhi_list(URL,index);// 老师进来网络请求
		if(ExType==2004)
			net_verify_free();

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * Each launch extra overwrites a field's default only when it is present; ExType is then
	 * mapped to an endpoint URL, and every other mode leaves URL null.
	 */
	private void initData() {
		mData = new ArrayList<>();
		mMenuItems = new ArrayList<>();
		mMenuItems.add("待审核");
		mMenuItems.add("已通过");
		mMenuItems.add("未通过");

		if (getIntent().hasExtra("worksId")) {
			worksId = getIntent().getIntExtra("worksId", -1);
		}
		if (getIntent().hasExtra("termId")) {
			termId = getIntent().getIntExtra("termId", -1);
		}
		if (getIntent().hasExtra("worksName")) {
			worksName = getIntent().getStringExtra("worksName");
		}
		
		if(getIntent().hasExtra("ExType")){
			ExType=getIntent().getIntExtra("ExType", -1);
		}

		
		if (getIntent().hasExtra("gradeId")) {
			// Both forms come from the same int extra: gradeId 5 gives the string "5" for requests
			// and the int 5 for comparing with the picker data.
			gradeId = String.valueOf(getIntent().getIntExtra("gradeId", -1));
			mGradeId = getIntent().getIntExtra("gradeId", -1);
		}
		if (getIntent().hasExtra("classId")) {
			classId = String.valueOf(getIntent().getIntExtra("classId", -1));
			mClassId = getIntent().getIntExtra("classId", -1);
		}
		if (getIntent().hasExtra("mTitle")) {
			mTitle = getIntent().getStringExtra("mTitle");
		}
		if (getIntent().hasExtra("isAudit")) {
			isAudit = getIntent().getIntExtra("isAudit", -1);
		}
		
		
		switch (ExType) {
		case 1996:
			URL="/myWork/priMyWorkZPZShList";
			break;
		case 1998:
			URL="/myworks/free_list";
			break;
		}
		
	}

	/**
	 * The menu icon is added only for 1996 and 2004, the two modes whose right-button click opens
	 * the status menu. Any other value, 1998 included, keeps the layout's default title and rows.
	 */
	private void initTitle(){
		switch (ExType) {
		case 1996:
			mTitleFragment.setTitle("审核作品");
			mTitleFragment.setRightImageResource(R.drawable.bar_menu);
			break;
		case 1999:
			mTitleFragment.setTitle("查看自由作品");
			iv_02.setVisibility(View.GONE);
			ll_01.setVisibility(View.GONE);	
			break;
		case 2004:
			mTitleFragment.setTitle("审核自由作品");
			iv_02.setVisibility(View.GONE);
			ll_01.setVisibility(View.GONE);	
			mTitleFragment.setRightImageResource(R.drawable.bar_menu);
			break;
		case 1993:
			mTitleFragment.setTitle("已上传作品");
			mTitleFragment.setRightImageResource(R.mipmap.release);
			iv_02.setVisibility(View.GONE);
			iv_03.setVisibility(View.GONE);
			ll_01.setVisibility(View.GONE);
			ll_02.setVisibility(View.GONE);
			break;
		case 1995:
			mTitleFragment.setTitle("查看同学自由作品");
			iv_02.setVisibility(View.GONE);
			iv_03.setVisibility(View.GONE);
			ll_01.setVisibility(View.GONE);
			ll_02.setVisibility(View.GONE);
			break;
		}
	}
	// 初始化view
	private void initView() {
		view_shadow=findViewById(R.id.view_shadow);
		iv_02=(ImageView)findViewById(R.id.iv_02);
		iv_03=(ImageView)findViewById(R.id.iv_03);
		
		ll_02=(LinearLayout)findViewById(R.id.ll_02);
		ll_01=(LinearLayout)findViewById(R.id.ll_01);
		
		// The title bar is a fragment declared in the layout, so it already exists after
		// setContentView and can be configured here.
		mTitleFragment= (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		mTitleFragment.setLeftBack();
		initTitle();

		mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
			@Override
			public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
				// Tag 1 is the back button; tag 2 is the right image, which shows the shadow and
				// then opens the status menu anchored under it.
				switch (tag) {
					case 1:
						finish();
						break;
					case 2:
						switch (ExType) {
						case 1996:
							view_shadow.setVisibility(View.VISIBLE);
							mPopupWindow.show(mTitleFragment.getRightImageView(), 0, 0, false);
							break;
						case 2004:
							view_shadow.setVisibility(View.VISIBLE);
							mPopupWindow.show(mTitleFragment.getRightImageView(), 0, 0, false);
							break;
						}
						break;
				}
			}
		});

		bt_grade= (Button) findViewById(R.id.gradeView1);
		bt_grade.setText(worksName);
		bt_class = (Button) findViewById(R.id.gradeView2);
		bt_class.setText(mTitle);
		// Opens the class picker, which does nothing until a reply with a grade-class list has
		// been stored in list.
		bt_class.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goToSelectClass();

			}
		});


		grideView = (PullToRefreshGridView) findViewById(R.id.grideView);
		adapter = new ExhibitionGrideAdapter(mData, this);
		grideView.setAdapter(adapter);
		// Every branch sets the same mode, so pull gestures are off for all ExType values.
		switch (ExType) {
		case 1996:
			grideView.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		case 2004:
			grideView.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		default:
			grideView.setMode(PullToRefreshBase.Mode.DISABLED);
			break;
		}
	

		grideView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

				// A pull-down restarts from page 1, so onSuccess clears mData before adding the
				// new rows.
				index = 1;
				if(ExType==1999){
					net_see_whole_class(index);
				}else if(ExType==1996){
					net_exhi_list(URL,index);
				}else if(ExType==1998){
					net_exhi_list(URL,index);
				}
				// The spinner is closed on a fixed 500 ms timer, not when the reply arrives.
				grideView.postDelayed(new Runnable() {
					@Override
					public void run() {
						grideView.onRefreshComplete();
					}
				}, 500);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				if(ExType==1999){
					// The page number is advanced before the call, so index is no longer 1 and
					// onSuccess appends the next page instead of clearing the list.
					net_see_whole_class(++index);
				}else if(ExType==1996){
					net_exhi_list(URL,++index);
				}else if(ExType==1998){
					net_exhi_list(URL,++index);
				}

				grideView.postDelayed(new Runnable() {
					@Override
					public void run() {
						grideView.onRefreshComplete();
					}
				}, 500);

			}
		});
		grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The whole loaded list and the tapped position are passed so the detail screen
				// can page through every item.
				Intent intent = new Intent(ExhibitionListSecondActivity.this, SeePicDetailFirstActivity.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("BEAN", mData);
				intent.putExtras(bundle);
				intent.putExtra("POSITION", position);
				intent.putExtra("termId", termId);
				intent.putExtra("isAudit", isAudit);
				// Mode 1998 is passed on as 1994; every other mode is passed unchanged.
				if (ExType == 1998)
					intent.putExtra("ExType", 1994);
				else
					intent.putExtra("ExType", ExType);

				startActivity(intent);
			}
		});

		initPopUpWindow();

	}

	private void initPopUpWindow() {
		// The menu is 150 dp wide, converted to pixels for the screen density, and as tall as its
		// items need.
		int width = ScreenUtils.dpToPx(ScreenUtils.getDensity(this), 150);
		int height = WindowManager.LayoutParams.WRAP_CONTENT;

		mMenuAdapter = new MenuAdapter(this, mMenuItems);
		mPopupWindow = ListViewPopupWindow.newInstance(ExhibitionListSecondActivity.this, R.layout.pop_win_menu, width, height, false, mMenuAdapter, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				switch (position) {
					// Each status choice stores the type filter and reloads with it: mode 2004
					// through net_verify_free, any other mode through net_exhi_list with the
					// current page.
					case 0:
						type=String.valueOf(0);
						if(ExType==2004){
							net_verify_free();
						}else{
							net_exhi_list(URL,index);
						}
						mPopupWindow.dismiss();
						break;
					case 1:
						type=String.valueOf(1);
						if(ExType==2004){
							net_verify_free();
						}else{
							net_exhi_list(URL,index);
						}
						mPopupWindow.dismiss();
						break;
					case 2:
						type=String.valueOf(2);
						if(ExType==2004){
							net_verify_free();
						}else{
							net_exhi_list(URL,index);
						}
						mPopupWindow.dismiss();
						break;
					case 3:
						Intent intent = new Intent();
						mPopupWindow.dismiss();
						break;
				}
			}
		});
		
		
		// Hides the overlay however the menu closes, including a tap outside it.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(view_shadow.getVisibility() == View.VISIBLE){
					view_shadow.setVisibility(View.GONE);
                }
				
			}
		});
	}

	/**
	 * 教师查看全班同学作品列表
	 */
	private void net_exhi_list(String url,int indexs) {

		// Sends the teacher's list request to the given endpoint, filtered by work, term, review
		// status and, when set, class and grade. It asks for up to 10000 rows per page, and tag 1
		// is the value onSuccess switches on for this reply.
		Map<String, String> map = new HashMap<>();
		UserInfo usr_info = Configuration.getUserInfo();
		SchoolInfo school_info = Configuration.getSchoolInfo();


		map.put("teaId", String.valueOf(usr_info.id));
		map.put("schoolId", String.valueOf(school_info.id));
		map.put("schoolCode", String.valueOf(school_info.code));
		map.put("worksId", String.valueOf(worksId));// 作品Id
		map.put("termId", String.valueOf(termId));// 学期ID
		map.put("pageSize", "10000");// 记录显示数目
		map.put("index", String.valueOf(indexs));// 页数
		if(type != null)
			map.put("type", type);
		if (classId != null) {
			map.put("classId", String.valueOf(classId));
		}
		if (gradeId != null) {
			map.put("gradeId", String.valueOf(gradeId));
		}

		sendRequest(1, url , map,
				TeaVerifyBean.class, 1, "v1");
	}
		/**
     * 查看同学作品
     */
    private void net_see_whole_class(int indexs){
        // Requests the free works of one class and sends no review-status type; the reply comes
        // back with tag 2.
        Map<String, String> map = new HashMap<>();
        UserInfo usr_info = Configuration.getUserInfo();
        SchoolInfo school_info = Configuration.getSchoolInfo();


        map.put("schoolId", String.valueOf(school_info.id));
        map.put("schoolCode", String.valueOf(school_info.code));
        map.put("termId", String.valueOf(termId));//学期ID
        map.put("userType", String.valueOf(usr_info.type));
        map.put("userId", String.valueOf(usr_info.id));
        map.put("pageSize", "10000");//记录显示数目
        map.put("index", String.valueOf(indexs));//页数
       // For user type 3 the class and grade come from the launch intent and may be null; for
       // other user types they come from the stored school info.
       if(usr_info.type == 3) {
           map.put("classId", classId);//当前班级
           map.put("gradeId", gradeId);//当前年级
       }else{
           map.put("classId", String.valueOf(school_info.classId));//当前班级
           map.put("gradeId", String.valueOf(school_info.gradeId));//当前年级
       }
        sendRequest(1, "/myWork/priMyWorkZYZPList" , map,TeaVerifyBean.class, 2, "v1");
    }
    
    /**
	 * 审核自由作品
	 */
	private void net_verify_free(){
		
		// Requests the free works awaiting review, filtered by status and, when set, class and
		// grade; it sends no index or pageSize, and the reply comes back with tag 3.
		Map<String,String> map=new HashMap<>();
		UserInfo usr_info = Configuration.getUserInfo();
		SchoolInfo school_info = Configuration.getSchoolInfo();

		map.put("teaId", String.valueOf(usr_info.id));//教师ID
		map.put("schoolId", String.valueOf(school_info.id));//学校ID
		map.put("schoolCode", String.valueOf(school_info.code));//学校代码
		if(type != null)
			map.put("type", type);
		if(classId != null){
			map.put("classId",String.valueOf(classId));//班级ID
		}
		if(gradeId != null){
			map.put("gradeId",String.valueOf(gradeId));//年级ID
		}
		map.put("termId", String.valueOf(termId));//学期ID

		sendRequest(1, "/myWorks/priMyWorkZYZPShList", map, TeaVerifyBean.class, 3, "v1");
	}
	
	@Override
	protected void onSuccess(int tag, HttpResult result) {
		// All three replies are parsed as TeaVerifyBean and handled the same way; only tags 1 and
		// 3 also clear isVerify.
		switch (tag) {
		
		case 1:
			isVerify=false;
			break;
		case 3:
			isVerify=false;
			break;
		}
		

		// Page 1 replaces the rows and later pages append to them; the check reads the shared
		// index field, not the page the reply belongs to.
		if (index == 1) {
			mData.clear();
		}

		// The parsed reply is kept in list for the class picker and for onActivityResult.
		list = (TeaVerifyBean) getResultData(result, "网络数据异常");

		// Each returned work is copied field by field into a ClassExhibitionBean, the type that
		// the adapter and the detail screen use.
		for (int i = 0; i < list.getPriMyWorkXsZpGls().size(); i++) {
			ClassExhibitionBean exbean=new ClassExhibitionBean();
			exbean.setClassId(list.getPriMyWorkXsZpGls().get(i).getClassId());
			exbean.setClassName(list.getPriMyWorkXsZpGls().get(i).getClassName());
			exbean.setCreateYear(list.getPriMyWorkXsZpGls().get(i).getCreateYear());
			exbean.setDxNum(list.getPriMyWorkXsZpGls().get(i).getDxNum());
			exbean.setGradeId(list.getPriMyWorkXsZpGls().get(i).getGradeId());
			exbean.setGradeName(list.getPriMyWorkXsZpGls().get(i).getGradeName());
			exbean.setIndex(list.getPriMyWorkXsZpGls().get(i).getIndex());
			exbean.setStuName(list.getPriMyWorkXsZpGls().get(i).getStuName());
			exbean.setIsRxnj(list.getPriMyWorkXsZpGls().get(i).getIsRxnj());
			exbean.setIsRxxq(list.getPriMyWorkXsZpGls().get(i).getIsRxxq());
			exbean.setShStatus(list.getPriMyWorkXsZpGls().get(i).getShStatus());
			exbean.setPjType(list.getPriMyWorkXsZpGls().get(i).getPjType());
			exbean.setUploadAdd(list.getPriMyWorkXsZpGls().get(i).getUploadAdd());
			exbean.setZpzId(list.getPriMyWorkXsZpGls().get(i).getZpzId());
			exbean.setZpId(list.getPriMyWorkXsZpGls().get(i).getZpId());
			exbean.setZpMs(list.getPriMyWorkXsZpGls().get(i).getZpMs());
			exbean.setUploadDate(list.getPriMyWorkXsZpGls().get(i).getUploadDate());
			exbean.setDzNum(list.getPriMyWorkXsZpGls().get(i).getDzNum());
			exbean.setOprId(list.getPriMyWorkXsZpGls().get(i).getOprId());
			exbean.setEpId(list.getPriMyWorkXsZpGls().get(i).getEpId());
			exbean.setOprName(list.getPriMyWorkXsZpGls().get(i).getOprName());
			exbean.setOprDate(list.getPriMyWorkXsZpGls().get(i).getOprDate());
			exbean.setTermId(list.getPriMyWorkXsZpGls().get(i).getTermId());		
			exbean.setStuId(list.getPriMyWorkXsZpGls().get(i).getStuId());		
			exbean.setZpName(list.getPriMyWorkXsZpGls().get(i).getZpName());		
			exbean.setIsZyzp(list.getPriMyWorkXsZpGls().get(i).getIsZyzp());		
			exbean.setZpTypeid(list.getPriMyWorkXsZpGls().get(i).getZpTypeid());		
			exbean.setOprDateStr(list.getPriMyWorkXsZpGls().get(i).getOprDateStr());		
			exbean.setUploadDateStr(list.getPriMyWorkXsZpGls().get(i).getUploadDateStr());
			mData.add(exbean);
		}
		// When no class has been chosen yet, the button shows the reply's first grade and class,
		// and mGradeId and mClassId take their ids so the picker opens with that grade marked.
		// classId and gradeId stay null, so later requests still send no class filter.
		if(list.getGradeClassList()!=null){
			if(list.getGradeClassList().size()>0){
				if(list.getGradeClassList().get(0).getSchoolClassList().size()>0){
					if(classId==null){
						bt_class.setText(list.getGradeClassList().get(0).getGradeName()+list.getGradeClassList().get(0).getSchoolClassList().get(0).getClassName());
						mGradeId=list.getGradeClassList().get(0).getGradeId();
						mClassId=list.getGradeClassList().get(0).getSchoolClassList().get(0).getClassId();
					}	
				}
			}
		}
		
		
		// mData is the adapter's own list, so one notify redraws the grid with the new rows.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Converts list's grade-class tree into SelectClassBean items: one per grade, the first one
	 * expanded, the grade equal to mGradeId marked as chosen, and each holding its classes' names
	 * and ids. With grades A and B and mGradeId equal to B's id, A is expanded and B is chosen.
	 * Request code 1 sends the picker's result to onActivityResult.
	 */
	private void goToSelectClass() {
		// 数据未加载时不跳转
		if (list == null || list.getGradeClassList() == null) {
			return;
		}
		Intent intent = new Intent(ExhibitionListSecondActivity.this, SelectClassVoiceActivity.class);

		Bundle bundle = new Bundle();
		ArrayList<SelectClassBean> mData = new ArrayList<>();
		for (int i = 0; i < list.getGradeClassList().size(); i++) {
			SelectClassBean selectClassBean = new SelectClassBean();
			if (i == 0) {
				selectClassBean.setExpand(true);
			} else {
				selectClassBean.setExpand(false);
			}
			if (mGradeId == list.getGradeClassList().get(i).getGradeId()) {
				selectClassBean.setChoose(true);
			} else {
				selectClassBean.setChoose(false);
			}
			selectClassBean.setGrades(list.getGradeClassList().get(i).getGradeName());
			selectClassBean.setGradeId(list.getGradeClassList().get(i).getGradeId());
			ArrayList<SelectClassBean.ClassBean> arrayList = new ArrayList<>();
			for (int j = 0; j < list.getGradeClassList().get(i).getSchoolClassList().size(); j++) {

				SelectClassBean.ClassBean classBean = new SelectClassBean.ClassBean();
				classBean.setMclass(list.getGradeClassList().get(i).getSchoolClassList().get(j).getClassName());
				classBean.setClassId(list.getGradeClassList().get(i).getSchoolClassList().get(j).getClassId());
				arrayList.add(classBean);
			}
			selectClassBean.setListbean(arrayList);
			mData.add(selectClassBean);
		}
		bundle.putSerializable("BEAN", mData);
		intent.putExtras(bundle);
		intent.putExtra("mGradeId", mGradeId);
		intent.putExtra("mClassId", mClassId);

		startActivityForResult(intent, 1);

	}
	
	/**
	 * The picker returns Gpos and Cpos as positions in list's grade and class lists, so list must
	 * still hold the data the picker was built from. The int ids and the request strings are both
	 * updated, the button shows the grade name followed by the class name, and the mode's request
	 * is resent; modes 1993 and 1995 send nothing here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK && requestCode==1) {
			int Gpos=data.getIntExtra("Gpos", -1);
			int Cpos=data.getIntExtra("Cpos", -1);
			mGradeId=list.getGradeClassList().get(Gpos).getGradeId();
			mClassId=list.getGradeClassList().get(Gpos).getSchoolClassList().get(Cpos).getClassId();
            classId = String.valueOf(mClassId);
            gradeId = String.valueOf(mGradeId);
			bt_class.setText(list.getGradeClassList().get(Gpos).getGradeName() + list.getGradeClassList().get(Gpos).getSchoolClassList().get(Cpos).getClassName());
			if(ExType==1996){
				net_exhi_list(URL,index);
			}else if(ExType==2004){
				net_verify_free();
			}else if(ExType==1999){
				net_see_whole_class(index);
			} else if (ExType == 1998) {
				net_exhi_list(URL, index);
			}


		}
	}
}
