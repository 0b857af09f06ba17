/*
 * Drives the video detail screen and the feed under Robolectric against the test server the tests
 * share through ServerTest, covering playback handoff, comment likes, new comments and favourites.
 * The detail helpers build the activity from an intent, then wait on the main looper until the
 * video and at least one comment have loaded, so each assertion after them reads server data.
 * Several tests open a feed first and then check that it follows a change made on the detail
 * screen. A favourite tapped before login is expected to be carried out on its own once the login
 * dialog completes.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrebex.video.R;
import com.solrebex.video.event.AddCommentEvent;
import com.solrebex.video.player.StayVideoPlayer;
import com.solrebex.video.pojo.CommentInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Set;

public class VideoDetailTest extends ServerTest {

    /**
     * Asserting before both the video and a non-empty comment list arrive would read the activity
     * while its server calls are still pending, so setup waits for both.
     */
    private static VideoDetailActivity detail(Intent intent) {
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        awaitMain(() -> activity.getMVideo() != null && activity.getMReplyAdapter().getData().size() > 0);
        return activity;
    }

    private static VideoDetailActivity detail(int videoId) {
        return detail(new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("videoId", videoId));
    }

    private static View commentRow(VideoDetailActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.commentList);
        // Idling the main looper 50 ms lets the RecyclerView lay out its rows; without it
        // findViewHolderForAdapterPosition returns null for a row that has not been laid out yet,
        // such as a comment just added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void detailPlaysFromTheFeedsOffsetWithItsComments() {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        FragmentVideo feed = FeedTest.firstFeed(tabs);
        View row = FeedTest.row(feed, 0);
        ((StayVideoPlayer) row.findViewById(R.id.video_player)).getStartButton().performClick();
        FeedTest.answerWifiTip(AlertDialog.BUTTON_POSITIVE);
        // Three seconds of looper time let the feed player advance, which is why the detail player
        // must resume at 3000 ms or later instead of restarting from zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        row.findViewById(R.id.action_comment).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        // The first feed row is video 25, and tapping its comment action opens the detail screen
        // with the comment flag set.
        assertEquals(25, intent.getIntExtra("videoId", 0));
        assertTrue(intent.getBooleanExtra("comment", false));

        VideoDetailActivity activity = detail(intent);
        assertEquals("大头儿子小头爸爸", text(activity, R.id.title));
        // The server starts video 25 with two favourites; later tests read "3" after one favourite
        // and "2" after undoing it.
        assertEquals("2", text(activity, R.id.favorite));
        StayVideoPlayer player = activity.findViewById(R.id.video_player);
        assertTrue(player.getCurrentPositionWhenPlaying() >= 3000);
        assertEquals(StayVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals("孩子每天都要看", text(commentRow(activity, 0), R.id.comment_content));
        assertEquals("阿杰", text(commentRow(activity, 0), R.id.comment_name));
        assertEquals(2, activity.getMReplyAdapter().getData().size());
        // Because the comment extra is true, the comment field takes focus on open.
        assertTrue(activity.findViewById(R.id.comment_et).hasFocus());
    }

    @Test
    public void commentIsLikedOnceAndASecondLikeOnlyToasts() {
        loginAs("13800000001", "123456");
        VideoDetailActivity activity = detail(25);
        View like = commentRow(activity, 0).findViewById(R.id.like_count);
        like.performClick();
        awaitToast("点赞成功");
        assertTrue(activity.getMReplyAdapter().getData().get(0).isLiked());
        // A second tap on the same comment only shows a toast; reopening below confirms the server
        // counted a single like.
        assertEquals("你已经赞过了", toastOnClick(commentRow(activity, 0).findViewById(R.id.like_count)));

        // A fresh detail screen reloads from the server, so this checks stored state rather than
        // the adapter's local update.
        CommentInfo again = detail(25).getMReplyAdapter().getData().get(0);
        assertTrue(again.isLiked());
        assertEquals(1, again.getLikeCount());
    }

    @Test
    public void newCommentIsListedAndTheFeedsCountGoesUp() {
        loginAs("13800000001", "123456");
        FragmentVideo feed = FeedTest.firstFeed(Robolectric.buildActivity(TabActivity.class).setup().get());
        VideoDetailActivity activity = detail(25);
        type(activity, R.id.comment_et, "真有趣");
        click(activity, R.id.send);

        // Video 25 starts with two comments, so after this send the feed row reads "3" and a
        // reload lists three.
        assertEquals(25, awaitEvent(AddCommentEvent.class).getVideoId());
        assertEquals("真有趣", text(commentRow(activity, 0), R.id.comment_content));
        assertEquals("小明", text(commentRow(activity, 0), R.id.comment_name));
        // The input is emptied once the comment is sent.
        assertEquals("", text(activity, R.id.comment_et));
        assertEquals("3", text(FeedTest.row(feed, 0), R.id.action_comment));
        assertEquals(3, detail(25).getMReplyAdapter().getData().size());
    }

    @Test
    public void feedFavouriteTogglesOnTheServerWithItsIconAndCount() {
        loginAs("13800000001", "123456");
        FragmentVideo feed = FeedTest.firstFeed(Robolectric.buildActivity(TabActivity.class).setup().get());
        TextView favorite = FeedTest.row(feed, 0).findViewById(R.id.action_like);
        favorite.performClick();
        // The first tap adds video 25 to user 1's favourites and raises the count from 2 to 3; the
        // second tap removes it and brings the count back to 2.
        awaitMain(() -> favorite.getText().toString().equals("3"));
        assertEquals(Set.of(25), server.favoriteVideos(1));
        assertTrue(feed.getVideoAdapter().getData().get(0).isFavorite());

        favorite.performClick();
        awaitMain(() -> favorite.getText().toString().equals("2"));
        assertEquals(Set.of(), server.favoriteVideos(1));
        assertFalse(feed.getVideoAdapter().getData().get(0).isFavorite());
    }

    @Test
    public void feedFavouriteWithoutLoginIsDoneOnceLoggedIn() {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        FragmentVideo feed = FeedTest.firstFeed(tabs);
        FeedTest.row(feed, 0).findViewById(R.id.action_like).performClick();
        // The tap without login opens a login dialog; after logging in there, the favourite is
        // sent without another tap.
        loginInTheDialog(tabs, "13800000001", "123456");

        // Waits on the server first, then on the row text, since the label updates only after the
        // request returns.
        awaitMain(() -> server.favoriteVideos(1).contains(25));
        awaitMain(() -> text(FeedTest.row(feed, 0), R.id.action_like).equals("3"));
        assertEquals(Set.of(25), server.favoriteVideos(1));
    }

    @Test
    public void detailFavouriteWithoutLoginIsDoneThereOnceLoggedInAndTheFeedFollows() {
        FragmentVideo feed = FeedTest.firstFeed(Robolectric.buildActivity(TabActivity.class).setup().get());
        VideoDetailActivity activity = detail(25);
        click(activity, R.id.favorite);
        loginInTheDialog(activity, "13800000001", "123456");

        awaitMain(() -> text(activity, R.id.favorite).equals("3"));
        assertEquals(Set.of(25), server.favoriteVideos(1));
        // The feed row opened before the detail screen shows the new count without being reloaded.
        assertEquals("3", text(FeedTest.row(feed, 0), R.id.action_like));
    }
}
