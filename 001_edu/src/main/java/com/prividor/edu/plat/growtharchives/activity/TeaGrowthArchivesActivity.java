/*
 * Teacher entry point to growth archives. enterSystem requests classes and students, and onSuccess
 * then stores the recommend permission, builds the title-bar menu and adds the main list fragment.
 * From the menu, the review item requests the columns awaiting review; a non-empty result opens a
 * column picker activity, and its result pushes a ReviewFragment for the chosen column. The other
 * menu item opens the revoke screen. reviewColumn must be set before showReview runs or a
 * ReviewFragment's title is set, and the menu is rebuilt whenever canRecommend changes.
 */
package com.prividor.edu.plat.growtharchives.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.mobstat.StatService;
import com.prividor.edu.core.common.bean.StatusText;
import com.prividor.edu.core.common.util.ScreenUtils;
import com.prividor.edu.core.work.activity.HttpResultActivity;
import com.prividor.edu.core.work.adapter.MenuAdapter;
import com.prividor.edu.core.work.bean.GradeClass;
import com.prividor.edu.core.work.bean.GradeClasses;
import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.core.work.fragment.ButtonTitleBarFragment;
import com.prividor.edu.core.work.fragment.HwFragment;
import com.prividor.edu.core.work.fragment.LoadingFragment;
import com.prividor.edu.core.work.fragment.SelectClassesFragment;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.core.work.window.ListViewPopupWindow;
import com.prividor.edu.plat.R;
import com.prividor.edu.plat.growtharchives.fragment.ReviewFragment;
import com.prividor.edu.plat.growtharchives.fragment.TeaArchivesMainFragment;
import com.prividor.edu.plat.growtharchives.model.ArchivesColumnEntity;
import com.prividor.edu.plat.growtharchives.model.TeaArchivesEntity;
import com.prividor.edu.plat.growtharchives.model.http.HttpArchivesColumn;
import com.prividor.edu.plat.growtharchives.model.http.HttpTeaArchives;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>• Feature:教师成长档案入口：班级学生列表（查看、推荐学生档案），菜单里审核档案、撤销推荐</p>
 */
public class TeaGrowthArchivesActivity extends HttpResultActivity implements TeaArchivesMainFragment.OnFragmentInteractionListener,
        ButtonTitleBarFragment.OnButtonTitleBarFragmentListener, SelectClassesFragment.OnFragmentInteractionListener,
        ReviewFragment.OnUpdateColumnListener {

    // 顶部标题栏UI显示的管理类
    private ButtonTitleBarFragment mTitleFragment;
    // 用于TeaArchivesMainFragment
    private static final String TAG_TEA_ARCHIVES_TEACHER = "TAG_TEA_ARCHIVES_TEACHER";
    // 用于SelectClassesFragment
    private static final String TAG_SELECT_CLASS = "TAG_SELECT_CLASS";
    // 用于ReviewFragment
    private static final String TAG_REVIEW = "TAG_REVIEW";

    // 班级、学生
    private final int TASK_TAG_FIRST = 1;
    // 待审核的栏目
    private final int TASK_TAG_COLUMNS = 2;
    // 选择审核栏目
    private final int COLUMNFLAG = 100;

    /**
     * Read once in enterSystem and reused for every later request.
     */
    private UserInfo userInfo;
    private SchoolInfo schoolInfo;
    // 能否推荐档案 1能/0不能
    private String canRecommend = "";
    // 正在审核的栏目
    private ArchivesColumnEntity reviewColumn;

    private MenuAdapter mMenuAdapter;
    private ListViewPopupWindow mPopupWindow;
    private List<String> mMenuItems = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tea_growth_archives);
        enterSystem(savedInstanceState);
    }

    /**
     * 进入系统：取教师的班级和上次选中班级的学生
     */
    private void enterSystem(Bundle savedInstanceState) {
        // 统计功能使用情况
        HttpCommon.addFuncStat(this, 8);
        mTitleFragment = (ButtonTitleBarFragment) getSupportFragmentManager().findFragmentById(R.id.title_fragment);

        userInfo = Configuration.getUserInfo();
        schoolInfo = Configuration.getSchoolInfo();
        // Paired with onFinish, which resets this flag and closes the loading dialog.
        mShowLoadingDialog = true;
        // Every id is sent as a string, and the term is the school's current term from SchoolInfo.
        Map<String, String> map = new HashMap<String, String>();
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        sendRequest(1, "/growth_archives/first_classes_students", map, HttpTeaArchives.class, TASK_TAG_FIRST, "v1");
    }

    @Override
    protected void onSuccess(int tag, HttpResult result) {
        // Each branch returns early when getResultData yields null, so nothing else changes for
        // that response.
        switch (tag) {
            case TASK_TAG_FIRST:
                TeaArchivesEntity info = getResultData(result, "网络数据异常");
                if (info == null) {
                    return;
                }
                // The permission must be stored before initPopupWindow runs, because that method
                // reads it to decide the menu items.
                canRecommend = info.getCanRecommend();
                initPopupWindow();
                // 主页面
                addFragment(TeaArchivesMainFragment.newInstance(info, ""), R.id.container, TAG_TEA_ARCHIVES_TEACHER);
                break;
            case TASK_TAG_COLUMNS:
                List<ArchivesColumnEntity> list = getResultData(result, "网络数据异常");
                if (list == null) {
                    return;
                }
                // An empty list only shows a toast; the picker opens only when at least one column
                // awaits review.
                if (list.size() == 0) {
                    showToastMessage("暂无待审核数据");
                    return;
                }
                Intent in = new Intent(this, ArchivesColumnActivity.class);
                in.putExtra("terms", (Serializable) list);
                // Passes the id of the last reviewed column, or an empty string before any column
                // has been chosen.
                in.putExtra("termid", reviewColumn == null ? "" : reviewColumn.getId());
                // The pick comes back through onActivityResult under COLUMNFLAG.
                startActivityForResult(in, COLUMNFLAG);
                break;
        }
    }

    @Override
    protected void onFinish(int tag) {
        // Runs alike for both request tags.
        mShowLoadingDialog = false;
        LoadingFragment.closeDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves reviewColumn and the page stack unchanged.
        if (resultCode == RESULT_OK && requestCode == COLUMNFLAG) {
            // The column comes back as the tag of a StatusText extra, and that tag must be an
            // ArchivesColumnEntity.
            StatusText item = (StatusText) data.getSerializableExtra("column");
            reviewColumn = (ArchivesColumnEntity) item.tag;
            showReview();
        }
    }

    /**
     * 显示所选栏目的待审核页面
     */
    private void showReview() {
        // The column id is passed through initData rather than through newInstance.
        ReviewFragment fragment = ReviewFragment.newInstance("", "");
        fragment.initData(reviewColumn.getId(), "1");
        // Pushed over the current page, so going back pops to the page below.
        addToBackStack(fragment, mCurrentFragment, TAG_REVIEW, R.id.container);
    }

    @Override
    public void onFragmentShown(HwFragment fragment) {
        // Showing the same fragment again leaves the title bar untouched.
        if (fragment == mCurrentFragment) {
            return;
        }
        // Only the main list shows the right menu button; the picker and review pages hide it.
        if (fragment instanceof TeaArchivesMainFragment) {
            mTitleFragment.visibleButton(true, true);
            mTitleFragment.setRightImageResource(R.drawable.bar_menu);
            mTitleFragment.setTitle("成长档案");
        } else if (fragment instanceof SelectClassesFragment) {
            mTitleFragment.visibleButton(true, false);
            mTitleFragment.setTitle("选择班级");
        } else if (fragment instanceof ReviewFragment) {
            mTitleFragment.visibleButton(true, false);
            // The title is the chosen column's name, so reviewColumn must already be set whenever
            // a ReviewFragment is shown.
            mTitleFragment.setTitle(reviewColumn.getName());
        }
        mTitleFragment.setLeftBack();
        // Updated last, so the identity check above compares against the previous page.
        mCurrentFragment = fragment;
    }

    @Override
    public void onClickTitleBarButton(ButtonTitleBarFragment fragment, int buttonTag) {
        if (buttonTag == 1) {
            // 左侧返回按钮
            if (mCurrentFragment instanceof TeaArchivesMainFragment) {
                finish();
            } else {
                popBackStackAndCloseKeyboard();
            }
        } else if (buttonTag == 2 && mPopupWindow != null) {
            mPopupWindow.show(mTitleFragment.getRightImageView(), 0, 0, false);
        }
    }

    /**
     * 菜单：审核档案；能推荐档案时还有撤销推荐
     */
    private void initPopupWindow() {
        // The list is rebuilt from scratch each time, so a class change that removes the
        // permission also drops the revoke item.
        mMenuItems.clear();
        mMenuItems.add("审核档案");
        // canRecommend starts as an empty string, so only the review item appears until a response
        // sets it to "1".
        if ("1".equals(canRecommend)) {
            mMenuItems.add("撤销推荐");
        }
        float density = ScreenUtils.getDensity(this);
        mMenuAdapter = new MenuAdapter(this, mMenuItems);
        // The menu height is 50dp per item: 50dp with review alone and 100dp when revoke is
        // present.
        mPopupWindow = ListViewPopupWindow.newInstance(this, R.layout.pop_win_menu, ScreenUtils.dpToPx(density, 150),
                ScreenUtils.dpToPx(density, mMenuItems.size() * 50), false, mMenuAdapter,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 is always review, so any other position can only be revoke,
                        // which exists only when recommending is allowed.
                        if (position == 0) {
                            requestReviewColumns();
                        } else {
                            startActivity(new Intent(TeaGrowthArchivesActivity.this, TeaRevokeActivity.class));
                        }
                        mPopupWindow.dismiss();
                    }
                });
    }

    /**
     * 取有待审核记录的栏目
     */
    private void requestReviewColumns() {
        mShowLoadingDialog = true;
        Map<String, String> map = new HashMap<String, String>();
        map.put("userType", String.valueOf(userInfo.type));
        map.put("userId", String.valueOf(userInfo.id));
        map.put("schoolId", String.valueOf(schoolInfo.id));
        map.put("schoolCode", String.valueOf(schoolInfo.code));
        map.put("termId", String.valueOf(schoolInfo.termId));
        map.put("type", "1");
        // The result arrives in onSuccess under TASK_TAG_COLUMNS.
        sendRequest(1, "/growth_archives/teacher_audit_columns", map, HttpArchivesColumn.class, TASK_TAG_COLUMNS, "v1");
    }

    @Override
    public void onClickClassButton(Fragment fragment, long classId, List<GradeClasses> list) {
        // Added to the back stack so back returns to the student list.
        addToBackStack(SelectClassesFragment.newInstance(SelectClassesFragment.SELECT_TYPE_SINGLE, list, this), fragment, TAG_SELECT_CLASS, R.id.container);
    }

    /**
     * 换班后能否推荐随班级而定
     */
    @Override
    public void onJudgePower(Fragment fragment, TeaArchivesEntity infos) {
        // Switching class can change the permission, so the menu is rebuilt to match.
        canRecommend = infos.getCanRecommend();
        initPopupWindow();
    }

    /**
     * Selecting all classes has no effect here.
     */
    @Override
    public void onSelectAllClasses(List<GradeClasses> classesList) {
    }

    /**
     * The main fragment is found by the tag given to addFragment, so it must already be on screen,
     * as it is whenever its class button opened the picker.
     */
    @Override
    public void onSelectClassItem(GradeClass gradeClass) {
        // 选择班级
        ((TeaArchivesMainFragment) findFragmentByTag(TAG_TEA_ARCHIVES_TEACHER)).updateListByClass(gradeClass);
    }

    /**
     * 审核完成后重新加载这一栏目的待审核页面
     */
    @Override
    public void onFragmentInteraction(boolean refresh, String data, ReviewFragment curFragment) {
        // The finished review page is popped immediately, before a fresh page for the same column
        // is pushed, so repeated reviews do not stack pages.
        if (refresh) {
            getSupportFragmentManager().popBackStackImmediate();
            showReview();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both analytics SDKs key this page by the class's simple name.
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
