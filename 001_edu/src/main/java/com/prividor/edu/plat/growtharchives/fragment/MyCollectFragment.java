/*
 * Shows a pull-up-to-load list of StudentEntity rows fetched from the collections endpoint, and
 * lets the user remove one after confirming. Requests go out through the inherited sendRequest
 * with an integer tag that onSuccess dispatches on: 1 replaces the list with the first page, 2
 * appends the next page and 3 handles a removal. The adapter reports a remove action through
 * onDeleteCare, which records the entity in selectEnitty before showing the confirm dialog. A
 * successful removal drops that entity from collectList locally instead of reloading the page.
 */
package com.prividor.edu.plat.growtharchives.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.HttpResultFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.adapter.MyCollectAdapter;
import com.prividor.edu.plat.growtharchives.model.http.HttpCollect;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyCollectFragment extends HttpResultFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, MyCollectAdapter.OnDeleteCareListener {

    private PullToRefreshListView listView;
    /**
     * Shared with mAdapter and changed in place, with notifyDataSetChanged called after each
     * change.
     */
    private List<StudentEntity> collectList = new ArrayList<StudentEntity>();
    private MyCollectAdapter mAdapter;

    private View rootView;
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;
    /**
     * The entity from the latest onDeleteCare call. The removal response removes whatever this
     * holds when it arrives, so a second remove tap before the first response changes which row is
     * dropped.
     */
    private StudentEntity selectEnitty;

    /**
     * Tag for the removal response, following 1 for the first page and 2 for the next page.
     */
    private final int TAG_DELETE = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_care_me, container, false);
        initializeComponent();
        initData();
        return rootView;
    }

    private void initializeComponent() {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        // Only pull-from-end is enabled, so paging goes through onPullUpToRefresh and the
        // pull-down callback can stay empty.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
    }

    private void initData() {
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();


        mAdapter = new MyCollectAdapter(getActivity(), collectList);
        mAdapter.setOnDeleteCareListener(this);
        listView.setAdapter(mAdapter);

        // The first page is requested with an empty orderId, orderType 1 and up to 10 rows,
        // answered under tag 1. studentId is the child id when userInfo.type is 5 and otherwise
        // the user's own id.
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
        map.put("type", "2");
        if (userInfo.type == 5) {
            map.put("studentId", String.valueOf(Configuration.getChildId()));
        } else {
            map.put("studentId", String.valueOf(userInfo.id));
        }
        sendRequest(1, "/growth_archives/collections", map, HttpCollect.class, 1, "v1");


    }

    public void onSuccess(Object tag, HttpResult result) {
        switch ((Integer) tag) {
            case 1: {
                List<StudentEntity> infos = getResultData(result, "网络数据异常");
                // Unlike a loaded page, an empty or failed first page shows a toast and leaves
                // collectList exactly as it was.
                if (null == infos || infos.size() == 0) {
                    showToastMessage("你还没有收藏的同学档案哦");
                    return;
                }
                this.collectList.clear();
                this.collectList.addAll(infos);
                mAdapter.notifyDataSetChanged();
            }
            break;
            // The footer is released first, so an empty or failed next page still ends the refresh
            // without touching collectList.
            case 2: {
                listView.onRefreshComplete();
                List<StudentEntity> infos = getResultData(result, "网络数据异常");
                if (null == infos || infos.size() == 0) {
                    return;
                }
                this.collectList.addAll(infos);
                mAdapter.notifyDataSetChanged();
            }
            break;
            case TAG_DELETE: {
                String data = getResultData(result,"取消失败");
                if (null == data) {
                    return;
                }
                // Success means the plain-text response contains "success". The removal is then
                // applied locally with List.remove, which matches by equals and drops only the
                // first match.
                if (data.indexOf("success") > -1) {
                    showToastMessage("取消成功"); // 成功消息
                    collectList.remove(selectEnitty);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // Completes the refresh for tag 2 whether or not onSuccess handled it, then clears the
        // loading flag and closes the loading dialog.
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
        // After a 1000 ms delay, asks for up to 10 more rows keyed on the last row's id with
        // orderType 2. For a last id of 57, orderId is "57"; with no rows, orderId is null. Tag 2
        // makes the result append.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Long orderNo = 0l;
                Map<String, String> map = new HashMap<String, String>();
                if (null != collectList && collectList.size() > 0) {
                    orderNo = collectList.get(collectList.size() - 1).getId();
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
                sendRequest(1, "/growth_archives/collections", map, HttpCollect.class, 2, "v1");
            }
        }, 1000);
    }

    /**
     * The entity is stored before the dialog opens, because the response handler for TAG_DELETE
     * reads it rather than the dialog's own copy.
     */
    @Override
    public void onDeleteCare(StudentEntity entity) {
        selectEnitty = entity;
        showConfirm(entity);
    }


    private void showConfirm(final StudentEntity entity) {
        ConfirmDialog.show(getActivity(), "取消收藏吗?", new ConfirmDialog.OnAdapterInteractionListener() {
            @Override
            public void onButtonClick(ConfirmDialog confirmDialog, Button button, int i) {
                // Button index 1 sends the removal with the entity's id under TAG_DELETE and
                // dismisses; index 2 only dismisses; other indexes leave the dialog open.
                if (1 == i) {
                    mShowLoadingDialog = true;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("schoolCode", "" + schoolInfo.code);
                    map.put("schoolId", "" + schoolInfo.id);
                    map.put("termId", "" + schoolInfo.termId);
                    map.put("userId", "" + userInfo.id);
                    map.put("userType", "" + userInfo.type);
                    map.put("type", "2");
                    if (userInfo.type == 5) {
                        map.put("studentId", String.valueOf(Configuration.getChildId()));
                    } else {
                        map.put("studentId", String.valueOf(userInfo.id));
                    }
                    map.put("id", "" + entity.getId());
                    sendRequest(2, "/growth_archives/delete_collection", map, HttpString.class, TAG_DELETE, "v1");
                    confirmDialog.dismiss();
                } else if (2 == i) {
                    confirmDialog.dismiss();
                }
            }
        });
    }

    /**
     * Page start and end are paired between onResume and onPause for both StatService and
     * MobclickAgent.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "成长档案，收藏我的");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长档案，收藏我的");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
