/*
 * Lists one student's class-optimizing records in a pull-to-refresh list, with a header showing
 * star totals. The argument optmType picks the mode: all records for one week, or only plus-star
 * or only minus-star records. Requests carry task tags that onSuccess dispatches on.
 * TASK_TAG_FIRST loads the weeks and first page in all mode, and TASK_TAG_UPDATE_WEEK reloads the
 * weeks after a term change and then the list. Forward and backward tags serve pull-down and
 * pull-up. initData starts loading and needs the views built first, and onFinish ends the refresh
 * animation after every request.
 */
package com.prividor.edu.plat.classoptimizing.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.TermWeek;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.adapter.OptmStudentListAdapter;
import com.prividor.edu.plat.classoptimizing.model.entity.OptmDetailParams;
import com.prividor.edu.plat.classoptimizing.model.entity.http.HttpOptmStudentList;
import com.prividor.edu.plat.classoptimizing.model.inter.OnFragmentInteractionListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生课堂优化列表
 */
public class OptmStudentListFragment extends HttpResultStatusFragment<OnFragmentInteractionListener>
        implements PullToRefreshBase.OnRefreshListener2 {

    /**
     * Stays 0 if no arguments were given, and is then sent as "0".
     */
    private Long termId = 0L;
    private String termName;
    private int optmType;
    private OptmStudentListAdapter mAdapter;
    private List<HttpOptmStudentList.OptmStudentList.OptmStudent> mItems = new ArrayList<>();
    private Button termView, weekView;
    private PullToRefreshListView mListView;
    private TextView dateView, optmTypeView, plusNumView, minusNumView;
    private LinearLayout typeTopView;
    /**
     * weekNo is 0 until a weeks response or setWeek sets it; plusNum and minusNum hold the totals
     * last shown in the header.
     */
    private int weekNo, plusNum, minusNum;
    /**
     * In all mode, lets initData load only once; it is cleared before the request is sent, so a
     * failed first load is not retried by initData.
     */
    private boolean isFirstIn = true;
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;
    /**
     * The last weeks response; the week button offers its weeks, and does nothing while this is
     * null.
     */
    private HttpOptmStudentList.OptmStudentList httpWeekItems;

    private LayoutInflater mInflater;

    /**
     * The forward and backward values also serve as the orderType sent by the int overload of
     * updateData.
     */
    public static final int TASK_TAG_LIST_FORWARD = 1;
    public static final int TASK_TAG_LIST_BACKWARD = 2;
    public static final int TASK_TAG_FIRST = 3;
    public static final int TASK_TAG_UPDATE_WEEK = 4;

    /**
     * @param optmType 课堂优化类型（全部、加星、减星）
     */
    public static OptmStudentListFragment newInstance(Long termId, String termName, int optmType) {
        OptmStudentListFragment fragment = new OptmStudentListFragment();
        Bundle args = new Bundle();
        args.putLong("termId", termId);
        args.putString("termName", termName);
        args.putInt("optmType", optmType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            termId = getArguments().getLong("termId");
            termName = getArguments().getString("termName");
            optmType = getArguments().getInt("optmType");
        }

        schoolInfo = Configuration.getSchoolInfo();
        userInfo = Configuration.getUserInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_classoptimizing_student_list, container, false);
        initializeComponent(view);
        initEvent();
        return view;
    }

    /**
     * 初始化第一次数据
     */
    public void initData() {
        // Plus and minus modes skip the week lookup and load the first page as forward, which
        // replaces the rows.
        if (OptmDetailParams.OPTM_TYPE_ALL != optmType) {
            updateData(null, true, true);
        } else {
            if (!isFirstIn) {
                return;
            }

            mItems.clear();
            mAdapter.notifyDataSetChanged();

            Map<String, String> params = new HashMap<>();
            params.put("schoolCode", String.valueOf(schoolInfo.code));
            params.put("studentId", String.valueOf(getOpUserId()));
            params.put("termId", String.valueOf(termId));
            params.put("reqCount", String.valueOf(10));
            // Cleared before sending, so calls made while this request is in flight also return
            // early.
            isFirstIn = false;
            sendRequest(1, "/class_optm/student_weeks_optms", params,
                    HttpOptmStudentList.class, TASK_TAG_FIRST, "v1");
        }
    }

    /**
     * 请求数据
     *
     * @param orderId
     * @param showProgress 是否显示progress
     * @param forward      是否向前递推
     */
    public void updateData(Long orderId, boolean showProgress, boolean forward) {
        // Records whether this request shows a loading dialog; pull refreshes pass false because
        // the list shows its own indicator.
        mShowLoadingDialog = showProgress;
        Map<String, String> params = new HashMap<>();
        // This overload always sends orderType "0"; forward only decides the tag, and so whether
        // onSuccess replaces or appends.
        params.put("orderType", "0");
        params.put("reqCount", String.valueOf(10));
        params.put("optmType", String.valueOf(optmType));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("studentId", String.valueOf(getOpUserId()));
        params.put("termId", String.valueOf(termId));
        // Only all mode filters by week.
        if (OptmDetailParams.OPTM_TYPE_ALL == optmType) {
            params.put("weekNo", String.valueOf(weekNo));
        }

        // With no orderId the server is asked for the first page.
        if (orderId != null) {
            params.put("orderId", String.valueOf(orderId));
        }
        int taskTag = forward ? TASK_TAG_LIST_FORWARD : TASK_TAG_LIST_BACKWARD;
        sendRequest(1, "/class_optm/student_optms", params,
                HttpOptmStudentList.class, taskTag, "v1");
    }

    @Override
    public void onSuccess(int tag, HttpResult result) {
        if (TASK_TAG_LIST_FORWARD == tag
                || TASK_TAG_LIST_BACKWARD == tag) {
            HttpOptmStudentList.OptmStudentList items = (HttpOptmStudentList.OptmStudentList) getResultData(result, "获取失败");

            // A missing response or list leaves the totals and rows as they were.
            if (items == null
                    || items.optmList == null) {
                return;
            }

            // Missing totals show as 0.
            plusNum = items.plusStarNum == null ? 0 : items.plusStarNum;
            minusNum = items.minusStarNum == null ? 0 : items.minusStarNum;
            // 设置每一周的加星总数以及减星总数
            setStarNumText();

            // Forward clears and replaces the rows with the page in received order, while backward
            // appends the page after the adapter sorts it. For example, pull-up with rows 50..41
            // appends the next sorted page after 41.
            if (TASK_TAG_LIST_FORWARD == tag) {
                mItems.clear();
                mItems.addAll(0, items.optmList);
            } else {
                mItems.addAll(mAdapter.sortData(items.optmList));
            }
            mAdapter.notifyDataSetChanged();
        } else if (TASK_TAG_FIRST == tag) {
            httpWeekItems = (HttpOptmStudentList.OptmStudentList) getResultData(result, "获取周次失败");
            if (httpWeekItems == null) {
                return;
            }

            // The first week in the response becomes the current week; with no weeks, weekNo keeps
            // its value.
            if (httpWeekItems.weeks != null && httpWeekItems.weeks.size() > 0) {
                TermWeek termWeek = httpWeekItems.weeks.get(0);
                setWeeks(termWeek);
            }

            plusNum = httpWeekItems.plusStarNum == null ? 0 : httpWeekItems.plusStarNum;
            minusNum = httpWeekItems.minusStarNum == null ? 0 : httpWeekItems.minusStarNum;
            // 设置每一周的加星总数以及减星总数
            setStarNumText();

            mItems.clear();
            mItems.addAll(mAdapter.sortData(httpWeekItems.optmList));
            mAdapter.notifyDataSetChanged();
        } else if (TASK_TAG_UPDATE_WEEK == tag) {
            // With no weeks the rows stay empty, as setTerm already cleared them.
            httpWeekItems = (HttpOptmStudentList.OptmStudentList) getResultData(result, "获取周次失败");
            if (httpWeekItems == null
                    || httpWeekItems.weeks == null
                    || httpWeekItems.weeks.size() <= 0) {
                return;
            }

            // 设置周次
            TermWeek termWeek = httpWeekItems.weeks.get(0);
            setWeeks(termWeek);
            // 加载数据
            updateData(null, true, false);
        }
    }

    /**
     * Changes only the week number and label; setWeek also clears the rows and reloads.
     */
    public void setWeeks(TermWeek week) {
        weekNo = week.weekNo;
        weekView.setText(week.getFullName());
    }

    /**
     * Called with the week chosen from the list offered by the week button; the reload is forward,
     * so it replaces the rows.
     */
    public void setWeek(TermWeek week) {
        weekNo = week.weekNo;
        weekView.setText(week.getFullName());

        mItems.clear();
        mAdapter.notifyDataSetChanged();

        // 更新周次明细
        updateData(null, true, true);
    }

    /**
     * 设置学期
     *
     * @param term
     */
    public void setTerm(LongIdName term) {
        // The list is reloaded in two steps: updateWeek fetches the new term's weeks, and that
        // response starts the list request.
        termView.setText(term.name);
        termId = term.id;

        mItems.clear();
        mAdapter.notifyDataSetChanged();

        updateWeek();
    }

    /**
     * 更新周次
     */
    public void updateWeek() {
        Map<String, String> params = new HashMap<>();
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("studentId", String.valueOf(getOpUserId()));
        params.put("termId", String.valueOf(termId));
        params.put("reqCount", String.valueOf(10));
        sendRequest(1, "/class_optm/student_weeks_optms", params,
                HttpOptmStudentList.class, TASK_TAG_UPDATE_WEEK, "v1");
    }

    /**
     * 设置加减星数目
     */
    private void setStarNumText() {
        // Each mode writes only the views it bound. In plus mode only plusNumView exists and in
        // minus mode only minusNumView, so the other view would be null.
        if (OptmDetailParams.OPTM_TYPE_ALL == optmType) {
            plusNumView.setText("“" + plusNum + "”");
            minusNumView.setText("“" + minusNum + "”");
        } else if (OptmDetailParams.OPTM_TYPE_PLUS == optmType) {
            plusNumView.setText("“" + plusNum + "”");
        } else if (OptmDetailParams.OPTM_TYPE_MINUS == optmType) {
            minusNumView.setText("“" + minusNum + "”");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The first row's id is the cursor for newer records; with no rows it stays null and the
        // first page is requested.
        Long orderNo = null;
        if (mItems.size() > 0) {
            orderNo = mItems.get(0).id;
        }
        // The int constant selects the int overload, where it is both the orderType and the task
        // tag.
        updateData(orderNo, false, TASK_TAG_LIST_FORWARD);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        Long orderNo = null;
        int count = mItems.size();
        if (count > 0) {
            // The last row's id is the cursor for older records.
            orderNo = mItems.get(count - 1).id;
        }
        updateData(orderNo, false, TASK_TAG_LIST_BACKWARD);
    }

    /**
     * 下拉/上拉刷新时请求数据
     *
     * @param showProgress 是否显示progress
     * @param orderType    排序方式，同时作为请求标记
     */
    public void updateData(Long orderId, boolean showProgress, int orderType) {
        mShowLoadingDialog = showProgress;
        Map<String, String> params = new HashMap<>();
        params.put("reqCount", String.valueOf(10));
        params.put("optmType", String.valueOf(optmType));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("studentId", String.valueOf(getOpUserId()));
        params.put("termId", String.valueOf(termId));
        if (OptmDetailParams.OPTM_TYPE_ALL == optmType) {
            params.put("weekNo", String.valueOf(weekNo));
        }

        if (orderId != null) {
            params.put("orderId", String.valueOf(orderId));
        }
        // Only the two tag values add an orderType; any other value sends none.
        if (orderType == TASK_TAG_LIST_FORWARD) {
            params.put("orderType", String.valueOf(orderType));
        } else if (orderType == TASK_TAG_LIST_BACKWARD) {
            params.put("orderType", String.valueOf(orderType));
        }
        // The orderType goes back as the task tag, so onSuccess treats the response as forward or
        // backward.
        sendRequest(1, "/class_optm/student_optms", params,
                HttpOptmStudentList.class, orderType, "v1");
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // Runs after every request, not only pulls, so the refresh indicator never stays stuck.
        mListView.onRefreshComplete();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void initializeComponent(View view) {
        addHeaderImage(view, R.id.headerImgView);

        weekView = (Button) view.findViewById(R.id.weekView);

        termView = (Button) view.findViewById(R.id.termView);
        mListView = (PullToRefreshListView) view.findViewById(R.id.listView);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(this);
        // The detail header serves plus and minus modes; all mode replaces it with its own layout.
        View viewTop = mInflater.inflate(R.layout.fragment_classoptimizing_student_list_top_detail, null, false);

        if (OptmDetailParams.OPTM_TYPE_ALL == optmType) {
            viewTop = mInflater.inflate(R.layout.fragment_classoptimizing_student_list_top_all, null, false);
            plusNumView = (TextView) viewTop.findViewById(R.id.plusNumView);
            minusNumView = (TextView) viewTop.findViewById(R.id.minusNumView);
        } else if (OptmDetailParams.OPTM_TYPE_PLUS == optmType) {
            weekView.setVisibility(View.GONE);
            optmTypeView = (TextView) viewTop.findViewById(R.id.optmTypeView);
            typeTopView = (LinearLayout) viewTop.findViewById(R.id.typeTopView);
            optmTypeView.setBackground(getActivity().getResources().getDrawable(R.drawable.trans_60_bg));
            typeTopView.setBackground(getActivity().getResources().getDrawable(R.mipmap.classoptimizing_stud_top_plus));
            optmTypeView.setText("总加星数");
            // The same starNumView holds the plus total in plus mode and the minus total in minus
            // mode.
            plusNumView = (TextView) viewTop.findViewById(R.id.starNumView);
            weekView.setVisibility(View.GONE);
        } else if (OptmDetailParams.OPTM_TYPE_MINUS == optmType) {
            optmTypeView = (TextView) viewTop.findViewById(R.id.optmTypeView);
            typeTopView = (LinearLayout) viewTop.findViewById(R.id.typeTopView);
            optmTypeView.setBackground(getActivity().getResources().getDrawable(R.drawable.text_gray_bg));
            typeTopView.setBackground(getActivity().getResources().getDrawable(R.mipmap.classoptimizing_stud_top_minus));
            optmTypeView.setText("总减星数");
            minusNumView = (TextView) viewTop.findViewById(R.id.starNumView);
            weekView.setVisibility(View.GONE);
        }

        ListView listview = mListView.getRefreshableView();
        // The header and the pull-to-refresh views shift list positions ahead of the data rows.
        listview.addHeaderView(viewTop);
        mAdapter = new OptmStudentListAdapter(getActivity(), mItems);
        mListView.setAdapter(mAdapter);

        // The label comes from the termName argument until setTerm replaces it.
        termView.setText(termName);
    }

    /**
     * 处理点击事件
     */
    public void initEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter from parent accounts for headers, and header positions yield null,
                // which the check below skips.
                HttpOptmStudentList.OptmStudentList.OptmStudent item =
                        (HttpOptmStudentList.OptmStudentList.OptmStudent) parent.getAdapter().getItem(position);
                if (mListener != null && item != null) {
                    mListener.onClickOptmDetails(OptmStudentListFragment.this, item.id);
                }
            }
        });

        termView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickTermButton(OptmStudentListFragment.this, termId);
                }
            }
        });

        weekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before any weeks response arrives are ignored.
                if (mListener == null
                        || httpWeekItems == null) {
                    return;
                }

                List<TermWeek> weeks = httpWeekItems.weeks;
                if (weeks != null && weeks.size() > 0) {
                    mListener.onClickWeek(OptmStudentListFragment.this, weekNo, weeks);
                } else {
                    ToastUtils.showBottomToastMessage(getActivity(), "周次获取失败");
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the statistics pair start with end.
        StatService.onPageStart(getActivity(), "课堂优化 学生 查看 列表 全部");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "课堂优化 学生 查看 列表 全部");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
