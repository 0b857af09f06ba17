package com.belrovio.cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's storage directories.
 */
public class PathUtils {

    private PathUtils() {
    }

    public static class AppStorage {

        private AppStorage() {
        }

        /**
         * The app's files directory on external storage when it is mounted, otherwise the
         * internal one: the directories CacheManager sums, so its "video" folder lies directly
         * inside one of them.
         */
        public static String getBaseDir(Context context) {
            File dir = null;
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                dir = context.getExternalFilesDir(null);
            }
            if (dir == null) {
                dir = context.getFilesDir();
            }
            return dir.getPath();
        }
    }
}
