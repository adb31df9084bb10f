/*
 * Carries the data for a student's report screen: a title, a dates string, a permission flag, and
 * three selections, each stored next to the list it is chosen from (filterId with filters, termId
 * with terms, columnId with columns). It holds values only through accessors, and
 * HttpStuReportMain carries it as a response payload.
 */
package com.prividor.edu.plat.growthreport.model;

import com.prividor.edu.core.common.bean.LongIdName;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class StuReportMainEntity implements Serializable {
    private String title;
    private Long filterId;
    private String dates;
    private List<LongIdName> filters;
    /**
     * Being an Integer, this is null until set, so unboxing it without a null check throws
     * NullPointerException.
     */
    private Integer isCanQuary;           //是否具有表现权限   0--无  1--有
    private Long termId;                  //学期ID
    private List<LongIdName> terms;
    private Long columnId;                //表现栏目ID
    private List<ReportColumnEntity> columns;

    public Long getFilterId() {
        return filterId;
    }

    public void setFilterId(Long filterId) {
        this.filterId = filterId;
    }

    public List<LongIdName> getFilters() {
        return filters;
    }

    public void setFilters(List<LongIdName> filters) {
        this.filters = filters;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getIsCanQuary() {
        return isCanQuary;
    }

    public void setIsCanQuary(Integer isCanQuary) {
        this.isCanQuary = isCanQuary;
    }

    public String getDates() {
        return dates;
    }

    public void setDates(String dates) {
        this.dates = dates;
    }

    public Long getTermId() {
        return termId;
    }

    public void setTermId(Long termId) {
        this.termId = termId;
    }

    public Long getColumnId() {
        return columnId;
    }

    public void setColumnId(Long columnId) {
        this.columnId = columnId;
    }

    public List<LongIdName> getTerms() {
        return terms;
    }

    public void setTerms(List<LongIdName> terms) {
        this.terms = terms;
    }

    public List<ReportColumnEntity> getColumns() {
        return columns;
    }

    public void setColumns(List<ReportColumnEntity> columns) {
        this.columns = columns;
    }
}
