/*
 * Lets the user pick one class out of a list of grades and return where it sits. The grades arrive
 * in the "BEAN" extra, and the previously chosen grade and class ids arrive as "mGradeId" and
 * "mClassId". initData builds a row of StatusText entries for each grade, and initView hands both
 * lists to SelectClassAdapter. Because the adapter is built from mData and item, initData must run
 * first. A tap resets every status, marks the tapped class, and finishes with its grade and class
 * positions as the result.
 */
package com.prividor.edu.plat.childvoice.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.childvoice.adapter.SelectClassAdapter;
import com.prividor.edu.plat.childvoice.bean.SelectClassBean;

import java.util.ArrayList;

public class SelectClassVoiceActivity extends HttpResultActivity {
	private ListView lv;
	private ArrayList<SelectClassBean> mData;
	private SelectClassAdapter adapter;
	private ButtonTitleBarFragment mTitleFragment;
	/**
	 * Runs parallel to mData: item.get(i) holds one StatusText per class of mData.get(i), in the
	 * same order. The click handler indexes both lists with the same Gpos and Cpos.
	 */
	private ArrayList<ArrayList<StatusText>> item;
	/**
	 * Both default to -1 when the extra is absent.
	 */
	private int mGradeId,mClassId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_class);
		initData();
		initView();
		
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
		item=new ArrayList<>();
		// Without a "BEAN" extra, mData stays empty, item gets no rows and the list shows nothing.
		if(getIntent().hasExtra("BEAN")){
			mData=(ArrayList<SelectClassBean>) getIntent().getSerializableExtra("BEAN");
		}
		mGradeId=getIntent().getIntExtra("mGradeId",-1);
		mClassId=getIntent().getIntExtra("mClassId",-1);
		for(int i=0;i<mData.size();i++){ //用来存每个listView的数据
			ArrayList<StatusText> list=new ArrayList<>();
			// A class gets status 1 only when both ids match. For example, with mGradeId 3 and
			// mClassId 7, class 7 under grade 3 gets 1, while a class 7 under grade 4 keeps 2.
			if(mGradeId==mData.get(i).getGradeId()){
				for(int j=0;j<mData.get(i).getListbean().size();j++){//更改每个grade下的班级status
					int c2=2;
					if(mClassId==mData.get(i).getListbean().get(j).getClassId()){
						c2=1;
						StatusText bean=new StatusText(c2,mData.get(i).getListbean().get(j).getMclass());
						list.add(bean);
					}else{
						StatusText bean=new StatusText(c2,mData.get(i).getListbean().get(j).getMclass());
						list.add(bean);
					}
				}
			}else{
				for(int j=0;j<mData.get(i).getListbean().size();j++){ //更改每个grade下的班级status
					int c2=2;
					StatusText bean=new StatusText(c2,mData.get(i).getListbean().get(j).getMclass());
					list.add(bean);
				}
			}
			// One row is added per grade even when that grade has no classes, so item indexes stay
			// aligned with mData.
			item.add(list);//加入大集合中
		}
	}
	private void initView() {
		mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
		mTitleFragment.setLeftBack();
		mTitleFragment.setTitle("选择班级");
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
		adapter=new SelectClassAdapter(SelectClassVoiceActivity.this, mData,false,item);
		lv.setAdapter(adapter);
		adapter.setOnGrideItemClick(new SelectClassAdapter.OnGrideItemClick() {
			
			@Override
			public void setOnGrideItemClick(int Gpos, int Cpos, int classId) {
				// Every status is cleared to 2 and every choose flag is cleared, so after this
				// loop only the tapped class has status 1.
				for(int i=0;i<mData.size();i++){//更新adapter中item数据
					mData.get(i).setChoose(false);
					for(int j=0;j<item.get(i).size();j++){
						item.get(i).get(j).status=2;
					}
				}
				item.get(Gpos).get(Cpos).status=1;
				mData.get(Gpos).setChoose(true);
				
				adapter.notifyDataSetChanged();
				
				// The result carries the positions Gpos and Cpos, not the classId argument.
				Intent intent = new Intent();
				intent.putExtra("Gpos", Gpos);
				intent.putExtra("Cpos", Cpos);
				
				setResult(RESULT_OK, intent);
				finish();
				
				
			}
		});
		
	}
	
}
