/*
 * Shows a parent's paged list of growth plans for one term, lets the parent set each plan's
 * progress, and shows the student's star total. mItems is the one list shared by the adapter, the
 * paging calls and the response handler. updateList sends a page request whose tag, 101 for the
 * first page or 102 for the next, tells onSuccess whether to replace or append. onFinish ends the
 * pull-to-refresh state after any request. A row tap opens a three-choice dialog, and a changed
 * choice goes to the server; the reply updates the matching plan by id, refreshes the star count
 * and, for a finished plan, opens XdthActivity.
 */
package com.prividor.edu.plat.growthplan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.work.PushCommon;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.SingleSelectStatusDialog;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.activity.XdthActivity;
import com.prividor.edu.plat.growthplan.adapter.PlanListParentAdapter;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpChangePlanStatus;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpPlanDetailList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment handles its own list taps, pull gestures, dialog choices and adapter edit
 * callbacks; mListener, sendRequest, getResultData and mShowLoadingDialog are inherited from
 * HttpResultStatusFragment.
 */
public class PlanParentFragment extends HttpResultStatusFragment<PlanParentFragment.OnFragmentInteractionListener>
        implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<AbsListView>,
        SingleSelectStatusDialog.OnAdapterInteractionListener,
        PlanListParentAdapter.OnEditClick {

    /**
     * These tags are passed to sendRequest and matched in onSuccess; the list requests use the
     * literal tags 101 and 102, so new tags must avoid all four values.
     */
    public static final int TASK_TAG_EDITSTATUS = 1;
    public static final int TASK_STU_STAR_NUM = 2;

    private RelativeLayout term_button;
    private TextView term_tv;
    private TextView star_tv;

    private PullToRefreshAdapterViewBase<AbsListView> mListView;
    private PlanListParentAdapter mAdapter;
    /**
     * This list is handed to the adapter in onCreate and is only cleared and refilled in place, so
     * the adapter keeps seeing the same instance.
     */
    private List<HttpPlanDetailList.PlanDetail> mItems = new ArrayList<>();
    /**
     * Starts as the configured school term and changes only in setTerm; it is sent as termId with
     * every list request.
     */
    private Long mCurrentTermId;
    private int mPosition = 0;
    // Creates a new instance of this fragment.
    public static PlanParentFragment newInstance() {
        PlanParentFragment fragment = new PlanParentFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built before the view so that onCreateView can attach it, and registering
        // this fragment routes the adapter's edit callback to setOnEdit.
        mAdapter = new PlanListParentAdapter(getActivity(), mItems);
        mAdapter.setOnEdit(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_growthplan_parent, container, false);
        initializeComponent(root);
        // The star total is requested for the configured term as soon as the view exists; the plan
        // list itself loads from onResume.
        net_stu_star_num(String.valueOf(Configuration.getSchoolInfo().termId));
        return root;
    }

    public boolean isComment() {
        // True once any plan is loaded; an empty list, including right after a reload clears it,
        // gives false.
        if (mItems != null && mItems.size() != 0) {
            return true;
        }
        return false;
    }

    private void initializeComponent(View view) {
        term_button = (RelativeLayout) view.findViewById(R.id.term_button);
        term_tv = (TextView) view.findViewById(R.id.term_tv);
        star_tv = (TextView) view.findViewById(R.id.star_tv);

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        mCurrentTermId = schoolInfo.termId;
        term_tv.setText(schoolInfo.termName);

        term_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickTermButton(PlanParentFragment.this,
                            mCurrentTermId);
                }
            }
        });

        // The framework list id is cast to the pull-to-refresh base, so the layout must put
        // android.R.id.list on such a view.
        mListView = (PullToRefreshAdapterViewBase<AbsListView>) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        PushCommon.initPushListView(mListView, this);
        mListView.setOnItemClickListener(this);

        addHeaderImage(view, R.id.header_image);
    }

    public List<Long> getSchoolPlanIds() {
        List<Long> items = new ArrayList<>();
        for (HttpPlanDetailList.PlanDetail item : mItems) {
            // Only plans whose isSelf is 0 contribute their schPlanId, in mItems order, with
            // duplicates kept.
            if (item.isSelf == 0) {
                items.add(item.schPlanId);
            }
        }
        return items;
    }

    public Long getCurrentTermId() {
        return mCurrentTermId;
    }

    /**
     * 获取学生拥有的星星总数
     **/
    private void net_stu_star_num(String termId) {
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", String.valueOf(getOpUserId()));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", termId);
        params.put("gradeId", String.valueOf(schoolInfo.gradeId));
        params.put("classId", String.valueOf(schoolInfo.classId));
        sendRequest(1, "/grth_plan/stu_star_num", params,
                HttpString.class, TASK_STU_STAR_NUM, "v1");
    }

    public void setTerm(LongIdName term) {
        term_tv.setText(term.name);
        mCurrentTermId = term.id;
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        // The list was already cleared above; updateList clears it again because orderNo is null,
        // then asks for the new term's first page with a progress dialog.
        updateList(null, 1, true);
        net_stu_star_num(String.valueOf(mCurrentTermId));
    }

    private int getPlanIndexById(long planId) {
        for (int i = 0; i < mItems.size(); i++) {
            HttpPlanDetailList.PlanDetail item = mItems.get(i);
            // This is a linear search by plan id that returns -1 when the plan is no longer
            // listed, for example when a reload replaced the list before a status reply arrived.
            if (item.id == planId) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        // A pull-down reloads the first page under tag 101 with the loading dialog off; updateList
        // clears mItems before sending.
        updateList(null, 1,
                false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                DateTimeUtils.getSystemDateTime());
        // The paging cursor is the last loaded plan's orderNo, so 37 sends orderNo "37" with
        // orderType 2; with an empty list it stays null and orderType 2 goes out with no orderNo.
        Integer orderNo = null;
        int count = mItems.size();
        if (count > 0) {
            orderNo = mItems.get(count - 1).orderNo;
        }
        updateList(orderNo, 2,
                false);
    }

    /**
     * 获取成长计划列表
     **/
    public void updateList(Integer orderNo, int orderType, boolean showProgress) {
        // A null orderNo means a fresh first page, so the old items are dropped and the adapter is
        // told at once; a non-null cursor keeps them for appending.
        if (orderNo == null) {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
        }
        // The inherited flag is set here, before sendRequest, to the caller's choice: true for
        // term changes and resume, false for pull gestures.
        this.mShowLoadingDialog = showProgress;
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        UserInfo userInfo = Configuration.getUserInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));
        // The list is fetched for Configuration.getChildId(), while net_stu_star_num sends
        // getOpUserId() as studentId.
        params.put("studentId", String.valueOf(Configuration.getChildId()));
        params.put("termId", String.valueOf(mCurrentTermId));

        if (orderNo != null) {
            params.put("orderNo", String.valueOf(orderNo));
        }

        params.put("orderType", String.valueOf(orderType));
        params.put("reqCount", String.valueOf(10));
        //      /grth_plan/look_details（家长查看成长计划）
        int taskTag;
        // An orderType of 1 maps to tag 101 and any other value to 102; onSuccess replaces the
        // list for 101 and appends for 102.
        if (orderType == 1) {
            taskTag = 101;
        } else {
            taskTag = 102;
        }
        sendRequest(1, "/grth_plan/look_details", params,
                HttpPlanDetailList.class, taskTag, "v1");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        mPosition = position;
        // Position 0 and positions past the list are ignored; position n shows mItems index n-1,
        // so the list view's first row is not a plan.
        if (position < 1 || position > mItems.size()) {
            return;
        }
        HttpPlanDetailList.PlanDetail item = mItems
                .get(position - 1);
        List<StatusText> items = new ArrayList<>();

        // Each option starts unselected; the switch marks at most one as selected, and a
        // parentEval outside 1 to 3 leaves all three unselected.
        int readyStatus = 2;  //未选中
        int partStatus = 2;  //未选中
        int finishStatus = 2;  //未选中

        // parentEval 1, 2 and 3 mean 已完成, 基本完成 and 待完成; status 1 marks the current choice in the
        // dialog and 2 leaves it unselected.
        switch (item.getParentEval()) {
            case 1:
                finishStatus = 1;
                break;
            case 2:
                partStatus = 1;
                break;
            case 3:
             readyStatus = 1;
                break;
        }

        // Each option's tag carries the tapped plan and the parentEval it would set, which
        // onClickItem reads back.
        items.add(new StatusText(readyStatus, "待完成",
                new EditPlanStatusArg(item, 3)));

        items.add(new StatusText(partStatus, "基本完成",
                new EditPlanStatusArg(item, 2)));

        items.add(new StatusText(finishStatus, "已完成",
                new EditPlanStatusArg(item, 1)));


        SingleSelectStatusDialog.show(getActivity(), "计划进度", items, true,
                this);
    }

    @Override
    public void onClickItem(SingleSelectStatusDialog dialog, StatusText item) {
        // Choosing the option already marked current sends nothing; any other choice posts the new
        // status for that plan with the loading dialog on.
        if (item.status != 1) {
            EditPlanStatusArg arg = (EditPlanStatusArg) item.tag;
            mShowLoadingDialog = true;
            Map<String, String> params = new HashMap<>();
            UserInfo userInfo = Configuration.getUserInfo();
            SchoolInfo schoolInfo = Configuration.getSchoolInfo();
            params.put("userType", String.valueOf(userInfo.type));
            params.put("schoolCode", String.valueOf(schoolInfo.code));
            params.put("schoolType", String.valueOf(schoolInfo.type));
            params.put("planId", String.valueOf(arg.item.id));
            params.put("status", String.valueOf(arg.parentEval));
            sendRequest(2, "/grth_plan/change_review_status", params,
                    HttpChangePlanStatus.class, TASK_TAG_EDITSTATUS, "v1");
        }

        // The dialog is closed whether or not a request was sent.
        dialog.dismiss();
    }

    @Override
    public void onSuccess(int tag, HttpResult result) {
        switch (tag) {
            case TASK_TAG_EDITSTATUS: {       //编辑计划
                HttpChangePlanStatus.ChangePlanStatus planStatus = (HttpChangePlanStatus.ChangePlanStatus) getResultData(result, "更改计划进度失败");
                // A null result leaves the list untouched, but the star count below is still
                // requested.
                if (planStatus != null) {
                    // The plan is found by the id in the reply rather than by the tapped row, so a
                    // reload during the request cannot update the wrong row.
                    int position = getPlanIndexById(planStatus.id);
                    if (position >= 0) {
                        HttpPlanDetailList.PlanDetail item = mItems.get(position);
                        item.parentEval = planStatus.status;
                        item.parentTime = planStatus.opTime;
                        mAdapter.notifyDataSetChanged();

                        // When the plan is now 已完成, XdthActivity is opened for the plan found by
                        // its returned id.
                        if (item.parentEval == 1) {
                            // setOnEdit expects an index into mItems, which the found index is.
                            setOnEdit(position);
                        }

                    }
                }

                // The star total is fetched again after every status reply, whether or not the
                // plan was found.
                net_stu_star_num(String.valueOf(mCurrentTermId));
                break;
            }
            case TASK_STU_STAR_NUM: {        //获取学生拥有的星星的总数
                String star_num = (String) getResultData(result, "获取星星数失败");
                if (star_num != null) {
                    star_tv.setText(star_num);
                }

                break;
            }
            // The first-page reply clears the list again before inserting the page, so two
            // overlapping first-page replies, such as from onResume and setTerm, cannot stack. An
            // empty or failed reply keeps the list as updateList left it.
            case 101: {
                Log.e("zj", "11111");
                List<HttpPlanDetailList.PlanDetail> items = (List) getResultData(result, "获取计划详情失败");
                if (items != null && items.size() > 0) {
                    mItems.clear();
                    mItems.addAll(0, items);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
            // The next-page reply appends in arrival order, and an empty reply leaves the list
            // unchanged.
            case 102: {
                List<HttpPlanDetailList.PlanDetail> items = (List) getResultData(result, "获取计划详情失败");
                if (items != null && items.size() > 0) {
                    mItems.addAll(items);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    public interface OnFragmentInteractionListener extends
            HwStatusFragment.OnFragmentStatusListener {
        void onClickTermButton(Fragment fragment, long currentTermId);
    }

    /**
     * This is the tag object for one dialog option: the plan it applies to and the parentEval
     * value (1, 2 or 3) that choosing it sends as status.
     */
    public static class EditPlanStatusArg {
        public HttpPlanDetailList.PlanDetail item;
        public int parentEval;

        public EditPlanStatusArg(HttpPlanDetailList.PlanDetail item,
                                 int parentEval) {
            this.item = item;
            this.parentEval = parentEval;
        }

    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // This runs after each request whatever its tag, ending any pull-to-refresh animation,
        // including after star-count and status requests.
        mListView.onRefreshComplete();
    }

    @Override
    public void setOnEdit(int position) {
        Log.i("1221", "p1");
        Intent intent = new Intent(getActivity(), XdthActivity.class);
        // position must be a valid mItems index; planId is passed as a String built from the long
        // id, together with the plan's xdcontent and imgs.
        intent.putExtra("planId", "" + mItems.get(position).id);
        intent.putExtra("isTeacher", false);
        intent.putExtra("xdcontent", mItems.get(position).xdcontent);
        intent.putStringArrayListExtra("imgs", mItems.get(position).imgs);
        startActivity(intent);
        Log.i("1221", "p2");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "成长计划（家长首页）");
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // The first page reloads with a progress dialog 200 ms after each resume, so returning
        // from XdthActivity shows the updated list; the Handler posts to the thread that created
        // it, here the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateList(null, 1, true);
            }
        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        // This ends the page timings started in onResume for both analytics services, using the
        // same page names.
        StatService.onPageEnd(getActivity(), "成长计划（家长首页）");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
