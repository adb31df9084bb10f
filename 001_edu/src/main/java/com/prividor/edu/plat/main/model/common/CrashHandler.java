/*
 * Handles uncaught exceptions for the whole process once init has stored the previous default
 * handler and installed this object in its place. On a crash, handleException sends the exception
 * text as a fatal log, starts a thread that shows a toast, and returns the exit code.
 * uncaughtException then waits three seconds so the toast can appear and ends the process. A null
 * throwable yields the failed code and goes to the previous handler.
 */
package com.prividor.edu.plat.main.model.common;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.http.HttpCommon;
import com.prividor.edu.plat.main.activity.home.HomeActivity;

/**
 * 崩溃处理类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";

    /**
     * These codes choose the branch in uncaughtException; any code without its own case, including
     * FAILED, goes to the previous default handler.
     */
    public static final int HANDLE_RESULT_FAILED = 0x1;
    public static final int HANDLE_RESULT_UNHANDLE = 0x2;
    public static final int HANDLE_RESULT_RESTART = 0x3;
    public static final int HANDLE_RESULT_EXIT = 0x4;

    private static CrashHandler mInstance = null;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    /**
     * 获取单例对象
     */
    public static CrashHandler getInstance() {
        if (mInstance == null) {
            mInstance = new CrashHandler();
        }

        return mInstance;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        mContext = context;
        // Kept so that unhandled cases can be passed on. It is null when no handler was installed
        // earlier, and the default branch then exits directly.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 异常处理
        int result = handleException(ex);

        switch (result) {
            case HANDLE_RESULT_UNHANDLE:
                ToastUtils.showBottomToastMessage(mContext, "程序处理异常");
                break;

            case HANDLE_RESULT_EXIT:
                // The pause gives the toast thread time to show its message before the process
                // ends.
                sleep(3000);
                System.exit(0);
                break;

            case HANDLE_RESULT_RESTART:
                sleep(3000);
                HomeActivity.restart(mContext);
                android.os.Process.killProcess(android.os.Process.myPid());
                break;

            default:
                // 系统默认异常处理
                if (mDefaultHandler == null) {
                    System.exit(0);
                }
                else {
                    mDefaultHandler.uncaughtException(thread, ex);
                }
                break;
        }
    }

    private void sleep(int mSecond) {
        try {
            // An interrupted sleep is logged, and the caller goes straight on to exit or restart.
            Thread.sleep(mSecond);
        }
        catch (InterruptedException e) {
            Log.e(TAG, "sleep error: ", e);
        }
    }

    /**
     * 异常处理
     */
    private int handleException(Throwable ex) {
        if (ex == null) {
            return HANDLE_RESULT_FAILED;
        }

        // 发送错误日志
        HttpCommon.sendLog(mContext, HttpCommon.DEBUG_LEVEL_FATAL, ex.toString());

        int result = HANDLE_RESULT_EXIT;
        String message = "很抱歉，程序出现异常，即将退出。";

        ExceptionHandleThread thread = new ExceptionHandleThread(message);
        thread.start();

        return result;
    }

    /**
     * 异常处理线程
     */
    class ExceptionHandleThread extends Thread {
        private String mMessage;

        public ExceptionHandleThread(String message) {
            mMessage = message;
        }

        @Override
        public void run() {
            // A thread needs its own Looper for a Toast to show; loop() blocks, so this thread
            // runs until the process is ended.
            Looper.prepare();
            ToastUtils.showBottomToastMessage(mContext, mMessage);
            Looper.loop();
        }
    }
}
