/*
 * Holds a monthStr and monthId string pair plus a select flag. Its HttpResult type argument is an
 * ArrayList of this same class, so one type serves as both the response and the list element.
 */
package com.prividor.edu.plat.childvoice.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectMonthBean extends HttpResult<ArrayList<SelectMonthBean>> implements Serializable {
    private String monthStr;
    private String monthId;
    /**
     * Starts false; only setSelect changes it.
     */
    private boolean select;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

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
