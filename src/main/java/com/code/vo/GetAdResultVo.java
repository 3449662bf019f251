/*
 * Maps a reply whose result is a bare list, not a paged object, so no total count is carried. Each
 * entry has an image URL, a link URL and a description.
 */
package com.code.vo;

import java.util.List;

/**
 * notice/gets.
 */
public class GetAdResultVo extends BaseResulttVo {

    /**
     * Null until set, so a missing list and an empty one differ.
     */
    private List<Datas> result;

    public List<Datas> getResult() {
        return result;
    }

    public void setResult(List<Datas> result) {
        this.result = result;
    }

    public static class Datas {
        private String imageUrl;
        private String url;
        private String description;

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
