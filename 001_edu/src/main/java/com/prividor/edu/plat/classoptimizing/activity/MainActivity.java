/*
 * Hosts every class-optimising page in one container and receives all their callbacks. Pages ask
 * it to open input, details, history and the class, term and week pickers, and it pushes each one
 * onto the back stack. mFunctionFragment remembers which page opened a picker, and the picked
 * class, term or week goes back to that page after a type check. The lesson, student, reason and
 * remark windows always report to the input page, found by tag. onFragmentShown sets the title bar
 * for the page on top and stores it as mCurrentFragment, which the title buttons then act on.
 */
package com.prividor.edu.plat.classoptimizing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.prividor.edu.core.common.bean.IntIdName;
import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.LongIdText;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpStudentImageList;
import com.prividor.edu.core.work.bean.TermWeek;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.core.work.fragment.SelectTermFragment;
import com.prividor.edu.core.work.fragment.SelectWeekFragment;
import com.prividor.edu.core.work.window.SelectLessonWindow;
import com.prividor.edu.core.work.window.SelectMemoWindow;
import com.prividor.edu.core.work.window.SelectStudentWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.classoptimizing.fragment.OptmDetailsFragment;
import com.prividor.edu.plat.classoptimizing.fragment.OptmInputFragment;
import com.prividor.edu.plat.classoptimizing.fragment.OptmStudentFragment;
import com.prividor.edu.plat.classoptimizing.fragment.OptmStudentListFragment;
import com.prividor.edu.plat.classoptimizing.fragment.OptmTeacherHistoryFragment;
import com.prividor.edu.plat.classoptimizing.fragment.OptmTeacherListFragment;
import com.prividor.edu.plat.classoptimizing.model.entity.OptmDetailParams;
import com.prividor.edu.plat.classoptimizing.model.inter.OnFragmentInteractionListener;
import com.prividor.edu.plat.classoptimizing.window.SelectReasonWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂优化：教师查看所教班级的优化记录、录入、历史和详情；学生、家长查看本学期的加减星统计和记录
 */
public class MainActivity extends HwActivity implements OnFragmentInteractionListener,
        OptmDetailsFragment.OnDeleteListener, ButtonTitleBarFragment.OnButtonTitleBarFragmentListener,
        SelectClassesFragment.OnFragmentInteractionListener, SelectTermFragment.OnFragmentInteractionListener,
        SelectWeekFragment.OnFragmentInteractionListener, SelectLessonWindow.OnWindowInteractionListener,
        SelectMemoWindow.OnWindowInteractionListener, SelectStudentWindow.OnWindowInteractionListener,
        SelectReasonWindow.OnWindowInteractionListener {

    /**
     * Pages are added under these tags so they can be found again. getInputFragment,
     * onSaveClassOptm and onDelete look up the input page, the teacher list and the teacher
     * history by them, and all pickers share TAG_SELECT.
     */
    public static final String TAG_TEACHER_LIST = "TAG_TEACHER_LIST";
    public static final String TAG_TEACHER_HISTORY = "TAG_TEACHER_HISTORY";
    public static final String TAG_INPUT = "TAG_INPUT";
    public static final String TAG_DETAILS = "TAG_DETAILS";
    public static final String TAG_STUDENT = "TAG_STUDENT";
    public static final String TAG_STUDENT_LIST = "TAG_STUDENT_LIST";
    public static final String TAG_SELECT = "TAG_SELECT";

    /**
     * Taken from the layout in onCreate. onFragmentShown rewrites its title and buttons for every
     * page.
     */
    private ButtonTitleBarFragment mTitleFragment;
    /** 打开选择页面的页面，选择结果交给它 */
    private Fragment mFunctionFragment;

    /**
     * Each window is built on first use and reused afterwards, so it keeps its state between
     * openings on one input page. onClickAddOptm clears all four, so the next input page builds
     * fresh ones.
     */
    private SelectLessonWindow mLessonWindow;
    private SelectStudentWindow mStudentWindow;
    private SelectReasonWindow mReasonWindow;
    private SelectMemoWindow mMemoWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title fragment is declared in this layout, so findFragmentById can find it only
        // after setContentView.
        setContentView(R.layout.activity_classoptimizing_main);
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);

        // When the activity is recreated, the fragment manager restores the pages itself. The
        // first page is added only on a fresh start; otherwise it would be added twice.
        if (savedInstanceState == null) {
            // User type 3 gets the teacher list. Types 4 and 5 get the student summary for the
            // school's current term and the user id from getOpUserId. Any other type adds no page
            // and leaves the container empty.
            switch (Configuration.getUserType()) {
                case 3:
                    addFragment(OptmTeacherListFragment.newInstance(), R.id.container, TAG_TEACHER_LIST);
                    break;
                case 4:
                case 5:
                    addFragment(OptmStudentFragment.newInstance(getOpUserId(), Configuration.getSchoolInfo().termId),
                            R.id.container, TAG_STUDENT);
                    break;
            }
        }
    }

    private OptmInputFragment getInputFragment() {
        // Returns null when no page is tagged TAG_INPUT. The window callbacks below call it
        // without a null check, so they rely on an input page being present.
        return (OptmInputFragment) findFragmentByTag(TAG_INPUT);
    }

    /** 学生的记录列表：视图建立后才能加载第一页 */
    private void showStudentList(Fragment fragment, OptmStudentListFragment list) {
        // If addToBackStack only queues its transaction, initData would run before the list's view
        // exists. executePendingTransactions runs the queued transactions now, so keep it between
        // the two calls.
        addToBackStack(list, fragment, TAG_STUDENT_LIST, R.id.container);
        getSupportFragmentManager().executePendingTransactions();
        list.initData();
    }

    // ------------------------------------------------------
    //  title bar: left = back, right = history / save / all records
    // ------------------------------------------------------
    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
        // Tag 1 is the left back button; every other tag is the right button, whose action depends
        // on the current page.
        if (tag == 1) {
            // The two start pages have nothing beneath them here, so back closes the activity. Any
            // other page is popped, and popBackStackAndCloseKeyboard also hides a keyboard the
            // input page may have left open.
            if (mCurrentFragment instanceof OptmTeacherListFragment || mCurrentFragment instanceof OptmStudentFragment) {
                finish();
            } else {
                popBackStackAndCloseKeyboard();
            }
        } else if (mCurrentFragment instanceof OptmTeacherListFragment) {
            // The right button opens history on the teacher list, saves on the input page, and
            // opens all records for the summary's term, with type OPTM_TYPE_ALL, on the student
            // summary. On other pages it does nothing.
            addToBackStack(OptmTeacherHistoryFragment.newInstance(), mCurrentFragment, TAG_TEACHER_HISTORY, R.id.container);
        } else if (mCurrentFragment instanceof OptmInputFragment) {
            ((OptmInputFragment) mCurrentFragment).clickSaveBtn();
        } else if (mCurrentFragment instanceof OptmStudentFragment) {
            OptmStudentFragment f = (OptmStudentFragment) mCurrentFragment;
            showStudentList(f, OptmStudentListFragment.newInstance(f.getTermId(), f.getTermName(),
                    OptmDetailParams.OPTM_TYPE_ALL));
        }
    }

    @Override
    public void onFragmentShown(HwFragment fragment) {
        // A repeated call for the page already shown returns early, so the title bar is not
        // rewritten.
        if (fragment == mCurrentFragment) return;

        String title;
        // A null right text means the page has no right button. The teacher list, input page and
        // student summary are the only pages that set one.
        String right = null;
        if (fragment instanceof OptmTeacherListFragment) {
            title = "课堂优化";
            right = "历史";
        } else if (fragment instanceof OptmTeacherHistoryFragment) {
            title = "课堂优化历史";
        } else if (fragment instanceof OptmInputFragment) {
            title = "课堂优化录入";
            right = "保存";
        } else if (fragment instanceof OptmDetailsFragment) {
            title = "课堂优化详情";
        } else if (fragment instanceof OptmStudentFragment) {
            title = "课堂优化";
            right = "全部";
        } else if (fragment instanceof OptmStudentListFragment) {
            title = "课堂优化记录";
        } else if (fragment instanceof SelectClassesFragment) {
            title = "选择班级";
        } else if (fragment instanceof SelectTermFragment) {
            title = "选择学期";
        } else {
            title = "选择周";
        }
        mTitleFragment.setTitle(title);
        // The left button is reset to back on every page, because it either pops a page or closes
        // the activity.
        mTitleFragment.setLeftBack();
        mTitleFragment.visibleButton(true, right != null);
        // The right text is set only when the button is shown, so a hidden button keeps its old
        // text.
        if (right != null) {
            mTitleFragment.setRightText(right);
        }

        // Stored after the title bar is updated, so the check at the top always compares against
        // the last page handled here.
        mCurrentFragment = fragment;
    }

    // ------------------------------------------------------
    //  OnFragmentInteractionListener
    // ------------------------------------------------------
    @Override
    public void onClickSelectClasses(Fragment fragment, List<GradeClasses> gradeList) {
        // Remembering the caller lets onSelectClassItem and onSelectAllClasses return the result
        // to it. The picker opens in single-select mode, with this activity as its listener.
        mFunctionFragment = fragment;
        addToBackStack(SelectClassesFragment.newInstance(SelectClassesFragment.SELECT_TYPE_SINGLE, gradeList, this),
                fragment, TAG_SELECT, R.id.container);
    }

    @Override
    public void onClickAddOptm(Fragment fragment, List<GradeClasses> gradeList) {
        // 新的录入页面从空的选择窗口开始
        mLessonWindow = null;
        mStudentWindow = null;
        mReasonWindow = null;
        mMemoWindow = null;
        // The input page gets the grade list of the page that opened it, so its class choices come
        // from the same data.
        addToBackStack(OptmInputFragment.newInstance(gradeList), fragment, TAG_INPUT, R.id.container);
    }

    @Override
    public void onClickOptmDetails(Fragment fragment, Long optmId) {
        // Details are opened by id alone; a delete made there comes back through onDelete.
        addToBackStack(OptmDetailsFragment.newInstance(optmId), fragment, TAG_DETAILS, R.id.container);
    }

    @Override
    public void onClickTermButton(Fragment fragment, long termId) {
        // The term picker gets the caller's termId. Its result returns through onSelectTermItem,
        // which handles only the student summary and the student list.
        mFunctionFragment = fragment;
        addToBackStack(SelectTermFragment.newInstance(termId), fragment, TAG_SELECT, R.id.container);
    }

    @Override
    public void onClickWeek(Fragment fragment, int week, List<TermWeek> weeks) {
        // Week results return through onSelectWeekItem, which handles only the student list and
        // the teacher history.
        mFunctionFragment = fragment;
        addToBackStack(SelectWeekFragment.newInstance(week, weeks), fragment, TAG_SELECT, R.id.container);
    }

    @Override
    public void onClickOptmStudentList(Fragment fragment, Long termId, String termName, int optmType,
                                       int plusNum, int minusNum) {
        // plusNum and minusNum are not passed on. The list gets only the term and optmType, and
        // shows its first page through initData in showStudentList.
        showStudentList(fragment, OptmStudentListFragment.newInstance(termId, termName, optmType));
    }

    @Override
    public void onClickSelectLesson(int lessonId, SelectLessonWindow.ClassOptimizingArg data) {
        // Like the student, reason and remark windows below, this one is created once with this
        // activity as its listener. It is then shown again with the current lessonId and data on
        // each click.
        if (mLessonWindow == null) {
            mLessonWindow = SelectLessonWindow.newInstance(this, SelectLessonWindow.TYPE_CLASSOPTIMIZING, this);
        }
        mLessonWindow.show(lessonId, data);
    }

    @Override
    public void onClickSelectStudent(long classId, String className) {
        if (mStudentWindow == null) {
            mStudentWindow = SelectStudentWindow.newInstance(this, true, this);
        }
        mStudentWindow.show(classId, className);
    }

    @Override
    public void onClickSelectReason(Long reasonCode, Long schoolCode, Long schoolId) {
        if (mReasonWindow == null) {
            mReasonWindow = SelectReasonWindow.newInstance(this, this);
        }
        mReasonWindow.show(reasonCode, schoolCode, schoolId);
    }

    @Override
    public void onClickSelectRemark(int memoId, Long reasonCode) {
        if (mMemoWindow == null) {
            mMemoWindow = SelectMemoWindow.newInstance(this, SelectMemoWindow.TYPE_CLASSOPTIMIZING, this);
        }
        mMemoWindow.show(memoId, reasonCode);
    }

    @Override
    public void onClickClassButton(Fragment fragment) {
    }

    @Override
    public void onSaveClassOptm() {
        // The input page is popped first, then the teacher list is cast and told through
        // setSaveOrDeleteOptm. That list is looked up without a null check.
        getSupportFragmentManager().popBackStack();
        ((OptmTeacherListFragment) findFragmentByTag(TAG_TEACHER_LIST)).setSaveOrDeleteOptm();
    }

    // ------------------------------------------------------
    //  OptmDetailsFragment.OnDeleteListener
    // ------------------------------------------------------
    @Override
    public void onDelete() {
        // The details page is popped, then the teacher list and the teacher history are each
        // notified. Either lookup may return null, so each is checked before its call.
        getSupportFragmentManager().popBackStack();
        OptmTeacherListFragment list = (OptmTeacherListFragment) findFragmentByTag(TAG_TEACHER_LIST);
        if (list != null) {
            list.setSaveOrDeleteOptm();
        }
        OptmTeacherHistoryFragment history = (OptmTeacherHistoryFragment) findFragmentByTag(TAG_TEACHER_HISTORY);
        if (history != null) {
            // History gets its own call, setDeleteOptm, not the list's setSaveOrDeleteOptm.
            history.setDeleteOptm();
        }
    }

    // ------------------------------------------------------
    //  pickers: the result goes to the page that opened them
    // ------------------------------------------------------
    @Override
    public void onSelectClassItem(GradeClass item) {
        // A single picked class is wrapped as one grade holding one class, so both picker results
        // reach the pages as the same list. For example, class 12 of grade 3 becomes a one-item
        // list holding grade 3 with classes [12].
        LongIdName c = new LongIdName();
        c.id = item.classId;
        c.name = item.className;
        GradeClasses grade = new GradeClasses();
        grade.id = item.gradeId;
        grade.name = item.gradeName;
        grade.classes = new ArrayList<>();
        grade.classes.add(c);
        List<GradeClasses> items = new ArrayList<>();
        items.add(grade);
        onSelectAllClasses(items);
    }

    @Override
    public void onSelectAllClasses(List<GradeClasses> items) {
        // Only the teacher list, teacher history and input page take class results. If another
        // page opened the picker, the result is dropped.
        if (mFunctionFragment instanceof OptmTeacherListFragment) {
            ((OptmTeacherListFragment) mFunctionFragment).setClass(items);
        } else if (mFunctionFragment instanceof OptmTeacherHistoryFragment) {
            ((OptmTeacherHistoryFragment) mFunctionFragment).setClass(items);
        } else if (mFunctionFragment instanceof OptmInputFragment) {
            ((OptmInputFragment) mFunctionFragment).setClass(items);
        }
    }

    @Override
    public boolean onSelectTermItem(StatusText statusText) {
        // The term picker puts the chosen term in statusText.tag, so the cast to LongIdName must
        // match what SelectTermFragment stored there.
        LongIdName term = (LongIdName) statusText.tag;
        if (mFunctionFragment instanceof OptmStudentFragment) {
            ((OptmStudentFragment) mFunctionFragment).setTerm(term);
        } else if (mFunctionFragment instanceof OptmStudentListFragment) {
            ((OptmStudentListFragment) mFunctionFragment).setTerm(term);
        }
        // Returns false, like the other single-choice callbacks here. Only onSelectStudentItem
        // returns true.
        return false;
    }

    @Override
    public boolean onSelectWeekItem(StatusText statusText) {
        // The week picker likewise keeps its TermWeek in statusText.tag. The student list receives
        // it through setWeek, and the teacher history through resetWeek.
        TermWeek week = (TermWeek) statusText.tag;
        if (mFunctionFragment instanceof OptmStudentListFragment) {
            ((OptmStudentListFragment) mFunctionFragment).setWeek(week);
        } else if (mFunctionFragment instanceof OptmTeacherHistoryFragment) {
            ((OptmTeacherHistoryFragment) mFunctionFragment).resetWeek(week);
        }
        return false;
    }

    @Override
    public boolean onSelectLessonItem(IntIdName item) {
        // Lesson, student, reason and remark choices all go to the page tagged TAG_INPUT, not to
        // mFunctionFragment. The lesson's name is passed before its id.
        getInputFragment().setLessonCodeName(item.name, item.id);
        return false;
    }

    @Override
    public boolean onSelectStudentItem(HttpStudentImageList.StudentItem student) {
        // 多选：勾选后点确定
        return true;
    }

    @Override
    public boolean onClickOkButton(List<HttpStudentImageList.StudentItem> students) {
        // The ticked students arrive here together when OK is pressed and reach the input page in
        // one call.
        getInputFragment().setSelStudent(students);
        return false;
    }

    @Override
    public boolean onSelectReasonItem(LongIdText item, Integer optmType) {
        // Besides text and id, the reason window reports optmType, which the input page receives
        // together with the reason.
        getInputFragment().setReasonCodeName(item.text, item.id, optmType);
        return false;
    }

    @Override
    public boolean onSelectMemoItem(LongIdText item) {
        // The remark's text and id are passed to the input page in that order.
        getInputFragment().setRemakIdName(item.text, item.id);
        return false;
    }
}
