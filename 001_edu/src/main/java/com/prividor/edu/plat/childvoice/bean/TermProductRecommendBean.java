/*
 * One shape serves both replies. The rows are VoiceGradeBean subclasses, the grade choices are
 * IdNameBean pairs, and the default grade is split into a display name and an int id of the same
 * type as the gradeList ids.
 */
package com.prividor.edu.plat.childvoice.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 学期作品推荐（/mytongyin/queryTeaXqZpTj）和班级作品（/mytongyin/queryBjZpzData）：作品列表、年级列表和默认年级
 */
public class TermProductRecommendBean extends HttpResult<TermProductRecommendBean> {
    private List<ListBean> list;
    private List<ChildVoiceTeaBean.IdNameBean> gradeList;
    private String defaultGradeName;
    /**
     * Starts at 0 when unset, so 0 cannot be told apart from a missing default grade.
     */
    private int defaultGradeId;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<ChildVoiceTeaBean.IdNameBean> getGradeList() {
        return gradeList;
    }

    public void setGradeList(List<ChildVoiceTeaBean.IdNameBean> gradeList) {
        this.gradeList = gradeList;
    }

    public String getDefaultGradeName() {
        return defaultGradeName;
    }

    public void setDefaultGradeName(String defaultGradeName) {
        this.defaultGradeName = defaultGradeName;
    }

    public int getDefaultGradeId() {
        return defaultGradeId;
    }

    public void setDefaultGradeId(int defaultGradeId) {
        this.defaultGradeId = defaultGradeId;
    }

    /**
     * Adds no fields; it only gives these rows their own type.
     */
    public static class ListBean extends VoiceGradeBean {
    }
}
