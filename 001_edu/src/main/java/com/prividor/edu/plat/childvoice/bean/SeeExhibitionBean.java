/*
 * Holds the exhibitions of one term, each listing the grade-and-class pairs it covers, along with
 * the term choices and the default term. DefaultTermBean, defined here, is also used by
 * ChildHistoryBean. The term choices use ChildVoiceTeaBean.IdNameBean, so the same id-and-name
 * shape describes terms across these replies.
 */
package com.prividor.edu.plat.childvoice.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 作品展（/mytongyin/queryChaKanZpz）：所选学期的作品展（年级作品展按月、学期作品展），学期列表和默认学期
 */
public class SeeExhibitionBean extends HttpResult<SeeExhibitionBean> {
    private List<ListBean> list;
    private List<ChildVoiceTeaBean.IdNameBean> termList;
    private DefaultTermBean defaultTerm;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public List<ChildVoiceTeaBean.IdNameBean> getTermList() {
        return termList;
    }

    public void setTermList(List<ChildVoiceTeaBean.IdNameBean> termList) {
        this.termList = termList;
    }

    public DefaultTermBean getDefaultTerm() {
        return defaultTerm;
    }

    public void setDefaultTerm(DefaultTermBean defaultTerm) {
        this.defaultTerm = defaultTerm;
    }

    /**
     * 一个作品展：zpType 2 年级作品展（month 月份），3 学期作品展；gradeClassList 为其中的年级班级
     */
    public static class ListBean implements Serializable {
        /**
         * The kind decides how month is read: month belongs only to kind 2, so branch on zpType
         * before showing it. An unset zpType stays at the int default 0, which is neither kind.
         */
        private int zpType;
        private String month;
        private String title;
        /**
         * The classes taking part in this exhibition. Each entry is one flat pair, not a grade
         * with a nested class list.
         */
        private List<GradeClassListBean> gradeClassList;

        public int getZpType() {
            return zpType;
        }

        public void setZpType(int zpType) {
            this.zpType = zpType;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<GradeClassListBean> getGradeClassList() {
            return gradeClassList;
        }

        public void setGradeClassList(List<GradeClassListBean> gradeClassList) {
            this.gradeClassList = gradeClassList;
        }

        /**
         * Unlike ChildVoiceTeaBean.GradeClassListBean, which nests classes under a grade, each
         * entry here carries one grade and one class side by side. A grade with three classes in
         * an exhibition appears as three entries that repeat the same gradeId and gradeName.
         */
        public static class GradeClassListBean implements Serializable {
            private int gradeId;
            private int classId;
            private String gradeName;
            private String className;

            public int getGradeId() {
                return gradeId;
            }

            public void setGradeId(int gradeId) {
                this.gradeId = gradeId;
            }

            public int getClassId() {
                return classId;
            }

            public void setClassId(int classId) {
                this.classId = classId;
            }

            public String getGradeName() {
                return gradeName;
            }

            public void setGradeName(String gradeName) {
                this.gradeName = gradeName;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }
        }
    }

    /**
     * The default term comes as termId and termName, not as an IdNameBean. To find it among
     * termList, compare termId with each entry's int id; for example, termId 7 picks the entry
     * whose id is 7.
     */
    public static class DefaultTermBean implements Serializable {
        /**
         * Starts at 0 when unset, so 0 reads the same as a missing default term.
         */
        private int termId;
        private String termName;

        public int getTermId() {
            return termId;
        }

        public void setTermId(int termId) {
            this.termId = termId;
        }

        public String getTermName() {
            return termName;
        }

        public void setTermName(String termName) {
            this.termName = termName;
        }
    }
}
