/*
 * Lets a user pick a term, a class and one of that class's exams, then shows the students' scores
 * for that exam and a count of students at each rank. onCreateView reads the term from
 * Configuration and calls setCurrentTerm, which clears the class and calls updateList. updateList
 * sends one of two requests, depending on whether a class is chosen, and onSuccess routes each
 * reply by its tag to updateExamListUI or updateStudentListUI. The arrow buttons step through the
 * exams and request the scores for the new one. Every step reads and writes the shared term, class
 * and exam index fields and the lists behind the two adapters, so initializeComponent has to run
 * before any setter touches the buttons or lists.
 */
package com.prividor.edu.plat.score.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.util.WorkUtils;
import com.prividor.edu.core.work.view.HwListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.entity.http.HttpStudentsAndScoreList;
import com.prividor.edu.plat.score.adapter.ScoreStatAdapter;
import com.prividor.edu.plat.score.adapter.StudentScoreAdapter;
import com.prividor.edu.plat.score.model.entity.ExamScoreParams;
import com.prividor.edu.plat.score.model.entity.ScoreStat;
import com.prividor.edu.plat.score.model.entity.http.HttpClassAndExamAndScoreList;
import com.prividor.edu.plat.score.model.entity.http.HttpExamAndScoreList;
import com.prividor.edu.plat.score.model.entity.http.HttpExamScoreList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：查询班级考试与学生成绩
 */
public class ClassScoreFragment extends HttpResultStatusFragment<ClassScoreFragment.OnFragmentInteractionListener>
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * 根据学期获取班级列表、当前班级的考试列表以及对应最后一次考试的学生成绩列表
     */
    public static final int TASK_TAG_CLASSESANDEXAMSANDSCORES = 1;

    /**
     * 根据学期、班级获取该班级的考试列表以及对应最后一次考试的学生成绩列表
     */
    public static final int TASK_TAG_EXAMSANDSCORES = 2;

    /**
     * 某个学期、班级、考试的学生成绩列表
     */
    public static final int TASK_TAG_EXAMSCORES = 3;

    /**
     * Takes no arguments, because the fragment reads its starting term from Configuration when its
     * view is created.
     */
    public static ClassScoreFragment newInstance() {
        ClassScoreFragment fragment = new ClassScoreFragment();
        return fragment;
    }

    public ClassScoreFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View popRoot = inflater.inflate(R.layout.fragment_score_class, container, false);
        mShowLoadingDialog = true;
        initializeComponent(popRoot);

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        // mCurrentTermId starts at -1, so a real term id passes the equality check in
        // setCurrentTerm and the first load starts here: the class is set to none, then the
        // combined classes, exams and scores request is sent.
        setCurrentTerm(schoolInfo.termId, schoolInfo.termName);
        return popRoot;
    }

    private Button mTermButton;
    private Button mClassButton;

    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView mExamText;

    private HwListView mScoreStatListView; //得分列表
    private ListView mStudentScoreListView; //学生成绩列表

    /**
     * Finds the views, wires clicks to this fragment and binds each list view to an adapter built
     * on the matching list field, so later changes to those fields followed by
     * notifyDataSetChanged redraw the screen.
     */
    private void initializeComponent(View view) {

        mTermButton = (Button) view.findViewById(R.id.term_button);

        mClassButton = (Button) view.findViewById(R.id.class_button);

        mLeftImageView = (ImageView) view.findViewById(R.id.left_button);
        mRightImageView = (ImageView) view.findViewById(R.id.right_button);

        mExamText = (TextView) view.findViewById(R.id.exam_text);

        mScoreStatListView = (HwListView) view.findViewById(R.id.score_list);
        mStudentScoreListView = (ListView) view.findViewById(R.id.student_list);

        mTermButton.setOnClickListener(this);
        mClassButton.setOnClickListener(this);
        mLeftImageView.setClickable(true);
        mLeftImageView.setOnClickListener(this);
        mRightImageView.setClickable(true);
        mRightImageView.setOnClickListener(this);

        //得分列表
        mScoreStatAdapter = new ScoreStatAdapter(getActivity(), mScoreStatItems);
        mScoreStatListView.setAdapter(mScoreStatAdapter);
        mScoreStatListView.setMaxHeight(100);

        //学生成绩列表
        mStudentScoreAdapter = new StudentScoreAdapter(getActivity(), mStudentScoreItems);
        mStudentScoreListView.setAdapter(mStudentScoreAdapter);
        mStudentScoreListView.setOnItemClickListener(this);

        addHeaderImage(view, R.id.header_image);
    }

    //班级列表
    private List<GradeClasses> mClassItems = new ArrayList<>();

    //考试列表
    private List<LongIdName> mExamItems = new ArrayList<>();

    //得分学生分布统计列表
    private ScoreStatAdapter mScoreStatAdapter;
    /**
     * The code only clears and adds to this list and then notifies the adapter built on it in
     * initializeComponent.
     */
    private List<ScoreStat> mScoreStatItems = new ArrayList<>();

    //学生成绩列表
    private StudentScoreAdapter mStudentScoreAdapter;
    /**
     * Holds the rows shown in the student list; onItemClick copies it in order, so a row position
     * is also an index into the copy.
     */
    private List<HttpExamScoreList.StudentScore> mStudentScoreItems = new ArrayList<>();

    /**
     * -1 means unset; updateList treats any class id of 0 or less as no class and asks the server
     * to pick one.
     */
    private long mCurrentTermId = -1; //当前学期ID
    private long mCurrentClassId = -1; //当前班级ID
    private int mCurrentExamIndex = -1; //当前考试序号

    /**
     * Choosing the same term again does nothing; a new term clears the class and reloads
     * everything for that term.
     */
    public void setCurrentTerm(long termId, String termName) {
        if (termId == mCurrentTermId) {
            return;
        }

        mCurrentTermId = termId;
        mTermButton.setText(termName);

        setCurrentClass(null, true);
    }

    /**
     * null clears the class and still reloads when update is true, but a class with the current id
     * returns at once without reloading. onSuccess passes update false so that applying the
     * server's class does not send another request.
     */
    public void setCurrentClass(GradeClass gradeClass, boolean update) {

        if (gradeClass == null) {
            mCurrentClassId = -1;
            mClassButton.setText("没有班级");
        } else {
            if (gradeClass.classId == mCurrentClassId) {
                return;
            }
            mCurrentClassId = gradeClass.classId;
            mClassButton.setText(gradeClass.gradeName + gradeClass.className);
        }
        if (update) {
            updateList();
        }
    }

    /**
     * Has three cases: an empty exam list sets the index to -1, shows "没有考试" and greys both arrows
     * with no request; a valid index updates the label and arrows; an out-of-range index with
     * exams present changes nothing, so left on the first exam and right on the last are ignored.
     * Example: with 5 exams, index 4 greys the right arrow only.
     */
    private void setCurrentExam(int index, boolean update) {
        int examCount = mExamItems.size();
        if (examCount <= 0) {
            mCurrentExamIndex = -1;
            mExamText.setText("没有考试");

            mLeftImageView.setImageResource(R.drawable.left_gray_arrow);
            mRightImageView.setImageResource(R.drawable.right_gray_arrow);

        } else if (index >= 0 && index < examCount) {
            mCurrentExamIndex = index;
            // %02d pads both numbers, so the third of twelve exams shows as "（03/12）" after its
            // name.
            mExamText.setText(String.format("%s（%02d/%02d）", mExamItems.get(index).name, index + 1, examCount));

            if (index > 0) {
                mLeftImageView.setImageResource(R.drawable.left_arrow);
            } else {
                mLeftImageView.setImageResource(R.drawable.left_gray_arrow);
            }

            if (index < examCount - 1) {
                mRightImageView.setImageResource(R.drawable.right_arrow);
            } else {
                mRightImageView.setImageResource(R.drawable.right_gray_arrow);
            }

            if (update) {
                updateStudentList();
            }
        }
    }

    /**
     * Returns null when the index is -1 or no longer fits the exam list, and callers use this null
     * to skip their work.
     */
    private LongIdName getCurrentExam() {
        int examCount = mExamItems.size();
        if (mCurrentExamIndex >= 0 && mCurrentExamIndex < examCount) {
            return mExamItems.get(mCurrentExamIndex);
        } else {
            return null;
        }
    }

    /**
     * 【入口】【用户动作】更新班级与考试列表、得分学生分布统计列表、学生成绩列表
     */
    private void updateList() {
        // The exam list is emptied first, so setCurrentExam resets the index, label and arrows.
        mExamItems.clear();
        setCurrentExam(-1, false);

        // Both result lists are emptied before the request, so the previous class's rows are not
        // shown while the new data loads.
        mScoreStatItems.clear();
        mScoreStatAdapter.notifyDataSetChanged();

        mStudentScoreItems.clear();
        mStudentScoreAdapter.notifyDataSetChanged();

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        //更新数据
        if (mCurrentClassId <= 0) {
            // With no class chosen, the class list is rebuilt from the reply, and the server's
            // reply decides which class becomes current.
            mClassItems.clear();
            //　加载班级、考试列表以及最后一次考试的学生成绩列表
            Map<String, String> params = new HashMap<>();
            params.put("schoolId", String.valueOf(schoolInfo.id));
            params.put("schoolCode", String.valueOf(schoolInfo.code));
            params.put("termId", String.valueOf(mCurrentTermId));

            // The tag passed here is what onSuccess switches on to read this reply as a combined
            // classes, exams and scores payload.
            sendRequest(1, "/score/classes_exams_scores", params, HttpClassAndExamAndScoreList.class, TASK_TAG_CLASSESANDEXAMSANDSCORES, "v1");
        } else {
            //　加载考试列表以及最后一次考试的学生成绩列表
            Map<String, String> params = new HashMap<>();
            params.put("schoolId", String.valueOf(schoolInfo.id));
            params.put("schoolCode", String.valueOf(schoolInfo.code));
            params.put("termId", String.valueOf(mCurrentTermId));
            // Only this branch sends classId; its reply carries exams and scores but no classes,
            // so mClassItems is left as it was.
            params.put("classId", String.valueOf(mCurrentClassId));

            sendRequest(1, "/score/exams_scores", params, HttpExamAndScoreList.class, TASK_TAG_EXAMSANDSCORES, "v1");
        }
    }

    /**
     * 【用户动作】更新得分学生分布统计列表、学生成绩列表
     */
    private void updateStudentList() {
        // Clears both lists before checking for an exam, so with no current exam the screen is
        // left empty and no request is sent.
        mScoreStatItems.clear();
        mScoreStatAdapter.notifyDataSetChanged();

        mStudentScoreItems.clear();
        mStudentScoreAdapter.notifyDataSetChanged();

        LongIdName exam = getCurrentExam();
        if (exam == null) {
            return;
        }

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        //更新数据
        Map<String, String> params = new HashMap<>();
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(mCurrentTermId));
        params.put("classId", String.valueOf(mCurrentClassId));
        params.put("examId", String.valueOf(exam.id));

        // The reply is read as a bare list of student scores in the TASK_TAG_EXAMSCORES branch of
        // onSuccess.
        sendRequest(1, "/score/exam_scores", params, HttpExamScoreList.class, TASK_TAG_EXAMSCORES, "v1");
    }

    /**
     * 生成得分学生分布统计列表（按名次从小到大，处理后传入的列表被清空）
     */
    private void getScoreStatList(List<HttpExamScoreList.StudentScore> studentScoreItems) {
        // On each pass it finds the lowest remaining orderNo, adds one statistic for that rank and
        // removes every student sharing it, until the list is empty. Example: ranks 1, 2, 2, 4 out
        // of 4 students give (1, count 1), (2, count 2), (4, count 1), each with total 4. Each
        // pass needs a non-null orderNo below 100000 on the remaining students so that one is
        // picked.
        int studentCount = studentScoreItems.size();
        while (studentScoreItems.size() > 0) {
            HttpExamScoreList.StudentScore student = null;
            // Start value for the minimum search; any rank at or above it is never picked.
            int nextOrder = 100000;
            for (HttpExamScoreList.StudentScore studentScore : studentScoreItems) {
                if (studentScore.orderNo < nextOrder) {
                    nextOrder = studentScore.orderNo;
                    student = studentScore;
                }
            }

            ScoreStat examScoreStat = new ScoreStat();
            // The level is taken from the first student found at this rank, so students sharing a
            // rank are assumed to share a level.
            examScoreStat.level = student.scoreLevel; //得分等级
            examScoreStat.order = student.orderNo; //名次
            examScoreStat.count = 0; //该得分等级的人数，开始从0统计
            // studentCount was taken before any removal, so every statistic has the same total,
            // the number of ranked students.
            examScoreStat.total = studentCount; //总人数
            mScoreStatItems.add(examScoreStat);

            //剔除相同名次
            for (int i = studentScoreItems.size() - 1; i >= 0; i--) {
                HttpExamScoreList.StudentScore item = studentScoreItems.get(i);
                if (item.orderNo == nextOrder) {
                    examScoreStat.count++; //相同名次数加1
                    studentScoreItems.remove(i);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The term and class buttons only report the current ids to the listener; the arrows move
        // the exam index by one and reload scores, and setCurrentExam ignores steps past either
        // end.
        switch (view.getId()) {
            case R.id.term_button:
                mListener.onClickTerm(this, mCurrentTermId);
                break;
            case R.id.class_button:
                mListener.onClickClass(this, mCurrentClassId, mClassItems);
                break;
            case R.id.left_button:
                setCurrentExam(mCurrentExamIndex - 1, true);
                break;
            case R.id.right_button:
                setCurrentExam(mCurrentExamIndex + 1, true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Does nothing while no exam is current; otherwise it sends the whole class roster in
        // display order together with the clicked position.
        LongIdName exam = getCurrentExam();
        if (exam != null) {
            List<HttpStudentsAndScoreList.Student> studentItems = new ArrayList<>();
            for (HttpExamScoreList.StudentScore studentScore : mStudentScoreItems) {
                HttpStudentsAndScoreList.Student student = new HttpStudentsAndScoreList.Student();
                student.id = studentScore.id;
                student.name = studentScore.name;
                student.no = studentScore.no;

                studentItems.add(student);
            }

            ExamScoreParams params = new ExamScoreParams();
            params.exam = exam;
            params.termId = mCurrentTermId;
            params.classId = mCurrentClassId;
            // Reads the button text, which is the grade name followed by the class name, or "没有班级"
            // when no class is set.
            params.className = mClassButton.getText().toString();
            params.students = studentItems;
            params.studentIndex = position;

            mListener.onClickStudentScoreItem(params);
        }
    }

    /**
     * Removes entries whose orderNo is null, so only ranked students are shown and counted. The
     * copy into mStudentScoreItems must come before getScoreStatList, because that call empties
     * the list it is given, which is also the caller's list.
     */
    private void updateStudentListUI(List<HttpExamScoreList.StudentScore> studentscoreItems) {
        if (studentscoreItems != null && studentscoreItems.size() > 0) {
            //只显示有效成绩
            for (int i = studentscoreItems.size() - 1; i >= 0; i--) {
                HttpExamScoreList.StudentScore studentScore = studentscoreItems.get(i);
                if (studentScore.orderNo == null) {
                    studentscoreItems.remove(i);
                }
            }
            mStudentScoreItems.addAll(studentscoreItems);
            mStudentScoreAdapter.notifyDataSetChanged();

            //生成统计列表
            getScoreStatList(studentscoreItems);
            mScoreStatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The reply already holds the scores for the last exam, so that exam is selected with update
     * false to avoid a second request. The error text is shown only when there are exams but no
     * scores; with no exams nothing changes and the label stays at "没有考试".
     */
    private void updateExamListUI(List<LongIdName> examItems, List<HttpExamScoreList.StudentScore> studentscoreItems, String error) {
        if (examItems != null && examItems.size() > 0) {
            mExamItems.addAll(examItems);
            setCurrentExam(mExamItems.size() - 1, false); //默认设置为最后一次考试序号

            if (studentscoreItems != null && studentscoreItems.size() > 0) {
                //显示学生成绩列表
                updateStudentListUI(studentscoreItems);
            } else if (!StringUtils.isEmptyOrWhitespace(error)) {
                showToastMessage(error);
            }
        }
    }

    //响应网络数据
    @Override
    public void onSuccess(int tag, HttpResult httpResult) {

        switch (tag) {
            case TASK_TAG_CLASSESANDEXAMSANDSCORES: {
                HttpClassAndExamAndScoreList.ClassAndExamAndScore examAndScorePayload =
                        (HttpClassAndExamAndScoreList.ClassAndExamAndScore) getResultData(httpResult, "获取考试成绩失败");

                // A null payload ends handling and leaves the cleared lists empty.
                if (examAndScorePayload == null) {
                    return;
                }

                if (examAndScorePayload.grades != null && examAndScorePayload.grades.size() > 0) {
                    //验证班级ID是否存在
                    GradeClass gradeClass = WorkUtils.getGradeClass(examAndScorePayload.classId, examAndScorePayload.grades);
                    if (gradeClass == null) {
                        break;
                    }
                    setCurrentClass(gradeClass, false); //设置当前班级

                    // Safe to append here because updateList cleared mClassItems before sending
                    // the request that leads to this branch.
                    mClassItems.addAll(examAndScorePayload.grades);

                    //显示考试列表以及对应最后一次考试的学生成绩列表
                    updateExamListUI(examAndScorePayload.exams, examAndScorePayload.scores, examAndScorePayload.error);
                }
            }
            break;
            case TASK_TAG_EXAMSANDSCORES: {
                HttpExamAndScoreList.ExamAndScore examAndScorePayload =
                        (HttpExamAndScoreList.ExamAndScore) getResultData(httpResult, "获取考试成绩失败");

                if (examAndScorePayload == null) {
                    return;
                }

                //显示考试列表以及对应最后一次考试的学生成绩列表
                updateExamListUI(examAndScorePayload.exams, examAndScorePayload.scores, examAndScorePayload.error);
            }
            break;
            case TASK_TAG_EXAMSCORES: {
                // The result is cast without a type check to the list of student scores that the
                // exam-scores request returns.
                List<HttpExamScoreList.StudentScore> studentscoreItems =
                        (List<HttpExamScoreList.StudentScore>) getResultData(httpResult, "获取考试成绩列表失败");

                if (studentscoreItems == null) {
                    return;
                }
                //显示学生成绩列表
                updateStudentListUI(studentscoreItems);
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page timing in both analytics libraries; onPause ends it under the same names so
        // each visit is closed.
        StatService.onPageStart(getActivity(), "班级学生成绩查询");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "班级学生成绩查询");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * Lets the host activity handle term and class selection and open a student's score detail, on
     * top of the status callbacks it inherits.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onClickTerm(Fragment fragment, long currentTermId);

        void onClickClass(Fragment fragment, long currentClassId, List<GradeClasses> classItems);

        void onClickStudentScoreItem(ExamScoreParams params);
    }
}
