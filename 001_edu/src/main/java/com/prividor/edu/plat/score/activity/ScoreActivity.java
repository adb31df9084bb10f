/*
 * Hosts the score screens. On first creation it picks a root list fragment from the logged-in
 * user's type. Term, class and exam-detail fragments are then pushed on the back stack as the
 * lists report clicks. Each fragment reports itself through onFragmentShown, which retitles the
 * shared title bar and records the last shown list in mFunctionFragment. Term and class picks are
 * routed back to that recorded list, so a list must have been shown before a picker opens. Back,
 * by hardware key or title button, first starts the home screen when the launch origin is 7.
 */
package com.prividor.edu.plat.score.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.app.ActivityHelper;
import com.prividor.edu.core.work.bean.AppParams;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.core.work.fragment.SelectTermFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.main.activity.home.HomeActivity;
import com.prividor.edu.plat.score.fragment.ClassScoreFragment;
import com.prividor.edu.plat.score.fragment.ExamScoreFragment;
import com.prividor.edu.plat.score.fragment.StudentScoreFragment;
import com.prividor.edu.plat.score.model.entity.ExamScoreParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ScoreActivity extends HwActivity implements ButtonTitleBarFragment.OnButtonTitleBarFragmentListener,
        SelectTermFragment.OnFragmentInteractionListener, SelectClassesFragment.OnFragmentInteractionListener,
        ClassScoreFragment.OnFragmentInteractionListener,StudentScoreFragment.OnFragmentInteractionListener{

    /**
     * Tags for the hosted fragments; TAG_CLASS_SCORE also names the source entry when the exam
     * detail is pushed.
     */
    public static final String TAG_CLASS_SCORE = "TAG_CLASS_SCORE";
    public static final String TAG_EXAM_SCORE = "TAG_EXAM_SCORE";
    public static final String TAG_STUDENT_SCORE = "TAG_STUDENT_SCORE";
    public static final String TAG_SELECT_TERM = "TAG_SELECT_TERM";
    public static final String TAG_SELECT_CLASS = "TAG_SELECT_CLASS";

    private ButtonTitleBarFragment mTitleFragment;
    /**
     * Last shown class, exam or student score fragment. Picker fragments never replace it, so term
     * and class choices reach the list underneath them.
     */
    private Fragment mFunctionFragment;

    /**
     * Origin code read from the launch parameters; only the value 7 changes back behaviour.
     */
    private int mFrom;
// ------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        // Must run after setContentView, since the title fragment is found by its id in that
        // layout.
        mTitleFragment = (ButtonTitleBarFragment)getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        mFrom = ActivityHelper.getAppParams(this).from;

        // On recreation the fragment manager restores the fragments added earlier, so adding the
        // root again would stack a duplicate.
        if(savedInstanceState == null){
            initializeComponent();
        }

        // Runs on every creation, including recreations after a configuration change.
        HttpCommon.addFuncStat(this, 4);
    }
// ------------------------------------------------------
//  methods
// ------------------------------------------------------
    private void initializeComponent(){
        AppParams params = ActivityHelper.getAppParams(this);
        // Stays 0 unless action is 1; in that case the text parameter is parsed with 0 passed as
        // the fallback.
        long examId = 0L;
        if(params.action == 1) examId =  StringUtils.stringToLong(params.params, 0L);

        UserInfo user = Configuration.getUserInfo();

        // Type 3 gets the class-wide list, and types 4 and 5 get the per-student list. Any other
        // type leaves the container empty.
        switch (user.type){
            case 3:
                addFragment(ClassScoreFragment.newInstance(), R.id.container, TAG_CLASS_SCORE);
                break;
            case 4:
            case 5:
                addFragment(StudentScoreFragment.newInstance(examId), R.id.container, TAG_STUDENT_SCORE);
                break;
        }
    }
// ------------------------------------------------------
//  framework override methods
// ------------------------------------------------------
    @Override
    public void onBackPressed() {
        // Only from a root list does back leave the activity, so only then is the home screen
        // started first; from a picker or the exam detail, back just pops.
        if((mCurrentFragment instanceof ClassScoreFragment)
                || (mCurrentFragment instanceof StudentScoreFragment)){
            if(mFrom == 7){
                HomeActivity.start(this, 7);
            }
        }

        // Runs in every case, so after HomeActivity is started this activity still closes or pops
        // as usual.
        super.onBackPressed();
    }
// ------------------------------------------------------
//  ButtonTitleBarFragment.OnButtonTitleBarFragmentListener
// ------------------------------------------------------
    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int type) {
        FragmentManager fm = getSupportFragmentManager();

        // Only button type 1 is handled. On a root list it mirrors onBackPressed but closes with
        // finish(); elsewhere it pops one back-stack entry.
        if(type == 1){
            if((mCurrentFragment instanceof ClassScoreFragment)
                    || (mCurrentFragment instanceof StudentScoreFragment)){
                if(mFrom == 7){
                    HomeActivity.start(this, 7);
                }
                finish();
            }
            else{
                fm.popBackStack();
            }
        }
    }
// ------------------------------------------------------
//  HwFragment override methods
// ------------------------------------------------------
    @Override
    public void onFragmentShown(HwFragment fragment) {
        // Repeat reports for the fragment already current are ignored, so the title is not reset.
        // mCurrentFragment is updated last, which makes this compare against the previous
        // fragment.
        if(fragment == mCurrentFragment) return;

        if(fragment instanceof ClassScoreFragment){
            mFunctionFragment = fragment;
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("成绩查询");
            mTitleFragment.setLeftBack();
        }
        else if(fragment instanceof ExamScoreFragment){
            mFunctionFragment = fragment;
            mTitleFragment.visibleButton(true, false);

            // The exam detail is titled with its own exam name instead of a fixed text.
            ExamScoreFragment f = (ExamScoreFragment)fragment;
            mTitleFragment.setTitle(f.getExamName());
            mTitleFragment.setLeftBack();
        }
        else if(fragment instanceof StudentScoreFragment){
            mFunctionFragment = fragment;
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("成绩查询");
            mTitleFragment.setLeftBack();
        }
        else if(fragment instanceof SelectTermFragment){
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("选择学期");
            mTitleFragment.setLeftBack();
        }
        else if(fragment instanceof SelectClassesFragment){
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("选择班级");
            mTitleFragment.setLeftBack();
        }

        mCurrentFragment = fragment;
    }
// ------------------------------------------------------
//  SelectTermFragment.OnFragmentInteractionListener
//  SelectClassesFragment.OnFragmentInteractionListener
// ------------------------------------------------------
    @Override
    public void onClickTerm(Fragment fragment, long currentTerm) {
        // Pushed on the back stack, so back or title button type 1 pops it and returns to the
        // list.
        addToBackStack(SelectTermFragment.newInstance(currentTerm), fragment, TAG_SELECT_TERM, R.id.container);
    }

    @Override
    public void onClickClass(Fragment fragment, long currentClass, List<GradeClasses> data) {
        // The current class id is not passed on. The picker gets the class data and this activity
        // as its listener, in single-select mode.
        addToBackStack(SelectClassesFragment.newInstance(SelectClassesFragment.SELECT_TYPE_SINGLE, data, this), fragment, TAG_SELECT_CLASS, R.id.container);
    }

    @Override
    public void onSelectAllClasses(List<GradeClasses> data) {

    }

    @Override
    public void onSelectClassItem(GradeClass data) {
        // Only the class-wide list takes a class choice; if a student list is recorded, the pick
        // is dropped.
        if(mFunctionFragment instanceof ClassScoreFragment){
            ((ClassScoreFragment)mFunctionFragment).setCurrentClass(data, true);
        }
    }

    @Override
    public boolean onSelectTermItem(StatusText data) {
        // The term item must carry a LongIdName in its tag, otherwise the cast throws
        // ClassCastException.
        LongIdName termIn = (LongIdName)data.tag;
        if(mFunctionFragment instanceof ClassScoreFragment){
            ((ClassScoreFragment)mFunctionFragment).setCurrentTerm(termIn.id, termIn.name);
        }
        else if(mFunctionFragment instanceof StudentScoreFragment){
            ((StudentScoreFragment)mFunctionFragment).setCurrentTerm(termIn.id, termIn.name);
        }

        // Returns false for either list type.
        return false;
    }
// ------------------------------------------------------
//  ClassScoreFragment.OnFragmentInteractionListener
// ------------------------------------------------------
    @Override
    public void onClickStudentScoreItem(ExamScoreParams params) {
        // The source is named by the class list's tag, since only that list reports student items
        // here.
        addToBackStack(ExamScoreFragment.newInstance(params), TAG_CLASS_SCORE, TAG_EXAM_SCORE, R.id.container);
    }
// ------------------------------------------------------
//  umeng
// ------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();
        // Both analytics calls are paired with the matching ones in onPause. The page is named by
        // the simple class name, so start and end events match.
        StatService.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
