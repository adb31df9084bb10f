/*
 * Starts a screen by its class name with three extras (source, action and parameter string), and
 * lets the started screen read them back into an AppParams. The EXTRA_KEY constants tie both sides
 * together, so the writer and the reader must use the same keys.
 */
package com.prividor.edu.core.work.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prividor.edu.core.work.bean.AppParams;

/** 按类名启动模块页面，并在页面中读回启动参数 */
public class ActivityHelper {
    public static final String EXTRA_KEY_FROM = "EXTRA_KEY_APP_FROM";
    public static final String EXTRA_KEY_ACTION = "EXTRA_KEY_APP_ACTION";
    public static final String EXTRA_KEY_PARAMS = "EXTRA_KEY_APP_PARAMS";

    /**
     * 启动页面
     *
     * @param className 页面的完整类名
     * @param pageType 启动来源，页面中读作 AppParams.from
     * @param action 动作，页面中读作 AppParams.action
     * @param params 动作参数，页面中读作 AppParams.params
     * @return 启动失败（如页面不存在）时返回 false
     */
    public static boolean startActivity(Context ctx, String className, int pageType, int action, String params) {
        try {
            Intent intent = new Intent();
            // The class is resolved within the caller's package. A class that does not exist makes
            // startActivity throw, and the catch turns that into false.
            intent.setClassName(ctx, className);
            intent.putExtra(EXTRA_KEY_FROM, pageType);
            intent.putExtra(EXTRA_KEY_ACTION, action);
            intent.putExtra(EXTRA_KEY_PARAMS, params);
            // 从广播等非Activity环境启动时需要新的任务栈
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static AppParams getAppParams(Activity activity) {
        AppParams params = new AppParams();
        getAppParams(activity, params);
        return params;
    }

    public static void getAppParams(Activity activity, AppParams params) {
        Intent intent = activity.getIntent();
        // Missing extras read as 0 for the two numbers and as null for params, for example when
        // the screen was not launched through startActivity above.
        params.from = intent.getIntExtra(EXTRA_KEY_FROM, 0);
        params.action = intent.getIntExtra(EXTRA_KEY_ACTION, 0);
        params.params = intent.getStringExtra(EXTRA_KEY_PARAMS);
    }
}
