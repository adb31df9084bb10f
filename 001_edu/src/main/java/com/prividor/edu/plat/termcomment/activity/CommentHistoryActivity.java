/*
 * Hosts the term-comment history screen. At creation it places a TeacherHistoryFragment in the
 * container. It keeps the shared title bar in step with whichever fragment reports itself shown.
 * Class picking goes through a SelectClassesFragment pushed on the back stack. The class picked
 * there is handed back to the history fragment, which is found again by its tag, so the tag used
 * when adding and the tag used when looking up must match. Both analytics services are told of
 * every resume and pause.
 */
package com.prividor.edu.plat.termcomment.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.termcomment.fragment.TeacherHistoryFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class CommentHistoryActivity extends HttpResultActivity
        implements TeacherHistoryFragment.OnFragmentInteractionListener,
        ButtonTitleBarFragment.OnButtonTitleBarFragmentListener,SelectClassesFragment.OnFragmentInteractionListener
{
    private ButtonTitleBarFragment mTitleFragment;
    public String TAG_SELECT_CLASS = "TAG_SELECT_CLASS";
    /**
     * Tag under which the history fragment is added; onSelectClassItem looks the fragment up by
     * this same value.
     */
    public static final String TAG_TEA_HISTORY_TEACHER = "TAG_TEAM_COMMENT_TEACHER";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_histroy);
        initializeComponent();
        // Calls its own success handler directly with task 1 and no result, so the history
        // fragment is added without any network round trip.
        onSuccess(1, null);
    }

    @Override
    public void onSuccess(int task,HttpResult results)
    {
        Log.e("zj ", "CommentHistoryActivity onSuccess");
        // Both arguments are ignored, so each call adds a fresh history fragment under the same
        // tag.
        addFragment(TeacherHistoryFragment.newInstance("", ""), R.id.container,
                TAG_TEA_HISTORY_TEACHER);
    }
    @Override
    public void onFragmentShown(HwFragment fragment)
    {
        // A repeated report for the current fragment returns early so the title bar is not reset.
        // Fragments of any other type leave the title untouched but still become current.
        if (fragment == mCurrentFragment)
        {
            return;
        }
        if (fragment instanceof TeacherHistoryFragment) {
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("学期寄语");
            mTitleFragment.setLeftBack();
        } else if(fragment instanceof SelectClassesFragment){
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("选择班级");
            mTitleFragment.setLeftBack();
        }
        mCurrentFragment = fragment;
    }
    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int buttonId) {
        // Button 1 is the left back button set up in onFragmentShown. From the class picker it
        // pops back to the history list and closes the keyboard; anywhere else it closes the
        // activity.
        if (buttonId == 1) {
            if (mCurrentFragment instanceof TeacherHistoryFragment) {
                finish();
            } else if(mCurrentFragment instanceof SelectClassesFragment){
                popBackStackAndCloseKeyboard();
            } else {
                finish();
            }
        }
    }

    private void initializeComponent()
    {
        // The title bar is a fragment declared in the layout, so it can only be found after
        // setContentView; that is why onCreate calls initializeComponent after it.
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.title_fragment);
    }

    @Override
    public void onClickClass(Fragment sourceFragment, long classId,
                             List<GradeClasses> gradeClassesList){
        // The picker is single-select and is pushed over the source fragment, so Back returns to
        // that fragment; its choice arrives in onSelectClassItem.
        addToBackStack(SelectClassesFragment.newInstance(SelectClassesFragment.SELECT_TYPE_SINGLE, gradeClassesList, this),
                sourceFragment, TAG_SELECT_CLASS, R.id.container);
    }

    @Override
    public void onSelectAllClasses(List<GradeClasses> gradeClassesList) {

    }

    @Override
    public void onSelectClassItem(GradeClass gradeClass) {
        // The cast and the call rely on the history fragment still being attached under its tag;
        // findFragmentByTag returns null when it is not.
        TeacherHistoryFragment fragment = (TeacherHistoryFragment)getSupportFragmentManager().findFragmentByTag(
                TAG_TEA_HISTORY_TEACHER);
        fragment.updateListByClass(gradeClass);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        MobclickAgent.onPageStart(getClass().getSimpleName());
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
