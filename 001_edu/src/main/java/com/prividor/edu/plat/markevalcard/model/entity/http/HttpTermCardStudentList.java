/*
 * Holds students with their term card counts, and makes each StudentItem a PinyinItem. The name is
 * the sort text, and header rows are StudentItem objects whose stuId is zero or less.
 */
package com.prividor.edu.plat.markevalcard.model.entity.http;

import com.prividor.edu.core.common.pinyin.PinyinItem;
import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 获取学生列表及学期鼓舞卡数量
 */
public class HttpTermCardStudentList extends HttpResult<List<HttpTermCardStudentList.StudentItem>> {

    public static class StudentItem implements PinyinItem, Serializable {

        //学生ID
        public Long stuId;

        //学生姓名
        public String stuName;

        //学生学号
        public String stuNo;

        //学生头像图片（为空时，家长端显示默认图）
        public String picPath;

        //学生鼓舞卡数量
        public Integer cardNum;

        //选择标识
        public boolean selected = false;

        @Override
        public String getPinyinText() {
            return stuName;
        }

        @Override
        public PinyinItem newSection(String sectionText) {
            // A header is a bare StudentItem with stuId 0 and the header text in stuName, so
            // isSection reports true for it and getPinyinText returns that text.
            StudentItem section = new StudentItem();
            section.stuId = 0L;
            section.stuName = sectionText;
            return section;
        }

        @Override
        public boolean isSection() {
            // Unboxes stuId, so a real student needs a non-null, positive id; an id of 0 or -1
            // counts as a header.
            return stuId <= 0;
        }
    }
}
