/*
 * Lists the cards one student received on a single date as a pull-to-refresh list, loaded ten at a
 * time from the student_today_receive_card endpoint. The date, student id and name come from
 * newInstance and are restored from the arguments in onCreate. onCreateView builds the list and
 * title, then starts the first load. The initial load and both refresh gestures go through
 * updateList, which sends the first or last item's sgcId as a cursor. onSuccess rewrites each
 * item's time and merges the page into mItems, and item clicks are forwarded to mListener.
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
 * 标题：StudentDayCardListFragment
 * 描述：标卡，学生日得卡列表；
 */
public class StudentDayCardListFragment extends HttpResultStatusFragment<StudentDayCardListFragment.OnFragmentInteractionListener>
    implements PullToRefreshBase.OnRefreshListener2<AbsListView>, AdapterView.OnItemClickListener {
    private String mQueryDate;
    private long mStudentId;
    private String mStudentName;
    /**
     * The same list object is handed to GroupStudentCardAdapter in initializeComponent. It is only
     * ever changed in place, and each change is followed by notifyDataSetChanged.
     */
    private List<HttpStudentWeekCardList.CardItem> mItems = new ArrayList<>();

    private TextView mTitleTextView;
    private PullToRefreshAdapterViewBase<AbsListView> mListView;
    private GroupStudentCardAdapter mAdapter;


    /**
     * Fields are assigned on the new instance and also kept in the arguments Bundle, so an instance
     * recreated by the empty constructor restores them in onCreate.
     */
    public static StudentDayCardListFragment newInstance(String queryDate, long studentId, String studentName) {
        StudentDayCardListFragment fragment = new StudentDayCardListFragment();
        fragment.mQueryDate = queryDate;
        fragment.mStudentId = studentId;
        fragment.mStudentName = studentName;
        Bundle args = new Bundle();
        args.putString("queryDate", queryDate);
        args.putLong("studentId", studentId);
        args.putString("studentName", studentName);
        fragment.setArguments(args);
        return fragment;
    }

    public StudentDayCardListFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mQueryDate = args.getString("queryDate");
            mStudentId = args.getLong("studentId");
            mStudentName = args.getString("studentName");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_markevalcard_student_card_list, container, false);
        initializeComponent(rootView);

        // The flag is set before the first request, so that request runs with the loading dialog
        // on; both refresh handlers set it to false before their own requests.
        mShowLoadingDialog = true;
        // A null cursor clears mItems and requests the first page with loadType 1, so this load
        // starts from an empty list.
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

        // When parseDate gives null, the title falls back to a fixed text. Otherwise
        // Calendar.MONTH counts from 0, so a value of 2 prints as 03 after the +1.
        java.util.Calendar calendar = DateTimeUtils.parseDate(mQueryDate);
        if (calendar == null) {
            mTitleTextView.setText("没有日期");

        } else {
            mTitleTextView.setText(String.format("%d年%02d月%02d日 %s", calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
                    DateTimeUtils.getWeekName(calendar.get(Calendar.DAY_OF_WEEK))));
        }
        addHeaderImage(rootView, R.id.header_image);
    }


    /**
     * This is the name restored from the arguments, so it stays null if the fragment was created
     * without them.
     */
    public String getStudentName() {
        return mStudentName;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        PushCommon.updateLabel(refreshView);
        mShowLoadingDialog = false;
        // The cursor is the first item's sgcId with loadType 1. For items with sgcIds 50 down to
        // 41, this sends lastItemValue=50, and the reply is inserted at the top. On an empty list
        // the cursor is null, which clears the list and reloads.
        updateList((mItems.size() > 0 ? mItems.get(0).sgcId : null), 1);
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {
        PushCommon.updateLabel(refreshView);
        mShowLoadingDialog = false;
        // The cursor is the last item's sgcId with loadType 2. With the same items this sends
        // lastItemValue=41, and the reply is appended after 41.
        updateList((mItems.size() > 0? mItems.get(mItems.size() - 1).sgcId : null), 2);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position counts rows of the list view, not indexes of mItems.
        if (mListener != null) {
            // 注意这里要减去Header，否则偏移量错误；
            mListener.onCardItemClick(this, mItems.get(position - 1));
        }
    }


    /**
     * sgcId doubles as the reset switch: null clears mItems at once, before any response arrives.
     * Otherwise the list is kept and the server is told where to continue.
     */
    private void updateList(Long sgcId, int loadType) {
        if (sgcId == null) {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
        }
        // User and school identity come from the shared Configuration on every call, not from
        // fields of this fragment.
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();
        // /mark_card/student_today_receive_card
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(schoolInfo.termId));
        params.put("sendDate", String.valueOf(mQueryDate));
        params.put("stuId", String.valueOf(mStudentId));
        params.put("loadType", String.valueOf(loadType));
        if (sgcId != null) {    // 如果sgcId不为空；
            params.put("lastItemValue", String.valueOf(sgcId));
        }
        // The page size is fixed at 10 for both directions.
        params.put("reqCount", String.valueOf(10));
        int tag;
        // The tag is the only link between request and response: onSuccess prepends for
        // 101 and appends for anything else.
        if (loadType == 1) {
            tag = 101;

        } else {
            tag = 102;
        }
        // The reply is parsed as HttpStudentWeekCardList. The boxed tag is what onSuccess and
        // onFinish later receive.
        sendRequest(1, "/mark_card/student_today_receive_card", params,
            HttpStudentWeekCardList.class, Integer.valueOf(tag), "v1");
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int tag, HttpResult result) {
        // A null or empty result leaves mItems and the adapter untouched. The failure text is
        // passed along with the result.
        List<HttpStudentWeekCardList.CardItem> beans = (List<HttpStudentWeekCardList.CardItem>)getResultData(result,
                "获取发卡记录失败");
        if (beans != null && beans.size() > 0) {
            for (HttpStudentWeekCardList.CardItem item : beans) {
                java.util.Calendar calendar = DateTimeUtils.parseDateTime(item.oprDate);
                // oprDate is overwritten in place with only hours and minutes. For example, a
                // parsed time of 14:05:30 becomes "14:05", since every item on this screen shares
                // the same date.
                item.oprDate = String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
            }
            if (tag == 101) {
                // The page is inserted at index 0 in the order the server returned it, so that
                // order is kept within the block.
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
        // This runs after every request, whether it succeeded or not, so the pull indicator is
        // always released.
        mListView.onRefreshComplete();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Page-view tracking starts here and is paired with the end calls in onPause.
        StatService.onPageStart(getActivity(), "标卡，日得卡列表");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }


    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "标卡，日得卡列表");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }


    /**
     * The host gets card clicks through this interface, and status callbacks through the inherited
     * listener.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        public void onCardItemClick(Fragment fragment, HttpStudentWeekCardList.CardItem cardItem);
    }
}
