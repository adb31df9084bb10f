/*
 * Lists the students in a ranked recommendation list, paging from the bottom of a pull-to-refresh
 * list. initData sends the first ranklist_students request with tag 1, using the user, school,
 * class and grade settings. Each pull-up sends a tag-2 request, keyed by the rank value of the
 * last loaded student. Both replies arrive as a RankEntity whose rank list is copied into
 * careList, the list shown by the adapter. onFinish ends the pull-up footer and closes the loading
 * dialog after every request. Tapping a row opens that student in BrowserOtherActivity.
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
import com.prividor.edu.plat.growtharchives.adapter.RecommendAdapter;
import com.prividor.edu.plat.growtharchives.model.RankEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpRank;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendFragment extends HttpResultFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private View rootView;
    //列表控件
    private PullToRefreshListView listView;
    //数据适配器
    private RecommendAdapter mAdapter;
    /**
     * Passed to RecommendAdapter in initData and changed only in onSuccess, each change followed
     * by notifyDataSetChanged. Its last element's getRn() becomes the next page key.
     */
    private List<StudentEntity> careList = new ArrayList<>();
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;
    /**
     * Holds the RankEntity from the most recent first-page reply. A null reply overwrites it with
     * null.
     */
    private RankEntity entity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_care_me, container, false);
        initializeComponent();
        initData();
        return rootView;
    }

    private void initializeComponent() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        // Only pulling from the end is enabled, so onPullUpToRefresh is the sole way to fetch more
        // rows.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem goes through the parent's adapter, not careList directly, so the
                // position stays correct if the list view adds header views to its adapter.
                StudentEntity entity = (StudentEntity) parent.getAdapter().getItem(position);
                //跳转到别人档案界面
                Intent in = new Intent(getActivity(), BrowserOtherActivity.class);
                in.putExtra("student", entity);
                startActivity(in);
            }
        });
    }

    private void initData() {
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();

        //第一次开启显示加载框
        mAdapter = new RecommendAdapter(getActivity(), careList);
        listView.setAdapter(mAdapter);//设置adpater

        // Turned on only for this first request. onFinish turns it off again, so the delayed
        // load-more calls run without it.
        mShowLoadingDialog = true;
        //设置额外参数
        Map<String, String> map = new HashMap<>();
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("reqCount", "10");
        map.put("orderId", "");
        // orderType "1" with an empty orderId asks for the first page. ranklistType "0", classId
        // and gradeId are sent identically on every page, so paging stays within the same list.
        map.put("orderType", "1");
        map.put("ranklistType", "0");
        // User type 5 takes studentId from Configuration.getChildId(); every other type sends its
        // own user id. The same branch appears in onPullUpToRefresh.
        if (userInfo.type == 5) {
            map.put("studentId", String.valueOf(Configuration.getChildId()));
        } else {
            map.put("studentId", String.valueOf(userInfo.id));
        }
        map.put("classId", String.valueOf(schoolInfo.classId));
        map.put("gradeId", String.valueOf(schoolInfo.gradeId));

        //发送数据请求
        sendRequest(1, "/growth_archives/ranklist_students", map, HttpRank.class, 1, "v1");
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        switch ((int) tag) {
            case 1://首次获取
                entity = (RankEntity) getResultData(result, "网络数据异常");
                // A null RankEntity returns quietly, with no toast. Only a reply with an empty
                // rank list shows the no-recommendation message.
                if (entity == null) {
                    return;
                }
                List<StudentEntity> list = entity.getRankList();
                // An empty first page keeps careList untouched. A full page replaces its contents
                // rather than appending to them.
                if (list == null || list.size() <= 0) {
                    showToastMessage("暂无教师推荐档案");
                } else {
                    careList.clear();
                    careList.addAll(list);//添加数据
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 2://加载更多
                // Completing the refresh first means the footer stops even when the following
                // checks return early.
                listView.onRefreshComplete();
                RankEntity loadEntity = (RankEntity) getResultData(result, "网络数据异常");
                // Load-more replies are read into a local variable, so the entity field keeps the
                // first page's reply.
                if (loadEntity == null) {
                    return;
                }
                List<StudentEntity> moreList = loadEntity.getRankList();
                // An empty later page is ignored, and the next pull-up repeats the same rank key.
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
        // A load-more reply that never reaches onSuccess still stops the pull-up footer here. The
        // dialog is closed for both tags.
        if (Integer.valueOf(2).equals(tag)) {
            listView.onRefreshComplete();
        }
        //关闭加载框
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    /**
     * Required by OnRefreshListener2. It is never reached while the mode is PULL_FROM_END.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Delays the request by 1000 ms on a Handler bound to the calling thread. The last rank is
        // read when the runnable fires, after any earlier page has landed.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                Long orderNo = 0l;
                //设置额外参数
                Map<String, String> map = new HashMap<>();
                if (careList != null && careList.size() > 0) {
                    // Paging here keys on getRn() rather than the student id. Example: if the last
                    // row has rn 20, orderId is sent as "20" with orderType "2".
                    orderNo = careList.get(careList.size() - 1).getRn();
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
                map.put("ranklistType", "0");
                map.put("classId", String.valueOf(schoolInfo.classId));
                map.put("gradeId", String.valueOf(schoolInfo.gradeId));
                sendRequest(1, "/growth_archives/ranklist_students", map, HttpRank.class, 2, "v1");
            }
        }, 1000L);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the identical label so the two calls pair up. The other tracker
        // uses the class's simple name.
        StatService.onPageStart(getActivity(), "成长档案,教师推荐");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长档案,教师推荐");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
