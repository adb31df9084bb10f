package com.handmark.pulltorefresh.work;

import android.text.format.DateUtils;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新列表的公共设置：刷新方式、提示文字和最后更新时间。
 */
public class PushCommon {

    /** 下拉刷新最新、上拉加载更多 */
    public static void initPushListView(PullToRefreshAdapterViewBase<AbsListView> listView,
            PullToRefreshBase.OnRefreshListener2<AbsListView> listener) {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        setLabels(listView.getLoadingLayoutProxy(true, false), "下拉刷新", "松开刷新");
        setLabels(listView.getLoadingLayoutProxy(false, true), "上拉加载更多", "松开加载更多");
        listView.setOnRefreshListener(listener);
    }

    /** 只有下拉刷新 */
    public static void initPushListView1(PullToRefreshAdapterViewBase<AbsListView> listView,
            PullToRefreshBase.OnRefreshListener<AbsListView> listener) {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        setLabels(listView.getLoadingLayoutProxy(), "下拉刷新", "松开刷新");
        listView.setOnRefreshListener(listener);
    }

    /** 只有下拉刷新，监听下拉和上拉两种事件 */
    public static void initPushListViewFromStart(PullToRefreshAdapterViewBase<AbsListView> listView,
            PullToRefreshBase.OnRefreshListener2<AbsListView> listener) {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        setLabels(listView.getLoadingLayoutProxy(), "下拉刷新", "松开刷新");
        listView.setOnRefreshListener(listener);
    }

    /** 刷新时显示最后更新时间 */
    public static void updateLabel(PullToRefreshBase<AbsListView> refreshView) {
        String label = DateUtils.formatDateTime(refreshView.getContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新：" + label);
    }

    private static void setLabels(ILoadingLayout layout, String pullLabel, String releaseLabel) {
        layout.setPullLabel(pullLabel);
        layout.setReleaseLabel(releaseLabel);
        layout.setRefreshingLabel("正在加载...");
    }
}
