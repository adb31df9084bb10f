/*
 * Wraps the term exhibition rows in one list field. Each row is a VoiceGradeBean with no fields of
 * its own.
 */
package com.prividor.edu.plat.childvoice.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.util.List;

/**
 * 学期作品展（/mytongyin/queryXqZpzData）
 */
public class VoiceTermBean extends HttpResult<VoiceTermBean> {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean extends VoiceGradeBean {
    }
}
