/*
 * Wraps a Result, which extends BasePageResulttVo, whose datas list holds one Data row per order,
 * each with its status codes, contact and address strings, a total and a nested list of
 * OrderDetailBean lines. Nothing is computed or checked; every getter returns the stored value or
 * list reference as set.
 */
package com.code.vo;

import java.util.List;

/**
 * order/gets.
 */
public class MybuyItemResultVo extends BaseResulttVo {

    /**
     * Null until set, so callers must check it before reading datas.
     */
    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Static nested, so it can be built without an outer instance; datas is null, not empty, when
     * never set.
     */
    public static class Result extends BasePageResulttVo {
        private List<Data> datas;

        public List<Data> getDatas() {
            return datas;
        }

        public void setDatas(List<Data> datas) {
            this.datas = datas;
        }
    }

    public static class Data {
        private int id;
        // 1 unpaid, 2 paid, 3 shipped, 4 done
        private int orderStatus;
        /**
         * Primitive int like the other status fields, so an absent value reads as 0, the same as
         * an explicit 0.
         */
        private int confirmStatus;
        private int returnsStatus;
        private String contactName;
        private String contactInfo;
        private String userAddr;
        // fen
        private double totalAmount;
        /**
         * Nothing here keeps totalAmount equal to the sum of price times quantity over these
         * lines; the two are set independently.
         */
        private List<OrderDetailBean> orderDetail;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public int getConfirmStatus() {
            return confirmStatus;
        }

        public void setConfirmStatus(int confirmStatus) {
            this.confirmStatus = confirmStatus;
        }

        public int getReturnsStatus() {
            return returnsStatus;
        }

        public void setReturnsStatus(int returnsStatus) {
            this.returnsStatus = returnsStatus;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public String getContactInfo() {
            return contactInfo;
        }

        public void setContactInfo(String contactInfo) {
            this.contactInfo = contactInfo;
        }

        public String getUserAddr() {
            return userAddr;
        }

        public void setUserAddr(String userAddr) {
            this.userAddr = userAddr;
        }

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        /**
         * Returns the stored list itself, so adding or removing through it changes this row.
         */
        public List<OrderDetailBean> getOrderDetail() {
            return orderDetail;
        }

        public void setOrderDetail(List<OrderDetailBean> orderDetail) {
            this.orderDetail = orderDetail;
        }

        /**
         * Static, so a line can be built on its own and attached to a row through setOrderDetail.
         */
        public static class OrderDetailBean {
            private String productName;
            private String specName;
            // fen
            private double price;
            /**
             * Primitive, so it reads 0 when a line never received a quantity.
             */
            private int quantity;

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getSpecName() {
                return specName;
            }

            public void setSpecName(String specName) {
                this.specName = specName;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public int getQuantity() {
                return quantity;
            }

            public void setQuantity(int quantity) {
                this.quantity = quantity;
            }
        }
    }
}
