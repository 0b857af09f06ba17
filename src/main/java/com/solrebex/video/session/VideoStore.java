package com.solrebex.video.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.solrebex.video.pojo.Video;

import java.util.List;

/**
 * The downloaded videos with their download state, in DatabaseHolder's database.
 */
public class VideoStore {

    public static final VideoStore instance = new VideoStore();

    private VideoStore() {
    }

    /**
     * Records a download; a record of the same video is replaced.
     */
    public void save(Context context, Video video) {
        DatabaseHolder.database().insertWithOnConflict(DatabaseHolder.TABLE_DOWNLOAD, null, values(video),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void update(Context context, Video video) {
        DatabaseHolder.database().update(DatabaseHolder.TABLE_DOWNLOAD, values(video), "video_id = ?",
                new String[]{String.valueOf(video.getId())});
    }

    /**
     * Every downloaded video, in the order the downloads started.
     */
    public List<Video> queryAll(Context context) {
        return DatabaseHolder.readVideos(DatabaseHolder.database().query(DatabaseHolder.TABLE_DOWNLOAD,
                new String[]{"json"}, null, null, null, null, "rowid"));
    }

    private ContentValues values(Video video) {
        ContentValues values = new ContentValues();
        values.put("video_id", video.getId());
        values.put("json", new Gson().toJson(video));
        return values;
    }
}
