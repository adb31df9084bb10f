/*
 * Response carrying a list of students that also serve as PinyinItem rows. Real students and
 * section headers share the StudentItem type and are told apart only by id. Sort letters are
 * normalised to an upper-case letter or '#'.
 */
package com.prividor.edu.plat.growthrecord.model.entity.http;

import com.prividor.edu.core.common.pinyin.PinyinItem;
import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.List;

public final class HttpStudentList extends HttpResult<List<HttpStudentList.StudentItem>> implements Serializable{

    public static class StudentItem implements PinyinItem, Serializable {

        public int id;
        public String name;
        public String no;
        public int count;
        public String image;
        public String sex;
        String sortLetters;
        String pinyin;

        public String getPinyin() {
            return pinyin;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        /**
         * Reads the first character, so sortLetters must be set and non-empty. A string starting
         * with an ASCII letter comes back upper-cased: "b" gives "B". Anything else, such as "3"
         * or a non-Latin character, gives "#".
         */
        public String getSortLetters() {
            if((sortLetters.toCharArray()[0]<='Z'&&sortLetters.toCharArray()[0]>='A')||
                    (sortLetters.toCharArray()[0]>='a'&&sortLetters.toCharArray()[0]<='z')) {
                return sortLetters.toUpperCase();
            }
            return "#";
        }

        public void setSortLetters(String sortLetters) {
            this.sortLetters = sortLetters;
        }




        /**
         * Supplies the name as the text that the pinyin handling works from.
         */
        @Override
        public String getPinyinText() {
            return name;
        }

        /**
         * Builds a header row; its id of 0 makes isSection return true for it.
         */
        @Override
        public PinyinItem newSection(String text) {
            StudentItem item = new StudentItem();
            item.id = 0;
            item.name = text;
            return item;
        }

        /**
         * Any id of 0 or below counts as a section, so a student must carry a positive id to be
         * treated as a student.
         */
        @Override
        public boolean isSection() {
            return id <= 0;
        }

    }
}
