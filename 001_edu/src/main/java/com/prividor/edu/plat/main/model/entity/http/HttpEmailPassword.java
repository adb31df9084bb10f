/*
 * Response wrapper whose data identifies one user by user ID, name, email address and login type.
 */
package com.prividor.edu.plat.main.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

public final class HttpEmailPassword extends HttpResult<HttpEmailPassword.EmailPassword> {

    public static class EmailPassword {

        public Long userId;

        public String name;

        public String email;

        /** 用户登录类型 */
        public Integer userType;
    }
}
