/*
 * Loads typefaces from bundled asset font files once, when the class is first used, and shares
 * them as constants.
 */
package com.belnovex.iphotos.forios11.phonex.ulti;

import android.graphics.Typeface;

import com.belnovex.iphotos.forios11.phonex.App;

public class FontUntil {
    /**
     * These initializers run at class load, so App.getContext() must already return a context by
     * then.
     */
    public static final Typeface FONT_BUTTON = getTypeface("fonts/SF-UI-Display-Regular.otf");
    public static final Typeface FONT_ALBUM = getTypeface("fonts/SF-UI-Display-Bold.otf");
    /**
     * This loads the same file as FONT_BUTTON again, through a separate call.
     */
    public static final Typeface FONT_EDIT = getTypeface("fonts/SF-UI-Display-Regular.otf");
    public static final Typeface FONT_HEADER = getTypeface("fonts/SF-UI-Text-Medium.otf");
    public static final Typeface FONT_TITLE_ALBUM = getTypeface("fonts/SF-UI-Text-Semibold.otf");
    private static Typeface getTypeface(String face){
        return Typeface.createFromAsset(App.getContext().getAssets(), face);
    }
}
