/*
 * Holds a type tree as a list of top-level nodes, each Data node nesting its children through
 * childTypes to any depth.
 */
package com.code.vo;

import java.io.Serializable;
import java.util.List;

/**
 * pbPlantType/getPlantTypeListByRoot: the whole type tree.
 */
public class PlantProtectionCatalogResultVo extends BaseResulttVo {

    /**
     * A list directly, not a Result wrapper with datas as in most other result types here.
     */
    private List<Data> result;

    public List<Data> getResult() {
        return result;
    }

    public void setResult(List<Data> result) {
        this.result = result;
    }

    /**
     * Implements Serializable without a serialVersionUID, so Java derives one from the class
     * shape; a whole tree serializes only if the list implementations held in childTypes do too.
     */
    public static class Data implements Serializable {
        private int id;
        private String typeName;
        private String imgUrl;
        /**
         * Null when never set, so a recursive walk has to stop on null as well as on an empty
         * list.
         */
        private List<Data> childTypes;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public List<Data> getChildTypes() {
            return childTypes;
        }

        public void setChildTypes(List<Data> childTypes) {
            this.childTypes = childTypes;
        }
    }
}
