/*
 * Reuses ImageScannerPhoneX's background query against the external Video table, so videos come
 * back newest first through the same ScanCompleteCallBack.
 */
package com.belnovex.iphotos.forios11.phonex.scanner;

import android.app.Activity;
import android.provider.MediaStore;

public class VideoScannerPhoneX extends ImageScannerPhoneX {

    public VideoScannerPhoneX(Activity mContext) {
        super(mContext);
    }

    public void scanVideos(ScanCompleteCallBack callBack) {
        scan(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, callBack);
    }
}
