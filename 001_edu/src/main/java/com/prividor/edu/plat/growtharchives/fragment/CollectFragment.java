/*
 * Shows a pull-to-refresh ranking list of students, together with the current user's own rank and
 * the total count, all loaded from "/growth_archives/ranklist_students" with ranklistType "2".
 * onCreateView builds the views, then initData sends the first-page request tagged 1. Pulling up
 * from the list end schedules a tagged-2 request that continues after the last loaded row.
 * onSuccess routes each response by that tag into careList, the list CollectAdapter displays, and
 * onFinish ends the loading state and the refresh spinner. Tapping a row opens
 * BrowserOtherActivity for that student.
 */
package com.prividor.edu.plat.growtharchives.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.activity.BrowserOtherActivity;
import com.prividor.edu.plat.growtharchives.adapter.CollectAdapter;
import com.prividor.edu.plat.growtharchives.model.RankEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpRank;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 搜藏排行榜
 * 
 * 
 */
public class CollectFragment extends HttpResultFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private View rootView;
	private PullToRefreshListView listView; // 转圈listview
	private CollectAdapter mAdapter;

	private UserInfo userInfo;
	private SchoolInfo schoolInfo;

	/**
	 * Handed to CollectAdapter by reference and filled in place with clear/addAll, so the adapter
	 * only needs notifyDataSetChanged; it is assigned only in the constructor, so it is never
	 * null.
	 */
	private List<StudentEntity> careList;

	private TextView myRank, totalPeople; // 我的排名，总人数
	/**
	 * Holds the latest first-page response for its rank, total and list; paging responses use a
	 * local variable and do not replace it.
	 */
	private RankEntity entity;

	public CollectFragment() {

		this.careList = new ArrayList<StudentEntity>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_archives_care, container,
				false);

		// initializeComponent must run first, because initData calls listView.setAdapter and needs
		// listView already looked up.
		initializeComponent();
		initData();

		return this.rootView;
	}

	private void initializeComponent() {

		myRank = (TextView) rootView.findViewById(R.id.myRankTextView);
		totalPeople = (TextView) rootView.findViewById(R.id.totalPeopleTextView);

		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.pullToRefreshListView);
		// Only pulling up from the bottom starts a refresh, which is why onPullDownToRefresh is
		// empty and onPullUpToRefresh does the paging.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The clicked student is read from the adapter at that position and passed on as
				// the "student" extra, so StudentEntity has to be a type an Intent can carry.
				StudentEntity entity = (StudentEntity) parent.getAdapter()
						.getItem(position);
				// 跳转页面
				Intent in = new Intent(getActivity(),
						BrowserOtherActivity.class);
				in.putExtra("student", entity);
				startActivity(in);

			}
		});
	}

	private void initData() {

		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();

		mAdapter = new CollectAdapter(getActivity(), careList);
		listView.setAdapter(mAdapter);

		// Set before the first request so the initial load runs with the loading state on;
		// onFinish clears it again.
		mShowLoadingDialog = true;

		Map<String, String> map = new HashMap<String, String>();
		map.put("userType", String.valueOf(userInfo.type));
		map.put("userId", String.valueOf(userInfo.id));
		map.put("schoolCode", String.valueOf(schoolInfo.code));
		map.put("schoolId", String.valueOf(schoolInfo.id));
		map.put("termId", String.valueOf(schoolInfo.termId));
		// The first page asks for ten rows with an empty orderId and orderType "1";
		// onPullUpToRefresh sends the last row's rn and orderType "2" instead.
		map.put("reqCount", "10");
		map.put("orderId", "");
		map.put("orderType", "1");
		map.put("ranklistType", "2");
		// When userInfo.type is 5, studentId comes from Configuration.getChildId(); for any other
		// type it is the user's own id.
		if (userInfo.type == 5) {
			map.put("studentId", String.valueOf(Configuration.getChildId()));
		} else {
			map.put("studentId", String.valueOf(userInfo.id));
		}
		map.put("classId", String.valueOf(schoolInfo.classId));
		map.put("gradeId", String.valueOf(schoolInfo.gradeId));

		// The fifth argument, 1, comes back as the tag in onSuccess and onFinish and selects the
		// first-page branch.
		this.sendRequest(1, "/growth_archives/ranklist_students", map, HttpRank.class, 1, "v1");
	}

	@Override
	public void onSuccess(Object tag, HttpResult result) {

		switch ((Integer) tag) {
			
			case 1:

				// When getResultData yields null, the branch returns early, and the rank, total
				// and rows keep their previous values.
				this.entity = (RankEntity) super.getResultData(result, "网络数据异常");
				if (entity == null) {

					return;
				}
				// A currentIndex of 0 is shown as "无" (none); any other value is printed as is, so
				// 7 shows "你的排名: 7".
				if (this.entity.getCurrentIndex() == 0) {
					this.myRank.setText("你的排名: " + "无");
				}else{
					this.myRank.setText("你的排名: " + this.entity.getCurrentIndex());
				}
				this.totalPeople.setText("总人数: " + this.entity.getTotal());

				List<StudentEntity> list = entity.getRankList();
				// Only a non-empty list replaces careList; a null or empty list leaves the old
				// rows in place and shows a toast instead.
				if ((list != null) && (list.size() > 0)) {
					this.careList.clear();
					this.careList.addAll(list);
					this.mAdapter.notifyDataSetChanged();
				} else {

					this.showToastMessage("暂无收藏档案排行");
				}

				break;

			case 2:
				// The spinner is stopped before parsing, so it also stops on the early returns
				// below.
				this.listView.onRefreshComplete();
				RankEntity entity2 = (RankEntity) super.getResultData(result, "网络数据异常");
				if (entity2 == null) {
					return;
				}

				List<StudentEntity> list2 = entity2.getRankList();
				if ((list2 == null) || (list2.size() == 0)) {
					return;
				}

				// A later page is appended after the rows already shown rather than replacing
				// them.
				this.careList.addAll(list2);
				this.mAdapter.notifyDataSetChanged();

				break;

		}

	}

	@Override
	public void onFinish(Object tag) {

		super.onFinish(tag);
		mShowLoadingDialog = false;
		LoadingFragment.closeDialog();
		// This runs for every tag, so the first-page request also calls onRefreshComplete.
		this.listView.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

		// PullUpToRefresh in 1s
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				Long rn = 0L;

				Map<String, String> map = new HashMap<String, String>();
				if (careList != null && careList.size() > 0) {
					// The last row's rn becomes the paging cursor: if the final loaded row has rn
					// 10, orderId is sent as "10". With no rows, orderId is null.
					rn = careList.get(careList.size() - 1).getRn();
					map.put("orderId", rn + "");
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
					map.put("studentId",
							String.valueOf(Configuration.getChildId()));
				} else {
					map.put("studentId", String.valueOf(userInfo.id));
				}
				map.put("ranklistType", "2");
				map.put("classId", String.valueOf(schoolInfo.classId));
				map.put("gradeId", String.valueOf(schoolInfo.gradeId));
				// Tag 2 routes the response to the append branch of onSuccess.
				sendRequest(1, "/growth_archives/ranklist_students", map, HttpRank.class,
						2, "v1");
			}
		}, 1000L);
	}

	@Override
	public void onResume() {

		super.onResume();
		// Page start here and page end in onPause use the same page name for both analytics
		// services.
		StatService.onPageStart(getActivity(), "成长档案，搜藏排行");
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {

		super.onPause();
		StatService.onPageEnd(getActivity(), "成长档案，搜藏排行");
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
