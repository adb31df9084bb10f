/*
 * Shows the user's achievements in a pull-to-refresh list, loaded ten at a time from
 * /growth_archives/achievements. initData requests the first page with tag REFRESH, and a pull-up
 * requests the next page with tag LOADMORE, using the last entry's id as the cursor; onSuccess
 * handles both tags. Each entity gets a year-month label only where its month differs from that of
 * the entry before it, so only the first entry of each month carries one. After a load-more, the
 * labels are recomputed over the whole list.
 */
package com.prividor.edu.plat.growtharchives.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.core.common.image.BitmapHelper;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.adapter.MyAchievementAdapter;
import com.prividor.edu.plat.growtharchives.model.MyAchievementEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpMyAchievement;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyAchievementActivity extends HttpResultActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Request tags; each comes back in onSuccess and onFinish to choose the branch.
	 */
	private static final int REFRESH = 1;
	private static final int LOADMORE = 2;
	
	private ImageView backImage;
	private ImageView headerImage;
	private TextView title;
	private PullToRefreshListView listView;
	
	private MyAchievementAdapter mAdapter;
	private UserInfo userInfo;
	private SchoolInfo schoolInfo;

	private int mClientWidth = 0;
	
	/**
	 * The list given to mAdapter, changed in place; its last entry's id is the load-more cursor.
	 */
	private List<MyAchievementEntity> myAchievementEntityList = new ArrayList<MyAchievementEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_achievement);
		initializeComponent();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initializeComponent() {

		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// Only the pull-up gesture is enabled, so onPullDownToRefresh stays empty.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		
		backImage = (ImageView) findViewById(R.id.core_left_text);
		backImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title = (TextView) findViewById(R.id.infoTitleTextView);
		title.setText("我的成就");
		
		headerImage = (ImageView) findViewById(R.id.headerImgView);
		addHeaderImage(headerImage, R.drawable.list_header_bg);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		
		// The adapter is attached to the still-empty list, and the first response fills that list
		// in place.
		mAdapter = new MyAchievementAdapter(MyAchievementActivity.this,
				myAchievementEntityList);
		listView.setAdapter(mAdapter);

		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();

		// Set before the request and cleared again in onFinish.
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

		if (userInfo.type == 5) {// 类型5时传孩子的ID
			map.put("studentId", String.valueOf(Configuration.getChildId()));
		} else {
			map.put("studentId", String.valueOf(userInfo.id));
		}
		sendRequest(1, "/growth_archives/achievements", map, HttpMyAchievement.class,
				REFRESH, "v1");
	}

	/**
	 * 请求回调处理
	 */
	@Override
	protected void onSuccess(int tag, HttpResult result) {
		switch (tag) {
		case REFRESH:
			List<MyAchievementEntity> list = (List<MyAchievementEntity>) getResultData(result, "网络数据异常");
			// With no achievements a toast is shown, and any entries already in the list stay.
			if (list == null || list.size() == 0) {
				showToastMessage("暂无成就");
				return;
			}
			
			// month holds the previous entry's label, and an entry whose year-month matches it
			// gets an empty label; for entries in months M1, M1, M2 the labels become M1, empty,
			// M2.
			String month = "";
			for (int i = 0; i < list.size(); i++) {
				MyAchievementEntity mAchievementEntity = list.get(i);
				String time = DateTimeUtils.parseDateTimeString(
						mAchievementEntity.getDate(), "yyyy年MM月");
				if (time.equals(month)) {
					mAchievementEntity.setMonth("");
				} else {
					month = time;
					mAchievementEntity.setMonth(month);
				}
			}
			myAchievementEntityList.clear();
			myAchievementEntityList.addAll(list);
			mAdapter.notifyDataSetChanged();
			break;
		case LOADMORE:
			// Stops the pull-up indicator; onFinish repeats this for LOADMORE.
			listView.onRefreshComplete();
			List<MyAchievementEntity> moreList = (List<MyAchievementEntity>) getResultData(result,
					"网络数据异常");
			// An empty page leaves the list and its labels unchanged.
			if (moreList == null || moreList.size() == 0)
				return;
			myAchievementEntityList.addAll(moreList);
			// Labels are recomputed over the whole combined list, not only the new page. A page
			// that starts in the same month as the previous page's last entry therefore gets an
			// empty label on its first entry instead of a repeated one.
			String month2 = "";
			for (int i = 0; i < myAchievementEntityList.size(); i++) {
				MyAchievementEntity mAchievementEntity = myAchievementEntityList.get(i);
				String time2 = DateTimeUtils.parseDateTimeString(
						mAchievementEntity.getDate(), "yyyy年MM月");
				if (time2.equals(month2)) {
					mAchievementEntity.setMonth("");
				} else {
					month2 = time2;
					mAchievementEntity.setMonth(month2);
				}
			}
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onFinish(int tag) {
		// A load-more tag also stops the pull-up indicator before the loading dialog is closed.
		if (tag == LOADMORE) {
			listView.onRefreshComplete();
		}
		mShowLoadingDialog = false;
		LoadingFragment.closeDialog();
	}

	public void addHeaderImage(ImageView imageView, int id) {
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);
		bitmap = BitmapHelper.repeatXBitmap(bitmap, getClientWidth());
		imageView.setImageBitmap(bitmap);
	}

	public int getClientWidth() {
		// Cached after the first positive result: screen width minus twice the horizontal margin,
		// rounded, so a 16.3-pixel margin on a 1080-pixel screen gives 1080 - 33 = 1047.
		if (mClientWidth <= 0) {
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
	 * Runs the request after 1000 ms on a Handler bound to the calling thread, and the cursor is
	 * read only when the Runnable runs.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> arg0) {
		// 底部加载更多
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				String orderNo = "0";
				Map<String, String> reqparam = new HashMap<String, String>();
				// The last entry's id is the cursor; with nothing loaded, orderId is null.
				if (myAchievementEntityList != null
						&& myAchievementEntityList.size() > 0) {
					orderNo = myAchievementEntityList
							.get(myAchievementEntityList.size() - 1).getId() + "";
					reqparam.put("orderId", orderNo);
				} else {
					reqparam.put("orderId", null);
				}
				reqparam.put("userType", String.valueOf(userInfo.type));// 用户类型
				reqparam.put("userId", String.valueOf(userInfo.id));// 用户ID
				reqparam.put("schoolCode", String.valueOf(schoolInfo.code));// 学校代码
				reqparam.put("schoolId", String.valueOf(schoolInfo.id));// 学校ID
				reqparam.put("termId", String.valueOf(schoolInfo.termId));// 学期
				reqparam.put("reqCount", "10");// 请求数据的条数
				reqparam.put("orderType", "2");// 排序的类型 1:刷新 2:加载更多
				if (userInfo.type == 5) {
					// 类型5时传孩子的ID
					reqparam.put("studentId",
							String.valueOf(Configuration.getChildId()));
				} else {
					reqparam.put("studentId", String.valueOf(userInfo.id));
				}
				// LOADMORE sends the response to the branch that appends the page and relabels the
				// list.
				sendRequest(1, "/growth_archives/achievements", reqparam,
						HttpMyAchievement.class, LOADMORE, "v1");
			}
		}, 1000);
	}
	
	/**
	 * 统计分析
	 */
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// The simple class name is used for onPageStart here and for onPageEnd in onPause, so the
		// two match.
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
