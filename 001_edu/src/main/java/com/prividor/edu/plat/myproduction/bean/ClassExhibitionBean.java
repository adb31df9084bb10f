/*
 * Carries one row of class exhibition data, covering grade, class, term, operator, student, the zp
 * and zpz entries, upload details and counters. It also acts as the response envelope, since its
 * HttpResult type argument is an ArrayList of this same class. Every member is a private field
 * behind a get/set pair, with no checks, conversions or derived values. Only shStatus has a
 * declared initial value; every other field starts at the Java default of 0 or null.
 */
package com.prividor.edu.plat.myproduction.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable without a serialVersionUID, so the runtime derives one from the class
 * shape; adding, removing or retyping a field changes that value, and data serialized before the
 * change can no longer be read back.
 */
public class ClassExhibitionBean extends HttpResult<ArrayList<ClassExhibitionBean>> implements Serializable {

    /**
     * Id fields are int, so an id that was never set reads as 0 and cannot be told apart from a
     * real id of 0.
     */
    private int epId;
    private int orgId;
    private int gradeId;
    private String gradeName;
    private int pjType;
    private int classId;
    private String className;
    private int createYear;
    private int termId;
    private int oprId;
    private String oprName;
    /**
     * oprDate and uploadDate hold raw Strings, and oprDateStr and uploadDateStr below are separate
     * fields with their own setters. Nothing here derives one from the other, so each must be
     * filled on its own if it is to be read.
     */
    private String oprDate;
    private int stuId;
    private String stuName;
    private String stuSexStr;
    private int zpzId;
    private String zpzName;
    private int zpId;
    private String zpName;
    private int isZyzp;
    private String zpMs;
    private String uploadAdd;
    /**
     * The accessors are getZpTypeid and setZpTypeid, with a lower-case id, unlike zpzId; code that
     * maps fields or accessors by name must use this exact spelling.
     */
    private int zpTypeid;
    private String uploadDate;
    private int dzNum;
    private int dxNum;
    /**
     * Starts at -1, unlike every other int here, so a row whose status was never set reads -1
     * rather than 0. ListBean in ClassExhibitionTeaBean has the same field with no initializer, so
     * an unset status is 0 there.
     */
    private int shStatus=-1;//审核状态

    private int isRxnj;//是否入选年级
    private int isRxxq;//是否入选学期

    /**
     * Held as a String, unlike the int flags isZyzp, isRxnj and isRxxq, so a check on it compares
     * text and must handle null.
     */
    private String isDz;//是否点赞

    /**
     * Set only through setIndex and not tied by this class to any id or list position; it stays 0
     * until set.
     */
    private int index;//序号

    private String oprDateStr;//默认上传日期
    private String uploadDateStr;//上传日期

    private String stuHeadImageUrl;//头像



    public int getPjType() {
        return pjType;
    }

    public void setPjType(int pjType) {
        this.pjType = pjType;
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

    public int getZpzId() {
        return zpzId;
    }

    public void setZpzId(int zpzId) {
        this.zpzId = zpzId;
    }

    public int getCreateYear() {
        return createYear;
    }

    public void setCreateYear(int createYear) {
        this.createYear = createYear;
    }

    public String getStuHeadImageUrl() {
        return stuHeadImageUrl;
    }

    public void setStuHeadImageUrl(String stuHeadImageUrl) {
        this.stuHeadImageUrl = stuHeadImageUrl;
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

    public String getStuSexStr() {
        return stuSexStr;
    }

    public void setStuSexStr(String stuSexStr) {
        this.stuSexStr = stuSexStr;
    }
}
