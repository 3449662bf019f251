/*
 * Maps the upgrade check: one unpaged result whose id, content and url are all strings.
 */
package com.code.vo;

/**
 * version/get.
 */
public class CheckUpgradeResultVo extends BaseResulttVo {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public static class Result {
        // version code of the latest APK
        private String id;
        private String content;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
