/*
 * Mutable record for one picture or video: its path, date strings, album, size, width, height,
 * title, day, month and year as Strings, select and video flags, a char array stt and an int
 * section. Nothing is parsed or checked, so numeric values such as size and width come in and go
 * out as text and must be parsed by whoever compares them. Unset fields stay null, false or 0.
 */
package com.belnovex.iphotos.forios11.phonex.model;

public class PictureDetailPhoneX {
    private String path, date, datetime, album, size, width, height, title, day, month, year;
    private boolean select, video;
    /**
     * setStt and getStt pass the array by reference, so a caller that changes the returned array
     * changes the array this object holds.
     */
    private char[] stt;
    private int section;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public char[] getStt() {
        return stt;
    }

    public void setStt(char[] stt) {
        this.stt = stt;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
