/*
 * Checks the app's three local stores against the Robolectric application context:
 * DatabaseHolder's feed cache keyed by navigation, VideoStore's download records and TokenStore's
 * login token. Each test writes through a store's save method and reads back through its query
 * method, so a change on either side of the keying or ordering fails here. The token is cleared
 * after every test so that one test's login cannot reach the next.
 */
package com.solrebex.video.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.solrebex.video.pojo.Navigation;
import com.solrebex.video.pojo.Token;
import com.solrebex.video.pojo.Video;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionStoresTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Navigation hot = new Navigation("hot", "category", 1);

    private static Video video(int id, String title) {
        return new Video(id, title, 0, 60, null, null, 0, false, 0, 0, "http://files/" + id + ".mp4", null, null, null, 0, 0, 0);
    }

    /**
     * Reduces videos to their ids in list order, so the assertions check order as well as
     * membership.
     */
    private static List<Integer> ids(List<Video> videos) {
        List<Integer> ids = new ArrayList<>();
        for (Video video : videos) {
            ids.add(video.getId());
        }
        return ids;
    }

    @After
    public void forgetToken() {
        TokenStore.clear();
    }

    @Test
    public void feedCacheKeepsEachNavigationsVideosInSaveOrder() {
        DatabaseHolder.saveVideos(Arrays.asList(video(7, "a"), video(3, "b")), hot);
        DatabaseHolder.saveVideos(Arrays.asList(video(5, "c")), new Navigation("news", "category", 2));

        assertEquals(Arrays.asList(7, 3), ids(DatabaseHolder.queryVideos(hot)));
        // The query navigation has a null first field and still finds video 5, so the cache lookup
        // matches on the type and id ("category", 2) and not on that field.
        assertEquals(Arrays.asList(5), ids(DatabaseHolder.queryVideos(new Navigation(null, "category", 2))));
    }

    @Test
    public void savedPageReplacesTheNavigationsEarlierCache() {
        DatabaseHolder.saveVideos(Arrays.asList(video(7, "old title"), video(3, "b")), hot);
        // The second save for the same navigation holds only video 7, and one row is expected
        // back, so a save replaces the navigation's whole earlier list rather than merging by id.
        DatabaseHolder.saveVideos(Arrays.asList(video(7, "new title")), hot);

        List<Video> videos = DatabaseHolder.queryVideos(hot);
        assertEquals(1, videos.size());
        assertEquals("new title", videos.get(0).getTitle());
    }

    @Test
    public void downloadsAreListedInTheOrderTheyStarted() {
        VideoStore.instance.save(context, video(9, "first"));
        VideoStore.instance.save(context, video(4, "second"));

        // Ids 9 then 4 come back in the order they were saved, not sorted by id.
        assertEquals(Arrays.asList(9, 4), ids(VideoStore.instance.queryAll(context)));
    }

    @Test
    public void downloadProgressUpdateReplacesStoredCounts() {
        Video video = video(9, "clip");
        VideoStore.instance.save(context, video);
        // The same object is changed in memory and passed to update; reading back from the store
        // then checks that the status and both byte counts, 300 of 1000, were written.
        video.setLocalStatus(Video.Companion.getLOCAL_DOWNLOADING());
        video.setSofarBytes(300);
        video.setTotalBytes(1000);
        VideoStore.instance.update(context, video);

        Video stored = VideoStore.instance.queryAll(context).get(0);
        assertEquals(Video.Companion.getLOCAL_DOWNLOADING(), stored.getLocalStatus());
        assertEquals(300, stored.getSofarBytes());
        assertEquals(1000, stored.getTotalBytes());
    }

    @Test
    public void savedTokenIsReadBackAfterMemoryCopyIsGone() throws Exception {
        TokenStore.saveToken(new Token(1, "abc123"));

        // as after a restart of the process: only the preferences still hold the token
        Field token = TokenStore.class.getDeclaredField("token");
        // Sets the static field to null by reflection; this depends on TokenStore keeping a field
        // named exactly token, and a rename fails here with NoSuchFieldException.
        token.setAccessible(true);
        token.set(null, null);

        assertEquals("abc123", TokenStore.getToken().getToken());
    }

    @Test
    public void clearedTokenIsGoneFromMemoryAndPreferences() {
        TokenStore.saveToken(new Token(1, "abc123"));
        TokenStore.clear();

        assertNull(TokenStore.getToken());
    }
}
