/*
 * Shows, for one term, a list of students with their term card totals, and lets the host pick the
 * term and class. onCreateView builds the views, then calls setCurrentTerm with the school's
 * configured term. A new term clears the class and calls updateList. With no class chosen,
 * updateList asks the server for the classes plus one class's students (tag 1), and onSuccess
 * makes the returned class current without a second request. With a class chosen, it asks only for
 * that class's students (tag 2). Rows are drawn by getItemView, which the SectionIndexAdapter
 * calls back.
 */
package com.prividor.edu.plat.markevalcard.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.image.ImageHelper;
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
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpClassAndCardStudentList;
import com.prividor.edu.plat.markevalcard.model.entity.http.HttpTermCardStudentList;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * @description: 学生得卡查询
 */
public class StudentTermCardQueryFragment extends HttpResultStatusFragment<StudentTermCardQueryFragment.OnFragmentInteractionListener> implements View.OnClickListener,
        SectionIndexAdapter.OnIndexAdapterListener<HttpTermCardStudentList.StudentItem>, AdapterView.OnItemClickListener {
    // 获取班级学生列表
    public final static int TASK_TAG_CLASSES_STUDENTS = 1;
    // 获取学生列表
    public final static int TASK_TAG_STUDENTS = 2;
    
    private Button mTermButton, mClassButton;
    private IndexableListView mListView;
    private SectionIndexAdapter<HttpTermCardStudentList.StudentItem> mAdapter;
    /**
     * Handed to the adapter in onCreate; updateList clears it, and getItemView and onItemClick
     * read rows from it by position.
     */
    private List<HttpTermCardStudentList.StudentItem> mItems = new ArrayList<HttpTermCardStudentList.StudentItem>();
    /**
     * Also passed to every row holder as its ImageLoadingListener for the student photo.
     */
    private FilterImageLoader mImageLoader;
    // 学期、年级、班级
    private long mCurrentTermId = -1, mCurrentGradeId = -1, mCurrentClassId = -1;
    // 所有班级
    private List<GradeClasses> mClasses = new ArrayList<GradeClasses>();
    
    public static StudentTermCardQueryFragment newInstance() {
        StudentTermCardQueryFragment fragment = new StudentTermCardQueryFragment();
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowLoadingDialog = true;
        mImageLoader = FilterImageLoader.newInstance(getActivity(), 3);
        // Built once in onCreate, so a recreated view only reattaches it in initializeComponent.
        mAdapter = new SectionIndexAdapter<HttpTermCardStudentList.StudentItem>(mItems, this);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_markevalcard_student_term_card_list, container, false);
        mShowLoadingDialog = true;
        initializeComponent(view);
        // Must run after initializeComponent, because setCurrentTerm writes to both buttons; on
        // first creation mCurrentTermId is -1, so any real term id takes the reload branch.
        SchoolInfo mSchool = Configuration.getSchoolInfo();
        setCurrentTerm(mSchool.termId, mSchool.termName);
        return view;
    }
    
    private void initializeComponent(View view) {
        mTermButton = (Button) view.findViewById(R.id.op1_button);
        mClassButton = (Button) view.findViewById(R.id.op2_button);
        mListView = (IndexableListView) view.findViewById(android.R.id.list);
        View emptyView = view.findViewById(android.R.id.empty);
        mTermButton.setOnClickListener(this);
        mClassButton.setOnClickListener(this);
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
        mListView.setFastScrollEnabled(true);
        mListView.setOnItemClickListener(this);
        addHeaderImage(view, R.id.header_image);
    }
    
    /**
     * 设置学期
     * @param termId
     * @param termName
     */
    public void setCurrentTerm(long termId, String termName) {
        // Only a changed term resets the class and reloads; the same term just refreshes both
        // labels from the cached mClasses, with no request.
        if (termId != mCurrentTermId) {
            mCurrentTermId = termId;
            mTermButton.setText(termName);
            // Clearing the class sends the next request down the class-discovery path, since
            // updateList treats a non-positive class id as none.
            setCurrentClass(null, true);
        } else {
            mTermButton.setText(termName);
            GradeClass cls = WorkUtils.getGradeClass(mCurrentClassId, mClasses);
            // Falls back to the no-class label when the cached class list does not contain
            // mCurrentClassId, for example while it is still empty.
            mClassButton.setText(cls == null ? "没有班级" : cls.gradeName + cls.className);
        }
    }
    
    /**
     * 设置班级
     * 
     * @param cls
     * @param update
     */
    public void setCurrentClass(GradeClass cls, boolean update) {
        if (cls == null) {
            // Both ids go to -1, which updateList reads as no class.
            mCurrentGradeId = mCurrentClassId = -1;
            mClassButton.setText("没有班级");
        } else {
            // Picking the class already shown returns here without reloading, even when update is
            // true.
            if (cls.classId == mCurrentClassId) return;
            mCurrentGradeId = cls.gradeId;
            mCurrentClassId = cls.classId;
            mClassButton.setText(cls.gradeName + cls.className);
        }
        // onSuccess passes false, because the students came in the same response that named the
        // class.
        if (update) updateList();
    }
    
    @Override
    public void onClick(View v) {
        if (v == mTermButton) {
            mListener.onTermButtonClick(this, mCurrentTermId);
        } else if (v == mClassButton) {
            mListener.onClassButtonClick(this, mCurrentClassId, mClasses);
        } 
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mListener.onCardItemClick(this, mCurrentTermId, mItems.get(position));
    }
    
    private void updateList() {
        // Old rows are cleared and the adapter is notified before the request, so a failed or
        // empty reply leaves the empty view rather than the previous class.
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        
        // Any id of 0 or below, including the -1 sentinel, means no class is stored.
        if (mCurrentClassId <= 0) {
            // Emptied here so that onSuccess's addAll does not add grades twice across reloads.
            mClasses.clear();
            // 班级没有存储，获取班级学生列表
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", String.valueOf(userInfo.id));
            params.put("userType", String.valueOf(userInfo.type));
            params.put("schoolId", String.valueOf(schoolInfo.id));
            params.put("schoolCode", String.valueOf(schoolInfo.code));
            params.put("termId", String.valueOf(mCurrentTermId));
            // TASK_TAG_CLASSES_STUDENTS routes the reply to the first branch of onSuccess.
            sendRequest(1, "/mark_card/student_term_classes_cards", params, HttpClassAndCardStudentList.class, TASK_TAG_CLASSES_STUDENTS, "v1");
        } else {
            // 班级有存储，则获取班级学生列表
            Map<String, String> params = new HashMap<String, String>();
            params.put("userId", String.valueOf(userInfo.id));
            params.put("userType", String.valueOf(userInfo.type));
            params.put("schoolId", String.valueOf(schoolInfo.id));
            params.put("schoolCode", String.valueOf(schoolInfo.code));
            params.put("termId", String.valueOf(mCurrentTermId));
            params.put("gradeId", String.valueOf(mCurrentGradeId));
            params.put("classId", String.valueOf(mCurrentClassId));
            // TASK_TAG_STUDENTS routes the reply to the second branch of onSuccess.
            sendRequest(1, "/mark_card/query_student_receive_card", params, HttpTermCardStudentList.class, TASK_TAG_STUDENTS, "v1");
        }
    }
    
    /**
     * Kept as the tag of each row view, so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        public ImageView mItemImageView;
        public TextView mTitleTextView, mSub1TextView;
        public ImageLoadingListener mListenr;
        
        public void initViews(View v, ImageLoadingListener l) {
            mListenr = l;
            mItemImageView = (ImageView) v.findViewById(R.id.item_image);
            mTitleTextView = (TextView) v.findViewById(R.id.title_text);
            mSub1TextView = (TextView) v.findViewById(R.id.sub1_text);
        }
        
        public void updateViews(HttpTermCardStudentList.StudentItem data) {
            mTitleTextView.setText(data.stuName);
            // A missing card count shows as 0, giving "学期得卡总数：0张".
            int countCard = (data.cardNum == null) ? 0 : data.cardNum;
            mSub1TextView.setText("学期得卡总数：" + countCard + "张");
            ImageHelper.displayImage(data.picPath, mItemImageView, mListenr);
        }
    }
    
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        // Only a fresh row is inflated and given a new holder; a recycled convertView reuses the
        // holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_img_text_detail, null);
            holder = new ViewHolder();
            holder.initViews(convertView, mImageLoader);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.updateViews(mItems.get(position));
        return convertView;
    }
    
    @Override
    public void onSuccess(int tag, HttpResult result) {
        if (tag == TASK_TAG_CLASSES_STUDENTS) {
            // 获取班级学生列表
            HttpClassAndCardStudentList.ClassAndStudent classesStudents;
            classesStudents = getResultData(result, "获取学生列表失败");
            // A null result ends handling here, leaving the list that updateList cleared.
            if (classesStudents == null) return;
            // With no class id, or one not found among the returned grades, the current class
            // stays at -1 and mClasses stays empty.
            if (classesStudents.classId == null) return;
            
            GradeClass cls = WorkUtils.getGradeClass(classesStudents.classId, classesStudents.grades);
            if (cls == null) return;
            // Sets the labels and ids only; update is false so no second request is sent.
            setCurrentClass(cls, false);
            mClasses.addAll(classesStudents.grades);
            mAdapter.setItems(classesStudents.students, false);
        } else if (tag == TASK_TAG_STUDENTS) {
            // 获取学生列表
            List<HttpTermCardStudentList.StudentItem> students;
            students = getResultData(result, "获取学生列表失败");
            // An empty or missing list returns without touching the adapter, so the empty view
            // stays visible.
            if ((students == null) || (students.size() <= 0)) return;
            mAdapter.setItems(students, false);
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Opened here and closed in onPause under the same page name, so each visible period is
        // counted once.
        StatService.onPageStart(getActivity(), "标卡，学生得卡查询");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }
    
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "标卡，学生得卡查询");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }
    
    /**
     * Host callbacks: the term and class buttons pass the current selection, and a row tap passes
     * the term with the chosen student.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        void onTermButtonClick(Fragment fragment, long termId);

        void onClassButtonClick(Fragment fragment, long classId, List<GradeClasses> classes);

        void onCardItemClick(Fragment fragment, long termId, HttpTermCardStudentList.StudentItem item);
    }
}
