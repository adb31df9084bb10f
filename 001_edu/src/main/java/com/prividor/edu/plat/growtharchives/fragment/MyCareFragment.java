/*
 * Shows a paged list of StudentEntity rows from "/growth_archives/attentions" with type "2", and
 * lets the user remove a row through a confirmation dialog. initData sends the first page tagged
 * 1, and a pull-up sends a tagged-2 page that continues after the last row's id; both results feed
 * careList, which MyCareAdapter displays. When the adapter reports a delete, onDeleteCare stores
 * the entity in selectEntity and opens ConfirmDialog. Confirming sends
 * "/growth_archives/delete_attention" tagged TAG_DELETE, and onSuccess removes selectEntity from
 * careList once the reply text contains "success".
 */
package com.prividor.edu.plat.growtharchives.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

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
import com.prividor.edu.plat.growtharchives.adapter.MyCareAdapter;
import com.prividor.edu.plat.growtharchives.model.http.HttpCare;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 
 * 我的关注列表
 * 
 */
public class MyCareFragment extends HttpResultFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, MyCareAdapter.OnDeleteCareListener {

	private View rootView;
	private PullToRefreshListView listView;

	private MyCareAdapter mAdapter;
	private UserInfo userInfo;
	private SchoolInfo schoolInfo;

	/**
	 * Shared by reference with MyCareAdapter and changed in place by paging and deletes; it is
	 * assigned only in the constructor.
	 */
	private List<StudentEntity> careList;

	/**
	 * A third response tag, distinct from 1 (first page) and 2 (next page), so onSuccess can tell
	 * a delete reply apart.
	 */
	private static final int TAG_DELETE = 3;
	/**
	 * The row waiting for deletion. It is set in onDeleteCare before the dialog opens and read
	 * when the TAG_DELETE reply arrives, because onSuccess only receives the reply text.
	 */
	private StudentEntity selectEntity;

	public MyCareFragment() {

		this.careList = new ArrayList<StudentEntity>();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView = inflater
				.inflate(R.layout.fragment_my_care, container, false);

		initializeComponent();
		initData();

		return this.rootView;
	}

	private void initializeComponent() {

		listView = (PullToRefreshListView) rootView
				.findViewById(R.id.pullToRefreshListView);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(this);
	}

	private void initData() {

		userInfo = Configuration.getUserInfo();
		schoolInfo = Configuration.getSchoolInfo();

		mAdapter = new MyCareAdapter(getActivity(), careList);
		// Registers this fragment so the adapter's delete action reaches onDeleteCare.
		mAdapter.setOnDeleteCareListener(this);
		listView.setAdapter(mAdapter);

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
		// The type value "2" is repeated in the paging request and in the delete request.
		map.put("type", "2");
		// When userInfo.type is 5, studentId comes from Configuration.getChildId(); otherwise it
		// is the user's own id.
		if (userInfo.type == 5) {
			map.put("studentId", String.valueOf(Configuration.getChildId()));
		} else {
			map.put("studentId", String.valueOf(userInfo.id));
		}
		sendRequest(1, "/growth_archives/attentions", map, HttpCare.class, 1, "v1");
	}

	@SuppressWarnings({ "unchecked", "static-access" })
	@Override
	public void onSuccess(Object tag, HttpResult result) {

		switch ((Integer) tag) {
			
			case 1:
				
				List<StudentEntity> list = (List<StudentEntity>) super.getResultData(result, "网络数据异常");
				if ((list != null) && (list.size() != 0)) {
					
					this.careList.clear();
					this.careList.addAll(list);
					this.mAdapter.notifyDataSetChanged();
				} else {

					// An empty or null first page leaves any existing rows as they are and only
					// shows this toast.
					this.showToastMessage("你还没有关注的同学哦");
				}				
				break;

			case 2:
				
				// The spinner is stopped before parsing, so it also stops on the early return
				// below.
				this.listView.onRefreshComplete();
				List<StudentEntity> moreList = (List<StudentEntity>) 
					super.getResultData(result, "网络数据异常");
				if ((moreList == null) || (moreList.size() == 0)) {
					
					return;
				}

				this.careList.addAll(moreList);
				this.mAdapter.notifyDataSetChanged();
				break;

			case TAG_DELETE: 
				
				// A null reply returns early and leaves the list untouched; only reply text
				// containing "success" removes the row, and any other text changes nothing.
				String msg = (String) super.getResultData(result, "取消失败");	
				if (msg == null) {
					return;
				}
				else if (msg.indexOf("success") > -1) {
					
					this.showToastMessage("取消成功");												
					// Removes the row by the stored entity, not by position, so it still finds the
					// row after paging has appended more rows.
					this.careList.remove(selectEntity);
					this.mAdapter.notifyDataSetChanged();							
				}
				break;
		}
	}

	@Override
	public void onFinish(Object tag) {

		super.onFinish(tag);
		// Only the pull-started tag-2 request ends the refresh spinner; the first-page and delete
		// requests skip it.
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
				if (careList != null && careList.size() > 0) {
					// The last row's id is the paging cursor: a final row with id 42 sends orderId
					// "42", and an empty list sends null.
					columnId = careList.get(careList.size() - 1).getId();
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
				map.put("type", "2");
				sendRequest(1, "/growth_archives/attentions", map, HttpCare.class, 2,
						"v1");
			}
		}, 1000L);
	}

	/*
	 * 
	 * 显示取消关注确认对话框
	 */
	private void showConfirm(final StudentEntity entity) {

		ConfirmDialog.OnAdapterInteractionListener listener = 
				new ConfirmDialog.OnAdapterInteractionListener() {
			
			@Override
			public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
				
				// 确定
				if (1 == tag) {							
										
					// Set before the delete request so it runs with the loading state on; onFinish
					// resets it.
					mShowLoadingDialog = true;
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("schoolCode", schoolInfo.code + "");			
					map.put("schoolId", schoolInfo.id + "");
					map.put("termId", schoolInfo.termId + "");				
					map.put("userId", userInfo.id + "");
					map.put("userType", userInfo.type + "");
					map.put("type", "2");
					if (userInfo.type == 5) {
						map.put("studentId", String.valueOf(Configuration.getChildId()));
					} else {
						map.put("studentId", String.valueOf(userInfo.id));
					}					
					// The row to delete is identified by its id, sent with the same school, user
					// and studentId fields the list requests use.
					map.put("id", entity.getId() + "");
					// Sent with TAG_DELETE so the reply reaches the third branch of onSuccess; the
					// dialog is dismissed as soon as the request is sent, not when the reply
					// arrives.
					sendRequest(2, "/growth_archives/delete_attention", map, 
							HttpString.class, TAG_DELETE, "v1");	
					
					dialog.dismiss();
				}
				// 取消
				else if (2 == tag) {
					dialog.dismiss();
				}
			}
		};

		// Only button tags 1 and 2 dismiss the dialog, and only tag 1 sends the delete request.
		ConfirmDialog.show(getActivity(), "取消关注吗?", listener);
	}

	@Override
	public void onDeleteCare(StudentEntity entity) {

		// Must be stored before showConfirm, because the delete reply handled in onSuccess reads
		// selectEntity.
		this.selectEntity = entity;
		
		this.showConfirm(entity);		
	}

	@Override
	public void onResume() {

		super.onResume();
		// Page start here and page end in onPause use the same page name for both analytics
		// services.
		StatService.onPageStart(getActivity(), "成长档案，我的关注");
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {

		super.onPause();
		StatService.onPageEnd(getActivity(), "成长档案，我的关注");
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
