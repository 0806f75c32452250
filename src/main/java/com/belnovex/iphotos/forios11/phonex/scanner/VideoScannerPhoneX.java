package com.belnovex.iphotos.forios11.phonex.scanner;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

public class VideoScannerPhoneX {
    private Activity mContext;

    public VideoScannerPhoneX(Activity mContext) {
        this.mContext = mContext;
    }

    /**
     * Queries the media store off the main thread and hands the cursor to the callback on the
     * main thread; the callback closes it.
     */
    public void scanVideos(final ScanCompleteCallBack callBack) {
        new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... voids) {
                String[] projection = {
                        MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.DATE_TAKEN,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.WIDTH,
                        MediaStore.Video.Media.HEIGHT,};
                return mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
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
