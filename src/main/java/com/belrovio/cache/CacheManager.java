/*
 * Measures and deletes the app's private storage, meaning the internal and external cache and
 * files directories. clearCache and getCacheSize both call getVideoDir, which creates a "video"
 * folder under AppStorage's base directory if needed, and both treat that folder as data to keep;
 * getCacheSizeBytes and clearCacheDirs do not. Sizes come from the recursive getDirSize and are
 * turned into text by formatSize.
 */
package com.belrovio.cache;

import android.content.Context;
import android.os.Environment;

import com.belrovio.cache.PathUtils.AppStorage;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理类
 */
public class CacheManager {

    /**
     * 清除本应用所有的数据
     */
    public static void clearCache(Context context) throws Exception {
        // Resolved first so the loops below can skip it, and the call creates the folder if it is
        // absent. The skip is an exact path-string match, so an entry is kept only when its path
        // equals this one.
        String videoDir = getVideoDir(context);
        File dir = context.getCacheDir();
        if (dir != null && dir.exists()
                && dir.isDirectory()) {
            // Cache directories are emptied with no video-folder check, and the directory itself
            // is left in place.
            for (File item : dir.listFiles()) {
                FileDeleter.deleteFile(item.getPath(),true);
            }
        }
        dir = context.getFilesDir();
        if(dir != null && dir.exists()
                && dir.isDirectory()) {
            for (File item : dir.listFiles()) {
                if (!item.getPath().equals(videoDir)) {//不清除视频目录
                    FileDeleter.deleteFile(item.getPath(),true);
                }
            }
        }
        dir = context.getExternalCacheDir();
        if (dir != null && dir.exists()
                && dir.isDirectory()) {
            for (File item : dir.listFiles()) {
                FileDeleter.deleteFile(item.getPath(),true);
            }
        }
        // Passing null selects the root of the app's external files directory rather than a typed
        // subfolder.
        dir = context.getExternalFilesDir(null);
        if(dir != null && dir.exists()
                && dir.isDirectory()){
            for(File item:dir.listFiles()){
                if (!item.getPath().equals(videoDir)) {//不清除视频目录
                    FileDeleter.deleteFile(item.getPath(),true);
                }
            }
        }
    }

    /**
     * 获取cache目录大小
     */
    public static String getCacheSize(Context context){
        long fileSize = 0;
        String cacheSize = "";
        try {
            // Internal directories are always counted, and external ones only while shared storage
            // is mounted.
            fileSize = getDirSize(context.getCacheDir()) + getDirSize(context.getFilesDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                fileSize += getDirSize(context.getExternalCacheDir())+getDirSize(context.getExternalFilesDir(null));
            }
            fileSize -= getDirSize(new File(getVideoDir(context)));//不清除视频目录，所以计算大小时视频目录不计算在缓存内
            // Any exception skips this step, so the method returns the empty string.
            cacheSize = formatSize(fileSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    public static String getVideoDir(Context context) {
        File dir = new File(AppStorage.getBaseDir(context) + File.separator + "video");//用于存放视频信息文件
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }

    /**
     * 获取cache目录大小
     */
    public static long getCacheSizeBytes(Context context){
        long fileSize = 0;
        try {
            // This is the same sum as getCacheSize but in raw bytes, with the video folder still
            // counted; any exception gives 0.
            fileSize = getDirSize(context.getCacheDir()) + getDirSize(context.getFilesDir());
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                fileSize += getDirSize(context.getExternalCacheDir())+getDirSize(context.getExternalFilesDir(null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return fileSize;
    }


    /**
     * 清除cache目录下文件
     */
    public static void clearCacheDirs(Context context) {
        // deleteRecursively deletes each cache directory itself along with its contents.
        deleteRecursively(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    /**
     * Works depth-first, with children before their parent, because File.delete removes only empty
     * directories. It returns false at the first child that fails, which leaves later siblings and
     * the parent in place; a null file counts as success.
     */
    private static boolean deleteRecursively(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            if(children != null) {
                for (String child : children) {
                    boolean success = deleteRecursively(new File(file, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        }

        if(file == null) {
            return true;
        }

        return file.delete();
    }

    /**
     * 取得目录文件大小
     */
    public static long getDirSize(File dir) throws Exception {
        long dirSize = 0;
        try {
            // A null dir throws here and is caught, giving 0. An unreadable directory lists as
            // null and also gives 0, and an error partway through returns the bytes summed so far.
            File[] children = dir.listFiles();
            if (children != null) {
                for (int i = 0, size = children.length; i < size; i++) {
                    if (children[i].isDirectory()) {
                        dirSize += getDirSize(children[i]);
                    } else {
                        dirSize += children[i].length();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dirSize;
    }

    /**
     * 格式化单位
     */
    public static String formatSize(double size) {
        // Each step divides by 1024, and the first unit below 1 is used, rounded half-up to two
        // decimals. For example, 1536 bytes is 1.5 KB and about 0.0015 MB, so the result is
        // "1.50KB"; anything under 1024 bytes gives "0K".
        double kiloByte = size / 1024.0f;
        if (kiloByte < 1f) {
            return "0K";
        }

        double megaByte = kiloByte / 1024.0f;
        if (megaByte < 1f) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024.0f;
        if (gigaByte < 1f) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double teraBoyte = gigaByte / 1024.0f;
        if (teraBoyte < 1f) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBoyte);
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
