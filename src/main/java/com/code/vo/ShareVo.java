/*
 * Bundles the eight text fields of one share request; nothing is derived, so a field left unset
 * stays null and the consumer decides what to do with it.
 */
package com.code.vo;

/**
 * What ShareUtil hands to the share sheet.
 */
public class ShareVo {

    private String title;
    /**
     * A separate field from url; the class links no field to another, so each must be set on its
     * own.
     */
    private String titleUrl;
    /**
     * Free text; no length limit is applied here.
     */
    private String text;
    private String url;
    private String site;
    private String siteUrl;
    private String venueName;
    /**
     * A String, not image bytes.
     */
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
