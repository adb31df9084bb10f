package com.handmark.pulltorefresh.work;

import android.text.format.DateUtils;
import android.widget.AbsListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * The app's own set-up of its pull-to-refresh lists (it sits in the library's package but is not part
 * of the library): which ends can be pulled, who is told, and the "last updated" label.
 */
public class PushCommon {
    /** Both ends: pull down for newer items, pull up for older ones. */
    public static <T extends AbsListView> void initPushListView(PullToRefreshAdapterViewBase<T> listView,
                                                                PullToRefreshBase.OnRefreshListener2<T> listener) {
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(listener);
    }

    /** Only the start (pull down), told through the two-way listener. */
    public static <T extends AbsListView> void initPushListViewFromStart(PullToRefreshAdapterViewBase<T> listView,
                                                                         PullToRefreshBase.OnRefreshListener2<T> listener) {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(listener);
    }

    /** Only the start (pull down), told through the one-way listener. */
    public static <T extends AbsListView> void initPushListView1(PullToRefreshAdapterViewBase<T> listView,
                                                                 PullToRefreshBase.OnRefreshListener<T> listener) {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(listener);
    }

    /** Shows the time of this refresh as the list's "last updated" label. */
    public static void updateLabel(PullToRefreshBase<?> refreshView) {
        String label = DateUtils.formatDateTime(refreshView.getContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }
}
