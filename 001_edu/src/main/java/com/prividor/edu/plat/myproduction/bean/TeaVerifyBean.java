/*
 * Carries one response payload as plain data, with no logic beyond getters and setters. It holds a
 * pair of default grade and class ids with their names, a list of grades that each nest their own
 * list of classes, and a flat list of per-row records. The class extends HttpResult with itself as
 * the type argument, so the result type it names is TeaVerifyBean. Nothing here links the default
 * ids to entries in gradeClassList or checks that nested grade fields agree with their parent.
 * Setters store the given references as they are, so callers own all consistency between the
 * parts.
 */
package com.prividor.edu.plat.myproduction.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

public class TeaVerifyBean extends HttpResult<TeaVerifyBean> {

    /**
     * The default ids are primitive ints, so an unset value reads 0 and cannot be told apart from
     * a real id of 0. The two name strings beside them start null.
     */
    private int gradeIdDefault;
    private int classIdDefault;
    private String gradeIdDefaultName;
    private String classIdDefaultName;
    /**
     * Both lists start null, and each setter keeps the caller's list reference, so later changes
     * to that list show through the getter. Check for null before iterating.
     */
    private List<GradeClassListBean> gradeClassList;
    private List<PriMyWorkXsZpGlsBean> priMyWorkXsZpGls;

    public int getGradeIdDefault() {
        return gradeIdDefault;
    }

    public void setGradeIdDefault(int gradeIdDefault) {
        this.gradeIdDefault = gradeIdDefault;
    }

    public int getClassIdDefault() {
        return classIdDefault;
    }

    public void setClassIdDefault(int classIdDefault) {
        this.classIdDefault = classIdDefault;
    }

    public String getGradeIdDefaultName() {
        return gradeIdDefaultName;
    }

    public void setGradeIdDefaultName(String gradeIdDefaultName) {
        this.gradeIdDefaultName = gradeIdDefaultName;
    }

    public String getClassIdDefaultName() {
        return classIdDefaultName;
    }

    public void setClassIdDefaultName(String classIdDefaultName) {
        this.classIdDefaultName = classIdDefaultName;
    }

    public List<GradeClassListBean> getGradeClassList() {
        return gradeClassList;
    }

    public void setGradeClassList(List<GradeClassListBean> gradeClassList) {
        this.gradeClassList = gradeClassList;
    }

    public List<PriMyWorkXsZpGlsBean> getPriMyWorkXsZpGls() {
        return priMyWorkXsZpGls;
    }

    public void setPriMyWorkXsZpGls(List<PriMyWorkXsZpGlsBean> priMyWorkXsZpGls) {
        this.priMyWorkXsZpGls = priMyWorkXsZpGls;
    }

    /**
     * One grade and the classes under it, giving the two-level shape gradeClassList, then
     * schoolClassList, then one class.
     */
    public static class GradeClassListBean {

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
         * One class row. It repeats gradeId and gradeName from its grade, but nothing here keeps
         * those copies equal to the enclosing GradeClassListBean. A row with gradeId 3 can
         * therefore sit under a grade whose gradeId is 5 if the data says so.
         */
        public static class SchoolClassListBean {

            private int classId;
            private int classCode;
            private String className;
            private int createYear;
            private int classType;
            private int orgId;
            /**
             * orgCode is a long while orgId is an int, so a code such as 3000000000 fits here but
             * would wrap to a negative number if narrowed to int.
             */
            private long orgCode;
            private int gradeCode;
            private String gradeName;
            private int gradeId;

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

    /**
     * One row of priMyWorkXsZpGls. It carries its own term, grade, class and student ids plus the
     * grade and class names as strings, so reading a row needs no lookup into gradeClassList
     * within this class.
     */
    public static class PriMyWorkXsZpGlsBean {

        private int epId;
        private int oprId;
        private String oprName;
        /**
         * Dates are kept as strings. oprDate and oprDateStr, like uploadDate and uploadDateStr,
         * are separate fields that nothing here parses or derives from one another, so setting one
         * leaves its partner unchanged.
         */
        private String oprDate;
        private int termId;
        private int gradeId;
        private int classId;
        private int stuId;
        private String stuName;
        private String zpName;
        private String zpMs;
        private String uploadAdd;
        private String uploadDate;
        /**
         * Status, type and count fields are plain ints with no range check, so any int value is
         * stored and returned as given.
         */
        private int shStatus;
        private int zpTypeid;
        /**
         * index is an ordinary field, not the row's position in the list, so sorting or filtering
         * priMyWorkXsZpGls does not update it.
         */
        private int index;
        private int zpId;
        /**
         * isZyzp, isRxnj and isRxxq are ints rather than booleans, so values other than 0 and 1
         * pass through untouched.
         */
        private int isZyzp;
        private int zpzId;
        private String className;
        private String gradeName;
        private int isRxnj;
        private int isRxxq;
        private int dxNum;
        private int createYear;
        private String uploadDateStr;
        private String oprDateStr;
        private int dzNum;
        private int orgId;

        private int pjType;

        /**
         * The accessors below do not follow field order. Each one only reads or writes its single
         * field, so adding a field needs its own pair here.
         */
        public String getUploadDateStr() {
            return uploadDateStr;
        }

        public void setUploadDateStr(String uploadDateStr) {
            this.uploadDateStr = uploadDateStr;

        }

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

        public int getClassId() {
            return classId;
        }

        public void setClassId(int classId) {
            this.classId = classId;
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

        public String getZpMs() {
            return zpMs;
        }

        public void setZpMs(String zpMs) {
            this.zpMs = zpMs;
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

        public int getCreateYear() {
            return createYear;
        }

        public void setCreateYear(int createYear) {
            this.createYear = createYear;
        }

        public int getZpTypeid() {
            return zpTypeid;
        }

        public void setZpTypeid(int zpTypeid) {
            this.zpTypeid = zpTypeid;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public String getOprDateStr() {
            return oprDateStr;
        }

        public void setOprDateStr( String oprDateStr ) {
            this.oprDateStr = oprDateStr;
        }

        public int getPjType() {
            return pjType;
        }

        public void setPjType( int pjType ) {
            this.pjType = pjType;
        }
    }
}
