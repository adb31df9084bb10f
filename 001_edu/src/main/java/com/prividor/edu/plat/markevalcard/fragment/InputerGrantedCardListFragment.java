/*
 * Shows a pull-to-refresh list of the cards the current user has sent, loaded from
 * "/mark_card/inputer_sent_cards" ten at a time and extended at the top or bottom using the
 * sendDate of the first or last item as the marker. Each request carries a tag: 101 or 102 for
 * list loads, or a DeleteCardRecordArgs for a cancel. onSuccess uses that tag to prepend, append
 * or remove items. A long press toggles an item's delete control, and the adapter then calls
 * onDeleteCard, which confirms before posting the cancel request. Item clicks and successful
 * cancels are reported to the host through the listener.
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
import com.prividor.edu.core.common.util.CommonUtils;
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

public class InputerGrantedCardListFragment extends HttpResultStatusFragment<InputerGrantedCardListFragment.OnFragmentInteractionListener>
    implements
        PullToRefreshBase.OnRefreshListener2<AbsListView>,
        AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        InputerGrantedCardAdapter.OnAdapterListener {

    public static final int TASK_TAG_DELETE = 1;

    /**
     * Backing list handed to the adapter in onCreate; every change to it here is followed by
     * notifyDataSetChanged so the list view stays in step.
     */
    private List<HttpInputerGrantedCardList.GrantedCard> mItems = new ArrayList<>();
    private InputerGrantedCardAdapter mAdapter;
    private PullToRefreshAdapterViewBase<AbsListView> mListView;

    public static InputerGrantedCardListFragment newInstance() {
        InputerGrantedCardListFragment fragment = new InputerGrantedCardListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so it exists before onCreateView attaches it; passing this registers
        // the fragment as the adapter's OnAdapterListener, which is how onDeleteCard gets called.
        mAdapter = new InputerGrantedCardAdapter(getActivity(), mItems, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_markevalcard_inputer_granted_card_list, container, false);
        initializeComponent(view);
        // A null marker makes updateList clear the list and fetch the first page as loadType 1,
        // tagged 101.
        updateList(null, 1);
        return view;
    }

    private void initializeComponent(View view) {
        mListView = (PullToRefreshAdapterViewBase)view.findViewById(android.R.id.list);
        View emptyView = view.findViewById(android.R.id.empty);

        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
        // Receives this fragment, which implements OnRefreshListener2 and so handles the pull-down
        // and pull-up callbacks below.
        PushCommon.initPushListView(mListView, this);

        mListView.setOnItemClickListener(this);
        // The long-click listener goes on the wrapped AbsListView returned by getRefreshableView,
        // not on the pull-to-refresh wrapper.
        mListView.getRefreshableView().setOnItemLongClickListener(this);

        addHeaderImage(view, R.id.header_image);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        PushCommon.updateLabel(refreshView);
        // Requests started by a pull run without the loading dialog; the pull indicator is ended
        // instead in onFinish.
        mShowLoadingDialog = false;
        // Asks for items newer than the first item's sendDate. With an empty list the marker is
        // null, so updateList clears the list and starts from the top.
        updateList(mItems.size() > 0 ? mItems.get(0).sendDate : null, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        PushCommon.updateLabel(refreshView);
        mShowLoadingDialog = false;
        // Asks for items older than the last item's sendDate with loadType 2, and the result is
        // appended. An empty list again sends no marker.
        updateList(mItems.size() > 0 ? mItems.get(mItems.size()-1).sendDate : null, 2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Click positions are one more than the index in mItems, so position 1 maps to
        // mItems.get(0).
        HttpInputerGrantedCardList.GrantedCard item = mItems.get(position-1);
        // sgcIds is a comma-separated string and only its first id is used, and only when
        // positive: "12,15" opens 12, while "0,15" or an unparsable value shows the invalid-record
        // toast.
        long[] sgcIds = StringUtils.splitToLongs(item.sgcIds, ",");
        long sgcId = 0;
        if (sgcIds != null && sgcIds.length > 0 && sgcIds[0] > 0) {
            sgcId = sgcIds[0];
        }
        if (sgcId > 0) {
            mListener.onInputerCardItemClick(this, sgcIds[0]);
        }
        else {
            showToastMessage("无效的发卡记录");
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        HttpInputerGrantedCardList.GrantedCard item = mItems.get(position-1);
        // Flips this item's showDelete flag and redraws. Returning true consumes the long press,
        // so no item click follows it.
        item.showDelete = item.showDelete ? false : true;
        mAdapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Called by the adapter with an index straight into mItems, with no header offset subtracted
     * as in the click handlers.
     */
    @Override
    public void onDeleteCard(int position) {
        final HttpInputerGrantedCardList.GrantedCard card = mItems.get(position);
        if (card == null) {
            return;
        }

        ConfirmDialog.OnAdapterInteractionListener listener = new ConfirmDialog.OnAdapterInteractionListener() {
            @Override
            public void onButtonClick(ConfirmDialog dialog, Button button, int buttonId) {
                // Only buttonId 1 sends the cancel request; the dialog is dismissed whatever
                // button was pressed.
                if (buttonId == 1) {
                    deleteCard(card);
                }
                dialog.dismiss();
            }
        };
        ConfirmDialog.show(getActivity(), "确定要撤销发卡吗？", listener);
    }

    private void deleteCard(HttpInputerGrantedCardList.GrantedCard card) {
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(schoolInfo.termId));
        params.put("sendDate", String.valueOf(card.sendDate));
        params.put("cardId", String.valueOf(card.cardId));
        params.put("gradeId", String.valueOf(schoolInfo.gradeId));
        params.put("classId", String.valueOf(schoolInfo.classId));

        // The args object serves as the request tag, telling onSuccess that this response is a
        // cancel and which row (sendDate plus cardId) to drop.
        DeleteCardRecordArgs args = new DeleteCardRecordArgs();
        args.sendDate = card.sendDate;
        args.cardId = card.cardId;

        String url = "/mark_card/inputer_cancel_send_card";
        sendRequest(2, url, params, HttpString.class, args, "v1");
    }

    /**
     * item is the sendDate marker. When it is null the list is cleared first, so a fresh load
     * replaces the items rather than merging with them.
     */
    private void updateList(String item, int refreshState) {
        if (item == null) {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
        }
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<>();
        // Here the user's own id is sent as studentId, whereas deleteCard sends it as userId.
        params.put("studentId", String.valueOf(userInfo.id));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(schoolInfo.termId));
        params.put("loadType", String.valueOf(refreshState));
        if (item != null) {
            params.put("lastItemValue", item);
        }
        params.put("reqCount", String.valueOf(10));

        // 101: newer items, 102: older items
        int tag = (refreshState == 1 ? 101 : 102);
        String url = "/mark_card/inputer_sent_cards";
        sendRequest(1, url, params, HttpInputerGrantedCardList.class, tag, "v1");
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        // Cancel responses must be checked before the Integer cast below, because their tag is a
        // DeleteCardRecordArgs.
        if (tag instanceof DeleteCardRecordArgs) {
            if (!isSuccess(result, "撤销发卡失败")) {
                return;
            }

            mListener.onCardInfoChanged();
            DeleteCardRecordArgs args = (DeleteCardRecordArgs)tag;
            // Removes only the first item matching both sendDate and cardId, then stops.
            for (int i=0; i<mItems.size(); i++) {
                HttpInputerGrantedCardList.GrantedCard item = mItems.get(i);
                if (CommonUtils.equals(item.sendDate, args.sendDate) &&
                    CommonUtils.equals(item.cardId, args.cardId)) {
                    mItems.remove(i);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
            return;
        }

        // Any tag that is not DeleteCardRecordArgs is cast to Integer; only 101 and 102 are acted
        // on.
        int tagValue = (Integer)tag;
        if (tagValue == 101 || tagValue == 102) {
            List<HttpInputerGrantedCardList.GrantedCard> items = getResultData(result, "获取发卡列表失败");
            // An empty or failed result leaves the current list unchanged.
            if (items == null || items.size() <= 0) {
                return;
            }

            if (tagValue == 101) {
                // Newer items go in front, in server order: [C,D] plus a response of [A,B] becomes
                // [A,B,C,D].
                mItems.addAll(0, items);
            }
            else {
                mItems.addAll(items);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // Runs after every request, including the initial load and cancels, so the pull indicator
        // never stays spinning.
        mListView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "标卡，输机员录入卡历史");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "标卡，输机员录入卡历史");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Holds the two fields that identify a sent card; onSuccess compares each item against them.
     */
    class DeleteCardRecordArgs {
        public String sendDate;
        public Long cardId;
    }

    /**
     * The host activity implements this. mListener, inherited from the base fragment, is the only
     * way item clicks and card changes leave this fragment.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onInputerCardItemClick(Fragment fragment, long sgcId);
        void onCardInfoChanged();
    }

}
