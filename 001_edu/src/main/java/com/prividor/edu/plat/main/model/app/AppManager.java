/*
 * Resolves a module key to the fully qualified class name of the activity that opens it, then
 * launches that activity. startApp runs three steps in order: appIsValid, then getPageByAppId,
 * then ActivityHelper.startActivity. At the first step that fails it shows a message dialog and
 * returns false. Several modules choose their page from the current user's type read from
 * Configuration, so one key can open a different screen for types 3, 4 and 5. The static validity
 * switch and whitelist control which keys get past the first step.
 */
package com.prividor.edu.plat.main.model.app;

import android.content.Context;

import com.prividor.edu.core.common.util.DialogUtils;
import com.prividor.edu.core.work.app.ActivityHelper;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.UserInfo;

public class AppManager {
    public static final String MODULE_MY_PRODUCTION = "PriMyWork";
    public static final String MODULE_TERM_COMMENT = "TermComment";
    public static final String MODULE_GROWING_TOGETHER = "GrowingTogether";
    public static final String MODULE_CLASS_OPTIMIZING = "ClassOptimizing";
    public static final String MODULE_GROWTH_RECORD = "GrowthRecord";
    public static final String MODULE_GROWTH_PLAN = "GrowthPlan";
    public static final String MODULE_SCORE_QUERY = "ScoreQuery";
    public static final String MODULE_GROUPLEADER_INPUT = "GroupLeaderInput";
    public static final String MODULE_INPUTER_INPUT = "InputerInput";
    public static final String MODULE_HUI_EDU = "HuiEdu";
    public static final String MODULE_HUI_EDU_DETAIL = "HuiEduDetail";
    public static final String MODULE_MARK_EVAL_CARD = "MarkEvalCard";
    public static final String MODULE_CHILD_VOICE = "PriMyTongYin";
    public static final String MODULE_GROWTH_REPORT = "GrowthReport";
    public static final String MODULE_GROWTH_ARCHIVES = "GrowthArchives";

    /**
     * Holds twelve of the fifteen module keys; HuiEduDetail, GrowthReport and GrowthArchives are
     * not listed here, although getPageByAppId maps them.
     */
    public static final String[] modules = new String[] {
            MODULE_SCORE_QUERY,
            MODULE_INPUTER_INPUT,
            MODULE_GROUPLEADER_INPUT,
            MODULE_HUI_EDU,
            MODULE_GROWTH_RECORD,
            MODULE_GROWTH_PLAN,
            MODULE_MARK_EVAL_CARD,
            MODULE_GROWING_TOGETHER,
            MODULE_CLASS_OPTIMIZING,
            MODULE_TERM_COMMENT,
            MODULE_CHILD_VOICE,
            MODULE_MY_PRODUCTION
    };

    /**
     * While this is false, appIsValid accepts every key and never reads mValidApps; setting it
     * true limits launches to the keys in mValidApps.
     */
    private static boolean mCheckAppValid = false;
    /**
     * Read only when mCheckAppValid is true. Then only score query, growth record and growth plan
     * pass, and every other key gets the in-development dialog from startApp.
     */
    private static String[] mValidApps = new String[] { "ScoreQuery", "GrowthRecord", "GrowthPlan" };

    /**
     * Returns null when the key matches no case, or when a module that depends on user type is
     * asked for by a user whose type is not 3, 4 or 5. A null appId makes the string switch throw
     * NullPointerException.
     */
    public static String getPageByAppId(String appId) {
        String page = null;

        switch (appId) {
            // 成绩查询
            case MODULE_SCORE_QUERY:
                page = "com.prividor.edu.plat.score.activity.ScoreActivity";
                break;

            // 成绩录入（组长录入）
            case MODULE_GROUPLEADER_INPUT:
                page = "com.prividor.edu.plat.main.activity.groupleader.GroupLeaderActivity";
                break;

            // 成绩录入(录分员录入）
            case MODULE_INPUTER_INPUT:
                page = "com.prividor.edu.plat.main.activity.inputer.InputerActivity";
                break;

            // 慧教育
            case MODULE_HUI_EDU:
                page = "com.prividor.edu.plat.huiedu.activity.EducateActivity";
                break;

            // 慧教育详情
            case MODULE_HUI_EDU_DETAIL:
                page = "com.prividor.edu.plat.huiedu.activity.EducateDetailActivity";
                break;

            // 成长档案
            case MODULE_GROWTH_RECORD:
                page = "com.prividor.edu.plat.growthrecord.activity.MainActivity";
                break;

            // 成长计划
            case MODULE_GROWTH_PLAN:
                page = "com.prividor.edu.plat.growthplan.activity.MainActivity";
                break;

            // 标杆评价卡
            case MODULE_MARK_EVAL_CARD:
                page = "com.prividor.edu.plat.markevalcard.activity.MainActivity";
                break;

            //我与成长同行页面
            case MODULE_GROWING_TOGETHER:
                page = "com.prividor.edu.plat.growingtogether.activity.MainActivity";
                break;

            //班级优化大师页面
            case MODULE_CLASS_OPTIMIZING:
                page = "com.prividor.edu.plat.classoptimizing.activity.MainActivity";
                break;

            //学期寄语入口页面
            case MODULE_TERM_COMMENT:
                // Only user types 3, 4 and 5 get a page; any other type leaves page null, which
                // startApp reports as a module that does not exist.
                UserInfo userInfo = Configuration.getUserInfo();

                switch (userInfo.type) {
                    // 教师端
                    case 3:
                        page = "com.prividor.edu.plat.termcomment.activity.TeacherMainActivity";
                        break;

                    // 学生端
                    case 4:
                        page = "com.prividor.edu.plat.termcomment.activity.StudentMainActivity";
                        break;

                    // 家长端
                    case 5:
                        page = "com.prividor.edu.plat.termcomment.activity.ParentMainActivity";
                        break;
                }
                break;

            //学情诊断页面
            case MODULE_GROWTH_REPORT:
                UserInfo userReportInfo = Configuration.getUserInfo();

                // Students and parents share one report page here, and only teachers get a
                // separate one.
                switch (userReportInfo.type) {
                    // 教师端
                    case 3:
                        page = "com.prividor.edu.plat.growthreport.activity.TeaReportMainActivity";
                        break;

                    // 学生端
                    case 4:
                    // 家长端
                    case 5:
                        page = "com.prividor.edu.plat.growthreport.activity.StuReportMainActivity";
                        break;
                }
                break;

            // 成长档案
            case MODULE_GROWTH_ARCHIVES:
                UserInfo userArchivesInfo = Configuration.getUserInfo();

                switch (userArchivesInfo.type) {
                    // 教师端
                    case 3:
                        page = "com.prividor.edu.plat.growtharchives.activity.TeaGrowthArchivesActivity";
                        break;

                    // 学生端
                    case 4:
                    // 家长端
                    case 5:
                        page = "com.prividor.edu.plat.growtharchives.activity.StuGrowthArchivesActivity";
                        break;
                }
                break;

            //我的童音页面
            case MODULE_CHILD_VOICE:
                UserInfo userChildVoceInfo = Configuration.getUserInfo();

                // Types 4 and 5 reach the same student/parent page through separate cases.
                switch (userChildVoceInfo.type) {
                    // 教师端
                    case 3:
                        page = "com.prividor.edu.plat.childvoice.activity.MyChildVoiceTeaActivity";
                        break;

                    // 学生端
                    case 4:
                        page = "com.prividor.edu.plat.childvoice.activity.MyChildVoiceStuParActivity";
                        break;

                    // 家长端
                    case 5:
                        page = "com.prividor.edu.plat.childvoice.activity.MyChildVoiceStuParActivity";
                        break;
                }
                break;

            //我的作品页面
            case MODULE_MY_PRODUCTION:
                UserInfo userProInfo = Configuration.getUserInfo();

                switch (userProInfo.type) {
                    // 教师端
                    case 3:
                        page = "com.prividor.edu.plat.myproduction.activity.MainMyProductionTeaActivity";
                        break;

                    // 学生端
                    case 4:
                        page = "com.prividor.edu.plat.myproduction.activity.MainMyProductionStuActivity";
                        break;

                    // 家长端
                    case 5:
                        page = "com.prividor.edu.plat.myproduction.activity.MainMyProductionStuActivity";
                        break;
                }
                break;
        }

        return page;
    }

    /**
     * Returns the same result as the full overload: true only when every check passes and the
     * activity starts.
     */
    public static boolean startApp(Context ctx, Integer appType, String appKey, String appName, String appPage, int pageType) {
        // Launches with action 0 and null params.
        return startApp(ctx, appType, appKey, appName, appPage, pageType, 0x0, null);
    }

    /**
     * The page is looked up from appKey alone, and appName appears only in the failure messages.
     * Example: with mCheckAppValid false, key "TermComment" for a user of type 6 passes the
     * validity check, gets null from getPageByAppId and shows the not-exists dialog naming
     * appName.
     */
    public static boolean startApp(Context ctx, Integer appType, String appKey, String appName, String appPage, int pageType, int action, String params) {
        // 判断应用是否有效
        if (!appIsValid(appKey)) {
            DialogUtils.showMessageDialog(ctx, "此功能正在开发中，敬请期待...");
            return false;
        }

        // 根据应用KEY获取应用的启动页面
        String startPage = getPageByAppId(appKey);
        if (startPage == null) {
            DialogUtils.showMessageDialog(ctx, "模块“" + appName + "”不存在，启动失败");
            return false;
        }

        // 开始启动页面
        boolean result = ActivityHelper.startActivity(ctx, startPage, pageType, action, params);
        // pageType, action and params reach ActivityHelper unchanged, and its boolean result
        // decides whether this last dialog appears.
        if (!result) {
            DialogUtils.showMessageDialog(ctx, "启动模块“" + appName + "”失败");
            return false;
        }

        return true;
    }

    /**
     * 判断应用是否有效
     * @param appKey    应用KEY
     */
    public static boolean appIsValid(String appKey) {
        // With the check off every key is valid, including unknown ones; those then fail in
        // getPageByAppId instead.
        if (!mCheckAppValid) {
            return true;
        }

        for (String validApp : mValidApps) {
            // The match is exact and case-sensitive, and a null appKey matches nothing.
            if (validApp.equals(appKey)) {
                return true;
            }
        }

        return false;
    }
}
