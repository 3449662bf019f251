package com.code.vo;

/**
 * One page of a list reply; subclasses add their datas.
 */
public class BasePageResulttVo {

    private int totalCount;

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
