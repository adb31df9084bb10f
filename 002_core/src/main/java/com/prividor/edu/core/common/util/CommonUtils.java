/*
 * Static helpers with no shared state: null-tolerant equality, reflective reading of a declared
 * field, and a lowercase device name. They also launch the system APK installer and look up the
 * current process name.
 */
package com.prividor.edu.core.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;

/**
 * 常用工具
 */
public final class CommonUtils {

    /**
     * 比较两个对象，两者都为null时相等
     */
    public static boolean equals(Object obj1, Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

    /**
     * 读取对象中由clazz声明的成员(包括私有成员)，找不到时返回null
     */
    public static Object getClassMember(Object obj, String fieldName, Class<?> clazz) {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            // setAccessible lets private fields be read. getDeclaredField sees only fields
            // declared on clazz itself, not inherited ones, and any failure returns null, the same
            // as a field whose value is null.
            field.setAccessible(true);
            return field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设备名称(厂商与型号，小写)
     */
    public static String getDeviceName(Context context) {
        return (Build.MANUFACTURER + " " + Build.MODEL).toLowerCase(Locale.US);
    }

    /**
     * 打开系统的安装界面安装apk文件
     */
    public static void installApplication(Context context, String apkPath) {
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required because the given context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, file URIs can't be shared with other apps, so a FileProvider
            // content URI with a read grant is used; its authority must match a provider declared
            // as the package name plus ".fileprovider".
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 当前进程的名称，找不到时返回null
     */
    public static String getCurrentProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses may return null, in which case the method falls through to null.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // Matches this process's pid; null is returned if it is not listed.
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
