/*
 * Response wrapper for an app catalogue list. Each AppItem combines server fields with client-side
 * state: the locally installed version, whether the app is in use, an operation status, an install
 * status and download progress. newVersion and isNewVersion decide whether an update is available
 * by comparing dotted version strings number by number. updateOpStatus derives the operation
 * status from inUse.
 */
package com.prividor.edu.plat.main.model.entity.http;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpCateAppList extends HttpResult<List<HttpCateAppList.AppItem>> {

    /**
     * Of these operation states, updateOpStatus only ever assigns OP_STATUS_OPEN or OP_STATUS_ADD.
     * No code in this class sets the others.
     */
    public static final int OP_STATUS_OPEN = 1;
    public static final int OP_STATUS_ADD = 2;
    public static final int OP_STATUS_GET = 3;
    public static final int OP_STATUS_UPDATE = 4;
    public static final int OP_STATUS_UPDATING = 5;

    /**
     * These are the named values for mInstallStatus. The constructor starts it at 0, which matches
     * none of them.
     */
    public static final int INSTALL_STATUS_WAIT = 1;
    public static final int INSTALL_STATUS_DOWNLOAD = 2;
    public static final int INSTALL_STATUS_INSTALLING = 3;

    public static class AppItem {

        public String id;

        public String name;

        public String icon;

        public String version;

        public String updateTime;

        public String page;

        public String fileUrl;

        public Integer type;

        public Integer cateId;

        public String cateName;

        public Integer downNum;

        public String localVersion;

        /** 是否在使用中 */
        public boolean inUse;

        public Object viewHolder;

        public int mOpStatus;

        public int mInstallStatus;

        public int mMaxProgress;

        public float mCurProgress;

        /**
         * The constructor sets explicitly the same defaults Java would give these fields anyway:
         * null, false and zeros. The fields filled from the server are left untouched.
         */
        public AppItem() {
            this.localVersion = null;
            this.inUse = false;
            this.mOpStatus = 0;
            this.mInstallStatus = 0;
            this.mMaxProgress = 0;
            this.mCurProgress = 0f;
        }

        /** 是否有新版本 */
        public boolean newVersion() {
            // Compares the server's version with localVersion. While localVersion is still null,
            // this returns false.
            return isNewVersion(version, localVersion);
        }

        public void updateOpStatus() {
            // An app that is not in use is offered for adding, and one in use is offered for
            // opening. The other operation states set earlier are overwritten.
            if (!inUse) {
                mOpStatus = OP_STATUS_ADD;
            } else {
                mOpStatus = OP_STATUS_OPEN;
            }
        }
    }

    /**
     * Both strings are trimmed and split on dots into integers, and a missing, blank or
     * unsplittable side yields false. Parts are compared from the left, and the first difference
     * decides. For example, "1.2.10" against "1.2.9" compares 1=1, then 2=2, then 10>9, giving
     * true. If the remote version has more parts than the local one and all shared parts are
     * equal, the result is true, so "1.2.0" against "1.2" counts as newer. A shorter remote
     * version gives false, as does "1.2" against "1.2.0". Equal versions also give false.
     */
    public static boolean isNewVersion(String remoteVersion, String localVersion) {
        remoteVersion = StringUtils.trimToNull(remoteVersion);
        if (remoteVersion == null) {
            return false;
        }
        localVersion = StringUtils.trimToNull(localVersion);
        if (localVersion == null) {
            return false;
        }
        final int[] remoteVersions = StringUtils.splitToIntegers(remoteVersion, ".");
        if (remoteVersions == null || remoteVersions.length <= 0) {
            return false;
        }
        final int[] localVersions = StringUtils.splitToIntegers(localVersion, ".");
        if (localVersions == null || localVersions.length <= 0) {
            return false;
        }

        for (int i = 0; i < remoteVersions.length; i++) {
            if (i >= localVersions.length) {
                return true;
            } else if (remoteVersions[i] > localVersions[i]) {
                return true;
            } else if (remoteVersions[i] < localVersions[i]) {
                return false;
            }
        }
        return false;
    }
}
