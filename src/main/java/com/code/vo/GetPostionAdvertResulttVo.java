/*
 * Result object that extends BaseResulttVo with a list of adverts, each an AdvertList entry
 * carrying an id, an image URL, a target URL and a description.
 */
package com.code.vo;

import java.util.ArrayList;

public class GetPostionAdvertResulttVo extends BaseResulttVo {
    /**
     * Starts as an empty list, so getAdvertList is non-null unless setAdvertList is given null;
     * the getter hands out the stored list itself, not a copy.
     */
    private ArrayList<AdvertList> advertList = new ArrayList<>();

    public ArrayList<AdvertList> getAdvertList() {
        return advertList;
    }

    public void setAdvertList(ArrayList<AdvertList> advertList) {
        this.advertList = advertList;
    }

    /**
     * Static nested class, so entries can be built without an enclosing result instance.
     */
    public static class AdvertList {

        private Integer advertId;
        private String advertImgURL;
        private String advertURL;
        private String description;

        public Integer getAdvertId() {
            return advertId;
        }

        public void setAdvertId(Integer advertId) {
            this.advertId = advertId;
        }

        public String getAdvertImgURL() {
            return advertImgURL;
        }

        public void setAdvertImgURL(String advertImgURL) {
            this.advertImgURL = advertImgURL;
        }

        public String getAdvertURL() {
            return advertURL;
        }

        public void setAdvertURL(String advertURL) {
            this.advertURL = advertURL;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
