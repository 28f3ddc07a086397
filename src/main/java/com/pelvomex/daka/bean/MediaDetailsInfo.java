/*
 * Plain holder for a media item's location, name, type, size and media kind, with setters for
 * location, name and kind only.
 */
package com.pelvomex.daka.bean;

/** A local or remote media item; size in kilobytes, mediaType 1 = image. */
public class MediaDetailsInfo {
    private String imgUrl;
    private String name;
    private String type;
    private int size;
    private int mediaType;

    /**
     * The no-argument constructor leaves every field null or zero; neither constructor sets
     * mediaType, so it stays 0 until setMediaType is called.
     */
    public MediaDetailsInfo() {
    }

    public MediaDetailsInfo(String imgUrl, String name, String type, int size) {
        this.imgUrl = imgUrl;
        this.name = name;
        this.type = type;
        this.size = size;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
