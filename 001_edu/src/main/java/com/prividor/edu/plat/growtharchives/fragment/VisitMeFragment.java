/*
 * Shows a paged list of the students who visited the current user's growth archive, and opens a
 * tapped visitor's archive in BrowserOtherActivity. onCreateView wires the list, then initData
 * sends the first request with tag 1. Pulling up from the list end waits one second and sends a
 * tag 2 request, keyed by the id of the last loaded entry. onSuccess replaces visitList for tag 1
 * and appends to it for tag 2, and mAdapter redraws from that list. onFinish lowers the loading
 * flag, ends the pull-up spinner for tag 2 and closes the loading dialog.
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
import com.prividor.edu.plat.growtharchives.adapter.VisitMeAdapter;
import com.prividor.edu.plat.growtharchives.model.http.HttpVisit;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * HttpTaskKey: 1 最新访问；2 历史访问；
 */
public class VisitMeFragment extends HttpResultFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private View rootView;
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;
    private PullToRefreshListView listView;

    /**
     * Changed only in place, with clear and addAll, and never reassigned; each change is followed
     * by notifyDataSetChanged on mAdapter, which was built from this list.
     */
    private List<StudentEntity> visitList = new ArrayList<>();
    private VisitMeAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_care_me, container, false);
        // initializeComponent must run first, because initData calls setAdapter on listView, which
        // stays null until initializeComponent assigns it.
        initializeComponent();
        initData();
        return rootView;
    }

    private void initializeComponent() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        // Only a pull from the end triggers a refresh, so onPullUpToRefresh does the paging and
        // onPullDownToRefresh is left empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is fetched through the parent's adapter by position rather than by
                // indexing visitList directly.
                StudentEntity entity = (StudentEntity) parent.getAdapter().getItem(position);
                Intent in = new Intent(getActivity(), BrowserOtherActivity.class);
                in.putExtra("student", entity);
                startActivity(in);
            }
        });
    }

    private void initData() {
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();

        mAdapter = new VisitMeAdapter(getActivity(), visitList);
        listView.setAdapter(mAdapter);

        // Raised only for this first load and reset in onFinish, so later pull-up requests go out
        // with it false.
        mShowLoadingDialog = true;
        Map<String, String> map = new HashMap<>();
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("reqCount", "10");
        // Per the class note, tag 1 fetches the latest visits, sent with an empty orderId and
        // orderType 1; the pull-up request instead sends the last loaded id with orderType 2.
        map.put("orderId", "");
        map.put("orderType", "1");
        map.put("type", "1");
        // For userType 5 the studentId comes from Configuration.getChildId(); for any other type
        // the user's own id is sent.
        if (userInfo.type == 5) {
            map.put("studentId", String.valueOf(Configuration.getChildId()));
        } else {
            map.put("studentId", String.valueOf(userInfo.id));
        }
        // The fifth argument, 1, matches the tag that onSuccess and onFinish switch on, so the
        // reply takes the replace branch.
        sendRequest(1, "/growth_archives/visitors", map, HttpVisit.class, 1, "v1");
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        // The cast unboxes the tag, so a tag that is not an Integer throws ClassCastException.
        switch (((int) tag)) {
            case 1:
                List<StudentEntity> infos = (List) getResultData(result, "网络数据异常");
                // A null or empty first page leaves visitList untouched and only shows a toast.
                if (infos != null && infos.size() != 0) {
                    visitList.clear();
                    visitList.addAll(infos);
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToastMessage("还没有同学看过你的档案哦");
                }
                break;
            case 2:
                // Stops the pull-up spinner before the result is read; onFinish also stops it for
                // tag 2.
                listView.onRefreshComplete();
                List<StudentEntity> moreList = (List) getResultData(result, "网络数据异常");
                // An empty page appends nothing and shows no message, so the list just stops
                // growing.
                if (moreList != null && moreList.size() != 0) {
                    visitList.addAll(moreList);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        mShowLoadingDialog = false;
        if (((int) tag) == 2) {
            listView.onRefreshComplete();
        }
        LoadingFragment.closeDialog();
    }

    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {

    }

    /**
     * 加载更多
     */
    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // The Handler posts to the calling thread's looper after 1000 ms, and the map is built
        // inside run, so it reads visitList as it stands when the delay ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Long orderNo = 0l;
                Map<String, String> map = new HashMap<>();
                if(visitList != null && visitList.size() > 0){
                    // The last entry's id is the paging cursor: if the last loaded visitor has id
                    // 33, orderId is sent as "33".
                    orderNo = visitList.get(visitList.size() - 1).getId();
                    map.put("orderId", orderNo + "");
                }else{
                    // With nothing loaded, orderId maps to null, which HashMap accepts.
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
                map.put("type", "1");

                // Tag 2 routes the reply to the append branch in onSuccess and makes onFinish stop
                // the spinner.
                sendRequest(1, "/growth_archives/visitors", map, HttpVisit.class, 2, "v1");
            }
        }, 1000);
    }
    @Override
    public void onResume() {
        super.onResume();
        // This page start pairs with the page end in onPause, under the same label and class name
        // for both StatService and MobclickAgent.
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
