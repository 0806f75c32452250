/*
 * Stand-in for the device's media store (a device part, not rebuilt here). A ContentProvider for
 * the authority "media", registered by the start and the tests with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media"); it is not in the manifest.
 * On each query and delete it walks Environment.getExternalStorageDirectory() for photo and video
 * files (by extension) into an in-memory SQLite table, and answers through SQLiteQueryBuilder, so
 * projections, selections, the "1) GROUP BY 1,(2" selection and "MAX(datetaken) DESC" run as SQL.
 * Images and Video URIs see only their own kind; delete() removes the matching files.
 * It does not: read EXIF or video metadata (datetaken is the file's last-modified time, videos
 * have width and height 0), make thumbnails, notify observers, or support insert and update.
 */
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Files.FileColumns;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "files";
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        for (String pair : ("jpg=image/jpeg jpeg=image/jpeg png=image/png gif=image/gif bmp=image/bmp "
                + "webp=image/webp mp4=video/mp4 m4v=video/mp4 3gp=video/3gpp webm=video/webm "
                + "mkv=video/x-matroska mov=video/quicktime").split(" ")) {
            MIME_TYPES.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                + " datetaken INTEGER, date_added INTEGER, _size INTEGER, width INTEGER, height INTEGER,"
                + " mime_type TEXT, media_type INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        Cursor cursor = select(uri, projection, selection, selectionArgs, sortOrder);
        cursor.getCount(); // runs the query now, before another call rescans the table
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = select(uri, new String[]{"_id", "_data"}, selection, selectionArgs, null);
        int count = 0;
        while (cursor.moveToNext()) {
            if (new File(cursor.getString(1)).delete()) {
                db.delete(TABLE, "_id = ?", new String[]{cursor.getString(0)});
                count++;
            }
        }
        cursor.close();
        return count;
    }

    /** Rescans, then runs the query; Images and Video URIs add their media type as the first argument. */
    private Cursor select(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        int type = path.startsWith("/external/images/") ? FileColumns.MEDIA_TYPE_IMAGE
                : path.startsWith("/external/video/") ? FileColumns.MEDIA_TYPE_VIDEO : FileColumns.MEDIA_TYPE_NONE;
        if (type == FileColumns.MEDIA_TYPE_NONE && !path.startsWith("/external/file")) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        List<String> args = new ArrayList<>();
        if (type != FileColumns.MEDIA_TYPE_NONE) {
            builder.appendWhere("media_type = ?");
            args.add(String.valueOf(type));
        }
        if (selectionArgs != null) {
            args.addAll(Arrays.asList(selectionArgs));
        }
        scan();
        return builder.query(db, projection, selection, args.toArray(new String[0]), null, null, sortOrder);
    }

    /** Brings the table in line with the files on external storage, as the media scanner would. */
    private void scan() {
        Set<String> stale = new HashSet<>();
        Cursor cursor = db.rawQuery("SELECT _data FROM " + TABLE, null);
        while (cursor.moveToNext()) {
            stale.add(cursor.getString(0));
        }
        cursor.close();
        db.beginTransaction();
        try {
            walk(Environment.getExternalStorageDirectory(), stale);
            for (String path : stale) {
                db.delete(TABLE, "_data = ?", new String[]{path});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private void walk(File dir, Set<String> stale) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            String mime = MIME_TYPES.get(name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US));
            if (file.isDirectory()) {
                walk(file, stale);
            } else if (mime != null) {
                stale.remove(file.getAbsolutePath());
                index(file, mime);
            }
        }
    }

    /** Adds or refreshes the file's row; an unchanged file (same time and size) is left as it is. */
    private void index(File file, String mime) {
        String[] key = {file.getAbsolutePath()};
        Cursor cursor = db.rawQuery("SELECT datetaken, _size FROM " + TABLE + " WHERE _data = ?", key);
        boolean known = cursor.moveToFirst();
        boolean same = known && cursor.getLong(0) == file.lastModified() && cursor.getLong(1) == file.length();
        cursor.close();
        if (same) {
            return;
        }
        String name = file.getName();
        boolean image = mime.startsWith("image/");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        if (image) {
            BitmapFactory.decodeFile(key[0], bounds);
        }
        ContentValues values = new ContentValues();
        values.put("_data", key[0]);
        values.put("_display_name", name);
        values.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("bucket_id", file.getParentFile().getAbsolutePath().toLowerCase(Locale.US).hashCode());
        values.put("bucket_display_name", file.getParentFile().getName());
        values.put("datetaken", file.lastModified());
        values.put("_size", file.length());
        values.put("width", Math.max(bounds.outWidth, 0));
        values.put("height", Math.max(bounds.outHeight, 0));
        values.put("mime_type", mime);
        values.put("media_type", image ? FileColumns.MEDIA_TYPE_IMAGE : FileColumns.MEDIA_TYPE_VIDEO);
        if (known) {
            db.update(TABLE, values, "_data = ?", key);
        } else {
            values.put("date_added", System.currentTimeMillis() / 1000);
            db.insert(TABLE, null, values);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
