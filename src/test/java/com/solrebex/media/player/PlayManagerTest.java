/*
 * Drives a real PlayManager under Robolectric's MediaPlayer shadow. play builds a three-track
 * album whose media is registered at 1000 ms each, and the listener records every track change and
 * rule change. Tracks advance either by completion, which lets the main looper run one track
 * length, or by next and previous. Each test then compares the recorded sequence of track ids.
 */
package com.solrebex.media.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import com.solrebex.media.manager.OnPlayerEventListener;
import com.solrebex.media.manager.ruler.Rule;
import com.solrebex.media.manager.ruler.Rules;
import com.solrebex.media.model.Album;
import com.solrebex.media.model.Music;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PlayManagerTest {

    /**
     * Each registered track lasts this long, so idling the looper by this amount lets a track play
     * to its end.
     */
    private static final int TRACK_MILLIS = 1000;

    private final PlayManager manager = new PlayManager();
    /** Positions of the tracks taken up, in turn. */
    private final List<Integer> played = new ArrayList<>();
    private final List<Rule> rulesHeard = new ArrayList<>();

    private final OnPlayerEventListener listener = new OnPlayerEventListener() {
        public void onPlayerStart() {}
        public void onPublish(int progress, int duration) {}
        public void onPlayerPause() {}
        public void onChange(Music music) {
            // Track ids equal their album positions (0 to 2), so this list records positions.
            played.add(music.id);
        }
        public void onPlayStateChanged(int state, Music music) {}
        public void onPlayRuleChanged(Rule rule) {
            rulesHeard.add(rule);
        }
    };

    /** Plays the album of three tracks from position and lets it get ready. */
    private void play(int position) {
        Album album = new Album();
        album.id = 1;
        album.musics = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Music music = new Music();
            music.id = i;
            music.url = "http://music/" + i + ".mp3";
            // Registers each URL's media with the shadow MediaPlayer, giving it the 1000 ms
            // duration.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.url), new ShadowMediaPlayer.MediaInfo(TRACK_MILLIS, 0));
            album.musics.add(music);
        }
        manager.play(album, position, listener);
        // Idling once lets the chosen track get prepared and started before the test goes on.
        ShadowLooper.idleMainLooper();
    }

    /** Lets the current track play to its end. */
    private void completeTrack() {
        ShadowLooper.idleMainLooper(TRACK_MILLIS, TimeUnit.MILLISECONDS);
    }

    @Test
    public void listLoopStepsThroughTheAlbumAndWrapsAtBothEnds() {
        play(1);
        completeTrack();
        completeTrack();
        manager.previous();
        manager.next();

        // Trace: start at 1; a completion goes to 2; a completion wraps to 0; previous wraps back
        // to 2; next wraps to 0.
        assertEquals(Arrays.asList(1, 2, 0, 2, 0), played);
    }

    @Test
    public void singleLoopRepeatsACompletedTrackWhileTheButtonsStillStepAndWrap() {
        play(2);
        // One switch from the default list loop gives single loop, as the rule test shows.
        manager.switchMode();
        completeTrack();
        manager.next();
        manager.previous();

        // Trace: start at 2; a completion replays 2; next wraps to 0; previous wraps to 2.
        assertEquals(Arrays.asList(2, 2, 0, 2), played);
    }

    @Test
    public void randomAlwaysTakesUpAnotherTrack() {
        play(0);
        manager.switchMode();
        // Two switches from list loop reach random.
        manager.switchMode();
        for (int i = 0; i < 20; i++) {
            completeTrack();
        }
        manager.next();
        manager.previous();

        for (int i = 1; i < played.size(); i++) {
            assertNotEquals(played.get(i - 1), played.get(i));
        }
        assertEquals(new HashSet<>(Arrays.asList(0, 1, 2)), new HashSet<>(played));
        // One start, 20 completions, one next and one previous give 23 changes. Random must never
        // repeat a track twice in a row, yet it must reach all three tracks.
        assertEquals(23, played.size());
    }

    @Test
    public void switchModeCyclesTheRulesAndTellsListeners() {
        play(0);
        manager.switchMode();
        manager.switchMode();
        manager.switchMode();

        // The cycle runs from list loop to single loop, to random, and back to list loop, with
        // every switch reported to the listener.
        assertEquals(Arrays.asList(Rules.SINGLE_LOOP, Rules.RANDOM, Rules.LIST_LOOP), rulesHeard);
        assertSame(Rules.LIST_LOOP, manager.getRule());
    }
}
