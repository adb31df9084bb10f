/*
 * Response wrapper for an app version record. It holds an integer version number, a description, a
 * download address and a status that marks the update as recommended or forced.
 */
package com.prividor.edu.plat.main.model.entity.http;

import com.prividor.edu.core.common.util.StringUtils;
import com.prividor.edu.core.work.bean.HttpResult;

public final class HttpVersion extends HttpResult<HttpVersion.Version> {

    /** 普通更新 */
    public static final int UPDATE_STATUS_RECOMMAND = 1;

    /** 强制更新 */
    public static final int UPDATE_STATUS_FORCE = 2;

    public static class Version {

        public Integer id;

        public String name;

        /** 版本号 */
        public Integer no;

        /** 版本要更新的描述 */
        public String remark;

        public String fileUrl;

        /** 升级方式 {@link HttpVersion#UPDATE_STATUS_RECOMMAND} {@link HttpVersion#UPDATE_STATUS_FORCE} */
        public Integer status;

        /**
         * Valid only when id, no and status are all non-null and fileUrl is neither empty nor
         * whitespace. For example, a record with a good fileUrl but a null status is invalid. The
         * value of status is not compared with the two constants here.
         */
        public boolean isValid() {
            if (id == null || no == null || status == null) {
                return false;
            }
            return !StringUtils.isEmptyOrWhitespace(fileUrl);
        }
    }
}
