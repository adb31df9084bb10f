/*
 * Lists one class's scoring records for a single past day and reports the scoring id of a tapped
 * record to the host. newInstance stores the date, week text, term id and class id both in fields
 * and in the arguments Bundle, and onCreate reads them back from the Bundle. onCreateView shows
 * the month and day followed by the week text, then requests that day's records. onSuccess
 * replaces the rows with the reply.
 */
package com.prividor.edu.plat.growingtogether.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growingtogether.adapter.HistoryDetailsAdapter;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpDetailsHistoryList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryDetailsFragment
        extends HttpResultStatusFragment<HistoryDetailsFragment.OnFragmentInteractionListener>
        implements PullToRefreshBase.OnRefreshListener2<AbsListView>, AdapterView.OnItemClickListener {

    /**
     * The ids are put as Serializable Long objects and cast back to Long in onCreate, so a null id
     * comes back as null.
     */
    public static HistoryDetailsFragment newInstance(String Date, String Week, Long termId, Long classId) {
        HistoryDetailsFragment fragment = new HistoryDetailsFragment();
        fragment.mDate = Date;
        fragment.mWeek = Week;
        fragment.mCurrentTermId=termId;
        fragment.mCurrentClassId=classId;
        Bundle args = new Bundle();
        args.putString(ARG_DATE, Date);
        args.putString(ARG_WEEK, Week);
        args.putSerializable(ARG_TERM_ID, termId);
        args.putSerializable(ARG_CLASS_ID, classId);
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_DATE = "date";
    private static final String ARG_WEEK = "week";
    private static final String ARG_TERM_ID = "termId";
    private static final String ARG_CLASS_ID = "classId";

    private String mDate;
    private String mWeek;
    private Long mCurrentClassId;
    private Long mCurrentTermId;
    private TextView mDateText;

    private PullToRefreshAdapterViewBase<AbsListView> mListView;
    private List<HttpDetailsHistoryList.DetailsHistoryList> mItems = new ArrayList<HttpDetailsHistoryList.DetailsHistoryList>();
    private HistoryDetailsAdapter mAdapter;
    private Long mScoringId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Values from the arguments overwrite the fields newInstance set, so they are the same
        // after the system recreates the fragment from its Bundle.
        if (args != null) {
            mDate = args.getString(ARG_DATE);
            mWeek = args.getString(ARG_WEEK);
            mCurrentTermId = (Long) args.getSerializable(ARG_TERM_ID);
            mCurrentClassId = (Long) args.getSerializable(ARG_CLASS_ID);
        }

        mAdapter=new HistoryDetailsAdapter(getActivity(),mItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_growingtogether_history_details, container, false);
        initializeComponent(root);
        updateList();
        return root;
    }

    private void initializeComponent(View view) {
        mDateText = (TextView) view.findViewById(R.id.date_text);
        // mDate must be a yyyy-MM-dd string here. getTime turns it into month and day, and the
        // week text is appended as given.
        mDateText.setText(getTime(mDate)+mWeek);
        mListView = (PullToRefreshAdapterViewBase<AbsListView>) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        addHeaderImage(view,R.id.header_image);


    }

    /**
     * Takes the part between the first and last hyphen as the month and the part after the last
     * hyphen as the day, each with its 月 or 日 suffix. The year is dropped.
     */
    public String getTime(String time){
        String Month = time.substring(time.indexOf('-') + 1,time.lastIndexOf('-')) + "月";
        String Day = time.substring(time.lastIndexOf('-') + 1) + "日";
        return Month+Day;
    }

    public void updateList() {


        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        UserInfo userInfo=Configuration.getUserInfo();

        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        // A user of type 3 queries the class passed in. Any other user queries the class from the
        // school configuration.
        if(userInfo.type==3){
            params.put("classId", String.valueOf(mCurrentClassId));
        }
        else{
            params.put("classId", String.valueOf(schoolInfo.classId));
        }
        params.put("termId", String.valueOf(mCurrentTermId));
        params.put("scoringDate", String.valueOf(mDate));

        // No task tag is passed, and onSuccess handles every reply the same way.
        sendRequest(1, "/grth_tgth/class_day_scorings", params, HttpDetailsHistoryList.class, "v1");

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row index is the click position minus one, which assumes one row sits above the data
        // rows in the list view.
        mScoringId = mItems.get(position - 1).scoringId;
        mListener.onClickDetailsItem(mScoringId);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {

    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        // A null result ends the method and leaves the earlier rows in place. Otherwise the reply
        // replaces them completely.
        List<HttpDetailsHistoryList.DetailsHistoryList> scoringList = getResultData(result, "获取历史记录失败");
        if (scoringList == null) {
            return;
        }

        mItems.clear();
        mItems.addAll(scoringList);
        mAdapter.notifyDataSetChanged();
    }

    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onClickDetailsItem(Long scoringId);

    }

    @Override
    public void onResume(){
        super.onResume();
        // Start and end are reported under the same page name so the two calls pair up.
        StatService.onPageStart(getActivity(), "共同成长，历史记录详情");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
    @Override
    public void onPause(){
        super.onPause();
        StatService.onPageEnd(getActivity(), "共同成长，历史记录详情");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

}
