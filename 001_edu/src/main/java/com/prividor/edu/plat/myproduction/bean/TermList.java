/*
 * Response type whose payload is the same class: the default term, the audit-entry flag and the
 * term list. The class and both nested types implement Serializable so a whole TermList can be
 * passed as a screen parameter. Java serialization throws NotSerializableException for any
 * reachable field object that is not serializable, so the List assigned here must be a
 * serializable implementation such as ArrayList.
 */
package com.prividor.edu.plat.myproduction.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 学期列表（/myworks/term_list）和默认学期，也是选择学期界面（SelectTermExhiActivity）的参数
 */
public class TermList extends HttpResult<TermList> implements Serializable {
    private DefaultTermIdBean defaultTermId;
    /**
     * 是否显示审核入口：1 显示，2 不显示
     */
    private int isShowAudit;
    /**
     * Terms to choose from. Nothing here ties a term's select flag to defaultTermId; each is set
     * on its own.
     */
    private List<ListBean> list;

    public DefaultTermIdBean getDefaultTermId() {
        return defaultTermId;
    }

    public void setDefaultTermId(DefaultTermIdBean defaultTermId) {
        this.defaultTermId = defaultTermId;
    }

    public int getIsShowAudit() {
        return isShowAudit;
    }

    public void setIsShowAudit(int isShowAudit) {
        this.isShowAudit = isShowAudit;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class DefaultTermIdBean implements Serializable {
        private int termId;
        private String termName;

        public int getTermId() {
            return termId;
        }

        public void setTermId(int termId) {
            this.termId = termId;
        }

        public String getTermName() {
            return termName;
        }

        public void setTermName(String termName) {
            this.termName = termName;
        }
    }

    public static class ListBean implements Serializable {
        private int id;
        private String name;
        private boolean select;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }
}
