/*
 * Shared constants: the list and grid view types with the key that stores which one is in use, a
 * share name, and the day, month and year sort levels.
 */
package com.belnovex.iphotos.forios11.phonex.model;

public class Constant {
    public static final int TYPE_LIST = 1;
    public static final int TYPE_GRID = 2;
    public static final String KEY_TYPE ="view_type";
    public static final String NAME_SHARE = "igallery";

    public static final int SORT_DAY = 1;
    public static final int SORT_MONTH=2;
    public static final int SORT_YEAR = 3;
}
