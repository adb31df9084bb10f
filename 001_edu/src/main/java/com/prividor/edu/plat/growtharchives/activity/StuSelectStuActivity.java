/*
 * Hosts a student-selection fragment for browsing archives and, on request, a single-class picker
 * pushed above it. StuSelectStuFragment is added to the container once. When it asks for a class,
 * SelectClassesFragment is put on the back stack over it, and the class picked there is sent back
 * to the main fragment through updateListByClass. The title bar follows whichever fragment last
 * reported itself shown. Its back button closes the activity from the main fragment and pops the
 * back stack from the class picker.
 */
package com.prividor.edu.plat.growtharchives.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.fragment.StuSelectStuFragment;

import java.util.List;

/**
 * <p>• Feature:预览档案页面</p>
*/
public class StuSelectStuActivity extends HttpResultActivity implements StuSelectStuFragment.OnFragmentInteractionListener,
        ButtonTitleBarFragment.OnButtonTitleBarFragmentListener, SelectClassesFragment.OnFragmentInteractionListener {

    // 顶部标题栏UI显示的管理类
    private ButtonTitleBarFragment mTitleFragment;
    // 用于StuSelectStuFragment
    private static final String TAG_TEA_ARCHIVES_TEACHER = "TAG_TEA_ARCHIVES_TEACHER";
    // 用于SelectClassesFragment
    private static final String TAG_SELECT_CLASS = "TAG_SELECT_CLASS";
    /**
     * Read from the "iscollect" intent extra (0 when missing) and passed into
     * StuSelectStuFragment.newInstance.
     */
    private int isCollect;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tea_growth_archives);
        enterSystem(savedInstanceState);
    }

    /**
     * 进入系统
     */
    private void enterSystem(Bundle savedInstanceState) {
        // 统计功能使用情况
        HttpCommon.addFuncStat(this, 8);

        initializeComponent();
    }

    private void initializeComponent() {
        isCollect = getIntent().getIntExtra("iscollect", 0);
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        // 主页面
        if (getSupportFragmentManager().findFragmentByTag(TAG_TEA_ARCHIVES_TEACHER) == null) {
            addFragment(StuSelectStuFragment.newInstance(isCollect, ""), R.id.container, TAG_TEA_ARCHIVES_TEACHER);
        }
    }


    @Override
    public void onFragmentShown(HwFragment fragment) {
        // Skips the title update when the same fragment is reported again.
        if (fragment == mCurrentFragment) {
            return;
        }
        if (fragment instanceof StuSelectStuFragment) {
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setLeftBack();
            mTitleFragment.setTitle("浏览档案");
        } else if (fragment instanceof SelectClassesFragment) {
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("选择班级");
            mTitleFragment.setLeftBack();
        }

        mCurrentFragment = fragment;
    }


    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int buttonTag) {
        // 左侧返回按钮
        if (buttonTag == 1) {
            if (mCurrentFragment instanceof StuSelectStuFragment) {
                finish();
            } else if (mCurrentFragment instanceof SelectClassesFragment) {
                // Popping returns to the student list below the class picker.
                popBackStackAndCloseKeyboard();
            }
        }

    }

    @Override
    public void onClickClassButton(Fragment fragment, long schoolId, List<GradeClasses> list) {
        // Single-selection mode, with this activity as the listener that receives
        // onSelectClassItem.
        Fragment selectClassesFragment = SelectClassesFragment.newInstance(SelectClassesFragment.SELECT_TYPE_SINGLE, list, this);
        // Put on the back stack over the calling fragment, so back returns to it.
        addToBackStack(selectClassesFragment, fragment, TAG_SELECT_CLASS, R.id.container);
    }

    @Override
    public void onSelectAllClasses(List<GradeClasses> classesList) {

    }

    @Override
    public void onSelectClassItem(GradeClass gradeClass) {
        // Found by the tag it was added with in initializeComponent, then refreshed with the
        // chosen class.
        StuSelectStuFragment mainFragment = (StuSelectStuFragment) getSupportFragmentManager().findFragmentByTag(
                TAG_TEA_ARCHIVES_TEACHER);
        // 选择班级
        mainFragment.updateListByClass(gradeClass);
    }
}
