/*
 * Shows a teacher the students of one class for one term, each row with a count, a student number,
 * a review flag and a head image, in an indexable list. When the view is built, the term comes
 * from the school configuration, and that resets the class and starts a load. With no class
 * chosen, one request returns the classes and the students together, and the class is taken from
 * the response. Otherwise only the chosen class's students are requested. The term and class
 * buttons pass the current selection to the listener. Tapping a student builds StudentPlanParams
 * for the listener.
 */
package com.prividor.edu.plat.growthplan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.image.ImageHelper;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.adapter.SectionIndexAdapter;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.image.FilterImageLoader;
import com.prividor.edu.core.work.util.WorkUtils;
import com.prividor.edu.core.work.view.IndexableListView;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growthplan.model.entity.StudentPlanParams;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpPlanClassStudent;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpPlanStudent;
import com.prividor.edu.plat.growthplan.model.entity.http.HttpPlanStudentList;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 成长计划教师主界面fragment
 */
public class PlanTeacherFragment extends HttpResultStatusFragment<PlanTeacherFragment.OnFragmentInteractionListener>
    implements SectionIndexAdapter.OnIndexAdapterListener, AdapterView.OnItemClickListener {

    /**
     * Passed to sendRequest and received back as the tag in onSuccess, so the two kinds of
     * response can be told apart: 1 is the combined classes-and-students request, 2 is the
     * students of a known class.
     */
    public static final int TASK_TAG_CLASSES_STUDENTS = 1;
    public static final int TASK_TAG_STUDENTS = 2;
    private Button mTermButton, mClassButton;
    /**
     * Handed to the adapter in onCreate. getItemView and onItemClick read rows from it by list
     * position.
     */
    private List<HttpPlanStudentList.PlanStudentItem> mItems = new ArrayList<HttpPlanStudentList.PlanStudentItem>();
    private IndexableListView mListView;
    private SectionIndexAdapter mAdapter;
    /**
     * -1 means nothing is chosen. Because the term starts at -1, the first setTerm call with any
     * real id goes through.
     */
    private long mCurrentTermId = -1;
    private long mCurrentGradeId = -1;
    /**
     * updateList treats any value <= 0 as no class chosen and asks the server to pick one.
     */
    private long mCurrentClassId = -1;
    /**
     * Copied from each successful response and passed on unchanged in StudentPlanParams when a
     * student is tapped.
     */
    private int isLr;
    /**
     * Grades taken from the combined response and handed to the listener when the class button is
     * pressed.
     */
    private List<GradeClasses> mCurrentGrades = new ArrayList<>();
    private FilterImageLoader mImageLoader;

    public static PlanTeacherFragment newInstance() {
        PlanTeacherFragment fragment = new PlanTeacherFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mShowLoadingDialog = true;
        // Built in onCreate, before onCreateView, so initializeComponent can attach it to the
        // list. This fragment supplies each row view through getItemView.
        mAdapter = new SectionIndexAdapter<HttpPlanStudentList.PlanStudentItem>(mItems, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_growthplan_teacher, container, false);

        // Must run before setTerm, because setTerm writes to mTermButton and setClass writes to
        // mClassButton.
        initializeComponent(view);

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        // If this term differs from the stored one, the class is cleared and the first load
        // starts.
        setTerm(schoolInfo.termId, schoolInfo.termName);
        return view;
    }

    private void initializeComponent(View view) {
        mTermButton = (Button)view.findViewById(R.id.term_button);
        mTermButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while no listener is set.
                if (null != mListener) {
                    mListener.onClickTermButton(PlanTeacherFragment.this, mCurrentTermId);
                }
            }
        });
        mClassButton = (Button)view.findViewById(R.id.class_button);
        mClassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    mListener.onClickClassButton(PlanTeacherFragment.this, mCurrentClassId, mCurrentGrades);
                }
            }
        });

        // get the listview
        mListView = (IndexableListView)view.findViewById(android.R.id.list);
        mListView.setAdapter(mAdapter);
        mListView.setFastScrollEnabled(true);
        mListView.setOnItemClickListener(this);
        addHeaderImage(view, R.id.header_image);
        // Each ViewHolder receives this loader as its ImageLoadingListener.
        mImageLoader = FilterImageLoader.newInstance(getActivity(), 3);
    }

    /**
     * Does nothing when the term is unchanged. Otherwise it clears the class with update=true, so
     * a combined request runs and the server picks the class for the new term.
     */
    public void setTerm(long termId, String termName) {
        if (termId != mCurrentTermId) {
            mCurrentTermId = termId;
            // 设置学期级联标签
            mTermButton.setText(termName);
            // 设置当前班级
            setClass(null, true);
        }
    }

    /**
     * A null class clears the selection. A class whose classId equals the current one returns
     * early and does not reload, even when update is true. onSuccess passes update=false because
     * that response already holds the rows.
     */
    public void setClass(GradeClass gradeClass, boolean update) {
        if (null == gradeClass) {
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
        }

        if (update) {
            // 更新计划列表
            updateList();
        }
    }

    /**
     * Empties the rows first so the old class's students are not shown while the request runs.
     * Example: just after setTerm, classId is -1, so the combined request carries only the termId.
     * After class 42 of grade 3 is picked, gradeId=3 and classId=42 are added and the students
     * request is sent.
     */
    private void updateList() {
        SchoolInfo schoolInfo = null;
        UserInfo userInfo = null;
        mItems.clear();
        mAdapter.notifyDataSetChanged();

        if(mCurrentClassId <= 0) {
            // onSuccess appends to this list with addAll, so clearing it here keeps grades from
            // piling up across reloads.
            mCurrentGrades.clear();
            schoolInfo = Configuration.getSchoolInfo();
            userInfo = Configuration.getUserInfo();
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", String.valueOf(userInfo.id));
            params.put("schoolId", String.valueOf(schoolInfo.id));
            params.put("schoolCode", String.valueOf(schoolInfo.code));
            params.put("schoolType", String.valueOf(schoolInfo.type));
            params.put("termId", String.valueOf(mCurrentTermId));
            sendRequest(1, "/grth_plan/plan_classes_students", params, HttpPlanClassStudent.class, TASK_TAG_CLASSES_STUDENTS, "v1");
        } else {
            // 获取计划数据
            schoolInfo = Configuration.getSchoolInfo();
            userInfo = Configuration.getUserInfo();
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", String.valueOf(userInfo.id));
            params.put("schoolId", String.valueOf(schoolInfo.id));
            params.put("schoolCode", String.valueOf(schoolInfo.code));
            params.put("schoolType", String.valueOf(schoolInfo.type));
            params.put("termId", String.valueOf(mCurrentTermId));
            params.put("gradeId", String.valueOf(mCurrentGradeId));
            params.put("classId", String.valueOf(mCurrentClassId));
            sendRequest(1, "/grth_plan/plan_students", params, HttpPlanStudent.class, TASK_TAG_STUDENTS, "v1");
        }
    }


    /**
     * Called by the adapter for each row. On the first use a view is inflated and its holder is
     * stored in the tag, and recycled views reuse that holder. The position indexes mItems.
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        LayoutInflater inflater = getActivity().getLayoutInflater();

        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_item_growthplan, null);
            viewHolder = new ViewHolder();
            viewHolder.initViews(convertView, mImageLoader);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.updateViews(mItems.get(position));

        return convertView;
    }

    /**
     * Example: rows [section A, Ann, Bob, section B, Ben] and a tap at position 4 give students
     * [Ann, Bob, Ben] with studentIndex 2. If the tapped row is a section, studentIndex is never
     * set here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 组织参数开状态界面
        StudentPlanParams params = new StudentPlanParams();
        // The full student list goes to the next screen so it can step between students.
        // studentIndex is the tapped student's index in it (index rows are not students).
        List<LongIdName> students = new ArrayList<>();

        for (HttpPlanStudentList.PlanStudentItem item : mItems) {
            if (item.isSection()) {
                continue;
            }
            // This compares references, so only the exact row object at that position matches,
            // even if two students share an id or a name.
            if (item == mItems.get(position)) {
                params.studentIndex = students.size();
            }
            LongIdName student = new LongIdName();
            student.id = item.id;
            student.name = item.name;
            student.star_num=item.star_num;
            students.add(student);
        }
        params.termId = mCurrentTermId;
        params.classId = mCurrentClassId;
        params.students = students;
        params.isLr=isLr;

        mListener.onClickPlanItem(params);
    }

    /**
     * Each case stops quietly when getResultData returns null.
     */
    @Override
    public void onSuccess(int tag, final HttpResult ret) {
        switch (tag) {
            case TASK_TAG_CLASSES_STUDENTS://获取计划所有班级
                Log.e("zj", "1111111");
                HttpPlanClassStudent.PlanClassStudent classStudent = (HttpPlanClassStudent.PlanClassStudent) getResultData(ret, "获取计划失败");
                if (null == classStudent) {
                    break;
                }
                // A null classId means the server found no class for this term.
                if (null == classStudent.classId) {
                    showToastMessage("没有班级");
                    break;
                }

                GradeClass gradeClass = WorkUtils.getGradeClass(classStudent.classId, classStudent.grades);
                if (null == gradeClass) {
                    // Even when no class is resolved, the grades are kept so the class button can
                    // still offer them.
                    if (null != classStudent.grades) {
                        mCurrentGrades.addAll(classStudent.grades);
                    }
                    showToastMessage("没有班级");
                    break;
                }

                // update is false because this same response carries the rows, so a second request
                // would be redundant.
                setClass(gradeClass, false);
                mCurrentGrades.addAll(classStudent.grades);
                isLr = classStudent.isLr;
                mAdapter.setItems(classStudent.students, false);
                break;
            case TASK_TAG_STUDENTS://查看获取计划
                Log.e("zj", "2222222");
                HttpPlanStudent.PlanStudent planStudent = (HttpPlanStudent.PlanStudent) getResultData(ret, "获取计划失败");
                if (null == planStudent) {
                    break;
                }
                // This response keeps the current class and only refreshes the flag and the rows.
                isLr = planStudent.isLr;
                mAdapter.setItems(planStudent.students, false);
                break;
        }
    }
    /**
     * Callbacks to the host. Each one hands over the fragment's current term, class or selected
     * student.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {

        void onClickPlanItem(StudentPlanParams params);

        void onClickTermButton(Fragment fragment, long currentTermId);

        void onClickClassButton(Fragment fragment, long classId, List<GradeClasses> classeses);
    }

    /**
     * Holds the child views of one row so a recycled view need not look them up again.
     */
    class ViewHolder {
        public ImageView mHeadImageView;
        public TextView mNameTextView;
        public TextView mAmountTextView;
        public TextView mNumberTextView;
        public TextView mCommentaryTextView;
        public ImageLoadingListener mListenr;

        public void initViews(View convertView, ImageLoadingListener listenr) {
            mListenr = listenr;
            mHeadImageView = (ImageView) convertView.findViewById(R.id.head_image);
            mNameTextView = (TextView) convertView.findViewById(R.id.name_text);
            mAmountTextView = (TextView) convertView.findViewById(R.id.amount_text);
            mNumberTextView = (TextView) convertView.findViewById(R.id.number_text);
            mCommentaryTextView = (TextView) convertView.findViewById(R.id.commentary_text);
        }

        /**
         * A null count shows as " 0". isReview equal to 1 shows "已评论", and any other value shows
         * "未评论".
         */
        public void updateViews(HttpPlanStudentList.PlanStudentItem item) {
            mNameTextView.setText(item.name);
            int count = 0;
            if (item.count != null)
                count = item.count;
            mAmountTextView.setText(" " + count);
            mNumberTextView.setText("学号：" + StringUtils.emptyString(item.no));
            if (item.isReview == 1) {
                mCommentaryTextView.setText("已评论");
            } else {
                mCommentaryTextView.setText("未评论");
            }
            ImageHelper.displayImage(item.image, mHeadImageView, mListenr);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the onPageEnd calls in onPause under the same page name, so each visible
        // stretch is counted once.
        StatService.onPageStart(getActivity(), "成长计划(教师首页)");    //统计要跟踪的activity名称
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "成长计划(教师首页)");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
}
