/*
 * Shows a modal loading spinner by cycling twelve drawable frames. The constructor starts a thread
 * that, every 40 ms, advances the shared count from 0 to 11 and posts message 1 to the handler. On
 * the main thread, the handler maps count to a frame. onStop sets stopped, which ends the thread's
 * loop. The dialog can't be cancelled, so the owner must dismiss it, and dismissing is what
 * triggers onStop.
 */
package com.belnovex.iphotos.forios11.phonex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.belnovex.iphotos.forios11.phonex.R;

public class DialogLoadingPhoneX extends Dialog {

    private ImageView ivLoad;
    // written by the animation thread, read by the handler on the main thread
    private volatile int count;
    /**
     * Set only in onStop. The thread checks it once per loop, so it can post at most one more
     * frame after the dialog stops.
     */
    private volatile boolean stopped;

    public DialogLoadingPhoneX(@NonNull Context context) {
        super(context);
        // This must come before setContentView, since Android rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.item_loading_px);
        ivLoad = (ImageView) findViewById(R.id.iv_test);
        // The thread increments before it posts, so the first frame is case 1 (test2_px), not case
        // 0.
        count = 0;
        // Advances the loading frame every 40 ms until the dialog is dismissed
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!stopped) {
                    // Wraps 11 back to 0, so count stays within the handler's twelve cases. A full
                    // cycle takes at least 12 × 40 = 480 ms.
                    count = (count + 1) % 12;
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                    try {
                        // An interrupt only prints the trace; the loop keeps running until stopped
                        // becomes true.
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither an outside touch nor back closes the dialog. Only dismiss does, and that also
        // ends the animation thread through onStop.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // A transparent window background and no dimming leave only the spinner image visible over
        // the screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * Field initializers run before the constructor body, so the handler exists before the thread
     * starts. Built with no looper argument, it binds to the thread that creates the dialog, which
     * must be the main thread for setImageResource.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // count is read when the message is handled, not when it was sent. If messages
                    // queue up, a later frame can be shown and some frames skipped.
                    switch (count) {
                        case 0:
                            ivLoad.setImageResource(R.drawable.test1_px);
                            break;
                        case 1:
                            ivLoad.setImageResource(R.drawable.test2_px);
                            break;
                        case 2:
                            ivLoad.setImageResource(R.drawable.test3_px);
                            break;
                        case 3:
                            ivLoad.setImageResource(R.drawable.test4_px);
                            break;
                        case 4:
                            ivLoad.setImageResource(R.drawable.test5_px);
                            break;
                        case 5:
                            ivLoad.setImageResource(R.drawable.test6_px);
                            break;
                        case 6:
                            ivLoad.setImageResource(R.drawable.test7_px);
                            break;
                        case 7:
                            ivLoad.setImageResource(R.drawable.test8_px);
                            break;
                        case 8:
                            ivLoad.setImageResource(R.drawable.test9_px);
                            break;
                        case 9:
                            ivLoad.setImageResource(R.drawable.test10_px);
                            break;
                        case 10:
                            ivLoad.setImageResource(R.drawable.test11_px);
                            break;
                        case 11:
                            ivLoad.setImageResource(R.drawable.test12_px);
                            break;
                    }
                    break;
            }
        }
    };
}
