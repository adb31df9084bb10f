/*
 * Shows the scoring history for the selected term and class in a list, loaded from the server by
 * one of two requests. setTerm and setClass hold the selected term, grade and class ids, and a
 * change reaches updateList. updateList clears the row list, then either asks for the teacher's
 * class list with history when no class is chosen, or asks for one class's history. onSuccess
 * fills the grades and rows from the reply and gives the adapter the term and class the rows
 * belong to. The term and class buttons only report clicks, with the current ids, to the host
 * listener.
 */
package com.prividor.edu.plat.growingtogether.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.HttpResultStatusFragment;
import com.prividor.edu.core.work.fragment.HwStatusFragment;
import com.prividor.edu.core.work.util.WorkUtils;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growingtogether.adapter.HistoryAdapter;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpHistoryClassesScoring;
import com.prividor.edu.plat.growingtogether.model.entity.http.HttpHistoryScoring;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pull-to-refresh callbacks are implemented, but initializeComponent sets the list's mode to
 * DISABLED.
 */
public class HistoryFragment extends HttpResultStatusFragment<HistoryFragment.OnFragmentInteractionListener>
		implements PullToRefreshBase.OnRefreshListener2<AbsListView>{

	/**
	 * Tags passed to sendRequest and matched again in onSuccess to tell the two replies apart.
	 */
	public static final int TASK_TAG_HISTORY_CLASS_SCORING = 1;//获取老师的班级列表及评分历史
	public static final int TASK_TAG_HISTORY_SCORING = 2;//在某班级的评分历史
	
	private Button                                  mTermButton;
	private Button									mClassButton;
	private PullToRefreshAdapterViewBase<AbsListView> mListView;
    private HistoryAdapter							mAdapter;
    /**
     * Given to HistoryAdapter in onCreate; the fragment only clears and refills this one list,
     * each time followed by notifyDataSetChanged.
     */
    private List<HttpHistoryScoring.HistoryScoring> mScoringItems = new ArrayList<HttpHistoryScoring.HistoryScoring>();
    private HistoryAdapter.OnAdapterInteractionListener adptListen;
    
    /**
     * -1 means nothing selected. Because setTerm compares against this value, any first termId
     * other than -1 counts as a change, and updateList treats a class id of 0 or below as no class
     * chosen.
     */
    private long                            mCurrentTermId  = -1;
    private long                            mCurrentGradeId = -1;
    private long                            mCurrentClassId = -1;
    /**
     * Grades with their classes from the class-list reply, handed to the listener when the class
     * button is clicked; cleared only when a class-list request is sent.
     */
    private List<GradeClasses>              mCurrentGrades = new ArrayList<GradeClasses>();

    /**
     * The listener is kept in a field and is passed to the adapter only once rows arrive in
     * onSuccess.
     */
    public static HistoryFragment newInstance(HistoryAdapter.OnAdapterInteractionListener listen) {
    	HistoryFragment fragment = new HistoryFragment();
    	fragment.adptListen = listen;
        return fragment;
    }
  

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new HistoryAdapter(getActivity(), mScoringItems);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_growingtogether_scoring, container, false);

        // initializeComponent must run first, because setTerm writes to mTermButton and, through
        // setClass, may write to mClassButton; setting the school's term starts the first load.
        initializeComponent(view);

        SchoolInfo schoolInfo = Configuration.getSchoolInfo();
        setTerm(schoolInfo.termId, schoolInfo.termName);

        return view;
    }

	@SuppressWarnings("unchecked")
	private void initializeComponent(View view) {

    	mTermButton = (Button) view.findViewById(R.id.week_button);
    	mTermButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickTermButton(HistoryFragment.this, mCurrentTermId);
				}
			}
		});
    	
    	mClassButton = (Button) view.findViewById(R.id.class_button);
        // Only user type 3 picks a class; for other users the button is hidden and setClass takes
        // the class from SchoolInfo instead.
        if ( Configuration.getUserInfo().type == 3 ) {
        	mClassButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				if (mListener != null) {
    					mListener.onClickClassButton(HistoryFragment.this, mCurrentClassId, mCurrentGrades);
    				}
    			}
    		});
        } else {
        	mClassButton.setVisibility(View.GONE);
        }
        
		mListView = (PullToRefreshAdapterViewBase<AbsListView>) view.findViewById(android.R.id.list);
		mListView.setAdapter(mAdapter);
		// Pull gestures are turned off, so the two refresh callbacks below have nothing to do.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		addHeaderImage(view, R.id.header_image);
    }
    
   

	/**
	 * Acts only when termId differs from the stored one, and a new term drops the chosen class and
	 * reloads. E.g. with the current term at -1, setTerm(5, name) stores 5, labels the button,
	 * resets the class to -1 and, for a type 3 user, sends the class-list request.
	 */
	public void setTerm(long termId, String termName) {
        if ( termId != mCurrentTermId ) {
            mCurrentTermId = termId;
            mTermButton.setText(termName);

            setClass(null, true);
        }
    }

    /**
     * For type 3 users a null class clears the selection, while an unchanged class id returns
     * early and skips the reload even when update is true. Other users always take grade and class
     * from SchoolInfo and ignore gradeClass. Passing update as false records a class without
     * starting a request.
     */
    public void setClass(GradeClass gradeClass, boolean update) {
        if ( Configuration.getUserInfo().type == 3 ) {
            if ( gradeClass == null ) {
                mCurrentGradeId = -1;
                mCurrentClassId = -1;
                mClassButton.setText("没有班级");
            } else {
                if ( gradeClass.classId.longValue() == mCurrentClassId ) {
                    return;
                }

                mCurrentGradeId = gradeClass.gradeId;
                mCurrentClassId = gradeClass.classId;
                mClassButton.setText(gradeClass.gradeName + gradeClass.className);
            }
        } else {
            SchoolInfo schoolInfo = Configuration.getSchoolInfo();
            mCurrentGradeId = schoolInfo.gradeId;
            mCurrentClassId = schoolInfo.classId;
        }

        if ( update ) {
            updateList();
        }
    }

	/**
	 * Rows are cleared at once so stale rows don't stay on screen while the request runs. A class
	 * id of 0 or below asks for the teacher's classes with history, whose reply also picks the
	 * class; otherwise it asks for that one class's history.
	 */
	public void updateList() {
		mScoringItems.clear();
		mAdapter.notifyDataSetChanged();
		
		SchoolInfo schoolInfo = Configuration.getSchoolInfo();
		UserInfo   userInfo = Configuration.getUserInfo();
		
		if ( mCurrentClassId <= 0 ) {
			// The grades are only refilled by the class-list reply, so they are emptied only on
			// this path.
			mCurrentGrades.clear();
			Map<String, String> params = new HashMap<String, String>();
			params.put("schoolId",	  String.valueOf(schoolInfo.id));
			params.put("schoolCode",  String.valueOf(schoolInfo.code));
			params.put("termId",	  String.valueOf(mCurrentTermId));
			params.put("teacherId",	  String.valueOf(userInfo.id));
			sendRequest(1, "/grth_tgth/history_classes_scorings", params,
					HttpHistoryClassesScoring.class,
					TASK_TAG_HISTORY_CLASS_SCORING, "v1");
		} else {
			Map<String, String> params = new HashMap<String, String>();
			params.put("schoolId",	 String.valueOf(schoolInfo.id));
			params.put("schoolCode", String.valueOf(schoolInfo.code));
			params.put("termId",	 String.valueOf(mCurrentTermId));
			params.put("classId",	 String.valueOf(mCurrentClassId));
			sendRequest(1, "/grth_tgth/history_scorings", params,
					HttpHistoryScoring.class,
					TASK_TAG_HISTORY_SCORING, "v1");
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<AbsListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<AbsListView> refreshView) {
		
	}
	@Override
	@SuppressWarnings("unchecked")
	protected void onSuccess(int tag, HttpResult result) {
		if ( tag == TASK_TAG_HISTORY_CLASS_SCORING ) {
			HttpHistoryClassesScoring.HistoryClassesScoring classesScoring = (HttpHistoryClassesScoring.HistoryClassesScoring) getResultData(result, "获取历史失败");
			// A null result stops here and leaves the list empty as updateList left it.
			if ( classesScoring == null ) {
				return;
			}
			
			if ( classesScoring.classId == null ) {
				return;
			}
			
			// The reply names a class id; it is looked up among the returned grades, and without a
			// match nothing is shown.
			GradeClass gradeClass = WorkUtils.getGradeClass(classesScoring.classId, classesScoring.grades);
			if ( gradeClass == null ) {
				return;
			}
			
			// update is false because this reply already carries the rows for the class. With
			// true, the class id would now be above 0, and updateList would send a second,
			// history_scorings request.
			setClass(gradeClass, false);
			mCurrentGrades.addAll(classesScoring.grades);
			
			if ( classesScoring.items == null || classesScoring.items.size() <= 0 ) {
				return;
			}

			// addAll appends, relying on updateList having emptied the list before the request.
			mScoringItems.addAll(classesScoring.items);
			
			// The adapter receives the listener together with the term and class these rows were
			// loaded for.
			mAdapter.setMListener(adptListen, mCurrentTermId, mCurrentClassId);
			mAdapter.notifyDataSetChanged();
		} else if ( tag == TASK_TAG_HISTORY_SCORING ) {
			List<HttpHistoryScoring.HistoryScoring> items = (List<HttpHistoryScoring.HistoryScoring>) getResultData(result, "获取历史失败");
			if ( items == null || items.size() <= 0 ) {
				return;
			}
			
			// This reply replaces all rows, so an earlier reply for another term or class is not kept.
			mScoringItems.clear();
			mScoringItems.addAll(items);

			mAdapter.setMListener(adptListen, mCurrentTermId, mCurrentClassId);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking for Baidu Mobile Stats and Umeng; onPause ends the same page names, so
		// both pairs of labels must stay matched.
		StatService.onPageStart(getActivity(), "共同成长，历史");
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "共同成长，历史");
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	/**
	 * Implemented by the host: the term button reports the current term id, and the class button
	 * reports the current class id with the loaded grades.
	 */
	public interface OnFragmentInteractionListener extends HwStatusFragment.OnFragmentStatusListener {
		void onClickTermButton(Fragment fragment, long termId);
		void onClickClassButton(Fragment fragment, long claId, List<GradeClasses> grades);
	}
}
