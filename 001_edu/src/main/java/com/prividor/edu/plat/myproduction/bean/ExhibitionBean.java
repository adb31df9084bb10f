/*
 * Carries one works exhibition entry: names, types, creator, dates, the classes and grades it
 * covers, a maximum works count and four int flags. It also acts as the response envelope, because
 * its HttpResult type argument is an ArrayList of this class. Fields are plain values behind
 * get/set pairs, with no checks or conversions.
 */
package com.prividor.edu.plat.myproduction.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 展评bean
 */
public class ExhibitionBean extends HttpResult<ArrayList<ExhibitionBean>> implements Serializable {

    /**
     * An int id, so an entry whose id was never set reads 0.
     */
    private int worksId;
    private String worksName;
    /**
     * worksTypeId and workTypeId are two distinct fields with distinct accessors, as are
     * worksTypeName and workTypeName, alongside the separate typeId and typeName. Setting one
     * never fills another, so a mapper must use the exact spelling.
     */
    private int worksTypeId;
    private int workTypeId;
    private String gradeName;
    private String workDescription;
    /**
     * collectDate and createDate are kept as unparsed Strings, and any date handling is left to
     * callers.
     */
    private String collectDate;
    private int createPersonId;
    private String createPerson;
    private String createDate;
    /**
     * classNames, classIds and gradeIds each hold one String, not a list, so any splitting into
     * several values is left to callers; each stays null until it is set.
     */
    private String classNames;
    private String classIds;
    /**
     * The four isTea flags are ints that start at 0. This class defines no allowed values for
     * them, so any meaning comes from whoever sets them.
     */
    private int isTeaAudit;
    private int isTeaGradeSelect;
    private int isTeaSchoolSelect;
    private int isTeaStar;
    private String worksTypeName;
    private String gradeIds;
    private String typeName;
    private int typeId;
    /**
     * Starts at 0, and nothing in this class checks any count against it.
     */
    private int worksMaxNum;
    private String workTypeName;


    public String getWorksName() {
        return worksName;
    }

    public void setWorksName(String worksName) {
        this.worksName = worksName;
    }

    public int getWorksTypeId() {
        return worksTypeId;
    }

    public void setWorksTypeId(int worksTypeId) {
        this.worksTypeId = worksTypeId;
    }

    public int getWorkTypeId() {
        return workTypeId;
    }

    public void setWorkTypeId(int workTypeId) {
        this.workTypeId = workTypeId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getWorkDescription() {
        return workDescription;
    }

    public void setWorkDescription(String workDescription) {
        this.workDescription = workDescription;
    }

    public String getCollectDate() {
        return collectDate;
    }

    public void setCollectDate(String collectDate) {
        this.collectDate = collectDate;
    }

    public int getCreatePersonId() {
        return createPersonId;
    }

    public void setCreatePersonId(int createPersonId) {
        this.createPersonId = createPersonId;
    }

    public String getCreatePerson() {
        return createPerson;
    }

    public void setCreatePerson(String createPerson) {
        this.createPerson = createPerson;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public int getWorksId() {
        return worksId;
    }

    public void setWorksId(int worksId) {
        this.worksId = worksId;
    }

    public int getWorksMaxNum() {
        return worksMaxNum;
    }

    public void setWorksMaxNum(int worksMaxNum) {
        this.worksMaxNum = worksMaxNum;
    }

    public String getWorkTypeName() {
        return workTypeName;
    }

    public void setWorkTypeName(String workTypeName) {
        this.workTypeName = workTypeName;
    }

    public String getWorksTypeName() {
        return worksTypeName;
    }

    public void setWorksTypeName(String worksTypeName) {
        this.worksTypeName = worksTypeName;
    }

    public String getGradeIds() {
        return gradeIds;
    }

    public void setGradeIds(String gradeIds) {
        this.gradeIds = gradeIds;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getClassNames() {
        return classNames;
    }

    public void setClassNames(String classNames) {
        this.classNames = classNames;
    }

    public String getClassIds() {
        return classIds;
    }

    public void setClassIds(String classIds) {
        this.classIds = classIds;
    }

    public int getIsTeaAudit() {
        return isTeaAudit;
    }

    public void setIsTeaAudit(int isTeaAudit) {
        this.isTeaAudit = isTeaAudit;
    }

    public int getIsTeaGradeSelect() {
        return isTeaGradeSelect;
    }

    public void setIsTeaGradeSelect(int isTeaGradeSelect) {
        this.isTeaGradeSelect = isTeaGradeSelect;
    }

    public int getIsTeaSchoolSelect() {
        return isTeaSchoolSelect;
    }

    public void setIsTeaSchoolSelect(int isTeaSchoolSelect) {
        this.isTeaSchoolSelect = isTeaSchoolSelect;
    }

    public int getIsTeaStar() {
        return isTeaStar;
    }

    public void setIsTeaStar(int isTeaStar) {
        this.isTeaStar = isTeaStar;
    }
}
