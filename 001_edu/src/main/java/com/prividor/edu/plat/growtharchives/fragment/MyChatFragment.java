/*
 * Shows a pull-up-to-load list of message entries fetched from the personal_messages endpoint, and
 * lets the user reply to or delete a comment on one. Requests go out through the inherited
 * sendRequest with an integer tag, and onSuccess dispatches on that tag. Tag 1 replaces the list
 * with the first page, 2 appends the next page, 3 handles a reply and 4 a delete. After a
 * successful reply or delete, the first page is reloaded under tag 1. The adapter calls back into
 * onDiscuss and onDeleteDiscuss. onDiscuss stores the ids that the send button later posts, so a
 * reply needs an onDiscuss call before the button is pressed.
 */
package com.prividor.edu.plat.growtharchives.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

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
import com.prividor.edu.plat.growtharchives.adapter.ChatWithMeAdapter;
import com.prividor.edu.plat.growtharchives.model.DiscussEntity;
import com.prividor.edu.plat.growtharchives.model.MyMsgEntity;
import com.prividor.edu.plat.growtharchives.model.ReplyEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpMyMsg;
import com.prividor.edu.plat.growtharchives.model.http.HttpReply;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own pull-to-refresh listener, adapter callback listener and send-button click
 * listener, so all three event sources land in the methods below and share the same fields.
 */
public class MyChatFragment extends HttpResultFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, ChatWithMeAdapter.OnDiscussListener, View.OnClickListener {

    private PullToRefreshListView listView;
    /**
     * Backing rows for mAdapter. The same list object is passed to the adapter in initData, and
     * every load changes it in place and then calls notifyDataSetChanged rather than handing the
     * adapter a new list.
     */
    private List<MyMsgEntity> careList = new ArrayList<MyMsgEntity>();
    private ChatWithMeAdapter mAdapter;

    private View rootView;
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;

    private RelativeLayout relative;
    private EditText id_edit_main_content;
    private Button sendBtn;
    /**
     * Ids captured by onDiscuss and sent by onClick as msgId, plId and bplrId; they hold whatever
     * the most recent onDiscuss call stored.
     */
    private Long msgId;
    private Long discussId;
    private Long plrId;

    /**
     * Request tags continuing after 1 (first page) and 2 (next page); onSuccess and onFinish use
     * them to tell responses apart.
     */
    private final int TAG_DISCUSS = 3;
    private final int TAG_DELETE = 4;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_chat_with_me, container, false);
        // Views must be looked up first, because initData attaches the adapter to listView and
        // starts the first request.
        initializeComponent();
        initData();
        return rootView;
    }

    private void initializeComponent() {
        relative = (RelativeLayout) rootView.findViewById(R.id.relative);
        id_edit_main_content = (EditText) rootView.findViewById(R.id.id_edit_main_content);
        sendBtn = (Button) rootView.findViewById(R.id.id_btn_all_send);
        sendBtn.setOnClickListener(this);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        // Only pulling from the end is enabled, which is why onPullDownToRefresh can stay empty
        // and paging lives in onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
    }

    private void initData() {
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();


        mAdapter = new ChatWithMeAdapter(getActivity(), careList,2);
        mAdapter.setOnDiscussListener(this);
        listView.setAdapter(mAdapter);

        // The first page is requested with an empty orderId and orderType 1, up to 10 rows, under
        // tag 1 so the result replaces careList. studentId is Configuration.getChildId() when
        // userInfo.type is 5 and the user's own id otherwise; every request below repeats that
        // rule.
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
        sendRequest(1, "/growth_archives/personal_messages", map, HttpMyMsg.class, 1, "v1");
    }

    public void onSuccess(Object tag, HttpResult result) {
        // The tag is the fifth argument given to sendRequest; a tag other than 1 to 4 matches no
        // case and does nothing.
        switch ((Integer) tag) {
            case 1: {
                List<MyMsgEntity> infos = getResultData(result, "网络数据异常");
                // An empty result empties the rows on screen, a failed one leaves them; both show a
                // toast.
                if (null == infos || infos.size() == 0) {
                    if (null != infos) {
                        this.careList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    showToastMessage("你还没有私信的同学哦");
                    return;
                }
                // A non-empty first page replaces everything, so after a reply or delete reload
                // the list holds only the first page again and paging restarts from its last row.
                this.careList.clear();
                this.careList.addAll(infos);
                mAdapter.notifyDataSetChanged();
            }
            break;
            case 2: {
                // The pull footer is released before the data is checked, so an empty next page
                // still ends the refresh; an empty or failed page leaves careList untouched.
                listView.onRefreshComplete();
                List<MyMsgEntity> infos = getResultData(result, "网络数据异常");
                if (null == infos || infos.size() == 0) {
                    return;
                }
                this.careList.addAll(infos);
                mAdapter.notifyDataSetChanged();
            }
            break;
            case TAG_DISCUSS: {
                ReplyEntity infos = getResultData(result, "回复失败");
                if (null == infos) {
                    return;
                }
                // Success is read from isSucceed being 1; any other value leaves the reply bar and
                // the typed text as they are.
                if (1 == infos.getIsSucceed()) {
                    relative.setVisibility(View.GONE);
                    showToastMessage("回复成功");
                    id_edit_main_content.setText("");
                    // The whole first page is fetched again under tag 1 so the new reply shows,
                    // rather than patching careList locally.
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
                    sendRequest(1, "/growth_archives/personal_messages", map, HttpMyMsg.class, 1, "v1");
                }
            }
            break;
            case TAG_DELETE: {
                String data = getResultData(result, "删除失败");
                if (null == data) {
                    return;
                }
                // The delete response is plain text and counts as success when it contains
                // "success" anywhere; success then reloads the first page under tag 1, as after a
                // reply.
                if (data.indexOf("success") > -1) {
                    showToastMessage( "删除成功");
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
                    sendRequest(1, "/growth_archives/personal_messages", map, HttpMyMsg.class, 1, "v1");
                }
            }
        }
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // mShowLoadingDialog is set true before requests and cleared here when each one finishes,
        // together with closing the loading dialog.
        mShowLoadingDialog = false;
        // The refresh is also completed here for tag 2, so the footer is released once the request
        // finishes, whatever onSuccess did.
        if (Integer.valueOf(2).equals(tag)) {
            listView.onRefreshComplete();
        }
        LoadingFragment.closeDialog();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The request is posted 1000 ms later on a Handler bound to the calling thread's Looper,
        // so the pull footer stays visible for at least that long.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                Long orderNo = 0l;
                Map<String, String> map = new HashMap<String, String>();
                // Paging is keyed on the id of the last loaded row with orderType 2: if the last
                // entry has id 57, orderId is "57" and up to 10 more rows are asked for relative
                // to it. With no rows, orderId is put into the map as null.
                if (null != careList && careList.size() > 0) {
                    orderNo = careList.get(careList.size() - 1).getId();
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
                // Tag 2 makes onSuccess append the returned rows instead of replacing the list.
                sendRequest(1, "/growth_archives/personal_messages", map, HttpMyMsg.class, 2, "v1");
            }
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_btn_all_send) {
            // Empty input sends nothing; the text is not trimmed, so input of only spaces is still
            // sent.
            if (id_edit_main_content.getText().toString().length() == 0) {
                return;
            }
            Map<String, String> map = new HashMap<String, String>();
            map.put("userType", String.valueOf(userInfo.type));
            map.put("userId", String.valueOf(userInfo.id));
            map.put("schoolCode", String.valueOf(schoolInfo.code));
            map.put("schoolId", String.valueOf(schoolInfo.id));
            map.put("termId", String.valueOf(schoolInfo.termId));
            // These three ids come from the last onDiscuss call, so onDiscuss must have run before
            // a reply is sent.
            map.put("msgId", msgId + "");
            map.put("plId", discussId + "");
            if (userInfo.type == 5) {
                map.put("studentId", String.valueOf(Configuration.getChildId()));
            } else {
                map.put("studentId", String.valueOf(userInfo.id));
            }
            map.put("bplrId", plrId + "");
            map.put("content", id_edit_main_content.getText().toString());
            sendRequest(2, "/growth_archives/personal_messages_review", map, HttpReply.class, TAG_DISCUSS, "v1");
        }
    }

    /**
     * Called by the adapter for a row's reply action. It only stores the target ids, puts
     * discussName into the input hint and shows the reply bar; nothing is sent until the button is
     * pressed.
     */
    @Override
    public void onDiscuss(Long msgId, Long discussId, Long plrId, String discussName) {
        id_edit_main_content.setHint("回复" + discussName + "私信");
        this.msgId = msgId;
        this.discussId = discussId;
        this.plrId = plrId;
        relative.setVisibility(View.VISIBLE);


    }

    /**
     * The row's plId is what the delete request later sends as reviewId.
     */
    @Override
    public void onDeleteDiscuss(DiscussEntity discussEntity) {
        showConfirm(discussEntity.getPlId());
    }

    private void showConfirm(final Long discussId) {
        ConfirmDialog.show(getActivity(), "确定删除此条信息吗？", new ConfirmDialog.OnAdapterInteractionListener() {
            @Override
            public void onButtonClick(ConfirmDialog confirmDialog, Button button, int i) {
                // Button index 1 sends the delete under TAG_DELETE and dismisses; index 2 only
                // dismisses; any other index leaves the dialog open.
                if (1 == i) {
                    mShowLoadingDialog = true;
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("schoolCode", "" + schoolInfo.code);
                    map.put("schoolId", "" + schoolInfo.id);
                    map.put("termId", "" + schoolInfo.termId);
                    map.put("userId", "" + userInfo.id);
                    map.put("userType", "" + userInfo.type);
                    if (userInfo.type == 5) {
                        map.put("studentId", String.valueOf(Configuration.getChildId()));
                    } else {
                        map.put("studentId", String.valueOf(userInfo.id));
                    }
                    map.put("reviewId", "" + String.valueOf(discussId));
                    sendRequest(2, "/growth_archives/delete_messages", map, HttpString.class, TAG_DELETE, "v1");
                    confirmDialog.dismiss();
                } else if (2 == i) {
                    confirmDialog.dismiss();
                }
            }
        });
    }

    /**
     * Page start and end are reported in pairs to StatService and MobclickAgent, so each onResume
     * here is matched by the onPause below.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "成长档案，我私信的");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长档案，我私信的");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
