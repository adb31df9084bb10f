/*
 * Orders students so those whose sort letters are exactly "#" come after all others; within each
 * group, the getPinyin values are compared.
 */
package com.prividor.edu.plat.myproduction.activity.tool;

import com.prividor.edu.plat.growthrecord.model.entity.http.HttpStudentList;

import java.util.Comparator;

/**
 * 学生按拼音排序，首字母不是字母的（“#”）排在最后
 */
public class PinyinComparator implements Comparator<HttpStudentList.StudentItem> {

    @Override
    public int compare(HttpStudentList.StudentItem o1, HttpStudentList.StudentItem o2) {
        int other1 = "#".equals(o1.getSortLetters()) ? 1 : 0;
        int other2 = "#".equals(o2.getSortLetters()) ? 1 : 0;
        // other1 - other2 is 1 when only o1 is "#", which places o1 after o2.
        return other1 != other2 ? other1 - other2 : o1.getPinyin().compareTo(o2.getPinyin());
    }
}
