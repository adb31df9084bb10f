package com.prividor.edu.core.work.conf;

import android.content.Context;
import android.content.SharedPreferences;

import com.prividor.edu.core.R;
import com.prividor.edu.core.common.util.JsonUtils;
import com.prividor.edu.core.work.app.HwApplication;

/** 配置信息，保存在 SharedPreferences 中 */
public class Configuration {
    private static final String PREFS_NAME = "configuration";
    /** 覆盖服务器地址设置的系统属性 */
    public static final String SERVER_URL_PROPERTY = "edu.server.url";

    private static final String KEY_SERVER_URL = "serverUrl";
    private static final String KEY_USER = "userInfo";
    private static final String KEY_SCHOOL = "schoolInfo";
    private static final String KEY_CHILD = "childInfo";

    private static SharedPreferences getPrefs() {
        return HwApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static <T> T readObject(String key, Class<T> clazz) {
        String json = getPrefs().getString(key, null);
        if (json != null) {
            try {
                return clazz.cast(JsonUtils.jsonToObjectThrowable(json, clazz));
            } catch (Exception e) {
            }
        }
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private static void saveObject(String key, Object value) {
        getPrefs().edit().putString(key, value == null ? null : JsonUtils.objectToJson(value)).commit();
    }

    /** 读取服务器地址设置（系统属性优先），保存下来供各地址使用 */
    public static void saveMobileServiceUrl() {
        String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
        if (serverUrl == null) {
            serverUrl = HwApplication.getContext().getString(R.string.server_url);
        }
        getPrefs().edit().putString(KEY_SERVER_URL, serverUrl).commit();
    }

    /** 服务器地址 */
    public static String getServerUrl() {
        return getPrefs().getString(KEY_SERVER_URL, "");
    }

    /** 移动服务地址 */
    public static String getMobileServiceUrl() {
        return getServerUrl() + "/mobile";
    }

    /** 版本检查地址 */
    public static String getVersionCheckUrl() {
        return getServerUrl() + "/centsvc/mobile/v1/getLastVersion";
    }

    /** 文件上传地址 */
    public static String getFileUploadUrl() {
        return getServerUrl() + "/upload";
    }

    /** 网页地址 */
    public static String getHtmlUrl() {
        return getServerUrl();
    }

    public static UserInfo getUserInfo() {
        return readObject(KEY_USER, UserInfo.class);
    }

    public static void saveUserInfo(UserInfo userInfo) {
        saveObject(KEY_USER, userInfo);
    }

    /** 当前用户 ID，未登录时为 0 */
    public static long getUserId() {
        Long id = getUserInfo().id;
        return id == null ? 0 : id;
    }

    public static SchoolInfo getSchoolInfo() {
        return readObject(KEY_SCHOOL, SchoolInfo.class);
    }

    public static void saveSchoolInfo(SchoolInfo schoolInfo) {
        saveObject(KEY_SCHOOL, schoolInfo);
    }

    public static ChildInfo getChildInfo() {
        return readObject(KEY_CHILD, ChildInfo.class);
    }

    public static void saveChildInfo(ChildInfo childInfo) {
        saveObject(KEY_CHILD, childInfo);
    }

    /** 当前孩子 ID，没有时为 0 */
    public static long getChildId() {
        Long id = getChildInfo().id;
        return id == null ? 0 : id;
    }

    /** 产品 ID */
    public static int getProductId() {
        return 1;
    }

    /** 版本号 */
    public static int getVersionCode() {
        try {
            Context context = HwApplication.getContext();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
