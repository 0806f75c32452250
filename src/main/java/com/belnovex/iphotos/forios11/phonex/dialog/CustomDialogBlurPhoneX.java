/*
 * Shows a photo's time, size, path, width and height in an alert dialog over a blurred background.
 * The values come from the fragment's argument bundle, built with newInstance and read in
 * onAttach. onCreateDialog then fills the layout. The OK and policy texts report code 1 or 2 to
 * the current OnClickOK listener, which by default only dismisses.
 */
package com.belnovex.iphotos.forios11.phonex.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.belnovex.iphotos.forios11.phonex.R;

import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

public class CustomDialogBlurPhoneX extends SupportBlurDialogFragment {

    private String height;
    public interface OnClickOK {

        void OnClickOk(int position);

    }

    // A dialog restored after a recreation gets no listener from its activity and just closes
    private OnClickOK onClickOk = new OnClickOK() {
        @Override
        public void OnClickOk(int position) {
            dismiss();
        }
    };

    private String time;
    private String size;
    private String path;
    private String width;
    /**
     * The bundle is kept as the fragment's arguments, so it survives recreation. It should carry
     * the string keys time, size, path, width and height.
     */
    public static CustomDialogBlurPhoneX newInstance(Bundle args){

        CustomDialogBlurPhoneX fragment = new CustomDialogBlurPhoneX();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The arguments are read here, before onCreateDialog fills the views. A missing key gives
        // null, and the matching TextView shows empty text.
        Bundle args = getArguments();
        time = args.getString("time");
        size = args.getString("size");
        path = args.getString("path");
        width = args.getString("width");
        height = args.getString("height");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because setView below attaches it to the dialog.
        View view = getActivity().getLayoutInflater().inflate(R.layout.item_detail_px,null);

        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTime.setText(time);

        TextView tvWidth = (TextView) view.findViewById(R.id.tv_width);
        tvWidth.setText(width);

        TextView tvHeight = (TextView) view.findViewById(R.id.tv_height);
        tvHeight.setText(height);

        TextView tvSize = (TextView) view.findViewById(R.id.tv_size);
        tvSize.setText(size);

        TextView tvPath = (TextView) view.findViewById(R.id.tv_path);
        tvPath.setText(path);

        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 1 stands for OK. A listener passed to setOnClickListener replaces the
                // default one, so it has to dismiss the dialog itself.
                onClickOk.OnClickOk(1);
            }
        });

        TextView tvPolicy = (TextView) view.findViewById(R.id.tv_policy);
        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code 2 stands for the policy text. The default listener dismisses the dialog for
                // this code as well.
                onClickOk.OnClickOk(2);
            }
        });

        builder.setView(view);
        Dialog d = builder.create();
        setToolbar(null);
        return d;
    }

    /**
     * Takes effect only for clicks after the call. The listener lives in this instance only, so a
     * recreated dialog falls back to the default.
     */
    public void setOnClickListener(OnClickOK onClickListener){
        this.onClickOk = onClickListener;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return true;
    }

    @Override
    protected int getBlurRadius() {
        // Radius that the blur library applies to the content behind the dialog; a higher value
        // gives a stronger blur.
        return 8;
    }
}
