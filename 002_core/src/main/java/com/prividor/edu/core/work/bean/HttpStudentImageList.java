/*
 * A response type whose data is a list of students, and those students also serve as items for
 * pinyin sectioning and search. Section header rows are StudentItem objects with id 0: newSection
 * creates them and isSection recognises them.
 */
package com.prividor.edu.core.work.bean;

import com.prividor.edu.core.common.pinyin.PinyinItem;
import com.prividor.edu.core.common.pinyin.PinyinMatcherEx;

import org.codehaus.jackson.annotate.JsonIgnore;

import java.io.Serializable;
import java.util.List;

/** 带头像的学生列表 */
public class HttpStudentImageList extends HttpResult<List<HttpStudentImageList.StudentItem>> {

    /** 学生：selected 为界面上的选择状态 */
    public static class StudentItem implements PinyinItem, Serializable {
        public Long id;
        public String name;
        public String image;
        public String no;
        public boolean selected;

        public String getName() {
            return name;
        }

        /** 姓名的拼音首字母（用于检索），每个字一个字母，例如“张三”为“zs” */
        @JsonIgnore
        public String getShortName() {
            StringBuilder sb = new StringBuilder();
            // A null name yields an empty string. Each character is looked up on its own, and a
            // character whose pinyin is empty adds nothing.
            for (int i = 0; name != null && i < name.length(); i++) {
                String pinyin = PinyinMatcherEx.getPinyinEx(name.substring(i, i + 1));
                if (pinyin.length() > 0) {
                    sb.append(pinyin.charAt(0));
                }
            }
            return sb.toString();
        }

        @Override
        public String getPinyinText() {
            return name;
        }

        @Override
        public PinyinItem newSection(String text) {
            // 编号为0的项为分组标题
            StudentItem item = new StudentItem();
            item.id = 0L;
            item.name = text;
            return item;
        }

        @Override
        public boolean isSection() {
            // A row with a null or non-positive id counts as a header, so real students must have
            // a positive id.
            return id == null || id <= 0;
        }
    }
}
