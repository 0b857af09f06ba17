/*
 * Robolectric tests for CacheManager's size and clearing. Before each test, fillFolders writes
 * zero-filled files of fixed sizes into the app's cache dir, its files dir and CacheManager's
 * video dir. The tests then check which files count toward the size and which survive a clear.
 */
package com.belrovio.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private File videoInfo;

    /**
     * Creates any missing parent folders first, so nested paths such as glide/a.tmp can be
     * written.
     */
    private static File write(File file, int bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Before
    public void fillFolders() throws Exception {
        write(new File(context.getCacheDir(), "glide/a.tmp"), 1024);
        write(new File(context.getFilesDir(), "b.tmp"), 512);
        videoInfo = write(new File(CacheManager.getVideoDir(context), "v.info"), 4096);
    }

    @Test
    public void cacheSizeCountsCacheAndFilesButNotTheVideoFolder() {
        // 1024 + 512 = 1536 bytes, shown as 1.50KB; the 4096-byte video file is left out of the
        // total.
        assertEquals("1.50KB", CacheManager.getCacheSize(context));
    }

    @Test
    public void clearingEmptiesTheCacheButKeepsTheVideoFolder() throws Exception {
        CacheManager.clearCache(context);

        // Once cleared, the size reads 0K, a different format from the 1.50KB shown when there is
        // content.
        assertEquals("0K", CacheManager.getCacheSize(context));
        assertTrue(videoInfo.exists());
    }
}
