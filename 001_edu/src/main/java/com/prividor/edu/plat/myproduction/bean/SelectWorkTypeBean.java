/*
 * Holds an sgp id and name with a select flag, and serves as the list element of its own
 * HttpResult response.
 */
package com.prividor.edu.plat.myproduction.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.ArrayList;

public class SelectWorkTypeBean extends HttpResult<ArrayList<SelectWorkTypeBean>> {

    /**
     * Starts false, and setSelect is the only way this class changes it.
     */
    private boolean select;
    private int sgpId;
    private String sgpName;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getSgpId() {
        return sgpId;
    }

    public void setSgpId(int sgpId) {
        this.sgpId = sgpId;
    }

    public String getSgpName() {
        return sgpName;
    }

    public void setSgpName(String sgpName) {
        this.sgpName = sgpName;
    }
}
