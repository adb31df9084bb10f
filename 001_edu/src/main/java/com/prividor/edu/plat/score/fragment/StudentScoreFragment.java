/*
 * Shows one student's course grade levels for a term. The term is picked through the host
 * listener, and the term's exams are stepped through with left and right arrows. Setting a new
 * term clears everything and posts /score/student_exams_score; its reply brings the exam list
 * together with the last exam's scores. Choosing another exam posts /score/student_exam_score for
 * that exam alone. The exam list, mCurrentExamIndex, mCurrentTermId and the adapter's mItems are
 * shared by these steps. When the fragment is built with an exam id, the first reply focuses that
 * exam if the list contains it.
 */
package com.prividor.edu.plat.score.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.score.adapter.CourseLevelAdapter;
import com.prividor.edu.plat.score.model.entity.http.HttpStudentExamScore;
import com.prividor.edu.plat.score.model.entity.http.HttpStudentExamsAndScore;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学生成绩列表
 */
public class StudentScoreFragment extends HttpResultStatusFragment<StudentScoreFragment.OnFragmentInteractionListener> implements View.OnClickListener {

    /**
     * These tags let onSuccess tell the combined exams-and-scores reply apart from the single-exam
     * reply.
     */
    public static final int TASK_TAG_EXAMSANDSCORE = 1;
    public static final int TASK_TAG_EXAMSCORE = 2;

    public static StudentScoreFragment newInstance(long examId) {
        StudentScoreFragment f = new StudentScoreFragment();
        f.mExamId = examId;
        return f;
    }

    // 跳转的考试Id
    private long mExamId = 0;

    private Button mTermButton;
    private TextView mExamText;
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private ListView mScoreListView;
    private TextView mEmptyTextView;

    private TextView mTotalTextView;

    // 数据
    private CourseLevelAdapter mAdapter;
    private List<LongIdName> mExamItems = new ArrayList<LongIdName>();
    private List<HttpStudentExamScore.CourseScore> mItems = new ArrayList<HttpStudentExamScore.CourseScore>();
    /**
     * This starts at -1, so the first setCurrentTerm with any other id loads data.
     */
    private long mCurrentTermId = -1;
    /**
     * -1 means no exam is selected, and getCurrentExam then returns null.
     */
    private int mCurrentExamIndex = -1;

    public StudentScoreFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_score_student, container, false);
        mShowLoadingDialog = true;

        initializeComponent(contentView);

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        // This call follows initializeComponent because it writes mTermButton and, through the
        // reload, notifies mAdapter.
        setCurrentTerm(schoolInfo.termId, schoolInfo.termName);

        return contentView;
    }

    private void initializeComponent(View contentView) {
        // 初始化成员
        mTermButton = (Button)contentView.findViewById(R.id.term_button);
        mLeftImageView = (ImageView)contentView.findViewById(R.id.left_button);
        mRightImageView = (ImageView)contentView.findViewById(R.id.right_button);
        mExamText = (TextView)contentView.findViewById(R.id.exam_text);
        mTotalTextView = (TextView)contentView.findViewById(R.id.total_text);
        mScoreListView = (ListView)contentView.findViewById(R.id.score_list);
        // The ListView shows this view whenever the adapter holds no items, and setEmptyText
        // changes its message.
        mEmptyTextView = (TextView)contentView.findViewById(android.R.id.empty);

        // 设置回调
        mTermButton.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);

        // 设置ListView
        mScoreListView.setEmptyView(mEmptyTextView);

        // 设置适配器
        mAdapter = new CourseLevelAdapter(getActivity(), mItems);
        mScoreListView.setAdapter(mAdapter);

        // 添加图片
        addHeaderImage(contentView, R.id.header_image);
    }

    /**
     * Passing the term that is already current does nothing, so picking the same term again does
     * not reload. The view must already exist, because mTermButton is written here.
     */
    public void setCurrentTerm(long termId, String termName) {
        if (termId != mCurrentTermId) {
            mCurrentTermId = termId;
            mTermButton.setText(termName);
            updateExamAndScoreList();
        }
    }

    /**
     * This is a linear search that returns the first matching position, or -1 when the id is
     * absent.
     */
    private int getExamIndexById(long examId) {
        for (int i = 0; i < mExamItems.size(); i++) {
            LongIdName exam = mExamItems.get(i);
            if (exam.id == examId) {
                return i;
            }
        }

        return -1;
    }

    private LongIdName getCurrentExam() {
        int count = mExamItems.size();
        // The bounds check returns null for -1, or for an index left over after the exam list was
        // cleared.
        return mCurrentExamIndex >= 0 && mCurrentExamIndex < count ? mExamItems.get(mCurrentExamIndex) : null;
    }

    /**
     * An empty exam list resets the index to -1, shows "no exam" and grays both arrows. An index
     * inside the list is selected and labelled, e.g. index 1 of 5 shows the name with（02/05）. Any
     * other index, such as -1 or count from the arrows, is ignored.
     */
    private void setCurrentExam(int index, boolean send) {
        int count = mExamItems.size();

        if (count <= 0) {
            mCurrentExamIndex = -1;
            mExamText.setText("没有考试");
            mLeftImageView.setImageResource(R.drawable.left_gray_arrow);
            mRightImageView.setImageResource(R.drawable.right_gray_arrow);
            if (send) {
                updateScoreList();
            }
        } else if (index >= 0 && index < count) {
            mCurrentExamIndex = index;
            mExamText.setText(String.format("%s（%02d/%02d）", mExamItems.get(index).name, index + 1, count));

            if (index > 0) {
                mLeftImageView.setImageResource(R.drawable.left_arrow);
            } else {
                mLeftImageView.setImageResource(R.drawable.left_gray_arrow);
            }

            if (index < count - 1) {
                mRightImageView.setImageResource(R.drawable.right_arrow);
            } else {
                mRightImageView.setImageResource(R.drawable.right_gray_arrow);
            }

            if (send) {
                updateScoreList();
            }
        }
    }

    private void updateExamAndScoreList() {
        mTotalTextView.setText("");
        mExamItems.clear();
        // The exam list is cleared first so that this call takes the empty branch; send is false
        // because the combined request below returns the scores.
        setCurrentExam(-1, false);

        mItems.clear();
        mAdapter.notifyDataSetChanged();

        Long studentId = getStudentId();
        if (studentId == null) {
            return;
        }

        // 获取学号成绩
        Map<String, String> params = new HashMap<String, String>();

        // 获取学校的Id，Code
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        // 填充学校信息
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("termId", String.valueOf(mCurrentTermId));
        params.put("studentId", String.valueOf(studentId));

        // This reply is handled under TASK_TAG_EXAMSANDSCORE and fills the exam list that the
        // arrows step through.
        sendRequest(1, "/score/student_exams_score", params, HttpStudentExamsAndScore.class, TASK_TAG_EXAMSANDSCORE, "v1");
    }

    /**
     * Clears the total and the list before requesting; without a current exam or a student id, the
     * screen is left empty.
     */
    private void updateScoreList() {
        mTotalTextView.setText("");
        mItems.clear();
        mAdapter.notifyDataSetChanged();

        LongIdName exam = getCurrentExam();
        if (exam == null) {
            return;
        }

        Long studentId = getStudentId();
        if (studentId == null) {
            return;
        }

        // 获取学号成绩
        Map<String, String> params = new HashMap<String, String>();

        // 获取学校的Id，Code
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("examId", String.valueOf(exam.id));
        params.put("studentId", String.valueOf(studentId));

        // This sends only the school code, exam id and student id; the reply arrives under
        // TASK_TAG_EXAMSCORE.
        sendRequest(1, "/score/student_exam_score", params, HttpStudentExamScore.class, TASK_TAG_EXAMSCORE, "v1");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.term_button:
                // The current term id is handed to the host, and a new term takes effect only
                // through setCurrentTerm.
                mListener.onClickTerm(this, mCurrentTermId);
                break;

            case R.id.left_button:
                setCurrentExam(mCurrentExamIndex - 1, true);
                break;

            case R.id.right_button:
                setCurrentExam(mCurrentExamIndex + 1, true);
                break;

            default:
                break;
        }
    }

    private void setEmptyText(String str) {
        // A null or empty message falls back to the default "no scores" text.
        if (StringUtils.isEmpty(str)) {
            str = "没有成绩";
        }

        mEmptyTextView.setText(str);
    }

    @Override
    public void onSuccess(int tag, HttpResult res) {
        if (tag == TASK_TAG_EXAMSANDSCORE) {
            HttpStudentExamsAndScore.StudentExamsAndScore httpResult = getResultData(res, "获取科目成绩列表失败");
            if (httpResult == null) {
                return;
            }

            // With no exams, the selection is reset and the empty view shows the "no scores" text.
            if (httpResult.exams == null || httpResult.exams.size() <= 0) {
                setCurrentExam(-1, false);
                setEmptyText("没有成绩");
                return;
            }

            // 添加考试列表
            mExamItems.addAll(httpResult.exams);

            // 焦点Item
            int index = mExamItems.size() -1;
            if (mExamId > 0) {
                int idx = getExamIndexById(mExamId);
                if (idx >= 0) {
                    index = idx;
                }
            }

            // This response carries the last exam's scores: another exam (the one launched with) is
            // requested; for the last one send is false and its scores are taken from below.
            if (index != mExamItems.size() - 1) {
                setCurrentExam(index, true);
                return;
            }
            setCurrentExam(index, false);

            // 获取分数信息
            mTotalTextView.setText(httpResult.scoreLevel);

            // 添加成绩列表
            if (httpResult.scores != null && httpResult.scores.size() > 0) {
                mItems.addAll(httpResult.scores);
                mAdapter.notifyDataSetChanged();
            } else {
                // 设置错误信息
                setEmptyText(httpResult.error);
            }
        } else if (tag == TASK_TAG_EXAMSCORE) {
            HttpStudentExamScore.ExamLevelList httpResult = getResultData(res, "获取科目成绩列表失败");
            // A reply that cannot be used leaves the list empty and shows the "no scores" text.
            if (httpResult == null) {
                setEmptyText("没有成绩");
                return;
            }

            // 获取分数信息
            mTotalTextView.setText(httpResult.scoreLevel);

            // 添加成绩列表
            if (httpResult.scores != null && httpResult.scores.size() > 0) {
                mItems.addAll(httpResult.scores);
                mAdapter.notifyDataSetChanged();
            } else {
                // 设置错误信息
                setEmptyText(httpResult.error);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts here and ends in onPause under the same names; the two must stay
        // paired.
        StatService.onPageStart(getActivity(), "考试成绩查询");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "考试成绩查询");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * The host must implement this to receive term-button clicks with the current term id.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onClickTerm(Fragment fragment, long termId);
    }
}
