/*
 * Holds one student's archive detail: profile text, recommend flag, selected term, the term list,
 * report columns and three follow flags. The class has only getters and setters, with no logic or
 * checks.
 */
package com.prividor.edu.plat.growtharchives.model;

import com.prividor.edu.plat.growthreport.model.ReportColumnEntity;

import java.util.List;

public class ArchivesDetailEntity {
    /**
     * Strings default to "" and numbers to 0, so these getters return non-null values unless a
     * setter is given null.
     */
    private String stuName = ""; // 学生名称
    private String image = ""; // 学生头像
    private String signature = ""; //签名
    private Integer isRecommend = 0; //是否推荐
    private Long termId = 0l; //学期ID
    /**
     * terms and columns have no default and stay null until set, so check them before iterating.
     */
    private List<ArchivesTermEntity> terms;
    private List<ReportColumnEntity> columns;
    private Long columnId = 0l; //成长档案id

    /**
     * The three follow flags are Integer objects, so compare them with equals or intValue;
     * unboxing one that was set to null throws NullPointerException.
     */
    private Integer isAttention = 0; //是否邀请关注 0未邀请关注 1已邀请关注 （教师端）
    private Integer attentionToMe = 0; //是否已关注我们
    private Integer attentionFromMe = 0; //是否已关注他们(包含查看别的班级，老师看学生)

    public Integer getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(Integer isAttention) {
        this.isAttention = isAttention;
    }

    public Long getColumnId() {
        return columnId;
    }

    public void setColumnId(Long columnId) {
        this.columnId = columnId;
    }

    public Integer getAttentionToMe() {
        return attentionToMe;
    }

    public void setAttentionToMe(Integer attentionToMe) {
        this.attentionToMe = attentionToMe;
    }

    public Integer getAttentionFromMe() {
        return attentionFromMe;
    }

    public void setAttentionFromMe(Integer attentionFromMe) {
        this.attentionFromMe = attentionFromMe;
    }

    public List<ArchivesTermEntity> getTerms() {
        return terms;
    }

    public void setTerms(List<ArchivesTermEntity> terms) {
        this.terms = terms;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Integer getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(Integer isRecommend) {
        this.isRecommend = isRecommend;
    }

    public Long getTermId() {
        return termId;
    }

    public void setTermId(Long termId) {
        this.termId = termId;
    }

    public List<ReportColumnEntity> getColumns() {
        return columns;
    }

    public void setColumns(List<ReportColumnEntity> columns) {
        this.columns = columns;
    }
}
