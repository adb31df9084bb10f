/*
 * Shows a teacher's week-by-week scoring list for one class, with buttons for picking the week and
 * the class. Creating the view fills the class button from the stored school configuration, then
 * calls updateList. That single request returns the weeks, the grade/class tree and the first
 * scorings, and onSuccess stores them and picks the first week. Later choices arrive through
 * setWeek and setClass, which refetch only the scoring rows. mItems is the one list the adapter
 * shows, so each reply changes it in place and then calls notifyDataSetChanged.
 */
package com.prividor.edu.plat.growingtogether.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.bean.TermWeek;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.util.WorkUtils;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growingtogether.adapter.WeekScoringAdapter;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpWeekScoringList;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpWeeksScoring;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type parameter is the host's callback type for the two buttons; the pull-to-refresh
 * callbacks are implemented with empty bodies.
 */
public class WeekScoringFragment extends HttpResultStatusFragment<WeekScoringFragment.OnFragmentInteractionListener>
        implements PullToRefreshBase.OnRefreshListener2<AbsListView> {

    /**
     * Tags passed to sendRequest and matched in onSuccess: 1 is the full load from updateList, 2
     * is the clearing reload from getWeekScorings, and 3 is the reload from updateListWithoutWeek
     * that leaves old rows up until the reply.
     */
    public static final int TASK_TAG_WEEKS_SCORING = 1;
    public static final int TASK_TAG_WEEK_SCORING = 2;
    public static final int TASK_TAG_UPDATE_SCORING = 3;


    private PullToRefreshAdapterViewBase<AbsListView> mListView;

    private WeekScoringAdapter mAdapter;

    /**
     * Given to the adapter in onCreate, so it is never reassigned, only cleared and refilled
     * before notifyDataSetChanged.
     */
    private List<HttpWeekScoringList.WeekScoringList> mItems = new ArrayList<HttpWeekScoringList.WeekScoringList>();

    // 周
    private Button mWeekButton;
    // 班级
    private Button mClassButton;

    /**
     * Sent as weekNo; it is -1 while no week is selected, as setWeek(null, ...) sets it.
     */
    private int mCurrentWeekNo;
    /**
     * -1 means no grade or class is chosen; requests send the ids as strings, so -1 goes out as
     * "-1".
     */
    private long mCurrentGradeId = -1;
    private long mCurrentClassId = -1;


    private List<TermWeek> mWeeks = new ArrayList<TermWeek>();

    /**
     * Grade/class tree from the full load, handed to the host when the class button is tapped.
     */
    private List<GradeClasses> mCurrentGrades = new ArrayList<GradeClasses>();


    /**
     * Only newInstance sets this; onCreate passes it to the adapter, and a fragment built with the
     * no-argument constructor leaves it null.
     */
    private WeekScoringAdapter.OnAdapterInteractionListener sListener;


    public static WeekScoringFragment newInstance(WeekScoringAdapter.OnAdapterInteractionListener listener) {
        WeekScoringFragment fragment = new WeekScoringFragment();

        fragment.sListener = listener;

        return fragment;
    }

    public WeekScoringFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new WeekScoringAdapter(getActivity(), mItems);
        mAdapter.setMListener(sListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_growingtogether_scoring, container, false);

        initializeComponent(root);

        // Starts the full load each time the view is created, which also resets weeks, grades and
        // rows.
        updateList();

        return root;
    }

    private void initializeComponent(View view) {
        mWeekButton = (Button) view.findViewById(R.id.week_button);
        mWeekButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onClickWeekButton(WeekScoringFragment.this, mCurrentWeekNo, mWeeks);
            }
        });

        mClassButton = (Button) view.findViewById(R.id.class_button);


        // The initial grade and class come from stored configuration, before any server reply.
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        mClassButton.setText(schoolInfo.gradeName + schoolInfo.className);

        // 初始的 班级ID
        mCurrentGradeId = schoolInfo.gradeId;
        mCurrentClassId = schoolInfo.classId;
        mAdapter.setGradeClass(schoolInfo.gradeId, schoolInfo.gradeName,
                schoolInfo.classId, schoolInfo.className);

        mClassButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickClassButton(WeekScoringFragment.this, mCurrentClassId, mCurrentGrades);
                }
            }
        });

        // The layout's android.R.id.list view must be a pull-to-refresh list, or this cast fails.
        mListView = (PullToRefreshAdapterViewBase<AbsListView>) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);

        addHeaderImage(view, R.id.header_image);
    }


    /**
     * Shows the week name plus its date range; for example, weekName "第一周" with "2015-01-14" and
     * "2015-01-18" gives "第一周(01月14日-01月18日)". A null week clears the selection and never
     * refetches, whatever update says.
     */
    public void setWeek(TermWeek week, boolean update) {
        if (week == null) {
            mWeekButton.setText("当前没有周");
            mCurrentWeekNo = -1;
        } else {
            mWeekButton.setText(String.format("%s(%s-%s)", week.weekName, getTime(week.startTime), getTime(week.endTime)));
            mCurrentWeekNo = week.weekNo;

            if (update) {
                getWeekScorings();
            }
        }
    }

    /**
     * Choosing the class already selected returns at once, skipping the button, the adapter and
     * any refetch even when update is true. Null clears both ids to -1 and still refetches if
     * update is true.
     */
    public void setClass(GradeClass gradeClass, boolean update) {
        if (gradeClass == null) {
            mCurrentGradeId = -1;
            mCurrentClassId = -1;
            mClassButton.setText("请选择班级");
        } else {
            if (gradeClass.classId == mCurrentClassId) {
                return;
            }
            mCurrentGradeId = gradeClass.gradeId;
            mCurrentClassId = gradeClass.classId;

            mClassButton.setText(gradeClass.gradeName + gradeClass.className);


            mAdapter.setGradeClass(mCurrentGradeId, gradeClass.gradeName,
                    mCurrentClassId, gradeClass.className);
        }

        if (update) {
            getWeekScorings();
        }
    }

    /**
     * Clears all local lists first, so the screen shows no week and no rows until the reply. The
     * request sends no class or week, and onSuccess takes both from the reply.
     */
    public void updateList() {
        mWeeks.clear();
        mCurrentGrades.clear();
        setWeek(null, false);

        mItems.clear();
        mAdapter.notifyDataSetChanged();

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        UserInfo userInfo = Configuration.getUserInfo();

        Map<String, String> params = new HashMap<String, String>();
        params.put("teacherId", String.valueOf(userInfo.id));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));
        params.put("termId", String.valueOf(schoolInfo.termId));

        sendRequest(1, "/grth_tgth/weeks_classes_scorings", params,
                HttpWeeksScoring.class, TASK_TAG_WEEKS_SCORING, "v1");
    }

    /**
     * Sends the same query as getWeekScorings for the current class and week, but keeps the old
     * rows on screen until the reply arrives.
     */
    public void updateListWithoutWeek() {
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        UserInfo userInfo = Configuration.getUserInfo();

        Map<String, String> params = new HashMap<String, String>();
        params.put("teacherId", String.valueOf(userInfo.id));

        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));
        params.put("termId", String.valueOf(schoolInfo.termId));
        params.put("classId", String.valueOf(mCurrentClassId));
        params.put("weekNo", String.valueOf(mCurrentWeekNo));
        params.put("gradeId", String.valueOf(mCurrentGradeId));

        sendRequest(1, "/grth_tgth/week_scorings", params,
                HttpWeekScoringList.class, TASK_TAG_UPDATE_SCORING, "v1");
    }

    /**
     * Clears the list at once. The TASK_TAG_WEEK_SCORING response replaces its contents.
     */
    private void getWeekScorings() {
        mItems.clear();
        mAdapter.notifyDataSetChanged();

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        UserInfo userInfo = Configuration.getUserInfo();

        Map<String, String> params = new HashMap<String, String>();
        params.put("teacherId", String.valueOf(userInfo.id));

        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));
        params.put("termId", String.valueOf(schoolInfo.termId));
        params.put("classId", String.valueOf(mCurrentClassId));
        params.put("weekNo", String.valueOf(mCurrentWeekNo));
        params.put("gradeId", String.valueOf(mCurrentGradeId));

        sendRequest(1, "/grth_tgth/week_scorings", params,
                HttpWeekScoringList.class, TASK_TAG_WEEK_SCORING, "v1");
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {

    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        // Full load: weeks first, then the class; rows and grades are stored only when the reply
        // names a class found in its own grade tree.
        if (tag == TASK_TAG_WEEKS_SCORING) {
            HttpWeeksScoring.WeeksScoring items = (HttpWeeksScoring.WeeksScoring) getResultData(result, "获取指标失败");
            if (items == null) {
                return;
            }

            if (items.weeks != null) {
                mWeeks.addAll(items.weeks);
            }
            // Selects the first week in server order without update, since this reply already
            // carries its scorings.
            if (mWeeks.size() > 0) {
                setWeek(mWeeks.get(0), false);
            }

            // Without a class the weeks stay loaded, but no rows or grades are stored.
            if (items.classId == null) {
                showToastMessage("没有班级");

                return;
            }

            GradeClass gradeClass = WorkUtils.getGradeClass(items.classId, items.grades);
            if (gradeClass == null) {
                showToastMessage("没有班级");

                return;
            }

            // update is false for the same reason. If this class equals the one taken from
            // configuration, setClass returns early and the button keeps the text set in
            // initializeComponent.
            setClass(gradeClass, false);

            mItems.addAll(items.scorings);

            mCurrentGrades.addAll(items.grades);

            // Rows are sorted through the adapter before each refresh, in all three branches.
            mAdapter.sortDate(mItems);
            mAdapter.notifyDataSetChanged();
        } else if (tag == TASK_TAG_WEEK_SCORING) {
            List<HttpWeekScoringList.WeekScoringList> items = (List<HttpWeekScoringList.WeekScoringList>) getResultData(result, "获取指标失败");
            if (items == null) {
                return;
            }

            // Replaces rather than appends, so whichever reply arrives last decides what is
            // listed.
            mItems.clear();
            mItems.addAll(items);

            mAdapter.sortDate(mItems);
            mAdapter.notifyDataSetChanged();
        } else if (tag == TASK_TAG_UPDATE_SCORING) {
            List<HttpWeekScoringList.WeekScoringList> items = (List<HttpWeekScoringList.WeekScoringList>) getResultData(result, "获取指标失败");
            if (items == null) {
                return;
            }

            // Replaces the rows, as the TASK_TAG_WEEK_SCORING branch also does.
            mItems.clear();
            mItems.addAll(0, items);

            mAdapter.sortDate(mItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    /*
    * 把yyyy-MM-dd格式的时间变为X月X日的格式
    * */
    public String getTime(String time) {

        // Takes the text between the first and last '-' as the month and the rest as the day, so
        // "2015-1-14" gives "1月14日". The input needs two '-' separators.
        String month = time.substring(time.indexOf('-') + 1, time.lastIndexOf('-')) + "月";
        return month + time.substring(time.lastIndexOf('-') + 1) + "日";
    }


    /**
     * Callbacks for the week and class buttons; each passes this fragment, the current selection
     * and the list to choose from.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onClickWeekButton(Fragment parent, int currentWeek, List<TermWeek> weeks);

        void onClickClassButton(Fragment parent, long currentClassId, List<GradeClasses> grades);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page start here and page end in onPause use the same page name, so both analytics
        // services time the visit between resume and pause.
        StatService.onPageStart(getActivity(), "共同成长，教师首页（记分-周年级）");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();

        StatService.onPageEnd(getActivity(), "共同成长，教师首页（记分-周年级）");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
