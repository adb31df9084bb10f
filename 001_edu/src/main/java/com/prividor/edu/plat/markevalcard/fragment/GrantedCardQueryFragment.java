/*
 * Shows the cards granted in one term as a pull-to-refresh list, with keyword search, long-press
 * to reveal a delete action, and cancellation of a grant. setCurrentTerm, the search key and the
 * pull gestures all call updateList, which builds the query and sends it tagged 101 (load newer,
 * insert at top) or 102 (load older, append). onSuccess merges each response into mItems, the list
 * that the adapter shares. For user type 3, cards (itemType 2) are grouped under date header rows
 * (itemType 1); other users get a flat list. A cancel request is tagged either with a
 * DeleteCardRecordArgs (type 3) or with TASK_TAG_DELETE, and its success removes the matching row.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.work.PushCommon;
import com.prividor.edu.core.common.util.CommonUtils;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.EditTextUtils;
import com.prividor.edu.core.common.util.KeyboardUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.view.ClearEditText;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.adapter.GrantedCardQueryAdapter;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpGrantedCardList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GrantedCardQueryFragment extends HttpResultStatusFragment<GrantedCardQueryFragment.OnFragmentInteractionListener> implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<AbsListView>, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, GrantedCardQueryAdapter.OnAdapterListener {
    /**
     * Request tag for the non-type-3 cancel call; it must stay distinct from the list tags 101 and
     * 102 used in the onSuccess switch.
     */
    public static final int TASK_TAG_DELETE = 1;

    /**
     * 使用此工厂方法创建 GrantedCardQueryFragment
     *
     * @return A new instance of fragment GrantedCardQueryFragment.
     */
    public static GrantedCardQueryFragment newInstance() {
        GrantedCardQueryFragment fragment = new GrantedCardQueryFragment();
        return fragment;
    }

    //
    // UI control
    //
    private Button mTermButton;
    private ClearEditText mSearchEdit;
    /**
     * The item listeners of this list report positions one higher than the mItems index, so the
     * click handlers subtract one.
     */
    private PullToRefreshAdapterViewBase<AbsListView> mListView;

    //
    // Data member
    //
    private long mTermId;
    /**
     * Backing list handed to the adapter and changed in place, so each change needs
     * notifyDataSetChanged; for user type 3 it mixes date header rows (itemType 1) with card rows
     * (itemType 2).
     */
    private List<HttpGrantedCardList.GrantedCard> mItems = new ArrayList<>();
    private GrantedCardQueryAdapter mAdapter;

    public GrantedCardQueryFragment() {
        // Required empty public constructor
    }

    /**
     * The adapter is built here, before onCreateView binds it to the list, so it must exist before
     * any view setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //
        // Initialize all objects.
        //
        mAdapter = new GrantedCardQueryAdapter(getActivity(), mItems, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_markevalcard_granted_card_list, container, false);
        // Must run before setCurrentTerm, which writes the term name into mTermButton.
        initializeComponent(root);

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        // The first load uses the configured current term and shows the loading dialog.
        setCurrentTerm(schoolInfo.termId, schoolInfo.termName);

        return root;
    }

    private void initializeComponent(View view) {
        mTermButton = (Button) view.findViewById(R.id.term_button);
        mSearchEdit = (ClearEditText) view.findViewById(R.id.search_edit);
        mListView = (PullToRefreshAdapterViewBase<AbsListView>) view.findViewById(android.R.id.list);
        View emptyView = view.findViewById(android.R.id.empty);

        mTermButton.setOnClickListener(this);

        int userType = Configuration.getUserInfo().type;
        // User type 3 can also search by student name; the same type check picks the endpoint, the
        // grouping and the cancel request elsewhere.
        if (userType == 3) {
            mSearchEdit.setHint("请输入卡片或同学名称");
        }
        else {
            mSearchEdit.setHint("请输入卡片名称");
        }
        // The search action or the Enter key starts a fresh reload with the current keywords; the
        // event can be null for IME actions, so it is checked before it is read.
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是搜索键或回车键
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //隐藏软键盘
                    KeyboardUtils.closeKeyboard(getActivity());

                    //根据输入的内容 重新查询列表
                    mShowLoadingDialog = true;
                    // A null reference value makes updateList clear the list and reload from the
                    // start.
                    updateList(null, 1);

                    // 消耗掉这个事件.
                    return true;
                }
                // Other editor actions keep their default handling.
                return false;
            }
        });

        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
        PushCommon.initPushListView(mListView, this);
        mListView.setOnItemClickListener(this);
        // The long-click listener is set on the inner refreshable view rather than on the
        // pull-to-refresh wrapper.
        mListView.getRefreshableView().setOnItemLongClickListener(this);

        addHeaderImage(view, R.id.header_image);
    }

    /**
     * Public so the host can switch terms; it discards the current rows and reloads, and it needs
     * the view to exist because it sets the button text.
     */
    public void setCurrentTerm(long termId, String termName) {
        mTermId = termId;
        mTermButton.setText(termName);

        mShowLoadingDialog = true;
        updateList(null, 1);
    }

    @Override
    public void onClick(View v) {
        if (v == mTermButton) {
            // Choosing a term is left to the host, which receives the current term id.
            mListener.onClickTerm(this, mTermId);
        }
    }

    /**
     * Skips date header rows; returns null when the list is empty or holds only headers.
     */
    private HttpGrantedCardList.GrantedCard getFirstItem() {
        for (int i=0; i<mItems.size(); i++) {
            HttpGrantedCardList.GrantedCard item = mItems.get(i);
            if (item.itemType == 2) return item;
        }
        return null;
    }

    /**
     * Same as getFirstItem but scans from the end, giving the oldest loaded card.
     */
    private HttpGrantedCardList.GrantedCard getLastItem() {
        for (int i=mItems.size()-1; i>=0; i--) {
            HttpGrantedCardList.GrantedCard item = mItems.get(i);
            if (item.itemType == 2) return item;
        }
        return null;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        PushCommon.updateLabel(refreshView);
        // Do work to refresh the list here.

        //
        // refresh items
        //
        mShowLoadingDialog = false;

        // The reference for loading newer rows is the top card's sendDate for type 3, or its sgcId
        // otherwise; with no card it is null, so the list is cleared and reloaded.
        HttpGrantedCardList.GrantedCard item = getFirstItem();
        int userType = Configuration.getUserInfo().type;
        String orderValue = null;
        if (userType == 3) orderValue = item != null ? item.sendDate : null;
        else orderValue = item != null ? item.sgcId.toString() : null;
        updateList(orderValue, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        PushCommon.updateLabel(refreshView);
        // Do work to refresh the list here.

        //
        // load more items
        //
        mShowLoadingDialog = false;

        // Loads older rows after the bottom card with loadType 2; when no card exists, updateList
        // clears the list and the first page is appended through tag 102.
        HttpGrantedCardList.GrantedCard item = getLastItem();
        int userType = Configuration.getUserInfo().type;
        String orderValue = null;
        if (userType == 3) orderValue = item != null ? item.sendDate : null;
        else orderValue = item != null ? item.sgcId.toString() : null;
        updateList(orderValue, 2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Date header rows do nothing on click; only card rows go to the host.
        HttpGrantedCardList.GrantedCard item = mItems.get(position - 1);
        if (item.itemType == 2) mListener.onClickCardItem(this, mTermId, item);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        HttpGrantedCardList.GrantedCard item = mItems.get(position - 1);
        if (item.itemType == 2) {
            // Toggles the delete flag of this card only and redraws the list; returning true
            // consumes the long press, so no item click follows it.
            item.showDelete = !item.showDelete;
            mAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onDeleteCard(int position) {
        // The adapter's position is used as a direct index into mItems, with none of the minus-one
        // offset that the list click handlers apply.
        final HttpGrantedCardList.GrantedCard card = mItems.get(position);
        if (card == null) return;
        ConfirmDialog.show(getActivity(), "确定要撤销发卡吗？", new ConfirmDialog.OnAdapterInteractionListener() {
            @Override
            public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                // Only the button with tag 1 cancels the grant; any button closes the dialog.
                if (tag == 1) {
                    deleteCard(card);
                }
                dialog.dismiss();
            }
        });
    }

    private void deleteCard(HttpGrantedCardList.GrantedCard card) {
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(mTermId));
        // A type-3 grant is identified by sendDate, cardId, gradeId and classId; the same four
        // values ride along as the request tag so onSuccess can find the row again.
        if (userInfo.type == 3) {
            //
            // send params
            //
            params.put("sendDate", card.sendDate);
            params.put("cardId", String.valueOf(card.cardId));
            params.put("gradeId", String.valueOf(card.gradeId));
            params.put("classId", String.valueOf(card.classId));

            DeleteCardRecordArgs args = new DeleteCardRecordArgs();
            args.sendDate = card.sendDate;
            args.cardId = card.cardId;
            args.gradeId = card.gradeId;
            args.classId = card.classId;
            sendRequest(2, "/mark_card/teacher_cancel_send_card", params, HttpString.class, args, "v1");
        }
        else {
            //
            // send params
            //
            params.put("sgcId", String.valueOf(card.sgcId));

            // Other users cancel by sgcId, and the response carries that id back.
            sendRequest(2, "/mark_card/parent_cancel_send_card", params, HttpString.class, TASK_TAG_DELETE, "v1");
        }
    }

    /**
     * A null or blank refValue clears the list first, so the response rebuilds it from scratch;
     * otherwise rows are added around the existing ones.
     */
    private void updateList(String refValue, int orderType) {
        String trimmedValue = StringUtils.trimToNull(refValue);
        if (trimmedValue == null) {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
        }

        String keyWords = EditTextUtils.getText(mSearchEdit);
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(mTermId));
        params.put("keyWords", keyWords);
        params.put("loadType", String.valueOf(orderType));
        if (refValue != null) params.put("lastItemValue", refValue);
        // Page size is 10 rows per request.
        params.put("reqCount", String.valueOf(10));

        // Tag 101 (prepend) for loadType 1; any other loadType gives 102 (append).
        int tag = 101;
        if (orderType == 1) tag = 101;
        else tag = 102;

        String url = "";
        // Teachers (type 3) and other users query different endpoints, and their rows are keyed by
        // sendDate and by sgcId respectively.
        if (userInfo.type == 3) url = "/mark_card/query_send_cards";
        else url = "/mark_card/query_parent_send_cards";
        sendRequest(1, url, params, HttpGrantedCardList.class, tag, "v1");
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        // Checked before the switch, because the switch casts the tag to Integer and a
        // DeleteCardRecordArgs tag would fail that cast.
        if (tag instanceof DeleteCardRecordArgs) {
            if (!isSuccess(result, "撤销发卡失败")) return;
            mListener.onCardInfoChanged();

            DeleteCardRecordArgs args = (DeleteCardRecordArgs) tag;
            for (int i = 0; i < mItems.size(); i++) {
                HttpGrantedCardList.GrantedCard item = mItems.get(i);
                if (item.itemType == 2) {
                    if (CommonUtils.equals(item.sendDate, args.sendDate) &&
                            CommonUtils.equals(item.cardId, args.cardId) &&
                            CommonUtils.equals(item.gradeId, args.gradeId) &&
                            CommonUtils.equals(item.classId, args.classId)
                            ) {
                        // Only the first matching card is removed.
                        mItems.remove(i);

                        //
                        // remove date string item when its group became empty
                        //
                        i--;
                        if (i >= 0) {
                            HttpGrantedCardList.GrantedCard prevItem = mItems.get(i);
                            // The group is empty when the removed card was last in the list or was
                            // followed by another header. Example: [H1, C1, H2, C2] with C2
                            // removed leaves i=2 at H2, and i+1=3 equals the size 3, so H2 goes
                            // too, leaving [H1, C1].
                            boolean groupEmpty = i + 1 >= mItems.size() || mItems.get(i + 1).itemType != 2;
                            if (prevItem.itemType == 1 && groupEmpty) {
                                mItems.remove(i);
                            }
                        }

                        break;
                    }
                }
            }
            mAdapter.notifyDataSetChanged();
            return;
        }

        switch ((Integer) tag) {
            case TASK_TAG_DELETE: {
                // The response data is the cancelled sgcId as a string; a null result stops here,
                // after getResultData has handled the failure message.
                String sgcId = (String) getResultData(result, "撤销发卡失败");
                if (sgcId == null) return;
                mListener.onCardInfoChanged();

                // An id that does not parse gives 0, and then the list is left untouched.
                long id = StringUtils.stringToLong(sgcId, 0L);
                if (id > 0) {
                    for (int i = 0; i < mItems.size(); i++) {
                        HttpGrantedCardList.GrantedCard item = mItems.get(i);
                        if (item.itemType == 2) {
                            if (item.sgcId.equals(id)){
                                mItems.remove(i);
                                break;
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
                return;
            }
            case 101: {
                List<HttpGrantedCardList.GrantedCard> items = (List<HttpGrantedCardList.GrantedCard>) getResultData(result, "获取发卡列表失败");
                // An empty page leaves the current rows as they are.
                if (items == null || items.size() <= 0) return;

                if (Configuration.getUserType() == 3) {
                    String prevDate = null;
                    // The top row is a header whose sendDate was copied from a card, so its date
                    // serves as the starting group.
                    if (mItems.size() > 0) prevDate = DateTimeUtils.dateTimeToDate(mItems.get(0).sendDate);
                    // The batch is walked from last to first, and each card goes in at index 1,
                    // just under the top header; a new header goes in at index 0 when the date
                    // changes. Example: with [H02, a] and a batch [x(03), y(02)], y gives [H02, y,
                    // a], then x adds H03 and gives [H03, x, H02, y, a].
                    for (int i=items.size()-1; i>=0; i--) {
                        HttpGrantedCardList.GrantedCard item = items.get(i);
                        item.itemType = 2;
                        String sendDate = DateTimeUtils.dateTimeToDate(item.sendDate);
                        if (!sendDate.equals(prevDate)) {
                            prevDate = sendDate;

                            HttpGrantedCardList.GrantedCard sendDateItem = new HttpGrantedCardList.GrantedCard();
                            sendDateItem.itemType = 1;
                            sendDateItem.sendDate = item.sendDate;
                            mItems.add(0, sendDateItem);
                        }

                        mItems.add(1, item);
                    }
                }
                else {
                    // Flat list: the batch goes in at indices 0..n-1 in the order the response
                    // gave.
                    for (int i=0; i<items.size(); i++) {
                        HttpGrantedCardList.GrantedCard item = items.get(i);
                        item.itemType = 2;
                        mItems.add(i, item);
                    }
                }
                mAdapter.notifyDataSetChanged();
                return;
            }
            case 102: {

                List<HttpGrantedCardList.GrantedCard> items = (List<HttpGrantedCardList.GrantedCard>) getResultData(result, "获取发卡列表失败");
                if (items == null || items.size() <= 0) return;

                if (Configuration.getUserType() == 3) {
                    String prevDate = null;
                    // Appending continues the group of the last row, so a header is added only
                    // when a card's date differs from the one before it.
                    if (mItems.size() > 0) prevDate = DateTimeUtils.dateTimeToDate(mItems.get(mItems.size()-1).sendDate);
                    for (int i=0; i<items.size(); i++) {
                        HttpGrantedCardList.GrantedCard item = items.get(i);
                        item.itemType = 2;
                        String sendDate = DateTimeUtils.dateTimeToDate(item.sendDate);
                        if (!sendDate.equals(prevDate)) {
                            prevDate = sendDate;

                            HttpGrantedCardList.GrantedCard sendDateItem = new HttpGrantedCardList.GrantedCard();
                            sendDateItem.itemType = 1;
                            sendDateItem.sendDate = item.sendDate;
                            mItems.add(sendDateItem);
                        }

                        mItems.add(item);
                    }
                }
                else {
                    for (int i=0; i<items.size(); i++) {
                        HttpGrantedCardList.GrantedCard item = items.get(i);
                        item.itemType = 2;
                        mItems.add(item);
                    }
                }
                mAdapter.notifyDataSetChanged();
                return;
            }

        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // Runs after every request, deletes included, and ends any pull-to-refresh animation in
        // progress.
        mListView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // These page-start calls pair with the page-end calls in onPause, using the same label and
        // class name.
        StatService.onPageStart(getActivity(), "标卡，已发卡查询");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "标卡，已发卡查询");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * 定义了活动与该fragment交互的方法,活动必须实现这些方法
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        /**
         * onClickTerm is asked to choose a term for the current term id; onClickCardItem gets a
         * card row only, never a header; onCardInfoChanged is called after each successful cancel.
         */
        void onClickTerm(Fragment fragment, long termId);
        void onClickCardItem(Fragment fragment, long termId, HttpGrantedCardList.GrantedCard item);

        /**
         * 卡片信息改变
         */
        void onCardInfoChanged();
    }

    /**
     * Key of a type-3 cancel request, used as its request tag; its type is also what tells a
     * cancel response apart from the Integer tags in onSuccess.
     */
    class DeleteCardRecordArgs {
        public String sendDate;
        public Long cardId;
        public Long gradeId;
        public Long classId;
    }
}
