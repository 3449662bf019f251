/*
 * Holds the page number and page size for list requests; FertilizationCatalogRequestVo extends it
 * with filters.
 */
package com.code.vo;

/**
 * Paging of list requests: currentPage counts from 1.
 */
public class BasePageRequestVo {

    /**
     * Both stay 0 until set.
     */
    private int currentPage;
    private int pageSize;

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
