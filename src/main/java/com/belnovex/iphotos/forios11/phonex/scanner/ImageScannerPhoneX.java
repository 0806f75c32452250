package com.belnovex.iphotos.forios11.phonex.scanner;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

public class ImageScannerPhoneX {
    private Activity mContext;

    public ImageScannerPhoneX(Activity mContext) {
        this.mContext = mContext;
    }

    public void scanImages(ScanCompleteCallBack callBack) {
        scan(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, callBack);
    }

    /**
     * Queries the media store off the main thread and hands the cursor to the callback on the
     * main thread; the callback closes it. The Images and Video tables name these columns alike.
     */
    protected void scan(final Uri uri, final ScanCompleteCallBack callBack) {
        new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... voids) {
                String[] projection = {
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.WIDTH,
                        MediaStore.Images.Media.HEIGHT,};
                return mContext.getContentResolver().query(uri,
                        projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
            }

            @Override
            protected void onPostExecute(Cursor cursor) {
                callBack.scanComplete(cursor);
            }
        }.execute();
    }

    public interface ScanCompleteCallBack {
        void scanComplete(Cursor cursor);
    }
}
