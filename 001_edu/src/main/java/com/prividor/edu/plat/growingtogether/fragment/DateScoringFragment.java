/*
 * Shows one grade's scoring records for a single day and lets the teacher change the day or the
 * grade. The first load has no date or grade yet, so it asks the server in one request for the
 * current time, the teacher's grades and a default grade's records. Its reply fills the date,
 * grade and rows without sending another request. After that, a date from the slide picker or a
 * grade chosen through the host reaches setCurrentDate or setGrade with update set, and updateList
 * fetches that grade's records for that date. onSuccess tells replies apart by task tag, and the
 * date and grade are copied into the adapter.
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
import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpGradeList;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.util.WorkUtils;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growingtogether.adapter.DateScoringAdapter;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpDateScoring;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpDateScoringList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DateScoringFragment
        extends HttpResultStatusFragment<DateScoringFragment.OnFragmentInteractionListener>
        implements PullToRefreshBase.OnRefreshListener2<AbsListView> {

    /**
     * Tags passed to sendRequest and checked in onSuccess: 1 for the first combined load, 2 for a
     * date or grade change, and 3 for updateListWithoutDate.
     */
    public static final int TASK_TAG_DATE_SCORING = 1;
    public static final int TASK_TAG_DATE = 2;
    public static final int TASK_TAG_UPDATE = 3;

    /**
     * The adapter listener is kept in a field and handed to the adapter in onCreate, which runs
     * before onCreateView binds the list.
     */
    public static DateScoringFragment newInstance(DateScoringAdapter.OnAdapterInteractionListener listener) {
        DateScoringFragment fragment = new DateScoringFragment();
        fragment.sListener = listener;
        return fragment;
    }

    private DateScoringAdapter.OnAdapterInteractionListener sListener;
    private Button mDateButton;
    private Button mGradeButton;

    private PullToRefreshAdapterViewBase<AbsListView> mListView;
    private List<HttpDateScoringList.DateScoringList> mItems = new ArrayList<HttpDateScoringList.DateScoringList>();
    private DateScoringAdapter mAdapter;

    // 当前选择的日期
    private String mCurrentDate;
    // 当前选择的年级id
    private long mCurrentGradeId = -1;
    // 可选择的年级列表
    private List<HttpGradeList.Grade> mCurrentGrades=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter wraps mItems itself, so the fragment changes rows by editing mItems and then
        // calling notifyDataSetChanged.
        mAdapter=new DateScoringAdapter(getActivity(),mItems);
        mAdapter.setMListener(sListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_growingtogether_scoring, container, false);
        initializeComponent(root);
        // Both values start unset, so the updateList call that follows takes the combined-load
        // branch.
        setCurrentDate(null, false);
        setGrade(null, false);
        updateList();
        return root;

    }

    public void initializeComponent(View view) {
        mDateButton = (Button) view.findViewById(R.id.week_button);
        mDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today and cannot go past today. The chosen date arrives in
                // listener.onDateTimeSet.
                new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager())
                        .setListener(listener)
                        .setInitialDate(new Date())
                        .setMaxDate(new Date())
                        .setTheme(3)
                        .build()
                        .show();
            }
        });
        mGradeButton = (Button) view.findViewById(R.id.class_button);
        mGradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grade choice is left to the host. It gets the current id and the list filled
                // by the first load, and an exception from the listener is printed instead of
                // ending the click.
                if (mListener != null) {
                    try {
                        mListener.onClickGradeButton(DateScoringFragment.this, mCurrentGradeId, mCurrentGrades);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mListView = (PullToRefreshAdapterViewBase<AbsListView>) view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        addHeaderImage(view,R.id.header_image);
    }

    private SlideDateTimeListener listener = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date) {
            // Formats the picked date as yyyy-MM-dd, the form that getTime and the request expect,
            // then reloads the list.
            setCurrentDate (DateTimeUtils.getDateTime(date, "yyyy-MM-dd"), true);
        }

        // Optional cancel listener
        @Override
        public void onDateTimeCancel() {

        }

    };

    private void setCurrentDate(String date, boolean update) {
        // An empty date clears both the stored date and the adapter's copy, so the next updateList
        // falls back to the combined load.
        if (StringUtils.isEmpty(date)) {
            mCurrentDate = null;
            mDateButton.setText("无法获取当前日期");
            mAdapter.setDate(null);
        } else {
            mCurrentDate = date;
            // The button shows the weekday name, then the date in 年月日 form from getTime.
            mDateButton.setText(DateTimeUtils.getWeekName(date) + "  " + getTime(date));
            mAdapter.setDate(date);
        }
        if (update) {
            updateList();
        }
    }

    public void setGrade(HttpGradeList.Grade grade, boolean update) {
        if (grade == null) {
            mCurrentGradeId = -1;
            mGradeButton.setText("没有年级");
            mAdapter.setGrade(-1l,null);
        } else {
            // Choosing the grade already shown returns early, so no request is sent and the button
            // text stays the same.
            if (grade.id == mCurrentGradeId) {
                return;
            }
            mCurrentGradeId = grade.id;
            mGradeButton.setText(grade.name);
            mAdapter.setGrade(grade.id,grade.name);
        }

        if (update) {
            updateList();
        }
    }

    /**
     * Clears the rows at once so old records are not shown while the request runs.
     */
    public void updateList() {
        mItems.clear();
        mAdapter.notifyDataSetChanged();

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        UserInfo userInfo = Configuration.getUserInfo();
        // With both a date and a grade set, only that grade's records for that day are requested.
        // Otherwise the combined request also returns the date, the grade list and a default
        // grade. mCurrentGrades is emptied first so the reply does not add the grades twice.
        if (!StringUtils.isEmpty(mCurrentDate)&& mCurrentGradeId > 0) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("schoolCode", String.valueOf(schoolInfo.code));
            params.put("termId", String.valueOf(schoolInfo.termId));
            params.put("gradeId", String.valueOf(mCurrentGradeId));
            params.put("scoringDate", String.valueOf(mCurrentDate));
            params.put("teacherId", String.valueOf(userInfo.id));
            sendRequest(1, "/grth_tgth/grade_day_scorings", params, HttpDateScoringList.class,TASK_TAG_DATE, "v1");
        }

        else {
            mCurrentGrades.clear();
            Map<String, String> params = new HashMap<String, String>();
            params.put("teacherId", String.valueOf(userInfo.id));
            params.put("schoolId",String.valueOf(schoolInfo.id));
            params.put("schoolCode", String.valueOf(schoolInfo.code));
            params.put("schoolType",String.valueOf(schoolInfo.type));
            params.put("termId",String.valueOf(schoolInfo.termId));
            sendRequest(1, "/grth_tgth/grade_day_classes_scorings", params, HttpDateScoring.class, TASK_TAG_DATE_SCORING, "v1");
        }
    }
    /**
     * Sends the same request as the date branch of updateList, but under TASK_TAG_UPDATE. It does
     * not clear the rows first or check that a date and grade are set.
     */
    public void updateListWithoutDate() {
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        UserInfo userInfo = Configuration.getUserInfo();

        Map<String, String> params = new HashMap<String, String>();
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(schoolInfo.termId));
        params.put("gradeId", String.valueOf(mCurrentGradeId));
        params.put("scoringDate", String.valueOf(mCurrentDate));
        params.put("teacherId", String.valueOf(userInfo.id));
        sendRequest(1, "/grth_tgth/grade_day_scorings", params, HttpDateScoringList.class,TASK_TAG_UPDATE, "v1");

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {

    }

    @Override
    public void onSuccess(int tag, HttpResult result) {
        // The date is applied even when no grade follows. If the reply names no grade, or a grade
        // missing from its list, the method stops and the list stays empty, as updateList left it.
        if (tag==TASK_TAG_DATE_SCORING) {
            HttpDateScoring.DateScoring schedule = getResultData(result, "获取指标失败");
            if (schedule == null) {
                return;
            }
            setCurrentDate(schedule.curTime, false);
            if (schedule.gradeId == null) {
                return;
            }
            HttpGradeList.Grade grade = WorkUtils.getGrade(schedule.gradeId, schedule.grades);
            if (grade == null) {
                return;
            }
            // update is false because this reply already carries the grade's records.
            setGrade(grade, false);
            mCurrentGrades.addAll(schedule.grades);
            mItems.addAll(schedule.scorings);
            // Marks the first row of each date before the adapter redraws.
            mAdapter.sortDate(mItems);
            mAdapter.notifyDataSetChanged();
        }
        else if(tag==TASK_TAG_DATE){
            List<HttpDateScoringList.DateScoringList> scoringList = getResultData(result, "获取指标失败");
            if (scoringList == null) {
                return;
            }

            // This reply replaces all rows, so an earlier reply for another date or grade is not kept.
            mItems.clear();
            mItems.addAll(scoringList);
            mAdapter.sortDate(mItems);
            mAdapter.notifyDataSetChanged();
        }
        else if(tag==TASK_TAG_UPDATE){
            List<HttpDateScoringList.DateScoringList> scoringList = getResultData(result, "获取指标失败");
            if (scoringList == null) {
                return;
            }
            // This reply replaces all rows, like the TASK_TAG_DATE branch.
            mItems.clear();
            mItems.addAll(0,scoringList);
            mAdapter.sortDate(mItems);
            mAdapter.notifyDataSetChanged();
        }
    }

    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onClickGradeButton(Fragment fragment, long selected, List<HttpGradeList.Grade> grades);
    }

    /**
     * Splits a yyyy-MM-dd string at its hyphens. In a ten-character value the last hyphen is at
     * index 7, so the year ends at index 4. The month lies between the two hyphens and the day
     * comes after the last one.
     */
    public String getTime(String time){
        String Year = time.substring(0, time.lastIndexOf('-') - 3) + "年";
        String Month = time.substring(time.indexOf('-') + 1,time.lastIndexOf('-')) + "月";
        String Day = time.substring(time.lastIndexOf('-') + 1) + "日";
        return Year+Month+Day;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Page start and end go to both analytics services under the same page name and are paired
        // across onResume and onPause.
        StatService.onPageStart(getActivity(), "共同成长，教师首页（记分-日年级）");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }
    @Override
    public void onPause(){
        super.onPause();
        StatService.onPageEnd(getActivity(), "共同成长，教师首页（记分-日年级）");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
