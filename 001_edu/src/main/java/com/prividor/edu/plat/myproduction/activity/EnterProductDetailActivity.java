/*
 * Shows one student's works as a picture grid, with arrow buttons that step through a list of
 * students handed over by the caller. onCreate copies ids, the student list and the start position
 * from the Intent, initView wires the title bar, labels, arrows and grid, and onResume asks the
 * server for the works through net_details. onSuccess with tag 1 refills mData, which the grid
 * adapter shares. mCurrentPos and stuId are the shared state: each arrow click moves mCurrentPos,
 * copies that student's id into stuId, redraws the labels and requests again. ExType picks the
 * title, whether the release button and works-name bar appear, and the shStatus value sent.
 */
package com.prividor.edu.plat.myproduction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.myproduction.adapter.ExhibitionGrideAdapter;
import com.prividor.edu.plat.myproduction.bean.ClassExhibitionBean;
import com.prividor.edu.plat.myproduction.bean.StuListBean;
import com.prividor.edu.plat.myproduction.bean.StudentlistBean;
import com.prividor.edu.plat.myproduction.bean.TeaStuListBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Responses come back through onSuccess keyed by the tag passed to sendRequest; this screen only
 * uses tag 1.
 */
public class EnterProductDetailActivity extends HttpResultActivity {
	private ButtonTitleBarFragment mTitleFragment;
	private ExhibitionGrideAdapter adapter;
	private ArrayList<ClassExhibitionBean> mData;
	private ArrayList<StuListBean> stuList1;
	private TeaStuListBean stuList2;
	/**
	 * Index into studentlist of the student on screen; starts at the "POS" extra and the arrow
	 * handlers keep it between 0 and size - 1.
	 */
	private int mCurrentPos = 0;
	private LinearLayout ll_title  , ll_01;
	private TextView tv_name, tv_sex,tv_num , tv_num_name;
	private Button bt_title;
	private int termId; //学期ID
	private int stuId; //学生ID
	private int gradeId; 
	private int classId;
	/**
	 * Read as 1995, 1999 or 2003 by the code below; any other value leaves the title unset and
	 * behaves like 1999 for the request.
	 */
	private int ExType;

	private ArrayList<StudentlistBean> studentlist;
	private int worksId;
	private int workTypeId;
	private String worksName;
	private GridView grideView;
	private TextView bt_left,bt_right;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_enter_product_detail);
		// Each extra is copied only when present, so a missing id keeps the field default 0, not
		// the -1 fallback.
		if (getIntent().hasExtra("termId")) {
			termId = getIntent().getIntExtra("termId", -1);
		}
		if (getIntent().hasExtra("stuId")) {
			stuId = getIntent().getIntExtra("stuId", -1);
		}
		if (getIntent().hasExtra("gradeId")) {
			gradeId = getIntent().getIntExtra("gradeId", -1);
		}
		if (getIntent().hasExtra("classId")) {
			classId = getIntent().getIntExtra("classId", -1);
		}
		
		if(getIntent().hasExtra("ExType")) {
			ExType = getIntent().getIntExtra("ExType", -1);
		}
		// Whatever ExType is, the "BEAN" extra is read as the student list, and initView indexes
		// it with mCurrentPos right away.
		if (getIntent().hasExtra("BEAN")) {
			if (ExType == 1995) {
				studentlist = (ArrayList<StudentlistBean>) getIntent().getSerializableExtra("BEAN");
				
			} else {
				studentlist = (ArrayList<StudentlistBean>) getIntent().getSerializableExtra("BEAN");
			}
		}
		if (getIntent().hasExtra("worksId")) {
			worksId = getIntent().getIntExtra("worksId", -1);
		}
		if (getIntent().hasExtra("workTypeId")) {
			workTypeId = getIntent().getIntExtra("workTypeId", -1);
		}
		if(getIntent().hasExtra("worksName")) {
			worksName = getIntent().getStringExtra("worksName");
		}
		if(getIntent().hasExtra("POS")) {
			mCurrentPos = getIntent().getIntExtra("POS", -1);
		}

		// initData must come first because initView builds the grid adapter over mData.
		initData();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The request runs on every resume, so coming back from the entry screen reloads the
		// current student's works.
		net_details();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void initData() {
		mData = new ArrayList<>();
	}

	private void initView() {
		mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		mTitleFragment.setLeftBack();
		// Only 2003, the entry mode, gets the release image on the right of the title bar.
		switch (ExType) {
		case 1995:
			mTitleFragment.setTitle("查看同学自由作品");
			break;
		case 1999:
			mTitleFragment.setTitle("查看自由作品");
			break;
		case 2003:
			mTitleFragment.setTitle("录入学生作品");
			mTitleFragment.setRightImageResource(R.mipmap.release);
			break;
			default:
				break;
		}
		
		
		mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
			@Override
			public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
				// Tag 1 closes the screen; tag 2 opens the entry screen with the current ids and
				// the name of the student now shown, so new works go to that student.
				switch (tag) {
					case 1:
						finish();
						break;
					case 2:
						Intent intent=new Intent(EnterProductDetailActivity.this,EnteringStuActivity.class);
						intent.putExtra("worksId" ,worksId);
						intent.putExtra("termId" ,termId);
						intent.putExtra("worksName" , worksName);
						intent.putExtra("workTypeId" ,workTypeId);
						intent.putExtra("gradeId" , gradeId);
						intent.putExtra("classId" ,classId);
						intent.putExtra("stuId" , stuId);
						intent.putExtra("studentName" , studentlist.get(mCurrentPos).getStuName());
						intent.putExtra("ExType" , ExType);
						startActivity(intent);
					default:
						break;
				}
			}

		});
		ll_01 = (LinearLayout) findViewById(R.id.ll_01);
		// The student-info row is shown only for user type 3, the same type for which net_details
		// sends the classId taken from the Intent.
		if(Configuration.getUserInfo().type==3){
			ll_01.setVisibility(View.VISIBLE);
		}else{
			ll_01.setVisibility(View.GONE);
		}
		
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_num_name = (TextView) findViewById(R.id.tv_content_01);
		// Label reads position, count and name; for index 2 in a list of 10 it shows "3 / 10("
		// plus the name and ")". The number row is hidden when getStuNo returns null.
		if (ExType == 1995) {
			tv_name.setText((mCurrentPos + 1) + " / "+ studentlist.size() +"(" + studentlist.get(mCurrentPos).getStuName() + ")");
			tv_sex.setText(studentlist.get(mCurrentPos).getStuSexStr());
			if (studentlist.get(mCurrentPos).getStuNo() == null) {
				tv_num.setVisibility(View.GONE);
				tv_num_name.setVisibility(View.GONE);
			} else {
				tv_num.setVisibility(View.VISIBLE);
				tv_num_name.setVisibility(View.VISIBLE);
				tv_num.setText(studentlist.get(mCurrentPos).getStuNo() + "");
			}
		} else {
			tv_name.setText((mCurrentPos + 1) + " / "+ studentlist.size() +"(" + studentlist.get(mCurrentPos).getStuName() + ")");
			tv_sex.setText(studentlist.get(mCurrentPos).getStuSexStr());
			if (studentlist.get(mCurrentPos).getStuNo() == null) {
				tv_num.setVisibility(View.GONE);
				tv_num_name.setVisibility(View.GONE);
			} else {
				tv_num.setVisibility(View.VISIBLE);
				tv_num_name.setVisibility(View.VISIBLE);
				tv_num.setText(studentlist.get(mCurrentPos).getStuNo() + "");
			}
		}
		bt_left = (TextView) findViewById(R.id.gradeView1);
		bt_left.setText("<");
		bt_right =(TextView) findViewById(R.id.gradeView3);
		bt_right.setText(">");
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At the first student the click does nothing and sends no request.
				if (mCurrentPos > 0) {
					mCurrentPos--;
					// stuId must be updated before net_details, which reads it, or the old
					// student's works would load.
					stuId = studentlist.get(mCurrentPos).getStuId();
					tv_name.setText((mCurrentPos + 1) + " / "+ studentlist.size() +"(" + studentlist.get(mCurrentPos).getStuName() + ")");
					tv_sex.setText(studentlist.get(mCurrentPos).getStuSexStr());
					if (studentlist.get(mCurrentPos).getStuNo() == null) {
						tv_num.setVisibility(View.GONE);
						tv_num_name.setVisibility(View.GONE);
					} else {
						tv_num.setVisibility(View.VISIBLE);
						tv_num_name.setVisibility(View.VISIBLE);
						tv_num.setText(studentlist.get(mCurrentPos).getStuNo() + "");
					}
					net_details(); //网络图片数据重新请求
				}
			}
		});
		bt_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the left arrow: at the last student (size - 1) the click is ignored.
				if (mCurrentPos < studentlist.size() - 1) {
					mCurrentPos++;
					stuId = studentlist.get(mCurrentPos).getStuId();
					tv_name.setText((mCurrentPos + 1) + " / "+ studentlist.size() +"(" + studentlist.get(mCurrentPos).getStuName() + ")");
					tv_sex.setText(studentlist.get(mCurrentPos).getStuSexStr());
					if (studentlist.get(mCurrentPos).getStuNo() == null) {
						tv_num.setVisibility(View.GONE);
						tv_num_name.setVisibility(View.GONE);
					} else {
						tv_num.setVisibility(View.VISIBLE);
						tv_num_name.setVisibility(View.VISIBLE);
						tv_num.setText(studentlist.get(mCurrentPos).getStuNo() + "");
					}
					net_details(); //网络图片数据重新请求
				}
			}
		});
		grideView = (GridView) findViewById(R.id.grideView);
		adapter = new ExhibitionGrideAdapter(mData, EnterProductDetailActivity.this);
		grideView.setAdapter(adapter);
		// The whole mData list and the tapped position are passed, so the detail screen opens on
		// that picture with all of them at hand.
		grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(EnterProductDetailActivity.this, SeePicDetailFirstActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("BEAN", mData);
				intent.putExtras(bundle);
				intent.putExtra("POSITION", position);
				intent.putExtra("ExType", ExType);
				startActivity(intent);
			}
		});
		ll_title = (LinearLayout) findViewById(R.id.ll_title);
		bt_title = (Button) findViewById(R.id.gradeView2);
		// The works-name bar is only made visible in entry mode; otherwise it keeps the layout's
		// own visibility.
		if(ExType ==2003 ){
			ll_title.setVisibility(View.VISIBLE);
			bt_title.setText(worksName);
		}

	}
	
	private void net_details() {
		
		// Parameters are rebuilt on each call, so the current stuId, school and user info are read
		// fresh every time.
		Map<String, String> params = new HashMap<String, String>();
		UserInfo userInfo = Configuration.getUserInfo();
		SchoolInfo schoolinfo = Configuration.getSchoolInfo();
		params.put("schoolId", String.valueOf(schoolinfo.id));
		params.put("schoolCode", String.valueOf(schoolinfo.code));
		
		// Type 3 users send the classId from the Intent; others send the class stored in the
		// school info.
		if(userInfo.type == 3) {
			params.put("classId", String.valueOf(classId));
		}else {
			params.put("classId", String.valueOf(schoolinfo.classId));
		}
		
		params.put("termId", String.valueOf(termId));
		params.put("userId", String.valueOf(Configuration.getUserId()));
		
		params.put("stuId", String.valueOf(stuId));
		params.put("gradeId", String.valueOf(gradeId));
		params.put("worksId", String.valueOf(worksId));

    	params.put("userType", String.valueOf(userInfo.type));
    	
    	// Entry mode sends shStatus 0 and the view modes send 1.
    	if(ExType == 2003) {
    		params.put("shStatus", String.valueOf(0));
    	}else {
    		params.put("shStatus", String.valueOf(1));
    	}
    	
    	
		// Tag 1 here must match the branch in onSuccess; ClassExhibitionBean is the type the
		// results are parsed into.
		sendRequest(1/*学生作品展示图片*/, "/myWorks/getStuWorkList", params, ClassExhibitionBean.class, 1, "v1");
		
	}
	
	@Override
	protected void onSuccess(int tag, HttpResult result) {
		
		if (tag == 1) {
			
			
			// Clearing and refilling keeps the same list object the adapter was built with;
			// assigning a new list to mData would leave the grid showing the old one.
			mData.clear();
			// The message string is handed to getResultData with the result; its return is cast to
			// a list of ClassExhibitionBean.
			ArrayList<ClassExhibitionBean> mData1 = (ArrayList<ClassExhibitionBean>) getResultData(result, "网络数据异常");	
			mData.addAll(mData1);
			adapter.notifyDataSetChanged();

		}
	}
}
