/*
 * Shows the user's growth-record messages in a pull-to-refresh list, loads them from
 * "/grth_rcd/messages" and can clear them all through "/grth_rcd/clean_message". Both requests go
 * through sendRequest, and their responses come back to onSuccess, which treats tag 0 as a list
 * response and any other tag as a clear response. mShowLoadingDialog acts as a busy flag: it is
 * set with the loading dialog when a request starts, cleared in onSuccess and onFinish, and while
 * it is set new list or clear requests return early. Tapping a row hands that message's recordId
 * to the host activity, which must implement OnFragmentInteractionListener.
 */
package com.prividor.edu.plat.growthrecord.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.ListViewUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.view.FixedListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.adapter.MessageAdapter;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpMessageList;
import com.prividor.edu.plat.growthrecord.model.utils.MyToastUtil;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple Fragment subclass.
 * Use the {@link MessageListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MessageListFragment extends HttpResultStatusFragment<MessageListFragment.OnFragmentInteractionListener> implements
    PullToRefreshLayout.OnPullListener {

  /**
   * Holds the single instance handed out by newInstance until clear() sets it back to null.
   */
  private static MessageListFragment fragment = null;
  private OnFragmentInteractionListener mListener;

  private PullToRefreshLayout mPullToRefreshLayout;
  private FixedListView mListView;
  private PullableScrollView mScrollView;

  private MessageAdapter mAdapter;
  private int mChannelId;

  private int mLastItem = 0; // 上次可视的最后一个更新
  /**
   * 记录所有消息记录
   */
  private List<HttpMessageList.MessageItem> mMessageItems = new ArrayList<HttpMessageList.MessageItem>();

  /**
   * Use this factory method to create a new instance of this fragment using the provided
   * parameters.
   * 
   * @return A new instance of fragment MessageListFragment.
   */
  public static MessageListFragment newInstance() {
    if (fragment == null) {
      fragment = new MessageListFragment();
    }
    return fragment;
  }

  /**
   * Drops the shared instance so the next newInstance call builds a fresh fragment.
   */
  public static void clear() {
    fragment = null;
  }

  public MessageListFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.i("RecordListFragment", "onCreate....");
    // The adapter is given mMessageItems itself; the rest of the class changes that list in place
    // and follows each change with notifyDataSetChanged.
    mAdapter = new MessageAdapter(getActivity(), mMessageItems);
  }

  /**
   * 初始化界面
   * 
   * @param rootView
   */
  private void init(View rootView) {
    mPullToRefreshLayout = (PullToRefreshLayout) rootView
        .findViewById(R.id.id_pulltorefresh);
    // This fragment receives both the pull-down refresh and the pull-up load-more callbacks.
    mPullToRefreshLayout.setOnPullListener(this);
    mScrollView = (PullableScrollView) rootView.findViewById(R.id.id_sv);
    addHeaderImage(rootView, R.id.tv_title_rope);
  }

  /**
   * 跳转详情
   * 
   * @param recordId
   */
  public void goToDetail(String recordId) {
    Bundle arg = new Bundle();

    // The record id reaches the detail fragment as a String under the key "recordId".
    arg.putString("recordId", recordId);
    goToNextFragment(DifferentEnum.FG_RECORD_DETAIL, arg);
  }

  /**
   * 下一界面
   * 
   * @param fgTag
   * @param bd
   */
  public void goToNextFragment(DifferentEnum fgTag, Bundle bd) {
    // mListener is null before onAttach and after onDetach, and then the navigation request is
    // only logged and dropped.
    if (mListener != null) {
      mListener.onClickChangeFragment(fgTag, "TAG_MESSAGE", bd);
    } else {
      Log.i("mListener", "is null");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View rootView = null;
    if (rootView == null) {
      // Inflate the layout for this fragment
      rootView = inflater.inflate(R.layout.fragment_growthrecord_message,
          container, false);

      init(rootView);

      mListView = (FixedListView) rootView.findViewById(R.id.id_message_listView);
      mListView.setAdapter(mAdapter);
      ListViewUtils.setListViewHeight(mListView);
      // Each view creation starts a full reload, and because updateList passes null the current
      // items are emptied first.
      updateList();

      mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
          // position indexes mMessageItems directly, so the rows must appear in list order;
          // concatenating with "" turns the id into a String.
          goToDetail("" + mMessageItems.get(position).recordId);
        }
      });
    }
    Log.i("RecordListFragment", "onCreateView");
    return rootView;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      mListener = (OnFragmentInteractionListener)activity;
    }
    catch (ClassCastException e) {
      // The cast failure is rethrown with the activity named, so a host without the interface
      // fails as soon as the fragment attaches.
      throw new ClassCastException(activity.toString()
          + " must implement OnFragmentInteractionListener");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mListener = null;
  }

  protected boolean mShowLoadingDialog = false;

  /**
   * 清空消息记录
   */
  public void clearMessage() {

    // An empty list has nothing to clear, and a request already in flight blocks a second one.
    if (mMessageItems.size() == 0) {
      return;
    }
    if (mShowLoadingDialog) {
      return;
    }
    mShowLoadingDialog = true;
    LoadingFragment.showDialog(getActivity().getSupportFragmentManager(), "加载中 ...", false);

    String allmesId = "";
    String allmesType = "";
    // Builds comma-separated id and type strings, each with a trailing comma, with an item's id
    // and type at the same position; ids 5 and 9 with types 1 and 2 give "5,9," and "1,2,".
    for (int i = 0; i < mMessageItems.size(); i++) {
      allmesId += mMessageItems.get(i).id + ",";
      allmesType += mMessageItems.get(i).type + ",";
    }
    Map<String, String> params = new HashMap<String, String>();
    params.put("schoolId", "" + Configuration.getSchoolInfo().id);
    params.put("schoolCode", "" + Configuration.getSchoolInfo().code);
    params.put("schoolType", "" + Configuration.getSchoolInfo().type);
    params.put("userId", "" + Configuration.getUserInfo().id);
    params.put("messageIds", allmesId);
    params.put("messageTypes", allmesType);
    sendRequest(2, "/grth_rcd/clean_message",
        params, HttpString.class, 1, "v1");
  }

  private void internalUpdateList(Integer category) {
    try {

      if (mShowLoadingDialog) {
        return;
      }
      // A null category means a full reload: the old rows are removed before the request, and the
      // response is then appended to the empty list. A non-null category keeps the current items.
      if (category == null) {
        mMessageItems.clear();
        mAdapter.notifyDataSetChanged();
      }
      // The flag is set before sending, so a repeated pull or view creation returns early until
      // onSuccess or onFinish clears it.
      mShowLoadingDialog = true;
      LoadingFragment.showDialog(getActivity().getSupportFragmentManager(), "加载中 ...", false);

      Map<String, String> params = new HashMap<String, String>();
      params.put("userId", "" + Configuration.getUserInfo().id);
      params.put("userType", "" + Configuration.getUserInfo().type);
      params.put("schoolId", "" + Configuration.getSchoolInfo().id);
      params.put("schoolCode", "" + Configuration.getSchoolInfo().code);
      params.put("schoolType", "" + Configuration.getSchoolInfo().type);
      sendRequest(1, "/grth_rcd/messages",
          params, HttpMessageList.class, 0, "v1");
      if(mAdapter!=null){
    	  mAdapter.notifyDataSetChanged();
      }
    }
    catch (Exception e) {
      // Clears the busy flag if building or sending the request throws, so later refreshes are not
      // blocked.
      mShowLoadingDialog = false;
      e.printStackTrace();
    }
  }

  public void updateList() {
    internalUpdateList(null);
  }

  @Override
  public void onSuccess(int tag, HttpResult result) {
    if (tag == 0) {
      try {
        // A null result ends the load with the dialog closed and the list left unchanged.
        List<HttpMessageList.MessageItem> recordResult = (List<HttpMessageList.MessageItem>)getResultData(result,
            "获取消息记录失败");
        if (recordResult == null) {
          mShowLoadingDialog = false;
          LoadingFragment.closeDialog();
          return;
        }
        // An empty result keeps the current items and only shows a "no more records" toast.
        if (recordResult.size() <= 0) {
          mShowLoadingDialog = false;
          LoadingFragment.closeDialog();
          com.prividor.edu.core.common.util.ToastUtils.showBottomToastMessage(getActivity(), "没有更多消息记录");
          return;
        }
        else if (recordResult != null) {
          // Appends rather than replaces; full reloads have already emptied the list in
          // internalUpdateList.
          mMessageItems.addAll(recordResult);
          mAdapter.notifyDataSetChanged();
          mShowLoadingDialog = false;
          LoadingFragment.closeDialog();
        }
      }
      catch (Exception e) {
        // After an exception here, only onFinish resets mShowLoadingDialog.
        e.printStackTrace();
      }
    }
    else {
      if (result != null) {
        // After a clear response the local list is emptied, and the server's data text is shown as
        // a toast.
        mMessageItems.clear();
        mAdapter.notifyDataSetChanged();
        MyToastUtil.showSimpleToast(getActivity(), result.data.toString(), false);
      }
      mShowLoadingDialog = false;
      LoadingFragment.closeDialog();
    }
  }

  @Override
  public void onFinish(Object tag) {
    super.onFinish(tag);
    // Resets the busy flag after the base handling, whichever branch onSuccess took.
    mShowLoadingDialog = false;
  }

  @Override
  public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
    // A Handler built with no argument posts to the calling thread's looper. After 1000 ms it
    // starts a full reload and at once marks the refresh finished, without waiting for the
    // response.
    Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {

        internalUpdateList(null);
        mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
      }
    };
    handler.sendEmptyMessageDelayed(0, 1000);
  }

  @Override
  public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
    // Pull-up fetches no data; it only closes the load-more indicator after 1000 ms.
    Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        // 完成上拉加载
        mPullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
      }
    };
    handler.sendEmptyMessageDelayed(0, 1000);
  }

  public interface OnFragmentInteractionListener extends
      HwStatusFragment.OnFragmentStatusListener {

    void onClickChangeFragment(DifferentEnum fgTag, String targetTag, Bundle bd);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each page start here pairs with the page end in onPause, so both analytics services time
    // each visible period.
    StatService.onPageStart(getActivity(), "成长记录消息记录页");
    MobclickAgent.onPageStart(this.getClass().getSimpleName());
  }

  @Override
  public void onPause() {
    super.onPause();
    StatService.onPageEnd(getActivity(), "成长记录消息记录页");
    MobclickAgent.onPageEnd(this.getClass().getSimpleName());
  }

}
