/*
 * Stand-in for the blur dialog fragment library, which can't be had here. A plain support
 * DialogFragment with the hooks its subclass uses (setToolbar, isActionBarBlurred, getBlurRadius).
 * The blur itself (a renderer) is not rebuilt: when the dialog starts, the stand-in only dims the
 * whole window behind it, toolbar included; the hooks change nothing.
 */
package fr.tvbarthel.lib.blurdialogfragment;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

public class SupportBlurDialogFragment extends DialogFragment {
    private static final float DIM_AMOUNT = 0.6f;

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getDialog().getWindow().setDimAmount(DIM_AMOUNT);
        }
    }

    /** The toolbar the blur would also cover; the dim covers the whole window, so it is not kept. */
    public void setToolbar(Toolbar toolbar) {
    }

    protected boolean isActionBarBlurred() {
        return false;
    }

    protected int getBlurRadius() {
        return 8;
    }
}
