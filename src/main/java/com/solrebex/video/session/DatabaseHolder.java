package com.solrebex.video.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belrovio.cache.AppContext;
import com.google.gson.Gson;
import com.solrebex.video.pojo.Navigation;
import com.solrebex.video.pojo.Video;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: the feed's videos cached per navigation (here) and the downloaded
 * videos (VideoStore). Each video is kept as its JSON.
 */
public class DatabaseHolder extends SQLiteOpenHelper {

    static final String TABLE_FEED = "feed_video";
    static final String TABLE_DOWNLOAD = "download_video";

    private static DatabaseHolder instance;
    private final Context context;

    private DatabaseHolder(Context context) {
        super(context, "video.db", null, 1);
        this.context = context;
    }

    /**
     * The database of the current application (a new one only when the application changed, as
     * between test runs).
     */
    static synchronized SQLiteDatabase database() {
        if (instance == null || instance.context != AppContext.getContext()) {
            instance = new DatabaseHolder(AppContext.getContext());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FEED + " (nav_type TEXT, nav_object INTEGER, video_id INTEGER, json TEXT,"
                + " PRIMARY KEY (nav_type, nav_object, video_id))");
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + " (video_id INTEGER UNIQUE, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The cached videos of a navigation in the order they were saved, or an empty list.
     */
    public static List<Video> queryVideos(Navigation navigation) {
        Cursor cursor = database().query(TABLE_FEED, new String[]{"json"}, "nav_type = ? AND nav_object = ?",
                new String[]{navigation.getType(), String.valueOf(navigation.getObjectId())}, null, null, "rowid");
        return readVideos(cursor);
    }

    /**
     * Makes the videos the navigation's cache, in place of what it held.
     */
    public static void saveVideos(List<Video> videos, Navigation navigation) {
        SQLiteDatabase db = database();
        Gson gson = new Gson();
        db.beginTransaction();
        db.delete(TABLE_FEED, "nav_type = ? AND nav_object = ?",
                new String[]{navigation.getType(), String.valueOf(navigation.getObjectId())});
        for (Video video : videos) {
            ContentValues values = new ContentValues();
            values.put("nav_type", navigation.getType());
            values.put("nav_object", navigation.getObjectId());
            values.put("video_id", video.getId());
            values.put("json", gson.toJson(video));
            db.insertWithOnConflict(TABLE_FEED, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    static List<Video> readVideos(Cursor cursor) {
        List<Video> videos = new ArrayList<>();
        Gson gson = new Gson();
        while (cursor.moveToNext()) {
            videos.add(gson.fromJson(cursor.getString(0), Video.class));
        }
        cursor.close();
        return videos;
    }
}
