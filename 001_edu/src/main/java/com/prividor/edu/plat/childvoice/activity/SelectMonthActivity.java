/*
 * Shows a month list and returns the one the user taps. The months come from the "MONTHBEAN"
 * extra, and the row whose month id equals the "monthId" extra is pre-selected. Tapping a row
 * moves the selection there and finishes with "MONTH_NAME" and "MONTH_ID" as the result.
 */
package com.prividor.edu.plat.childvoice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.adapter.SelectMonthVoiceAdapter;
import com.prividor.edu.plat.childvoice.bean.SelectMonthBean;

import java.util.ArrayList;

public class SelectMonthActivity extends HttpResultActivity {
	private ListView lv;
	private ArrayList<SelectMonthBean> mData;
	private SelectMonthVoiceAdapter adapter;
	
	private ArrayList<SelectMonthBean> bean;
	
	private ButtonTitleBarFragment mTitleFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_term_exhi);
		// initData must run before initView because the adapter wraps mData. The list is filled
		// only after the adapter is attached, which is why notifyDataSetChanged is needed below.
		initData();
		initView();
		
		
		// "MONTHBEAN" must be present; if it is missing this yields null, and addAll then throws a
		// NullPointerException.
		bean=(ArrayList<SelectMonthBean>) getIntent().getSerializableExtra("MONTHBEAN");
		
		mData.addAll(bean);
		for(int i=0;i<mData.size();i++){
			// If the "monthId" extra is missing, getStringExtra returns null and equals(null) is
			// false, so no month is pre-selected. A null month id in a row would throw here.
			if(mData.get(i).getMonthId().equals(getIntent().getStringExtra("monthId"))){
				mData.get(i).setSelect(true);
			}else{
				mData.get(i).setSelect(false);
			}
		}
		
		adapter.notifyDataSetChanged();		
		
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


	private void initData() {
		mData=new ArrayList<>();
	}
	private void initView() {
		mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		mTitleFragment.setLeftBack();
		mTitleFragment.setTitle("选择月份");
		mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
			
			@Override
			public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
				switch (tag) {
				case 1:
					finish();
					break;

				default:
					break;
				}
			}
		});
		lv =(ListView) findViewById(R.id.lv);
		adapter=new SelectMonthVoiceAdapter(mData, this,false);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// The selection is redrawn only when the tapped row was not already selected. The
				// result is sent in either case.
				if(!mData.get(position).isSelect()){
					for(int i=0;i<mData.size();i++){
						mData.get(i).setSelect(false);
					}
					mData.get(position).setSelect(true);
					
					adapter.notifyDataSetChanged();	
				}
				
				// Both the display name and the id of the tapped month go back to the caller.
				Intent intent = new Intent();
				intent.putExtra("MONTH_NAME", mData.get(position).getMonthStr());
				intent.putExtra("MONTH_ID", mData.get(position).getMonthId());
				setResult(RESULT_OK, intent);
                finish();
			}
		});
		
	}
	
	
}
