/*
 * Shows a teacher's past classroom-optimization records in a pull-to-refresh list, filtered by one
 * week and a set of classes. onCreateView builds the views and then sends a first request. Its
 * reply sets the week button, the class button, the class filter and the first page of records.
 * Later pages come from updateList, which posts the week number, the class ids and an anchor
 * record id. onSuccess groups each raw page with the adapter's sortData, then replaces mItems for
 * a forward reply or appends to it for a backward one. resetWeek, setClass and setDeleteOptm all
 * clear the list and reload it from the top with the current filters.
 */
package com.prividor.edu.plat.classoptimizing.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.TermWeek;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.adapter.OptmTeacherListAdapter;
import com.prividor.edu.plat.classoptimizing.model.entity.OptmTeacherList;
import com.prividor.edu.plat.classoptimizing.model.entity.http.HttpOptmTeacherList;
import com.prividor.edu.plat.classoptimizing.model.entity.http.HttpOptmTeacherWeekList;
import com.prividor.edu.plat.classoptimizing.model.inter.OnFragmentInteractionListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptmTeacherHistoryFragment extends HttpResultStatusFragment<OnFragmentInteractionListener>
        implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Tags passed to sendRequest and matched again in onSuccess: FORWARD replies replace the list,
     * BACKWARD replies are appended, and FIRST marks the initial combined week, class and record
     * reply.
     */
    public static final int TASK_TAG_LIST_FORWARD = 1;
    public static final int TASK_TAG_LIST_BACKWARD = 2;
    public static final int TASK_TAG_FIRST = 3;

    private PullToRefreshListView listView;
    private OptmTeacherListAdapter mAdapter;
    /**
     * The adapter is built over this list, so the code only changes it in place with clear and
     * addAll and then calls notifyDataSetChanged.
     */
    private List<OptmTeacherList> mItems = new ArrayList<OptmTeacherList>();

    private Button weekView;
    private Button classView;
    private SchoolInfo schoolInfo;
    private UserInfo userInfo;

    /**
     * Comma-separated ids sent as classId. It is null until the first reply or setClass sets it,
     * and updateList sends an empty string in that case.
     */
    private String classIds;
    /**
     * Stays 0 until the first reply's first week or a week selection sets it; it is sent as weekNo
     * on every list request.
     */
    private int weekNo;
    /**
     * Raw records of the most recent non-empty page, in server order; onPullUpToRefresh reads its
     * last id.
     */
    private List<HttpOptmTeacherList.OptmTeacherList> httpItems;
    /**
     * Kept from the first reply so the week button can offer its week list.
     */
    private HttpOptmTeacherWeekList.OptmTeacherWeekList httpWeekItems;

    private List<GradeClasses> grades;

    public static OptmTeacherHistoryFragment newInstance() {
        OptmTeacherHistoryFragment fragment = new OptmTeacherHistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public OptmTeacherHistoryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first request shows the loading dialog; updateList resets this flag on each call.
        mShowLoadingDialog =true;
        // Read once at creation; every request built here reuses these two objects.
        schoolInfo = Configuration.getSchoolInfo();
        userInfo = Configuration.getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_classoptimizing_teacher_list_his,
                container, false);
        initializeComponent(view);
        initEvent();
        // Must run after initializeComponent, because the reply handler writes to weekView,
        // classView and mAdapter.
        initDate();
        return view;
    }

    /**
     * Initial request with no week, class or anchor filters, asking for 10 records. Its reply is
     * handled under TASK_TAG_FIRST.
     */
    public void initDate(){
        Map<String,String> params=new HashMap<String, String>();
        params.put("teacherId",String.valueOf(userInfo.id));
        params.put("schoolCode",String.valueOf(schoolInfo.code));
        params.put("termId",String.valueOf(schoolInfo.termId));
        params.put("schoolId",String.valueOf(schoolInfo.id));
        params.put("reqCount",String.valueOf(10));
        sendRequest(1, "/class_optm/teacher_history_classes_optms", params, HttpOptmTeacherWeekList.class, TASK_TAG_FIRST,
                "v1");
    }

    /**
     * Reloads from the newest records with the dialog shown, keeping the current week and class
     * filter.
     */
    public void setDeleteOptm(){
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        updateList(null,true,true);
    }

    /**
     * Builds one page request. For example, a pull-up whose anchor id is 57 sends orderId "57",
     * orderType "2" and reqCount "10", and the reply comes back under tag 2.
     */
    public void updateList(Long orderNo, boolean forward, boolean showProgress) {
        mShowLoadingDialog =showProgress;
        Map<String,String> params=new HashMap<String, String>();
        params.put("teacherId",String.valueOf(userInfo.id));
        params.put("schoolCode",String.valueOf(schoolInfo.code));
        params.put("termId",String.valueOf(schoolInfo.termId));
        params.put("classId",classIds != null ? classIds : "");
        // With no anchor, orderId defaults to "0"; a non-null orderNo overwrites it just below.
        params.put("orderId",String.valueOf(0));
        params.put("weekNo",String.valueOf(weekNo));
        if (orderNo != null) {
            params.put("orderId",String.valueOf(orderNo));
        }
        int opType = forward ? 1 : 2;
        params.put("orderType",String.valueOf(opType));
        params.put("reqCount",String.valueOf(10));
        int taskTag = forward ? TASK_TAG_LIST_FORWARD : TASK_TAG_LIST_BACKWARD;
        sendRequest(1, "/class_optm/teacher_history_optms", params, HttpOptmTeacherList.class, taskTag,
                "v1");
    }

    @Override
    public void onSuccess(int tag, HttpResult result) {
        if (TASK_TAG_FIRST==tag){
            // A null result ends handling and leaves the views and list unchanged.
            httpWeekItems = (HttpOptmTeacherWeekList.OptmTeacherWeekList) getResultData(result, "获取数据失败");
            if (httpWeekItems == null) {
                return ;
            }
            if (httpWeekItems.weeks!=null && httpWeekItems.weeks.size() > 0) {
                // Takes the first listed week as the current one. It calls setWeek rather than
                // resetWeek, so no second request is sent.
                TermWeek week = httpWeekItems.weeks.get(0);
                setWeek(week);

            }
            grades = httpWeekItems.getGrades();
            if (grades != null && grades.size() > 0) {
                // The label shows only the first grade's first class, while the filter itself
                // comes from the reply's getClassId below.
                GradeClasses gc = grades.get(0);
                LongIdName lin = gc.classes.get(0);
                classView.setText(gc.name+lin.name);
            }
            classIds = httpWeekItems.getClassId() != null ? String.valueOf(httpWeekItems.getClassId()) : "";
            // The first page, in server order, anchors the first pull-up.
            httpItems = httpWeekItems.items;
            if (httpWeekItems.items!=null&&httpWeekItems.items.size()>0) {
                List<OptmTeacherList> t=mAdapter.sortData(httpWeekItems.items);
                mItems.clear();
                mItems.addAll(0,t);
                mAdapter.notifyDataSetChanged();
            }
        }else if (TASK_TAG_LIST_FORWARD == tag || TASK_TAG_LIST_BACKWARD == tag) {
            List<HttpOptmTeacherList.OptmTeacherList> page = (List) getResultData(result, "获取失败");
            // A failed or empty page returns before httpItems changes, so the next pull-up still
            // anchors on the previous page's last record.
            if (page == null || page.size() <= 0) {
                return;
            }
            httpItems = page;
            // sortData groups only this page, so appended groups are not merged with groups from
            // earlier pages here.
            List<OptmTeacherList> t=mAdapter.sortData(httpItems);
            if (TASK_TAG_LIST_FORWARD == tag) {
                mItems.clear();
                mItems.addAll(0,t);
            } else {
                mItems.addAll(t);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Joins every class of every grade with a leading comma, then strips it. For example, grade
     * "G1" with classes (4,"A") and (7,"B") gives classIds "4,7" and the label "G1A,G1B". An empty
     * selection gives "" for both.
     */
    public void setClass(List<GradeClasses> gradeClasses) {
        StringBuilder classIdsBuilder = new StringBuilder();
        StringBuilder classesNameBuilder = new StringBuilder();
        for (GradeClasses gc : gradeClasses) {
            for (LongIdName lin : gc.classes) {
                classIdsBuilder.append(",").append(lin.id);
                classesNameBuilder.append(",").append(gc.name).append(lin.name);
            }
        }

        classIds = classIdsBuilder.toString().length() > 0 ? classIdsBuilder.toString().substring(1) :
                "";
        String classesName = classesNameBuilder.toString().length() > 0 ? classesNameBuilder.toString()
                .substring(1) : "";
        classView.setText(classesName);

        mItems.clear();
        mAdapter.notifyDataSetChanged();

        updateList(null, true, true);
    }

    /**
     * Unlike setWeek, this also clears the list and reloads the chosen week from the top.
     */
    public void resetWeek(TermWeek week){
        weekNo = week.weekNo;
        weekView.setText(week.getFullName());
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        updateList(null, true, true);
    }

    /**
     * Updates only the state and the label. It is used for the first reply's default week, where
     * the records have already arrived.
     */
    public void setWeek(TermWeek week){
        weekNo = week.weekNo;
        weekView.setText(week.getFullName());
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Anchors on the first record of the first grouped entry. With an empty list orderNo stays
        // null, so orderId is sent as "0". No dialog is shown for pulls.
        Long orderNo = null;
        if (mItems.size() > 0 && mItems.get(0).optmList.size() > 0) {
            orderNo = mItems.get(0).optmList.get(0).id;
        }
        updateList(orderNo, true, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up anchors on the id of the last record, in server order, of the most recent page
        // (the first reply's records or a later list page).
        Long orderNo = null;
        if (httpItems != null && httpItems.size() > 0) {
            orderNo = httpItems.get(httpItems.size() - 1).id;
        }
        updateList(orderNo, false, false);
    }

    public void initEvent() {
        weekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the first reply has arrived. After that it passes the current
                // weekNo and the week list to the host, or shows a toast when the reply had no
                // weeks.
                if (mListener != null && httpWeekItems != null) {
                    List<TermWeek> weeks = httpWeekItems.weeks;
                    if (weeks != null && weeks.size() > 0) {
                        mListener.onClickWeek(OptmTeacherHistoryFragment.this, weekNo, weeks);
                    }else {
                        ToastUtils.showBottomToastMessage(getActivity(), "周次获取失败");
                    }

                }

            }
        });

        classView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null ) {
                    // Opens the host's class picker with the first reply's grades, or shows a
                    // toast when there are none.
                    if (grades != null && grades.size() > 0) {
                        mListener.onClickSelectClasses(OptmTeacherHistoryFragment.this, grades);
                    }else {
                        ToastUtils.showBottomToastMessage(getActivity(), "无班级");
                    }
                }
            }
        });
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // Ends the pull-to-refresh indicator once a request finishes, so a failed or empty reply
        // does not leave it spinning.
        listView.onRefreshComplete();
    }

    private void initializeComponent(View parent) {
        addHeaderImage(parent, R.id.headerImgView);
        weekView = (Button) parent.findViewById(R.id.weekView);
        classView = (Button) parent.findViewById(R.id.classView);
        listView = (PullToRefreshListView) parent.findViewById(R.id.listView);
        // BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
        // onPullUpToRefresh through the listener set next.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        mAdapter = new OptmTeacherListAdapter(getActivity(), mItems, new OptmTeacherListAdapter
                .OnAdapterInteractionListener() {

            @Override
            public void onClickOptmDetails(Long optmId) {
                if (mListener != null) {
                    mListener.onClickOptmDetails(OptmTeacherHistoryFragment.this, optmId);
                }
            }
        });
        listView.setAdapter(mAdapter);

        // A default label from the configuration, shown until the first reply overwrites it.
        classView.setText(schoolInfo.getClassFullName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause for both analytics services.
        StatService.onPageStart(getActivity(), "课堂优化教师查看 历史");
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面

    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "课堂优化教师查看 历史");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

}
