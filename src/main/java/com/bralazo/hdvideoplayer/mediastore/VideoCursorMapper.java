package com.bralazo.hdvideoplayer.mediastore;

import android.database.Cursor;
import android.provider.MediaStore;

import com.bralazo.hdvideoplayer.model.Video;

public class VideoCursorMapper {
    public static Video fromCursor(Cursor cursor, String thumbnailUri) {
        Video video = new Video();
        video.id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        video.bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        video.bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
        video.title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        video.path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        video.thumbnailUri = thumbnailUri;
        video.duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        video.size = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        video.selected = false;
        return video;
    }
}
