/*
 * Shows the term comment history of the signed-in user. It offers a term button and a class button
 * that switch which students are listed. initData sends the first request, and that response
 * supplies the student list, the grade/class tree, the term list and the current class and term
 * ids. Picking a term in SelectTermActivity comes back through onActivityResult to
 * updateListByTerm. The class button gives the class tree to the host listener, and a class choice
 * is expected to arrive through updateListByClass. Each request uses its own task tag, and
 * onSuccess routes the response by that tag. The routed case updates the shared state:
 * mCurrentClassId, mCurrentItemId, the pending class fields and studentList.
 */
package com.prividor.edu.plat.termcomment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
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
import com.prividor.edu.plat.termcomment.activity.CommentHistoryDetailActivity;
import com.prividor.edu.plat.termcomment.activity.SelectTermActivity;
import com.prividor.edu.plat.termcomment.adapter.TeacherHistoryAdapter;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.prividor.edu.plat.termcomment.model.http.HttpHeaderMasterComment;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link TeacherHistoryFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link TeacherHistoryFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TeacherHistoryFragment extends HttpResultStatusFragment<TeacherHistoryFragment.OnFragmentInteractionListener>
    implements View.OnClickListener,AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Shared with TeacherHistoryAdapter and the detail screen, so it is only cleared and refilled,
     * never reassigned.
     */
    private List<StudentEntity> studentList = new ArrayList<>();
    private TeacherHistoryAdapter mAdapter;
    private ListView mListView;
    private View rootView;
    private SchoolInfo schoolInfo;
    private UserInfo userInfo;
    /**
     * The three tags tell onSuccess which request a response belongs to; each one has its own case
     * there.
     */
    private final int TASK_TAG_FIRSTCOMMENT = 1;
    private final int TASK_TAG_COMMENT = 2;
    private final int TASK_TAG_ITEM_COMMENT = 3;
    /**
     * Id of the class whose students are shown. The first-load and term-switch responses set it,
     * and a class-switch response copies it from mPendingClassId.
     */
    private long mCurrentClassId;
    /**
     * These hold the chosen class between updateListByClass and its response, so the current class
     * and its label change only after the data arrives.
     */
    private long mPendingClassId;
    private String mPendingClassName;
    private Button termBtn, gradeViewBtn;
    /**
     * Id of the term that is shown. The first response sets it, and updateListByTerm changes it at
     * once, before its own response.
     */
    private long mCurrentItemId;
    /**
     * Both lists are replaced by reference from responses; while they are empty, the term and
     * class buttons do nothing.
     */
    private List<LongIdName> termList = new ArrayList<>();
    private List<GradeClasses> mClassItems = new ArrayList<>();
    /**
     * Request code for SelectTermActivity, checked in onActivityResult.
     */
    private final int TERMFLAG=100;
    public TeacherHistoryFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TeacherHistoryFragment.
     */
    public static TeacherHistoryFragment newInstance(String param1, String param2) {
        TeacherHistoryFragment fragment = new TeacherHistoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =inflater.inflate(R.layout.fragment_teacher_history, container, false);
        // The views must exist before initData sets the adapter and sends the first request.
        initializeComponent();
        initData();
        return rootView;
    }

    private void initializeComponent()
    {
        termBtn = (Button) rootView.findViewById(R.id.term_button);
        gradeViewBtn = (Button) rootView.findViewById(R.id.class_button);
        termBtn.setOnClickListener(this);
        gradeViewBtn.setOnClickListener(this);

        mListView=(ListView)rootView.findViewById(R.id.student_list);
        mListView.setOnItemClickListener(this);
        addHeaderImage(rootView, R.id.headerImgView);

    }

    private void initData()
    {
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();
        mAdapter=new TeacherHistoryAdapter(getActivity(),studentList);
        mListView.setAdapter(mAdapter);

        this.mShowLoadingDialog=true;
        Map<String, String> map = new HashMap<>();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        // This first request carries no term or class id; the response reports which class and
        // term it chose.
        this.sendRequest(1, "/term_comment/first_comment_history", map, HttpHeaderMasterComment.class, TASK_TAG_FIRSTCOMMENT,"v1");
    }

    @Override
    public void onSuccess(Object tag, HttpResult result) {
        HttpHeaderMasterComment.StudentInfo studentInfo ;
        switch ((int)tag)
        {
            case TASK_TAG_FIRSTCOMMENT:
                studentInfo = (HttpHeaderMasterComment.StudentInfo) getResultData(result, "网络数据异常");
                if (studentInfo == null) {
                    return;
                }
                // Both ids are stored before setDefaultClass and setDefaultItem run, because those
                // methods look them up to label the buttons.
                mCurrentClassId = studentInfo.getClassId();
                mCurrentItemId = studentInfo.getTermId();
                Log.e("zj", "mCurrentItemId = " + mCurrentItemId);
                if (studentInfo.getStudents() != null) {
                    // Appends to the list, which is still empty on the first load.
                    studentList.addAll(studentInfo.getStudents());
                    mAdapter.notifyDataSetChanged();
                }
                if (studentInfo.getGrades() != null) {
                    mClassItems = studentInfo.getGrades();
                    setDefaultClass();
                }
                if (studentInfo.getTerms() != null) {
                    termList = studentInfo.getTerms();
                    setDefaultItem();
                }
                break;
            case TASK_TAG_COMMENT:

                studentInfo = (HttpHeaderMasterComment.StudentInfo) getResultData(result, "网络数据异常");
                if (studentInfo == null) {
                    return;
                }
                // The pending class is committed only when a non-null result arrives, so a failed
                // result keeps the previous class id and button label.
                mCurrentClassId = mPendingClassId;
                gradeViewBtn.setText(mPendingClassName);
                // When students is null, the list is emptied and the toast appears.
                studentList.clear();
                mAdapter.notifyDataSetChanged();
                if (studentInfo.getStudents() != null) {
                    studentList.addAll(studentInfo.getStudents());
                    mAdapter.notifyDataSetChanged();
                }else {
                    /*班级下没有学生的时候提醒用户*/
                    ToastUtils.showBottomToastMessage(getActivity(),"此班级下木有学生哦");
                }
                break;
            // Term switched: reload the students and classes of the selected term
            case  TASK_TAG_ITEM_COMMENT:
                Log.e("zj", "切换学期");
                studentInfo = (HttpHeaderMasterComment.StudentInfo) getResultData(result, "网络数据异常");
                if (studentInfo == null) {
                    return;
                }
                // Only the class id comes from this response, since the term id was already set in
                // updateListByTerm; the term list is not refreshed, and setDefaultClass relabels
                // the class button from the new tree.
                mCurrentClassId= studentInfo.getClassId();
                studentList.clear();
                mAdapter.notifyDataSetChanged();
                if (studentInfo.getStudents() != null) {
                    studentList.clear();
                    studentList.addAll(studentInfo.getStudents());
                    mAdapter.notifyDataSetChanged();
                }
                if (studentInfo.getGrades() != null) {
                    mClassItems = studentInfo.getGrades();
                    setDefaultClass();
                }
                break;

        }

    }
    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        this.mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }
    /**
     * Searches grade by grade, then class by class, and labels the button with the grade name
     * followed by the class name, for example "G1" and "C2" give "G1C2". The first match wins; if
     * nothing matches, the label is left unchanged.
     */
    private void setDefaultClass() {
        for (int i = 0; i < mClassItems.size(); i++) {
            GradeClasses gradeClasses = mClassItems.get(i);
            for (int j = 0; j < gradeClasses.classes.size(); j++) {
                LongIdName gradeClass = gradeClasses.classes.get(j);
                if (mCurrentClassId == gradeClass.id) {
                    gradeViewBtn.setText(gradeClasses.name + gradeClass.name);
                    return;
                }
            }
        }

    }
    /**
     * Linear search of termList for mCurrentItemId; if no term matches, the button keeps its old
     * text.
     */
    private void setDefaultItem() {
        for (int i = 0; i < termList.size(); i++) {
            LongIdName term = termList.get(i);
            if (term.id == mCurrentItemId) {
                termBtn.setText(term.name);
                return;
            }
        }

    }

    public void updateListByClass(GradeClass gradeClass) {
        // A null choice only resets the label to a prompt and sends no request.
        if(gradeClass == null) {
            gradeViewBtn.setText("请选择班级");
            return;
        }
        // Choosing the class already shown sends nothing; the comparison is with the last loaded
        // class, not a pending one.
        if (gradeClass.classId == mCurrentClassId) {
            return;
        }

        // The id and label are taken on once the response arrives, so the equality check above
        // compares against the last loaded class.
        mPendingClassId = gradeClass.classId;
        mPendingClassName = gradeClass.gradeName + gradeClass.className;
        this.mShowLoadingDialog=true;
        Map<String, String> map = new HashMap<>();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("userType", String.valueOf(userInfo.type));
        // The class list of the term shown (updateListByTerm changes it).
        map.put("termId", String.valueOf(mCurrentItemId));
        map.put("schoolId",String.valueOf(schoolInfo.id));
        map.put("classId", String.valueOf(mPendingClassId));
        // The fifth argument, TASK_TAG_COMMENT, is the value its case in onSuccess handles.
        this.sendRequest(1, "/term_comment/class_student_history",map, HttpHeaderMasterComment.class, TASK_TAG_COMMENT,"v1");    }
    /**
     * Does nothing when the id is already current. Otherwise it stores the id and label at once,
     * so a later updateListByClass uses the new term even before this response arrives; for
     * example, switching from term 3 to term 5 sends termId "5".
     */
    public void updateListByTerm(long id, String name) {

        if (id != mCurrentItemId) {
            mCurrentItemId = id;
            termBtn.setText(name);
            this.mShowLoadingDialog = true;
            Map<String, String> map = new HashMap<>();
            map.put("schoolCode", String.valueOf(schoolInfo.code));
            map.put("userId", String.valueOf(userInfo.id));
            map.put("userType", String.valueOf(userInfo.type));
            map.put("termId", String.valueOf(mCurrentItemId));
            map.put("schoolId", String.valueOf(schoolInfo.id));

            this.sendRequest(1, "/term_comment/term_class_student_history", map, HttpHeaderMasterComment.class, TASK_TAG_ITEM_COMMENT, "v1");
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.class_button:
                // Runs only when a listener is attached and classes are loaded; the current id and
                // the full tree go to the host, which presents the choices.
                if (mListener != null && mClassItems.size() > 0) {
                    mListener.onClickClass(this, mCurrentClassId, mClassItems);
                }
                break;
            case R.id.term_button:
                // Also requires mListener, even though the fragment starts the selection screen
                // itself.
                if (mListener != null && termList.size() > 0) {
                    Intent in = new Intent(getActivity(), SelectTermActivity.class);
                    in.putExtra("terms", (Serializable) termList);
                    // The current term id is passed along so the selection screen knows which term
                    // is in effect.
                    in.putExtra("termid", mCurrentItemId);
                    startActivityForResult(in, TERMFLAG);
                }
                break;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(resultCode == Activity.RESULT_OK&&requestCode==TERMFLAG)
        {
            // The picked term arrives under "term" as a StatusText whose tag holds a LongIdName;
            // its id and name feed updateListByTerm.
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                StatusText statusText = (StatusText) bundle.getSerializable("term");
                LongIdName longIdName =  (LongIdName)statusText.tag;
                updateListByTerm(longIdName.id, longIdName.name);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in = new Intent(getActivity(),CommentHistoryDetailActivity.class);
        in.putExtra("students",(Serializable) studentList);
        in.putExtra("currentstudent", position);
        Log.e("zj","onItemClick = mCurrentItemId "+mCurrentItemId);
        // The term id goes as a string, for example 12 becomes "12". The screen is started with
        // plain startActivity, so nothing reloads on return.
        in.putExtra("mCurrentItemId","" + mCurrentItemId);
        in.putExtra("type","3");
        getActivity().startActivity(in);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        /**
         * The host receives this fragment, the current class id and the class tree, so it can
         * offer a choice and report it back.
         */
        public void onClickClass(Fragment fragment, long classId, List<GradeClasses> classItems);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the analytics start and end calls pair
        // up.
        StatService.onPageStart(getActivity(), "班主任学期寄语历史");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "班主任学期寄语历史");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());

    }
}
