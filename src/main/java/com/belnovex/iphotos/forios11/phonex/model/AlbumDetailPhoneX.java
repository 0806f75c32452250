/*
 * Mutable holder for one album: its name, date taken, thumbnail, item count and a video flag, plus
 * a bucket id and a data value that have setters only. Values are stored exactly as given, with no
 * checks, so nulls and any count are kept. The date is a String, so any ordering or formatting of
 * it is up to callers.
 */
package com.belnovex.iphotos.forios11.phonex.model;

public class AlbumDetailPhoneX {
    private long bucketId;
    private String bucketName, dateTaken, data, imgThumb;
    private int totalCount;
    private boolean video;

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getImgThumb() {
        return imgThumb;
    }

    public void setImgThumb(String imgThumb) {
        this.imgThumb = imgThumb;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
