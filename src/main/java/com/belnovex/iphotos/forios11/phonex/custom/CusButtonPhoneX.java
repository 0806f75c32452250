/*
 * A Button, built from XML through its only, two-argument constructor, that sets its typeface to
 * FontUntil.FONT_BUTTON when constructed.
 */
package com.belnovex.iphotos.forios11.phonex.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.belnovex.iphotos.forios11.phonex.ulti.FontUntil;

public class CusButtonPhoneX extends Button {

    public CusButtonPhoneX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(FontUntil.FONT_BUTTON);
    }
}
