/*
 * Teacher screen that loads the school's term list, shows the chosen term on a button and opens
 * three sub-screens for that term. onCreate builds the views first and then sends the term
 * request, because the reply handler writes into those views. A successful reply tagged 1 stores
 * the list, takes its default term as the current termId and label, and shows or hides the third
 * entry row. The term button opens a picker for result, and onActivityResult replaces termId and
 * the label with the user's choice. The three entry rows read termId at click time, so they always
 * send the latest term.
 */
package com.prividor.edu.plat.myproduction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment.OnButtonTitleBarFragmentListener;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.baseutil.MoreBaseAdapter;
import com.prividor.edu.plat.myproduction.bean.ProductionTeaBean;
import com.prividor.edu.plat.myproduction.bean.TermList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName MainMyProductionTeaActivity
 * @Package com.prividor.edu.plat.myproduction.activity
 */

public class MainMyProductionTeaActivity extends HttpResultActivity {

	private ArrayList<ProductionTeaBean> mData;
	private MoreBaseAdapter<ProductionTeaBean> adapter;
	private ListView lv;
	private LinearLayout ll_01, ll_02, ll_03;
	private Button bt_manth;
	private ButtonTitleBarFragment mTitleFragment;

	/**
	 * Stays -1 until the term list arrives or the picker returns, so an entry row clicked before
	 * that sends -1.
	 */
	private int termId = -1;

	/**
	 * Request code passed to startActivityForResult by the term button and matched in
	 * onActivityResult.
	 */
	private static final int TERM = 1819;

	private TermList termList;

	/**
	 * initView must run before net_term, because onSuccess dereferences bt_manth and ll_03.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_production_tea);
		initData();
		initView();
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

	private void initData(){
		mData=new ArrayList<>();
		ProductionTeaBean bean=new ProductionTeaBean();
	}


	private void initView(){
		mTitleFragment=(ButtonTitleBarFragment) this.getSupportFragmentManager()
				.findFragmentById(R.id.title_fragment);
		mTitleFragment.setLeftBack();
		mTitleFragment.setListener(new OnButtonTitleBarFragmentListener() {

			@Override
			public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int buttonCode) {
				// Only code 1 is handled and closes the screen; any other button code does
				// nothing.
				switch(buttonCode){
					case 1:
						finish();
						break;

				}
			}
		});
		mTitleFragment.setTitle("我的作品");
		bt_manth=(Button) findViewById(R.id.gradeView1);
		bt_manth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing to pick from before the term list has loaded.
				if (termList == null) return;
				Intent intent = new Intent(MainMyProductionTeaActivity.this,SelectTermExhiActivity.class);
				Bundle bundle=new Bundle();
				// The picker gets the whole list under "TERMBEAN" and the current termId under
				// "termId".
				bundle.putSerializable("TERMBEAN",termList);
				intent.putExtras(bundle);
				intent.putExtra("termId",termId);
				startActivityForResult(intent,TERM);
			}
		});

		ll_01=(LinearLayout) findViewById(R.id.ll_01);
		ll_02=(LinearLayout) findViewById(R.id.ll_02);
		ll_03=(LinearLayout) findViewById(R.id.ll_03);

		ll_01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainMyProductionTeaActivity.this,MyProductExhibitionActivity.class);
				intent.putExtra("termId",termId);
				// Each row sends the current termId plus its own fixed ExType value to the screen
				// it opens.
				intent.putExtra("ExType",1997);
				startActivity(intent);
			}
		});
		ll_02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainMyProductionTeaActivity.this,EnterProductStuListActivity.class);
				intent.putExtra("termId",termId);
				intent.putExtra("ExType",1999);
				startActivity(intent);
			}
		});
		ll_03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MainMyProductionTeaActivity.this,ExhibitionListSecondActivity.class);
				intent.putExtra("termId",termId);
				intent.putExtra("ExType",2004);
				startActivity(intent);
			}
		});
	}

	private void net_term() {
		UserInfo userInfo= Configuration.getUserInfo();
		SchoolInfo schoolInfo= Configuration.getSchoolInfo();
		Map<String, String> map=new HashMap<String, String>();
		map.put("schoolCode",String.valueOf(schoolInfo.code));
		map.put("schoolId",String.valueOf(schoolInfo.id));
		map.put("userId",String.valueOf(userInfo.id));
        map.put("userType",String.valueOf(userInfo.type));
		// The first argument 1 tags this request; onSuccess receives it back as supplement to
		// recognise the term-list reply.
		sendRequest(1,"/myworks/term_list",map, TermList.class,1,"v1");
	}

	@Override
	public void onSuccess(Object supplement, HttpResult paramHttpResult) {
		// Replies with any other tag are ignored.
		if((int)supplement==1){
			termList=(TermList) getResultData(paramHttpResult, "网络数据异常");
			// The default term sets both the button label and termId, so a later pick overwrites
			// the same two values.
			bt_manth.setText(termList.getDefaultTermId().getTermName());
			termId=termList.getDefaultTermId().getTermId();
			// 2 hides the third row and 1 shows it; any other value leaves the row as the layout
			// defined it.
			if(termList.getIsShowAudit()==2){
				ll_03.setVisibility(View.GONE);
			}else if(termList.getIsShowAudit()==1){
				ll_03.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no OK result, so termId and the label keep their previous
		// values.
		if(resultCode==RESULT_OK){
			switch (requestCode){
				case TERM:
					// If the picker sets no "TERM_ID" extra, termId falls back to -1.
					termId=data.getIntExtra("TERM_ID",-1);
					bt_manth.setText(data.getStringExtra("TERM_NAME"));
					break;
			}
		}

	}
}
