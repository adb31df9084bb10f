/*
 * Shows one student's class-optimizing statistics for a term as a list. newInstance stores the
 * student and term ids as arguments, and onCreate reads them back. onCreateView builds the views
 * and the adapter, then calls initData, which clears the rows and requests the stats for the
 * school, student and term. onSuccess refills the rows from the response. setTerm switches term
 * and reloads, while taps on a row or on the term button go to the activity that onAttach requires
 * to implement OnFragmentInteractionListener.
 */
package com.prividor.edu.plat.classoptimizing.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.adapter.OptmStudentAdapter;
import com.prividor.edu.plat.classoptimizing.model.entity.OptmStudent;
import com.prividor.edu.plat.classoptimizing.model.entity.http.HttpOptmStudent;
import com.prividor.edu.plat.classoptimizing.model.inter.OnFragmentInteractionListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptmStudentFragment extends HttpResultStatusFragment<OnFragmentInteractionListener> {

    /**
     * Starts as the argument term and is replaced by setTerm; it is sent as the request's termId
     * and passed on with row taps.
     */
    private Long termId;
    private Long studentId; //当前学生Id
    private OptmStudentAdapter mAdapter;
    /**
     * Shared with the adapter, so it is only cleared and refilled in place, never reassigned.
     */
    private List<OptmStudent> mItems = new ArrayList<>();
    private Button termView;
    private ListView listView;

    /**
     * Both ids must be non-null, because putLong unboxes them to primitive long.
     */
    public static OptmStudentFragment newInstance(Long studentId, Long termId) {
        OptmStudentFragment fragment = new OptmStudentFragment();
        Bundle args = new Bundle();
        args.putLong("termId", termId);
        args.putLong("studentId", studentId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getLong returns 0 for a missing key, so an absent id is sent as "0".
            termId = getArguments().getLong("termId");
            studentId = getArguments().getLong("studentId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_classoptimizing_student, container, false);
        initializeComponent(view);
        // Must follow initializeComponent, since initData uses mAdapter.
        initData();
        return view;
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Clearing before the request keeps the old rows from showing while the new ones load.
        mItems.clear();
        mAdapter.notifyDataSetChanged();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<>();
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("studentId", String.valueOf(studentId));
        params.put("termId", String.valueOf(termId));
        // Only one request kind is sent here, so onSuccess ignores its tag.
        sendRequest(1, "/class_optm/student_stats", params,
                HttpOptmStudent.class, "v1");
    }

    @Override
    public void onSuccess(int tag, HttpResult result) {
        // Any list, empty included, replaces the rows and refreshes the adapter. A null result
        // leaves the list unchanged on screen.
        List<HttpOptmStudent.OptmStudent> items = (List<HttpOptmStudent.OptmStudent>) getResultData(result, "获取失败");
        if (items != null) {
            mItems.clear();
            // The adapter's sorted order is what gets copied into the shared list.
            mItems.addAll(mAdapter.sortData(items));
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs the view to exist, because it writes to termView; the new id is used by the reload and
     * by later row and term taps.
     */
    public void setTerm(LongIdName term) {
        termView.setText(term.name);
        termId = term.id;
        initData();
    }

    public Long getTermId() {
        return termId;
    }

    /**
     * Read from the label, so before any setTerm it is the school's configured term name.
     */
    public String getTermName() {
        return termView.getText().toString();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void initializeComponent(View view) {
        addHeaderImage(view, R.id.headerImgView);
        termView = (Button) view.findViewById(R.id.termView);
        listView = (ListView) view.findViewById(R.id.listView);
        // Row taps forward the current termId and label text along with the tapped type and
        // counts.
        mAdapter = new OptmStudentAdapter(getActivity(), mItems,
                new OptmStudentAdapter.OnAdapterInteractionListener() {
                    @Override
                    public void onClickOptmList(int optmType, int plusNum, int minusNum) {
                        // mListener is null after onDetach, so taps arriving then are dropped.
                        if(mListener != null) {
                            mListener.onClickOptmStudentList(OptmStudentFragment.this,
                                    termId, termView.getText().toString(), optmType, plusNum, minusNum);
                        }
                    }
                });
        listView.setAdapter(mAdapter);

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        // The label starts as the configured school term name; setTerm replaces it.
        termView.setText(schoolInfo.termName);
        termView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickTermButton(OptmStudentFragment.this, termId);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one in onPause so start and end pair up.
        StatService.onPageStart(getActivity(), "课堂优化 学生 主页");
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPageEnd(getActivity(), "课堂优化 学生 主页");
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }
}
