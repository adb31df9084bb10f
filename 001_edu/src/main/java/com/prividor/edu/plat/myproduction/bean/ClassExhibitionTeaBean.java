/*
 * Describes a class exhibition response with three parts: a default grade id and class id, a grade
 * tree in gradeClassList in which each grade holds its SchoolClassListBean classes, and a flat
 * list of ListBean rows. The outer class passes itself as its HttpResult type argument, so one
 * object is both the envelope and the payload. Every nested class is static and Serializable, and
 * every member is a plain field behind a get/set pair with no checks. Nothing here ties the two
 * default ids to an entry in the grade tree, so callers must find the matching entry themselves.
 */
package com.prividor.edu.plat.myproduction.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * The nested classes are static, so each carries no reference to an enclosing instance and each is
 * serialized only through its own Serializable declaration.
 */
public class ClassExhibitionTeaBean extends HttpResult<ClassExhibitionTeaBean> implements Serializable {

    /**
     * Both default ids start at 0 when never set, and that cannot be told apart from a real id of
     * 0.
     */
    private int defaultGradeId;
    private int defaultClassId;

    /**
     * Both lists start as null, not empty, until a setter runs, so callers that iterate them must
     * check for null. The setters store the reference they are given rather than a copy, so later
     * changes to that list show through the getters.
     */
    private List<GradeClassListBean> gradeClassList;
    private List<ListBean> list;

    public int getDefaultGradeId() {
        return defaultGradeId;
    }

    public void setDefaultGradeId(int defaultGradeId) {
        this.defaultGradeId = defaultGradeId;
    }

    public int getDefaultClassId() {
        return defaultClassId;
    }

    public void setDefaultClassId(int defaultClassId) {
        this.defaultClassId = defaultClassId;
    }

    public List<GradeClassListBean> getGradeClassList() {
        return gradeClassList;
    }

    public void setGradeClassList(List<GradeClassListBean> gradeClassList) {
        this.gradeClassList = gradeClassList;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Holds the same per-item fields as ClassExhibitionBean except createYear, stuSexStr,
     * zpTypeid, index and stuHeadImageUrl, so copying a row between the two leaves those fields
     * unset. Unlike that class, it does not extend HttpResult.
     */
    public static class ListBean implements Serializable {

        private int epId;
        private int orgId;
        private int gradeId;
        private String gradeName;
        private int pjType;
        private int classId;
        private String className;
        private int termId;
        private int oprId;
        private String oprName;
        private String oprDate;
        private int stuId;
        private String stuName;
        private int zpzId;
        private String zpzName;
        private int zpId;
        private String zpName;
        private int isZyzp;
        private String zpMs;
        private String uploadAdd;
        private String uploadDate;
        private int dzNum;
        private int dxNum;
        /**
         * Has no initializer, so an unset status reads 0 here but -1 in ClassExhibitionBean; code
         * that treats -1 as unset will not see it for these rows.
         */
        private int shStatus;
        private int isRxnj;
        private int isRxxq;
        /**
         * A String flag, unlike the int flags isZyzp, isRxnj and isRxxq, so a check on it compares
         * text and must handle null.
         */
        private String isDz;


        /**
         * These display strings are separate from oprDate and uploadDate, and nothing here fills
         * one from the other.
         */
        private String oprDateStr;//默认上传日期
        private String uploadDateStr;//上传日期

        public int getZpId() {
            return zpId;
        }

        public void setZpId(int zpId) {
            this.zpId = zpId;
        }


        public int getOrgId() {
            return orgId;
        }

        public void setOrgId(int orgId) {
            this.orgId = orgId;
        }

        public int getEpId() {
            return epId;
        }

        public void setEpId(int epId) {
            this.epId = epId;
        }

        public int getOprId() {
            return oprId;
        }

        public void setOprId(int oprId) {
            this.oprId = oprId;
        }

        public String getOprName() {
            return oprName;
        }

        public void setOprName(String oprName) {
            this.oprName = oprName;
        }

        public String getOprDate() {
            return oprDate;
        }

        public void setOprDate(String oprDate) {
            this.oprDate = oprDate;
        }

        public int getTermId() {
            return termId;
        }

        public void setTermId(int termId) {
            this.termId = termId;
        }

        public int getGradeId() {
            return gradeId;
        }

        public void setGradeId(int gradeId) {
            this.gradeId = gradeId;
        }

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

        public String getZpName() {
            return zpName;
        }

        public void setZpName(String zpName) {
            this.zpName = zpName;
        }


        public String getUploadAdd() {
            return uploadAdd;
        }

        public void setUploadAdd(String uploadAdd) {
            this.uploadAdd = uploadAdd;
        }

        public String getUploadDate() {
            return uploadDate;
        }

        public void setUploadDate(String uploadDate) {
            this.uploadDate = uploadDate;
        }

        public int getDzNum() {
            return dzNum;
        }

        public void setDzNum(int dzNum) {
            this.dzNum = dzNum;
        }

        public int getIsRxnj() {
            return isRxnj;
        }

        public void setIsRxnj(int isRxnj) {
            this.isRxnj = isRxnj;
        }

        public int getIsRxxq() {
            return isRxxq;
        }

        public void setIsRxxq(int isRxxq) {
            this.isRxxq = isRxxq;
        }


        public int getDxNum() {
            return dxNum;
        }

        public void setDxNum(int dxNum) {
            this.dxNum = dxNum;
        }

        public int getShStatus() {
            return shStatus;
        }

        public void setShStatus(int shStatus) {
            this.shStatus = shStatus;
        }

        public int getPjType() {
            return pjType;
        }

        public void setPjType(int pjType) {
            this.pjType = pjType;
        }

        public int getIsZyzp() {
            return isZyzp;
        }

        public void setIsZyzp(int isZyzp) {
            this.isZyzp = isZyzp;
        }

        public int getZpzId() {
            return zpzId;
        }

        public void setZpzId(int zpzId) {
            this.zpzId = zpzId;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public String getZpzName() {
            return zpzName;
        }

        public void setZpzName(String zpzName) {
            this.zpzName = zpzName;
        }

        public String getIsDz() {
            return isDz;
        }

        public void setIsDz(String isDz) {
            this.isDz = isDz;
        }

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
        }

        public String getOprDateStr() {
            return oprDateStr;
        }

        public void setOprDateStr(String oprDateStr) {
            this.oprDateStr = oprDateStr;
        }

        public String getUploadDateStr() {
            return uploadDateStr;
        }

        public void setUploadDateStr(String uploadDateStr) {
            this.uploadDateStr = uploadDateStr;
        }

        public String getZpMs() {
            return zpMs;
        }

        public void setZpMs(String zpMs) {
            this.zpMs = zpMs;
        }



    }

    /**
     * One grade in the tree, holding the grade id, its name and the classes under it;
     * schoolClassList stays null until it is set.
     */
    public static class GradeClassListBean implements Serializable {

        private int gradeId;
        private String gradeName;
        private List<SchoolClassListBean> schoolClassList;

        public int getGradeId() {
            return gradeId;
        }

        public void setGradeId(int gradeId) {
            this.gradeId = gradeId;
        }

        public String getGradeName() {
            return gradeName;
        }

        public void setGradeName(String gradeName) {
            this.gradeName = gradeName;
        }

        public List<SchoolClassListBean> getSchoolClassList() {
            return schoolClassList;
        }

        public void setSchoolClassList(List<SchoolClassListBean> schoolClassList) {
            this.schoolClassList = schoolClassList;
        }

        /**
         * Each class repeats its grade's id and name and its org id, so a class can be read
         * without its parent entry. Nothing here keeps these copies equal to the enclosing
         * GradeClassListBean.
         */
        public static class SchoolClassListBean implements Serializable {

            private int classId;
            /**
             * classCode and gradeCode are ints held apart from classId and gradeId, and neither is
             * derived from the other here.
             */
            private int classCode;
            private String className;
            private int createYear;
            private int classType;
            private int orgId;
            /**
             * The only long field in this file, with long accessors, while orgId stays int.
             * Narrowing it to int would wrap any value above 2147483647.
             */
            private long orgCode;
            private int gradeId;
            private int gradeCode;
            private String gradeName;

            public int getClassId() {
                return classId;
            }

            public void setClassId(int classId) {
                this.classId = classId;
            }

            public int getClassCode() {
                return classCode;
            }

            public void setClassCode(int classCode) {
                this.classCode = classCode;
            }

            public String getClassName() {
                return className;
            }

            public void setClassName(String className) {
                this.className = className;
            }

            public int getCreateYear() {
                return createYear;
            }

            public void setCreateYear(int createYear) {
                this.createYear = createYear;
            }

            public int getClassType() {
                return classType;
            }

            public void setClassType(int classType) {
                this.classType = classType;
            }

            public int getOrgId() {
                return orgId;
            }

            public void setOrgId(int orgId) {
                this.orgId = orgId;
            }

            public long getOrgCode() {
                return orgCode;
            }

            public void setOrgCode(long orgCode) {
                this.orgCode = orgCode;
            }

            public int getGradeId() {
                return gradeId;
            }

            public void setGradeId(int gradeId) {
                this.gradeId = gradeId;
            }

            public int getGradeCode() {
                return gradeCode;
            }

            public void setGradeCode(int gradeCode) {
                this.gradeCode = gradeCode;
            }

            public String getGradeName() {
                return gradeName;
            }

            public void setGradeName(String gradeName) {
                this.gradeName = gradeName;
            }
        }
    }
}
