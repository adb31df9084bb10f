/*
 * Reuses ChildVoiceTeaBean.IdNameBean for the term choices and SeeExhibitionBean.DefaultTermBean
 * for the default term, so a change to either nested type changes this reply as well. Each month
 * groups HistoryTongyinBean rows. These get every work field from VoiceGradeBean and add a level,
 * a description and a star total.
 */
package com.prividor.edu.plat.childvoice.bean;

import com.prividor.edu.core.work.bean.HttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 历史童音（/mytongyin/queryHistoryTongyin）：所选学期按月分组的作品，学期列表和默认学期
 */
public class ChildHistoryBean extends HttpResult<ChildHistoryBean> {
    private List<TermOfMonthsBean> termOfMonths;
    private List<ChildVoiceTeaBean.IdNameBean> termList;
    private SeeExhibitionBean.DefaultTermBean defaultTerm;

    public List<TermOfMonthsBean> getTermOfMonths() {
        return termOfMonths;
    }

    public void setTermOfMonths(List<TermOfMonthsBean> termOfMonths) {
        this.termOfMonths = termOfMonths;
    }

    public List<ChildVoiceTeaBean.IdNameBean> getTermList() {
        return termList;
    }

    public void setTermList(List<ChildVoiceTeaBean.IdNameBean> termList) {
        this.termList = termList;
    }

    public SeeExhibitionBean.DefaultTermBean getDefaultTerm() {
        return defaultTerm;
    }

    public void setDefaultTerm(SeeExhibitionBean.DefaultTermBean defaultTerm) {
        this.defaultTerm = defaultTerm;
    }

    /**
     * One month of the selected term: monthId and monthStr identify it, and historyTongyin holds
     * that month's works in order. It is Serializable, so it can be put in an Intent or Bundle.
     */
    public static class TermOfMonthsBean implements Serializable {
        private String monthId;
        private String monthStr;
        private List<HistoryTongyinBean> historyTongyin;

        public String getMonthId() {
            return monthId;
        }

        public void setMonthId(String monthId) {
            this.monthId = monthId;
        }

        public String getMonthStr() {
            return monthStr;
        }

        public void setMonthStr(String monthStr) {
            this.monthStr = monthStr;
        }

        public List<HistoryTongyinBean> getHistoryTongyin() {
            return historyTongyin;
        }

        public void setHistoryTongyin(List<HistoryTongyinBean> historyTongyin) {
            this.historyTongyin = historyTongyin;
        }
    }

    /**
     * 一个月中的作品：zpType 作品级别（0-3），zpMs 描述，sumdx 总星数
     */
    public static class HistoryTongyinBean extends VoiceGradeBean {
        /**
         * Through VoiceGradeBean a history row is also an HttpResult and Serializable. An unset
         * level stays at the int default 0, which is the same as the lowest documented level, so a
         * missing level cannot be told apart from level 0.
         */
        private int zpType;
        private String zpMs;
        /**
         * The star total is an int, so it starts at 0 when unset, not null.
         */
        private int sumdx;

        public int getZpType() {
            return zpType;
        }

        public void setZpType(int zpType) {
            this.zpType = zpType;
        }

        public String getZpMs() {
            return zpMs;
        }

        public void setZpMs(String zpMs) {
            this.zpMs = zpMs;
        }

        public int getSumdx() {
            return sumdx;
        }

        public void setSumdx(int sumdx) {
            this.sumdx = sumdx;
        }
    }
}
