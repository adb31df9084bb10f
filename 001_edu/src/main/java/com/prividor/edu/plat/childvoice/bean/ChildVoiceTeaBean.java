/*
 * The reply's month list reuses ChildVoiceStuBean.TermOfMonthsBean. IdNameBean, defined here, is
 * also used for terms and grades by ChildHistoryBean, SeeExhibitionBean and
 * TermProductRecommendBean, so editing it changes all of those replies. GradeClassListBean nests
 * classes one level below their grade.
 */
package com.prividor.edu.plat.childvoice.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 老师的我的童音（/mytongyin/queryZpPx_HP）：所选班级、月份的作品，老师的年级班级，学期的月份和默认月份
 */
public class ChildVoiceTeaBean extends HttpResult<ChildVoiceTeaBean> {
    private List<ListBean> list;
    private List<GradeClassListBean> gradeClassList;
    private List<ChildVoiceStuBean.TermOfMonthsBean> termOfMonths;
    /**
     * Both parts of the default month are Strings: a display text and an id. The id is a String,
     * unlike the int ids of IdNameBean and DefaultTermBean.
     */
    private String defaultMonthStr;
    private String defaultMonthId;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<GradeClassListBean> getGradeClassList() {
        return gradeClassList;
    }

    public void setGradeClassList(List<GradeClassListBean> gradeClassList) {
        this.gradeClassList = gradeClassList;
    }

    public List<ChildVoiceStuBean.TermOfMonthsBean> getTermOfMonths() {
        return termOfMonths;
    }

    public void setTermOfMonths(List<ChildVoiceStuBean.TermOfMonthsBean> termOfMonths) {
        this.termOfMonths = termOfMonths;
    }

    public String getDefaultMonthStr() {
        return defaultMonthStr;
    }

    public void setDefaultMonthStr(String defaultMonthStr) {
        this.defaultMonthStr = defaultMonthStr;
    }

    public String getDefaultMonthId() {
        return defaultMonthId;
    }

    public void setDefaultMonthId(String defaultMonthId) {
        this.defaultMonthId = defaultMonthId;
    }

    /**
     * Adds no fields to VoiceGradeBean; it only gives this reply's rows their own type.
     */
    public static class ListBean extends VoiceGradeBean {
    }

    /**
     * 编号与名称（班级、年级、学期）
     */
    public static class IdNameBean implements Serializable {
        /**
         * An int id starts at 0 when unset, so 0 cannot be told apart from a missing id.
         */
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * 年级及其班级
     */
    public static class GradeClassListBean extends IdNameBean {
        /**
         * The grade's own id and name come from IdNameBean, and each class is a plain IdNameBean,
         * so a grade with two classes is one entry whose classes list holds two id-and-name pairs.
         */
        private List<IdNameBean> classes;

        public List<IdNameBean> getClasses() {
            return classes;
        }

        public void setClasses(List<IdNameBean> classes) {
            this.classes = classes;
        }
    }
}
