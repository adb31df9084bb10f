/*
 * Holds one detailed record as an HttpResult typed by itself. It reuses most field names of
 * ChildVoiceStuBean.MySoundListBean and adds gradeName, several enable and isEnter int flags, more
 * String dates and a typed zpJjGcList. Every field is set and read only through its own accessor,
 * and no checks run between fields. Unlike ChildVoiceStuBean and its nested classes, neither this
 * class nor ZpJjGcListBean implements Serializable.
 */
package com.prividor.edu.plat.childvoice.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/*
 * 播放详情
 */
public class PlayDetailBean extends HttpResult<PlayDetailBean> {

    /**
     * int fields default to 0 and String fields to null when no setter has run, so absent values
     * read as 0 or null.
     */
    private int tyId;
    private int orgId;
    private int epId;
    private int oprId;
    private String oprName;
    private String oprDate;
    private int termId;
    private int gradeId;
    private int classId;
    private int stuId;
    private String stuName;
    private String zpName;
    private String zpMs;
    private String uploadAdd;
    /**
     * A plain String; unlike MySoundListBean, this class has no separate uploadDate field.
     */
    private String uploadDateStr;
    private int isTs;
    private int dzNum;
    private int zpType;
    /**
     * isShowDz is independent of isEnableDz below, and each has its own accessor pair.
     */
    private int isShowDz;
    private int dxNum;
    private String className;
    private String createYear;
    private int rownum;
    private int rn;
    private int sumdx;
    private int index;
    private String gradeName;
    /**
     * enablePx, enableDelete and enalbeRxnj are int flags, not booleans, so callers compare them
     * as numbers.
     */
    private int enablePx;
    private int enableDelete;
    /**
     * The accessors keep this exact spelling, so any mapping keyed on property names sees
     * enalbeRxnj; renaming the field or its accessors changes that key.
     */
    private int enalbeRxnj;
    /**
     * pxDate, tjnjDate, tjxqDate and tjDate are separate Strings with no parsing. This pxDate is
     * also distinct from the pxDate inside each ZpJjGcListBean.
     */
    private String pxDate;
    private String tjnjDate;
    private String tjxqDate;
    /**
     * Typed as ZpJjGcListBean, unlike the List<?> of the same name in MySoundListBean, so elements
     * come back with their own accessors.
     */
    private List<ZpJjGcListBean> zpJjGcList;
    private String tjDate;
    private int isEnableDz;
    private int isEnterXqzp;
    private int isEnterNjzp;
    private int isEnterTj;
    /**
     * An int flag that stays 0 until setIsTjGray runs.
     */
    private int isTjGray;
    private int xqNum;

    public int getIsTjGray() {
        return isTjGray;
    }

    public void setIsTjGray(int isTjGray) {
        this.isTjGray = isTjGray;
    }

    public int getXqNum() {
        return xqNum;
    }

    public void setXqNum(int xqNum) {
        this.xqNum = xqNum;
    }


    /**
     * Returns isEnableDz as stored, or 0 when it was never set.
     */
    public int getIsEnableDz() {
        return isEnableDz;
    }

    public void setIsEnableDz(int isEnableDz) {
        this.isEnableDz = isEnableDz;
    }

    public int getIsEnterTj() {
        return isEnterTj;
    }

    public void setIsEnterTj(int isEnterTj) {
        this.isEnterTj = isEnterTj;
    }

    public int getIsEnterNjzp() {
        return isEnterNjzp;
    }

    public void setIsEnterNjzp(int isEnterNjzp) {
        this.isEnterNjzp = isEnterNjzp;
    }

    public int getIsEnterXqzp() {
        return isEnterXqzp;
    }

    public void setIsEnterXqzp(int isEnterXqzp) {
        this.isEnterXqzp = isEnterXqzp;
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

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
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

    /**
     * Returns tjDate as the raw String that was set, or null.
     */
    public String getTjDate() {
        return tjDate;
    }

    public void setTjDate(String tjDate) {
        this.tjDate = tjDate;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public int getEnablePx() {
        return enablePx;
    }

    public void setEnablePx(int enablePx) {
        this.enablePx = enablePx;
    }

    public int getEnableDelete() {
        return enableDelete;
    }

    public void setEnableDelete(int enableDelete) {
        this.enableDelete = enableDelete;
    }

    public int getEnalbeRxnj() {
        return enalbeRxnj;
    }

    public void setEnalbeRxnj(int enalbeRxnj) {
        this.enalbeRxnj = enalbeRxnj;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Returns the stored list reference, so edits by the caller show up here; null until
     * setZpJjGcList runs.
     */
    public List<ZpJjGcListBean> getZpJjGcList() {
        return zpJjGcList;
    }

    /**
     * Keeps the given list without copying; passing null clears it.
     */
    public void setZpJjGcList(List<ZpJjGcListBean> zpJjGcList) {
        this.zpJjGcList = zpJjGcList;
    }

    public String getPxDate() {
        return pxDate;
    }

    public void setPxDate(String pxDate) {
        this.pxDate = pxDate;
    }

    public String getTjnjDate() {
        return tjnjDate;
    }

    public void setTjnjDate(String tjnjDate) {
        this.tjnjDate = tjnjDate;
    }

    public String getTjxqDate() {
        return tjxqDate;
    }

    public void setTjxqDate(String tjxqDate) {
        this.tjxqDate = tjxqDate;
    }

    public int getIsShowDz() {
        return isShowDz;
    }

    public void setIsShowDz(int isShowDz) {
        this.isShowDz = isShowDz;
    }

    /**
     * Shape of each zpJjGcList element: two ints and a pxDate String. It is static, so it can be
     * created without a PlayDetailBean instance.
     */
    public static class ZpJjGcListBean {

        /**
         * zpTypeFlag and jzTjDx are ints that default to 0.
         */
        private int zpTypeFlag;
        private int jzTjDx;
        /**
         * Its own pxDate, separate from the outer record's pxDate; setting one leaves the other
         * unchanged.
         */
        private String pxDate;

        public String getPxDate() {
            return pxDate;
        }

        public void setPxDate(String pxDate) {
            this.pxDate = pxDate;
        }

        public int getZpTypeFlag() {
            return zpTypeFlag;
        }

        public void setZpTypeFlag(int zpTypeFlag) {
            this.zpTypeFlag = zpTypeFlag;
        }

        public int getJzTjDx() {
            return jzTjDx;
        }

        public void setJzTjDx(int jzTjDx) {
            this.jzTjDx = jzTjDx;
        }
    }
}
