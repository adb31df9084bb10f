/*
 * Lets the user pick a student from a class for the growth archive. The first class, the grade
 * list and the students arrive through newInstance as one TeaArchivesEntity, so the screen fills
 * without any request. setDefaultClass then names the class on the button and records its grade.
 * The class button passes the current class and grade list to the host listener. updateListByClass
 * sends get_students, and its response brings in the chosen class and grade, replaces the rows and
 * goes to onJudgePower. Tapping a student opens TeaArchivesBrowseActivity.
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

import com.baidu.mobstat.StatService;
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
import com.prividor.edu.plat.growtharchives.activity.TeaArchivesBrowseActivity;
import com.prividor.edu.plat.growtharchives.model.TeaArchivesEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpTeaArchives;
import com.prividor.edu.plat.termcomment.adapter.TeacherMainAdapter;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 成长档案，班主任选择学生页面
 */
public class TeaArchivesMainFragment extends HttpResultStatusFragment<TeaArchivesMainFragment.OnFragmentInteractionListener> implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";

    // 班级按钮
    private Button gradeViewBtn;
    // 用于-- 列表展示
    private ListView listView;
    // 用于-- 数据，适配
    private List<GradeClasses> mClassItems = new ArrayList<>();
    // 切换班级后重新加载学生
    private final int TASK_TAG_COMMENT = 2;

    private SchoolInfo schoolInfo;
    private UserInfo userInfo;

    // 当前选择班级
    private Long mCurrentClassId;
    private Long mCurrentGradeId;
    /**
     * Chosen in updateListByClass and copied into the current values in onSuccess once
     * get_students returns a non-null result.
     */
    private Long mPendingClassId, mPendingGradeId;
    private String mPendingClassName;

    private View rootView;

    private List<StudentEntity> studentList = new ArrayList<>();
    private TeacherMainAdapter mAdapter;

    /**
     * The initial data from newInstance. Its canRecommend flag is read on every student tap and is
     * never replaced by later responses.
     */
    private TeaArchivesEntity info;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param info
     * @return A new instance of fragment TeaArchivesMainFragment.
     */
    public static TeaArchivesMainFragment newInstance(TeaArchivesEntity info, String id) {
        TeaArchivesMainFragment fragment = new TeaArchivesMainFragment();
        Bundle args = new Bundle();
        // putSerializable needs a Serializable entity; onCreate casts it back to
        // TeaArchivesEntity.
        args.putSerializable(ARG_PARAM1, info);
        fragment.setArguments(args);
        return fragment;
    }

    public TeaArchivesMainFragment() {
// Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            info = (TeaArchivesEntity) getArguments().getSerializable(ARG_PARAM1);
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
        listView = (ListView) rootView.findViewById(android.R.id.list);
        listView.setOnItemClickListener(this);

        gradeViewBtn = (Button) rootView.findViewById(R.id.gradeView);
        gradeViewBtn.setText("请选择年级");
        //选择班级的监听
        gradeViewBtn.setOnClickListener(this);

        addHeaderImage(rootView, R.id.headerImgView);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mAdapter = new TeacherMainAdapter(getActivity(), studentList);
        listView.setAdapter(mAdapter);

        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();

        // info must be non-null here. It is set only in onCreate from the arguments, so the
        // fragment has to be created through newInstance.
        mCurrentClassId = info.getClassId();

        // The students are added before the grade list is scanned, and neither step sends a
        // request.
        if (info.getStudents() != null) {
            studentList.addAll(info.getStudents());
            mAdapter.notifyDataSetChanged();
        }

        if (info.getGrades() != null) {
            mClassItems = info.getGrades();
            // This also sets mCurrentGradeId. If no grade contains the class, the grade id stays
            // null until a class switch succeeds.
            setDefaultClass();
        }
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        switch ((Integer) tag) {
            // Only one request tag is used, the class switch sent by updateListByClass.
            case TASK_TAG_COMMENT:
                TeaArchivesEntity infos = getResultData(result,
                        "网络数据异常");
                if (infos == null) {
                    return;
                }
                // The class, grade and label are taken on as soon as the result is non-null, even
                // when it carries no student list. In that case the old rows stay and a toast is
                // shown.
                mCurrentClassId = mPendingClassId;
                mCurrentGradeId = mPendingGradeId;
                gradeViewBtn.setText(mPendingClassName);

                if (infos.getStudents() != null) {
                    studentList.clear();
                    studentList.addAll(infos.getStudents());
                    mAdapter.notifyDataSetChanged();
                    // onJudgePower receives the whole new response, but only when students came
                    // back.
                    if (mListener != null) {
                        mListener.onJudgePower(this, infos);
                    }
                }else {
                    ToastUtils.showBottomToastMessage(getActivity(), "此班级下木有学生哦");
                }
                break;
        }
    }

    /**
     * Search student info according to class
     * @param gradeClass the selected class
     */
    public void updateListByClass(GradeClass gradeClass) {
        if (gradeClass == null) {
            gradeViewBtn.setText("请选择班级");
            return;
        }
        // Re-picking the class that is already shown sends nothing.
        if (gradeClass.classId == mCurrentClassId) {
            return;
        }
        // The class is taken on once its students arrive. The grade comes from the selection here,
        // not from a grade-list search.
        mPendingClassId = gradeClass.classId;
        mPendingGradeId = gradeClass.gradeId;
        // For example, grade name "Grade 1" and class name "Class 2" give the label "Grade 1Class
        // 2".
        mPendingClassName = gradeClass.gradeName + gradeClass.className;
        mShowLoadingDialog = true;

        Map<String, String> map = new HashMap<>();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("userType", String.valueOf(userInfo.type));
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("classId", String.valueOf(mPendingClassId));
        map.put("gradeId", String.valueOf(gradeClass.gradeId));

        sendRequest(
                1,
                "/growth_archives/get_students",
                map,
                HttpTeaArchives.class,
                TASK_TAG_COMMENT,
                "v1");
    }

    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    @Override
    public void onClick(View v) {
        if (mListener != null && mClassItems != null
                && mClassItems.size() > 0) {
            // Only runs once a listener is attached and the grade list is non-empty. The listener
            // gets the current class id.
            mListener.onClickClassButton(this, mCurrentClassId, mClassItems);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes studentList, the list the adapter was built on.
        StudentEntity entity = studentList.get(position);
        Intent in = new Intent(getActivity(), TeaArchivesBrowseActivity.class);
        in.putExtra("student", entity);
        // These are the current grade and class, which change only after a successful switch.
        in.putExtra("gradeid", mCurrentGradeId);
        in.putExtra("classid", mCurrentClassId);
        in.putExtra("canrecommend", info.getCanRecommend());
        startActivity(in);
    }

    /**
     * 设置默认班级
     */
    private void setDefaultClass() {
        // Returns at the first grade that contains the current class, taking both the label and
        // mCurrentGradeId from that grade.
        for (int i = 0; i < mClassItems.size(); i++) {
            GradeClasses gradeClasses = mClassItems.get(i);
            for (int j = 0; j < gradeClasses.classes.size(); j++) {
                LongIdName clazz = gradeClasses.classes.get(j);
                if (mCurrentClassId.equals(clazz.id)) {
                    // Show default class
                    gradeViewBtn.setText(gradeClasses.name + clazz.name);
                    mCurrentGradeId = gradeClasses.id;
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
        void onClickClassButton(Fragment fragment, long classId, List<GradeClasses> gradeClassList);
        /**
         * Receives each class-switch response that carries students. It is never called for the
         * initial data from newInstance.
         */
        void onJudgePower(Fragment fragment, TeaArchivesEntity infos);
    }

    @Override
    public void onResume() {
        // The page name here matches the one in onPause, so each start call pairs with an end
        // call.
        super.onResume();
        //百度统计
        StatService.onPageStart(getActivity(), "成长档案，班主任成长档案选择学生主页");
        //友盟统计
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        //百度统计
        StatService.onPageEnd(getActivity(), "成长档案，班主任成长档案选择学生主页");
        //友盟统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
