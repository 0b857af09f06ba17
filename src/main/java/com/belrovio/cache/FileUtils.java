package com.belrovio.cache;

import java.io.File;
import java.io.IOException;

/**
 * File helpers.
 */
public class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates the file at filePath, with its parent directories, unless it exists. Returns whether
     * a file is there afterwards.
     */
    public static boolean createOrExistsFile(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
