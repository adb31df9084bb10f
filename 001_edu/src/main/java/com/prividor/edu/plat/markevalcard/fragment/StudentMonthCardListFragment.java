/*
 * Lists the cards one student received over a month as a pull-to-refresh list, loaded ten at a
 * time from the query_student_receive_card_detail2 endpoint. The year-month string, student id and
 * name come from newInstance and are restored from the arguments in onCreate. onCreate also
 * enables the loading dialog, and onCreateView builds the list, sets the month title and starts
 * the first load. Refreshes send the first or last item's sgcId as a cursor through updateList.
 * onSuccess turns each item's timestamp into a day-of-month and weekday label, then prepends or
 * appends the page to mItems.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.work.PushCommon;
import com.prividor.edu.core.common.bean.YearMonth;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.adapter.GroupStudentCardAdapter;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStudentWeekCardList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标题：StudentMonthCardListFragment
 * 描述：标卡，学生月得卡列表；
 */
public class StudentMonthCardListFragment extends HttpResultStatusFragment<StudentMonthCardListFragment.OnFragmentInteractionListener>
    implements PullToRefreshBase.OnRefreshListener2<AbsListView>, AdapterView.OnItemClickListener {

    private String mYearMonth;
    private long mStudentId;
    private String mStudentName;
    /**
     * This is the adapter's backing list. It is changed only in place and redrawn through
     * notifyDataSetChanged.
     */
    private List<HttpStudentWeekCardList.CardItem> mItems = new ArrayList<>();

    private TextView mTitleTextView;
    private PullToRefreshAdapterViewBase<AbsListView> mListView;
    private GroupStudentCardAdapter mAdapter;


    /**
     * Fields are set on the instance and also kept in the arguments Bundle, so an instance
     * recreated by the empty constructor restores them in onCreate.
     */
    public static StudentMonthCardListFragment newInstance(String yearMonth, long studentId, String studentName) {
        StudentMonthCardListFragment fragment = new StudentMonthCardListFragment();
        fragment.mYearMonth = yearMonth;
        fragment.mStudentId = studentId;
        fragment.mStudentName = studentName;
        Bundle args = new Bundle();
        args.putString("yearMonth", yearMonth);
        args.putLong("studentId", studentId);
        args.putString("studentName", studentName);
        fragment.setArguments(args);
        return fragment;
    }

    public StudentMonthCardListFragment() {}


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mYearMonth = args.getString("yearMonth");
            mStudentId = args.getLong("studentId");
            mStudentName = args.getString("studentName");
        }
        // This is the only place the flag becomes true. A later view rebuild without a new
        // onCreate keeps whatever value the refresh handlers last left.
        mShowLoadingDialog = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_markevalcard_student_card_list, container, false);
        initializeComponent(rootView);

        // The null cursor empties mItems and asks for the first page with loadType 1.
        updateList(null, 1);

        return rootView;
    }


    private void initializeComponent(View rootView) {
        mTitleTextView = (TextView)rootView.findViewById(R.id.title_text);

        // 列表控件；
        mListView = (PullToRefreshAdapterViewBase<AbsListView>)rootView.findViewById(android.R.id.list);

        View emptyView = rootView.findViewById(android.R.id.empty);   // 设置空视图；
        mListView.setEmptyView(emptyView);
        mAdapter = new GroupStudentCardAdapter(getActivity(), mItems);
        mListView.setAdapter(mAdapter);

        // 统一设置上拉下拉刷新方式；
        PushCommon.initPushListView(mListView, this);

        // 设置事件监听；
        mListView.setOnItemClickListener(this);

        // When parsing gives null, the title shows a fixed text. Otherwise YearMonth.month is
        // printed as stored, with no +1, so a month of 7 shows as 07月.
        YearMonth yearMonth = DateTimeUtils.parseFromYearMonthString(mYearMonth);
        if (yearMonth == null) {
            mTitleTextView.setText("没有月份");

        } else {
            mTitleTextView.setText(String.format("%d年%02d月", yearMonth.year, yearMonth.month));
        }
        addHeaderImage(rootView, R.id.header_image);
    }


    public String getStudentName() {
        return mStudentName;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        PushCommon.updateLabel(refreshView);
        mShowLoadingDialog = false;
        // The first item's sgcId goes out with loadType 1 and the reply is prepended. An empty
        // list sends null instead, which resets and reloads.
        updateList((mItems.size() > 0 ? mItems.get(0).sgcId : null), 1);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        PushCommon.updateLabel(refreshView);
        mShowLoadingDialog = false;
        // The last item's sgcId goes out with loadType 2 and the reply is appended, so older pages
        // keep extending the bottom.
        updateList((mItems.size() > 0? mItems.get(mItems.size() - 1).sgcId : null), 2);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are dropped while no listener is attached.
        if (mListener != null) {
            // 注意这里要减去Header，否则偏移量错误；
            mListener.onCardItemClick(this, mItems.get(position - 1));
        }
    }


    /**
     * A null sgcId clears the visible list before the request is sent. A non-null one keeps the
     * list and adds lastItemValue as the continuation point.
     */
    private void updateList(Long sgcId, int loadType) {
        if (sgcId == null) {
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
        params.put("termId", String.valueOf(schoolInfo.termId));
        params.put("stuId", String.valueOf(mStudentId));
        // sendDate carries the year-month string unchanged, not a single day.
        params.put("sendDate", String.valueOf(mYearMonth));
        params.put("loadType", String.valueOf(loadType));
        if (sgcId != null) {    // 如果sgcId不为空；
            params.put("lastItemValue", String.valueOf(sgcId));
        }
        // Each request asks for at most 10 items.
        params.put("reqCount", String.valueOf(10));
        int tag;
        if (loadType == 1) {
            tag = 101;

        } else {
            tag = 102;
        }
        // The response class is shared with the day list. The tag chosen above decides in
        // onSuccess whether the page is prepended (101) or appended.
        sendRequest(1, "/mark_card/query_student_receive_card_detail2", params,
            HttpStudentWeekCardList.class, Integer.valueOf(tag), "v1");
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int tag, HttpResult result) {
        List<HttpStudentWeekCardList.CardItem> beans = (List<HttpStudentWeekCardList.CardItem>)getResultData(result,
            "获取发卡记录失败");
        if (beans != null && beans.size() > 0) {
            // 转化格式为“01日/周一”
            for (HttpStudentWeekCardList.CardItem item : beans) {
                // The time of day is dropped, and %02d pads the day, so the 9th shows as 09
                // followed by the week name.
                java.util.Calendar calendar = DateTimeUtils.parseDateTime(item.oprDate);
                item.oprDate = String.format("%02d日/%s", calendar.get(Calendar.DAY_OF_MONTH),
                    DateTimeUtils.getWeekName(calendar.get(Calendar.DAY_OF_WEEK)));
            }
            if (tag == 101) {
                // The page is inserted at index 0 as one block, keeping the server's order inside
                // it.
                mItems.addAll(0, beans);

            } else {
                mItems.addAll(beans);
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // This stops the pull indicator after each request, including failed ones.
        mListView.onRefreshComplete();
    }


    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "标卡，学生月得卡列表");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }


    @Override
    public void onPause() {
        // Here the page end is recorded before super.onPause, and the other tracker's end after
        // it.
        StatService.onPageEnd(getActivity(), "标卡，学生月得卡列表");
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    /**
     * The host must implement this to receive card clicks; it also gets the inherited status
     * callbacks.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        public void onCardItemClick(Fragment fragment, HttpStudentWeekCardList.CardItem cardItem);
    }

}
