/*
 * Holds a list of students with their unread card counts as HttpResult's type argument.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public final class HttpStudentList extends HttpResult<List<HttpStudentList.StudentItem>> {

    public static class StudentItem {

        //学生ID
        public Long stuId;

        //学生姓名
        public String stuName;

        //学生学号
        public String stuNo;

        //学生头像图片（为空时，家长端显示默认图）
        public String picPath;

        //未读卡片数量
        public Integer cardNum;

        public int level = 0;

        /**
         * Treats a missing count as zero, so callers get a plain int without checking for null.
         */
        public int getCardNum() {
            return cardNum == null ? 0 : cardNum;
        }

    }
}
