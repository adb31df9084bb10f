/*
 * Shows one student's plan entries for a term, page by page, with buttons that step to the
 * previous or next student in the list carried by StudentPlanParams. newInstance hands over the
 * params, and stepping changes their studentIndex in place. Each onResume reloads the first page
 * after 200 ms, and pulling down does the same. Pulling up asks for the next page after the last
 * row's orderNo. Responses tagged 1 are placed at the front and those tagged 2 at the end. Tapping
 * edit on a row opens XdthActivity with that row's data.
 */
package com.prividor.edu.plat.growthplan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.work.PushCommon;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.activity.XdthActivity;
import com.prividor.edu.plat.growthplan.adapter.ViewStudentPlanAdapter;
import com.prividor.edu.plat.growthplan.model.entity.StudentPlanParams;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpPlanDetailList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 查看学生计划fragment
 */
public class ViewStudentPlanFragment extends HttpResultStatusFragment<HwStatusFragment.OnFragmentStatusListener>
		implements PullToRefreshBase.OnRefreshListener2<AbsListView>, View.OnClickListener , ViewStudentPlanAdapter.OnEditClick {

	/**
	 * Set only by newInstance, so it is null when the fragment is built any other way. Each method
	 * checks for that and does nothing.
	 */
	private StudentPlanParams mParams;
	private TextView mStudentTextView;
	private TextView student_star;
	private Button mLeftButton;
	private Button mRightButton;
	private PullToRefreshAdapterViewBase<AbsListView> mListView;

	/**
	 * Shared with the adapter. It is changed in place and followed by notifyDataSetChanged.
	 */
	private List<HttpPlanDetailList.PlanDetail> mItems = new ArrayList<HttpPlanDetailList.PlanDetail>();
	private ViewStudentPlanAdapter mAdapter;

	public static ViewStudentPlanFragment newInstance(StudentPlanParams params) {
		ViewStudentPlanFragment fragment = new ViewStudentPlanFragment();
		fragment.mParams = params;
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAdapter = new ViewStudentPlanAdapter(getActivity(), mItems);
		mAdapter.setOnEdit(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_growthplan_viewstudentplan, container, false);

		initializeComponent(view);

		return view;
	}

	public StudentPlanParams getStudentPlanParams() {
		return mParams;
	}

	/**
	 * True once at least one plan row has been loaded.
	 */
	public boolean isComment() {
		if (mItems == null || mItems.size() == 0)
			return false;
		return true;
	}

	private void initializeComponent(View view) {
		mLeftButton = (Button)view.findViewById(R.id.left_button);
		mRightButton = (Button)view.findViewById(R.id.right_button);
		mStudentTextView = (TextView)view.findViewById(R.id.student_text);
		student_star = (TextView) view.findViewById(R.id.student_star);
		mListView = (PullToRefreshAdapterViewBase)view.findViewById(android.R.id.list);

		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);

		mListView = (PullToRefreshAdapterViewBase)view.findViewById(android.R.id.list);
		mListView.setAdapter(mAdapter);

		PushCommon.initPushListView(mListView, this);

		// Fills the name, the counter and the neighbour labels for the initial studentIndex.
		updateStudentText();

		addHeaderImage(view, R.id.header_image);
	}

	public Long getCurrentTermId() {
		if (null == mParams) {
			return null;
		}
		return mParams.termId;
	}

	public LongIdName getCurrentStudent() {
		if (null == mParams) {
			return null;
		}
		return mParams.getStudent();
	}

	/**
	 * Returns false and changes nothing when there are no params, no students, or the index is out
	 * of range, so stepping past the first or last student does nothing. Otherwise it stores the
	 * index and returns whether the index changed. Example: with 5 students and index 0, the left
	 * button shows "无", the right button shows the second name, and the title reads "name(1/5)".
	 */
	private boolean updateStudentText(int index) {
		if (null == mParams) {
			return false;
		}
		int count = mParams.students.size();
		if (count <= 0) {
			return false;
		} else if (index < 0 || index >= count) {
			return false;
		}

		boolean changed =  (mParams.studentIndex != index);
		mParams.studentIndex = index;
		if (0 == index) {
			mLeftButton.setText("无");
		} else {
			mLeftButton.setText(mParams.students.get(index - 1).name);
		}

		if (index == count -1) {
			mRightButton.setText("无");
		} else {
			mRightButton.setText(mParams.students.get(index + 1).name);
		}
		mStudentTextView.setText(String.format("%s(%d/%d)", mParams.students.get(index).name, index + 1, count));
		student_star.setText(mParams.students.get(index).star_num);

		return changed;
	}

	private boolean updateStudentText() {
		if(null != mParams) {
			return updateStudentText(mParams.studentIndex);
		} else {
			return false;
		}
	}

	/**
	 * orderNo null means a fresh list: the rows are cleared and no orderNo is sent. fresh chooses
	 * both orderType and the task tag (1 when true, 2 when false), and each request asks for 10
	 * rows. It returns without a request when there is no current student.
	 */
	private void updateList(Integer orderNo, boolean fresh, boolean showProgress) {
		if (null == mParams) {
			return;
		}
		LongIdName student = mParams.getStudent();
		if (null == student) {
			return;
		}

		if (null == orderNo) {
			mItems.clear();
			mAdapter.notifyDataSetChanged();
		}

		// Pull-up passes false, so loading more shows no dialog.
		mShowLoadingDialog = showProgress;

		UserInfo userInfo = Configuration.getUserInfo();
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(userInfo.id));
		params.put("userType", String.valueOf(userInfo.type));
		params.put("schoolId", String.valueOf(schoolInfo.id));
		params.put("schoolCode", String.valueOf(schoolInfo.code));
		params.put("schoolType", String.valueOf(schoolInfo.type));
		// 获取计划数据
		params.put("studentId", String.valueOf(student.id));
		params.put("termId", String.valueOf(mParams.termId));
		if (null != orderNo) {
			params.put("orderNo", String.valueOf(orderNo));
		}
		int orderType = (fresh ? 1 : 2);
		params.put("orderType", String.valueOf(orderType));
		params.put("reqCount", String.valueOf(10));
		int taskTag = (fresh ? 1 : 2);
		sendRequest(1, "/grth_plan/look_details", params, HttpPlanDetailList.class, taskTag, "v1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_button:
				if (null != mParams) {
					// The list reloads only when the student actually changed. updateList(null,
					// true, ...) clears the rows and requests the first page (orderType 1).
					if (updateStudentText(mParams.studentIndex - 1)) {
						// 学生切换了，更新列表
						updateList(null, true, true);
					}
				}
				break;
			case R.id.right_button:
				if(null != mParams) {
					if (updateStudentText(mParams.studentIndex + 1)) {
						// 学生切换了，更新列表
						updateList(null, true, true);
					}
				}
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {
		updateList(null, true, true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(DateTimeUtils.getSystemDateTime());
		// 加载更多
		Integer orderNo = null;
		int count = mItems.size();
		if (count > 0) {
			orderNo = mItems.get(count - 1).orderNo;
		}
		updateList(orderNo, false, false);
	}

	@Override
	public void onSuccess(int tag, final HttpResult ret) {
		switch (tag) {
			case 1:
			case 2:
				// The result is cast without a type check to a list of PlanDetail.
				List<HttpPlanDetailList.PlanDetail> items = (List) getResultData(ret, "获取计划详情失败");
				if (null == items) {
					return;
				}

				if (items.size() > 0) {
					// Tag 2 rows (the next page) go at the end and tag 1 rows at the front, keeping
					// their response order. An empty result leaves the list as it is.
					if (tag == 2) {
						mItems.addAll(items);
					} else {
						mItems.addAll(0, items);
					}
					mAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void onFinish(Object obj) {
		super.onFinish(obj);
		mListView.onRefreshComplete();
	}


	@Override
	public void setOnEdit(int position) {
		Intent intent = new Intent(getActivity(), XdthActivity.class);
		intent.putExtra("planId",  mItems.get(position).id+"");
		intent.putExtra("isTeacher",  true);
		intent.putExtra("xdcontent",  mItems.get(position).xdcontent);
		intent.putStringArrayListExtra("imgs", mItems.get(position).imgs);
		startActivity(intent);
	}


	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "成长计划，查看计划列表");    //统计要跟踪的activity名称
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		// Runs on every resume, including the return from XdthActivity, so changes made there show
		// up. The 200 ms delay postpones the first-page reload.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				updateList(null, true, true);
			}
		}, 200);

	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "成长计划，查看计划列表");
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}
}
