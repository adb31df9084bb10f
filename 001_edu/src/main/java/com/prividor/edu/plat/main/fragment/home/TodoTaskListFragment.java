package com.prividor.edu.plat.main.fragment.home;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.work.PushCommon;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.adapter.home.TodoTaskAdapter;
import com.prividor.edu.plat.main.model.entity.http.HttpTodoTaskInfoGroup;
import com.prividor.edu.plat.main.model.entity.http.HttpTodoTaskList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TodoTaskListFragment extends HttpResultStatusFragment<TodoTaskListFragment.OnFragmentInteractionListener>
		implements PullToRefreshBase.OnRefreshListener<AbsListView>, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
	
	public static final String ARG_TASK_GROUP_ID = "task_group_id";
	public static final String ARG_TASK_GROUP_NAME = "task_group_name";
	/**
	 * Request tag for done_task, kept apart from the list tags 101 and 102 so onSuccess can tell
	 * the replies apart.
	 */
	public static final int TASK_TAG_DELETE = 1;

    protected PullToRefreshAdapterViewBase<AbsListView> mListView;
    protected BaseAdapter mAdapter;



    protected String mGroupName;
    public String getGroupName()
    {
    	return mGroupName;
    }
	
	protected List<HttpTodoTaskList.TaskItem> mItems = new ArrayList<HttpTodoTaskList.TaskItem>();

	public TodoTaskListFragment() {
		// Required empty public constructor
	}
	
	public static TodoTaskListFragment newInstance(HttpTodoTaskInfoGroup.GroupItem group) {
		TodoTaskListFragment fragment = new TodoTaskListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_TASK_GROUP_ID, group.id);
        args.putString(ARG_TASK_GROUP_NAME, group.groupName);
		fragment.setArguments(args);
		return fragment;
	}

	protected String mGroupId = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			mGroupId = args.getString(ARG_TASK_GROUP_ID);
            mGroupName = args.getString(ARG_TASK_GROUP_NAME);
		}
		mShowLoadingDialog = true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_todotask_list, container, false);
		initializeComponent(root);
		return root;
	}

	private void initializeComponent(View view)
	{
		mAdapter = new TodoTaskAdapter(getActivity(), mItems);

		mListView = (PullToRefreshAdapterViewBase<AbsListView>) view.findViewById(android.R.id.list);
		View emptyView = view.findViewById(android.R.id.empty);
		mListView.setEmptyView(emptyView);
		mListView.setAdapter(mAdapter);
		
		PushCommon.initPushListView1(mListView, this);
		mListView.setOnItemClickListener(this);
        // The long-click listener goes on the inner view from getRefreshableView, while the
        // item-click listener goes on the pull-to-refresh wrapper.
        mListView.getRefreshableView().setOnItemLongClickListener(this);

		addHeaderImage(view, R.id.header_image);
	}

    @Override
    public void onRefresh(PullToRefreshBase<AbsListView> refreshView) {
        PushCommon.updateLabel(refreshView);
        // In this file mShowLoadingDialog is set to true only in onCreate, so after the first pull
        // it stays false for every later request.
        mShowLoadingDialog = false;

        // Asks for tasks relative to the first row's time with orderType 1, whose reply is put in
        // front; with an empty list the time is null and updateList loads from scratch.
        updateList(mItems.size() > 0 ? mItems.get(0).time : null, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // List position 1 maps to mItems index 0 here. A tap both reports the item to the host
            // and sends done_task for it, so the row also goes away once the server echoes the id.
            reTaskId = mItems.get(position - 1).messageId;

            mListener.onClickTaskItem(mItems.get(position - 1));
            deleteTask(mItems.get(position - 1).messageId);
        }
    }
    /**
     * The task id from the last tap or long-press dialog. The done_task reply in onSuccess must echo
     * this id, or the row is kept.
     */
    private String reTaskId = "";//截获点击或长按时taskid

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        final HttpTodoTaskList.TaskItem item = mItems.get(position - 1);

        Log.i("1221", "taskid" + item.messageId);

        ConfirmDialog.show(getActivity(), "确定删除吗？", new ConfirmDialog.OnAdapterInteractionListener() {
            @Override
            public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                // reTaskId is set before the tag is checked, so cancelling also overwrites it; tag
                // 1 sends the delete and tag 2 only closes the dialog.
                reTaskId = item.messageId;

                if (1 == tag) {
                    deleteTask(item.messageId);
                    dialog.dismiss();
                } else if (2 == tag) {
                    dialog.dismiss();
                }
            }
        });
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

	public void updateList(String orderTime, int orderType) {
		// A null or blank orderTime means a full reload: the list is emptied at once and no
		// orderTime parameter is sent.
		String trimOrderTime = StringUtils.trimToNull(orderTime);
		if (trimOrderTime == null) {
			mItems.clear();
			mAdapter.notifyDataSetChanged();
		}
		
		UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();

        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));
        params.put("groupId", mGroupId);

		if (trimOrderTime != null) {
		    params.put("orderTime", trimOrderTime);
        }
        params.put("orderType", String.valueOf(orderType));
        // orderType 1 maps to tag 101 (prepend) and any other value to 102 (append); for example
        // updateList(t, 2) adds its results after the current rows.
        int tag = (orderType == 1) ? 101 : 102;
        sendRequest(1, "/todotask/tasks", params,
                HttpTodoTaskList.class,
                Integer.valueOf(tag), "v2");
	}
	
	protected void deleteTask(String taskId) {
		UserInfo userInfo = Configuration.getUserInfo();
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();

		Map<String, String> params = new HashMap<String, String>();
		params.put("schoolCode", String.valueOf(schoolInfo.code));
		params.put("userId", String.valueOf(userInfo.id));
		params.put("taskId", String.valueOf(taskId));

		sendRequest(2, "/todotask/done_task", params, HttpString.class, TASK_TAG_DELETE, "v2");
	}
	/**
	 * Linear search by messageId; returns -1 when no row matches, for example after a reload while
	 * the delete was pending.
	 */
	private int getTaskIndexById(String taskId){
		for(int i = 0; i < mItems.size(); i++){
			HttpTodoTaskList.TaskItem item = mItems.get(i);
			if(item.messageId.equals(taskId)){
				return i;
			}
		}
		return -1;
	}
	
	public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
		public void onClickTaskItem(HttpTodoTaskList.TaskItem item);
	}





	@Override
	public void onSuccess(int tag, HttpResult result) {
		List<HttpTodoTaskList.TaskItem> items;
		switch(tag)
		{
			case TASK_TAG_DELETE:
                // This runs before the local declaration below, so it resets the field taskId, not
                // the local variable.
                taskId = "";
				String taskId = getResultData(result, "删除任务失败");
				// The server echoes the deleted task id; null stops here without touching the
				// list.
				if(taskId == null){
					return;
				}
                else if(!reTaskId.equals(taskId)){
                    // An echo for an id other than reTaskId, such as one from an earlier tap,
                    // leaves the list unchanged.
                    showToastMessage("参数错误");
					return;
                }

                // reTaskId equals the echoed id at this point; if its row is already gone, only
                // the success toast is shown.
                int index = getTaskIndexById(String.valueOf(reTaskId));
				if (index >= 0) {
					mItems.remove(index);
					mAdapter.notifyDataSetChanged();
				} else {
					showToastMessage("任务删除成功");
				}
				break;
			case 101:
			case 102:
				items = getResultData(result, "获取代办任务失败");
				if(items == null || items.size() <= 0)
				{
					// An empty or failed page changes nothing, so a full reload that returns no
					// tasks leaves the list empty.
					return;
				}
				if(tag == 101) {
					// Tag 101 results go in front of the current rows in their reply order, and
					// tag 102 results go after them.
					mItems.addAll(0, items);
				} else {
					mItems.addAll(items);
				}
				mAdapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void onFinish(Object tag) {
		super.onFinish(tag);
		// Runs after every request, including done_task, so the pull header is reset whichever
		// request finished.
		mListView.onRefreshComplete();
	}

	private String taskId = "";
	@Override
	public void onResume() {
		super.onResume();

		if ("".equals(taskId)) {
			return;
		}


	}
}
