package com.belrovio.cache;

import java.io.File;

/**
 * Deletes files and directory trees.
 */
public class FileDeleter {

    private FileDeleter() {
    }

    /**
     * Deletes the file at path, or everything inside the directory at path; the directory itself
     * is deleted too when deleteThisPath is true.
     */
    public static void deleteFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath(), true);
            }
        }
        if (deleteThisPath || !file.isDirectory()) {
            file.delete();
        }
    }
}
