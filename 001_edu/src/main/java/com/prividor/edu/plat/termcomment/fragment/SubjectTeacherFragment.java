/*
 * Shows the students returned by the "/term_comment/invited_students" request and lets the user
 * open a comment detail screen for any of them. onCreateView wires up the list and then starts the
 * first load. onSuccess refills the shared studentList in place, so the adapter keeps pointing at
 * the same list. When the detail screen returns RESULT_OK, onActivityResult calls updateList,
 * which sends the same request again to refresh the list. onResume and onPause report page start
 * and end to two analytics services.
 */
package com.prividor.edu.plat.termcomment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.activity.CommentDetailActivity;
import com.prividor.edu.plat.termcomment.adapter.SubjectAdapter;
import com.prividor.edu.plat.termcomment.model.StudentEntity;
import com.prividor.edu.plat.termcomment.model.http.HttpHeaderMasterComment;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link SubjectTeacherFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link SubjectTeacherFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class SubjectTeacherFragment extends HttpResultStatusFragment<SubjectTeacherFragment.OnFragmentInteractionListener>
        implements AdapterView.OnItemClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private ListView mListView;
    private SubjectAdapter mAdapter;
    /**
     * The same list object is handed to SubjectAdapter and to the detail screen, so it is cleared
     * and refilled rather than reassigned; a new list would not be seen by the adapter.
     */
    private List<StudentEntity> studentList = new ArrayList<>();
    private View rootView;
    private SchoolInfo schoolInfo;
    private UserInfo userInfo;
    /**
     * Passed to sendRequest as the task tag and matched in onSuccess; being a final int set from a
     * constant, it can serve as a case label.
     */
    private final int TASK_TAG_FIRSTCOMMENT = 1;
    /**
     * Request code for the detail screen, checked in onActivityResult to decide whether to reload.
     */
    private static final int UPDATELIST = 101;


    public SubjectTeacherFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SubjectTeacherFragment.
     */
    public static SubjectTeacherFragment newInstance(String param1, String param2) {
        // The two strings go into the argument bundle under the ARG_PARAM1 and ARG_PARAM2 keys.
        SubjectTeacherFragment fragment = new SubjectTeacherFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =inflater.inflate(R.layout.fragment_subject_teacher, container, false);
        // initializeComponent must run first, because initData sets the adapter on mListView,
        // which only exists after the view lookup.
        initializeComponent();
        initData();
        return rootView;
    }

    private void initializeComponent()
    {
        mListView=(ListView)rootView.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        addHeaderImage(rootView, R.id.headerImgView);
    }

    private void initData()
    {
        // These are read once here and reused by updateList, so updateList only works after
        // onCreateView has run.
        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();
        mAdapter=new SubjectAdapter(getActivity(),studentList);
        mListView.setAdapter(mAdapter);

        // The flag is raised before each request and lowered again in onFinish.
        this.mShowLoadingDialog=true;
        Map<String, String> map = new HashMap<>();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        // Each value is turned into a string, so a numeric term id of 7 is sent as "7".
        this.sendRequest(1, "/term_comment/invited_students", map, HttpHeaderMasterComment.class, TASK_TAG_FIRSTCOMMENT,"v1");
    }
    /**
     * Sends the same request with the same parameters and tag as initData, so the response goes
     * through the same onSuccess case and replaces the list.
     */
    public void updateList() {

        this.mShowLoadingDialog=true;
        Map<String, String> map = new HashMap<>();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        this.sendRequest(1, "/term_comment/invited_students", map, HttpHeaderMasterComment.class, TASK_TAG_FIRSTCOMMENT,"v1");
    }
    @Override
    public void onSuccess(Object tag, HttpResult result) {
        // The tag comes back as the boxed int that was given to sendRequest, so unboxing it
        // recovers TASK_TAG_FIRSTCOMMENT.
        int tag2=(int)tag;
        switch (tag2)
        {
            case TASK_TAG_FIRSTCOMMENT:
                HttpHeaderMasterComment.StudentInfo studentInfo = (HttpHeaderMasterComment.StudentInfo) getResultData(result, "网络数据异常");
                // A null result stops handling and leaves the list that is already shown
                // untouched.
                if (studentInfo == null) {
                    return;
                }
                // A null student list keeps the old rows, while a non-null one replaces them
                // completely, so an empty list from the server clears the screen.
                if (studentInfo.getStudents() != null) {
                    studentList.clear();
                    studentList.addAll(studentInfo.getStudents());
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }

    }
    @Override
    public void onFinish(Object tag) {
        super.onFinish(tag);
        // Runs after every request of this fragment: it resets the flag and closes the shared
        // loading dialog.
        this.mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent in=new Intent(getActivity(),CommentDetailActivity.class);
        // The whole list and the tapped position are passed, so the detail screen can move between
        // students; ArrayList is Serializable, which makes the cast valid.
        in.putExtra("students",(Serializable)studentList);
        in.putExtra("currentstudent",position);
        in.putExtra("title","评语详情");
        in.putExtra("type","5");
        // Started for a result so that returning with RESULT_OK triggers a reload through
        // onActivityResult.
        startActivityForResult(in,UPDATELIST);

    }
    // Reload the list after returning from the comment detail screen
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return or any other request code leaves the list as it is.
        if(resultCode == Activity.RESULT_OK&&requestCode==UPDATELIST)
        {
            updateList();
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause so the analytics start and end calls pair
        // up.
        StatService.onPageStart(getActivity(), "科任教师主页");
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "科任教师主页");
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());

    }

}
