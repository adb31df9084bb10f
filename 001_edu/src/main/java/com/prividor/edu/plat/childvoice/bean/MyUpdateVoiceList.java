/*
 * The reply is typed with an ArrayList of this same class, so every list item is also an
 * HttpResult and carries whatever that type declares. The three item fields are plain strings; the
 * operation date is kept as text and never parsed here.
 */
package com.prividor.edu.plat.childvoice.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.ArrayList;

/**
 * 本月已上传的童音（/mytongyin/upload_list）返回的列表，同时是列表中的一项
 */
public class MyUpdateVoiceList extends HttpResult<ArrayList<MyUpdateVoiceList>> {
    private String zpName;
    private String zpMs;
    private String oprDate;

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

    public String getOprDate() {
        return oprDate;
    }

    public void setOprDate(String oprDate) {
        this.oprDate = oprDate;
    }
}
