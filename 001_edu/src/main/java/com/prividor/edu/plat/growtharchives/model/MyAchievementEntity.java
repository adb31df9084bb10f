/*
 * Holds one achievement record: an id, a date string and the text, plus a month heading that is
 * filled in locally.
 */
package com.prividor.edu.plat.growtharchives.model;

/**
 * 我的成就：一条成就记录。month 不来自服务器，是列表里每月第一条上显示的月份标题。
 */
public class MyAchievementEntity {
    private Long id; //成就id，加载更多时的排序依据
    private String date; //日期 yyyy-MM-dd HH:mm:ss
    private String content; //成就内容
    /**
     * Starts as "" rather than null, so getMonth returns an empty string, not null, until set.
     */
    private String month = ""; //月份标题，空为不显示

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
