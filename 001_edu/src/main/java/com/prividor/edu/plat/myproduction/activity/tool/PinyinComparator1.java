/*
 * Orders StudentlistBean items so that any item whose sort letters start with a character other
 * than an ASCII letter comes last, then by pinyin.
 */
package com.prividor.edu.plat.myproduction.activity.tool;

import com.prividor.edu.plat.myproduction.bean.StudentlistBean;

import java.util.Comparator;

/**
 * 与 PinyinComparator 同样的顺序排 StudentlistBean，首字母不是字母的排在最后
 */
public class PinyinComparator1 implements Comparator<StudentlistBean> {

    @Override
    public int compare(StudentlistBean o1, StudentlistBean o2) {
        int other1 = isLetter(o1.getSortLetters()) ? 0 : 1;
        int other2 = isLetter(o2.getSortLetters()) ? 0 : 1;
        return other1 != other2 ? other1 - other2 : o1.getPinyin().compareTo(o2.getPinyin());
    }

    private static boolean isLetter(String sortLetters) {
        // sortLetters must be non-null and non-empty, because charAt(0) throws otherwise. Only A–Z
        // and a–z count as letters, so "#" or a digit sorts last.
        char c = sortLetters.charAt(0);
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }
}
