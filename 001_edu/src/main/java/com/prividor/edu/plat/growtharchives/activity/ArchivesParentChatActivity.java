/*
 * Shows the signed-in user's private-message list in a pull-to-refresh list and lets the user
 * reply to entries or delete them. initData requests the first page with tag 1, and a pull-up
 * requests the next page with tag 2, using the last entry's id as the cursor; onSuccess dispatches
 * on these tags and on TAG_DISCUSS and TAG_DELETE. The adapter calls back into onDiscuss, which
 * stores the ids that onClick later sends with a reply. It also calls onDeleteDiscuss, which opens
 * a confirm dialog before the delete request. A successful reply or delete reloads the first page,
 * replacing careList.
 */
package com.prividor.edu.plat.growtharchives.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.http.HttpCommon;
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

public class ArchivesParentChatActivity extends HttpResultActivity
		implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
		ChatWithMeAdapter.OnDiscussListener {
	
	private TextView core_right_image;
	private ImageView headerImage;
	private PullToRefreshListView listView;
	private EditText id_edit_main_content;
	private Button sendBtn;
	
	private ChatWithMeAdapter mAdapter;
	private UserInfo userInfo;
	private SchoolInfo schoolInfo;
	/**
	 * discussId, msgId and plrId are set together by onDiscuss and read by onClick when a reply is
	 * sent; until onDiscuss runs they are null.
	 */
	private Long discussId;//评论ID
	private Long msgId;//私信ID
	private Long plrId;//回复ID
	private RelativeLayout relative;
	private TextView title;
	
	/**
	 * The list handed to mAdapter, changed in place with clear or addAll and followed by
	 * notifyDataSetChanged; its last entry's id is the cursor for loading more.
	 */
	private List<MyMsgEntity> careList = new ArrayList<MyMsgEntity>();
	
	/**
	 * Request tags that continue after 1 (first page) and 2 (load more); the same tag comes back
	 * in onSuccess and onFinish.
	 */
	private final int TAG_DISCUSS = 3;
	private final int TAG_DELETE = 4;
	/**
	 * Cached width for the header image; 0 means it has not been computed yet, see getClientWidth.
	 */
	private int mClientWidth = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_archives_parent_chat);
		enterSystem(savedInstanceState);
	}
	
	private void enterSystem(Bundle savedInstanceState) {
		HttpCommon.addFuncStat(this, 8);
		
		// initializeComponent must run first, because initData attaches the adapter to the
		// listView it looks up.
		initializeComponent();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initializeComponent() {
			// 返回退出界面
		findViewById(R.id.core_left_text).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		relative = (RelativeLayout) findViewById(R.id.relative);
		title = (TextView) findViewById(R.id.infoTitleTextView);
		title.setText("我私信的");
		headerImage = (ImageView) findViewById(R.id.headerImgView);
		core_right_image = (TextView) findViewById(R.id.core_right_text);
		core_right_image.setVisibility(View.GONE);
		
		addHeaderImage(headerImage, R.drawable.list_header_bg);
		
		id_edit_main_content = (EditText) findViewById(R.id.id_edit_main_content);
		sendBtn = (Button) findViewById(R.id.id_btn_all_send);
		sendBtn.setOnClickListener(this);
		
		// PullToRefreshListView相关初始化
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// Only the pull-up gesture is enabled, which is why onPullDownToRefresh is left empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();
		mAdapter = new ChatWithMeAdapter(this, careList, 2);
		mAdapter.setOnDiscussListener(this);
		listView.setAdapter(mAdapter);
		
		// Set before the request and reset in onFinish once the request ends.
		mShowLoadingDialog = true;
		Map<String, String> map = new HashMap<String, String>();
		map.put("userType", String.valueOf(userInfo.type));//用户类型
		map.put("userId", String.valueOf(userInfo.id));//用户ID
		map.put("schoolCode", String.valueOf(schoolInfo.code));//学校代码
		map.put("schoolId", String.valueOf(schoolInfo.id));//学校ID
		map.put("termId", String.valueOf(schoolInfo.termId));//学期
		map.put("reqCount", "10");//请求数据的条数
		// Load more replaces these two with the last shown entry's id and orderType 2.
		map.put("orderId", "");//排序依赖的ID,第一次传空串
		map.put("orderType", "1");//排序的类型 1:刷新 2:加载更多
		map.put("type", "2");//类型 2：私信
		if(userInfo.type == 5){//类型5时传孩子的ID
			map.put("studentId", String.valueOf(Configuration.getChildId()));
		}else{
			map.put("studentId", String.valueOf(userInfo.id));
		}
		map.put("classId", String.valueOf(schoolInfo.classId));//班级ID
		map.put("gradeId", String.valueOf(schoolInfo.gradeId));//年级ID
		// Tag 1 routes the response to the first-load branch of onSuccess, which replaces
		// careList.
		sendRequest(1, "/growth_archives/personal_messages", map, HttpMyMsg.class, 1, "v1");
	}

	/**
	 * 请求回调处理
	 */
	@Override
	public void onSuccess(Object tag, HttpResult result) {
		// Each case matches the tag passed to sendRequest: 1 and 2 for list pages, 3 for a reply,
		// 4 for a delete.
		switch ((Integer) tag) {
		case 1: //初次加载
			List<MyMsgEntity> list = (List<MyMsgEntity>) getResultData(result, "网络数据异常");
			// An empty or failed first page shows a toast. An empty page also empties the list,
			// while a failed one leaves any entries already shown in place.
			if (list == null || list.size() == 0) {
				if (list != null) {
					careList.clear();
					mAdapter.notifyDataSetChanged();
				}
				showToastMessage("你还没有私信的同学哦");
				return;
			}

			careList.clear();
			careList.addAll(list);
			mAdapter.notifyDataSetChanged();
			break;
		case 2://加载更多
			// Stops the pull-up indicator; onFinish does the same for tag 2.
			listView.onRefreshComplete();
			List<MyMsgEntity> moreList = (List<MyMsgEntity>) getResultData(result, "网络数据异常");
			// An empty page means there are no more entries, and the list is left as it is.
			if (moreList == null || moreList.size() == 0)
				return;
			// The new page is appended after existing entries, so its last entry becomes the
			// cursor for the next pull-up.
			careList.addAll(moreList);
			mAdapter.notifyDataSetChanged();
			break;
		case TAG_DISCUSS://回复私信
			ReplyEntity entity = (ReplyEntity) getResultData(result, "回复失败");
			if (entity == null)
				return;
			
			// Only a reply reported with isSucceed 1 clears the input, hides the reply bar and
			// reloads; otherwise the typed text is kept.
			if (entity.getIsSucceed() == 1) {
				id_edit_main_content.setText("");
				relative.setVisibility(View.GONE);
				showToastMessage("回复成功");
				
				mShowLoadingDialog = true;
				Map<String, String> map = new HashMap<String, String>();
				map.put("userType", String.valueOf(userInfo.type));// 用户类型
				map.put("userId", String.valueOf(userInfo.id));// 用户ID
				map.put("schoolCode", String.valueOf(schoolInfo.code));// 学校代码
				map.put("schoolId", String.valueOf(schoolInfo.id));// 学校ID
				map.put("termId", String.valueOf(schoolInfo.termId));// 学期
				map.put("reqCount", "10");// 请求数据的条数
				map.put("orderId", "");// 排序依赖的ID,第一次传空串
				map.put("orderType", "1");// 排序的类型 1:刷新 2:加载更多
				map.put("type", "2");// 类型 2：私信
				if(userInfo.type == 5){// 类型5时传孩子的ID
					map.put("studentId", String.valueOf(Configuration.getChildId()));
				} else {
					map.put("studentId", String.valueOf(userInfo.id));
				}
				// Reloads the first page with tag 1 so the new reply appears; this replaces
				// careList rather than appending to it.
				sendRequest(1, "/growth_archives/personal_messages", map,
						HttpMyMsg.class, 1, "v1");
			}
			break;
		case TAG_DELETE://删除回复
			String deleteResult = (String) getResultData(result, "删除失败");
			if (deleteResult == null)
				return;
			
			// Any response string that contains success counts as a deletion, and the first page
			// is then reloaded with tag 1.
			if (deleteResult.indexOf("success") > -1) {
				showToastMessage("删除成功");
				mShowLoadingDialog = true;
				Map<String, String> map = new HashMap<String, String>();
				map.put("userType", String.valueOf(userInfo.type));// 用户类型
				map.put("userId", String.valueOf(userInfo.id));// 用户ID
				map.put("schoolCode", String.valueOf(schoolInfo.code));// 学校代码
				map.put("schoolId", String.valueOf(schoolInfo.id));// 学校ID
				map.put("termId", String.valueOf(schoolInfo.termId));// 学期
				map.put("reqCount", "10");// 请求数据的条数
				map.put("orderId", "");// 排序依赖的ID,第一次传空串
				map.put("orderType", "1");// 排序的类型 1:刷新 2:加载更多
				map.put("type", "2");// 类型 2：私信
				if(userInfo.type == 5){// 类型5时传孩子的ID
					map.put("studentId", String.valueOf(Configuration.getChildId()));
				} else {
					map.put("studentId", String.valueOf(userInfo.id));
				}
				sendRequest(1, "/growth_archives/personal_messages", map,
						HttpMyMsg.class, 1, "v1");
			}
			
			break;

		default:
			break;
		}
	}

	@Override
	protected void onFinish(int tag) {
		// Tag 2 comes from a pull-up, so its indicator is stopped here as well as the loading
		// dialog being closed.
		if (tag == 2) {
			listView.onRefreshComplete();
		}
		mShowLoadingDialog = false;
		LoadingFragment.closeDialog();
	}
	

	public void addHeaderImage(ImageView imageView, int id) {
		// Decodes the drawable and tiles it horizontally to the client width before setting it on
		// the view.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
		bitmap = BitmapHelper.repeatXBitmap(bitmap, getClientWidth());
		imageView.setImageBitmap(bitmap);
	}

	public int getClientWidth() {
		// Computed once and cached; a result of 0 or less is recomputed on the next call.
		if (mClientWidth <= 0) {
			// Twice the horizontal margin, rounded to the nearest pixel: a margin of 16.3 gives
			// 33, so a screen 1080 pixels wide yields 1047.
			int halfMargin = (int) (getHorizontalMargin() * 2 + 0.5f);
			mClientWidth = ScreenUtils.getScreenSize(this).x - halfMargin;
		}
		return mClientWidth;
	}

	public float getHorizontalMargin() {
		return getResources().getDimension(R.dimen.list_text_h_lmargin);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> arg0) {

	}

	/**
	 * The request is posted with a 1000 ms delay on a Handler bound to the calling thread, so the
	 * cursor is read from careList as it is when the Runnable runs.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		//底部加载更多
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				String orderNo = "0";
				Map<String, String> reqparam = new HashMap<String, String>();
				// The last entry's id is the cursor; with an empty list orderId is null instead.
				if (careList != null && careList.size() > 0) {
					orderNo = careList.get(careList.size() - 1)
							.getId()+"";
					reqparam.put("orderId", orderNo);
				} else {
					reqparam.put("orderId", null);
				}
				reqparam.put("userType", String.valueOf(userInfo.type));//用户类型
				reqparam.put("userId", String.valueOf(userInfo.id));//用户ID
				reqparam.put("schoolCode", String.valueOf(schoolInfo.code));//学校代码
				reqparam.put("schoolId", String.valueOf(schoolInfo.id));//学校ID
				reqparam.put("termId", String.valueOf(schoolInfo.termId));//学期
				reqparam.put("reqCount", "10");//请求数据的条数
				reqparam.put("orderType", "2");//排序的类型 1:刷新 2:加载更多
				reqparam.put("type", "2");//类型 2：私信
				if(userInfo.type == 5){//类型5时传孩子的ID
					reqparam.put("studentId", String.valueOf(Configuration.getChildId()));
				}else{
					reqparam.put("studentId", String.valueOf(userInfo.id));
				}
				reqparam.put("classId", String.valueOf(schoolInfo.classId));//班级ID
				reqparam.put("gradeId", String.valueOf(schoolInfo.gradeId));//年级ID
				// Tag 2 sends the response to the load-more branch, which appends to careList.
				sendRequest(1, "/growth_archives/personal_messages", reqparam, HttpMyMsg.class, 2, "v1");
			}
		},1000);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_btn_all_send:
			// Only a completely empty input is ignored; text made only of spaces is still sent.
			if(id_edit_main_content.getText().toString().length()==0){
				return;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("userType", String.valueOf(userInfo.type));// 用户类型
			map.put("userId", String.valueOf(userInfo.id));// 用户ID
			map.put("schoolCode", String.valueOf(schoolInfo.code));// 学校代码
			map.put("schoolId", String.valueOf(schoolInfo.id));// 学校ID
			map.put("termId", String.valueOf(schoolInfo.termId));//学期
			// These three come from the last onDiscuss call; if none has happened, string
			// concatenation sends them as the text null.
			map.put("msgId", ""+msgId);//私信ID
			map.put("plId", ""+discussId);//评论ID
			if(userInfo.type == 5){//类型5时传孩子的ID
				map.put("studentId", String.valueOf(Configuration.getChildId()));
			}else{
				map.put("studentId", String.valueOf(userInfo.id));
			}
			map.put("bplrId", ""+plrId);//被回复ID
			map.put("content", id_edit_main_content.getText().toString());//回复内容
			sendRequest(2, "/growth_archives/personal_messages_review", map, HttpReply.class, TAG_DISCUSS, "v1");
			break;
			
		}
		
	}

	@Override
	public void onDiscuss(Long msgId, Long discussId, Long plrId,
			String discussName) {
		// Stores the ids that onClick sends with the next reply and shows the reply bar; the hint
		// names the person being replied to.
		id_edit_main_content.setHint("回复"+discussName+"私信");
		this.msgId = msgId;
		this.discussId = discussId;
		this.plrId = plrId;
		relative.setVisibility(View.VISIBLE);
	}
	


	/**
	 * 点击删除评论回复
	 */
	@Override
	public void onDeleteDiscuss(DiscussEntity entity) {
		// The entity's plId becomes the reviewId of the delete request.
		showConfirm(entity.getPlId());
	}
	
	
	private void showConfirm(final Long reviewId) {
		ConfirmDialog.show(this, "确定删除此条信息吗？", new ConfirmDialog.OnAdapterInteractionListener() {
			@Override
			public void onButtonClick(ConfirmDialog dialog, Button button, int which) {
				// A which of 1 sends the delete with TAG_DELETE and closes the dialog, 2 only
				// closes it, and other values do nothing.
				if (1 == which) {
					mShowLoadingDialog = true;
					
					HashMap<String, String> request = new HashMap<String, String>();
					request.put("schoolCode", schoolInfo.code + "");
					request.put("schoolId", schoolInfo.id + "");
					request.put("termId", schoolInfo.termId + "");
					request.put("userId", userInfo.id + "");
					request.put("userType", userInfo.type + "");//用户类型
					if(userInfo.type == 5){//类型5时传孩子的ID
						request.put("studentId", String.valueOf(Configuration.getChildId()));
					}else{
						request.put("studentId", String.valueOf(userInfo.id));
					}
					request.put("reviewId", reviewId + "");//评论ID
					sendRequest(2, "/growth_archives/delete_messages", request, HttpString.class, TAG_DELETE, "v1");
					dialog.dismiss();
				} else if (2 == which) {
					dialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 统计分析
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The page name is the simple class name, so onPageStart here and onPageEnd in onPause use
		// the same name.
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 统计分析
	 */
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
