/*
 * Holds a term selection and a column selection for a teacher's report detail view, each id stored
 * next to its list of choices. It has no title, filter or permission fields, and HttpReportDetail
 * carries it as a response payload.
 */
package com.prividor.edu.plat.growthreport.model;

import com.prividor.edu.core.common.bean.LongIdName;

import java.util.List;

public class TeaReportDetailEntity {
    private Long termId;
    private List<LongIdName> terms;
    private Long columnId;
    /**
     * Each column carries its own isCollect and isHaveChart flags.
     */
    private List<ReportColumnEntity> columns;

    public List<ReportColumnEntity> getColumns() {
        return columns;
    }

    public void setColumns(List<ReportColumnEntity> columns) {
        this.columns = columns;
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
}
