/*
 * Shows one works exhibition as a grid of entries. Teachers (user type 3) get the teacher-side
 * list from /myworks/tea_zpz_list, and other users get the student list from /myworks/zpz_list.
 * The ExType extra becomes a type code of 1, 2 or 3, which each request sends along with the
 * worksId and termId extras. onSuccess routes each response by tag 1 or 2 into stuData or teaData,
 * switches between the grid and the empty text, and for teachers keeps the response in bean.
 * goToSelectClass turns that bean into a grade/class picker, and onActivityResult reads the pick
 * back, sets the class filter and reloads the teacher list.
 */
package com.prividor.edu.plat.myproduction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.activity.SelectClassVoiceActivity;
import com.prividor.edu.plat.childvoice.bean.SelectClassBean;
import com.prividor.edu.plat.myproduction.ExhibitionType;
import com.prividor.edu.plat.myproduction.adapter.ExhibitionGrideAdapter;
import com.prividor.edu.plat.myproduction.adapter.ExhibitionGrideTeaAdapter;
import com.prividor.edu.plat.myproduction.bean.ClassExhibitionBean;
import com.prividor.edu.plat.myproduction.bean.ClassExhibitionTeaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClassExhibitionTeaActivity extends HttpResultActivity {
	private ButtonTitleBarFragment mTitleFragment;
	private PullToRefreshGridView grideViewStu; // 学生的作品展示块
	private PullToRefreshGridView grideViewTea; // 年级 班级 学期展
	private ExhibitionGrideAdapter adapterStu;
	private ExhibitionGrideTeaAdapter adapterTea;
	private ArrayList<ClassExhibitionBean> stuData;
	private ArrayList<ClassExhibitionTeaBean.ListBean> teaData;
	private Button bt_grade;
	private Button bt_class;
	private TextView tv_empty;
	/**
	 * Field default 0 when the extra is absent; 0 matches no case in initData or initView, so type
	 * stays 0 and tv_empty keeps its layout text.
	 */
	private int ExType; // 跳转进入的类型
	private String worksName;  //选择的展览名称


	/**
	 * Stays -1 when the extra is missing and is then sent to the server as the string "-1"; termId
	 * behaves the same way.
	 */
	private int worksId = -1; // 进入页面所带的Id
	private int termId = -1;
	/**
	 * Page number shared by both request paths and both grids; onSuccess clears the list only when
	 * it is 1, so any later page is appended to what is shown.
	 */
	private int index = 1;
	/**
	 * Server type code set in initData from ExType: 1 for ClassExhibition, 2 for GradeExhibition,
	 * 3 for SchoolExhibition; for example ExType 1991 gives 2.
	 */
	private int type = 0;
	/**
	 * Null until a class is picked through onActivityResult; while null, net_tea_list sends no
	 * classId or gradeId, and onSuccess keeps setting bt_class to the first class of the first
	 * grade.
	 */
	private String classId = null;  //选择的classId 不是每次都一定有的
	private String gradeId = null;  //选择的的GradeID
	/**
	 * Ids behind the class currently shown on bt_class; goToSelectClass passes them on so the
	 * picker can mark the current grade.
	 */
	private int mClassId; // 接口回来默认的classId
	private int mGradeId; // 接口回来默认的GradeID
	/**
	 * Last non-null teacher response; goToSelectClass does nothing while it is null, and
	 * onActivityResult indexes into its grade list.
	 */
	private ClassExhibitionTeaBean bean; // 老师端接口返回的数据
	private LinearLayout ll_02;
	private LinearLayout ll_stu;
	private LinearLayout ll_tea;
	/**
	 * starPermission and isAudit stay 0 unless their extras are present, and they are only
	 * forwarded to SeeDetailSecondActivity.
	 */
	private int starPermission;
	private int isAudit; // 审核状态，传给详情页
	private ImageView iv_02;
	/**
	 * Static, so any screen can set it and every instance sees it; when true, onResume reloads the
	 * teacher list, and nothing here resets it.
	 */
	public static boolean isRequest = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_exhibition_tea);

		// initData must run first because initView reads worksName and ExType, which it sets.
		initData();
		initView();

		// 3 为老师
		if (Configuration.getUserInfo().type == 3) {
			net_tea_list(index, type);
		} else {
			net_stu_list(index, type);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);

		// onResume also runs right after onCreate; here it reloads with the current page, type and
		// any chosen class.
		if (isRequest && Configuration.getUserInfo().type == 3) {
			net_tea_list(index, type);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * @Title: initData
	 * @return void 返回类型
	 * @Description: 初始化数据
	 */
	private void initData() {
		stuData = new ArrayList<ClassExhibitionBean>();
		teaData = new ArrayList<ClassExhibitionTeaBean.ListBean>();
		if (getIntent().hasExtra("ExType"))
			ExType = getIntent().getIntExtra("ExType", -1);

		// Only the three class, grade and term types map to a server type; any other ExType leaves
		// type at 0.
		switch (ExType) {
		case ExhibitionType.ClassExhibition:
			type = 1;
			break;
		case ExhibitionType.GradeExhibition:
			type = 2;
			break;
		case ExhibitionType.SchoolExhibition:
			type = 3;
			break;
		default:
			break;
		}

		if (getIntent().hasExtra("worksId"))
			worksId = getIntent().getIntExtra("worksId", -1);

		if (getIntent().hasExtra("termId"))
			termId = getIntent().getIntExtra("termId", -1);
		if (getIntent().hasExtra("worksName"))
			worksName = getIntent().getStringExtra("worksName");
		if (getIntent().hasExtra("starPermission"))
			starPermission = getIntent().getIntExtra("starPermission", -1);
		if (getIntent().hasExtra("isAudit"))
			isAudit = getIntent().getIntExtra("isAudit", -1);

	}

	/**
	 * @Title: initView
	 * @return void 返回类型
	 * @Description: 初始化视图
	 */
	private void initView() {
		mTitleFragment = (ButtonTitleBarFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		mTitleFragment.setLeftBack();
		mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {

			@Override
			public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
				switch (tag) {
				case 1: // 返回
					finish();
					break;

				}

			}
		});
		mTitleFragment.setTitle("作品展");

		bt_grade = (Button) findViewById(R.id.gradeView1);
		// Shows the exhibition name from the worksName extra; this is null if that extra was not
		// passed.
		bt_grade.setText(worksName);

		bt_class = (Button) findViewById(R.id.gradeView2);
		bt_class.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				goToSelectClass();
			}
		});

		grideViewStu = (PullToRefreshGridView) findViewById(R.id.grideViewStu);
		grideViewTea = (PullToRefreshGridView) findViewById(R.id.grideViewTea);
		ll_stu = (LinearLayout) findViewById(R.id.ll_stu);
		ll_tea = (LinearLayout) findViewById(R.id.ll_tea);

		// Only one of the two containers is made visible here; the other keeps whatever visibility
		// the layout gives it.
		if (Configuration.getUserInfo().type == 3) {
			ll_tea.setVisibility(View.VISIBLE);
		} else {
			ll_stu.setVisibility(View.VISIBLE);
		}

		tv_empty = (TextView) findViewById(R.id.tv_empty);

		switch (ExType) {
		case ExhibitionType.ClassExhibition:
			tv_empty.setText("暂无班级作品");

			break;
		case ExhibitionType.GradeExhibition:
			tv_empty.setText("暂无年级作品");

			break;
		case ExhibitionType.SchoolExhibition:
			tv_empty.setText("暂无学期作品");

			break;

		default:
			break;
		}
		// Each adapter holds the same list object that onSuccess fills in place, so
		// notifyDataSetChanged is enough to refresh the grid.
		adapterStu = new ExhibitionGrideAdapter(stuData, ClassExhibitionTeaActivity.this);
		adapterTea = new ExhibitionGrideTeaAdapter(teaData, ClassExhibitionTeaActivity.this);

		grideViewStu.setAdapter(adapterStu);
		grideViewTea.setAdapter(adapterTea);

		// With both grids set to DISABLED, the pull listeners in initGrideView fire only if the
		// mode is changed elsewhere.
		grideViewStu.setMode(PullToRefreshBase.Mode.DISABLED);
		grideViewTea.setMode(PullToRefreshBase.Mode.DISABLED);

		initGrideView();

		iv_02 = (ImageView) findViewById(R.id.iv_02);
		ll_02 = (LinearLayout) findViewById(R.id.ll_02);

		UserInfo userInfo = Configuration.getUserInfo();
		// ll_02 and iv_02 are shown only when a teacher opens a class exhibition; if the ExType
		// extra is absent, both keep their layout visibility.
		if (getIntent().hasExtra("ExType")) {
			if (getIntent().getIntExtra("ExType", -1) == ExhibitionType.ClassExhibition
					&& userInfo.type == 3) {
				iv_02.setVisibility(View.VISIBLE);
				ll_02.setVisibility(View.VISIBLE);
			} else {
				iv_02.setVisibility(View.GONE);
				ll_02.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * @Title: initGrideView
	 * @return void 返回类型
	 * @Description: 初始化GrideView
	 */
	private void initGrideView() {

		grideViewStu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Resetting to page 1 makes onSuccess clear stuData before adding; the refresh
				// indicator closes after a fixed 500 ms, not when the response arrives.
				index = 1;
				net_stu_list(index, type);
				grideViewStu.postDelayed(new Runnable() {
					@Override
					public void run() {
						grideViewStu.onRefreshComplete();
					}
				}, 500);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pre-increment requests the next page, for example 2 after 1, and onSuccess
				// appends its items.
				net_stu_list(++index, type);
				grideViewStu.postDelayed(new Runnable() {
					@Override
					public void run() {
						grideViewStu.onRefreshComplete();
					}
				}, 500);

			}
		});

		grideViewStu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				Intent intent = new Intent(ClassExhibitionTeaActivity.this, SeePicDetailFirstActivity.class);
				Bundle bundle = new Bundle();
				// The whole list and the tapped position are passed so the detail screen opens at
				// that item; pjType is read from the tapped item.
				bundle.putSerializable("BEAN", stuData);
				intent.putExtras(bundle);
				intent.putExtra("POSITION", position);
				intent.putExtra("ExType", ExType);
				intent.putExtra("pjType", stuData.get(position).getPjType());

				startActivity(intent);
			}
		});

		grideViewTea.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Uses the same shared index as the student grid, so a pull on either grid changes
				// the page for both.
				index = 1;
				net_stu_list(index, type);
				grideViewTea.postDelayed(new Runnable() {
					@Override
					public void run() {
						grideViewTea.onRefreshComplete();
					}
				}, 500);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				net_stu_list(++index, type);
				grideViewTea.postDelayed(new Runnable() {
					@Override
					public void run() {
						grideViewTea.onRefreshComplete();
					}
				}, 500);

			}
		});

		grideViewTea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Teacher detail also receives isAudit and starPermission, which came in with this
				// screen's extras.
				Intent intent = new Intent(ClassExhibitionTeaActivity.this, SeeDetailSecondActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BEAN", teaData);
				intent.putExtras(bundle);
				intent.putExtra("POSITION", position);
				intent.putExtra("ExType", ExType);
				intent.putExtra("isAudit", isAudit);
				intent.putExtra("pjType", teaData.get(position).getPjType());

				intent.putExtra("starPermission", starPermission);

				startActivity(intent);
			}
		});

	}

	/**
	 * @Title: net_stu_list
	 * @return void 返回类型
	 * @Description: 学生、家长端作品展接口 type 1 班级作品展 2 年级作品展 3 学期作品展
	 */
	private void net_stu_list(int pageIndex, int type) {
		Map<String, String> numpairs = new HashMap<String, String>();
		UserInfo userInfo = Configuration.getUserInfo();
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();

		// 5 为家长，使用孩子的id
		if (userInfo.type == 5) {
			numpairs.put("stuId", String.valueOf(Configuration.getChildInfo().id));

		} else {
			numpairs.put("stuId", String.valueOf(userInfo.id));
		}

		numpairs.put("schoolId", String.valueOf(schoolInfo.id));
		numpairs.put("schoolCode", String.valueOf(schoolInfo.code));

		numpairs.put("worksId", String.valueOf(worksId));
		numpairs.put("userType", String.valueOf(userInfo.type));

		numpairs.put("termId", String.valueOf(termId));
		numpairs.put("type", String.valueOf(type)); // 1 2 3
		numpairs.put("pageIndex", String.valueOf(pageIndex));
		// A page size of 10000 lets one request return the whole exhibition in most cases.
		numpairs.put("pageSize", "10000");

		sendRequest(1, "/myworks/zpz_list", numpairs, ClassExhibitionBean.class, 1, "v1");

	}

	/**
	 * @Title: net_tea_list
	 * @return void 返回类型
	 * @Description: 老师端作品展接口 type 1 班级作品展 2 年级作品展 3 学期作品展
	 */
	private void net_tea_list(int pageIndex, int type) {
		Map<String, String> numpairs = new HashMap<String, String>();
		UserInfo userInfo = Configuration.getUserInfo();
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();

		numpairs.put("schoolId", String.valueOf(schoolInfo.id));
		numpairs.put("schoolCode", String.valueOf(schoolInfo.code));
		numpairs.put("pageIndex", String.valueOf(pageIndex));
		numpairs.put("pageSize", "10000"); // 默认条数10000
		numpairs.put("termId", String.valueOf(termId));

		numpairs.put("teaId", String.valueOf(userInfo.id));

		numpairs.put("worksId", String.valueOf(worksId));
		numpairs.put("type", String.valueOf(type)); // 1 2 3
		// The filters are sent only after the user has picked a class; the default class shown
		// from the response is not sent.
		if (classId != null)
			numpairs.put("classId", String.valueOf(classId));
		if (gradeId != null)
			numpairs.put("gradeId", String.valueOf(gradeId));

		sendRequest(1, "/myworks/tea_zpz_list", numpairs, ClassExhibitionTeaBean.class, 2, "v1");

	}

	@Override
	protected void onSuccess(int tag, HttpResult result) {

		switch (tag) {
		case 1: // 学生、家长端
			// Page 1 replaces the list, and any other page adds to it.
			if (index == 1) {
				stuData.clear();
			}

			ArrayList<ClassExhibitionBean> list = (ArrayList<ClassExhibitionBean>) getResultData(result, "网络数据异常");

			// A null or empty result hides the student grid and shows the empty text.
			if (list == null || list.size() == 0) {
				ll_stu.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			} else {

				ll_stu.setVisibility(View.VISIBLE);
				tv_empty.setVisibility(View.GONE);
				stuData.addAll(list);
				adapterStu.notifyDataSetChanged();

			}
			break;

		case 2: // 老师端
			if (index == 1) {
				teaData.clear();
			}

			ClassExhibitionTeaBean resultBean = (ClassExhibitionTeaBean) getResultData(result, "网络数据异常");
			// On a null response the loop exits before bean is replaced, so class selection still
			// uses the previous response.
			if (resultBean == null) {
				ll_tea.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
				break;
			}
			bean = resultBean;
			if (bean.getList() == null || bean.getList().size() == 0) {
				ll_tea.setVisibility(View.GONE);
				tv_empty.setVisibility(View.VISIBLE);
			} else {
				ll_tea.setVisibility(View.VISIBLE);
				tv_empty.setVisibility(View.GONE);
				teaData.addAll(bean.getList());
				adapterTea.notifyDataSetChanged();
			}

			// 未选择过班级时，默认显示第一个年级的第一个班级
			if (bean.getGradeClassList().size() > 0
					&& bean.getGradeClassList().get(0).getSchoolClassList().size() > 0 && classId == null) {
				bt_class.setText(bean.getGradeClassList().get(0).getGradeName()
						+ bean.getGradeClassList().get(0).getSchoolClassList().get(0).getClassName());

				mGradeId = bean.getGradeClassList().get(0).getGradeId();
				mClassId = bean.getGradeClassList().get(0).getSchoolClassList().get(0).getClassId();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * @Title: goToSelectClass
	 * @return void 返回类型
	 * @Description: 跳转到选择班级界面，并转换年级班级数据
	 */
	private void goToSelectClass() {
		// Class selection needs a teacher response to build its options.
		if (bean == null) {
			return;
		}

		Intent intent = new Intent(ClassExhibitionTeaActivity.this, SelectClassVoiceActivity.class);

		Bundle bundle = new Bundle();
		ArrayList<SelectClassBean> mData = new ArrayList<SelectClassBean>();
		// Builds one SelectClassBean per grade, in response order: the first grade is expanded,
		// and a grade is marked chosen when its id equals mGradeId. The local bean shadows the
		// field, so this.bean is the response.
		for (int i = 0; i < bean.getGradeClassList().size(); i++) {
			SelectClassBean bean = new SelectClassBean();
			if (i == 0) {
				bean.setExpand(true);
			} else {
				bean.setExpand(false);
			}
			if (mGradeId == this.bean.getGradeClassList().get(i).getGradeId()) {
				bean.setChoose(true);
			} else {
				bean.setChoose(false);
			}

			bean.setGrades(this.bean.getGradeClassList().get(i).getGradeName());
			bean.setGradeId(this.bean.getGradeClassList().get(i).getGradeId());
			ArrayList<SelectClassBean.ClassBean> list = new ArrayList<SelectClassBean.ClassBean>();
			for (int j = 0; j < this.bean.getGradeClassList().get(i).getSchoolClassList().size(); j++) {
				SelectClassBean.ClassBean classBean = new SelectClassBean.ClassBean();
				classBean.setMclass(this.bean.getGradeClassList().get(i).getSchoolClassList().get(j).getClassName());
				classBean.setClassId(this.bean.getGradeClassList().get(i).getSchoolClassList().get(j).getClassId());
				list.add(classBean);
			}
			bean.setListbean(list);
			mData.add(bean);
		}
		bundle.putSerializable("BEAN", mData);
		intent.putExtras(bundle);
		intent.putExtra("mGradeId", mGradeId);
		intent.putExtra("mClassId", mClassId);
		// Request code 1 is the one that onActivityResult handles.
		startActivityForResult(intent, 1);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gpos and Cpos index the grade list and that grade's class list in the order
		// goToSelectClass built them, so Gpos 1 with Cpos 0 picks the first class of the second
		// grade.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				int Gpos, Cpos;
				Gpos = data.getIntExtra("Gpos", -1);
				Cpos = data.getIntExtra("Cpos", -1);

				mGradeId = bean.getGradeClassList().get(Gpos).getGradeId();
				mClassId = bean.getGradeClassList().get(Gpos).getSchoolClassList().get(Cpos).getClassId();

				// Storing the ids as strings makes net_tea_list send them, and the now non-null
				// classId stops onSuccess from resetting the label.
				classId = String.valueOf(mClassId);
				gradeId = String.valueOf(mGradeId);
				bt_class.setText(bean.getGradeClassList().get(Gpos).getGradeName()
						+ bean.getGradeClassList().get(Gpos).getSchoolClassList().get(Cpos).getClassName());

				// Reloads with the current index; at page 1 the teacher list is cleared before the
				// filtered results are added.
				net_tea_list(index, type);
				break;

			default:
				break;
			}
		}
	}
}
