/*
 * Holds one student's weekly optimization summary for a table: a list of inner Optm entries, a
 * type code and a count. Optm is a non-static inner class, so entries can only be created through
 * an existing OptmStudent, for example by calling getOptm.
 */
package com.prividor.edu.plat.classoptimizing.model.entity;

import java.util.List;

/**
 * 某老师某学生某周的优化记录(用于表格)
 */
public class OptmStudent {

    private List<Optm> optmList;
    private int optmType;     //0-无统计；1—加分；2—扣分
    private int starNum;      //当周该学生的评价数量

    public List<Optm> getOptmList() {
        return optmList;
    }

    public void setOptmList(List<Optm> optmList) {
        this.optmList = optmList;
    }

    public int getOptmType() {
        return optmType;
    }

    public void setOptmType(int optmType) {
        this.optmType = optmType;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    /**
     * Returns a new, empty Optm tied to this instance on each call; it is not added to optmList.
     */
    public Optm getOptm(){
        return new Optm();
    }

    public class Optm{
        public int snum;          //当周该学生获得的分值
        public String reason;     //事由

        public int getSnum() {
            return snum;
        }

        public void setSnum(int snum) {
            this.snum = snum;
        }

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }
    }
}
