/*
 * Lists the current user's collected articles in pages of 10 inside a pull-to-refresh list.
 * initData requests the first page (tag FIRST) with no lastId. Pulling from the end waits one
 * second, then requests the next page after the last loaded item's id (tag LOADMORE). onSuccess
 * replaces the list for FIRST, appends to it for LOADMORE, and turns pulling off once a response
 * holds fewer than 10 items. A long press asks for confirmation and sends a remove request (tag
 * DELETE), and the chosen item leaves the list on success. A tap opens EducateDetailActivity, and
 * onRestart reloads the first page whenever EducateActivity.ISCOLLECT is set.
 */
package com.prividor.edu.plat.huiedu.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.huiedu.adapter.EducateCollectAdapter;
import com.prividor.edu.plat.huiedu.model.HttpNewsEntity;
import com.prividor.edu.plat.huiedu.model.HttpStateEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏界面
 */
public class EducateMyCollectActivity extends HttpResultActivity implements
		OnItemLongClickListener, OnItemClickListener, OnRefreshListener2<AbsListView> {

	/**
	 * Wraps contentData, the same list object onSuccess edits in place, so notifyDataSetChanged is
	 * enough to refresh it.
	 */
	private EducateCollectAdapter collectAdapter;

	private ImageView headerImage;

	// 表示第一次获取消息
	private final static int FIRST = 3;
	/**
	 * Request tags for onSuccess: FIRST is 3, LOADMORE is 2 and DELETE is 4, and they must stay
	 * distinct.
	 */
	private static final int LOADMORE = 2;
	private static final int DELETE = 4;
	private UserInfo userInfo = null;
	private int mClientWidth = 0;

	private PullToRefreshAdapterViewBase<AbsListView> pullToRefreshListView;

	/**
	 * The loaded items in display order; the last one's id is the cursor for the next page.
	 */
	private List<HttpNewsEntity.NewsEntity> contentData = new ArrayList<HttpNewsEntity.NewsEntity>();

	/**
	 * This is the item whose delete was last confirmed, removed when DELETE succeeds. A later
	 * confirmed delete before the reply replaces it.
	 */
	private HttpNewsEntity.NewsEntity entity;

	// 声明界面控件
	private TextView backImage;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_educate_my_collect);
		initView();
		initData();
	}

	/**
	 * 设置界面控件
	 */
	private void initView() {
		this.backImage = (TextView) findViewById(R.id.tv_toolsbar_left);
		this.backImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		this.title = (TextView) findViewById(R.id.tv_toolsbar_title);
		this.title.setText("我的收藏");
		// Only pulling up from the end is enabled, and onPullDownToRefresh does nothing.
		this.pullToRefreshListView = (PullToRefreshAdapterViewBase<AbsListView>) findViewById(R.id.pullToRefreshListView);
		this.pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		this.pullToRefreshListView.setOnRefreshListener(this);
		this.pullToRefreshListView.setOnItemClickListener(this);
		pullToRefreshListView.getRefreshableView().setOnItemLongClickListener(
				this);

		pullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The click position is one ahead of the contentData index, so position 1
						// maps to index 0.
						HttpNewsEntity.NewsEntity entity = contentData
								.get(position - 1);
						Intent intent = new Intent();
						intent.putExtra("educate_id", ""+entity.getId());
						intent.putExtra("channel_id", ""+entity.getChannelId());
						// Passing the collect status lets the detail page pick the right label and
						// endpoint.
						intent.putExtra("status", entity.getIsCollect());
						intent.setClass(EducateMyCollectActivity.this,
								EducateDetailActivity.class);
						startActivity(intent);

					}
				});
		// 使用EducateCollectAdapter实例化ListView
		this.collectAdapter = new EducateCollectAdapter(contentData, this);
		this.pullToRefreshListView.setAdapter(collectAdapter);
		
		// 添加列表头部
		this.headerImage = (ImageView) this.findViewById(R.id.header_image);
		this.addHeaderImage(this.headerImage, R.drawable.list_header_bg);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The first page is reloaded only while the shared flag is true; nothing here resets it.
		if (EducateActivity.ISCOLLECT) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("requestCount", String.valueOf(10));
			// A null lastId asks for the first page, while later pages send the last item's id.
			map.put("lastId", null);
			map.put("userId", "" + userInfo.id);
			sendRequest(1, "/huiedu/article/collects/" + userInfo.id, map,
					HttpNewsEntity.class, FIRST,"v1");
		}
		
	}

	private void initData() {
		// The adapter is rebuilt on the same list that initView already bound.
		this.collectAdapter = new EducateCollectAdapter(contentData, this);
		this.pullToRefreshListView.setAdapter(collectAdapter);

		// 从配置参数中获取用户信息
		userInfo = Configuration.getUserInfo();
		Map<String, String> map = new HashMap<String, String>();
		map.put("requestCount", String.valueOf(10));
		map.put("lastId", null);
		map.put("userId", ""+userInfo.id);
		sendRequest(1, "/huiedu/article/collects/" + userInfo.id, map,
				HttpNewsEntity.class, FIRST,"v1");

	}

	public void addHeaderImage(ImageView imageView, int resId) {
		Bitmap bmp = BitmapHelper.repeatXBitmap(BitmapFactory.decodeResource(
				getResources(), resId), getClientWidth());
		imageView.setImageBitmap(bmp);
	}

	/** 获取客户端区域宽度 */
	public int getClientWidth() {
		if (mClientWidth <= 0) {
			int width = (int) ((getHorizontalMargin() * 2) + 0.5f);
			mClientWidth = ScreenUtils.getScreenSize(this).x - width;
		}

		return mClientWidth;
	}

	public float getHorizontalMargin() {
		return getResources().getDimension(R.dimen.list_text_v_margin);
	}


	@Override
	protected void onSuccess(int tag, HttpResult result) {
		switch (tag) {
		// 第一次刷新消息列表
		case FIRST:
			List<HttpNewsEntity.NewsEntity> resultLists = getResultData(result,
					"获取数据失败");
			if (resultLists == null)
				return;
			// clear then addAll keeps the same list object the adapter holds, so the whole list is
			// replaced in place.
			contentData.clear();
			contentData.addAll(0, resultLists);
			// 7 items disable pulling and show "all loaded"; 10 items keep pulling from the end
			// on.
			if (contentData.size() > 0) {
				
				// 不足10条数据时关闭下拉加载更多的功能
				if (contentData.size() < 10) {
					// 设定Listview的下拉功能
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					ToastUtils.showBottomToastMessage(this, "全部文章加载完毕");
				} else {
					pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				}

				collectAdapter.notifyDataSetChanged();
			} else {
				ToastUtils.showBottomToastMessage(this, "暂无文章");
				// 设定Listview的下拉功能
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				collectAdapter.notifyDataSetChanged();
			}
			break;

		case LOADMORE:
			// The refresh spinner stops before the null check, so it also ends when the request
			// fails.
			pullToRefreshListView.onRefreshComplete();
			List<HttpNewsEntity.NewsEntity> resultList = getResultData(result,
					"获取数据失败");
			if (resultList == null)
				return;
			contentData.addAll(resultList);
			// 判断用户数据列表是否到尽头
			if (resultList.size() < 10) {
				// 设定Listview的下拉功能
				pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
				ToastUtils.showBottomToastMessage(this, "全部文章加载完毕");
			}
			collectAdapter.notifyDataSetChanged();
			break;
			
		case DELETE:
			// The flag is set even if the result is null or not "success".
			EducateActivity.ISCOLLECT = true;
			HttpStateEntity.StateEntity entity = getResultData(result,
					"获取数据失败");
			if (entity == null)
				return;
			if (entity.getState().equals("success")) {
				// this.entity is the item confirmed most recently, and List.remove drops the first
				// element equal to it.
				contentData.remove(this.entity);
				collectAdapter.notifyDataSetChanged();
				ToastUtils.showBottomToastMessage(this, "删除成功");
			}
			break;
		}

	}
	
	/**
	 * 长按列表被点击时会触发的事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Captured as final so the dialog callback removes exactly the item that was long-pressed,
		// again offset by one from the position.
		final HttpNewsEntity.NewsEntity entity = contentData.get(position - 1);
		ConfirmDialog.show(EducateMyCollectActivity.this, "确定删除吗？",
				new ConfirmDialog.OnAdapterInteractionListener() {

					@Override
					public void onButtonClick(ConfirmDialog dialog,
							Button button, int tag) {
						// Tag 1 sends the remove request and closes the dialog; tag 2 only closes
						// it.
						if (1 == tag) {
							EducateMyCollectActivity.this.entity = entity;
							Map<String, String> map = new HashMap<String, String>();
							map.put("articleId",""+ entity.getId());
							map.put("userId", ""+userInfo.id);
							sendRequest(2, "/huiedu/article/collect/remove", map, HttpStateEntity.class, DELETE,"v1");
							dialog.dismiss();

						} else if (2 == tag) {
							dialog.dismiss();
						}
					}
				});
		return true;

	}
	

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {

	}

	/**
	 * 上拉加载：获取当前数据列表中最后一条数据的id，延时后请求下一页数据，
	 * 结果在onSuccess()中追加到列表并结束刷新状态
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {
		// After 1000 ms, the id of the last loaded item becomes lastId: if it is 58, the request
		// sends "58". An empty list sends "0".
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				int orderNo = 0;
				if (contentData.size() > 0) {
					orderNo = contentData.get(contentData.size() - 1).getId();
				}

				Map<String, String> map = new HashMap<String, String>();
				map.put("requestCount", String.valueOf(10));
				map.put("lastId", "" + orderNo);
				map.put("userId", ""+userInfo.id);
				sendRequest(1, "/huiedu/article/collects/" + userInfo.id,
						map, HttpNewsEntity.class, LOADMORE,"v1");
			}
		}, 1000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 从数据列表中获取数据
		HttpNewsEntity.NewsEntity entity = contentData.get(position - 1);
		
		Intent intent = new Intent();
		intent.putExtra("educate_id",""+ entity.getId());
		intent.putExtra("channel_id", ""+entity.getChannelId());
		intent.putExtra("status", entity.getIsCollect());
		intent.setClass(this, EducateDetailActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Starts the analytics page interval that onPause ends.
	 */
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		// Ends the analytics page interval begun in onResume.
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
}
