/*
 * Lists the cards the current group leader has sent, ten per request, and lets a sent card be
 * withdrawn. The first load clears the list and requests from scratch. Pull-down then asks again,
 * anchored on the first card's id with loadType 1 (tag 101, prepended). Pull-up anchors on the
 * last card's id with loadType 2 (tag 102, appended). onSuccess merges each page into mItems,
 * which the adapter reads directly. A long click toggles a card's delete control; the adapter
 * calls onDeleteCard, a confirm dialog leads to deleteCard, and the id in the server reply removes
 * the matching row.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.work.PushCommon;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.adapter.InputerGrantedCardAdapter;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpInputerGrantedCardList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupLeaderGrantedCardListFragment extends HttpResultStatusFragment<GroupLeaderGrantedCardListFragment.OnFragmentInteractionListener> implements
        PullToRefreshBase.OnRefreshListener2<AbsListView>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        InputerGrantedCardAdapter.OnAdapterListener {

    /**
     * 任务ID：删除
     */
    public static final int TASK_TAG_DELETE = 1;

    private InputerGrantedCardAdapter mAdapter;
    /**
     * The adapter is built on this same list instance, so every change here needs
     * notifyDataSetChanged before it shows.
     */
    private List<HttpInputerGrantedCardList.GrantedCard> mItems = new ArrayList<HttpInputerGrantedCardList.GrantedCard>();
    private PullToRefreshAdapterViewBase<AbsListView> mListView;

    /**
     * 新建一个Fragment实例。
     *
     * @return Fragment实例
     */
    public static GroupLeaderGrantedCardListFragment newInstance() {
        GroupLeaderGrantedCardListFragment fragment = new GroupLeaderGrantedCardListFragment();
        return fragment;
    }

    public GroupLeaderGrantedCardListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built in onCreate so initializeComponent can attach it; passing this makes the fragment
        // receive the adapter's onDeleteCard callback.
        mAdapter = new InputerGrantedCardAdapter(getActivity(), mItems, this);
    }

    /**
     * Each time the view is created the list is reloaded from scratch: updateList(null, 1) clears
     * mItems and requests the first page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_markevalcard_inputer_granted_card_list, container, false);

        //初始化成员
        initializeComponent(root);

        //加载数据
        updateList(null, 1);

        return root;
    }

    private void initializeComponent(View view) {
        // The layout's android.R.id.list view must be a pull-to-refresh adapter view, or this cast
        // fails.
        mListView = (PullToRefreshAdapterViewBase<AbsListView>) view.findViewById(android.R.id.list);
        View emptyView = view.findViewById(android.R.id.empty);

        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
        PushCommon.initPushListView(mListView, this);
        mListView.setOnItemClickListener(this);
        // Long clicks are registered on the inner refreshable list view, not on the
        // pull-to-refresh wrapper.
        mListView.getRefreshableView().setOnItemLongClickListener(this);

        //添加页面顶部的背景图片
        addHeaderImage(view, R.id.header_image);
    }

    /**
     * Refresh from the top. With an empty list the anchor is null, so updateList clears the list
     * and requests from scratch.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        PushCommon.updateLabel(refreshView);

        // Cleared so that requests started by a pull run without the base class's loading dialog.
        mShowLoadingDialog = false;
        //开始加载数据
        updateList(mItems.size() > 0 ? mItems.get(0).sgcId : null, 1);
    }

    /**
     * Load more at the bottom. With an empty list the anchor is null, so the list is cleared and a
     * loadType 2 page is requested without lastItemValue.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        PushCommon.updateLabel(refreshView);

        mShowLoadingDialog = false;
        //开始加载数据
        updateList(mItems.size() > 0 ? mItems.get(mItems.size() - 1).sgcId : null, 2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one ahead of mItems (position 1 is the first card), so it is
        // shifted back before the lookup.
        HttpInputerGrantedCardList.GrantedCard item = mItems.get(position - 1);
        mListener.onGroupLeaderCardItemClick(this, item.sgcId);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        //获取单击位置的对象
        HttpInputerGrantedCardList.GrantedCard item = mItems.get(position - 1);
        // Flips the flag the adapter reads for the card's delete control. Returning true consumes
        // the long click.
        item.showDelete = !item.showDelete;

        //刷新列表
        mAdapter.notifyDataSetChanged();

        return true;
    }

    @Override
    public void onDeleteCard(int position) {
        // Indexes mItems without the shift used by the click handlers, so the adapter must report
        // its own row index.
        final HttpInputerGrantedCardList.GrantedCard card = mItems.get(position);
        if (card == null) {
            return;
        }

        ConfirmDialog.show(getActivity(), "确定要撤销发卡吗？", new ConfirmDialog.OnAdapterInteractionListener() {
            @Override
            public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                // Only the button with tag 1 withdraws the card; any button dismisses the dialog.
                switch (tag) {
                    case 1:
                        deleteCard(card);
                        break;
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends the withdraw request with the user, school and term identity plus the card's sgcId;
     * the reply arrives in onSuccess under TASK_TAG_DELETE.
     */
    private void deleteCard(HttpInputerGrantedCardList.GrantedCard card) {
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(schoolInfo.termId));
        params.put("sgcId", String.valueOf(card.sgcId));

        //发送HTTP请求
        sendRequest(2, "/mark_card/gupldr_cancel_send_card", params, HttpString.class, TASK_TAG_DELETE, "v1");
    }

    /**
     * Requests up to ten cards. A null sgcId means a fresh load: the list is cleared first and no
     * lastItemValue is sent. Otherwise sgcId is sent as the paging anchor. loadType 1 maps to tag
     * 101 and any other value maps to tag 102.
     */
    private void updateList(Long sgcId, int loadType) {
        if (sgcId == null) {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
        }

        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", String.valueOf(userInfo.id));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(schoolInfo.termId));
        params.put("loadType", String.valueOf(loadType));
        if (sgcId != null) {
            params.put("lastItemValue", String.valueOf(sgcId));
        }
        params.put("reqCount", String.valueOf(10));

        //取回的数据是列表最上面还是最下面
        int tag;
        if (loadType == 1) {
            tag = 101; //插入在最上面
        } else {
            tag = 102; //追加到最后面
        }

        //发送HTTP请求
        sendRequest(2, "/mark_card/gupldr_sent_cards", params, HttpInputerGrantedCardList.class, tag, "v1");
    }

    @Override
    public void onSuccess(int tag, HttpResult result) {
        switch (tag) {
            case TASK_TAG_DELETE:
                // The reply data is read as a string; null means the call failed and the handler
                // returns without changes.
                String str = (String) getResultData(result, "撤销发卡失败");
                if (str == null) {
                    return;
                }

                //发卡数量有变化
                mListener.onCardInfoChanged();

                // The reply is parsed as the withdrawn card's id, falling back to 0 when it isn't
                // a number, so only a positive id removes a row. For example, "57" removes the
                // first card whose sgcId is 57. onCardInfoChanged has already fired even when no
                // row matches.
                Long sgcId = StringUtils.stringToLong(str, 0L);
                if (sgcId > 0) {
                    for (int i = 0; i < mItems.size(); i++) {
                        HttpInputerGrantedCardList.GrantedCard item = mItems.get(i);
                        if (sgcId.equals(item.sgcId)) {
                            // Stops at the first match, so with duplicate ids only one row is
                            // removed per reply.
                            mItems.remove(i);
                            break;
                        }
                    }

                    //刷新列表
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 101:
            case 102:
                List<HttpInputerGrantedCardList.GrantedCard> items = (List<HttpInputerGrantedCardList.GrantedCard>) getResultData(result, "获取发卡列表失败");
                // A missing or empty page returns early without touching the list or the adapter.
                if (items == null || items.size() <= 0) {
                    return;
                }

                // Tag 101 pages go in front of the existing cards, in the order received; tag 102
                // pages go after them.
                if (tag == 101) {
                    mItems.addAll(0, items);
                } else {
                    mItems.addAll(items);
                }

                //刷新列表
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);

        // Runs after every request, deletions included, to end any pull-to-refresh state.
        mListView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page start and end are reported to both analytics services under the same page name,
        // paired with onPause.
        StatService.onPageStart(getActivity(), "标卡，小组长录入卡历史");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "标卡，小组长录入卡历史");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Callbacks the host provides. mListener is used here without null checks.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {

        /**
         * 小组长录入卡记录项单击事件
         *
         * @param fragment 当前对象
         * @param sgscId   录卡流水ID
         */
        void onGroupLeaderCardItemClick(Fragment fragment, long sgscId);

        /**
         * 记录有改变
         *
         */
        void onCardInfoChanged();
    }
}
