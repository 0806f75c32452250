/*
 * A TextView, built from XML through its only, two-argument constructor, that sets its typeface to
 * FontUntil.FONT_TITLE_ALBUM when constructed.
 */
package com.belnovex.iphotos.forios11.phonex.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belnovex.iphotos.forios11.phonex.ulti.FontUntil;

public class CusTextViewTitleAlbumPhoneX extends TextView {

    public CusTextViewTitleAlbumPhoneX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUntil.FONT_TITLE_ALBUM);
    }
}
