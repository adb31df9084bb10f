/*
 * Shows one channel's article list in a pull-to-refresh list, loading ten articles at a time from
 * the server. onCreateView builds the list and sends the first request. Pulling down asks for
 * articles newer than the first one shown, pulling up asks for ones older than the last, and
 * update reloads from scratch. Each request carries a tag that onSuccess uses to replace, prepend
 * to or append to contentData, which EvaluateAdapter reads directly. initData must set the channel
 * id before the view is created, because every request path is built from it.
 */
package com.prividor.edu.plat.huiedu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.huiedu.activity.EducateDetailActivity;
import com.prividor.edu.plat.huiedu.activity.EducateMyCollectActivity;
import com.prividor.edu.plat.huiedu.activity.EducateSearchActivity;
import com.prividor.edu.plat.huiedu.adapter.EvaluateAdapter;
import com.prividor.edu.plat.huiedu.model.HttpNewsEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EducateFragment extends HttpResultStatusFragment<EducateFragment.OnUpdateChannelListener> implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView pullToRefreshListView;
    private List<HttpNewsEntity.NewsEntity> contentData = new ArrayList<>();
    private EvaluateAdapter evaluateAdapter;
    /**
     * Tags passed to sendRequest and handed back in onSuccess to say which kind of load finished.
     */
    private static final int REFRESH = 1;
    private static final int LOADMORE = 2;
    private static final int FIRST = 3;
    private UserInfo userInfo = null;
    /**
     * Set by initData and used in every request path and in the extras of each opened detail
     * screen. It stays 0 until initData is called.
     */
    private int channelId;
    private final int REFRESHLIST = 110;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // mView is a local that is null on every call, so the inflate branch always runs. Each
        // call builds a new view and starts a new first-page load.
        View mView = null;
        if (mView == null) {
            mView = LayoutInflater.from(getActivity()).inflate(R.layout.item_fragment_evaluate, null);
            initView(mView);
            setData();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }


        return mView;
    }

    private void initView(View mView) {
        pullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pullToRefreshListView);
        // Both pull directions start enabled. onSuccess later narrows this to pull-down only once
        // fewer than ten articles are available.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one higher than contentData indexes, so position 1 opens
                // contentData.get(0).
                HttpNewsEntity.NewsEntity entity = contentData.get(position - 1);
                Intent intent = new Intent();
                intent.putExtra("educate_id", "" + entity.getId());
                intent.putExtra("channel_id", "" + channelId);
                intent.putExtra("status",entity.getIsCollect());
                intent.setClass(getActivity(), EducateDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    public void initData(int id) {
        channelId = id;
    }

    private void setData() {
        // Set to true only here and cleared in onFinish, so the flag is on for this first request
        // only and off for later pull and update requests.
        mShowLoadingDialog = true;
        // Cached here and read by the pull handlers and by update through userInfo.id, so those
        // calls depend on setData having run first.
        userInfo = Configuration.getUserInfo();
        evaluateAdapter = new EvaluateAdapter(contentData, getActivity());

        pullToRefreshListView.setAdapter(evaluateAdapter);

        Map<String, String> map = new HashMap<>();

        map.put("requestCount", String.valueOf(10));
        // loadType 3 with a null lastId requests the newest page from scratch. Pull-down sends 1
        // and pull-up sends 2, each with a lastId.
        map.put("loadType", "3");
        map.put("msType", "1");
        map.put("userId", "" + userInfo.id);
        map.put("lastId", null);
        sendRequest(1, "/huiedu/article/channel/" + channelId, map, HttpNewsEntity.class, Integer.valueOf(FIRST), "v1");

    }


    @Override
    protected void onSuccess(int tag, HttpResult result) {
        switch (tag) {
            case REFRESH:
                // The pull indicator is stopped before the result is checked, so a null result
                // still ends the pull animation.
                pullToRefreshListView.onRefreshComplete();
                List<HttpNewsEntity.NewsEntity> newerItems = getResultData(result, "获取数据失败");
                if (newerItems == null) return;
                // Newer articles go to the front of the list. If the total is still under ten,
                // pull-up is switched off; for example, 4 old articles plus 3 new ones give 7.
                contentData.addAll(0, newerItems);
                if (contentData.size() < 10) {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                evaluateAdapter.notifyDataSetChanged();
                ToastUtils.showBottomToastMessage(getActivity(), "刷新成功");
                break;
            case LOADMORE:
                pullToRefreshListView.onRefreshComplete();
                List<HttpNewsEntity.NewsEntity> olderItems = getResultData(result, "获取数据失败");
                if (olderItems == null) return;
                contentData.addAll(olderItems);
                // The check uses the size of this page, not the total. A page with fewer than ten
                // articles means the oldest end has been reached, so pull-up is disabled and a
                // toast says everything has loaded.
                if (olderItems.size() < 10) {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    ToastUtils.showBottomToastMessage(getActivity(), "全部文章加载完毕");
                }
                evaluateAdapter.notifyDataSetChanged();
                break;
            case FIRST:
                List<HttpNewsEntity.NewsEntity> firstPage = getResultData(result, "获取数据失败");
                if (firstPage == null) return;
                // A first-page result replaces the whole list. Ten or more articles enable both
                // directions; fewer, including none, leave only pull-down. No pull is in progress
                // for this tag, so no indicator is stopped.
                contentData.clear();
                contentData.addAll(0, firstPage);
                if (contentData.size() > 0) {
                    if(contentData.size() < 10){
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    evaluateAdapter.notifyDataSetChanged();
                } else {
                    pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    evaluateAdapter.notifyDataSetChanged();
                }
                break;

        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        mShowLoadingDialog = false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The request is sent one second after the pull, on a Handler bound to the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int orderNo;
                Map<String, String> map = new HashMap<>();
                if (contentData != null && contentData.size() > 0) {
                    // The id of the first article shown is sent as lastId. With an empty list the
                    // request falls back to a from-scratch load, whose result is still prepended
                    // under the REFRESH tag.
                    orderNo = contentData.get(0).getId();
                    map.put("lastId", "" + orderNo);
                    map.put("loadType", "1");
                } else {
                    map.put("lastId", null);
                    map.put("loadType", "3");
                }
                map.put("requestCount", String.valueOf(10));
                map.put("msType", "1");
                map.put("userId", "" + userInfo.id);
                sendRequest(1, "/huiedu/article/channel/" + channelId, map, HttpNewsEntity.class, Integer.valueOf(REFRESH), "v1");
            }
        }, 1000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int orderNo;
                Map<String, String> map = new HashMap<>();
                if (contentData != null && contentData.size() > 0) {
                    // The id of the last article shown is sent as lastId. An empty list sends a
                    // null lastId with loadType 2.
                    orderNo = contentData.get(contentData.size() - 1).getId();
                    map.put("lastId", "" + orderNo);
                } else {
                    map.put("lastId", null);
                }

                map.put("requestCount", String.valueOf(10));
                map.put("loadType", "2");
                map.put("msType", "1");
                map.put("userId", "" + userInfo.id);
                sendRequest(1, "/huiedu/article/channel/" + channelId, map, HttpNewsEntity.class, Integer.valueOf(LOADMORE), "v1");
            }
        }, 1000);
    }

    public void update() {
        // Re-enables both pull directions, which earlier short pages may have turned off. It then
        // reloads the first page under the FIRST tag, so the list is replaced rather than
        // extended.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        Map<String, String> map = new HashMap<>();
        map.put("requestCount", String.valueOf(10));
        map.put("loadType", "3");
        map.put("msType", "1");
        map.put("userId", "" + userInfo.id);
        map.put("lastId", null);
        sendRequest(1, "/huiedu/article/channel/" + channelId, map, HttpNewsEntity.class, Integer.valueOf(FIRST), "v1");
    }

    public interface OnUpdateChannelListener extends HwStatusFragment.OnFragmentStatusListener {
        public void updateChannel(Fragment fragment);
    }

    /**
     * Opens the search screen or the collection screen depending on which toolbar view was
     * clicked. Clicks on any other id are ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_toolsbar_search:
                startActivity(new Intent(getActivity(), EducateSearchActivity.class));
                break;
            case R.id.tv_toolsbar_collect:
                startActivity(new Intent(getActivity(), EducateMyCollectActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page tracking under the class's simple name. onPause ends it under the same
        // name, so the two calls must stay paired.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
