/*
 * Lists the students who follow the current student, fetched in pages of 10 from
 * /growth_archives/attentions, and opens BrowserOtherActivity with type 1 when a row is tapped.
 * initData sends the first request tagged REFRESH, and each pull-up posts a delayed LOADMORE
 * request keyed on the last row's id. Here the response data is the student list itself. onSuccess
 * replaces careList for REFRESH and appends to it for LOADMORE, and CareMeAdapter shares that list
 * object, so it is changed in place. onFinish resets the loading flag and dialog and ends the pull
 * indicator.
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
import com.prividor.edu.plat.growtharchives.adapter.CareMeAdapter;
import com.prividor.edu.plat.growtharchives.model.http.HttpCare;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CareMeFragment extends HttpResultFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private View rootView;
    private SchoolInfo schoolInfo;
    private PullToRefreshListView listView;
    private List<StudentEntity> careList = new ArrayList<StudentEntity>();
    private UserInfo userInfo;
    private CareMeAdapter mAdapter;
    /**
     * These are the request tags passed to sendRequest and matched in onSuccess and onFinish:
     * REFRESH is the first page and LOADMORE is each later page.
     */
    private static final int REFRESH = 1;
    private static final int LOADMORE = 2;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_care_me, container, false);
        initializeComponent();
        initData();

        return rootView;
    }

    private void initializeComponent() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        // Only pull-from-end is enabled: new pages come from onPullUpToRefresh, and the empty
        // pull-down handler only fulfils OnRefreshListener2.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StudentEntity entity = (StudentEntity) parent.getAdapter().getItem(position);
                Intent in = new Intent(getActivity(), BrowserOtherActivity.class);
                in.putExtra("student", entity);
                // The extra type 1 is sent only from this list; CareFragment opens the same
                // activity with the student extra alone.
                in.putExtra("type", 1);
                startActivity(in);
            }
        });
    }

    private void initData() {
        //初始化数据
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();

        //设置listView适配器展示
        mAdapter = new CareMeAdapter(getActivity(), careList);
        listView.setAdapter(mAdapter);

        mShowLoadingDialog = true;
        Map<String, String> map = new HashMap<String, String>();
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("reqCount", "10");
        map.put("orderId", "");
        map.put("orderType", "1");
        // type 1 is sent on the first request and on every load-more request, alongside the user,
        // school and term ids.
        map.put("type", "1");
        // User type 5 is handled as a parent, so the list is fetched for the child id from
        // Configuration instead of the user's own id.
        if (userInfo.type == 5) {
            //家长
            map.put("studentId", String.valueOf(Configuration.getChildId()));
        } else {
            //学生
            map.put("studentId", String.valueOf(userInfo.id));
        }
        sendRequest(1, "/growth_archives/attentions", map, HttpCare.class, REFRESH, "v1");
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        switch ((Integer) tag) {
            case REFRESH://展示数据
                List<StudentEntity> infos = getResultData(result, "网络数据异常");
                // A null or empty first page only shows a toast saying no classmate follows you
                // yet, and leaves careList unchanged.
                if (infos == null || infos.size() == 0) {
                    showToastMessage("还没有同学关注你哦");
                    return;
                }
                
                careList.clear();
                careList.addAll(infos);
                mAdapter.notifyDataSetChanged();

                break;
            case LOADMORE:// 加载更多
                // Ends the pull indicator before the result checks, so it stops even when the page
                // is null or empty.
                listView.onRefreshComplete();
            
                List<StudentEntity> moreList = getResultData(result, "网络数据异常");
                if (moreList == null || moreList.size() == 0) {
                    return;
                }
                careList.addAll(moreList);
                mAdapter.notifyDataSetChanged();
                
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
        // Unlike CareFragment, the dialog is closed before the pull indicator. The tag is compared
        // through Integer.valueOf, so a null tag simply fails the test here.
        if (Integer.valueOf(LOADMORE).equals(tag)) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The load-more request runs one second later through a Handler on the calling thread's
        // Looper, and it reads careList at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Long orderId = 0l;
                Map<String, String> map = new HashMap<String, String>();
                if (careList != null && careList.size() > 0) {
                    // This list pages by row id, not by rn as CareFragment does: if the last row
                    // has id 345, orderId "345" is sent with orderType 2. An empty list sends a
                    // null orderId.
                    orderId = careList.get(careList.size() - 1).getId();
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
                if (userInfo.type == 5) {
                    //家长
                    map.put("studentId", String.valueOf(Configuration.getChildId()));
                } else {
                    //学生
                    map.put("studentId", String.valueOf(userInfo.id));
                }
                map.put("type", "1");
                sendRequest(1, "/growth_archives/attentions", map, HttpCare.class, LOADMORE, "v1");
            }
        }, 1000);
    }

    public void onResume() {
        super.onResume();
        // Baidu and Umeng page statistics start here and end in onPause under the same names, so
        // both labels must change together.
        StatService.onPageStart(getActivity(), "成长档案，关注我的");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长档案，关注我的");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

}
