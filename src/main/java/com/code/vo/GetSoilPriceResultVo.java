/*
 * Maps a reply whose result is a bare list of priced items, each an id and an int sell price.
 */
package com.code.vo;

import java.util.List;

/**
 * right/getPrice.
 */
public class GetSoilPriceResultVo extends BaseResulttVo {

    private List<Item> result;

    public List<Item> getResult() {
        return result;
    }

    public void setResult(List<Item> result) {
        this.result = result;
    }

    public static class Item {
        private int id;
        // fen
        private int sellPrice;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSellPrice() {
            return sellPrice;
        }

        public void setSellPrice(int sellPrice) {
            this.sellPrice = sellPrice;
        }
    }
}
