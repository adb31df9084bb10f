/*
 * Models a response that extends HttpResult typed by itself and carries three parts: one default
 * month entry, a list of month entries and a list of MySoundListBean records. Data moves only
 * through setters and getters. The lists are stored and handed back as the same references, so a
 * caller's later changes to a list show up in the bean. The outer class and all three nested
 * classes implement Serializable, which Java serialization requires of every non-transient object
 * it reaches through these fields.
 */
package com.prividor.edu.plat.childvoice.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.List;

/*
 * 儿童之声　学生
 */
public class ChildVoiceStuBean extends HttpResult<ChildVoiceStuBean> implements Serializable {

    /**
     * A single entry, unlike termOfMonths, which is a list of a separate class with the same two
     * fields; null until set.
     */
    private DefaultTermOfMonthsBean defaultTermOfMonths;
    /**
     * Null until set; the setter keeps the caller's list rather than copying it.
     */
    private List<MySoundListBean> mySoundList;
    /**
     * Kept apart from defaultTermOfMonths; nothing here checks that the default entry also appears
     * in this list.
     */
    private List<TermOfMonthsBean> termOfMonths;

    public DefaultTermOfMonthsBean getDefaultTermOfMonths() {
        return defaultTermOfMonths;
    }

    public void setDefaultTermOfMonths(DefaultTermOfMonthsBean defaultTermOfMonths) {
        this.defaultTermOfMonths = defaultTermOfMonths;
    }

    public List<MySoundListBean> getMySoundList() {
        return mySoundList;
    }

    public void setMySoundList(List<MySoundListBean> mySoundList) {
        this.mySoundList = mySoundList;
    }

    public List<TermOfMonthsBean> getTermOfMonths() {
        return termOfMonths;
    }

    public void setTermOfMonths(List<TermOfMonthsBean> termOfMonths) {
        this.termOfMonths = termOfMonths;
    }

    /**
     * Has the same two String fields as TermOfMonthsBean but is a distinct type, so one cannot be
     * assigned to the other without copying the fields across.
     */
    public static class DefaultTermOfMonthsBean implements Serializable{

        private String monthStr;
        /**
         * monthId is a String, so matching ids needs equals rather than ==.
         */
        private String monthId;

        public String getMonthStr() {
            return monthStr;
        }

        public void setMonthStr(String monthStr) {
            this.monthStr = monthStr;
        }

        public String getMonthId() {
            return monthId;
        }

        public void setMonthId(String monthId) {
            this.monthId = monthId;
        }
    }

    /**
     * One element of mySoundList: ints for ids and counts, Strings for names and dates, three
     * untyped lists and a playing flag.
     */
    public static class MySoundListBean implements Serializable{

        /**
         * These int fields read 0 when no setter has run, so a 0 cannot be told apart from an
         * unset value.
         */
        private int tyId;
        private int orgId;
        private int epId;
        private int oprId;
        private String oprName;
        /**
         * oprDate is a plain String; no parsing or format check happens here.
         */
        private String oprDate;
        private int termId;
        private int gradeId;
        private int classId;
        private String className;
        private int stuId;
        private String stuName;
        private String zpName;
        private String zpMs;
        private String uploadAdd;
        /**
         * uploadDateStr and uploadDate are two separate String fields; setting one leaves the
         * other unchanged.
         */
        private String uploadDateStr;
        /**
         * isTs is an int, not a boolean, so callers test its numeric value.
         */
        private int isTs;
        private int dzNum;
        private int zpType;
        private int dxNum;
        private String createYear;
        private int rownum;
        private int rn;
        private int sumdx;
        private int index;
        private String uploadDate;
        /**
         * Declared as List<?>, so the element type is unknown here: the getter yields elements
         * only as Object, and the setter accepts a list of any element type.
         */
        private List<?> zpJjGcList;
        /**
         * Same untyped shape as zpJjGcList and fully independent of it, as is zpJjGcListXX below.
         */
        private List<?> zpJjGcListX;
        private List<?> zpJjGcListXX;
        /**
         * An int flag that stays 0 until setIsShowDz is called.
         */
        private int isShowDz;
        /**
         * The only field with an initializer; false is also the default a boolean gets, so the
         * assignment just makes the starting state explicit.
         */
        private boolean playing = false;


        public int getIsShowDz() {
            return isShowDz;
        }

        public void setIsShowDz(int isShowDz) {
            this.isShowDz = isShowDz;
        }

        /**
         * Reads playing, which nothing in this class changes except setPlaying.
         */
        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public int getTyId() {
            return tyId;
        }

        public void setTyId(int tyId) {
            this.tyId = tyId;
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

        public String getUploadDateStr() {
            return uploadDateStr;
        }

        public void setUploadDateStr(String uploadDateStr) {
            this.uploadDateStr = uploadDateStr;
        }

        public int getIsTs() {
            return isTs;
        }

        public void setIsTs(int isTs) {
            this.isTs = isTs;
        }

        public int getDzNum() {
            return dzNum;
        }

        public void setDzNum(int dzNum) {
            this.dzNum = dzNum;
        }

        public int getZpType() {
            return zpType;
        }

        public void setZpType(int zpType) {
            this.zpType = zpType;
        }

        public int getDxNum() {
            return dxNum;
        }

        public void setDxNum(int dxNum) {
            this.dxNum = dxNum;
        }


        public String getCreateYear() {
            return createYear;
        }

        public void setCreateYear(String createYear) {
            this.createYear = createYear;
        }

        public int getRownum() {
            return rownum;
        }

        public void setRownum(int rownum) {
            this.rownum = rownum;
        }

        public int getRn() {
            return rn;
        }

        public void setRn(int rn) {
            this.rn = rn;
        }

        public int getSumdx() {
            return sumdx;
        }

        public void setSumdx(int sumdx) {
            this.sumdx = sumdx;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        /**
         * Returns the stored list itself, so a caller that mutates it changes this record too.
         */
        public List<?> getZpJjGcList() {
            return zpJjGcList;
        }

        /**
         * Stores the reference as given, null included.
         */
        public void setZpJjGcList(List<?> zpJjGcList) {
            this.zpJjGcList = zpJjGcList;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public List<?> getZpJjGcListX() {
            return zpJjGcListX;
        }

        public void setZpJjGcListX(List<?> zpJjGcListX) {
            this.zpJjGcListX = zpJjGcListX;
        }

        public String getUploadDate() {
            return uploadDate;
        }

        public void setUploadDate(String uploadDate) {
            this.uploadDate = uploadDate;
        }

        public List<?> getZpJjGcListXX() {
            return zpJjGcListXX;
        }

        public void setZpJjGcListXX(List<?> zpJjGcListXX) {
            this.zpJjGcListXX = zpJjGcListXX;
        }


    }

    /**
     * Shape of each termOfMonths element. The field order differs from DefaultTermOfMonthsBean,
     * which has no effect on the accessors.
     */
    public static class TermOfMonthsBean implements Serializable {

        private String monthId;
        private String monthStr;

        /**
         * Returns the String id as stored, or null when it was never set.
         */
        public String getMonthId() {
            return monthId;
        }

        public void setMonthId(String monthId) {
            this.monthId = monthId;
        }

        public String getMonthStr() {
            return monthStr;
        }

        public void setMonthStr(String monthStr) {
            this.monthStr = monthStr;
        }
    }
}
