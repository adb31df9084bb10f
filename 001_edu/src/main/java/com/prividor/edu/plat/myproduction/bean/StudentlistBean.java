/*
 * Serializable student entry holding an ID, a name, a number, sex text and two sort keys.
 * PinyinComparator1 orders lists of these by sortLetters, then by pinyin.
 */
package com.prividor.edu.plat.myproduction.bean;

import java.io.Serializable;

/**
 * 选择学生界面传给学生作品界面的学生列表项，按拼音排序
 */
public class StudentlistBean implements Serializable {
    private int stuId;
    private String stuName;
    private String stuNo;
    private String stuSexStr;
    /**
     * 拼音首字母
     */
    private String sortLetters;
    /**
     * Compared with String.compareTo in PinyinComparator1, so the order follows UTF-16 code units
     * and is case-sensitive; the value must be non-null there.
     */
    private String pinyin;

    public int getStuId() {
        return stuId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getStuNo() {
        return stuNo;
    }

    public void setStuNo(String stuNo) {
        this.stuNo = stuNo;
    }

    public String getStuSexStr() {
        return stuSexStr;
    }

    public void setStuSexStr(String stuSexStr) {
        this.stuSexStr = stuSexStr;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    /**
     * PinyinComparator1 reads the first character of this value, so it must be non-empty for a
     * list to sort.
     */
    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
