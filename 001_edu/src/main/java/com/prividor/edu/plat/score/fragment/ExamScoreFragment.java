/*
 * Shows one student's per-course scores for one exam in a class, and lets the user step through
 * the class's students with left and right arrows. The ExamScoreParams given to newInstance holds
 * the shared state: class name and id, the exam, the student list and studentIndex, which
 * setCurrentStudent moves. Building the view binds the widgets, fills the class and student labels
 * and sends the first score request. Each step clears the course list before requesting again.
 * onSuccess then sets level and rank, sums the course scores into a total and refills the
 * adapter's list.
 */
package com.prividor.edu.plat.score.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.model.entity.http.HttpStudentsAndScoreList;
import com.prividor.edu.plat.score.adapter.CourseScoreAdapter;
import com.prividor.edu.plat.score.model.entity.ExamScoreParams;
import com.prividor.edu.plat.score.model.entity.http.HttpStudentScoreList;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 班级分数统计信息
 */
public class ExamScoreFragment extends HttpResultStatusFragment<HwStatusFragment.OnFragmentStatusListener> implements View.OnClickListener {

    // Http请求TAG
    public static final int TASK_TAG_STUDENTSCORES = 1;
    /**
     * Tags are passed to sendRequest and matched in onSuccess to tell replies apart; this class
     * sends only TASK_TAG_STUDENTSCORES, but onSuccess also handles a reply tagged
     * TASK_TAG_STUDENTSANDSCORES.
     */
    public static final int TASK_TAG_STUDENTSANDSCORES = 2;


    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private TextView mClassTextView;
    private TextView mTotalTextView;
    private TextView mLevelTextView;
    private TextView mRankTextView;
    private TextView mStudentText;
    private TextView mNoTextView;
    private ListView mScoreListView;
    private CourseScoreAdapter mAdapter;
    private ExamScoreParams mParams;
    /**
     * The adapter draws from this same list instance, so it is cleared and filled in place and
     * each change is followed by notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<HttpStudentScoreList.CourseScore> mItems = new ArrayList<HttpStudentScoreList.CourseScore>();

    public ExamScoreFragment() {
    }


    /**
     * Params are stored directly on the field; onCreateView reads className and the current
     * student from them at once, so they must not be null.
     */
    public static ExamScoreFragment newInstance(ExamScoreParams params) {
        ExamScoreFragment fragment = new ExamScoreFragment();
        fragment.mParams = params;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_score_exam, container, false);
        mShowLoadingDialog = true;

        // This must run before the score request, because it creates mAdapter, which
        // updateScoreStatAndScoreList notifies right away.
        initializeComponent(contentView);

        // 获取成绩
        updateScoreStatAndScoreList();

        return contentView;
    }

    private void initializeComponent(View contentView) {
        // 初始化成员
        mClassTextView = (TextView)contentView.findViewById(R.id.class_text);
        mLeftImageView = (ImageView)contentView.findViewById(R.id.left_button);
        mRightImageView = (ImageView)contentView.findViewById(R.id.right_button);
        mStudentText = (TextView)contentView.findViewById(R.id.student_text);
        mTotalTextView = (TextView)contentView.findViewById(R.id.total_text);
        mLevelTextView = (TextView)contentView.findViewById(R.id.level_text);
        mRankTextView = (TextView)contentView.findViewById(R.id.rank_text);
        mNoTextView = (TextView)contentView.findViewById(R.id.no_text);
        mScoreListView = (ListView)contentView.findViewById(R.id.score_list);

        // 设置回调
        mLeftImageView.setClickable(true);
        mLeftImageView.setOnClickListener(this);
        mRightImageView.setClickable(true);
        mRightImageView.setOnClickListener(this);

        // 设置适配器
        mAdapter = new CourseScoreAdapter(getActivity(), mItems);
        mScoreListView.setAdapter(mAdapter);

        // 初始化数据
        mClassTextView.setText(mParams.className);
        updateStudentText();

        // 设置公共图标
        addHeaderImage(contentView, R.id.header_image);
    }

    /**
     * Clears the shown courses first, so the previous student's scores vanish even when no request
     * follows. With a current student, it posts school id and code plus class, exam and student
     * ids, and the reply comes back under TASK_TAG_STUDENTSCORES. mParams.exam must be non-null on
     * this path.
     */
    private void updateScoreStatAndScoreList() {
        // 清空列表
        mItems.clear();
        mAdapter.notifyDataSetChanged();

        // 没有学生时不请求
        if (mParams.getStudent() == null) {
            return;
        }

        // 获取学校的Id，Code
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        // 获取学号成绩
        Map<String, String> params = new HashMap<String, String>();
        // 填充学校信息
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("classId", String.valueOf(mParams.classId));
        params.put("examId", String.valueOf(mParams.exam.id));
        params.put("studentId", String.valueOf(mParams.getStudent().id));

        sendRequest(1, "/score/student_scores", params, HttpStudentScoreList.class, TASK_TAG_STUDENTSCORES, "v1");
    }

    public String getExamName() {
        String name;
        if (mParams != null && mParams.exam != null) {
            name = mParams.exam.name;
        } else {
            name = "没有考试";
        }

        return name;
    }

    private void updateNameText(String name, int curIndex, int count) {
        // The counts are padded to two digits, e.g. position 3 of 12 gives name（03/12）; counts of
        // 100 or more print in full.
        mStudentText.setText(String.format("%s（%02d/%02d）", name, curIndex, count));
    }

    private void updateNoText(String no) {
        mNoTextView.setText("学号：" + StringUtils.emptyString(no));
    }

    private void updateStudentText() {
        HttpStudentsAndScoreList.Student student = mParams.getStudent();
        if (student != null) {
            // studentIndex is zero-based, so one is added for the label, e.g. index 0 of 30 shows
            // as（01/30）.
            updateNameText(student.name, mParams.studentIndex + 1, mParams.students.size());
            updateNoText(student.no);
        }
    }

    /**
     * If the list is empty, the index becomes -1, the label reads "no students", both arrows turn
     * gray, and a refresh runs if send is set. An index inside the list becomes current, updates
     * the labels and arrows, and may refresh. Any other index, such as -1 from the first student
     * or count from the last, matches neither branch and changes nothing, so the arrows do nothing
     * at either end.
     */
    private void setCurrentStudent(int index, boolean send) {
        int count;
        if (mParams == null) {
            count = 0;
        } else {
            count = mParams.students.size();
        }

        if (count <= 0) {
            mParams.studentIndex = -1;
            mStudentText.setText("没有学生");
            mLeftImageView.setImageResource(R.drawable.left_gray_arrow);
            mRightImageView.setImageResource(R.drawable.right_gray_arrow);
            if (send) {
                updateScoreStatAndScoreList();
            }
        } else if (index >= 0 && index < count) {
            mParams.studentIndex = index;
            HttpStudentsAndScoreList.Student student = mParams.students.get(index);

            updateNameText(student.name, index + 1, count);
            updateNoText(student.no);

            // Each arrow is active only when a neighbour exists on that side, e.g. with 5
            // students, index 0 grays the left arrow and index 4 grays the right one.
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
                updateScoreStatAndScoreList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_button:
                // The neighbour index is passed unchecked; setCurrentStudent drops any index
                // outside the list.
                setCurrentStudent(mParams.studentIndex - 1, true);
                break;

            case R.id.right_button:
                setCurrentStudent(mParams.studentIndex + 1, true);
                break;
        }
    }

    private void updateInfoAndScoreListUI(List<HttpStudentScoreList.CourseScore> list) {
        // A null or empty result clears the total text and returns early, while the list stays
        // empty from the clearing done before the request.
        if (list == null || list.size() <= 0) {
            mTotalTextView.setText("");
            return;
        }

        // 计算总分
        int total = 0;
        for (HttpStudentScoreList.CourseScore score : list) {
            if (score != null && score.score != null) {
                total += score.score;
            }
        }

        mTotalTextView.setText(String.valueOf(total));

        // 添加数据
        mItems.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing starts in both analytics services here; onPause ends it under the same page
        // name and class name, so those names must stay matched.
        StatService.onPageStart(getActivity(), "考试成绩查询");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "考试成绩查询");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onSuccess(int tag, HttpResult res) {
        if (tag == TASK_TAG_STUDENTSCORES) {
            // A null from getResultData, which is given the failure text, stops handling here, and
            // the list stays empty from the clear done before the request.
            HttpStudentScoreList.CourseScoreList httpResult = getResultData(res, "获取科目成绩列表失败");
            if (httpResult == null) {
                return;
            }

            // 更新考试成绩和等级
            mLevelTextView.setText("总等第：" + httpResult.scoreLevel);
            // %02d pads the rank to two digits, e.g. 7 shows as 07.
            mRankTextView.setText(String.format("名次：%02d", httpResult.rank));

            // 更新数据
            updateInfoAndScoreListUI(httpResult.scores);
        } else if (tag == TASK_TAG_STUDENTSANDSCORES) {
            HttpStudentsAndScoreList.StudentsAndScoreList httpResult = getResultData(res, "获取科目成绩列表失败");
            if (httpResult == null) {
                return;
            }

            // An empty or missing student list returns before anything changes, so the current
            // index stays as it was.
            if (httpResult.students == null || httpResult.students.size() <= 0) {
                return;
            }

            // 更新参数
            mParams.students.clear();
            mParams.students.addAll(httpResult.students);
            mParams.studentIndex = 0;

            updateStudentText();

            // 更新考试成绩
            mLevelTextView.setText("总等第：" + httpResult.scoreLevel);
            mRankTextView.setText(String.format("名次：%02d", httpResult.rank));

            updateNoText(httpResult.students.get(0).no);

            updateInfoAndScoreListUI(httpResult.scores);
        }
    }
}
