/*
 * Shows the current user's growth-record list under a profile header and sends like, review,
 * delete and share requests for a record. List pages are fetched from "/grth_rcd/records", 10 at a
 * time, and other calls go to the matching "/grth_rcd/" paths. Every request passes an action
 * constant to sendRequest, and onSuccess switches on it: list pages fill mRecordItems, and other
 * replies go to the adapter's update method. The mShowLoadingDialog flag marks a pending list
 * request; internalUpdateList sets it and onFinish clears it. The view is built once in
 * onCreateView, then onActivityCreated looks up the widgets, creates the adapter and loads the
 * first page.
 */
package com.prividor.edu.plat.growthrecord.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.ListViewUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.core.work.view.FixedListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthrecord.activity.MainActivity;
import com.prividor.edu.plat.growthrecord.adapter.RecordAdapter;
import com.prividor.edu.plat.growthrecord.model.common.DifferentEnum;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpRecordList;
import com.prividor.edu.plat.growthrecord.model.entity.http.HttpRecordListNew;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordListFragment extends
		HttpResultStatusFragment<RecordListFragment.OnFragmentInteractionListener>
		implements PullToRefreshLayout.OnPullListener {
	private PullToRefreshLayout mPullTorefreshLayout;
	/**
	 * One cached instance, shared by newInstance and clear.
	 */
	private static RecordListFragment fragment;
	private FixedListView mListView;
	private String reviewContent;
	private RecordAdapter mAdapter;

	private ImageView mHeadImg;
	private TextView mName;
	private TextView mGradeClass;
	private TextView mStudentNumber;
	private LinearLayout ll_star;
	private Button mIvTypeIn;
	private TextView tv_star;
	private View view;
	private PullableScrollView sv;
	private LinearLayout fragment_ll_space;

	/**
	 * Returns the same object until clear() drops it, so its cached view, adapter and record list
	 * carry over between calls.
	 */
	public static RecordListFragment newInstance() {
		if (fragment == null) {
			fragment = new RecordListFragment();
		}
		return fragment;
	}

	private String gradeclassid;

	/**
	 * The value is sent as grdClsIds; onCreate later replaces it with the "gradclass" argument, or
	 * with an empty string if there are no arguments.
	 */
	public void setGradeclassArgument(String gradclass) {

		gradeclassid = gradclass;

	}

	/**
	 * Builds one "gradeId:classIds;" group per grade, with class ids joined by commas. A class
	 * whose id is 0 is written and ends that grade's group. Example: grade 1 with classes 5 and 6,
	 * and grade 2 with classes 0 and 7, gives "1:5,6;2:0;". Grade 3 with classes 8 and 0 gives
	 * "3:8,0;". A grade with no classes gives "3:;".
	 */
	public void setClass(List<GradeClasses> gradeClassList) {
		StringBuffer stringBuffer = new StringBuffer();

		for (int i = 0; i < gradeClassList.size(); i++) {
			stringBuffer.append(gradeClassList.get(i).id + ":");
			for (int j = 0; j < gradeClassList.get(i).classes.size(); j++) {
				if (gradeClassList.get(i).classes.get(j).id == 0) {

					stringBuffer.append(gradeClassList.get(i).classes.get(j).id);
					break;
				}
				if (j == gradeClassList.get(i).classes.size() - 1) {
					stringBuffer.append(gradeClassList.get(i).classes.get(j).id);
				} else {
					stringBuffer.append(gradeClassList.get(i).classes.get(j).id + ",");
				}
			}
			stringBuffer.append(";");
		}
		gradeclassid = "";
		gradeclassid = stringBuffer.toString();
	}

	public static void clear() {
		fragment = null;
	}

	public RecordListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			// A missing argument bundle leaves the filter empty, so internalUpdateList sends an
			// empty grdClsIds.
			Bundle args = this.getArguments();
			if (args != null) {
				gradeclassid = args.getString("gradclass");
			} else {
				gradeclassid = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Because mAdapter survives while the instance is cached, widget lookup, adapter setup and
		// the first load happen only once per instance.
		if (mAdapter == null) {
			mAdapter = new RecordAdapter(getActivity(), mRecordItems);
			init(view);
			mListView.setAdapter(mAdapter);
			ListViewUtils.setListViewHeight(mListView);
			// Posted so the scroll to the top runs after the list height has been set and laid
			// out.
			sv.post(new Runnable() {
				@Override
				public void run() {
					sv.smoothScrollTo(0, 0);
				}
			});
			updateList();
		} 
	}

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// The reload is skipped while a list request is still pending; that request fills the
		// list itself.
		if(!hidden && !mShowLoadingDialog){
			updateList();
		}
	}

	/**
	 * 通过 Handler 隐藏占位空间
	 * */
	public void hideFragmentSpaceWithhandler() {
		// Hiding goes through mHandler's message 1000, so hideFragmentSpace runs on the handler's
		// looper thread.
		mHandler.sendEmptyMessage(1000);
	}

	/**
	 * Sets the spacer to zero height as well as GONE, so a later scrollHeight must give it a new
	 * height before it takes space again.
	 */
	public void hideFragmentSpace() {
		if (fragment_ll_space != null) {
			fragment_ll_space.setVisibility(View.GONE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					0);
			fragment_ll_space.setLayoutParams(lp);
		}

	}

	/**
	 * Stretches the spacer to height pixels when height is positive, then scrolls by temph 100 ms
	 * later so layout can settle first. Example: scrollHeight(300, 0) leaves the spacer as it is
	 * and scrolls down 300 pixels. Any exception, such as view not yet inflated, is printed and
	 * ignored.
	 */
	public void scrollHeight(final int temph, int height) {
		try {
			if (sv == null) {
				init(view);
			}
			if (height > 0) {
				fragment_ll_space.setVisibility(View.VISIBLE);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
				fragment_ll_space.setLayoutParams(lp);
			}

			if (sv != null) {
				sv.postDelayed(new Runnable() {
					@Override
					public void run() {
						sv.smoothScrollBy(0, temph);
					}
				}, 100);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up every widget, fills the header from Configuration and wires the click listeners.
	 * User type 3 hides the grade line, and only type 4 shows the student number.
	 */
	private void init(View view) {

		addHeaderImage(view, R.id.header_image);
		mListView = (FixedListView) view.findViewById(R.id.lv_gh_pull_refresh);

		mHeadImg = (ImageView) view.findViewById(R.id.iv_role_head);
		mName = (TextView) view.findViewById(R.id.tv_role_name);
		mGradeClass = (TextView) view.findViewById(R.id.tv_role_grade);
		mStudentNumber = (TextView) view.findViewById(R.id.tv_role_stnumber);
		tv_star = (TextView) view.findViewById(R.id.tv_star);
		ll_star = (LinearLayout) view.findViewById(R.id.ll_star);
		mIvTypeIn = (Button) view.findViewById(R.id.id_type_in);
		mIvTypeIn.setText("录入");
		sv = (PullableScrollView) view.findViewById(R.id.id_sv);
		fragment_ll_space = (LinearLayout) view
				.findViewById(R.id.fragment_rl_space);

		mPullTorefreshLayout=(PullToRefreshLayout)view.findViewById(R.id.id_refresh_view);
		mPullTorefreshLayout.setOnPullListener(this);

		// Only a missing resource is caught here; any other exception from Configuration
		// propagates to the caller.
		try {
			mName.setText(getUserName());
			if (Configuration.getUserInfo().type == 3) {
				mGradeClass.setText("");
				mGradeClass.setVisibility(View.GONE);
			} else {
				mGradeClass.setText(Configuration.getSchoolInfo().gradeName
						+ Configuration.getSchoolInfo().className);
			}

			if (Configuration.getUserInfo().type == 4) {
				mStudentNumber.setText(StringUtils.emptyString(Configuration
						.getUserInfo().no));
			} else {
				mStudentNumber.setVisibility(View.GONE);
			}
			FilterImageLoader.newInstance(getActivity(), 9).displayImage(
					getUserImage(), mHeadImg);

			// Acts only after a list reply has set isAuth to 1. Type 3 users are sent to the
			// address book, and other users to the entry screen.
			mIvTypeIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (recordNew != null && recordNew.isAuth != null
							&& recordNew.isAuth == 1) {
						if (Configuration.getUserInfo().type == 3) {
							mListener.onClickChangeFragment(
									DifferentEnum.FG_ADDRESS_BOOK, "TAG_MAIN",
									null);
						} else {
							mListener.onClickChangeFragment(
									DifferentEnum.FG_ENTERING, "TAG_MAIN",
									null);
						}
					}
				}
			});

			mName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 前往主页
					goHomePage();
				}
			});

			mHeadImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 前往主页
					goHomePage();
				}
			});

		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Passes the current user's identity and class name to the home-page fragment. isAuth is added
	 * only when a list reply has provided it, so the receiver must handle the key being absent.
	 */
	private void goHomePage() {
		Bundle mBundle = new Bundle();
		mBundle.putString("stuId", "" + Configuration.getUserInfo().id);
		mBundle.putString("stuName", Configuration.getUserInfo().name);
		mBundle.putString("stuNo", Configuration.getUserInfo().no);
		mBundle.putString(
				"grdClsName",
				Configuration.getSchoolInfo().gradeName
						+ Configuration.getSchoolInfo().className);
		mBundle.putString("headImg", Configuration.getUserInfo().image);
		if (recordNew != null && recordNew.isAuth != null) {
			mBundle.putInt("isAuth", recordNew.isAuth);
		}
		MainActivity.getIntance().setHomepagePersonName(
				Configuration.getUserInfo().name);
		mListener.onClickChangeFragment(DifferentEnum.FG_HOMEPAGE, "TAG_MAIN",
				mBundle);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated only once and kept, so later onCreateView calls return the same tree with its
		// state.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_growthrecord_list2_local,
					null, false);
		}
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement the listener; otherwise attach fails with a message
			// naming the activity.
			mListener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so goToNextFragment can tell that no host is attached.
		mListener = null;
	}

	/**
	 * Passes a reply to the adapter along with what happened; onSuccess uses it for every request
	 * type except list pages.
	 */
	public void updateRecordInfo(Object obj, DifferentEnum state,
			String reviewContent) {

		mAdapter.update(obj, state, reviewContent);

	}

	/**
	 * Sends the review id with the school fields; the reply arrives as DELECT_REVIEW.
	 */
	public void delectReview(String id) {

		LoadingFragment.showDialog(this.getActivity().getSupportFragmentManager(),
				"加载中 ...", false);

		Map<String, String> form = new HashMap<String, String>();
		form.put("schoolType", "" + Configuration.getSchoolInfo().type);
		form.put("schoolCode", "" + Configuration.getSchoolInfo().code);
		form.put("schoolId", "" + Configuration.getSchoolInfo().id);

		form.put("id", id);
		sendRequest(2, "/grth_rcd/delete_review", form,
				HttpString.class, DELECT_REVIEW, "v1");

	}

	/**
	 * 
	 * @param type
	 *            开启或者关闭
	 */
	public void openScrect(String type) {
		// The status string is sent unchanged for the record the adapter marks as current. A
		// successful reply also reloads the list from the first page.
		try {

			LoadingFragment.showDialog(this.getActivity().getSupportFragmentManager(),
					"加载中 ...", false);

			Map<String, String> form = new HashMap<String, String>();
			form.put("userId", "" + Configuration.getUserInfo().id);
			form.put("userType", "" + Configuration.getUserInfo().type);
			// 记录id
			form.put("recId", mAdapter.getCurrentRecordId());

			form.put("schoolCode", "" + Configuration.getSchoolInfo().code);
			form.put("schoolType", "" + Configuration.getSchoolInfo().type);
			form.put("status", type);
			form.put("schoolId", "" + Configuration.getSchoolInfo().id);
			sendRequest(2, "/grth_rcd/share", form,
					HttpString.class, OPEN_SECR, "v1");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 删除记录
	public void delectRecord() {

		// The record id comes from the adapter's current record, so a record must be selected
		// before this is called.
		LoadingFragment.showDialog(this.getActivity().getSupportFragmentManager(),
				"加载中 ...", false);
		Map<String, String> form = new HashMap<String, String>();
		form.put("schoolCode", "" + Configuration.getSchoolInfo().code);
		form.put("id", mAdapter.getCurrentRecordId());
		form.put("schoolType", "" + Configuration.getSchoolInfo().type);
		form.put("schoolId", "" + Configuration.getSchoolInfo().id);

		sendRequest(2, "/grth_rcd/delete", form, HttpString.class,
				DELECT_RECORD, "v1");
	}

	public void clickLike(String status) {

		LoadingFragment.showDialog(this.getActivity().getSupportFragmentManager(),
				"加载中 ...", false);
		Map<String, String> form = new HashMap<String, String>();
		form.put("userId", "" + Configuration.getUserInfo().id);
		form.put("userType", "" + Configuration.getUserInfo().type);
		form.put("userName", "" + Configuration.getUserFullName());
		// Only type 5 users send a child id; others send an empty studentId.
		if (Configuration.getUserInfo().type == 5) {
			form.put("studentId", "" + Configuration.getChildId());
		} else {
			form.put("studentId", "");
		}
		form.put("status", status);
		form.put("recId", mAdapter.getCurrentRecordId());
		form.put("schoolType", "" + Configuration.getSchoolInfo().type);
		form.put("schoolId", "" + Configuration.getSchoolInfo().id);
		form.put("schoolCode", "" + Configuration.getSchoolInfo().code);
		sendRequest(2, "/grth_rcd/good", form, HttpString.class,
				CLICK_LIEK, "v1");

	}

	public void sendOneReview(String reviewContent, String revName,
			String commentId, String revUserId) {

		LoadingFragment.showDialog(this.getActivity().getSupportFragmentManager(),
				"加载中 ...", false);
		// Kept in a field so onSuccess can pass the text to the adapter. A second send before the
		// first reply overwrites it.
		this.reviewContent = reviewContent;
		Map<String, String> form = new HashMap<String, String>();
		form.put("userId", "" + Configuration.getUserInfo().id);
		form.put("userName", Configuration.getUserFullName());
		form.put("userType", "" + Configuration.getUserInfo().type);
		form.put("schoolType", "" + Configuration.getSchoolInfo().type);
		// For type 5 users the child's id and name go with the review; others send empty strings.
		if (Configuration.getUserInfo().type == 5) {
			form.put("studentId", "" + Configuration.getChildInfo().id);
			form.put("studentName", Configuration.getChildInfo().name);
		} else {
			form.put("studentId", "");
			form.put("studentName", "");
		}
		form.put("schoolId", "" + Configuration.getSchoolInfo().id);
		form.put("schoolCode", "" + Configuration.getSchoolInfo().code);
		form.put("revName", revName);
		form.put("revId", revUserId);
		form.put("text", reviewContent);
		form.put("commentId", commentId);

		form.put("recId", mAdapter.getCurrentRecordId());

		sendRequest(2, "/grth_rcd/add_review", form,
				HttpString.class, SEND_ONE_REVIEW, "v1");

	}

	/*
	 * lastId 最后一个item的id的值，为null时刷新
	 */
	private void internalUpdateList(String lastId, String orderType) {
		try {
			// Drops the call while a list request is pending, so a refresh made during a load-more
			// is not queued.
			if (mShowLoadingDialog) {
				return;
			}
			mShowLoadingDialog = true;
			// lastId = null：刷新
			if (lastId == null) {

				// A first-page load empties the shared list straight away, so the view stays blank
				// until the reply arrives.
				mRecordItems.clear();
				mAdapter.notifyDataSetChanged();

			}

			LoadingFragment.showDialog(this.getActivity().getSupportFragmentManager(),
					"加载中 ...", false);
			Map<String, String> form = new HashMap<String, String>();
			form.put("userId", "" + Configuration.getUserInfo().id);
			form.put("byVisitorId", "");// 主页浏览者id
			form.put("userType", "" + Configuration.getUserInfo().type);
			form.put("schoolId", "" + Configuration.getSchoolInfo().id);
			// 最后一个元素id,第一页是空字符串
			form.put("orderId", lastId == null ? "" : lastId.toString());
			// Page size is fixed at 10; load-more continues after the id passed as orderId.
			form.put("reqCount", String.valueOf(10));
			form.put("schoolType", "" + Configuration.getSchoolInfo().type);
			if (TextUtils.isEmpty(gradeclassid)) {
				form.put("grdClsIds", "");
			} else {

				form.put("grdClsIds", gradeclassid);
			}
			form.put("orderType", orderType == null ? "" : orderType);
			form.put("schoolCode", "" + Configuration.getSchoolInfo().code);
			form.put("termId", "" + Configuration.getSchoolInfo().termId);
			if (Configuration.getUserInfo().type == 5) {
				form.put("studentId", "" + Configuration.getChildId());
			} else {
				form.put("studentId", "");
			}

			sendRequest(1, "/grth_rcd/records", form,
					HttpRecordListNew.class, RECORD_LIST, "v1");

			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}

		} catch (Exception e) {
			// Clears the flag when the send throws so later loads are not blocked; onFinish clears
			// it in the normal case.
			mShowLoadingDialog = false;
			e.printStackTrace();
		}

	}

	/**
	 * True before any list reply has arrived, or when the last reply's isSx is not 0.
	 */
	public boolean isFiltrate() {
		if (recordNew == null || recordNew.isSx != 0)
			return true;
		return false;
	}

	/**
	 * A null lastId and a null order type load the first page from scratch.
	 */
	public void updateList() {

		internalUpdateList(null, null);

	}

	@Override
	public void onSuccess(int action, HttpResult result) {
		switch (action) {
		case RECORD_LIST: {
			try {
				HttpRecordListNew.RecordItem item = (HttpRecordListNew.RecordItem) getResultData(
						result, "获取记录失败");

				// A missing or failed payload leaves the list and header as they were.
				if (item == null)
					return;
				recordNew = item;
				

				// equals treats a null isSx as not 0, so a missing flag still shows the filter.
				if (!Integer.valueOf(0).equals(recordNew.isSx)) {
					// 显示筛选
					MainActivity.getIntance().setShowFiltrate();
				}

				// The entry button is disabled and blank when isAuth is null or 0, and enabled for
				// any other value.
				if (recordNew.isAuth == null || recordNew.isAuth == 0) {
					mIvTypeIn.setEnabled(false);
					mIvTypeIn.setText("");
				} else {
					mIvTypeIn.setEnabled(true);
					mIvTypeIn.setText("录入");

				}

				if (Configuration.getUserInfo().type == 3) {
					ll_star.setVisibility(View.GONE);
				} else {
					ll_star.setVisibility(View.VISIBLE);
					// A missing star count is shown as "0".
					if (recordNew.starNum == null) {
						tv_star.setText("0");
					} else {
						tv_star.setText("" + recordNew.starNum);
					}
				}

				// An empty page shows a toast and adds nothing, but the header updates above still
				// apply.
				if (item.records.size() <= 0) {
					ToastUtils.showBottomToastMessage(getActivity(), "没有更多记录");
					return;
				}
				// New rows are appended, so a load-more extends the list and a refresh refills the
				// list cleared in internalUpdateList.
				mRecordItems.addAll(item.records);

				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			break;
		case SEND_ONE_REVIEW: {
			try {
				updateRecordInfo(result.data, DifferentEnum.PUBLISH_DISCUSS,
						reviewContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

			break;
		case CLICK_LIEK: {
			try {
				updateRecordInfo(result.data, DifferentEnum.CLICK_LIKE, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

			break;
		case DELECT_RECORD: {
			try {
				updateRecordInfo(result.data, DifferentEnum.DELETE_RECORD, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

			break;
		case DELECT_REVIEW: {
			try {
				updateRecordInfo(result.data, DifferentEnum.DELETE_DISCUSS, "");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

			break;

		case SEND_RESTVIEW: {
			try {
				updateRecordInfo(result.data, DifferentEnum.PUBLISH_REPLY, reviewContent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

			break;
		case OPEN_SECR: {

			try {
				Log.e("result", ":" + result.data.toString());
				updateRecordInfo(result.data, DifferentEnum.OPEN_SECRET, "");
				updateList();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
			break;
		}

	}

	@Override
	public void onFinish(Object tag) {
		super.onFinish(tag);
		// Runs after every request type, so each one closes the shared loading dialog and releases
		// the list guard.
		mShowLoadingDialog = false;
		LoadingFragment.closeDialog();
	}


	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Waits one second, starts a reload, then marks the refresh finished without waiting for
		// the server reply.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				updateList();
				mPullTorefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Continues after the last loaded record's id with order type "2". Example: if the
				// last item has id 57, orderId is "57". An empty list falls back to a first-page
				// load.
				if(mRecordItems.size()>0) {
					String id =""+mRecordItems.get(mRecordItems.size()-1).id;
					internalUpdateList(id,"2");
				}else{
					updateList();
				}

				mPullTorefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	public interface OnFragmentInteractionListener extends
			HwStatusFragment.OnFragmentStatusListener {
		public void onClickChangeFragment(DifferentEnum differentEnum,
										  String backTag, Bundle args);

	}

	public void goToNextFragment(DifferentEnum type,
			Bundle mBundle) {
		// A null listener means the fragment is detached, so the request is only logged.
		if (mListener != null) {
			mListener.onClickChangeFragment(type, "TAG_MAIN", mBundle);
		} else {
			Log.i("mListener", "is null");
		}

	}

	/**
	 * Passed to the adapter when it is created. Every change made here is followed by
	 * notifyDataSetChanged.
	 */
	private List<HttpRecordList.RecordItem> mRecordItems = new ArrayList<HttpRecordList.RecordItem>();
	private OnFragmentInteractionListener mListener;

	/**
	 * True from a list send until onFinish; onHiddenChanged also reads it to avoid a second load.
	 */
	protected boolean mShowLoadingDialog = false;
	/**
	 * Latest list reply; it drives the entry button, isFiltrate and the isAuth passed to the home
	 * page.
	 */
	private HttpRecordListNew.RecordItem recordNew;

	private int starNum;

	/**
	 * Action codes passed to sendRequest and switched on in onSuccess; each code must stay unique.
	 */
	private static final int RECORD_LIST = 0;
	private static final int SEND_ONE_REVIEW = 1;
	private static final int CLICK_LIEK = 2;
	private static final int DELECT_RECORD = 3;
	private static final int DELECT_REVIEW = 4;
	private static final int SEND_RESTVIEW = 5;
	private static final int OPEN_SECR = 6;
	/**
	 * Message 1000 hides the spacer, and message 2000 writes the raw filter string into the grade
	 * line.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				hideFragmentSpace();
				break;
			case 2000:
				mGradeClass.setText(gradeclassid);
				break;
			}
		}
	};
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause under the same names, so the two calls
		// must stay paired.
		StatService.onPageStart(getActivity(), "成长记录列表");
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "成长记录列表");
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
