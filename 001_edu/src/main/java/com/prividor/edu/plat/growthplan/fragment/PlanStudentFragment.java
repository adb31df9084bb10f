/*
 * Shows a student's growth plans for one term as a list kept in mItems, loaded from the server in
 * pages of 10. A full reload and a load-more request both go through updateList, and the request
 * tag (1 or 2) decides whether onSuccess replaces or appends rows and which list indicator
 * onFinish stops. Three edits change plans: drag reordering, a status change chosen in a
 * single-select dialog, and deletion behind a confirm dialog. Drag reordering and status changes
 * are blocked unless the shown term equals the school's current term. Each edit sends a request
 * whose reply is merged back into mItems by plan id. A separate request fills star_tv with the
 * star count; it repeats after a term switch and after every status change, and the whole list
 * reloads on each resume.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.HttpString;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.dialog.ConfirmDialog;
import com.prividor.edu.core.work.dialog.SingleSelectStatusDialog;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.view.TouchListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.activity.XdthActivity;
import com.prividor.edu.plat.growthplan.adapter.PlanListStudentAdapter;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpChangePlanStatus;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpPlanArrange;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpPlanDetailList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use the {@link PlanStudentFragment#newInstance} factory method to create an instance
 * of this fragment.
 */
public class PlanStudentFragment extends HttpResultStatusFragment<PlanStudentFragment.OnFragmentInteractionListener>
        implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,
        SingleSelectStatusDialog.OnAdapterInteractionListener,
        TouchListView.IXListViewListener, PlanListStudentAdapter.OnEditClick {
    /**
     * Tags for write and star-count requests. The values 1 and 2 are already used as the refresh
     * and load-more tags, so these start at 3 to keep the branches in onSuccess and onFinish
     * apart.
     */
    public static final int TASK_TAG_EDITSTATUS = 3;
    public static final int TASK_TAG_DELETE = 4;
    public static final int TASK_TAG_ARRANGE = 5;
    public static final int TASK_STU_STAR_NUM = 6;

    private RelativeLayout term_button;
    private TextView term_tv, star_tv;
    private TouchListView mListView;
    /**
     * The term currently shown. It starts as the school's current term and is changed only by
     * setTerm; reordering and status edits are allowed only while it equals Configuration's term
     * id.
     */
    private Long mCurrentTermId;

    private PlanListStudentAdapter mAdapter;
    /**
     * Row i of this list appears at list-view position i + 1, because position 0 is the header
     * row.
     */
    private List<HttpPlanDetailList.PlanDetail> mItems = new ArrayList<HttpPlanDetailList.PlanDetail>(); ///计划详情

    /*
     * 列表排序比较
     */
    private Comparator<HttpPlanDetailList.PlanDetail> mItemComparator
            = new Comparator<HttpPlanDetailList.PlanDetail>() {
        @Override
        public int compare(HttpPlanDetailList.PlanDetail item1, HttpPlanDetailList.PlanDetail item2) {
            // Compares instead of subtracting, so orderNo values near the int limits cannot
            // overflow; the sort is ascending by orderNo.
            int order1 = item1.orderNo;
            int order2 = item2.orderNo;
            return order1 < order2 ? -1 : (order1 == order2 ? 0 : 1);
        }
    };

    /*
     * 拖动排序
     */
    private TouchListView.DropListener onDrop = new TouchListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Drag reordering is ignored for past terms, matching the readonly mode that setTerm
            // gives the adapter.
            if (!isOnCurrentTerm()) {
                return;
            }

            if (from == to) {
                return;
            }

            int count = mItems.size();
            // from and to are list-view positions where 0 is the header, so valid rows are
            // 1..count; for example, with 3 plans only 1, 2 and 3 pass.
            if (from < 1 || from > count) {
                return;
            }

            if (to < 1 || to > count) {
                return;
            }

            // Sends the two plans' orderNo values, not their indexes. The list is not moved here;
            // it is re-sorted when the server returns the new numbers under TASK_TAG_ARRANGE.
            int fromNo = mItems.get(from - 1).orderNo;
            int toNo = mItems.get(to - 1).orderNo;

            mShowLoadingDialog = true;
            Map<String, String> params = new HashMap<String, String>();
            UserInfo userInfo = Configuration.getUserInfo();
            SchoolInfo schoolInfo = Configuration.getSchoolInfo();
            params.put("studentId", String.valueOf(userInfo.id));
            params.put("schoolId", String.valueOf(schoolInfo.id));
            params.put("schoolCode", String.valueOf(schoolInfo.code));
            params.put("schoolType", String.valueOf(schoolInfo.type));
            params.put("fromNo", String.valueOf(fromNo));
            params.put("toNo", String.valueOf(toNo));
            params.put("termId", String.valueOf(mCurrentTermId));

            sendRequest(2, "/grth_plan/order", params, HttpPlanArrange.class, TASK_TAG_ARRANGE, "v1");
        }
    };

    /*
     * 移除
     */
    private TouchListView.RemoveListener onRemove = new TouchListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // Only the local list changes here; no request is sent.
            mItems.remove(which);
            mAdapter.notifyDataSetChanged(); //刷新
        }
    };

    public static PlanStudentFragment newInstance() {
        PlanStudentFragment fragment = new PlanStudentFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In the delete confirm dialog, button tag 1 starts deletePlan and tag 2 only closes the
        // dialog. The row is removed only when TASK_TAG_DELETE succeeds.
        mAdapter = new PlanListStudentAdapter(getActivity(), mItems, new PlanListStudentAdapter.OnAdapterInteractionListener() {
            @Override
            public void onClickDelete(final HttpPlanDetailList.PlanDetail item) {
                ConfirmDialog.show(getActivity(), "确定删除？", new ConfirmDialog.OnAdapterInteractionListener() {
                    @Override
                    public void onButtonClick(ConfirmDialog dialog, Button button, int tag) {
                        if (1 == tag) {
                            deletePlan(item);
                            dialog.dismiss();
                        } else if (2 == tag) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        // Sends the adapter's edit action to setOnEdit below.
        mAdapter.setOnEdit(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_growthplan_student, container, false);
        initializeComponent(root);
        // Star count for the school's current term, which initializeComponent has just copied into
        // mCurrentTermId. The plan list itself is loaded from onResume.
        net_stu_star_num(String.valueOf(Configuration.getSchoolInfo().termId));
        return root;
    }

    /**
     * True once at least one plan is loaded.
     */
    public boolean isComment() {
        if (mItems != null && mItems.size() != 0)
            return true;
        else
            return false;
    }

    private void initializeComponent(View view) {
        term_button = (RelativeLayout) view.findViewById(R.id.term_button);
        term_tv = (TextView) view.findViewById(R.id.term_tv);
        star_tv = (TextView) view.findViewById(R.id.star_tv);
        mListView = (TouchListView) view.findViewById(android.R.id.list);

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        // The first term shown is the school's current term, so editing starts out enabled.
        mCurrentTermId = schoolInfo.termId;
        term_tv.setText(schoolInfo.termName);
        term_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host picks the new term; this fragment only reports the term it is showing.
                if (null != mListener) {
                    mListener.onClickTermButton(PlanStudentFragment.this, mCurrentTermId);
                }
            }
        });

        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setDropListener(onDrop);
        mListView.setRemoveListener(onRemove);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);

        addHeaderImage(view, R.id.header_image);
    }

    public Long getCurrentTermId() {
        return mCurrentTermId;
    }

    /**
     * Collects schPlanId from plans whose isSelf is 0, in list order; an empty list gives an empty
     * result.
     */
    public List<Long> getSchoolPlanIds() {
        List<Long> items = new ArrayList<>();
        for (HttpPlanDetailList.PlanDetail item : mItems) {
            if (item.isSelf == 0) {
                items.add(item.schPlanId);
            }
        }
        return items;
    }

    /**
     * Returns mItems itself rather than a copy; getList below returns the same list.
     */
    public List<HttpPlanDetailList.PlanDetail> getPlanList() {
        return mItems;
    }

    /**
     * A null orderNo means a full reload: the list is cleared at once so old rows vanish while the
     * request runs. A non-null orderNo is the paging cursor. refreshOrLoadMore is also the request
     * tag, so tag 1 replaces the rows and tag 2 appends them in onSuccess.
     */
    public void updateList(Integer orderNo, int refreshOrLoadMore, boolean showProgress) {
        if (orderNo == null) {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
        }

        mShowLoadingDialog = showProgress;

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        UserInfo userInfo = Configuration.getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        // User type 4 requests the signed-in user's own plans; any other type requests the plans
        // of the child id held in Configuration.
        if(userInfo.type == 4){
            params.put("userId", String.valueOf(userInfo.id));
        }else {
            params.put("userId", String.valueOf(Configuration.getChildId()));
        }
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));
        if(userInfo.type == 4){
            params.put("studentId", String.valueOf(userInfo.id));
        }else {
            params.put("studentId", String.valueOf(Configuration.getChildId()));
        }
        params.put("termId", String.valueOf(mCurrentTermId));

        if (orderNo != null) {
            params.put("orderNo", String.valueOf(orderNo));
        }
        params.put("orderType", String.valueOf(refreshOrLoadMore));
        // Each request asks for a page of 10 plans.
        params.put("reqCount", String.valueOf(10));

        sendRequest(1, "/grth_plan/look_details", params, HttpPlanDetailList.class, refreshOrLoadMore, "v1");
    }

    /**
     * Always reloads the first page for the signed-in user's own id, whatever the user type, and
     * replaces the rows as tag 1. Unlike updateList it does not clear the list first, so an empty
     * reply leaves the old rows in place.
     */
    public void updateListWithCustomPlan() {
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        UserInfo userInfo = Configuration.getUserInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));
        params.put("studentId", String.valueOf(userInfo.id));
        params.put("termId", String.valueOf(mCurrentTermId));
        params.put("orderType", String.valueOf(1));
        params.put("reqCount", String.valueOf(10));
        sendRequest(1, "/grth_plan/look_details", params, HttpPlanDetailList.class, 1, "v1");
    }

    /**
     * The reply carries the deleted plan id, which onSuccess uses to find and remove the row.
     */
    private void deletePlan(HttpPlanDetailList.PlanDetail item) {
        mShowLoadingDialog = true;
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));
        params.put("planId", String.valueOf(item.id));

        sendRequest(2, "/grth_plan/delete_plan", params, HttpString.class, TASK_TAG_DELETE, "v1");
    }

    /**
     * Linear search by plan id; returns -1 when no plan matches.
     */
    private int getPlanIndexById(long planId) {
        for (int i = 0; i < mItems.size(); i++) {
            if (mItems.get(i).id == planId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Both term ids must be non-null, since unboxing a null Long here throws NullPointerException.
     */
    private boolean isOnCurrentTerm() {
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        return schoolInfo.termId.longValue() == mCurrentTermId.longValue();
    }

    /**
     * The reply string is shown as is in star_tv. studentId comes from getOpUserId, not from the
     * user-type check that updateList uses.
     */
    private void net_stu_star_num(String termId) {
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("studentId", String.valueOf(getOpUserId()));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", termId);
        params.put("gradeId", String.valueOf(schoolInfo.gradeId));
        params.put("classId", String.valueOf(schoolInfo.classId));
        sendRequest(1, "/grth_plan/stu_star_num", params, HttpString.class, TASK_STU_STAR_NUM, "v1");
    }

    /**
     * Switches term: clears the rows, makes the adapter readonly for any term that is not current,
     * reloads the first page with a progress dialog and refetches the star count for the new term.
     */
    public void setTerm(LongIdName term) {
        term_tv.setText(term.name);
        mCurrentTermId = term.id;
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        mAdapter.setReadonly(!isOnCurrentTerm()); /// 更改编辑权限
        updateList(null, 1, true);
        net_stu_star_num(String.valueOf(mCurrentTermId));
    }

    @Override
    public void onRefresh() {
        // Waits 1000 ms before reloading. The pull header stops in onFinish once the tag 1 request
        // ends.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateList(null, 1, false);
            }
        }, 1000);
    }

    @Override
    public void onLoadMore() {
        // With rows loaded, the next page starts after the last row's orderNo; for example, rows
        // numbered 1..10 request the page after 10. With no rows the cursor is 0. Both requests
        // use tag 2, which appends.
        if (mItems.size() > 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The size is checked again because a reload during the delay may have emptied
                    // the list.
                    Integer orderNo = mItems.size() > 0 ? mItems.get(mItems.size() - 1).orderNo : 0;
                    updateList(orderNo, 2, false);
                }
            }, 1000);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Integer orderNo = 0;
                    updateList(orderNo, 2, false);
                }
            }, 1000);

        }


    }

    /**
     * The last clicked list-view position, header row included.
     */
    private int mPosition = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Saved before the term check. The TASK_TAG_EDITSTATUS handler finds the item by plan id
        // instead.
        mPosition = position;
        if (!isOnCurrentTerm()) {
            return;
        }

        // Position 0 is the header row; other positions map to mItems[position - 1].
        if (position < 1 || position > mItems.size()) {
            return;
        }

        final HttpPlanDetailList.PlanDetail item = mItems.get(position - 1);

        List<StatusText> items = new ArrayList<>();

        // The option matching the plan's current selfEval gets status 1 and the others get 2.
        // selfEval 1 is 已完成, 2 is 基本完成 and 3 is 待完成; for example, selfEval 2 marks only 基本完成.
        int ready_status = 2, part_status = 2;
        int finish_status = 2;
        int statusRes = item.getSelfEval();
        switch (statusRes) {
            case 1:
                finish_status = 1;
                break;
            case 2:
                part_status = 1;
                break;
            case 3:
                ready_status = 1;
                break;
            default:
                break;
        }
        // Each option carries the plan and the selfEval value that choosing it would set.
        items.add(new StatusText(ready_status, "待完成", new EditPlanStatusArg(item, 3)));
        items.add(new StatusText(part_status, "基本完成", new EditPlanStatusArg(item, 2)));
        items.add(new StatusText(finish_status, "已完成", new EditPlanStatusArg(item, 1)));
        SingleSelectStatusDialog.show(getActivity(), "计划进度", items, true, this);
    }

    @Override
    public void onClickItem(SingleSelectStatusDialog dialog, StatusText item) {
        // Choosing the option already marked (status 1) sends nothing and only closes the dialog.
        if (item.status != 1) {
            EditPlanStatusArg arg = (EditPlanStatusArg) item.tag;
            mShowLoadingDialog = true;
            Map<String, String> params = new HashMap<String, String>();
            UserInfo userInfo = Configuration.getUserInfo();
            SchoolInfo schoolInfo = Configuration.getSchoolInfo();
            params.put("userType", String.valueOf(userInfo.type));
            params.put("schoolCode", String.valueOf(schoolInfo.code));
            params.put("schoolType", String.valueOf(schoolInfo.type));
            params.put("planId", String.valueOf(arg.item.id));
            params.put("status", String.valueOf(arg.selfEval));
            sendRequest(2, "/grth_plan/change_review_status", params, HttpChangePlanStatus.class, TASK_TAG_EDITSTATUS, "v1");

        }
        dialog.dismiss();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so Android does not also deliver an item click
        // for it.
        if (!isOnCurrentTerm()) {
            return true;
        }

        // 列表有头部视图，位置需减1；头部和尾部不处理
        if (position < 1 || position > mItems.size()) {
            return true;
        }

        final HttpPlanDetailList.PlanDetail item = mItems.get(position - 1);
        // Only plans with isDelete 1 can show the delete button, and a second long press hides it
        // again.
        if (item.isDelete == 1) {
            item.showDelete = !item.showDelete;
            mAdapter.notifyDataSetChanged();
        }
        return true;
    }

    @Override
    public void onSuccess(int tag, HttpResult result) {
        // Tags 1 and 2 are list pages. An empty or failed page returns without touching mItems; if
        // updateList(null, ...) already cleared the list, it stays empty.
        if (1 == tag || 2 == tag) {
            Log.i("zj", "11111");
            List<HttpPlanDetailList.PlanDetail> items = (List<HttpPlanDetailList.PlanDetail>) getResultData(result, "获取计划详情失败");

            if (items == null || items.size() <= 0) {
                return;
            }
            Log.i("zj", "11111...." + items.size());
            // Tag 1 replaces every row; tag 2 appends the page after the last row.
            if (1 == tag) {
                mItems.clear();
                mItems.addAll(0, items);
            } else {
                mItems.addAll(items);
            }
            mAdapter.notifyDataSetChanged();
        } else if (TASK_TAG_DELETE == tag) ////删除带计划list内容
        {
            String planIdStr = (String) getResultData(result, "删除计划失败");
            if (planIdStr == null) {
                showToastMessage("当前记录不能删除");
                return;
            }

            // Only a negative id is rejected. An id not found in mItems removes nothing and shows
            // no message.
            long planId = StringUtils.stringToLong(planIdStr, 0);
            if (planId < 0) {
                showToastMessage("参数错误");
                return;
            }

            int pos = getPlanIndexById(planId);
            if (pos >= 0) {
                mItems.remove(pos);
                mAdapter.notifyDataSetChanged();
                showToastMessage("删除成功");
            }
        } else if (TASK_TAG_ARRANGE == tag) ///排序list内容
        {
            List<HttpPlanArrange.PlanArrange> items = (List<HttpPlanArrange.PlanArrange>) getResultData(result, "排序失败");
            if (items == null || items.size() <= 0) {
                return;
            }

            /// 修改顺序号
            for (HttpPlanArrange.PlanArrange item : items) {
                // Copies each returned orderNo onto the plan with the same id and skips ids that
                // are not in mItems; the list is then re-sorted with mItemComparator.
                long planId = item.id;
                for (HttpPlanDetailList.PlanDetail plan : mItems) {
                    if (plan.id == planId) {
                        plan.orderNo = item.orderNo;
                        break;
                    }
                }
            }

            /// 进行排序
            Collections.sort(mItems, mItemComparator);
            mAdapter.notifyDataSetChanged();

        } else if (TASK_TAG_EDITSTATUS == tag) {
            // The star count is requested before the result is checked, so it is refetched even
            // when the status change failed.
            net_stu_star_num(String.valueOf(mCurrentTermId));///计划状态改变后重新获取学生星数
            HttpChangePlanStatus.ChangePlanStatus planStatus = (HttpChangePlanStatus.ChangePlanStatus) getResultData(result, "更改计划进度失败");

            if (planStatus != null) {
                int pos = getPlanIndexById(planStatus.id);
                if (pos >= 0) {
                    HttpPlanDetailList.PlanDetail item = mItems.get(pos);
                    // Status, time and isDelete all come from the server, so whether the delete
                    // button is allowed follows the new status.
                    item.selfEval = planStatus.status;
                    item.selfTime = planStatus.opTime;
                    item.isDelete = planStatus.isDelete;
                    mAdapter.notifyDataSetChanged();
                    // When the plan becomes 已完成 (1), the edit screen opens for the plan at the
                    // found index.
                    if (item.selfEval == 1)
                        setOnEdit(pos);
                } else {
                    showToastMessage("修改状态失败");
                }
            }
        } else if (TASK_STU_STAR_NUM == tag) {
            String star_num = (String) getResultData(result, "获取星星数失败");
            if (star_num != null) {
                star_tv.setText(star_num);
            }
        }
    }

    @Override
    public void onFinish(Object tag) {
        // Runs after every request. The loading dialog closes for every tag, but only tags 1 and 2
        // stop the pull-refresh or load-more indicator.
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();

        // Unboxes the tag as an Integer; every tag passed to sendRequest in this fragment is an
        // int.
        if (1 == (Integer) tag) {
            mListView.stopRefresh();
            mListView.setRefreshTime(DateTimeUtils.getSystemDateTime());
        } else if (2 == (Integer) tag) {
            mListView.stopLoadMore();
            mListView.setRefreshTime(DateTimeUtils.getSystemDateTime());
        }
    }

    @Override
    public void setOnEdit(int position) {
        Intent intent = new Intent(getActivity(), XdthActivity.class);
        // planId is sent as a String, and isTeacher false opens the student view.
        intent.putExtra("planId", "" + mItems.get(position).id);
        intent.putExtra("isTeacher", false);
        intent.putExtra("xdcontent", mItems.get(position).xdcontent);
        intent.putStringArrayListExtra("imgs", mItems.get(position).imgs);
        startActivity(intent);
    }

    public List<HttpPlanDetailList.PlanDetail> getList() {
        return mItems;
    }

    /**
     * Host callback for the term button; termId is the term currently shown.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onClickTermButton(Fragment fragment, long termId);
    }

    /**
     * Tag of each status dialog option: the plan and the selfEval value to request for it.
     */
    public static class EditPlanStatusArg {
        public EditPlanStatusArg(HttpPlanDetailList.PlanDetail item, int selfEval) {
            this.item = item;
            this.selfEval = selfEval;
        }

        public HttpPlanDetailList.PlanDetail item;
        public int selfEval;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start pairs with the page end in onPause under the same page name.
        StatService.onPageStart(getActivity(), "成长计划（学生首页）");  ///百度日志
        MobclickAgent.onPageStart(PlanStudentFragment.this.getClass().getSimpleName());    ///友盟日志
        // Reloads the first page 200 ms after every resume with a progress dialog, including when
        // returning from XdthActivity.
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
        StatService.onPageEnd(getActivity(), "成长计划（学生首页）"); ///百度日志

        MobclickAgent.onPageEnd(PlanStudentFragment.this.getClass().getSimpleName());  ///友盟日志
    }
}
