/*
 * Shows a paged list of StudentEntity rows from "/growth_archives/collections" with type "1", for
 * the studentId chosen from the current user. initData sends the first request tagged 1, and
 * pulling up from the list end sends a tagged-2 request that continues after the last loaded row's
 * id. onSuccess uses the tag to either replace or append to collectList, which CollectMeAdapter
 * displays. onFinish stops the refresh spinner only for paging and always closes the loading
 * dialog. Tapping a row opens BrowserOtherActivity with the student, a type of 1 and the row's
 * column id.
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
import com.prividor.edu.plat.growtharchives.adapter.CollectMeAdapter;
import com.prividor.edu.plat.growtharchives.model.http.HttpCollect;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 搜藏我的
 * 
 * 
 */
public class CollectMeFragment extends HttpResultFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private View rootView;
	private PullToRefreshListView listView;
	private CollectMeAdapter mAdapter;
	private UserInfo userInfo;
	private SchoolInfo schoolInfo;

	/**
	 * Shared by reference with CollectMeAdapter and updated in place; it is assigned only in the
	 * constructor, so it is never null.
	 */
	private List<StudentEntity> collectList;

	public CollectMeFragment() {

		this.collectList = new ArrayList<StudentEntity>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_care_me, container,
				false);

		initializeComponent();
		// Runs after initializeComponent because it sets the adapter on the listView found there.
		initData();

		return this.rootView;
	}

	private void initializeComponent() {

		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.pullToRefreshListView);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				StudentEntity entity = (StudentEntity) parent.getAdapter()
						.getItem(position);
				// 跳转页面
				Intent in = new Intent(getActivity(),
						BrowserOtherActivity.class);
				in.putExtra("student", entity);
				// Besides the student object, the next screen gets type 1 and the row's column id
				// as separate extras.
				in.putExtra("type", 1);
				in.putExtra("columnid", entity.getColumnId());
				startActivity(in);
			}
		});
	}

	private void initData() {

		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();

		mAdapter = new CollectMeAdapter(getActivity(), collectList);
		listView.setAdapter(mAdapter);

		// Set before the first request and reset in onFinish once that request ends.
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
		// The type value "1" is repeated in onPullUpToRefresh, so a change here needs the same
		// change there.
		map.put("type", "1");
		// When userInfo.type is 5, studentId comes from Configuration.getChildId(); otherwise it
		// is the user's own id.
		if (userInfo.type == 5) {
			map.put("studentId", String.valueOf(Configuration.getChildId()));
		} else {
			map.put("studentId", String.valueOf(userInfo.id));
		}
		this.sendRequest(1, "/growth_archives/collections", map, HttpCollect.class,
				1, "v1");
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Object tag, HttpResult result) {

		switch ((Integer) tag) {
			
			case 1:

				// The payload is cast directly to a list; a null or empty result keeps the
				// previous rows and shows a toast.
				List<StudentEntity> list = (List<StudentEntity>) super.getResultData(result, "网络数据异常");
				if ((list != null) && (list.size() != 0)) {
					this.collectList.clear();
					this.collectList.addAll(list);
					this.mAdapter.notifyDataSetChanged();
				} else {

					this.showToastMessage("还没有同学收藏你的档案哦");
				}
				break;

			case 2:
				// The spinner is stopped before parsing, so it also stops when the page is empty
				// or missing.
				this.listView.onRefreshComplete();
				List<StudentEntity> moreList = (List<StudentEntity>) super.getResultData(result, "网络数据异常");
				if ((moreList == null) || (moreList.size() == 0)) {
					return;
				}

				// Later pages are appended, so rows accumulate across pulls.
				this.collectList.addAll(moreList);
				this.mAdapter.notifyDataSetChanged();
				break;
		}

	}

	@Override
	public void onFinish(Object tag) {

		super.onFinish(tag);
		// Only the tag-2 request is started by a pull, so only it ends the refresh spinner here.
		if (Integer.valueOf(2).equals(tag)) {
			listView.onRefreshComplete();
		}
		mShowLoadingDialog = false;
		LoadingFragment.closeDialog();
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

				Long columnId = 0L;

				Map<String, String> map = new HashMap<String, String>();
				if (collectList != null && collectList.size() > 0) {
					// The last row's id (not its column id) is the cursor: a final row with id 42
					// sends orderId "42", and an empty list sends null.
					columnId = collectList.get(collectList.size() - 1).getId();
					map.put("orderId", columnId + "");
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
				map.put("type", "1");
				// Tag 2 makes onSuccess append the result instead of replacing the list.
				sendRequest(1, "/growth_archives/collections", map,
						HttpCollect.class, 2, "v1");
			}
		}, 1000L);
	}

	@Override
	public void onResume() {

		super.onResume();
		// Page start here and page end in onPause use the same page name for both analytics
		// services.
		StatService.onPageStart(getActivity(), "成长档案，搜藏我的");
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {

		super.onPause();
		StatService.onPageEnd(getActivity(), "成长档案，搜藏我的");
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
