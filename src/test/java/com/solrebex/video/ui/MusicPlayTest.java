/*
 * Plays albums through MusicPlayActivity and the shared PlayManager under Robolectric.
 * ShadowMediaPlayer is told about one-minute tracks, and playback time passes only when the main
 * looper is advanced. Each test starts the screen from a plain host activity through
 * MusicPlayActivity.Companion.start, then hands the next started intent to player(), which builds
 * the screen and records its controller. PlayManager and QuitTimer are singletons that outlive a
 * test, so stopPlaying destroys every recorded screen, releases the player and resets the timer
 * after each one.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solrebex.media.manager.QuitTimer;
import com.solrebex.media.player.PlayManager;
import com.solrebex.media.receiver.StatusBarReceiver;
import com.solrebex.video.R;
import com.solrebex.video.pojo.Music;
import com.solrebex.video.pojo.ResultMusic;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own host activity.
     */
    private final Activity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /**
     * Every screen built by player() is kept here so that stopPlaying can destroy it.
     */
    private final List<ActivityController<MusicPlayActivity>> screens = new ArrayList<>();

    /** Ends the screens, so that the player that outlives the test no longer reports to them, and stops it. */
    @After
    public void stopPlaying() {
        screens.forEach(screen -> screen.pause().stop().destroy());
        PlayManager.get().release();
        // Starting the timer with 0 cancels it, as the sleep timer test shows, so no timer is left
        // for the next test.
        QuitTimer.get().start(0);
    }

    /** An album of three tracks of a minute each, known to Robolectric's MediaPlayer. */
    private static ResultMusic album(int tvId) {
        List<Music> tracks = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            String url = "http://localhost/album" + tvId + "/" + i + ".mp3";
            // Registers each URL with the shadow player as 60 000 ms long with no preparation
            // delay, so the tracks can play and report their position.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
            // Ids are tvId * 10 + i, so album 2 track 3 gets 23, which keeps ids distinct between
            // albums.
            tracks.add(new Music(tvId * 10 + i, "儿歌" + i, url, 60));
        }
        return new ResultMusic(tvId, "儿歌精选", "宝宝爱听的儿歌", null, tracks);
    }

    private MusicPlayActivity player(Intent intent) {
        screens.add(Robolectric.buildActivity(MusicPlayActivity.class, intent).setup());
        // Idling the main looper runs the work the screen posted during setup before the test
        // reads its views.
        idle();
        return screens.get(screens.size() - 1).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The playing list's rows below its header, laid out. */
    private static RecyclerView playingList(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand, since a view holder exists only for a row
        // that has been laid out; 480 by 2000 pixels holds the header and all three rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static int rowColour(Activity activity, int row) {
        // Adapter position 0 is the header, so track row n is at position n + 1.
        View item = playingList(activity).findViewHolderForAdapterPosition(row + 1).itemView;
        return ((TextView) item.findViewById(R.id.tv_name)).getCurrentTextColor();
    }

    @Test
    public void playsTheAlbumFromThePositionWithItsControlsAndReattachesWhenReopened() {
        // Starting at position 1 plays the second track. Five seconds of looper time then show as
        // "00:05/01:00".
        MusicPlayActivity.Companion.start(host, album(1), 1);
        MusicPlayActivity activity = player(shadowOf(host).getNextStartedActivity());
        assertEquals("儿歌2", text(activity, R.id.tv_player_title));
        assertTrue(activity.findViewById(R.id.iv_player_play).isSelected());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:05/01:00", text(activity, R.id.tv_player_public));

        // Next goes from the second track to the third; pressing previous twice goes back to the
        // first.
        click(activity, R.id.iv_player_next);
        assertEquals("儿歌3", text(activity, R.id.tv_player_title));
        click(activity, R.id.iv_player_pre);
        click(activity, R.id.iv_player_pre);
        assertEquals("儿歌1", text(activity, R.id.tv_player_title));
        // The play button toggles playback, and its selected state follows the player.
        click(activity, R.id.iv_player_play);
        assertFalse(PlayManager.get().isPlaying());
        assertFalse(activity.findViewById(R.id.iv_player_play).isSelected());
        click(activity, R.id.iv_player_play);
        assertTrue(PlayManager.get().isPlaying());

        // Each press moves to the next play mode and shows its label; three presses show three
        // different labels.
        click(activity, R.id.tv_player_mode);
        assertEquals("单曲循环", text(activity, R.id.tv_player_mode));
        click(activity, R.id.tv_player_mode);
        assertEquals("随机播放", text(activity, R.id.tv_player_mode));
        click(activity, R.id.tv_player_mode);
        assertEquals("列表循环", text(activity, R.id.tv_player_mode));

        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(seekBar).getOnSeekBarChangeListener();
        // The listener calls are made in a drag's order, start, progress, stop, and the seek
        // reaches the player on stop: 30 000 ms shows as "00:30/01:00".
        seeking.onStartTrackingTouch(seekBar);
        seekBar.setProgress(30_000);
        seeking.onStopTrackingTouch(seekBar);
        idle();
        assertEquals("00:30/01:00", text(activity, R.id.tv_player_public));
        assertEquals(30_000, PlayManager.get().getPosition());

        click(activity, R.id.tv_player_list);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_playing_list).getVisibility());
        RecyclerView list = playingList(activity);
        // The header's first child shows the track count, 3.
        assertEquals("播放列表(3)", ((TextView) ((ViewGroup) list.findViewHolderForAdapterPosition(0).itemView).getChildAt(0)).getText().toString());
        int highlight = ContextCompat.getColor(activity, R.color.colorPrimary);
        assertEquals(highlight, rowColour(activity, 0));
        // Adapter position 3 is row 2, the third track. Playing it moves the highlight colour from
        // row 0 to row 2.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        assertEquals("儿歌3", text(activity, R.id.tv_player_title));
        assertEquals(highlight, rowColour(activity, 2));
        assertTrue(highlight != rowColour(activity, 0));
        click(activity, R.id.tv_close);
        assertEquals(View.GONE, activity.findViewById(R.id.layout_playing_list).getVisibility());

        activity.finish();
        // Started without an album, the screen attaches to what PlayManager is still playing: the
        // third track, at a position past 0.
        MusicPlayActivity.Companion.start(host);
        MusicPlayActivity again = player(shadowOf(host).getNextStartedActivity());
        assertEquals("儿歌3", text(again, R.id.tv_player_title));
        assertTrue(PlayManager.get().getPosition() > 0);
    }

    @Test
    public void reopenedWithNothingToPlayItCloses() {
        // With PlayManager's album cleared, the screen has nothing to show and finishes.
        PlayManager.get().mAlbum = null;
        MusicPlayActivity.Companion.start(host);
        assertTrue(player(shadowOf(host).getNextStartedActivity()).isFinishing());
    }

    private static void chooseTimer(Activity activity, int index) {
        // The timer dialog's list must be laid out before its row views exist. Item 1 sets ten
        // minutes and item 0 cancels, as the toasts show.
        click(activity, R.id.tv_player_shutdown);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = dialog.getRecyclerView();
        items.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        items.layout(0, 0, 480, 2000);
        items.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    @Test
    public void sleepTimerStopsPlayingWhenItRunsOutAndZeroCancelsIt() {
        MusicPlayActivity.Companion.start(host, album(2), 0);
        MusicPlayActivity activity = player(shadowOf(host).getNextStartedActivity());
        chooseTimer(activity, 1);
        assertEquals("10分钟后停止播放", ShadowToast.getTextOfLatestToast());
        assertEquals("10:00", text(activity, R.id.tv_player_shutdown));
        chooseTimer(activity, 0);
        assertEquals("定时已取消", ShadowToast.getTextOfLatestToast());
        assertEquals("定时", text(activity, R.id.tv_player_shutdown));
        // Eleven minutes pass with the timer cancelled and playback goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(PlayManager.get().isPlaying());

        chooseTimer(activity, 1);
        // Ten minutes after choosing the ten-minute timer, playback stops and the button shows its
        // plain label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertFalse(PlayManager.get().isPlaying());
        assertEquals("定时", text(activity, R.id.tv_player_shutdown));
    }

    @Test
    public void mediaButtonsHeadsetAndNotificationActionsControlThePlayer() {
        MusicPlayActivity.Companion.start(host, album(3), 0);
        MusicPlayActivity activity = player(shadowOf(host).getNextStartedActivity());
        // Each broadcast takes effect only after the looper is idled. A media next key moves to
        // the second track, the noisy-audio broadcast pauses, and the two status bar actions
        // resume playback and move on to the third track.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
        idle();
        assertEquals("儿歌2", text(activity, R.id.tv_player_title));

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertFalse(PlayManager.get().isPlaying());

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(StatusBarReceiver.ACTION_STATUS_BAR_ACTIONS)
                .putExtra(StatusBarReceiver.EXTRA, StatusBarReceiver.VALUE_PLAY_PAUSE));
        idle();
        assertTrue(PlayManager.get().isPlaying());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(StatusBarReceiver.ACTION_STATUS_BAR_ACTIONS)
                .putExtra(StatusBarReceiver.EXTRA, StatusBarReceiver.VALUE_NEXT));
        idle();
        assertEquals("儿歌3", text(activity, R.id.tv_player_title));
    }
}
