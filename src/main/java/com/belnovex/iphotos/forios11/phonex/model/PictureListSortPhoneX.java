/*
 * Holds one date group of pictures: a date key, the text shown for it, the sort level it was
 * grouped by, and a selection flag for each picture. The flag at index i belongs to the picture at
 * index i of the list. The constructor and newSelect size the flag array from the list, so
 * newSelect must be called again after the list changes size. setIsSelect replaces the array as
 * given, so its length should match the list.
 */
package com.belnovex.iphotos.forios11.phonex.model;

import java.util.ArrayList;

public class PictureListSortPhoneX {
    private String date, dateDisplay;
    private ArrayList<PictureDetailPhoneX> pictureDetailGalleries;
    private boolean[] isSelect;
    private int sort;

    public PictureListSortPhoneX(String date, ArrayList<PictureDetailPhoneX> pictureDetailGalleries, int sort, String dateDisplay) {
        this.date = date;
        this.pictureDetailGalleries = pictureDetailGalleries;
        this.sort = sort;
        this.dateDisplay = dateDisplay;
        this.isSelect = new boolean[pictureDetailGalleries.size()];
    }

    /**
     * Drops every selection by allocating a fresh array, which Java fills with false.
     */
    public void newSelect(){
        isSelect = new boolean[pictureDetailGalleries.size()];
    }

    public void setIsSelect(boolean[] isSelect){
        this.isSelect = isSelect;
    }

    public boolean[] getIsSelect(){
        return isSelect;
    }

        public String getDate() {
        return date;
    }

    public String getDateDisplay() {
        return dateDisplay;
    }

    public ArrayList<PictureDetailPhoneX> getPictureDetailGalleries() {
        return pictureDetailGalleries;
    }

    public int getSort() {
        return sort;
    }
}
