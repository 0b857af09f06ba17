/*
 * Checks uploading end to end under Robolectric. Two videos are written into the media store, and
 * the selector lists them. Choosing one enables the Next menu item and previews it, and Next
 * starts the upload screen with the chosen file's path. After upload, the file is fetched back
 * from the test server by its SHA-1 and compared byte for byte.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.VideoView;

import com.belrovio.http.RetrofitClient;
import com.solrebex.video.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okio.ByteString;

public class VideoUploadTest extends ServerTest {

    /** Saves a video of the bytes on the device as a camera app does, through the media store. */
    private static void saveVideo(String name, byte[] bytes) throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        // insert returns the content URI of the new row, and writing through openOutputStream
        // gives that row its bytes.
        try (OutputStream out = resolver.openOutputStream(resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values))) {
            out.write(bytes);
        }
    }

    @Test
    public void chosenDeviceVideoIsUploadedToTheServer() throws Exception {
        saveVideo("park.mp4", "a walk in the park".getBytes());
        byte[] bytes = "a birthday party".getBytes();
        saveVideo("birthday.mp4", bytes);
        loginAs("13800000001", "123456");
        VideoSelectorActivity selector = Robolectric.buildActivity(VideoSelectorActivity.class).setup().get();
        MenuItem next = ((Toolbar) selector.findViewById(R.id.toolbar)).getMenu().findItem(R.id.next);
        // Next stays disabled until a video is chosen.
        assertFalse(next.isEnabled());
        ListView list = (ListView) selector.getFragment().getView();
        assertEquals(2, list.getCount());
        // Position 1 holds the second video saved, so the click below picks the birthday bytes.
        assertEquals("birthday.mp4", list.getItemAtPosition(1));
        list.performItemClick(null, 1, 1);
        assertTrue(next.isEnabled());
        String path = shadowOf((VideoView) selector.findViewById(R.id.videoview)).getVideoPath();
        // The preview path must be a real file holding exactly the chosen bytes, since the upload
        // screen later receives this same path.
        assertArrayEquals(bytes, Files.readAllBytes(new File(path).toPath()));
        ((Toolbar) selector.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.next, 0);

        // Robolectric records the started intent instead of launching it, so the upload activity
        // is built from that intent by hand.
        Intent intent = shadowOf(selector).getNextStartedActivity();
        VideoUploadActivity upload = Robolectric.buildActivity(VideoUploadActivity.class, intent).setup().get();
        assertEquals(path, text(upload, R.id.path));
        click(upload, R.id.upload);
        awaitToast("上传成功");
        assertEquals("上传成功", text(upload, R.id.status));

        // the server keeps an upload under its hash
        String url = System.getProperty(RetrofitClient.BASE_URL_PROPERTY) + "file/" + ByteString.of(bytes).sha1().hex();
        // The URL is the base URL plus "file/" and the lowercase hex SHA-1 of the bytes; a plain
        // OkHttp request with no login checks that the stored content matches.
        assertArrayEquals(bytes, new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes());
    }
}
