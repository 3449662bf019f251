/*
 * Carries the filters for an order list query on top of whatever BasePageRequestVo holds; the
 * three numeric filters are boxed Integer, so a filter left unset stays null and can be told apart
 * from an explicit 0.
 */
package com.code.vo;

/**
 * order/gets.
 */
public class MyBuyItemRequestVo extends BasePageRequestVo {

    /**
     * Null when no name is given; nothing in this class trims or checks it.
     */
    private String productName;
    // 1 bought, 0 sold
    private Integer type;
    private Integer orderStatus;
    private Integer orderType;

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Integer getOrderType() {
        return orderType;
    }

    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }
}
