/*
 * Shows a student's practice card totals for one school term: a today tile, a term total and a
 * month-by-month list. onCreateView builds the views and calls setCurrentTerm with the school's
 * current term, which triggers updateList. updateList zeroes the display, clears the list and
 * posts one request, and onSuccess fills today's count, the term count and the monthly rows from
 * the reply. The list view, the adapter and the fragment all use the same mItems list, so every
 * change to it is followed by notifyDataSetChanged. Clicks on the term button, the today tile and
 * a month row are passed to the host through OnFragmentInteractionListener.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.YearMonth;
import com.prividor.edu.core.common.bean.YearMonthDay;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.ChildInfo;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.markevalcard.adapter.StudentTermCardNumAdapter;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpStudentTermCardNumList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Student term&today mark card fragment (学生实践得卡（今日 + 学期）)
 */
public class StudentTermTodayCardFragment extends
    HttpResultStatusFragment<StudentTermTodayCardFragment.OnFragmentInteractionListener> implements View.OnClickListener,
    AdapterView.OnItemClickListener
{
    /**
     * Host callbacks; on these clicks the fragment only passes on the ids, names and dates it
     * holds and does nothing else.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener
    {
        /**
         * today is the date string from the last successful reply, and is never empty or
         * whitespace when this is called.
         */
        void onTodayLayoutClick(Fragment fragment, long studentId, String studentName, String today);

        /**
         * termId is the term currently shown, or -1 if none has been set yet.
         */
        void onTermButtonClick(Fragment fragment, long termId);

        /**
         * oprDate is the clicked row's month string as sent by the server, the same value parsed
         * as a year and month in onSuccess.
         */
        void onCardItemClick(Fragment fragment, long studentId, String studentName, String oprDate);
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     * 
     * @return A new instance of fragment StudentTermTodayCardFragment.
     */
    public static StudentTermTodayCardFragment newInstance()
    {
        StudentTermTodayCardFragment fragment = new StudentTermTodayCardFragment();
        return fragment;
    }

    /*
     * Constructor
     */
    public StudentTermTodayCardFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Turns on the loading dialog flag inherited from the base class before the first request
        // is sent from onCreateView.
        mShowLoadingDialog = true;

        // The three colours are read once here because setTodayCardNumber, first reached from
        // onCreateView through updateList, needs them already set.
        Resources resources = getResources();
        mNoCardsTextColor = resources.getColor(R.color.list_item_title_color);
        mFewCardsTextColor = resources.getColor(R.color.spical_text_color);
        mLargeCardsTextColor = resources.getColor(R.color.purple_text_color);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_markevalcard_student_term_today_card, container, false);

        // initializeComponent must run first, because setCurrentTerm writes to mTermButton and
        // updateList uses mAdapter.
        initializeComponent(root);
        // 默认显示当前学期
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        // mCurrentTermId starts at -1, so this normally loads data; if the view is built again
        // while the instance keeps the same term id, no new request is sent and the button text is
        // not set.
        setCurrentTerm(schoolInfo.termId, schoolInfo.termName);
        return root;
    }

    /**
     * Binds the views, makes this fragment the click listener for the term button and today tile,
     * and attaches mItems through a new adapter; the empty view shows while mItems is empty.
     */
    private void initializeComponent(View view)
    {
        mTermButton = (Button) view.findViewById(R.id.op_button);
        mStudentLayout = (ViewGroup) view.findViewById(R.id.student_layout);
        mTodayNumTextView = (TextView) view.findViewById(R.id.today_num_text);
        mTodayTitleTextView = (TextView) view.findViewById(R.id.today_title_text);
        mCardNumTextView = (TextView) view.findViewById(R.id.card_num_text);
        mListView = (ListView) view.findViewById(android.R.id.list);
        View emptyView = view.findViewById(android.R.id.empty);

        mTermButton.setOnClickListener(this);
        mStudentLayout.setOnClickListener(this);

        mAdapter = new StudentTermCardNumAdapter(getActivity(), mItems);
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        addHeaderImage(view, R.id.header_image);
    }

    /**
     * Passing the term already shown does nothing, so repeated calls with the same id never send a
     * duplicate request or reset the list.
     */
    public void setCurrentTerm(long termId, String termName)
    {
        if (termId != mCurrentTermId)
        {
            mCurrentTermId = termId;
            mTermButton.setText(termName);
            updateList();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == mTermButton)
        {
            mListener.onTermButtonClick(this, mCurrentTermId);
        }
        else if (v == mStudentLayout)
        {
            /* For student view */
            if (StringUtils.isEmptyOrWhitespace(mToday))
            {
                // mToday is only set from a successful reply, so until data has loaded the tile
                // only shows this message.
                showToastMessage("今天日期无效");
            }
            else
            {
                long studentId;
                String studentName;

                UserInfo userInfo = Configuration.getUserInfo();
                // When the user type is 5 the student is the child from
                // Configuration.getChildInfo, otherwise the logged-in user; onItemClick and
                // updateList choose the student the same way.
                if (userInfo.type != 5)
                {
                    studentId = userInfo.id;
                    studentName = userInfo.name;
                }
                else
                {
                    ChildInfo childInfo = Configuration.getChildInfo();
                    studentId = childInfo.id;
                    studentName = childInfo.name;
                }

                mListener.onTodayLayoutClick(this, studentId, studentName, mToday);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (mListener != null)
        {
            UserInfo userInfo = Configuration.getUserInfo();
            long studentId;
            String studentName;
            if (userInfo.type == 5)
            {
                ChildInfo childInfo = Configuration.getChildInfo();
                studentId = childInfo.id;
                studentName = childInfo.name;
            }
            else
            {
                studentId = userInfo.id;
                studentName = userInfo.name;
            }

            // position is used directly as an index into mItems, the same list the adapter shows.
            mListener.onCardItemClick(this, studentId, studentName, mItems.get(position).oprDate);
        }
    }

    /**
     * Picks the tile style from the count: 0 or less uses the zero style, 1 to 2 the few-cards
     * style, 3 or more the many-cards style. For example 2 gets the few-cards background and
     * colour and the text 2张; a negative value gets the zero style but is shown as written.
     */
    private void setTodayCardNumber(int number)
    {
        if (number <= 0)
        {
            mStudentLayout.setBackgroundResource(R.mipmap.markevalcard_cardzero);
            mTodayNumTextView.setTextColor(mNoCardsTextColor);
            mTodayTitleTextView.setBackgroundResource(R.drawable.text_gray_small_bg);
        }
        else if (number < 3)
        {
            mStudentLayout.setBackgroundResource(R.mipmap.markevalcard_cardslittle);
            mTodayNumTextView.setTextColor(mFewCardsTextColor);
            mTodayTitleTextView.setBackgroundResource(R.drawable.text_red_small_bg);
        }
        else
        {
            mStudentLayout.setBackgroundResource(R.mipmap.markevalcard_cardsmore);
            mTodayNumTextView.setTextColor(mLargeCardsTextColor);
            mTodayTitleTextView.setBackgroundResource(R.drawable.text_purple_small_bg);
        }

        mTodayNumTextView.setText(number + "张");
    }

    /**
     * Writes the term total into the header text; updateList resets it to 0 before each load.
     */
    private void setTermCardNumber(int number)
    {
        mCardNumTextView.setText("本学期得卡（" + number + "张）");
    }

    /**
     * Resets the tile and total to 0 and empties the list before posting, so a failed or empty
     * reply leaves a zeroed screen instead of the previous term's rows. The request carries the
     * user, school, shown term and resolved student id, with request tag 1.
     */
    private void updateList()
    {
        setTodayCardNumber(0);
        setTermCardNumber(0);

        mItems.clear();
        mAdapter.notifyDataSetChanged();

        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(mCurrentTermId));
        if (userInfo.type == 5)
        {
            params.put("stuId", String.valueOf(Configuration.getChildInfo().id));
        }
        else
        {
            params.put("stuId", String.valueOf(userInfo.id));
        }

        sendRequest(1, "/mark_card/query_student_receive_card_detail", params,
            HttpStudentTermCardNumList.class, "v1");
    }

    @Override
    public void onSuccess(Object tag, HttpResult result)
    {
        // A null result ends handling here, leaving the zeroed display that updateList set.
        HttpStudentTermCardNumList.StudentTermCard cardList = (HttpStudentTermCardNumList.StudentTermCard) getResultData(
            result, "获取发卡记录失败");
        if (cardList == null)
        {
            return;
        }

        // Kept for the today tile click, which refuses to act while this is empty or whitespace.
        mToday = cardList.today;

        // Set today card number first.
        int todayNum = (cardList.dayReceiveCount == null) ? 0 : cardList.dayReceiveCount;
        // A missing count from the server is treated as 0, which also selects the zero style.
        setTodayCardNumber(todayNum);

        // Set card number on term
        int cardNum = (cardList.termReceiveCount == null) ? 0 : cardList.termReceiveCount;
        setTermCardNumber(cardNum);

        // Rows are appended to the list that updateList just cleared, so after one reply the list
        // holds only this term's months.
        if (cardList.data != null && cardList.data.size() > 0)
        {
            // Add the monthly card records.
            mItems.addAll(cardList.data);

            // If today cannot be parsed no row is flagged; a row whose oprDate cannot be parsed
            // keeps whatever current value it arrived with.
            YearMonthDay today = DateTimeUtils.parseFromDateString(cardList.today);
            if (today != null)
            {
                /* Set the current flag for current month */
                for (HttpStudentTermCardNumList.CardNum item : mItems)
                {
                    YearMonth ym = DateTimeUtils.parseFromYearMonthString(item.oprDate);
                    if (ym != null)
                    {
                        // A row is current only when both year and month match today's, so the
                        // same month of another year stays false.
                        item.current = (today.year == ym.year && today.month == ym.month);
                    }
                }
            }

            // Notified only when rows were added; after an empty reply the list stays as
            // updateList cleared it, and that clear was already notified.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Page start here and page end in onPause are reported to both analytics services, so each
        // resume-to-pause span is recorded.
        StatService.onPageStart(getActivity(), "标卡，今日得卡");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause()
    {
        super.onPause();

        StatService.onPageEnd(getActivity(), "标卡，今日得卡");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    private Button mTermButton;
    private ViewGroup mStudentLayout;
    private TextView mTodayNumTextView;
    private TextView mTodayTitleTextView;
    private TextView mCardNumTextView;
    private ListView mListView;

    private int mNoCardsTextColor;
    private int mFewCardsTextColor;
    private int mLargeCardsTextColor;

    /**
     * The adapter holds this same list, so it is changed in place and never reassigned.
     */
    private List<HttpStudentTermCardNumList.CardNum> mItems = new ArrayList<HttpStudentTermCardNumList.CardNum>();
    private StudentTermCardNumAdapter mAdapter;

    /* Today's date as returned by the server. */
    private String mToday = null;
    /* Current term ID */
    private long mCurrentTermId = -1;
}
