/*
 * Extends HttpResult typed by itself and is Serializable, adding two strings and three ints with
 * plain accessors and no checks between them.
 */
package com.prividor.edu.plat.childvoice.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;

public class UpdateBean extends HttpResult<UpdateBean> implements Serializable {

    private String nowDate;
    /**
     * scMaxNum and scBalanceNum are independent ints; nothing here keeps the balance at or below
     * the max, and both read 0 when never set.
     */
    private int scMaxNum;
    private int scBalanceNum;
    private String toolName;
    /**
     * An int, so callers test isUpload numerically; unset, it reads 0.
     */
    private int isUpload;

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public int getScMaxNum() {
        return scMaxNum;
    }

    public void setScMaxNum(int scMaxNum) {
        this.scMaxNum = scMaxNum;
    }

    public int getScBalanceNum() {
        return scBalanceNum;
    }

    public void setScBalanceNum(int scBalanceNum) {
        this.scBalanceNum = scBalanceNum;
    }

    public String getToolName() {
        return toolName;
    }

    public void setToolName(String toolName) {
        this.toolName = toolName;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }
}
