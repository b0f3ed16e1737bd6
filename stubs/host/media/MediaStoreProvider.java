// Stand-in for the phone's MediaStore provider (the host's), in its pre-Q form: video media, video thumbnails and
// images media over an in-memory SQLite database. Tests and the start register it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, title TEXT, _display_name TEXT, _size INTEGER, duration INTEGER DEFAULT 0,"
                + " mime_type TEXT, date_added INTEGER)");
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, video_id INTEGER, _data TEXT,"
                + " kind INTEGER, width INTEGER, height INTEGER)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT,"
                + " title TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER, is_pending INTEGER)");
        return true;
    }

    // content://media/external/{video,images}/{media,thumbnails}[/id]
    private static String table(Uri uri) {
        if (uri.getPathSegments().get(1).equals("images")) {
            return "images";
        }
        return uri.getPathSegments().get(2).equals("thumbnails") ? "thumbnails" : "video";
    }

    private static boolean hasId(Uri uri) {
        return uri.getPathSegments().size() > 3;
    }

    private static String where(Uri uri, String selection) {
        return hasId(uri) ? DatabaseUtils.concatenateWhere(selection, "_id = ?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return hasId(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()}) : selectionArgs;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        values = new ContentValues(values);
        String data = values.getAsString(MediaStore.MediaColumns.DATA);
        if (table.equals("video") && data != null) {
            // Like Android's scanner: the bucket is the parent folder, and name and size come from the file.
            File file = new File(data);
            File parent = file.getParentFile();
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            putIfAbsent(values, MediaStore.Video.Media.BUCKET_ID, parent.getPath().toLowerCase().hashCode());
            putIfAbsent(values, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, parent.getName());
            putIfAbsent(values, MediaStore.Video.Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
            putIfAbsent(values, MediaStore.Video.Media.DISPLAY_NAME, name);
            putIfAbsent(values, MediaStore.Video.Media.SIZE, file.length());
        }
        long id = db.insert(table, null, values);
        if (table.equals("images") && data == null) {
            ContentValues path = new ContentValues();
            path.put(MediaStore.MediaColumns.DATA, imageFile(id).getPath());
            db.update(table, path, "_id = ?", new String[]{String.valueOf(id)});
        }
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    private static void putIfAbsent(ContentValues values, String key, Object value) {
        if (!values.containsKey(key)) {
            values.put(key, String.valueOf(value));
        }
    }

    private File imageFile(long id) {
        return new File(getContext().getCacheDir(), "media-image-" + id + ".jpg");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only images rows are opened, from cache files named by id. Video uris throw
        // FileNotFoundException here, whereas Android's MediaStore also opens video files.
        if (!table(uri).equals("images") || !hasId(uri)) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(imageFile(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every uri, unlike Android's MediaStore provider, which reports a MIME
        // type for its media uris.
        return null;
    }
}
