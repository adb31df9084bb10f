/*
 * Lists grades with one marked as current and hands the grade the user taps to the listener. One
 * factory stores a request type and the current grade id, so onCreateView asks the server for the
 * grade list with the user and school info; the other stores a ready grade list with request type
 * 0, used directly. Both paths end in updateListByGrades, which adds one StatusText per grade to
 * mItems, the list behind the TitleSelectAdapter, with status 1 on the grade whose id equals
 * mGradeId and 2 on the rest.
 */
package com.prividor.edu.core.work.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.work.adapter.TitleSelectAdapter;
import com.prividor.edu.core.work.bean.HttpGradeList;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectGradeFragment extends HttpResultStatusFragment<SelectGradeFragment.OnFragmentInteractionListener>
                                 implements AdapterView.OnItemClickListener {

    private AbsListView mListView;
    private TitleSelectAdapter mAdapter;
    private List<StatusText> mItems = new ArrayList<>();

    private int mRequestType = 0;
    private long mGradeId = 0;
    private List<HttpGradeList.Grade> mGrades = null;

    /**
     * requestType must be above 0, since 0 sends onCreateView to the grade-list path and this
     * factory stores no grades.
     */
    public static SelectGradeFragment newInstance(int requestType, long gradeId) {
        SelectGradeFragment fragment = new SelectGradeFragment();
        fragment.mRequestType = requestType;
        fragment.mGradeId = gradeId;
        fragment.mGrades = null;
        Bundle args = new Bundle();
        args.putInt("requestType", requestType);
        args.putLong("gradeId", gradeId);
        fragment.setArguments(args);
        return fragment;
    }

    public static SelectGradeFragment newInstance(long gradeId, List<HttpGradeList.Grade> grades) {
        SelectGradeFragment fragment = new SelectGradeFragment();
        fragment.mRequestType = 0;
        fragment.mGradeId = gradeId;
        fragment.mGrades = grades;
        Bundle args = new Bundle();
        args.putLong("gradeId", gradeId);
        // grades must be non-null, as the ArrayList copy constructor throws on null; no
        // requestType is stored, so onCreate reads it back as 0.
        args.putSerializable("grades", new ArrayList<>(grades));
        fragment.setArguments(args);
        return fragment;
    }

    public SelectGradeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mRequestType = args.getInt("requestType");
            mGradeId = args.getLong("gradeId");
            mGrades = (List<HttpGradeList.Grade>) args.getSerializable("grades");
        }

        mShowLoadingDialog = true;
        mAdapter = new TitleSelectAdapter(getActivity(), mItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_select_grade, container, false);
        initializeComponent(root);
        // onCreateView can run again for the same instance, for example when the fragment returns
        // from the back stack, so old rows are cleared before the list is filled again.
        mItems.clear();
        if (mRequestType > 0) {
            updateList();
        } else {
            updateListByGrades(mGrades);
        }
        return root;
    }

    private void initializeComponent(View view) {
        // initialize listview
        mListView = (AbsListView) view.findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
        addHeaderImage(view, R.id.header_image);
    }


    /**
     * Returns the tag of the first entry with status 1, or null when none has that status.
     */
    public LongIdName getSelectedItem() {
        for (StatusText item : mItems) {
            if (item.status == 1) {
                return (LongIdName) item.tag;
            }
        }
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mItems directly. mListener is not declared in this class, so it is the
        // inherited field. A false return from onSelectGradeItem pops this fragment, while true
        // leaves it on screen.
        HttpGradeList.Grade grade = (HttpGradeList.Grade) mItems.get(position).tag;

        if (!mListener.onSelectGradeItem(grade)) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void updateList() {
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        Map<String, String> params = new HashMap<>();
        params.put("userId", String.valueOf(userInfo.id));
        params.put("userType", String.valueOf(userInfo.type));
        params.put("schoolId", String.valueOf(schoolInfo.id));
        params.put("schoolCode", String.valueOf(schoolInfo.code));
        params.put("schoolType", String.valueOf(schoolInfo.type));
        params.put("termId", String.valueOf(schoolInfo.termId));
        // toolType carries mRequestType; the other values come from Configuration at call time.
        params.put("toolType", String.valueOf(mRequestType));
        sendRequest(1, "/teacher/grades", params, HttpGradeList.class, "v1");
    }

    private void updateListByGrades(List<HttpGradeList.Grade> grades) {
        // grades must be non-null, and each grade id too, since longValue unboxes it. With
        // mGradeId 5 and ids 3, 5, 7 the statuses are 2, 1, 2; with mGradeId 0 no grade is marked
        // unless one has id 0.
        for (HttpGradeList.Grade grade:grades) {
            int status;

            if (grade.id.longValue() == mGradeId) {
                status = 1;
            } else {
                status = 2;
            }
            mItems.add(new StatusText(status, grade.name, grade));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        List<HttpGradeList.Grade> items = (List<HttpGradeList.Grade>) getResultData(result, "获取年级失败");
        if (items != null && items.size() > 0) {
            updateListByGrades(items);
        }
    }

    public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
        boolean onSelectGradeItem(HttpGradeList.Grade item);
    }
}
