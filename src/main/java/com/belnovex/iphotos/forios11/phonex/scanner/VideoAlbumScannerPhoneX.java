/*
 * Builds the album list for the Video table, or for another MediaStore URI passed through the
 * protected constructor, on a background thread. One cursor over every row, newest first, is
 * walked, and the first row seen for each bucket id becomes that album. It supplies the album's
 * name, newest date and path. For every new album, two more queries by bucket display name fetch a
 * thumbnail path and an item count. The isVideo flag is true only when the default video URI is
 * used. The finished list reaches AlbumInterface on the UI thread.
 */
package com.belnovex.iphotos.forios11.phonex.scanner;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.belnovex.iphotos.forios11.phonex.model.AlbumDetailPhoneX;

import java.util.ArrayList;
import java.util.HashSet;

public class VideoAlbumScannerPhoneX extends AsyncTask<Void, Void, ArrayList<AlbumDetailPhoneX>> {
    private Activity mContext;
    private AlbumInterface mAlbum;
    // PhotoAlbumScannerPhoneX scans the Images table, whose columns are named alike
    private Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    public VideoAlbumScannerPhoneX(Activity mContext, AlbumInterface mAlbum) {
        this.mContext = mContext;
        this.mAlbum = mAlbum;
    }

    /**
     * Lets a subclass point the same scan at another table. The chained constructor runs first,
     * and then the default URI is replaced.
     */
    protected VideoAlbumScannerPhoneX(Activity mContext, AlbumInterface mAlbum, Uri uri) {
        this(mContext, mAlbum);
        this.uri = uri;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<AlbumDetailPhoneX> doInBackground(Void... voids) {
        ArrayList<AlbumDetailPhoneX> arrayListAlbums = new ArrayList<>();
        String[] PROJECTION_BUCKET = {
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATA,};
        // The provider takes no GROUP BY in the WHERE clause, so all rows come newest first and
        // the first row of each bucket stands for it
        HashSet<Long> buckets = new HashSet<>();
        // Raw column name for DATE_TAKEN, so the first row met for each bucket is its newest item.
        String BUCKET_ORDER_BY = "datetaken DESC";
        Cursor cur = mContext.getContentResolver().query(uri,
                PROJECTION_BUCKET,
                null,
                null,
                BUCKET_ORDER_BY);
        // An empty cursor skips the loop, and an empty list is delivered.
        if (cur.moveToFirst()) {
            // Column indexes are looked up once, before the loop, instead of once per row.
            int bucketColumn = cur.getColumnIndex(
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int dateColumn = cur.getColumnIndex(
                    MediaStore.Video.Media.DATE_TAKEN);
            int dataColumn = cur.getColumnIndex(
                    MediaStore.Video.Media.DATA);
            int bucketIdColumn = cur.getColumnIndex(
                    MediaStore.Video.Media.BUCKET_ID);

            do {
                // Get the field values
                String bucket = cur.getString(bucketColumn);
                String date = cur.getString(dateColumn);
                String data = cur.getString(dataColumn);
                // The id is read as an int and widened to long for the set and the model.
                long bucketId = cur.getInt(bucketIdColumn);
                // Rows with a null or empty bucket name are skipped. HashSet.add returns false for
                // an id already seen, so rows A, B, A give two albums, and A takes the date and
                // path of its first row.
                if (bucket != null && bucket.length() > 0 && buckets.add(bucketId)) {
                    AlbumDetailPhoneX album = new AlbumDetailPhoneX();
                    album.setBucketId(bucketId);
                    album.setBucketName(bucket);
                    album.setDateTaken(date);
                    album.setData(data);
                    album.setImgThumb(getFirstPhoto(bucket));
                    album.setTotalCount(photoCountByAlbum(bucket));
                    // True only when the scan uses the default video URI.
                    album.setVideo(uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
                    arrayListAlbums.add(album);
                }
            } while (cur.moveToNext());
        }
        cur.close();
        return arrayListAlbums;
    }

    @Override
    protected void onPostExecute(ArrayList<AlbumDetailPhoneX> albums) {
        mAlbum.getDataAlbum(albums);
    }

    /**
     * Counts every row with the given bucket display name, using a null projection because only
     * getCount is used. Any exception, or no match, yields 0.
     */
    private int photoCountByAlbum(String bucketName) {
        try {
            String searchParams = "bucket_display_name = ?";
            String[] searchArgs = {bucketName};
            final Cursor mPhotoCursor = mContext.getContentResolver().query(
                    uri,
                    null, searchParams, searchArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            int count = mPhotoCursor.getCount();
            mPhotoCursor.close();
            if (count > 0) {
                return count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the DATA path of the newest item in the named bucket, or an empty string when none
     * match.
     */
    public String getFirstPhoto(String bucketName) {
        String path = "";
        final String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media.DATA,
        };
        final String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
        final String[] selectionArgs = {"" + bucketName};
        Cursor cursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, MediaStore.Video.Media.DATE_TAKEN + " DESC");
        if (cursor.moveToNext()) {
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        }
        cursor.close();
        return path;
    }

    public interface AlbumInterface {
        void getDataAlbum(ArrayList<AlbumDetailPhoneX> arrayAlbums);
    }
}
