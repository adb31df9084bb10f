/*
 * Shows a paged list of students who visited the current user's growth archive, in a
 * pull-to-refresh list that loads more only from the bottom. onCreateView wires the list, then
 * initData reads the user and school settings and sends the first request with tag 1. Each pull-up
 * sends a request with tag 2, keyed by the id of the last loaded entry. onSuccess fills or extends
 * visitList, which the adapter displays. onFinish stops the footer and closes the loading dialog.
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
import com.prividor.edu.plat.growtharchives.adapter.MyVisitAdapter;
import com.prividor.edu.plat.growtharchives.model.http.HttpVisit;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVisitFragment extends HttpResultFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private View rootView;
    //列表控件
    private PullToRefreshListView listView;
    //数据适配器
    private MyVisitAdapter mAdapter;
    /**
     * List passed to MyVisitAdapter in initData. onSuccess clears it or appends to it, then calls
     * notifyDataSetChanged. Its last element supplies the paging key for the next pull-up.
     */
    private List<StudentEntity> visitList = new ArrayList<>();
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_care_me, container, false);
        initializeComponent();
        initData();
        return rootView;
    }

    private void initializeComponent() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        // PULL_FROM_END enables only the pull-up gesture, so new rows come only through
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent's adapter rather than
                // visitList.get(position), so the position still matches if the list view wraps
                // its adapter for header views.
                StudentEntity entity = (StudentEntity) parent.getAdapter().getItem(position);
                //跳转到别人档案界面
                Intent in = new Intent(getActivity(), BrowserOtherActivity.class);
                // putExtra with an object compiles only because StudentEntity is Serializable or
                // Parcelable.
                in.putExtra("student", entity);
                startActivity(in);
            }
        });
    }

    private void initData() {
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();

        //第一次开启显示加载框
        mAdapter = new MyVisitAdapter(getActivity(), visitList);
        listView.setAdapter(mAdapter);//设置adpater

        // This flag is set only before the first request. onFinish resets it to false, so the
        // delayed load-more requests are sent with it off.
        mShowLoadingDialog = true;
        //设置额外参数
        Map<String, String> map = new HashMap<>();
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("termId", String.valueOf(schoolInfo.termId));
        // The first page sends an empty orderId with orderType "1". Load-more sends the last
        // entry's id with orderType "2". Both ask for 10 rows.
        map.put("reqCount", "10");
        map.put("orderId", "");
        map.put("orderType", "1");
        map.put("type", "2");
        // For user type 5, studentId comes from Configuration.getChildId(); for any other type it
        // is the user's own id. The pull-up request repeats this rule.
        if (userInfo.type == 5) {
            map.put("studentId", String.valueOf(Configuration.getChildId()));
        } else {
            map.put("studentId", String.valueOf(userInfo.id));
        }

        //发送数据请求
        sendRequest(1, "/growth_archives/visitors", map, HttpVisit.class, 1, "v1");
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        switch ((int) tag) {
            case 1://首次获取
                List<StudentEntity> infos = (List<StudentEntity>) getResultData(result, "网络数据异常");
                // An empty or missing first page only shows a toast and returns, leaving visitList
                // unchanged.
                if (infos == null || infos.size() == 0) {
                    showToastMessage("你还没有看过同学的档案哦");
                    return;
                }
                visitList.clear();
                visitList.addAll(infos);//添加数据
                mAdapter.notifyDataSetChanged();
                break;
            case 2://加载更多
                // The footer is stopped before the result is checked, so an empty page still ends
                // the pull-up animation.
                listView.onRefreshComplete();
                List<StudentEntity> moreList = (List<StudentEntity>) getResultData(result, "网络数据异常");

                // An empty page adds nothing, so the next pull-up sends the same last id again.
                if (moreList == null || moreList.size() == 0) {
                    return;
                }

                visitList.addAll(moreList);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // Load-more may end without onSuccess, so stop the pull-up footer here as well.
        if (Integer.valueOf(2).equals(tag)) {
            listView.onRefreshComplete();
        }
        //关闭加载框
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    /**
     * Required by OnRefreshListener2. It stays empty because the list mode never offers pull-down.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The request runs 1000 ms later through a Handler on the calling thread's looper. The key
        // is therefore read when the runnable runs, not when the pull began.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Long orderNo = 0l;
                //设置额外参数
                Map<String, String> map = new HashMap<>();
                if (visitList != null && visitList.size() > 0) {
                    // Example: if the last loaded visitor has id 57, orderId is sent as "57".
                    orderNo = visitList.get(visitList.size() - 1).getId();
                    map.put("orderId", "" + orderNo);
                } else {
                    map.put("orderId", null);
                }

                map.put("userType", String.valueOf(userInfo.type));
                map.put("userId", String.valueOf(userInfo.id));
                map.put("schoolCode", String.valueOf(schoolInfo.code));
                map.put("schoolId", String.valueOf(schoolInfo.id));
                map.put("termId", String.valueOf(schoolInfo.termId));
                map.put("reqCount", "10");
                map.put("orderType", "2");
                if (userInfo.type == 5) {
                    map.put("studentId", String.valueOf(Configuration.getChildId()));
                } else {
                    map.put("studentId", String.valueOf(userInfo.id));
                }

                map.put("type", "2");
                sendRequest(1, "/growth_archives/visitors", map, HttpVisit.class, 2, "v1");
            }
        }, 1000L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same label goes to onPageStart here and to onPageEnd in onPause, so the page-time
        // stats pair up. The other tracker is keyed by the class's simple name.
        StatService.onPageStart(getActivity(), "成长档案，访问我");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长档案，访问我");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
