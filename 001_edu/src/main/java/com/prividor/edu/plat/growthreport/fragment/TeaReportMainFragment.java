/*
 * Shows a teacher the students of one class for growth reports and lets the teacher switch
 * classes. On view creation it requests the teacher's default class, grade list and students.
 * onSuccess then passes the title to the listener and stops if the teacher lacks permission.
 * Otherwise it labels the class button and either fills the list or shows a notice with the report
 * date. A class chosen through the listener arrives via updateListByClass, which holds the choice
 * as pending until its request succeeds. Tapping a student opens the detail screen with the
 * current class and grade.
 */
package com.prividor.edu.plat.growthreport.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.util.DateTimeUtils;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthreport.activity.ReportDetailActivity;
import com.prividor.edu.plat.growthreport.adapter.TeaReportMainAdapter;
import com.prividor.edu.plat.growthreport.model.TeaReportMainEntity;
import com.prividor.edu.plat.growthreport.model.http.HttpTeaReportMain;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mListener is typed by the listener interface below, which carries the title and class-button
 * taps to the host.
 */
public class TeaReportMainFragment extends HttpResultStatusFragment<TeaReportMainFragment.OnUpdateClassListener> implements
        AdapterView.OnItemClickListener, View.OnClickListener{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private View rootView;

    private ListView listView;// 列表控件
    private SchoolInfo schoolInfo;// 学校信息类
    private UserInfo userInfo;
    /**
     * Replaced by the grades from the first response. onClick passes it to the host only when it
     * is non-empty.
     */
    private List<GradeClasses> mClassItems = new ArrayList<GradeClasses>();// 年级班级列表
    private TeaReportMainAdapter mAdapter;
    private Button gradeViewBtn;// 年级选择器
    /**
     * The current ids describe the class on screen. The pending ids and name hold a requested
     * class until its response is handled, so an empty result leaves the current class and label
     * in place.
     */
    private Long mCurrentClassId,mCurrentGradeId;
    private Long mPendingClassId, mPendingGradeId;
    private String mPendingClassName;
    /**
     * Tags that tell onSuccess which request a response answers.
     */
    private final int TASK_TAG_FIRSTCOMMENT=1;  // 首页调用
    private final int TASK_TAG_COMMENT=2;// 班级调用
    private int isHaveJudge; //判断是否有权限-0代表没有
    private int isCanQuary; //判断是否可查询-0代表不可查询
    private LinearLayout linearlayout;
    private TextView reportDateTextView;
    /**
     * Data for the adapter and for position lookups in onItemClick. It is refilled in place after
     * each successful load.
     */
    private List<StudentEntity> studentList = new ArrayList<StudentEntity>();

    public TeaReportMainFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TeaReportMainFragment.
     */
    public static TeaReportMainFragment newInstance(String param1, String param2) {
        TeaReportMainFragment fragment = new TeaReportMainFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.fragment_teacher_report_main, container, false);
        // initializeComponent must run first, because initData binds the adapter to the list view
        // found there.
        initializeComponent();
        initData();
        return rootView;
    }

    private void initializeComponent() {

        reportDateTextView = (TextView)rootView.findViewById(R.id.reportDateTextView);

        linearlayout = (LinearLayout)rootView.findViewById(R.id.linearlayout);
        // 列表设置
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);
        // 学年班级选择器设置
        gradeViewBtn = (Button) rootView.findViewById(R.id.gradeView);
        gradeViewBtn.setText("请选择年级");
        gradeViewBtn.setOnClickListener(this);

        addHeaderImage(rootView,R.id.headerImgView);


    }
    
    private void initData() {
        mAdapter = new TeaReportMainAdapter(getActivity(), studentList);
        listView.setAdapter(mAdapter);
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();
        // 第一次进入加载列表
        mShowLoadingDialog = true;
        Map<String, String> map = new HashMap<String, String>();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        // The term comes from the school info, not from a term the user chose.
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        // The first request sends no class or grade id. The class to show comes back in the
        // response through getClassId.
        sendRequest(1, "/growth_report/first_classes_students", map, HttpTeaReportMain.class, TASK_TAG_FIRSTCOMMENT, "v1");

    }

    public void updateListByClass(GradeClass gradeClass) {
        // A null class only resets the button prompt and sends no request.
        if (gradeClass == null) {
            gradeViewBtn.setText("请选择班级");
        } else {
            // Choosing the class already shown sends no request.
            if (gradeClass.classId.equals(mCurrentClassId))
                return;
            mPendingClassId = gradeClass.classId;
            mPendingGradeId = gradeClass.gradeId;
            // The label joins grade and class names without a separator, the same way
            // setDefaultClass builds it.
            mPendingClassName = gradeClass.gradeName + gradeClass.className;

            mShowLoadingDialog = true;
            Map<String, String> map = new HashMap<String, String>();
            map.put("schoolCode", String.valueOf(schoolInfo.code));
            map.put("schoolId", String.valueOf(schoolInfo.id));
            map.put("termId", String.valueOf(schoolInfo.termId));
            map.put("userId", String.valueOf(userInfo.id));
            map.put("userType", String.valueOf(userInfo.type));
            map.put("classId", String.valueOf(mPendingClassId));
            map.put("gradeId", String.valueOf(mPendingGradeId));
            // The reply is handled under TASK_TAG_COMMENT, where the pending values become
            // current.
            sendRequest(1, "/growth_report/classes_students", map, HttpTeaReportMain.class, TASK_TAG_COMMENT, "v1");
        }
    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {


        switch (tag)
        {
            case TASK_TAG_FIRSTCOMMENT:
                // When getResultData yields null, handling ends with nothing changed.
                TeaReportMainEntity info = getResultData(result, "网络数据异常");
                if (info == null)
                    return;
                // The title goes to the host before the permission check, so it is sent even to
                // teachers without access.
                mListener.onUpdateTitle(this, info.getTitles());
                isHaveJudge = info.getIsHaveJudge(); //判断是否有评语权限
                // Without permission, the class button is disabled and nothing else is set up, so
                // the list stays empty.
                if(isHaveJudge ==0)
                {
                    showToastMessage("真抱歉!您没有权限访问此功能~");
                    gradeViewBtn.setEnabled(false);
                    return ;//无权限退出
                }
                // setDefaultClass needs this id to find the label and the grade.
                mCurrentClassId = info.getClassId();
                if (info.getGrades() != null) {
                    mClassItems = info.getGrades();
                    setDefaultClass();
                }
                isCanQuary = info.getIsCanQuary(); //判断是否有数据
                // With nothing to show, the list is hidden and the notice shows the report date
                // formatted as month and day, followed by the message.
                if(isCanQuary ==0)
                {
                    listView.setVisibility(View.GONE);
                    linearlayout.setVisibility(View.VISIBLE);
                    reportDateTextView.setText(DateTimeUtils.parseDateTimeString(info.getDates(), "MM月dd日") + "生成报告,先看看其他活动吧!");
                    return ;//无数据退出
                }
                // Visibility is set both ways because an earlier load may have hidden the list.
                listView.setVisibility(View.VISIBLE);
                linearlayout.setVisibility(View.GONE);
                if (info.getStudents() != null) {
                    // Replaces any students kept from an earlier load.
                    studentList.clear();
                    studentList.addAll(info.getStudents());
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case TASK_TAG_COMMENT:
                // The class response skips the permission check and the title; only the first load
                // sets those.
                TeaReportMainEntity infos = getResultData(result, "网络数据异常");
                if (infos == null)
                    return;
                // Only here does the pending class become current and its name appear on the
                // button.
                mCurrentClassId = mPendingClassId;
                mCurrentGradeId = mPendingGradeId;
                gradeViewBtn.setText(mPendingClassName);
                isCanQuary = infos.getIsCanQuary(); //判断是否有数据
                if(isCanQuary ==0)
                {
                    listView.setVisibility(View.GONE);
                    linearlayout.setVisibility(View.VISIBLE);
                    reportDateTextView.setText(DateTimeUtils.parseDateTimeString(infos.getDates(), "MM月dd日") + "生成报告,先看看其他活动吧!");
                    return ;//无数据退出
                }
                listView.setVisibility(View.VISIBLE);
                linearlayout.setVisibility(View.GONE);
                if (infos.getStudents() != null) {
                    studentList.clear();
                    studentList.addAll(infos.getStudents());
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    @Override
    protected void onFinish(int tag) {
        // Ignores the tag, so it clears the loading state for either request.
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    /**
     * Scans each grade's classes for the first class id equal to mCurrentClassId. For grade 3
     * named Grade 1 that holds class 11 named Class 2, id 11 gives the label Grade 1Class 2 and
     * grade id 3. With no match, the label and grade id stay as they were.
     */
    private void setDefaultClass() {
        for (int i = 0; i < mClassItems.size(); i++) {
            GradeClasses gradeClasses = mClassItems.get(i);
            for (int j = 0; j < gradeClasses.classes.size(); j++) {
                LongIdName clazz = gradeClasses.classes.get(j);
                if (mCurrentClassId.equals(clazz.id)) {
                    gradeViewBtn.setText(gradeClasses.name + clazz.name);
                    mCurrentGradeId = gradeClasses.id;
                    return;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes studentList directly, and the class name sent is whatever the button
        // currently shows.
        Intent in = new Intent(getActivity(), ReportDetailActivity.class);
        in.putExtra("studentid", studentList.get(position).getId());
        in.putExtra("studentname", studentList.get(position).getName());
        in.putExtra("classname", gradeViewBtn.getText().toString());
        in.putExtra("classid", mCurrentClassId);
        in.putExtra("gradeid", mCurrentGradeId);
        startActivity(in);
    }

    @Override
    public void onClick(View v) {
        // Only the class button is registered, so any click asks the host to offer a class,
        // passing the current id and the grade list. Nothing happens before the grade list
        // arrives.
        if (mListener != null) {
            if (mClassItems != null && mClassItems.size() > 0)
                mListener.onClickClassButton(this, mCurrentClassId, mClassItems);
        }
    }

    /**
     * Host callbacks: one takes the first response's titles, the other a request to pick a class
     * from the given grade list.
     */
    public interface OnUpdateClassListener extends HwStatusFragment.OnFragmentStatusListener {
        void onUpdateTitle(Fragment fragment, String title);
        void onClickClassButton(Fragment fragment, long classId, List<GradeClasses> list);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page starts here are matched by page ends in onPause.
        StatService.onPageStart(getActivity(), "成长报告教师主页");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长报告教师主页");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
