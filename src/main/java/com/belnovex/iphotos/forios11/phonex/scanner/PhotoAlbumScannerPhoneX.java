/*
 * Builds the album scanner for the external Images table by passing the activity, the
 * AlbumInterface and the Images content URI to VideoAlbumScannerPhoneX.
 */
package com.belnovex.iphotos.forios11.phonex.scanner;

import android.app.Activity;
import android.provider.MediaStore;

public class PhotoAlbumScannerPhoneX extends VideoAlbumScannerPhoneX {

    public PhotoAlbumScannerPhoneX(Activity mContext, AlbumInterface mAlbum) {
        super(mContext, mAlbum, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }
}
