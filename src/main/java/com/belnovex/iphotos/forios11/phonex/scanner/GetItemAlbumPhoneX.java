/*
 * Loads every video or every image whose MediaStore bucket display name equals one folder name, on
 * a background thread, newest DATE_TAKEN first. Each cursor row becomes a PictureDetailPhoneX
 * carrying its path, a long locale date, width, height, size, title, day, month and year texts,
 * the device's date field order and a sortable timestamp text. The isVideo flag picks which table
 * is read. After execute(), the finished list goes to the PhotoInter callback on the UI thread.
 * The Activity supplies the ContentResolver and the locale date order.
 */
package com.belnovex.iphotos.forios11.phonex.scanner;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.belnovex.iphotos.forios11.phonex.model.PictureDetailPhoneX;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Single-use task: construct it with a folder name and a callback, then execute it once.
 */
public class GetItemAlbumPhoneX extends AsyncTask<Void, Void, ArrayList<PictureDetailPhoneX>> {
    private PhotoInter mInter;
    private Activity mActivity;
    private String nameFolder;
    /**
     * Taken from the Activity in the constructor and reused by whichever query runs.
     */
    private ContentResolver cr;
    private boolean isVideo;

    public GetItemAlbumPhoneX(Activity mActivity, String nameFolder, boolean isVideo, PhotoInter mInter) {
        this.mActivity = mActivity;
        this.nameFolder = nameFolder;
        this.mInter = mInter;
        cr = mActivity.getContentResolver();
        this.isVideo = isVideo;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected ArrayList<PictureDetailPhoneX> doInBackground(Void... cursors) {
        ArrayList<PictureDetailPhoneX> arrPt = new ArrayList<>();
        if (isVideo) {
            arrPt.addAll(getItemVideoAlbum());
        } else {
            arrPt.addAll(getItemPhotoAlbum());
        }
        return arrPt;
    }


    private ArrayList<PictureDetailPhoneX> getItemVideoAlbum() {
        ArrayList<PictureDetailPhoneX> arrPt = new ArrayList<>();
        final String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DATE_ADDED,
        };
        // The folder name is bound through the ? placeholder rather than pasted into the SQL, so
        // quotes in a name do not break the query.
        final String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
        // String concatenation turns a null folder name into the text "null".
        final String[] selectionArgs = {"" + nameFolder};

        Cursor mImageCursor = cr.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        // Each row yields one item, and rows keep the cursor's newest-first order. An empty folder
        // gives an empty list.
        while (mImageCursor.moveToNext()) {
            PictureDetailPhoneX photo = new PictureDetailPhoneX();
            String path = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Video.Media.DATA));

            photo.setPath(path);
            // If DATE_TAKEN is null or not a number, parseLong throws, the item keeps no long
            // date, and the loop still goes on to the next fields.
            try {
                String date1 = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
                Long d = Long.parseLong(date1);
                Date date = new Date(d);
                DateFormat dataformat = DateFormat.getDateInstance(DateFormat.LONG);
                String formattedDate = dataformat.format(date);

                photo.setDate(formattedDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String width = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
            photo.setWidth(width);
            String height = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
            photo.setHeight(height);
            String size = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Video.Media.SIZE));
            photo.setSize(size);
            String title = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Video.Media.TITLE));
            photo.setTitle(title);
            photo.setSelect(false);
            photo.setVideo(true);
            // DATE_TAKEN is read a second time as a long, in epoch milliseconds, to feed the day,
            // month and year texts and the sortable timestamp.
            long times = mImageCursor.getLong(mImageCursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));
            photo.setDatetime(formatDateTime(times));
            // The device's order of day, month and year fields, as chars, is stored so the item's
            // date parts can be shown in the user's order.
            photo.setStt(android.text.format.DateFormat.getDateFormatOrder(mActivity));
            photo.setDay((String) android.text.format.DateFormat.format("dd", times));
            photo.setMonth((String) android.text.format.DateFormat.format("MMM", times));
            photo.setYear((String) android.text.format.DateFormat.format("yyyy", times));
            arrPt.add(photo);
        }
        mImageCursor.close();
        return arrPt;
    }

    /**
     * Renders milliseconds as year - month - day - hour - minute - second, with zero-padded
     * fixed-width fields and a 24-hour clock, so for four-digit years sorting these strings as
     * text also sorts them by time.
     */
    private String formatDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy - MM - dd - HH - mm - ss");
        return format.format(new Date(time));
    }
    /**
     * Same walk as the video loader but over the Images table, marking each item as a photo.
     */
    private ArrayList<PictureDetailPhoneX> getItemPhotoAlbum() {
        ArrayList<PictureDetailPhoneX> arrPt = new ArrayList<>();
        final String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATE_TAKEN,
        };
        final String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
        final String[] selectionArgs = {"" + nameFolder};

        Cursor mImageCursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        while (mImageCursor.moveToNext()) {
            PictureDetailPhoneX photo = new PictureDetailPhoneX();
            String path = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.DATA));

            photo.setPath(path);
            // d is declared before the try so the day, month and year texts below can use it. If
            // parsing fails, d stays 0 and those texts come from the epoch.
            long d = 0;
            try {
                String date1 = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
                d = Long.parseLong(date1);
                Date date = new Date(d);
                DateFormat dataformat = DateFormat.getDateInstance(DateFormat.LONG);
                String formattedDate = dataformat.format(date);

                photo.setDate(formattedDate);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String width = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
            photo.setWidth(width);
            String height = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
            photo.setHeight(height);
            String size = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
            photo.setSize(size);
            String title = mImageCursor.getString(mImageCursor.getColumnIndex(MediaStore.Images.Media.TITLE));
            photo.setTitle(title);
            photo.setSelect(false);
            photo.setVideo(false);
            // Unlike the video path, the date parts come from the parsed d and not from a getLong
            // read.
            String day = (String) android.text.format.DateFormat.format("dd", d); // 20
            String month = (String) android.text.format.DateFormat.format("MMM", d); // Jun
            String year = (String) android.text.format.DateFormat.format("yyyy", d); // 2013
            char[] stt = android.text.format.DateFormat.getDateFormatOrder(mActivity);
            photo.setStt(stt);
            photo.setDay(day);
            photo.setMonth(month);
            photo.setYear(year);
            // The timestamp text is built from a separate getLong read of DATE_TAKEN, not from d.
            long times = mImageCursor.getLong(mImageCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));
            photo.setDatetime(formatDateTime(times));
            arrPt.add(photo);
        }
        mImageCursor.close();
        return arrPt;
    }
    /**
     * Runs on the UI thread after doInBackground and hands the list to the callback.
     */
    @Override
    protected void onPostExecute(ArrayList<PictureDetailPhoneX> photoAsyncTask) {
        super.onPostExecute(photoAsyncTask);
        mInter.getResult(photoAsyncTask);
    }

    /**
     * Receives the loaded items once the task has finished.
     */
    public interface PhotoInter {
        void getResult(ArrayList<PictureDetailPhoneX> photos);
    }
}
