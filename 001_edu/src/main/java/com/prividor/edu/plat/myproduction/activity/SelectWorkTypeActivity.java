/*
 * Loads the school's work types from the server and lets the user pick one, announcing the choice
 * by broadcast instead of an activity result. onCreate reads an optional preselected "workTypeId",
 * binds the adapter to an empty list, and then sends the request. onSuccess replaces the list
 * contents with the reply and marks the entry whose id matches. A tap moves the selection and
 * sends an Intent with action "SelectWorkType" carrying "workTypeName" and "workTypeId". The
 * activity then finishes, so the choice reaches only a receiver registered for that action.
 */
package com.prividor.edu.plat.myproduction.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.myproduction.adapter.SelectWorkTypeAdapter;
import com.prividor.edu.plat.myproduction.bean.SelectWorkTypeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择作品类型
 */
public class SelectWorkTypeActivity extends HttpResultActivity {

    private ButtonTitleBarFragment mTitleFragment;
    private ListView lv;//listView布局
    private SelectWorkTypeAdapter adapter;
    private ArrayList<SelectWorkTypeBean> mData;
    /**
     * -1 means no preselected type; it changes only when the launching intent carries
     * "workTypeId".
     */
    private int workTypeId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_work_type);
        initData();
        initView();
        // The request is sent after initView so that the adapter already exists when onSuccess
        // fills mData and refreshes it.
        net_workType();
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
        mData = new ArrayList<SelectWorkTypeBean>();
        // Without the extra, workTypeId keeps its field default of -1.
        if (getIntent().hasExtra("workTypeId")) {
            workTypeId = getIntent().getIntExtra("workTypeId", -1);
        }
    }

    private void initView() {
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        mTitleFragment.setLeftBack();
        mTitleFragment.setTitle("选择作品类型");
        mTitleFragment.setListener(new ButtonTitleBarFragment.OnButtonTitleBarFragmentListener() {
            @Override
            public void onClickTitleBarButton(ButtonTitleBarFragment source, int buttonTag) {
                // Closing here sends no broadcast, so listeners keep whatever type they had
                // before.
                if (buttonTag == 1) {
                    finish();
                }
            }
        });

        lv = (ListView) findViewById(R.id.lv);

        adapter = new SelectWorkTypeAdapter(mData, this, false);
        lv.setAdapter(adapter);
        // listview点击监听
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mData.get(position).isSelect()) {
                    for (int i = 0; i < mData.size(); i++) {//清除原先选中的项
                        mData.get(i).setSelect(false);
                    }
                    mData.get(position).setSelect(true);
                    adapter.notifyDataSetChanged();
                }
                // No result is set, so a caller that used startActivityForResult sees
                // RESULT_CANCELED; the name and id travel only in this broadcast.
                Intent intent = new Intent("SelectWorkType");
                intent.putExtra("workTypeName", mData.get(position).getSgpName());
                intent.putExtra("workTypeId", mData.get(position).getSgpId());
                sendBroadcast(intent);
                finish();
            }
        });
    }

    /**
     * 作品类型请求
     */
    private void net_workType() {
        // Every value comes from Configuration.getSchoolInfo() and is turned into text with
        // String.valueOf, because the parameter map holds strings only.
        Map<String, String> params = new HashMap<>();
        params.put("schoolId", String.valueOf(Configuration.getSchoolInfo().id));
        params.put("schoolCode", String.valueOf(Configuration.getSchoolInfo().code));
        params.put("gradeId", String.valueOf(Configuration.getSchoolInfo().gradeId));
        // This is the only request the activity sends, and onSuccess does not check the tag, so
        // every successful reply is handled as the work-type list.
        sendRequest(1, "/myworks/freeWorkTypes", params, SelectWorkTypeBean.class, 0, "v1");
    }

    @Override
    protected void onSuccess(int tag, HttpResult dataSet) {
        super.onSuccess(tag, dataSet);
        ArrayList<SelectWorkTypeBean> arrayList = (ArrayList<SelectWorkTypeBean>) getResultData(dataSet, "网络数据异常");
        // The list is cleared first so that a repeated reply replaces the entries instead of
        // appending to them.
        mData.clear();
        // A null result leaves the list empty, and the screen then shows no rows.
        if (arrayList != null) {
            mData.addAll(arrayList);
        }
        // 判断当前选中的item
        for (int i = 0; i < mData.size(); i++) {
            // Example: with workTypeId 5 and entries of ids 3, 5 and 7, only the entry with id 5
            // is marked; with -1, none is marked.
            if (workTypeId == mData.get(i).getSgpId()) { // 比对选中项和列表内容
                mData.get(i).setSelect(true);
            } else {
                mData.get(i).setSelect(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

}
