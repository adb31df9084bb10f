/*
 * Computes how many pages a total item count fills at a given page size.
 */
package com.prividor.edu.core.common.tool;

/**
 * 分页，pageIndex为当前页(从0开始)
 */
public class Pagination {

    private final int mTotalCount;

    private final int mPageSize;

    public Pagination(int totalCount, int pageIndex, int pageSize) {
        mTotalCount = totalCount;
        mPageSize = pageSize;
    }

    /**
     * 总页数，每页大小不大于0时为0
     */
    public int getTotalPage() {
        if (mPageSize <= 0 || mTotalCount <= 0) {
            return 0;
        }
        // Ceiling division: 21 items at 10 per page gives (21+9)/10 = 3.
        return (mTotalCount + mPageSize - 1) / mPageSize;
    }
}
