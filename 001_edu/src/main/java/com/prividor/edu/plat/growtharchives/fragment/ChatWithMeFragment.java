/*
 * Shows a paged list of private messages for the signed-in user, or for the child from
 * Configuration when the user type is 5, and lets the user reply to an entry or delete one. Every
 * request goes through sendRequest with an integer tag, and onSuccess switches on that tag. Tag 1
 * replaces the list with the first page and tag 2 appends the next page. After a successful reply
 * (TAG_DISCUSS) or delete (TAG_DELETE), page one is fetched again with tag 1. The adapter calls
 * back onDiscuss, which stores the reply target for the next send, and onDeleteDiscuss, which
 * opens a confirmation. onFinish ends refresh and loading after every request.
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

/**
 * 成长档案-私信我的
 */

public class ChatWithMeFragment extends HttpResultFragment implements
        PullToRefreshBase.OnRefreshListener2<ListView>,ChatWithMeAdapter.OnDiscussListener, View.OnClickListener {

    private View rootView;
    /**
     * Panel holding the reply input; onDiscuss makes it visible and a successful reply hides it
     * again.
     */
    private RelativeLayout relative;
    private EditText  id_edit_main_content;
    private Button sendBtn;
    private PullToRefreshListView listView;
    private ChatWithMeAdapter mAdapter;

    private UserInfo userInfo;
    private SchoolInfo schoolInfo;

    /**
     * Handed to the adapter at construction and then changed only in place (clear/addAll followed
     * by notifyDataSetChanged), so the adapter always sees the current rows.
     */
    private List<MyMsgEntity> careList = new ArrayList<MyMsgEntity>();
    /**
     * msgId, discussId and plrId are written only by onDiscuss and read by onClick when the reply
     * is sent; they stay null until an entry has been chosen.
     */
    private Long  msgId;   //消息的id
    private Long discussId, plrId;  //评论id，被回复人id

    /**
     * initializeComponent must run before initData, because initData sets the adapter on the
     * listView that initializeComponent looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_with_me, container, false);
        initializeComponent();
        initData();
        return this.rootView;
    }

    private void initializeComponent() {
        relative = (RelativeLayout) rootView.findViewById(R.id.relative);
        id_edit_main_content = (EditText) rootView.findViewById(R.id.id_edit_main_content);
        sendBtn = (Button) rootView.findViewById(R.id.id_btn_all_send);
        sendBtn.setOnClickListener(this);


        listView= (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnRefreshListener(this);
    }

    /**
     * Reads user and school config, wires the adapter to careList, then requests the first 10
     * messages with tag 1; the empty orderId and orderType 1 ask for the list from its start.
     */
    private void initData(){
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();

        mAdapter = new ChatWithMeAdapter(getActivity(), careList, 1);
        mAdapter.setOnDiscussListener(this);
        listView.setAdapter(mAdapter);
        // Raised before each request here and cleared again in onFinish.
        mShowLoadingDialog = true;

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userType", String.valueOf(userInfo.type));		//登录用户的类型
        map.put("userId", String.valueOf(userInfo.id));		//登录用户的Id
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));		//学校ID
        map.put("termId", String.valueOf(schoolInfo.termId));

        map.put("reqCount", "10");
        map.put("orderId", "");	//"排序ID
        map.put("orderType", "1");
        map.put("type", "1");
        // A type-5 user sends the child id from Configuration as studentId and every other type
        // sends its own id; every request in this file repeats this choice.
        if(userInfo.type==5){
            map.put("studentId", String.valueOf(Configuration.getChildId()));
        }else{
            map.put("studentId", String.valueOf(userInfo.id));
        }

        sendRequest(1, "/growth_archives/personal_messages", map, HttpMyMsg.class, 1, "v1");
    }

    /**
     * Tags 3 and 4 are kept apart from the page tags 1 and 2 so onSuccess can route each response
     * by its tag alone.
     */
    private final int TAG_DISCUSS = 3;//回复评论
    /**
     * 删除我的消息
     */
    private final int TAG_DELETE = 4;
    /**
     * The tag is cast straight to Integer; every sendRequest call in this file passes an int tag,
     * and tags that match no case are ignored.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object tag, HttpResult result) {
        switch ((Integer) tag) {
            case 1:
                //私信我的
                List<MyMsgEntity> list = (List<MyMsgEntity>)getResultData(result, "网络数据异常");
                // An empty first page clears careList and shows a toast.
                if (list == null || list.size() == 0) {
                    // Only a non-null empty page clears the rows; a null result keeps whatever is
                    // on screen but still shows the toast.
                    if (list != null) {
                        careList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    showToastMessage("还没有同学私信你哦");
                    return;
                }
                careList.clear();
                careList.addAll(list);
                mAdapter.notifyDataSetChanged();
                break;
            // Next page from a pull-up: the rows are appended to careList, and an empty page
            // leaves the list as it was.
            case 2:
                // Stops the pull-up footer before the new rows are bound; onFinish calls it again
                // for tag 2.
                listView.onRefreshComplete();
                List<MyMsgEntity> moreList = (List<MyMsgEntity>)getResultData(result, "网络数据异常");
                if (moreList == null || moreList.size() == 0) {
                    return;
                }
                careList.addAll(moreList);
                mAdapter.notifyDataSetChanged();
                break;
            case TAG_DISCUSS:
                ReplyEntity discussSuccessEntity = (ReplyEntity) getResultData(result, "回复失败");
                if (discussSuccessEntity == null) {
                    return;
                } else if (discussSuccessEntity.getIsSucceed() == 1) {
                    id_edit_main_content.setText("");
                    relative.setVisibility(View.GONE);

                    showToastMessage("回复成功");

                    // Refetches page one with the same parameters as initData and tag 1, so the
                    // list is replaced and shows the new reply; any further pages already loaded
                    // are dropped.
                    mShowLoadingDialog = true;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userType", String.valueOf(userInfo.type));		//登录用户的类型
                    map.put("userId", String.valueOf(userInfo.id));		//登录用户的Id
                    map.put("schoolCode", String.valueOf(schoolInfo.code));
                    map.put("schoolId", String.valueOf(schoolInfo.id));		//学校ID
                    map.put("termId", String.valueOf(schoolInfo.termId));


                    map.put("reqCount", "10");
                    map.put("orderId", "");	//"排序ID
                    map.put("orderType", "1");
                    map.put("type", "1");
                    if(userInfo.type==5){
                        map.put("studentId", String.valueOf(Configuration.getChildId()));
                    }else{
                        map.put("studentId", String.valueOf(userInfo.id));
                    }

                    sendRequest(1, "/growth_archives/personal_messages", map, HttpMyMsg.class, 1, "v1");
                }

                break;

            case TAG_DELETE:
                String deleteResult = (String) getResultData(result, "删除失败");
                if (deleteResult == null) {
                    return;
                } else if (deleteResult.indexOf("success")>-1) {

                    showToastMessage("删除成功");

                    // Same page-one refetch as after a reply, so the deleted entry disappears from
                    // careList.
                    mShowLoadingDialog = true;

                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("userType", String.valueOf(userInfo.type));		//登录用户的类型
                    map.put("userId", String.valueOf(userInfo.id));		//登录用户的Id
                    map.put("schoolCode", String.valueOf(schoolInfo.code));
                    map.put("schoolId", String.valueOf(schoolInfo.id));		//学校ID
                    map.put("termId", String.valueOf(schoolInfo.termId));


                    map.put("reqCount", "10");
                    map.put("orderId", "");	//"排序ID
                    map.put("orderType", "1");
                    map.put("type", "1");
                    if(userInfo.type==5){
                        map.put("studentId", String.valueOf(Configuration.getChildId()));
                    }else{
                        map.put("studentId", String.valueOf(userInfo.id));
                    }

                    sendRequest(1, "/growth_archives/personal_messages", map, HttpMyMsg.class, 1, "v1");
                }
                break;
        }
    }


    /**
     * Runs for every tag after the request ends; only tag 2 ends the pull-up, while the loading
     * flag and dialog are reset in every case.
     */
    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // Comparing with Integer.valueOf(2).equals avoids a cast, so a tag of another type simply
        // does not match.
        if (Integer.valueOf(2).equals(tag)) {
            listView.onRefreshComplete();
        }
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    /**
     * Left empty because the list is set to PULL_FROM_END, so only pull-up reaches this fragment.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

    /**
     * After a 1000 ms delay on a Handler for the calling thread, asks for the next page with tag
     * 2. The cursor is the id of the last row in careList, sent as orderId with orderType 2.
     * Example: if the last message has id 57, orderId is "57". With no rows loaded, orderId is put
     * as null.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Long uid = 0L;
                HashMap<String,String> map=new HashMap<String,String>();

                if(careList!=null&&careList.size()>0){
                    uid = careList.get(careList.size() - 1).getId();
                    map.put("orderId", "" + uid);	//排序ID
                }else{
                    map.put("orderId", null);	//排序ID
                }

                map.put("userType", String.valueOf(userInfo.type));		//登录用户的类型
                map.put("userId", String.valueOf(userInfo.id));		//登录用户的Id
                map.put("schoolCode", String.valueOf(schoolInfo.code));
                map.put("schoolId", String.valueOf(schoolInfo.id));		//学校ID
                map.put("termId", String.valueOf(schoolInfo.termId));


                map.put("reqCount", "10");
                map.put("orderType", "2");
                if(userInfo.type==5){
                    map.put("studentId", String.valueOf(Configuration.getChildId()));
                }else{
                    map.put("studentId", String.valueOf(userInfo.id));
                }

                map.put("type", "1");

                sendRequest(1, "/growth_archives/personal_messages", map, HttpMyMsg.class, 2, "v1");
            }
        }, 1000);
    }




    /**
     * Ignores the click when the input is empty; the text is not trimmed, so input made only of
     * spaces passes this check. Otherwise the reply goes to the review endpoint with TAG_DISCUSS.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_all_send) {
            if(id_edit_main_content.getText().toString().length()==0) return;
            HashMap<String, String> discussMap = new HashMap<>();
            discussMap.put("userType", String.valueOf(userInfo.type));		//登录用户的类型
            discussMap.put("userId", String.valueOf(userInfo.id));		//登录用户的Id
            discussMap.put("schoolCode", String.valueOf(schoolInfo.code));
            discussMap.put("schoolId", String.valueOf(schoolInfo.id));		//学校ID
            discussMap.put("termId", String.valueOf(schoolInfo.termId));

            // msgId, plId and bplrId come from the fields stored by the last onDiscuss call and
            // are joined into strings with "".
            discussMap.put("msgId",""+msgId);
            discussMap.put("plId",""+discussId);
            if(userInfo.type==5){
                discussMap.put("studentId", String.valueOf(Configuration.getChildId()));
            }else{
                discussMap.put("studentId", String.valueOf(userInfo.id));
            }

            discussMap.put("bplrId", ""+plrId);//被回复人的Id
            discussMap.put("content", id_edit_main_content.getText().toString());

            sendRequest(2, "/growth_archives/personal_messages_review", discussMap, HttpReply.class, TAG_DISCUSS, "v1");
        }

    }

    /**
     * Stores which message, comment and person the next reply is aimed at, puts the person's name
     * into the hint, and opens the reply panel.
     */
    @Override
    public void onDiscuss(Long msgId,Long discussId,Long plrId,String discussName) {
        id_edit_main_content.setHint("回复"+discussName+"私信");
        this.msgId=msgId;
        this.discussId=discussId;
        this.plrId=plrId;
        relative.setVisibility(View.VISIBLE);
    }

    /**
     * Deletion is keyed by the entity's plId, which showConfirm sends as reviewId.
     */
    @Override
    public void onDeleteDiscuss(DiscussEntity entity) {
        showConfirm(entity.getPlId());
    }

    /**
     * The parameter is final so the anonymous listener can capture it, and it shadows the
     * discussId field. Button type 1 sends the delete request with TAG_DELETE and closes the
     * dialog; type 2 only closes it.
     */
    private void showConfirm(final Long discussId){
        ConfirmDialog.show(getActivity(), "确定删除此条信息吗？", new ConfirmDialog.OnAdapterInteractionListener() {

            @Override
            public void onButtonClick(ConfirmDialog dialog, Button v, int buttonType) {

                // 1: 确定, 2: 取消
                if (buttonType == 1) {
                    mShowLoadingDialog = true;
                    HashMap<String,String> map=new HashMap<>();

                    map.put("schoolCode", "" + schoolInfo.code);
                    map.put("schoolId", "" + schoolInfo.id);
                    map.put("termId", "" + schoolInfo.termId);

                    map.put("userId", "" + userInfo.id);
                    map.put("userType", "" + userInfo.type);
                    if(userInfo.type==5){
                        map.put("studentId", String.valueOf(Configuration.getChildId()));
                    }else{
                        map.put("studentId", String.valueOf(userInfo.id));
                    }
                    map.put("reviewId",""+String.valueOf(discussId));

                    sendRequest(2, "/growth_archives/delete_messages",map, HttpString.class, TAG_DELETE, "v1");
                    dialog.dismiss();

                } else if (buttonType == 2) {
                    dialog.dismiss();
                }
            }
        });
    }



    /**
     * Starts page tracking in two analytics services, one using a fixed page label and the other
     * the class's simple name; onPause ends both.
     */
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "成长档案，私信我的");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }


    /**
     * Ends the page tracking that onResume started, using the same labels, so each start has a
     * matching end.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长档案，私信我的");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

}
