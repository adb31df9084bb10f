/*
 * Shows one student's card counts per month for a term, with the term total above them.
 * newInstance puts the term id and student into the arguments, and onCreate reads them back.
 * onCreateView fills the header from the student and then sends the detail request. onSuccess
 * writes the total, copies the months into the list the adapter was built on, and flags the month
 * matching the server's today. Tapping a month passes the student and that month's string to the
 * host.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.YearMonth;
import com.prividor.edu.core.common.bean.YearMonthDay;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.adapter.StudentTermCardNumAdapter;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStudentTermCardNumList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpTermCardStudentList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 单个学生学期按月统计得卡情况
 */
public class StudentTermMonthCardFragment extends HttpResultStatusFragment<StudentTermMonthCardFragment.OnFragmentInteractionListener> implements AdapterView.OnItemClickListener {
    
    private ImageView mItemImageView;
    private TextView mTitleTextView, mSub1TextView;
    private TextView mCardNumTextView;
    private ListView mListView;
    private StudentTermCardNumAdapter mAdapter;
    private FilterImageLoader mImageLoader;
    private List<HttpStudentTermCardNumList.CardNum> mItems = new ArrayList<HttpStudentTermCardNumList.CardNum>();
    // 学期id
    private long mTermId;
    // 学生
    private HttpTermCardStudentList.StudentItem mStudent;
    
    /**
     * Both values are stored on fields and also kept in the arguments, so a recreated fragment
     * gets them back in onCreate; student must be non-null, as initializeComponent and updateList
     * read it.
     */
    public static StudentTermMonthCardFragment newInstance(long termId, HttpTermCardStudentList.StudentItem student) {
        StudentTermMonthCardFragment fragment = new StudentTermMonthCardFragment();
        fragment.mTermId = termId;
        fragment.mStudent = student;
        Bundle args = new Bundle();
        args.putLong("termId", termId);
        args.putSerializable("student", student);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments overwrite the fields set in newInstance, which also restores them when the
        // system recreates the fragment without newInstance.
        if (args != null) {
            mTermId = args.getLong("termId");
            mStudent = (HttpTermCardStudentList.StudentItem) args.getSerializable("student");
        }
        mShowLoadingDialog = true;
        mImageLoader = FilterImageLoader.newInstance(getActivity(), 7);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_markevalcard_student_term_card_detail, container, false);
        // The header reads mStudent, and the request follows, so each view creation sends a fresh
        // request.
        initializeComponent(view);
        updateList();
        return view;
    }
    
    private void initializeComponent(View view) {
        mItemImageView = (ImageView) view.findViewById(R.id.item_image);
        mTitleTextView = (TextView) view.findViewById(R.id.title_text);
        mSub1TextView = (TextView) view.findViewById(R.id.sub1_text);
        mCardNumTextView = (TextView) view.findViewById(R.id.card_num_text);
        mListView = (ListView) view.findViewById(android.R.id.list);
        View emptyView = view.findViewById(android.R.id.empty);
        // Built over mItems, so onSuccess only has to refill that list and call
        // notifyDataSetChanged.
        mAdapter = new StudentTermCardNumAdapter(getActivity(), mItems);
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        
        mImageLoader.displayImage(-1, mStudent.picPath, mItemImageView);
        mTitleTextView.setText(mStudent.stuName);
        mSub1TextView.setText("学号：" + StringUtils.emptyString(mStudent.stuNo));
        // Placeholder total until onSuccess writes the server's count.
        mCardNumTextView.setText("本学期得卡（0张）");
        addHeaderImage(view, R.id.header_image);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mListener != null) {
            // The month row's oprDate string is what the host receives as yearMonth.
            mListener.onCardItemClick(this, mStudent.stuId, mStudent.stuName, mItems.get(position).oprDate);
        }
    }
    
    private void updateList() {
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(mTermId));
        params.put("stuId", String.valueOf(mStudent.stuId));
        // Sent without a task tag; onSuccess ignores the tag because this is the only request.
        sendRequest(1, "/mark_card/query_student_receive_card_detail", params, HttpStudentTermCardNumList.class, "v1");
    }
    
    @Override
    public void onSuccess(Object tag, HttpResult result) {
    	HttpStudentTermCardNumList.StudentTermCard studentTermCardNum;
        studentTermCardNum = getResultData(result, "获取发卡记录失败");
        if (studentTermCardNum == null)
            return;
        
        // A missing term total shows as 0.
        int countCard = (studentTermCardNum.termReceiveCount == null) ? 0 : studentTermCardNum.termReceiveCount;
        mCardNumTextView.setText("本学期得卡（" + countCard + "张）");
        // An empty month list returns after the total is updated but before mItems is cleared, so
        // earlier rows stay on screen.
        if ((studentTermCardNum.data == null) || (studentTermCardNum.data.size() <= 0))
            return;
        mItems.clear();
        mItems.addAll(studentTermCardNum.data);
        // If today cannot be parsed, no row's current flag is touched.
        YearMonthDay curDate = DateTimeUtils.parseFromDateString(studentTermCardNum.today);
        if (curDate != null) {
            for (HttpStudentTermCardNumList.CardNum item : mItems) {
                YearMonth date = DateTimeUtils.parseFromYearMonthString(item.oprDate);
                if (date != null) {
                    // A row is current only when both year and month match today; rows whose
                    // oprDate does not parse keep their previous flag.
                    item.current = ((curDate.year == date.year) && (curDate.month == date.month));
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        StatService.onPageStart(getActivity(), "标卡，单个学生学期按月统计得卡情况");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }
    
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "标卡，单个学生学期按月统计得卡情况");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
    
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        /**
         * yearMonth is the oprDate string of the tapped row, passed along with the student's id
         * and name.
         */
        void onCardItemClick(Fragment fragment, long stuId, String stuName, String yearMonth);
    }
}
