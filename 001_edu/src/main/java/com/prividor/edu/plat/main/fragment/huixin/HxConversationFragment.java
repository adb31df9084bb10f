/*
 * Hosts the RongCloud chat view as a child fragment and makes sure the local contact store has
 * members for the current user. onCreate restores the target id, conversation type and connection
 * flag from the arguments, then updateList asks the server for the group member list only when the
 * store holds none; onSuccess saves the groups that come back. While resumed, this fragment is
 * RongIM's conversation click listener: it opens image messages in UploadPictureActivity and
 * passes every message click on to RongCloudHelper. onPause hands the listener back to
 * RongCloudHelper. When not connected, the chat child is hidden and the empty view is shown
 * instead.
 */
package com.prividor.edu.plat.main.fragment.huixin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.huixin.UploadPictureActivity;
import com.prividor.edu.plat.main.model.dao.huixin.MemberDao;
import com.prividor.edu.plat.main.model.entity.http.HttpHxGroupMemberList;
import com.prividor.edu.plat.main.model.manager.huixin.RongCloudHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**<p>Title: HxConversationFragment</p>
 * <p>Description: 会话列表界面。</p>
 */
public class HxConversationFragment extends HttpResultStatusFragment<HwStatusFragment.OnFragmentStatusListener>
	implements RongIM.ConversationBehaviorListener {
	private Conversation.ConversationType mConversationType;// 会话类型
	private Long mTargetId;// 会话id
	private boolean mConnected = false;// 云服务器是否连接

	/**
	 * 创建会话列表Fragment
	 * @param targetId 会话id
	 * @param conversationType 会话类型
	 * @param connected 云服务器是否连接
	 *
	 * @return HxConversationFragment
	 */
	public static HxConversationFragment newInstance(String targetId, Conversation.ConversationType conversationType, boolean connected) {
		HxConversationFragment fragment = new HxConversationFragment();
		// stringToLong is given 0L as its fallback value for a target id it cannot turn into a
		// Long.
		fragment.mTargetId = StringUtils.stringToLong(targetId, 0L);
		fragment.mConversationType = conversationType;
		fragment.mConnected = connected;
		// Kept in the arguments too, so a fragment recreated by the system gets them back.
		Bundle args = new Bundle();
		args.putString("targetId", targetId);
		args.putSerializable("conversationType", conversationType);
		args.putBoolean("connected", connected);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 无参构造函数。
	 */
	public HxConversationFragment() {
    	
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// These reads overwrite the fields newInstance set with the same values, and they are
			// the only source of state once the system has recreated the fragment with the
			// no-argument constructor.
			mTargetId = StringUtils.stringToLong(args.getString("targetId"), 0L);
			mConversationType = (Conversation.ConversationType) args.getSerializable("conversationType");
			mConnected = args.getBoolean("connected");
		}

		// This runs in onCreate, before any view exists, so the member request can go out before
		// the layout is inflated.
		updateList();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hx_conversation, container, false);
		initializeComponent(view);
		return view;
	}

	private void initializeComponent(View root) {
		// The chat list is a child fragment declared in the layout, so it is looked up rather than
		// created here.
		Fragment conversationFragment = findChildFragmentById(R.id.conversation_fragment);
		View empty = root.findViewById(android.R.id.empty);
		if(mConnected) {
			showChildFragment(conversationFragment);
			empty.setVisibility(View.GONE);

			// 0x00000000 is fully transparent ARGB, so the chat list shows this fragment's
			// background; getView() must already be non-null at this point.
			conversationFragment.getView().setBackgroundColor(0x00000000);
		} else {
			hideChildFragment(conversationFragment);
			empty.setVisibility(View.VISIBLE);
		}
	}

	// 更新会话联系人列表。
	private void updateList() {
		UserInfo userInfo = Configuration.getUserInfo();
		// Members are counted under the current user's unique id, so each account on the device
		// has its own cache; a store that is not empty is never refreshed from here.
		int count = MemberDao.getInstance().findMemberCount(getUserUniqueId());
		if(count <= 0) {// 无联系人
			SchoolInfo schoolInfo = Configuration.getSchoolInfo();
			Map<String, String> params = new HashMap<String, String>();			
			
			params.put("userId", String.valueOf(userInfo.id));
			params.put("userType", String.valueOf(userInfo.type));			
			// Only user type 5 adds childId, and the value comes from Configuration rather than
			// from the user record.
			if (userInfo.type == 5) {
				params.put("childId", String.valueOf(Configuration.getChildId()));
			}
			params.put("schoolCode", String.valueOf(schoolInfo.code));
			params.put("termId", String.valueOf(schoolInfo.termId));
			// onSuccess does not check the tag, so this is the only request whose answer it can
			// expect.
			sendRequest(1, "/hx/groups_members", params, HttpHxGroupMemberList.class, "v1");
		}
		
       RongIM.setConversationBehaviorListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		RongIM.setConversationBehaviorListener(this);
	}

	// While no chat is in front, RongCloudHelper (the listener set at init) takes the clicks again.
	@Override
	public void onPause() {
		RongIM.setConversationBehaviorListener(RongCloudHelper.getInstance());
		super.onPause();
	}

	@Override
	public void onSuccess(Object tag, HttpResult result) {
		// The raw List is cast unchecked to the group type; the failure text is passed to
		// getResultData for when the result carries no data.
		List<HttpHxGroupMemberList.Group> items = (List) getResultData(result, "获取联系人失败");
		if(items == null || items.size() <= 0) return;
		
		// The groups are saved under the same user id used for the count, so the next onCreate
		// sees count > 0 and sends no request.
		MemberDao.getInstance().saveMemberGroups(getUserUniqueId(), items);
	}

	//SDK内部点击会话头像或者消息发送端头像回调此方法
	@Override
	public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, io.rong.imlib.model.UserInfo user) {
        return false;
	}

	//SDK内部长按会话头像回调此方法
	@Override
	public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, io.rong.imlib.model.UserInfo user) {
		return false;
	}

	//SDK内部点击消息内容回调此方法
	@Override
	public boolean onMessageClick(Context context, View view, Message message) {
		MessageContent messageContent = message.getContent();
        // Only image content opens the viewer; every other message type goes straight to the
        // RongCloudHelper call below.
        if(messageContent instanceof ImageMessage) {
            ImageMessage imageMessage = (ImageMessage) messageContent;
            Intent intent = new Intent(context, UploadPictureActivity.class);
            // Concatenating with "" turns the remote Uri into a String for the extra.
            intent.putExtra("url",imageMessage.getRemoteUri()+"");
            context.startActivity(intent);
        }
		// this listener replaces RongCloudHelper's: its clicks (a location message) go on to it
		return RongCloudHelper.getInstance().onMessageClick(context, view, message);
	}

	//SDK内部点击消息内容中的Url链接回调此方法
	@Override
	public boolean onMessageLinkClick(Context context, String url) {
        return false;
	}

	//SDK内部长按消息内容回调此方法
	@Override
	public boolean onMessageLongClick(Context context, View view, Message message) {
		return false;
	}
}
