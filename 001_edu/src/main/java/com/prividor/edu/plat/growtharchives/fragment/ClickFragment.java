/*
 * Shows a ranking of students (ranklistType 3), limited to the user's class and grade, with the
 * user's own rank and the total count above the list. More rows are loaded when the list is pulled
 * up at its end. It uses the same tag scheme as the other list fragments: tag 1 replaces careList
 * and fills the header texts, and tag 2 appends rows. onFinish ends the refresh and closes
 * loading. Tapping a row opens BrowserOtherActivity with that StudentEntity as the "student"
 * extra.
 */
package com.prividor.edu.plat.growtharchives.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.activity.BrowserOtherActivity;
import com.prividor.edu.plat.growtharchives.adapter.ClickAdapter;
import com.prividor.edu.plat.growtharchives.model.RankEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpRank;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 成长档案-点击档案
 */

public class ClickFragment extends HttpResultFragment implements
                                PullToRefreshBase.OnRefreshListener2<ListView> {

    private View rootView;

    private PullToRefreshListView listView;
    private ClickAdapter mAdapter;

    private UserInfo userInfo;
    private SchoolInfo schoolInfo;

    /**
     * Handed to the adapter and changed only in place, followed by notifyDataSetChanged.
     */
    private List<StudentEntity> careList = new ArrayList<StudentEntity>();

    /**
     * Holds the first-page result only; case 2 declares a local of the same name that shadows this
     * field.
     */
    private RankEntity entity;

    private TextView myRank;
    private TextView totalPeople;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_archives_care, container, false);
        initializeComponent();
        initData();
        return this.rootView;
    }

    private void initializeComponent() {
        myRank = (TextView) rootView.findViewById(R.id.myRankTextView);//总排名情况
        totalPeople = (TextView) rootView.findViewById(R.id.totalPeopleTextView);//总人数

        listView= (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);


        // Looks the row up through the ListView's own adapter rather than indexing careList, so
        // the position is resolved against whatever header rows that adapter includes.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StudentEntity stuEntity = (StudentEntity) parent.getAdapter().getItem(position);
                Intent in = new Intent(getActivity(),BrowserOtherActivity.class);
                in.putExtra("student", stuEntity);
                startActivity(in);
            }
        });
    }

    /**
     * Reads user and school config, binds careList to the adapter, then requests the first 10
     * ranked students with tag 1, starting from an empty orderId and orderType 1.
     */
    private void initData() {
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();

        mAdapter = new ClickAdapter(getActivity(), careList);
        listView.setAdapter(mAdapter);
        mShowLoadingDialog = true;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userType", String.valueOf(userInfo.type));		//登录用户的类型
        map.put("userId", String.valueOf(userInfo.id));		//登录用户的Id
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));		//学校ID
        map.put("termId", String.valueOf(schoolInfo.termId));

        map.put("reqCount", "10");
        map.put("orderId", "");	//"排序ID
        map.put("orderType", "1");
        map.put("ranklistType", "3");
        // A type-5 user sends the child id as studentId and other types send their own id.
        if(userInfo.type==5){
            map.put("studentId", String.valueOf(Configuration.getChildId()));
        }else{
            map.put("studentId", String.valueOf(userInfo.id));
        }
        // classId and gradeId limit the ranking to the user's class and grade; the pull-up request
        // sends them too.
        map.put("classId", String.valueOf(schoolInfo.classId));
        map.put("gradeId", String.valueOf(schoolInfo.gradeId));


        sendRequest(1, "/growth_archives/ranklist_students", map, HttpRank.class, 1, "v1");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object tag, HttpResult result) {
        switch ((Integer) tag) {
            case 1:
                    entity = (RankEntity)getResultData(result, "网络数据异常");
                    if (entity == null) {
                        return;
                    }
                    // A currentIndex of 0 shows a placeholder text instead of the number 0.
                    if(entity.getCurrentIndex()==0){
                        myRank.setText("你的排名: " +"无");
                    }else{
                        myRank.setText("你的排名: " +entity.getCurrentIndex());
                    }
                    totalPeople.setText("总人数: " +entity.getTotal());

                    List<StudentEntity> list = entity.getRankList();
                    // The header texts are updated even when the rank list is empty; in that case
                    // the old rows stay and a toast is shown.
                    if (list != null && list.size() > 0) {
                        careList.clear();
                        careList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }else{
                        showToastMessage("暂无点击档案排行");
                    }


                break;
            // Next page: stops the footer, then appends the new rows. A null result or an empty
            // list changes nothing.
            case 2:
                listView.onRefreshComplete();
                RankEntity entity = (RankEntity)getResultData(result, "网络数据异常");
                if (entity == null) {
                    return;
                }
                List<StudentEntity> moreList = entity.getRankList();
                if (moreList == null || moreList.size() == 0) {
                    return;
                }
                careList.addAll(moreList);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }


    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        if (Integer.valueOf(2).equals(tag)) {
            listView.onRefreshComplete();
        }
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * After a 1000 ms delay, asks for the next page with tag 2, using the last row's getRn() value
     * as orderId and orderType 2. Example: if the last loaded row's getRn() is 10, orderId is
     * "10". With no rows loaded, orderId is put as null.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Long uid = 0L;
                HashMap<String,String> map=new HashMap<String,String>();

                if(careList!=null&&careList.size()>0){
                    uid = careList.get(careList.size() - 1).getRn();
                    map.put("orderId", "" + uid);	//排序ID
                }else{
                    map.put("orderId", null);	//排序ID
                }

                map.put("userType", String.valueOf(userInfo.type));		//登录用户的类型
                map.put("userId", String.valueOf(userInfo.id));		//登录用户的Id
                map.put("schoolCode", String.valueOf(schoolInfo.code));
                map.put("schoolId", String.valueOf(schoolInfo.id));		//学校ID
                map.put("termId", String.valueOf(schoolInfo.termId));


                map.put("reqCount", "10");
                map.put("orderType", "2");
                if(userInfo.type==5){
                    map.put("studentId", String.valueOf(Configuration.getChildId()));
                }else{
                    map.put("studentId", String.valueOf(userInfo.id));
                }

                map.put("ranklistType", "3");

                map.put("classId", String.valueOf(schoolInfo.classId));
                map.put("gradeId", String.valueOf(schoolInfo.gradeId));

                sendRequest(1, "/growth_archives/ranklist_students", map, HttpRank.class, 2, "v1");
            }
        }, 1000);
    }

    /**
     * Starts page tracking in two analytics services under a fixed label and the class's simple
     * name; onPause ends both with the same labels.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "成长档案，点击排行");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长档案，点击排行");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
