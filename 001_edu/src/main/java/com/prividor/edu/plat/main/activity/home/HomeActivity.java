/*
 * Home screen host: it shows the to-do task group list, swaps in a group's task list on tap, and
 * keeps the title bar in step with whichever fragment is shown. On creation it may ask the server
 * for newly earned honours and, when any come back, opens HonorActivity with them. Tapping a task
 * hands the task's app fields to AppManager to launch that app with the to-do page type. The
 * fragments call back through the listener interfaces this class implements, and onFragmentShown
 * tracks the visible one in the inherited mCurrentFragment.
 */
package com.prividor.edu.plat.main.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.fragment.home.TodoTaskGroupListFragment;
import com.prividor.edu.plat.main.fragment.home.TodoTaskListFragment;
import com.prividor.edu.plat.main.model.app.AppManager;
import com.prividor.edu.plat.main.model.common.OperationTime;
import com.prividor.edu.plat.main.model.entity.http.HttpHonorList;
import com.prividor.edu.plat.main.model.entity.http.HttpTodoTaskInfoGroup;
import com.prividor.edu.plat.main.model.entity.http.HttpTodoTaskList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页：代办任务分组及星星数、分组中的代办任务、新获得的荣誉，底部任务条。
 */
public class HomeActivity extends HttpResultActivity implements ButtonTitleBarFragment.OnButtonTitleBarFragmentListener,
        TodoTaskGroupListFragment.OnFragmentInteractionListener, TodoTaskListFragment.OnFragmentInteractionListener {

    /**
     * Intent key for the launch source code passed to start; restart always writes 6.
     */
    public static final String EXTRA_FROM = "EXTRA_FROM";
    /**
     * Fragment tags: the group list is added under TAG_TASK_GROUPS and the task list is pushed
     * above it under TAG_TASKS.
     */
    public static final String TAG_TASK_GROUPS = "TAG_TASK_GROUPS";
    public static final String TAG_TASKS = "TAG_TASKS";
    /**
     * Request tag for the honours query; onSuccess uses it to recognise that reply.
     */
    public static final int TASK_TAG_HONORS = 1;
    public static final int REQUEST_CODE_HONOR = 1;
    /** 从代办任务启动应用 */
    public static final int PAGE_TYPE_TODO_TASK = 4;

    private ButtonTitleBarFragment mTitleFragment;

    /**
     * @param from 1 登录，5 任务条，6 重新启动，7 从推送通知进入的应用返回
     */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_FROM, from);
        // Starting an activity from a non-Activity context, such as a service or the application,
        // needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 清除所有界面后重新显示首页 */
    public static void restart(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra(EXTRA_FROM, 6);
        // CLEAR_TASK together with NEW_TASK removes every activity already in the task, so the new
        // home screen is the only one left.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        // The fragment manager restores the group list after recreation, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            addFragment(TodoTaskGroupListFragment.newInstance(), R.id.container, TAG_TASK_GROUPS);
        }
        if (OperationTime.needRefreshHonor()) {
            updateHonors();
        }
    }

    /** 获取新获得的荣誉 */
    private void updateHonors() {
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("childId", String.valueOf(Configuration.getChildId()));
        // The final two arguments are the tag that comes back in onSuccess and the API version.
        sendRequest(1, "/honor/new_honors", params, HttpHonorList.class, TASK_TAG_HONORS, "v1");
    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        if (tag == TASK_TAG_HONORS) {
            List<HttpHonorList.HonorItem> items = getResultData(result, "获取荣誉失败");
            // A null list means the reply was unusable; the refresh time is then left unstamped.
            if (items == null) {
                return;
            }
            // The time is stamped even for an empty list, so an empty reply counts as a completed
            // refresh and opens nothing.
            OperationTime.setHonorRefreshTime();
            if (items.size() > 0) {
                HonorActivity.start(this, REQUEST_CODE_HONOR, new ArrayList<HttpHonorList.HonorItem>(items));
            }
        }
    }

    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment titleBar, int buttonType) {
        // Button type 1 pops the back stack and closes the keyboard; other button types are
        // ignored.
        if (buttonType == 1) {
            popBackStackAndCloseKeyboard();
        }
    }

    @Override
    public void onFragmentShown(HwFragment fragment) {
        // Showing the same fragment again is ignored, so the task list is not reloaded twice in a
        // row.
        if (fragment == mCurrentFragment) {
            return;
        }
        if (fragment instanceof TodoTaskGroupListFragment) {
            mTitleFragment.visibleButton(false, false);
            mTitleFragment.setTitle(Configuration.getSchoolInfo().name);
        } else if (fragment instanceof TodoTaskListFragment) {
            TodoTaskListFragment taskList = (TodoTaskListFragment) fragment;
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setLeftBack();
            mTitleFragment.setTitle(taskList.getGroupName());
            // Reloads the list whenever this fragment becomes the current one.
            taskList.updateList(null, 1);
        }
        mCurrentFragment = fragment;
    }

    @Override
    public void onClickGroupItem(HttpTodoTaskInfoGroup.GroupItem item) {
        // Pushes the chosen group's task list above the group list, so popping the back stack
        // returns to the groups.
        addToBackStack(TodoTaskListFragment.newInstance(item), TAG_TASK_GROUPS, TAG_TASKS, R.id.container);
    }

    @Override
    public void onClickTaskItem(HttpTodoTaskList.TaskItem item) {
        // appAction is a boxed value; a null would throw on unboxing, so it defaults to 0.
        int action = item.appAction == null ? 0 : item.appAction;
        AppManager.startApp(this, item.appType, item.appId, item.name, item.appPage, PAGE_TYPE_TODO_TASK, action, null);
    }
}
