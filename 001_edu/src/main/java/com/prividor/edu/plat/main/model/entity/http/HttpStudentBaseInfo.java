/*
 * Response wrapper whose data is one Student holding only a student number.
 */
package com.prividor.edu.plat.main.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

public final class HttpStudentBaseInfo extends HttpResult<HttpStudentBaseInfo.Student> {

    public static class Student {

        public String no;
    }
}
