/*
 * Shows the follow ranking for the current student: the user's own rank, the total count, and a
 * paged list of ranked students that opens BrowserOtherActivity on tap. initData sends the first
 * request to /growth_archives/ranklist_students with tag 1, and each pull-up posts a delayed
 * request with tag 2 keyed on the last row's rn. onSuccess replaces careList for tag 1 and appends
 * to it for tag 2. Because CareAdapter wraps that same list object, careList must be changed in
 * place rather than reassigned.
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
import com.prividor.edu.plat.growtharchives.adapter.CareAdapter;
import com.prividor.edu.plat.growtharchives.model.RankEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpRank;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CareFragment extends HttpResultFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{

    private View rootView;
    private TextView myRank;
    private TextView totalPeople;
    private PullToRefreshListView listView;
    private List<StudentEntity> careList = new ArrayList<StudentEntity>();
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;
    private CareAdapter mAdapter;
    private RankEntity entity;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_archives_care, container, false);
        initializeComponent();
        initData();
        return rootView;
    }
  
    private void initializeComponent() {
        myRank = (TextView) rootView.findViewById(R.id.myRankTextView);
        totalPeople = (TextView) rootView.findViewById(R.id.totalPeopleTextView);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        // Only pull-from-end is enabled, so more rows are loaded through onPullUpToRefresh. The
        // empty pull-down handler exists only to fulfil OnRefreshListener2.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the parent's adapter rather than from careList, so the
                // position is resolved by whichever adapter the list view reports, including any
                // header rows it counts.
                StudentEntity entity = (StudentEntity)parent.getAdapter().getItem(position);
                Intent in = new Intent(getActivity(),BrowserOtherActivity.class);
                in.putExtra("student", entity);
                startActivity(in);
            }
        });
    }

    private void initData() {
        //初始化数据
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();

        //设置listView适配器展示
        mAdapter = new CareAdapter(getActivity(), careList);
        listView.setAdapter(mAdapter);

        // Set before sendRequest so the first load runs with the loading-dialog flag on; onFinish
        // turns it off again.
        mShowLoadingDialog = true;
        Map<String, String> map = new HashMap<String, String>();
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("reqCount", "10");
        // The first page sends an empty orderId with orderType 1, whereas load more sends the last
        // row's rn with orderType 2.
        map.put("orderId","");
        map.put("orderType", "1");
        map.put("ranklistType", "1");
        // User type 5 is treated as a parent, so the ranking is requested for the child id from
        // Configuration rather than for the user's own id.
        if (userInfo.type == 5){
            //家长
            map.put("studentId", String.valueOf(Configuration.getChildId()));
        } else {
            //学生
            map.put("studentId", String.valueOf(userInfo.id));
        }
        //班级id
        map.put("classId",String.valueOf(schoolInfo.classId)); 
        //年级Id
        map.put("gradeId",String.valueOf(schoolInfo.gradeId));
        // Tag 1 marks this as the first-page load. onSuccess and onFinish both switch on the tag,
        // so it must stay in step with their cases.
        sendRequest(1, "/growth_archives/ranklist_students", map, HttpRank.class,1, "v1");
    }
    
    @Override
    public void onSuccess(Object tag, HttpResult result) {
        switch ((Integer) tag) {
        case 1://展示数据
            entity = getResultData(result, "网络数据异常");
            // On a null result, the rank text, the total and the list all keep their previous
            // contents.
            if(entity == null){
                return;
            }
            //我的排名
            if(entity.getCurrentIndex() == 0){
                myRank.setText("你的排名: 无");
            }else{
                myRank.setText("你的排名: " + entity.getCurrentIndex());
            }
            //人数
            totalPeople.setText("总人数: " + entity.getTotal());
            
            List<StudentEntity> list = entity.getRankList();
            // An empty first page only shows a toast and returns, so the rank and total above are
            // updated while the list keeps whatever it held before.
            if(list == null || list.size() == 0){
                showToastMessage("暂无关注档案排行");
                return;
            }
            careList.clear();
            careList.addAll(list);
            mAdapter.notifyDataSetChanged();
            
            break;
        case 2:// 加载更多

            // The pull indicator is ended first so that it stops even when the response below is
            // null or empty.
            listView.onRefreshComplete();
            RankEntity loadEntity = getResultData(result, "网络数据异常");
            if(loadEntity == null){
                return;
            }
            List<StudentEntity> moreList = loadEntity.getRankList();
            if(moreList == null || moreList.size() == 0){
                return;
            }
            careList.addAll(moreList);
            mAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }
    
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // Comparing with Integer.valueOf(2).equals(tag) tolerates a null tag, unlike the cast in
        // onSuccess. For load more, the pull indicator is ended here as well, and the loading flag
        // and shared dialog are cleared for every tag.
        if (Integer.valueOf(2).equals(tag)) {
            listView.onRefreshComplete();
        }
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The request is posted with a one-second delay on a Handler bound to the calling thread's
        // Looper. careList is read when the Runnable runs, not when the pull starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Long orderId = 0l;
                Map<String, String> map = new HashMap<String, String>();
                if (careList != null && careList.size() > 0) {
                    // Paging is keyed on the last row's rn: if the last loaded row has rn 20, the
                    // request sends orderId "20". With an empty list, orderId is put as null
                    // instead.
                    orderId = careList.get(careList.size() - 1).getRn();
                    map.put("orderId", orderId + "");
                } else {
                    map.put("orderId", null);
                }
                map.put("userType", String.valueOf(userInfo.type));
                map.put("userId", String.valueOf(userInfo.id));
                map.put("schoolCode", String.valueOf(schoolInfo.code));
                map.put("schoolId", String.valueOf(schoolInfo.id));
                map.put("termId", String.valueOf(schoolInfo.termId));
                map.put("reqCount", "10");
                map.put("orderType", "2"); //加载更多时，该字段值为2
                if (userInfo.type == 5){
                    //家长
                    map.put("studentId", String.valueOf(Configuration.getChildId()));
                } else {
                    map.put("studentId", String.valueOf(userInfo.id));
                }
                map.put("ranklistType", "1");
                //班级id
                map.put("classId",String.valueOf(schoolInfo.classId)); 
                //年级Id
                map.put("gradeId",String.valueOf(schoolInfo.gradeId));
                sendRequest(1, "/growth_archives/ranklist_students", map, HttpRank.class, 2, "v1");
            }
        }, 1000);
    }
    
    public void onResume() {
        super.onResume();
        // The page start and end calls in onResume and onPause must use the same page name for
        // both Baidu and Umeng statistics to pair them.
        StatService.onPageStart(getActivity(), "成长档案，关注");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长档案，关注");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
  
}
