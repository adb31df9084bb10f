/*
 * Stores app settings and the signed-in user, school and child in one private SharedPreferences
 * file, reading it afresh on every call instead of caching. Objects are saved as JSON text and
 * read back through readObject. When nothing, or unparsable text, is stored, readObject falls back
 * to a newly constructed blank instance, returning null only if that construction throws, so
 * getters such as getUserId see default fields on first run. saveMobileServiceUrl copies the
 * server address into preferences, and every service URL is built from that stored value, so it
 * must run before the URL getters are used.
 */
package com.prividor.edu.core.work.conf;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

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

    /**
     * Goes through HwApplication's static context, so the application's onCreate must already have
     * run.
     */
    private static SharedPreferences getPrefs() {
        return HwApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static <T> T readObject(String key, Class<T> clazz) {
        String json = getPrefs().getString(key, null);
        if (json != null) {
            try {
                // Any parse failure is swallowed and falls through to a blank instance, so
                // corrupted stored text behaves like no stored value.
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
        // Passing null to putString removes the key, so saving null makes the next read return a
        // blank object. commit writes synchronously.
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
        // Returns an empty string until saveMobileServiceUrl runs, and the derived URLs are then
        // bare paths such as /mobile.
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
        // A blank UserInfo has id 0, which is where the 0 for a signed-out user comes from.
        return getUserInfo().id;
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
        // ChildInfo.id is a Long and is null on a blank object, hence the mapping to 0.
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
            // Any lookup failure yields 0 instead of an exception.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    // -----------------------------------------------------------
    // 用户、学校的便捷读取与修改
    // -----------------------------------------------------------

    private static final String KEY_PLAT_REFRESH_TIME = "platRefreshTime";
    private static final String KEY_LOGIN_PASSWORD = "loginPassword";
    private static final String KEY_BIND_PHONE_NO = "bindPhoneNo";
    private static final String KEY_JPUSH_ALIAS = "jpushAlias";
    private static final String KEY_JPUSH_TAGS = "jpushTags";
    private static final String KEY_RONG_MSG_NOTIFY = "rongMsgNotify";

    public static int getUserType() {
        return getUserInfo().type;
    }

    /** 0 男，1 女 */
    public static int getUserSex() {
        return getUserInfo().sex;
    }

    /** 显示用的用户名：家长为“孩子姓名家长” */
    public static String getUserFullName() {
        UserInfo userInfo = getUserInfo();
        // Type 5 is a parent per UserInfo. With a saved child named X the result is X家长; without a
        // child name, the user's own name is returned.
        if (userInfo.type == 5) {
            String childName = getChildInfo().name;
            if (childName != null) {
                return childName + "家长";
            }
        }
        return userInfo.name;
    }

    public static long getSchoolId() {
        Long id = getSchoolInfo().id;
        return id == null ? 0 : id;
    }

    /** 切换学校等时保存用户在该学校的信息 */
    public static void saveUserOptions(String trueName, Integer sex, String no, String userImage, String signature) {
        // Each of these savers rewrites the whole stored UserInfo, so fields they do not touch
        // keep their stored values. A null sex is stored as 0.
        UserInfo userInfo = getUserInfo();
        userInfo.name = trueName;
        userInfo.sex = sex == null ? 0 : sex;
        userInfo.no = no;
        userInfo.image = userImage;
        userInfo.signature = signature;
        saveUserInfo(userInfo);
    }

    public static void saveUserImage(String image) {
        UserInfo userInfo = getUserInfo();
        userInfo.image = image;
        saveUserInfo(userInfo);
    }

    public static void saveUserSignature(String signature) {
        UserInfo userInfo = getUserInfo();
        userInfo.signature = signature;
        saveUserInfo(userInfo);
    }

    /** 保存登录密码，null 表示清除（退出登录） */
    public static void saveLoginPassword(String password) {
        // Passing null removes the key, after which getLoginPassword returns null.
        getPrefs().edit().putString(KEY_LOGIN_PASSWORD, password).commit();
    }

    /** 保存的登录密码，退出登录后为 null（自动登录用） */
    public static String getLoginPassword() {
        return getPrefs().getString(KEY_LOGIN_PASSWORD, null);
    }

    public static void saveBindPhoneNo(String phoneNo) {
        getPrefs().edit().putString(KEY_BIND_PHONE_NO, phoneNo).commit();
    }

    /**
     * 重新读取配置信息。配置每次都从存储中读取，没有需要清除的缓存。
     */
    public static void resetAll() {
    }

    /** 平台数据最后一次要求刷新的时间（毫秒） */
    public static long getPlatRefreshTime() {
        return getPrefs().getLong(KEY_PLAT_REFRESH_TIME, 0);
    }

    /** 要求平台数据刷新：记下当前时间 */
    public static void setPlatRefreshTime() {
        // Overwrites any earlier value with the current wall-clock milliseconds. It reads as 0
        // when it has never been set.
        getPrefs().edit().putLong(KEY_PLAT_REFRESH_TIME, System.currentTimeMillis()).commit();
    }

    // -----------------------------------------------------------
    // 产品与版本
    // -----------------------------------------------------------

    /** 界面风格：1 小学版（p_ 图片） */
    public static int getAppStyle() {
        return 1;
    }

    public static String getVersionName() {
        try {
            Context context = HwApplication.getContext();
            // Returns an empty string if the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** 产品信息：编号与名称（应用名称） */
    public static ProductInfo getProductInfo() {
        Context context = HwApplication.getContext();
        ProductInfo info = new ProductInfo();
        info.id = getProductId();
        // Uses the application label as resolved by the package manager.
        info.name = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        return info;
    }

    public static class ProductInfo {
        public int id;
        public String name;
    }

    // -----------------------------------------------------------
    // 推送与消息
    // -----------------------------------------------------------

    /** 推送别名是否已设置为当前用户 */
    public static boolean isJPushAliasSet() {
        // Compares the stored alias with the current user id as text: user 1024 needs a stored
        // alias of "1024", and a signed-out user with id 0 matches only "0".
        return String.valueOf(getUserId()).equals(getPrefs().getString(KEY_JPUSH_ALIAS, null));
    }

    public static void saveJPushAlias(String alias) {
        getPrefs().edit().putString(KEY_JPUSH_ALIAS, alias).commit();
    }

    /** 推送标签是否与已设置的相同 */
    public static boolean isJPushTagsSet(String tags) {
        // TextUtils.equals treats two nulls as equal, so null tags count as set when nothing has
        // been saved.
        return TextUtils.equals(tags, getPrefs().getString(KEY_JPUSH_TAGS, null));
    }

    public static void saveJPushTags(String tags) {
        getPrefs().edit().putString(KEY_JPUSH_TAGS, tags).commit();
    }

    /** 是否提示会话消息，默认提示 */
    public static boolean isRongMsgNotify() {
        // Defaults to true when the setting has never been saved.
        return getPrefs().getBoolean(KEY_RONG_MSG_NOTIFY, true);
    }

    public static void saveRongMsgNotify(boolean notify) {
        getPrefs().edit().putBoolean(KEY_RONG_MSG_NOTIFY, notify).commit();
    }
}
