/*
 * Wraps the JPush SDK for the app: initialisation, notification builders, the allowed push window,
 * pause/resume hooks, and the device alias and tags. Alias and tag changes take one path.
 * setAliasAndTags encodes the request as a comma-separated string and posts it to mHandler, which
 * decodes it and calls JPushInterface.setAliasAndTags with this object as the callback. gotResult
 * saves the applied alias and tags on success and re-queues the request on timeout. The
 * no-argument overload builds the alias and tags from the stored user and school, skipping parts
 * Configuration reports as already set.
 */
package com.prividor.edu.plat.main.model.common;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.prividor.edu.core.common.comparator.StringComparator;
import com.prividor.edu.core.common.net.NetUtils;
import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.common.util.ToastUtils;
import com.prividor.edu.core.work.conf.Configuration;
import com.prividor.edu.core.work.conf.SchoolInfo;
import com.prividor.edu.core.work.conf.UserInfo;
import com.prividor.edu.plat.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 推送管理器
 */
public class JPushNotificationManager implements TagAliasCallback {
    public static final int STYLE_ID_DEFAULT = 1;
    public static final int STYLE_ID_CUSTOM = 2;
    public static final String MESSAGE_RECEIVED_ACTION = "com.prividor.edu.plat.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    private static JPushNotificationManager mInstance = null;

    public static JPushNotificationManager getInstance() {
        if (mInstance == null) {
            mInstance = new JPushNotificationManager();
        }

        return mInstance;
    }

    /**
     * 初始化操作
     */
    public void init(Context context, boolean initDebug) {
        // 调试模式
        JPushInterface.setDebugMode(initDebug);
        JPushInterface.init(context);
    }

    /**
     * 设置基础样式
     * @param context
     */
    public void setBasicStyle(Context context) {
        // Registered under STYLE_ID_DEFAULT: notifications are cleared when tapped and play the
        // default sound.
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
        builder.statusBarDrawable = R.mipmap.ic_launcher;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
        builder.notificationDefaults = Notification.DEFAULT_SOUND;
        JPushInterface.setPushNotificationBuilder(STYLE_ID_DEFAULT, builder);
    }

    /**
     * 设置自定义样式
     * @param context
     */
    public void setCustomStyle(Context context) {
        CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(context, R.layout.layout_msg_notitfication,
                R.id.icon_image, R.id.title_text, R.id.sub1_text);
        builder.layoutIconDrawable = R.mipmap.ic_launcher;
        builder.developerArg0 = "developerArg2";
        JPushInterface.setPushNotificationBuilder(STYLE_ID_CUSTOM, builder);
    }

    /**
     * 设置消息接收时间
     */
    public void setPushTime() {
        Set<Integer> days = new HashSet<>();

        // 周日，周一
        days.add(0);
        days.add(1);
        // 6:00 - 20:00
        JPushInterface.setPushTime(MainApplication.getContext(), days, 6, 20);
    }

    public void onPause(Context context) {
        JPushInterface.onPause(context);
    }

    public void onResume(Context context) {
        JPushInterface.onResume(context);
    }

    /**
     * 显示提示消息
     * @param message   消息内容
     */
    public void showToastMessage(String message) {
        ToastUtils.showBottomToastMessage(MainApplication.getContext(),message);
    }

    /**
     * 将Tags转为列表，可选排序
     * @param tags
     * @param sort   是否排序
     */
    private List<String> getSortTags(Set<String> tags, boolean sort) {
        // Returns null for a null or empty set; otherwise returns a list copy, sorted with
        // StringComparator when sort is true.
        List<String> sortTags = null;

        if (tags != null && tags.size() > 0) {
            sortTags = new ArrayList<>();

            for (String tag : tags) {
                sortTags.add(tag);
            }
            if (sort) {
                Collections.sort(sortTags, new StringComparator());
            }
        }

        return sortTags;
    }

    /**
     * 获取保存的tags
     */
    private String getSaveTags(List<String> tags) {
        // Joins tags with commas, so [a, b] becomes "a,b"; returns null for a null or empty list.
        if (tags != null && tags.size() > 0) {
            StringBuffer sbArg = new StringBuffer();
            for (String tag : tags) {
                if (sbArg.length() == 0) {
                    sbArg.append(tag);
                }
                else {
                    sbArg.append(',');
                    sbArg.append(tag);
                }
            }
            return sbArg.toString();
        }
        return null;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        switch (code) {
            case 0: // 设置成功
                Configuration.saveJPushAlias(alias);
                // Tags are sorted before joining, so the saved string matches the one the
                // no-argument setAliasAndTags builds and compares with isJPushTagsSet.
                String saveTags = null;
                if (tags != null && tags.size() > 0) {
                    // 保存JPUSH设置的tag
                    saveTags = getSaveTags(getSortTags(tags, true));
                }
                Configuration.saveJPushTags(saveTags);
                break;

            case 6002: // 设置超时
                if (NetUtils.isNetworkConnected(MainApplication.getContext())) {
                    // An empty tag set becomes an empty list, which clears the tags again on
                    // retry; null tags give null, so tags are left alone.
                    List<String> sortTags = (tags != null && tags.isEmpty()) ? new ArrayList<String>() : getSortTags(tags, false);
                    // An empty alias becomes 0, which setAliasAndTags encodes as a clear; any
                    // other alias is converted with StringUtils.stringToLong.
                    Long retryAlias = "".equals(alias) ? Long.valueOf(0) : StringUtils.stringToLong(alias, null);
                    // The retry is queued 60 seconds later and reports back here again, so it
                    // repeats for as long as timeouts keep arriving while the network is up.
                    setAliasAndTags(retryAlias, sortTags, 60);
                }
                else {
                    showToastMessage("推送设置失败，请检查网络设置是否正确");
                }
                break;

            default:
                showToastMessage("推送设置失败");
                break;
        }
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that first calls
     * getInstance, so that thread must have a Looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Context context = MainApplication.getContext();
            switch (msg.what) {
                case MSG_SET_ALIAS_TAGS:
                    // The fields are alias flag, alias, tag flag, then tags. Every string built by
                    // setAliasAndTags has at least four of them, and a shorter one is ignored.
                    String[] sArgs = ((String) msg.obj).split(",");
                    if (sArgs == null || sArgs.length < 4) {
                        return;
                    }
                    Set<String> tags = null;
                    String alias = null;
                    // Flag 1 with alias 0 gives an empty alias, which clears it; flag 0 leaves
                    // alias null, so JPush does not change it.
                    if ("1".equals(sArgs[0])) {
                        if ("0".equals(sArgs[1])) {
                            alias = "";
                        }
                        else {
                            // 设置别名
                            alias = sArgs[1];
                        }
                    }
                    // Flag 1 with 0 in the fourth field gives an empty set, which clears the tags;
                    // otherwise every field from the fourth on is added as a tag.
                    if ("1".equals(sArgs[2])) {
                        tags = new HashSet<>();
                        if (!"0".equals(sArgs[3])) {
                            for (int i = 3; i < sArgs.length; i++) {
                                // 设置标签
                                tags.add(sArgs[i]);
                            }
                        }
                    }
                    JPushInterface.setAliasAndTags(context, alias, tags, JPushNotificationManager.this);
                    break;
            }
        }
    };

    public static final int MSG_SET_ALIAS_TAGS = 1001;

    /**
     * 设置别名和标签
     * @param alias     如果为null，不设置别名；如果为 < = 0，表示清空当前设置的别名；指定别名
     * @param tags      如果为null，不设置标签；如果tag.size() < = 0，表示清空当前设置的标签；指定tags
     * @param delay     延迟秒数
     */
    public boolean setAliasAndTags(Long alias, List<String> tags, long delay) {
        // When neither part is requested, nothing is posted and false is returned.
        if (alias == null && tags == null) {
            return false;
        }

        // Example: alias 42 with tags [s_1, g_1_2] encodes as "1,42,1,s_1,g_1_2", while a null
        // alias with an empty list encodes as "0,0,1,0".
        StringBuffer sbArg = new StringBuffer();

        if (alias == null) {
            // 不设置别名
            sbArg.append("0,0");
        }
        else if (alias <= 0) {
            // 清空当前设置的别名
            sbArg.append("1,0");
        }
        else {
            // 设置别名
            sbArg.append("1,");
            sbArg.append(alias);
        }

        if (tags == null) {
            // 不设置标签
            sbArg.append(",0,0");
        }
        else if (tags.size() <= 0) {
            // 清空当前设置的标签
            sbArg.append(",1,0");
        }
        else {
            // 设置标签
            sbArg.append(",1");
            boolean tagAdded = false;
            for (String tag : tags) {
                // Blank tags are skipped, but each kept tag is appended as given, not trimmed; if
                // every tag is blank, the request falls back to clearing the tags.
                String trimTag = StringUtils.trimToNull(tag);
                if (trimTag != null) {
                    sbArg.append(',');
                    sbArg.append(tag);
                    tagAdded = true;
                }
            }

            if (!tagAdded) {
                sbArg.append(",0");
            }
        }

        // The delay is in seconds, converted to milliseconds. The return value only reports
        // whether the Handler queued the message, not the outcome of the JPush call.
        Message message = mHandler.obtainMessage(MSG_SET_ALIAS_TAGS, sbArg.toString());

        if (delay > 0) {
            return mHandler.sendMessageDelayed(message, delay * 1000);
        }
        else {
            return mHandler.sendMessage(message);
        }
    }

    /**
     * 设置别名或标签
     */
    public boolean setAliasAndTags() {
        UserInfo userInfo = Configuration.getUserInfo();
        SchoolInfo schoolInfo = Configuration.getSchoolInfo();

        // 判断登录用户ID是否有效
        if (userInfo.id < 0) {
            return false;
        }

        // 设置别名
        Long alias = null;

        // The alias is sent only until Configuration reports one saved, which gotResult does after
        // a successful call.
        if (!Configuration.isJPushAliasSet()) {
            alias = userInfo.id;
        }

        // 设置标签
        List<String> list = new ArrayList<>();
        // Parents (type 5) also get a user_child tag, such as "10_3" for user 10 with child 3, but
        // only when both ids are positive.
        if (userInfo.type == 5) {
            long childId = Configuration.getChildId();

            if (userInfo.id > 0 && childId > 0) {
                list.add(String.format("%d_%d", userInfo.id, childId));
            }
        }

        // s_学校ID
        // g_学校ID_年级ID
        // c_学校ID_年级ID_班级ID
        // st_学校ID_角色代码
        // gt_学校ID_年级ID_角色代码
        // ct_学校ID_年级ID_班级ID_角色代码
        list.add("s_" + schoolInfo.id);
        // Together with the s_ tag above: school 7, grade 3, class 12 and user type 4 give s_7,
        // g_7_3, c_7_3_12, st_7_4, gt_7_3_4 and ct_7_3_12_4.
        list.add("g_" + schoolInfo.id + "_" + schoolInfo.gradeId);
        list.add("c_" + schoolInfo.id + "_" + schoolInfo.gradeId + "_" + schoolInfo.classId);
        list.add("st_" + schoolInfo.id + "_" + userInfo.type);
        list.add("gt_" + schoolInfo.id + "_" + schoolInfo.gradeId + "_" + userInfo.type);
        list.add("ct_" + schoolInfo.id + "_" + schoolInfo.gradeId + "_" + schoolInfo.classId + "_" + userInfo.type);

        String saveTags = null;

        if (list != null) {
            Collections.sort(list, new StringComparator());
            saveTags = getSaveTags(list);
        }

        // When the sorted, joined tags equal the saved ones, tags are not sent. If the alias is
        // also already set, setAliasAndTags returns false without posting.
        if (Configuration.isJPushTagsSet(saveTags)) {
            list = null;
        }

        return setAliasAndTags(alias, list, 0);
    }
}
