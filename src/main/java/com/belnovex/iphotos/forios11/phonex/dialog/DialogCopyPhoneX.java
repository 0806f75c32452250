/*
 * A dialog with no title bar that shows a text in the tv_copy view of dialog_copy_px. The
 * constructor inflates the layout before looking up tv_copy, so setText works as soon as the
 * dialog exists and can change the text while it is shown.
 */
package com.belnovex.iphotos.forios11.phonex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.widget.TextView;

import com.belnovex.iphotos.forios11.phonex.R;

public class DialogCopyPhoneX extends Dialog {

    private TextView tvCopy;

    public DialogCopyPhoneX(@NonNull Context context, String text) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_copy_px);
        tvCopy = (TextView) findViewById(R.id.tv_copy);
        setText(text);
    }

    public void setText(String text) {
        tvCopy.setText(text);
    }
}
