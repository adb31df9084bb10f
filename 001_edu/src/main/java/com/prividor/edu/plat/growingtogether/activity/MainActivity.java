/*
 * Hosts the growing-together module in one container: showHome chooses a home page, and picker,
 * entry and detail fragments are pushed over it. Child fragments and adapters call back through
 * the listener interfaces. The picker callbacks cast mHomeFragment to the page that opened them
 * and hand the choice back to it. onFragmentShown tracks mCurrentFragment and sets the title bar
 * from TITLES, and onClickTitleBarButton reads that state to choose between finish, pop, menu and
 * save. After a save or a delete, updateLists refreshes the home list and any open history details
 * list.
 */
package com.prividor.edu.plat.growingtogether.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.prividor.edu.core.common.bean.LongIdName;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HwActivity;
import com.prividor.edu.core.work.adapter.MenuAdapter;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpGradeList;
import com.prividor.edu.core.work.bean.TermWeek;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.core.work.fragment.SelectGradeFragment;
import com.prividor.edu.core.work.fragment.SelectTermFragment;
import com.prividor.edu.core.work.fragment.SelectWeekFragment;
import com.prividor.edu.core.work.window.ListViewPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growingtogether.adapter.DateScoringAdapter;
import com.prividor.edu.plat.growingtogether.adapter.HistoryAdapter;
import com.prividor.edu.plat.growingtogether.adapter.WeekScoringAdapter;
import com.prividor.edu.plat.growingtogether.fragment.DateScoringFragment;
import com.prividor.edu.plat.growingtogether.fragment.HistoryDetailsFragment;
import com.prividor.edu.plat.growingtogether.fragment.HistoryFragment;
import com.prividor.edu.plat.growingtogether.fragment.ScoringDetailsFragment;
import com.prividor.edu.plat.growingtogether.fragment.TeacherScoringFragment;
import com.prividor.edu.plat.growingtogether.fragment.WeekScoringFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 我与成长同行。教师首页为日记分，菜单切换到周记分或历史记录；学生和家长只看历史记录。
 * 其余页面（选择器、录入、详情）压在首页之上，返回时弹出。
 */
public class MainActivity extends HwActivity implements ButtonTitleBarFragment.OnButtonTitleBarFragmentListener,
        DateScoringFragment.OnFragmentInteractionListener, DateScoringAdapter.OnAdapterInteractionListener,
        WeekScoringFragment.OnFragmentInteractionListener, WeekScoringAdapter.OnAdapterInteractionListener,
        HistoryFragment.OnFragmentInteractionListener, HistoryAdapter.OnAdapterInteractionListener,
        HistoryDetailsFragment.OnFragmentInteractionListener, ScoringDetailsFragment.OnFragmentInteractionListener,
        TeacherScoringFragment.OnFragmentInteractionListener, SelectGradeFragment.OnFragmentInteractionListener,
        SelectWeekFragment.OnFragmentInteractionListener, SelectTermFragment.OnFragmentInteractionListener,
        SelectClassesFragment.OnFragmentInteractionListener {

    // 教师菜单：首页的三种页面
    private static final List<String> MENU_ITEMS = Arrays.asList("日记分", "周记分", "历史记录");
    // 页面 -> 标题
    private static final Object[] TITLES = {DateScoringFragment.class, "日记分", WeekScoringFragment.class, "周记分",
            HistoryFragment.class, "历史记录", TeacherScoringFragment.class, "录入记分",
            ScoringDetailsFragment.class, "记分详情", HistoryDetailsFragment.class, "记录详情",
            SelectGradeFragment.class, "选择年级", SelectWeekFragment.class, "选择周",
            SelectClassesFragment.class, "选择班级", SelectTermFragment.class, "选择学期"};

    private ButtonTitleBarFragment mTitleFragment;
    /**
     * Built only for user type 3 and null for every other type, which also keeps the right button
     * hidden on the home page.
     */
    private ListViewPopupWindow mMenuWindow;
    // 当前首页：日记分、周记分或历史记录
    private HwFragment mHomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growingtogether_main);
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);
        // Type 3 gets the three-item menu and starts on day scoring; every other type starts
        // directly on history with no menu.
        if (Configuration.getUserInfo().type == 3) {
            mMenuWindow = ListViewPopupWindow.newInstance(this, R.layout.pop_win_menu, ScreenUtils.dpToPx(this, 150),
                    ScreenUtils.dpToPx(this, 155), false, new MenuAdapter(this, MENU_ITEMS),
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            mMenuWindow.dismiss();
                            // The menu position is passed straight through as showHome's page
                            // index, because MENU_ITEMS lists the pages in the same order that
                            // showHome checks them.
                            showHome(position);
                        }
                    });
            showHome(0);
        } else {
            showHome(2);
        }
    }

    /**
     * Page 0 is day scoring, 1 is week scoring, and any other value is history. The home page is
     * swapped with replace and no back-stack entry, so switching home pages never piles up pages
     * to go back through.
     */
    private void showHome(int page) {
        mHomeFragment = page == 0 ? DateScoringFragment.newInstance(this)
                : page == 1 ? WeekScoringFragment.newInstance(this) : HistoryFragment.newInstance(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, mHomeFragment).commit();
    }

    /**
     * Adds the fragment to the back stack in front of the current page, so the left button can pop
     * back to that page.
     */
    private void push(Fragment fragment) {
        addToBackStack(fragment, mCurrentFragment, R.id.container);
    }

    @Override
    public void onFragmentShown(HwFragment fragment) {
        // A repeated notification for the page that is already current leaves the title bar as it
        // is.
        if (fragment == mCurrentFragment) {
            return;
        }
        mCurrentFragment = fragment;
        // TITLES alternates class and title, so the loop steps by 2 and reads the title at i+1. A
        // page whose class is not in the table keeps the previous title.
        for (int i = 0; i < TITLES.length; i += 2) {
            if (TITLES[i] == fragment.getClass()) {
                mTitleFragment.setTitle((String) TITLES[i + 1]);
            }
        }
        boolean home = fragment == mHomeFragment;
        mTitleFragment.setLeftBack();
        // On home, the right button shows only when the menu exists. Elsewhere it shows only on
        // the entry page, where it reads 保存; other pages get that text but keep the button hidden.
        mTitleFragment.visibleButton(true, home ? mMenuWindow != null : fragment instanceof TeacherScoringFragment);
        if (home) {
            mTitleFragment.setRightImageResource(R.drawable.bar_menu);
        } else {
            mTitleFragment.setRightText("保存");
        }
    }

    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int tag) {
        // Tag 1 is the left button: it finishes the activity on the home page and pops any pushed
        // page. Any other tag is the right button, which is visible only on a home page with a
        // menu or on the entry page.
        if (tag == 1) {
            if (mCurrentFragment == mHomeFragment) {
                finish();
            } else {
                popBackStackAndCloseKeyboard();
            }
        } else if (mCurrentFragment == mHomeFragment) {
            mMenuWindow.show(mTitleFragment.getRightImageView(), 0, 0, false);
        } else if (mCurrentFragment instanceof TeacherScoringFragment) {
            ((TeacherScoringFragment) mCurrentFragment).addScoring();
        }
    }

    // 选择器

    @Override
    public void onClickGradeButton(Fragment fragment, long selected, List<HttpGradeList.Grade> grades) {
        push(SelectGradeFragment.newInstance(selected, grades));
    }

    /**
     * The picked grade goes to the home page cast as DateScoringFragment, so this picker must only
     * be opened while day scoring is home.
     */
    @Override
    public boolean onSelectGradeItem(HttpGradeList.Grade item) {
        ((DateScoringFragment) mHomeFragment).setGrade(item, true);
        return false;
    }

    @Override
    public void onClickWeekButton(Fragment parent, int currentWeek, List<TermWeek> weeks) {
        push(SelectWeekFragment.newInstance(currentWeek, weeks));
    }

    /**
     * The cast requires week scoring to be home, and the StatusText tag must hold a TermWeek.
     */
    @Override
    public boolean onSelectWeekItem(StatusText statusText) {
        ((WeekScoringFragment) mHomeFragment).setWeek((TermWeek) statusText.tag, true);
        return false;
    }

    // 周记分和历史记录的班级按钮
    @Override
    public void onClickClassButton(Fragment parent, long currentClassId, List<GradeClasses> grades) {
        // The picker runs in single-select mode, and this activity receives the choice through
        // onSelectClassItem.
        push(SelectClassesFragment.newInstance(SelectClassesFragment.SELECT_TYPE_SINGLE, grades, this));
    }

    @Override
    public void onSelectClassItem(GradeClass item) {
        // A class pick goes to week scoring when that is home; otherwise the home page is cast to
        // HistoryFragment.
        if (mHomeFragment instanceof WeekScoringFragment) {
            ((WeekScoringFragment) mHomeFragment).setClass(item, true);
        } else {
            ((HistoryFragment) mHomeFragment).setClass(item, true);
        }
    }

    @Override
    public void onSelectAllClasses(List<GradeClasses> items) {
    }

    @Override
    public void onClickTermButton(Fragment fragment, long termId) {
        push(SelectTermFragment.newInstance(termId));
    }

    @Override
    public boolean onSelectTermItem(StatusText statusText) {
        // The picker's StatusText tag must hold a LongIdName, whose id and name become the history
        // page's term.
        LongIdName term = (LongIdName) statusText.tag;
        ((HistoryFragment) mHomeFragment).setTerm(term.id, term.name);
        return false;
    }

    // 录入、详情

    @Override
    public void onClickAddDayScoring(String date, Long gradeId, String gradeName, Long classId, String className) {
        // Day entry and week entry both open TeacherScoringFragment with the same arguments.
        push(TeacherScoringFragment.newInstance(date, gradeId, gradeName, classId, className));
    }

    @Override
    public void onClickAddWeekScoring(String date, Long gradeId, String gradeName, Long classId, String className) {
        push(TeacherScoringFragment.newInstance(date, gradeId, gradeName, classId, className));
    }

    @Override
    public void onClickDayDetail(Long scoringId) {
        // Three detail callbacks from different lists all open ScoringDetailsFragment by scoring
        // id.
        push(ScoringDetailsFragment.newInstance(scoringId));
    }

    @Override
    public void onClickWeekScoringDetail(Long scoringId) {
        push(ScoringDetailsFragment.newInstance(scoringId));
    }

    @Override
    public void onClickDetailsItem(Long scoringId) {
        push(ScoringDetailsFragment.newInstance(scoringId));
    }

    @Override
    public void onClickScoringItem(String scoringDate, String weekName, Long termId, Long classId) {
        push(HistoryDetailsFragment.newInstance(scoringDate, weekName, termId, classId));
    }

    @Override
    public void onAddSuccess(Long result) {
        // Pops the entry page first, then refreshes the lists that are now underneath it.
        popBackStackAndCloseKeyboard();
        updateLists();
    }

    @Override
    public void onDeleteScoring() {
        // Closes the page that showed the deleted record before refreshing the lists.
        popBackStackAndCloseKeyboard();
        updateLists();
    }

    /** 录入或删除后刷新下面的列表 */
    private void updateLists() {
        // Refreshes whichever page is home, chosen by checking its class.
        if (mHomeFragment instanceof DateScoringFragment) {
            ((DateScoringFragment) mHomeFragment).updateListWithoutDate();
        } else if (mHomeFragment instanceof WeekScoringFragment) {
            ((WeekScoringFragment) mHomeFragment).updateListWithoutWeek();
        } else {
            ((HistoryFragment) mHomeFragment).updateList();
        }
        // A history details page may still sit on the back stack under the closed page, so it is
        // looked up and refreshed as well; null means no such page is open.
        HistoryDetailsFragment details = (HistoryDetailsFragment) getFragment(HistoryDetailsFragment.class);
        if (details != null) {
            details.updateList();
        }
    }
}
