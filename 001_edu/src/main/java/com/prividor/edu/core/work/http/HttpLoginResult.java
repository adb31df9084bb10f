/*
 * Models the login reply as an HttpResult carrying a LoginResult, shaped for the JSON mapping
 * HttpClient.parseHttpResult performs: user id, type, phone, token, and lists of schools and
 * children. Child implements AddChildItem, exposing its fields through getters and keeping a local
 * selected flag, while School only holds fields. The numeric fields are boxed types, so values
 * absent from the JSON stay null.
 */
package com.prividor.edu.core.work.http;

import com.prividor.edu.core.work.bean.HttpResult;
import com.prividor.edu.core.work.intf.AddChildItem;

import java.util.List;

/** 登录数据 */
public final class HttpLoginResult extends HttpResult<HttpLoginResult.LoginResult> {
    /** 登录数据 */
    public static class LoginResult {
        /** 用户的id */
        public Long userId;
        /** 用户类型 */
        public Integer userType;
        /** 用户手机号 */
        public String phoneNo;
        /** 用户身份 */
        public String token;
        /** 学校信息列表 */
        public List<School> schools;
        /** 孩子信息列表 */
        public List<Child> children;

    }

    /** 孩子信息 */
    public static class Child implements AddChildItem {
        /** 孩子的ID */
        public Long id;
        /** 用户编号 */
        public String no;
        /** 名字 */
        public String name;
        /** 头像 */
        public String userImage;
        /** 签名 */
        public String signature;
        /** 性别 0 未知，1 男，2 女 */
        public Integer sex;
        /** 学校的ID */
        public Long schoolId;
        /** 学校的编号 */
        public Long schoolCode;
        /** 学校类型 10 机构，20中学，30小学，40幼儿园 */
        public Integer schoolType;
        /** 学校/机构 名称 */
        public String schoolName;
        /** 入学年份 */
        public Integer createYear;
        /** 学期的ID */
        public Long termId;
        /** 学期名称 */
        public String termName;
        /** 年级的ID */
        public Long gradeId;
        /** 年级名称 */
        public String gradeName;
        /** 班级的ID */
        public Long classId;
        /** 班级名称 */
        public String className;

        /** 是否被选中，不参与服务器数据 */
        public boolean selected;

        /** 获取用户中文名 */
        public String getName() {
            return name;
        }

        /** 获取性别 */
        public Integer getSex() {
            // Returns the boxed value, so callers comparing it with 0, 1 or 2 must handle null.
            return sex;
        }

        /** 获取学校 */
        public String getSchoolName() {
            return schoolName;
        }

        /** 返回班级名 */
        public String getClassName() {
            // Joins grade and class names with no separator, for example "Grade 3" and "Class 2"
            // give "Grade 3Class 2"; a null part shows as the text "null".
            return gradeName + className;
        }

        /** 图像地址 */
        public String getImage() {
            return userImage;
        }

        /** 用户Id */
        public Long getId() {
            return id;
        }

        /** 设置是否被选择 */
        public void setSelected(boolean selected) {
            // selected starts false on each new object and is changed only through this setter or
            // by direct field access.
            this.selected = selected;
        }

        /** 是否被选择 */
        public boolean isSelected() {
            return selected;
        }

    }

    /** 机构信息 */
    public static class School {
        /**
         * Fields use the same names as the matching ones in Child, plus orgId and orgName.
         */
        public Long id;
        public Long code;
        public String name;
        public Integer type;
        public String signature;
        public Long orgId;
        public String orgName;
        public Long termId;
        public String termName;
        public Long gradeId;
        public String gradeName;
        public Long classId;
        public String className;
        public Integer createYear;

        public String no;
        public String trueName;
        public String userImage;
        public Integer sex;
    }
}
