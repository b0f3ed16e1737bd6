package com.bralazo.hdvideoplayer.mediastore;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class MediaStoreHelper {


    public static String getAlbumThumbnail(Context context, long albumId) {
        String result = "";

        String[] selectionArgs = new String[]{String.valueOf(albumId)};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Video.Media.BUCKET_ID + " = ?",
                selectionArgs,
                null);

        if (cursor.moveToNext()) {

            selectionArgs = new String[]{cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID))};

            Cursor thumbnail = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    null,
                    MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                    selectionArgs,
                    null);
            if ((thumbnail != null) && (thumbnail.moveToNext()))
                result = thumbnail.getString(thumbnail.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
            else
                result = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
            thumbnail.close();
        }
        cursor.close();

        return result;
    }

    public static int getVideoCount(Context context, long albumId) {
        String[] selectionArgs = new String[]{String.valueOf(albumId)};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Video.Media.BUCKET_ID + " = ?",
                selectionArgs,
                null);

        int count = cursor.getCount();
        cursor.close();
        return count;
    }


    public static String getVideoThumbnail(Context context, long videoId) {
        String result = "";

        String[] selectionArgs = new String[]{"" + videoId};
        Cursor thumbnail = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                null,
                MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
                selectionArgs,
                null);
        if ((thumbnail != null) && (thumbnail.moveToNext()))
            result = thumbnail.getString(thumbnail.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
        thumbnail.close();

        return result;
    }


}
