/*
 * Runs the growth-plan screen: it picks a root list for the user's role, then swaps fragments in
 * one container as the user moves between plan lists, plan selection, custom plans, comments and
 * term or class pickers. Each shown fragment reports itself through onFragmentShown, which records
 * it in mCurrentFragment, sets up the shared title bar, and for most screens also stores it in
 * mFunctionFragment. Title-bar taps and popup-menu picks are routed by the type of
 * mCurrentFragment. Term and class picks go to mFunctionFragment. Saving chosen plans posts them
 * as a JSON array, and onSuccess pops back to the list.
 */
package com.prividor.edu.plat.growthplan.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.MenuAdapter;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.core.work.fragment.SelectTermFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.core.work.window.ListViewPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.fragment.CommentPlanFragment;
import com.prividor.edu.plat.growthplan.fragment.CustomPlanFragment;
import com.prividor.edu.plat.growthplan.fragment.FormulatePlanFragment;
import com.prividor.edu.plat.growthplan.fragment.PlanParentFragment;
import com.prividor.edu.plat.growthplan.fragment.PlanStudentFragment;
import com.prividor.edu.plat.growthplan.fragment.PlanTeacherFragment;
import com.prividor.edu.plat.growthplan.fragment.ViewStudentPlanFragment;
import com.prividor.edu.plat.growthplan.model.entity.StudentPlanParams;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpFormulateList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长规划
 */
public class MainActivity extends HttpResultActivity implements ButtonTitleBarFragment.OnButtonTitleBarFragmentListener,
        PlanStudentFragment.OnFragmentInteractionListener, PlanParentFragment.OnFragmentInteractionListener,
        PlanTeacherFragment.OnFragmentInteractionListener, FormulatePlanFragment.OnFragmentInteractionListener,
        HwStatusFragment.OnFragmentStatusListener, SelectTermFragment.OnFragmentInteractionListener,
        SelectClassesFragment.OnFragmentInteractionListener {

    //任务tag
    public static final int TASK_TAG_ADDPLANS = 1;
    /**
     * Both values are task tags for requests; add-self-plan replies are told apart in onSuccess by
     * an AddSelfPlanArg tag, not by an integer.
     */
    public static final int TASK_TAG_ADDSELFPLAN = 2;
    //Fragment Tag
    public static final String TAG_PLAN_STUDENT = "TAG_PLAN_STUDENT";
    /**
     * Back-stack and lookup tags; addToBackStack takes the tag of the fragment to leave behind and
     * the tag of the new one.
     */
    public static final String TAG_PLAN_TEACHER = "TAG_PLAN_TEACHER";
    public static final String TAG_PLAN_PARENT = "TAG_PLAN_PARENT";
    public static final String TAG_COMMENT_PLAN = "TAG_COMMENT_PLAN";
    public static final String TAG_FORMULATE_PLANS = "TAG_FORMULATE_PLANS";
    public static final String TAG_CUSTOM_PLAN = "TAG_CUSTOM_PLAN";
    public static final String TAG_VIEW_PLANS = "TAG_VIEW_PLANS";
    public static final String TAG_SELECT_TERM = "TAG_SELECT_TERM";
    public static final String TAG_SELECT_CLASS = "TAG_SELECT_CLASS";

    //当前Fragmen显示在主界面
    private HwFragment mCurrentFragment = null;
    //当前功能Fragment
    private Fragment mFunctionFragment;
    //顶部
    private ButtonTitleBarFragment mTitleFragment;
    //菜单
    private ListViewPopupWindow mPopupWindow;
    //菜单选项
    private List<String> mMenuItems = new ArrayList<>();
    //菜单选项适配器
    private MenuAdapter mMenuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growthplan_main);
        // Must run after setContentView, because initializeComponent looks up the title fragment
        // declared in this layout.
        enterSystem(savedInstanceState);
    }

    /**
     * 初始化组件
     */
    private void initializeComponent() {
        // Title bar from the layout, not added by code; it is used by every screen in this
        // activity.
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
    }

    /**
     * 进入系统
     *
     * @param savedInstanceState
     */
    private void enterSystem(Bundle savedInstanceState) {
        // The argument 3 is passed through as given.
        HttpCommon.addFuncStat(this, 3);
        initializeComponent();
        // With no saved state this is a fresh start, so the configuration is reset and a root
        // fragment is added for the role; after recreation the fragment manager restores the
        // fragments, and only the popup, which is not saved, is rebuilt.
        if (savedInstanceState == null) {
            Configuration.resetAll();
            UserInfo userInfo = Configuration.getUserInfo();
            // Role codes follow the inline comments: 3 teacher, 4 student, 5 parent; any other
            // value adds no fragment.
            switch (userInfo.type) {
                case 3: //老师
                    addFragment(PlanTeacherFragment.newInstance(), R.id.container, TAG_PLAN_TEACHER);
                    break;
                case 4: //学生
                    SchoolInfo schoolInfo = Configuration.getSchoolInfo();
                    // initPopupWindow must come before initPopupMenuItems, which uses the adapter
                    // and the popup window it creates.
                    initPopupWindow();
                    initPopupMenuItems(schoolInfo.termId);
                    addFragment(PlanStudentFragment.newInstance(), R.id.container, TAG_PLAN_STUDENT);
                    break;
                case 5: //家长
                    SchoolInfo schoolInfos = Configuration.getSchoolInfo();
                    initPopupWindow();
                    initPopupMenuItems(schoolInfos.termId);
                    addFragment(PlanParentFragment.newInstance(), R.id.container, TAG_PLAN_PARENT);
                    break;
            }
        } else {
            UserInfo userInfo = Configuration.getUserInfo();
            // On restore, the menu is built for the school's current term, so the add-plan item is
            // shown even if another term was chosen before recreation.
            if (userInfo.type == 4 || userInfo.type == 5) {
                initPopupWindow();
                initPopupMenuItems(Configuration.getSchoolInfo().termId);
            }
        }
    }

    /**
     * 初始化菜单弹出窗口
     */
    private void initPopupWindow() {
        // Width 150dp and a starting height of 105dp; initPopupMenuItems sets the real height from
        // the item count.
        float density = ScreenUtils.getDensity(this);
        int width = ScreenUtils.dpToPx(density, 150);
        int height = ScreenUtils.dpToPx(density, 105);
        mMenuAdapter = new MenuAdapter(this, mMenuItems);
        mPopupWindow = ListViewPopupWindow.newInstance(this, R.layout.pop_win_menu, width,
                height, false, mMenuAdapter, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Items are matched by label, not position, because the add-plan item is
                        // missing outside the current term and the remaining item then moves to
                        // position 0.
                        if (mMenuItems.get(position).equals("新增计划")) {
                            if (mCurrentFragment instanceof PlanStudentFragment) {
                                //制定计划
                                List<Long> items = ((PlanStudentFragment) mCurrentFragment).getSchoolPlanIds();
                                // The ids of plans already in the list are passed to the
                                // plan-choosing screen, which opens over the student list.
                                addToBackStack(
                                        FormulatePlanFragment.newInstance(items),
                                        TAG_PLAN_STUDENT, TAG_FORMULATE_PLANS, R.id.container);
                            } else if (mCurrentFragment instanceof PlanParentFragment) {
                                //制定计划
                                List<Long> items = ((PlanParentFragment) mCurrentFragment).getSchoolPlanIds();
                                addToBackStack(
                                        FormulatePlanFragment.newInstance(items),
                                        TAG_PLAN_PARENT, TAG_FORMULATE_PLANS, R.id.container);
                            }
                            // The menu is dismissed whether or not a screen was pushed.
                            mPopupWindow.dismiss();
                        } else {
                            if (mCurrentFragment instanceof PlanStudentFragment) {
                                //评论
                                if (((PlanStudentFragment) mCurrentFragment).isComment()) {
                                    // Comments are opened for the term shown in the list and for
                                    // the logged-in user; the parent branch below uses the child's
                                    // id instead.
                                    Long termId = ((PlanStudentFragment) mCurrentFragment).getCurrentTermId();
                                    addToBackStack(
                                            CommentPlanFragment.newInstance(termId, Configuration.getUserId()),
                                            TAG_PLAN_STUDENT, TAG_COMMENT_PLAN, R.id.container);
                                } else {
                                    showToastMessage("没有计划不可以评论");
                                }
                            } else if (mCurrentFragment instanceof PlanParentFragment) {
                                //评论
                                if (((PlanParentFragment) mCurrentFragment).isComment()) {
                                    Long termId = ((PlanParentFragment) mCurrentFragment).getCurrentTermId();
                                    addToBackStack(
                                            CommentPlanFragment.newInstance(termId, Configuration.getChildId()),
                                            TAG_PLAN_PARENT, TAG_COMMENT_PLAN, R.id.container);
                                } else {
                                    showToastMessage("没有计划不可以评论");
                                }
                            }
                            mPopupWindow.dismiss();
                        }

                    }
                });
    }

    /**
     * 初始化菜单选项
     *
     * @param termId
     */
    private void initPopupMenuItems(Long termId) {
        // Rebuilds the menu for the given term: the add-plan item only when it equals the school's
        // current term, and the comments item always. Example: current term 12 and termId 12 gives
        // two items at 105dp; termId 11 gives one item at 55dp.
        mMenuItems.clear();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        if (schoolInfo.termId.equals(termId)) {  //由于只有在当前学期才可以增加计划
            mMenuItems.add("新增计划");
        }
        mMenuItems.add("我的评论");
        // The adapter is told about the change because the list was changed in place.
        mMenuAdapter.notifyDataSetChanged();
        float dpHeight;
        //设置高度
        if (mMenuItems.size() == 2) //只有两个选项
            dpHeight = 105f;
        else //只有一个选项
            dpHeight = 55f;
        mPopupWindow.setHeight(ScreenUtils.dpToPx(this, dpHeight));
    }

    // region 标题事件

    /**
     * 顶部按钮点击事件
     *
     * @param fragment
     * @param tag
     */
    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
        // Tag 1 is the button set up by setLeftBack: it closes the activity on a root list and
        // goes back one step anywhere else. Tag 2 is the other button, and its action depends on
        // the screen.
        switch (tag) {
            case 1:
                if (mCurrentFragment instanceof PlanTeacherFragment ||
                        mCurrentFragment instanceof PlanParentFragment ||
                        mCurrentFragment instanceof PlanStudentFragment)
                    finish();
                else
                    popBackStackAndCloseKeyboard();
                break;
            case 2:
                if (mCurrentFragment instanceof PlanStudentFragment ||
                        mCurrentFragment instanceof PlanParentFragment) { //显示菜单列表
                    // The menu is anchored to the title bar's right image, which onFragmentShown
                    // sets for these two lists.
                    mPopupWindow.show(mTitleFragment.getRightImageView(), 0, 0, false);
                } else if (mCurrentFragment instanceof FormulatePlanFragment) {//保存制定计划
                    List<HttpFormulateList.FormulatePlan> items = ((FormulatePlanFragment) mCurrentFragment).getSelectedItems();
                    // An empty selection is refused with a toast, so addPlans always gets at least
                    // one plan.
                    if (items.size() > 0) {
                        addPlans(items);
                    } else {
                        showToastMessage("请至少选择一个计划");
                    }
                } else if (mCurrentFragment instanceof CustomPlanFragment) {//自定义计划保存
                    // The catch also covers a failed cast if mFunctionFragment is not a
                    // FormulatePlanFragment; the error is printed and nothing else happens.
                    try {
                        HttpFormulateList.FormulatePlan target = ((CustomPlanFragment) mCurrentFragment).getPlanTaget();
                        // A null target or an empty name is refused; the entered plan is then
                        // handed to the plan-choosing screen still held in mFunctionFragment, and
                        // the custom screen is popped.
                        if (target == null || target.name.equals("")) {
                            showToastMessage("请输入目标内容");
                            return;
                        } else {
                            //制定保存计划
                            ((FormulatePlanFragment) mFunctionFragment).addItems(target);
                            popBackStackAndCloseKeyboard();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (mCurrentFragment instanceof ViewStudentPlanFragment) { //评论（老师查看学生计划中评论）
                    LongIdName student = ((ViewStudentPlanFragment) mCurrentFragment).getCurrentStudent();
                    // Commenting needs a selected student, a plan to comment on (isComment) and
                    // isLr equal to 1 in the student's plan parameters; each failure shows its own
                    // toast.
                    if (student != null && ((ViewStudentPlanFragment) mCurrentFragment).isComment()) {
                        //查看权限
                        if (((ViewStudentPlanFragment) mCurrentFragment).getStudentPlanParams().isLr == 1) {
                            Long termId = ((ViewStudentPlanFragment) mCurrentFragment).getCurrentTermId();
                            addToBackStack(
                                    CommentPlanFragment.newInstance(termId, student.id),
                                    TAG_VIEW_PLANS, TAG_COMMENT_PLAN, R.id.container);
                        } else {
                            showToastMessage("没有权限评论");
                        }
                    } else
                        showToastMessage("没有计划不可以评论");
                } else if (mCurrentFragment instanceof PlanParentFragment) { //添加评论（家长）
                    if (((PlanParentFragment) mCurrentFragment).isComment()) {
                        Long termId = ((PlanParentFragment) mCurrentFragment).getCurrentTermId();
                        addToBackStack(
                                CommentPlanFragment.newInstance(termId, Configuration.getChildId()),
                                TAG_PLAN_PARENT, TAG_COMMENT_PLAN, R.id.container);
                    } else {
                        showToastMessage("没有计划不可以评论");
                    }
                }
                break;
        }
    }

    /**
     * Fragment显示
     *
     * @param fragment
     */
    @Override
    public void onFragmentShown(HwFragment fragment) {
        // Called each time a fragment is shown, including on return from the back stack; a repeat
        // call for the same fragment returns early so the list is not reloaded twice.
        if (fragment == mCurrentFragment)
            return;
        if (fragment instanceof PlanStudentFragment) {
            // Student and parent lists reload with updateList each time they reappear, so plans
            // saved on a later screen show up after the pop in onSuccess.
            mFunctionFragment = fragment;
            mTitleFragment.visibleButton(true, true);
            mTitleFragment.setTitle("成长计划");
            mTitleFragment.setLeftBack();
            mTitleFragment.setRightImageResource(R.drawable.bar_menu);
            ((PlanStudentFragment) fragment).updateList(null, 1, true);
        } else if (fragment instanceof FormulatePlanFragment) { //制定计划
            mFunctionFragment = fragment;
            mTitleFragment.visibleButton(true, true);
            mTitleFragment.setTitle("制定计划");
            mTitleFragment.setLeftBack();
            mTitleFragment.setRightText("保存");
        } else if (fragment instanceof CustomPlanFragment) { //自定义计划
            // mFunctionFragment is left on the plan-choosing screen, which the confirm button
            // writes into.
            mTitleFragment.visibleButton(true, true);
            mTitleFragment.setTitle("自定义计划");
            mTitleFragment.setLeftBack();
            mTitleFragment.setRightText("确定");
        } else if (fragment instanceof CommentPlanFragment) { //评论
            mFunctionFragment = fragment;
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("成长计划");
            mTitleFragment.setLeftBack();
        } else if (fragment instanceof PlanTeacherFragment) { //老师
            mFunctionFragment = fragment;
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("成长计划");
            mTitleFragment.setLeftBack();
        } else if (fragment instanceof ViewStudentPlanFragment) { //老师查看学生计划
            mFunctionFragment = fragment;
            mTitleFragment.visibleButton(true, true);
            mTitleFragment.setTitle("成长计划");
            mTitleFragment.setLeftBack();
            mTitleFragment.setRightText("评论");
        } else if (fragment instanceof PlanParentFragment) { //家长
            mFunctionFragment = fragment;
            mTitleFragment.visibleButton(true, true);
            mTitleFragment.setTitle("成长计划");
            mTitleFragment.setLeftBack();
            mTitleFragment.setRightImageResource(R.drawable.bar_menu);
            ((PlanParentFragment) fragment).updateList(null, 1, true);
        } else if (fragment instanceof SelectTermFragment) {
            // Pickers also leave mFunctionFragment unchanged, so onSelectTermItem and
            // onSelectClassItem reach the screen that opened them.
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("选择学期");
            mTitleFragment.setLeftBack();
        } else if (fragment instanceof SelectClassesFragment) {
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("选择班级");
            mTitleFragment.setLeftBack();
        }
        // Set only after the title is configured; unknown fragment types still become current, but
        // the title bar is left as it was.
        mCurrentFragment = fragment;
    }
    //endregion

    //region 提交制定计划

    /**
     * 增加计划
     *
     * @param items
     */
    private void addPlans(List<HttpFormulateList.FormulatePlan> items) {
        // Turns on the inherited loading-dialog flag before sending. Every value is sent as a
        // string, and the school fields come from the current configuration, so the plans are
        // saved under the school's current term, not the term shown in the list.
        mShowLoadingDialog = true;
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(getOpUserId()));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolType", String.valueOf(schoolInfo.type));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(schoolInfo.termId));
        params.put("gradeId", String.valueOf(schoolInfo.gradeId));
        params.put("plans", changeArrayDateToJson(items));
        // The request is tagged with TASK_TAG_ADDPLANS, which onSuccess uses to recognise the
        // reply.
        sendRequest(2, "/grth_plan/add_plan", params, HttpString.class, TASK_TAG_ADDPLANS, "v1");
    }

    /**
     * 计划转json格式
     *
     * @param userBeans
     * @return
     */
    private String changeArrayDateToJson(List<HttpFormulateList.FormulatePlan> userBeans) {
        // Builds an object holding the array and then cuts out the text from its first '[' to its
        // last ']', which returns only the array. Example: one self plan with id 7 gives
        // [{"sPlanId":0,"planId":7,"isSelf":1,"planName":"..."}], with key order set by
        // JSONObject.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            for (int i = 0; i < userBeans.size(); i++) {
                JSONObject jsonObject2 = new JSONObject();
                try {
                    // The id goes to planId when isSelf is 1 and to sPlanId when isSelf is 0, and
                    // the other key is 0; with any other isSelf value neither id key is written.
                    if (userBeans.get(i).isSelf == 1) {
                        jsonObject2.put("sPlanId", 0);
                        jsonObject2.put("planId", userBeans.get(i).id);
                    } else if (userBeans.get(i).isSelf == 0) {
                        jsonObject2.put("planId", 0);
                        jsonObject2.put("sPlanId", userBeans.get(i).id);
                    }
                    jsonObject2.put("isSelf", userBeans.get(i).isSelf);
                    jsonObject2.put("planName", userBeans.get(i).name);
                    jsonArray.put(jsonObject2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonObject.put("plans", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        // An empty list would give "[]"; addPlans is only reached with at least one item.
        return jsonString.substring(jsonString.indexOf('['), jsonString.lastIndexOf(']') + 1);
    }
    //endregion

    //region 选择学期
    @Override
    public boolean onSelectTermItem(StatusText item) {
        // The picked item's tag is read as a LongIdName; its id and name become the term for the
        // screen that opened the picker.
        LongIdName term = (LongIdName) item.tag;
        if (mFunctionFragment instanceof PlanTeacherFragment) {
            ((PlanTeacherFragment) mFunctionFragment).setTerm(term.id, term.name);
        } else if (mFunctionFragment instanceof PlanStudentFragment) {
            // The menu is rebuilt first, so the add-plan item is shown only when the picked term
            // is the current one.
            initPopupMenuItems(term.id);
            ((PlanStudentFragment) mFunctionFragment).setTerm(term);
        } else if (mFunctionFragment instanceof PlanParentFragment) {
            initPopupMenuItems(term.id);
            ((PlanParentFragment) mFunctionFragment).setTerm(term);
        }
        // This is always false; what the caller does with it is not part of this class.
        return false;
    }
    //endregion

    // region 选择班级

    @Override
    public void onSelectAllClasses(List<GradeClasses> classes) {

    }

    @Override
    public void onSelectClassItem(GradeClass gradeClass) {
        // Only the teacher list takes a class; from other screens the pick is dropped.
        if (mFunctionFragment instanceof PlanTeacherFragment)
            ((PlanTeacherFragment) mFunctionFragment).setClass(gradeClass, true);
    }

    // endregion

    //region 来自服务器后台数据接口

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        // Replies are routed by tag type: an AddSelfPlanArg marks a custom-plan save, and any
        // other tag is read as an Integer task tag.
        if (tag instanceof AddSelfPlanArg) {
            // getResultData gives the reply data, or null when it cannot, and the text passed is
            // the failure message; on null the method stops.
            String planIdText = (String) getResultData(result, "自定义计划失败");
            if (planIdText == null)
                return;
            // The reply text is parsed with 0 as the fallback, so text that does not parse, like
            // zero or a negative id, ends with the parameter-error toast.
            long planId = StringUtils.stringToLong(planIdText, 0);
            if (planId <= 0) {
                showToastMessage("参数错误");
                return;
            }
            // The custom screen is popped first; the plan-choosing screen is then found by tag and
            // given the new id with the text kept in the tag.
            popBackStackAndCloseKeyboard();
            AddSelfPlanArg arg = ((AddSelfPlanArg) tag);
            FormulatePlanFragment fragment = (FormulatePlanFragment) findFragmentByTag(TAG_FORMULATE_PLANS);
            if (fragment != null)
                fragment.addSelfPlan(planId, arg.text);
        } else if (((Integer) tag) == TASK_TAG_ADDPLANS) {
            String data = (String) getResultData(result, "增加计划失败");
            if (data == null)
                return;
            // Returns from the plan-choosing screen to the list, whose onFragmentShown reload then
            // shows the added plans.
            getSupportFragmentManager().popBackStack();//返回
        }
    }
    //endregion

    //region 自定义类

    /**
     * 增加自动义计划参数
     */
    public class AddSelfPlanArg {
        /**
         * Request context carried as the tag: an int value and the plan text to add when the
         * server returns the new id.
         */
        public int tag;
        public String text;

        /**
         * As a non-static inner class, each instance holds a reference to this activity.
         */
        public AddSelfPlanArg(int tag, String text) {
            this.tag = tag;
            this.text = text;
        }
    }
    //endregion

    @Override
    public void onClickPlanItem(StudentPlanParams params) {
        // From the teacher list, a chosen student's plan opens over that list under
        // TAG_VIEW_PLANS, where the title bar's right button starts a comment.
        addToBackStack(ViewStudentPlanFragment.newInstance(params),
                TAG_PLAN_TEACHER, TAG_VIEW_PLANS, R.id.container);
    }

    @Override
    public void onClickCustomPlanButton() {
        // The custom screen is stacked over the plan-choosing screen, which onClickTitleBarButton
        // later fills through mFunctionFragment.
        addToBackStack(
                CustomPlanFragment.newInstance(),
                TAG_FORMULATE_PLANS, TAG_CUSTOM_PLAN, R.id.container);
    }

    @Override
    public void onClickTermButton(Fragment fragment, long termId) {
        // The calling fragment itself is passed as the one to leave behind, so any screen can open
        // the term picker; the current termId is handed to the picker.
        addToBackStack(SelectTermFragment.newInstance(termId), fragment,
                TAG_SELECT_TERM, R.id.container);
    }

    @Override
    public void onClickClassButton(Fragment fragment, long classId, List<GradeClasses> classes) {
        // Single-choice class picker given the caller's class list; this activity is passed as its
        // listener, and onSelectClassItem receives the pick.
        addToBackStack(SelectClassesFragment.newInstance(SelectClassesFragment.SELECT_TYPE_SINGLE, classes, this),
                fragment,
                TAG_SELECT_CLASS, R.id.container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page start and session resume are keyed by the simple class name; onPause ends the
        // same page so the two calls stay paired.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page opened in onResume, using the same name, before pausing the session.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
