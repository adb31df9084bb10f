/*
 * Lists the students of one class for the growth archive and lets the user switch class or open a
 * student's archive. onCreateView wires the class button and list, and initData then sends
 * browse_classes_students. That response sets the current class, the grade list and the first
 * student rows, and setDefaultClass names the class on the button. Tapping the button passes the
 * current class and grade list to the host listener. updateListByClass sends browse_students for a
 * chosen class, and its response replaces the rows. Tapping a student opens BrowserOtherActivity.
 */
package com.prividor.edu.plat.growtharchives.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.util.ToastUtils;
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
import com.prividor.edu.plat.growtharchives.activity.BrowserOtherActivity;
import com.prividor.edu.plat.growtharchives.adapter.StuSelectAdapter;
import com.prividor.edu.plat.growtharchives.model.TeaArchivesEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpTeaArchives;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.prividor.edu.plat.termcomment.model.http.HttpGrouperStudent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 成长档案，学生页面
 */
public class StuSelectStuFragment extends HttpResultStatusFragment<StuSelectStuFragment.OnFragmentInteractionListener> implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";

    /**
     * Read from the arguments in onCreate, and stays 0 when none were set. It is passed unchanged
     * to each student screen that is opened.
     */
    private int isCollect;

    // 班级按钮
    private Button gradeViewBtn;
    // 用于-- 列表展示
    private ListView listView;
    // 用于-- 数据，适配
    private List<GradeClasses> mClassItems = new ArrayList<>();
    // 首先按班级加载
    private final int TASK_TAG_FIRST = 1;
    // 单独改变班级数据
    private final int TASK_TAG_SECOND = 2;

    private SchoolInfo schoolInfo;
    private UserInfo userInfo;

    // 当前选择班级
    private Long mCurrentClassId;
    /**
     * This class and its label are held until browse_students answers, and only then copied into
     * mCurrentClassId and the button text.
     */
    private Long mPendingClassId;
    private String mPendingClassName;

    private View rootView;

    /**
     * This list is shared with mAdapter. It is cleared and refilled in place, never reassigned, so
     * the adapter keeps seeing the same list object when notifyDataSetChanged runs.
     */
    private List<StudentEntity> studentList = new ArrayList<>();
    private StuSelectAdapter mAdapter;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param isCollect
     * @return A new instance of fragment StuSelectStuFragment.
     */
    public static StuSelectStuFragment newInstance(int isCollect, String id) {
        StuSelectStuFragment fragment = new StuSelectStuFragment();
        Bundle args = new Bundle();
        // The value is kept in the arguments Bundle so that onCreate can read it back when the
        // fragment is recreated.
        args.putInt(ARG_PARAM1, isCollect);
        fragment.setArguments(args);
        return fragment;
    }

    public StuSelectStuFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isCollect = getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_head_master_comment_main, container, false);

        initializeComponent();

        initData();

        return rootView;
    }

    /**
     * 初始化控件
     */
    private void initializeComponent() {
        // Uses the platform id android.R.id.list, so the inflated layout must hold a ListView with
        // that id.
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        gradeViewBtn = (Button) rootView.findViewById(R.id.gradeView);
        // This placeholder stays if setDefaultClass finds no match for the current class.
        gradeViewBtn.setText("请选择年级");
        //选择班级的监听
        gradeViewBtn.setOnClickListener(this);

        addHeaderImage(rootView, R.id.headerImgView);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The adapter is bound before any request, so later responses only need to refill
        // studentList.
        mAdapter = new StuSelectAdapter(getActivity(), studentList);
        listView.setAdapter(mAdapter);

        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();

        // Set before each sendRequest and cleared again in onFinish.
        mShowLoadingDialog = true;

        Map<String, String> map = new HashMap<>();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        if (userInfo.type == 5) {
            map.put("studentId", String.valueOf(Configuration.getChildId()));
        }else {
            map.put("studentId", String.valueOf(userInfo.id));
        }
        //获取班级
        sendRequest(
                1,
                "/growth_archives/browse_classes_students",
                map,
                HttpTeaArchives.class,
                TASK_TAG_FIRST,
                "v1");
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        // tag is the value passed as sendRequest's fifth argument. FIRST is the initial load, and
        // SECOND is a class switch.
        switch ((Integer) tag) {
            case TASK_TAG_FIRST:
                TeaArchivesEntity infos = getResultData(result,
                        "网络数据异常");
                // A null result returns early and leaves the button and rows unchanged.
                if (infos == null) {
                    return;
                }

                // The server chooses the starting class. It must be set before setDefaultClass,
                // which looks it up.
                mCurrentClassId = infos.getClassId();

                if (infos.getGrades() != null) {
                    mClassItems = infos.getGrades();
                    setDefaultClass();
                }

                // A missing student list keeps the previous rows and shows a no-students toast.
                if (infos.getStudents() != null) {
                    studentList.clear();
                    studentList.addAll(infos.getStudents());
                    mAdapter.notifyDataSetChanged();
                }else {
                    ToastUtils.showBottomToastMessage(getActivity(), "此班级下木有学生哦");
                }
                break;
            case TASK_TAG_SECOND:
                List<StudentEntity> stuList = getResultData(result,
                        "网络数据异常");

                if (stuList == null) {
                    ToastUtils.showBottomToastMessage(getActivity(), "此班级下木有学生哦");
                    return;
                }
                mCurrentClassId = mPendingClassId;
                gradeViewBtn.setText(mPendingClassName);
                // The rows are replaced, not merged, so only the new class's students remain.
                studentList.clear();
                studentList.addAll(stuList);
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Search student info according to class
     * @param gradeClass the selected class
     */
    public void updateListByClass(GradeClass gradeClass) {
        //没有选择班级
        if (gradeClass == null) {
            // A null selection resets the button text but keeps the current class and rows.
            gradeViewBtn.setText("请选择班级");
            return;
        }
        // Picking the class that is already shown sends no request.
        if (gradeClass.classId == mCurrentClassId) {
            return;
        }

        // The current class and button text change once the students arrive, so a failed load
        // leaves them and the class can be picked again.
        mPendingClassId = gradeClass.classId;
        // The label uses the same gradeName+className form, with no separator, that
        // setDefaultClass builds.
        mPendingClassName = gradeClass.gradeName + gradeClass.className;

        mShowLoadingDialog = true;

        Map<String, String> map = new HashMap<>();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("userType", String.valueOf(userInfo.type));
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        // classId is the pending id, so the request asks for the new class while mCurrentClassId
        // still holds the old one.
        map.put("classId", String.valueOf(mPendingClassId));
        if (userInfo.type == 5) {
            map.put("studentId", String.valueOf(Configuration.getChildId()));
        }else {
            map.put("studentId", String.valueOf(userInfo.id));
        }

        sendRequest(
                1,
                "/growth_archives/browse_students",
                map,
                HttpGrouperStudent.class,
                TASK_TAG_SECOND,
                "v1");
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // Clears the loading flag that was set before each request and closes the shared dialog
        // through LoadingFragment's static call.
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    @Override
    public void onClick(View v) {
        // The click is ignored until a listener is attached and a non-empty grade list has
        // arrived.
        if (mListener != null && mClassItems != null
                && mClassItems.size() > 0) {
            mListener.onClickClassButton(this, mCurrentClassId, mClassItems);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes studentList directly, the same list the adapter was built on.
        StudentEntity entity = studentList.get(position);
        Intent in = new Intent(getActivity(), BrowserOtherActivity.class);
        in.putExtra("student", entity);
        in.putExtra("iscollect", isCollect);
        startActivity(in);
    }

    /**
     * 设置默认班级
     */
    private void setDefaultClass() {
        // Scans each grade's classes and stops at the first class whose id equals mCurrentClassId.
        // For grade "Grade 1" holding class "Class 2", the button reads "Grade 1Class 2"; with no
        // match it keeps its placeholder.
        for (int i = 0; i < mClassItems.size(); i++) {
            GradeClasses gradeClasses = mClassItems.get(i);
            for (int j = 0; j < gradeClasses.classes.size(); j++) {
                LongIdName clazz = gradeClasses.classes.get(j);
                if (mCurrentClassId.equals(clazz.id)) {
                    // Show default class
                    gradeViewBtn.setText(gradeClasses.name + clazz.name);
                    return;
                }
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        /**
         * onClick calls this with this fragment, the current class id and the grade list as
         * received from the server.
         */
        void onClickClassButton(Fragment fragment, long classId, List<GradeClasses> gradeClassList);
    }

}
