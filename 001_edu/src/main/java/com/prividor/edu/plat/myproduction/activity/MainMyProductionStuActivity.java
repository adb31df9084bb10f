/*
 * Student home page for my works. It loads the term list once in onCreate, shows the default term
 * on the term button and keeps its id in termId. Each of the three tiles opens another screen with
 * termId and a fixed ExType (1997, 1998 or 1995). The term button opens a picker with the loaded
 * list, and its result in onActivityResult replaces termId and the button label, so later tile
 * taps use the chosen term.
 */
package com.prividor.edu.plat.myproduction.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.MoreBaseAdapter;
import com.prividor.edu.plat.myproduction.bean.ProductionTeaBean;
import com.prividor.edu.plat.myproduction.bean.TermList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的作品 -主页
 */
public class MainMyProductionStuActivity extends HttpResultActivity {

	/**
	 * Request code for the term picker, checked again in onActivityResult.
	 */
	private static final int TERM = 1819;
	private MoreBaseAdapter<ProductionTeaBean> adapter;
	private ListView lv;
	private Button bt_manth;
	/**
	 * Null until the term reply arrives, which is why the term button checks it before opening the
	 * picker.
	 */
	private TermList termList;

	private LinearLayout ll_03;
	private LinearLayout ll_02;
	private LinearLayout ll_01;
	private ArrayList<ProductionTeaBean> mData;
	/**
	 * -1 until the default term loads, so tiles tapped before then pass -1.
	 */
	private int termId = -1;

	private ButtonTitleBarFragment mTitleFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_my_production_stu);
		initData();
		initView();
		// Has to run after initView, because the reply writes to bt_manth.
		net_term();
	}

	 @Override
     protected void onResume() {
         super.onResume();
         StatService.onResume(this);
     }
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		mData = new ArrayList<ProductionTeaBean>();// 数据源
		ProductionTeaBean bean = new ProductionTeaBean();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		
		mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(
		        R.id.title_fragment);
		mTitleFragment.setLeftBack();
		mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
			
			@Override
			public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
				switch (tag) {
				case 1:
					finish();

					break;
				
				}

			}
		});
		
		mTitleFragment.setTitle("我的作品");
		
		bt_manth = (Button) findViewById(R.id.gradeView1);

		bt_manth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing to pick from before the term list has loaded.
				if (termList == null) return;
				Intent intent = new Intent(MainMyProductionStuActivity.this,
						SelectTermExhiActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("TERMBEAN", termList);
				intent.putExtras(bundle);
				intent.putExtra("termId", termId);
				startActivityForResult(intent, TERM);
			}
		});
		ll_01 = (LinearLayout) findViewById(R.id.ll_01);
		ll_02 = (LinearLayout) findViewById(R.id.ll_02);
		ll_03 = (LinearLayout) findViewById(R.id.ll_03);

		ll_01.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainMyProductionStuActivity.this,
						MyProductExhibitionActivity.class);
				intent.putExtra("termId", termId);
				// 1997 opens the exhibition screen. The 1998 sent by the next tile makes
				// ExhibitonListFirstActivity load the free-work list.
				intent.putExtra("ExType", 1997);
				startActivity(intent);
			}
		});
		ll_02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainMyProductionStuActivity.this,
						ExhibitonListFirstActivity.class);
				intent.putExtra("termId", termId);
				intent.putExtra("ExType", 1998);
				startActivity(intent);
			}
		});
		ll_03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainMyProductionStuActivity.this,
						EnterProductStuListActivity.class);
				intent.putExtra("termId", termId);
				intent.putExtra("ExType", 1995);
				startActivity(intent);
			}
		});

	}

	/**
	 * 获取学期
	 */
	private void net_term() {
		// The query identifies the school and the user, and tag 1 marks the reply that onSuccess
		// handles.
		UserInfo userInfo = Configuration.getUserInfo();
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();
		Map<String, String> map = new HashMap<>();
		map.put("schoolCode", String.valueOf(schoolInfo.code));
		map.put("schoolId", String.valueOf(schoolInfo.id));
		map.put("userId", String.valueOf(userInfo.id));
		map.put("userType", String.valueOf(userInfo.type));
		sendRequest(1, "/myworks/term_list", map, TermList.class,
		        1, "v1");
	}

	@Override
	// 数据回调
	public void onSuccess(Object tag, HttpResult result) {

		// Only tag 1 is handled. The default term fills both the button label and termId.
		switch ((int) tag) {
		case 1:
			termList = (TermList) getResultData(result, "网络数据异常");
			bt_manth.setText(termList.getDefaultTermId().getTermName());
			termId = termList.getDefaultTermId().getTermId();
			break;
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TERM:
				// TERM_ID falls back to -1 if the picker sent none. A cancelled picker leaves
				// termId and the label unchanged, because only RESULT_OK reaches this code.
				termId = data.getIntExtra("TERM_ID", -1);
				bt_manth.setText(data.getStringExtra("TERM_NAME"));

				break;

			}
		}
	}

}
