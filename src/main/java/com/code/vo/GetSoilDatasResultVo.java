/*
 * Maps a reply whose result is a bare list of name and value pairs, not a paged object.
 */
package com.code.vo;

import java.util.List;

/**
 * soilInfo/queryByTude.
 */
public class GetSoilDatasResultVo extends BaseResulttVo {

    private List<Item> result;

    public List<Item> getResult() {
        return result;
    }

    public void setResult(List<Item> result) {
        this.result = result;
    }

    /**
     * Both fields are strings, so numeric values arrive as text.
     */
    public static class Item {
        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
