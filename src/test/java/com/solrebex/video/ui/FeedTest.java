/*
 * Tests the launcher guide, the main tabs and the video feed fragment against the stub server:
 * which screen the launcher opens, which tabs appear online and offline, the feed's paging and
 * cache, its empty view, inline playback with the Wi-Fi tip dialog, and how rows react to EventBus
 * events. firstFeed reaches a feed through TabActivity's pager, while feedOf hosts a FragmentVideo
 * alone in a bare AppCompatActivity. Robolectric runs everything on one thread, so the helpers
 * idle the main looper to let layouts and callbacks run before any view is read.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrovio.cache.SpUtils;
import com.belrovio.http.RetrofitClient;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.solrebex.video.AppConstants;
import com.solrebex.video.R;
import com.solrebex.video.adapter.VideoAdapter;
import com.solrebex.video.event.AddCommentEvent;
import com.solrebex.video.event.FavoriteStatusEvent;
import com.solrebex.video.event.FollowStatusEvent;
import com.solrebex.video.event.WifiChangedEvent;
import com.solrebex.video.pojo.Navigation;
import com.solrebex.video.pojo.Video;
import com.solrebex.video.session.DatabaseHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class FeedTest extends ServerTest {
    /**
     * The recommend navigation with id 0; tests query DatabaseHolder with it, so it must match the
     * key the first tab's feed caches under.
     */
    static final Navigation RECOMMEND = new Navigation("推荐", "recommend", 0);

    /** The main tabs' first feed with its first page shown. */
    static FragmentVideo firstFeed(TabActivity tabs) {
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        awaitMain(() -> pager.getAdapter() != null);
        // instantiateItem returns the fragment for page 0, creating it if needed; the cast holds
        // only when the first tab is a feed, which is the case when the server's navigations have
        // loaded.
        FragmentVideo feed = (FragmentVideo) pager.getAdapter().instantiateItem(pager, 0);
        awaitMain(() -> feed.getVideoAdapter() != null && !feed.getVideoAdapter().getData().isEmpty());
        return feed;
    }

    /** The feed of the navigation alone in a screen, once it has shown its first page or empty view. */
    static FragmentVideo feedOf(Navigation navigation) {
        // A bare host activity keeps the fragment apart from TabActivity's own loading of
        // navigations.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FragmentVideo feed = FragmentVideo.Companion.newInstance(navigation);
        // commitNow attaches the fragment at once, so its view and swipe layout exist before the
        // wait below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        // Waiting for refreshing to stop covers both outcomes, a shown page or the empty view,
        // whereas firstFeed waits for data.
        awaitMain(() -> !feed.getSwipeLayout().isRefreshing());
        return feed;
    }

    /** The row of the feed's item at position, scrolled into view. */
    static View row(FragmentVideo feed, int position) {
        RecyclerView list = feed.getView().findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // a frame: the list's layout
        // The position must be one the adapter has, footer and empty view included, or there is no
        // view holder to return.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static List<Integer> ids(List<Video> videos) {
        List<Integer> ids = new ArrayList<>();
        for (Video video : videos) {
            ids.add(video.getId());
        }
        return ids;
    }

    static void answerWifiTip(int button) {
        // Clicks a button on the latest alert dialog, which callers expect to be the Wi-Fi tip,
        // then idles the looper so that the click's handling has finished before the next check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launcherShowsTheGuideOnceThenTheTabsOpenDirectly() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest's launcher entry must be GuideActivity.
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        ViewPager pages = guide.findViewById(R.id.viewpager);
        assertEquals(4, pages.getAdapter().getCount());
        // The enter button stays GONE until the last page, index 3 of 4.
        assertEquals(View.GONE, guide.findViewById(R.id.enter).getVisibility());
        pages.setCurrentItem(3);
        click(guide, R.id.enter);
        assertEquals(TabActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // A second launch after entering skips the guide: the guide starts the tabs and finishes
        // itself at once.
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        assertEquals(TabActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void tabsAreTheServersNavigationsThenSearchAndMe() {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        awaitMain(() -> pager.getAdapter() != null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        // The server's five navigations come first, then the search and me tabs, seven in all, and
        // the TabLayout shows the same count.
        assertEquals(List.of("推荐", "动画", "儿歌", "故事", "科普", "搜索", "我的"), titles);
        assertEquals(7, ((TabLayout) tabs.findViewById(R.id.tabLayout)).getTabCount());
        assertTrue(pager.getAdapter().instantiateItem(pager, 5) instanceof FragmentSearch);
        assertTrue(pager.getAdapter().instantiateItem(pager, 6) instanceof TabMeFragment);

        // without the server's navigations the search and me tabs still show
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://localhost:1/");
        TabActivity offline = Robolectric.buildActivity(TabActivity.class).setup().get();
        ViewPager offlinePager = offline.findViewById(R.id.viewpager);
        awaitMain(() -> offlinePager.getAdapter() != null);
        assertEquals("搜索", offlinePager.getAdapter().getPageTitle(0));
        assertEquals(2, offlinePager.getAdapter().getCount());
    }

    @Test
    public void feedPagesByTwentyUntilAShortPageAndCachesItsFirstPage() {
        FragmentVideo feed = firstFeed(Robolectric.buildActivity(TabActivity.class).setup().get());
        VideoAdapter adapter = feed.getVideoAdapter();
        assertEquals(20, adapter.getData().size());
        // The first page starts with id 25, and the first row's title is that video's.
        assertEquals(25, adapter.getData().get(0).getId());
        assertEquals("大头儿子小头爸爸", ((TextView) row(feed, 0).findViewById(R.id.stay_title)).getText().toString());
        // The cached list for the recommend navigation equals the shown first page, id for id.
        assertEquals(ids(adapter.getData()), ids(DatabaseHolder.queryVideos(RECOMMEND)));

        row(feed, 20); // the load-more footer comes into view
        // The second page brings the remaining 5 videos, a short page, ending with id 1.
        awaitMain(() -> adapter.getData().size() == 25);
        assertEquals(1, adapter.getData().get(24).getId());
        // 26 items: the 25 videos plus the footer showing its end view.
        assertEquals(26, adapter.getItemCount()); // the footer's end view
        // The cache still holds 20, so only the first page is saved and later pages do not add to
        // it.
        assertEquals(20, DatabaseHolder.queryVideos(RECOMMEND).size());
    }

    @Test
    public void nextOpenShowsTheCachedFirstPageAndAFailedRefreshTheEmptyView() {
        // The first open, while the server is reachable, fills the cache.
        feedOf(RECOMMEND);
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://localhost:1/");
        // Offline, the second open still shows 20 videos, all from the cache.
        FragmentVideo cached = feedOf(RECOMMEND);
        assertEquals(20, cached.getVideoAdapter().getData().size());

        // A refresh that fails clears the list instead of keeping the cached page, leaving the
        // empty view at position 0.
        cached.onRefresh();
        awaitMain(() -> cached.getVideoAdapter().getData().isEmpty());
        assertEquals("暂无内容", ((TextView) ((ViewGroup) row(cached, 0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void emptyNavigationShowsTheEmptyView() {
        // The stub server has no videos for this navigation, so the first page is empty.
        FragmentVideo feed = feedOf(new Navigation("科普", "category", 4));
        assertTrue(feed.getVideoAdapter().getData().isEmpty());
        assertEquals("暂无内容", ((TextView) ((ViewGroup) row(feed, 0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void inlinePlayIsRecordedCompletesToReplayAndStopsWhenScrolledAway() {
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class).setup().get();
        FragmentVideo feed = firstFeed(tabs);
        View row = row(feed, 0);
        StandardGSYVideoPlayer player = row.findViewById(R.id.video_player);
        // Play count before the tap; the server records the play separately from starting the
        // player, so the increase is awaited below.
        int plays = server.video(25).playCount;
        player.getStartButton().performClick();
        // The start tap opens the tip dialog, and playback begins only once it is confirmed.
        answerWifiTip(AlertDialog.BUTTON_POSITIVE);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());
        assertEquals(View.GONE, row.findViewById(R.id.prepare_layout).getVisibility());
        // The video manager records the playing row's position, 0.
        assertEquals(0, GSYVideoManager.instance().getPlayPosition());
        awaitMain(() -> server.video(25).playCount == plays + 1);

        // completePlaying ends playback at once, showing the row's complete layout and hiding the
        // start button.
        player.completePlaying();
        View complete = row.findViewById(R.id.complete_layout);
        assertEquals(View.VISIBLE, complete.getVisibility());
        assertEquals(View.GONE, player.getStartButton().getVisibility());
        row.findViewById(R.id.stay_replay_text).performClick();
        // Replay asks the tip question again before it plays.
        answerWifiTip(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, complete.getVisibility());
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.getCurrentState());

        // Two taps on the fullscreen button enter and then leave full state for the activity.
        player.getFullscreenButton().performClick();
        assertTrue(GSYVideoManager.isFullState(tabs));
        player.getFullscreenButton().performClick();
        assertFalse(GSYVideoManager.isFullState(tabs));

        // Scrolling to row 19 takes row 0 out of view, which resets its player to normal and the
        // adapter's current play position to -1.
        row(feed, 19);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        assertEquals(-1, feed.getVideoAdapter().getMCurPlayPosition());
    }

    @Test
    public void wifiTipAsksBeforePlayingUntilTheSettingTurnsItOff() {
        FragmentVideo feed = firstFeed(Robolectric.buildActivity(TabActivity.class).setup().get());
        StandardGSYVideoPlayer player = row(feed, 0).findViewById(R.id.video_player);
        player.getStartButton().performClick();
        // Declining the tip leaves the player in the normal state.
        answerWifiTip(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());

        // Turns the tip setting off and posts WifiChangedEvent; after the event the player is
        // looked up again from the row rather than reused.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).putBoolean(AppConstants.Companion.getWifiTipKey(), false);
        EventBus.getDefault().post(new WifiChangedEvent());
        StandardGSYVideoPlayer rebound = row(feed, 0).findViewById(R.id.video_player);
        // Resets Robolectric's dialog record so that the null check below only sees dialogs opened
        // by the next tap.
        ShadowAlertDialog.reset();
        rebound.getStartButton().performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, rebound.getCurrentState());
    }

    @Test
    public void rowsFollowFavouriteCommentAndFollowEvents() {
        FragmentVideo feed = firstFeed(Robolectric.buildActivity(TabActivity.class).setup().get());
        // Both events name video 25, the first row; after them that row shows 3 likes and 3
        // comments and the video is marked favourite.
        EventBus.getDefault().post(new FavoriteStatusEvent(25, true));
        EventBus.getDefault().post(new AddCommentEvent(25));
        View row = row(feed, 0);
        assertEquals("3", ((TextView) row.findViewById(R.id.action_like)).getText().toString());
        assertEquals("3", ((TextView) row.findViewById(R.id.action_comment)).getText().toString());
        assertTrue(feed.getVideoAdapter().getData().get(0).isFavorite());

        // A follow event for publisher 2 updates every listed video by that publisher and leaves
        // the rest at no_follow.
        EventBus.getDefault().post(new FollowStatusEvent(2, "following", null));
        for (Video video : feed.getVideoAdapter().getData()) {
            assertEquals(video.getPublisherId() == 2 ? "following" : "no_follow", video.getPublisher().getFollowStatus());
        }
        // a video this tab does not list changes nothing
        EventBus.getDefault().post(new AddCommentEvent(28));
        // EventBus posts a SubscriberExceptionEvent when a subscriber throws; none must have been
        // recorded.
        assertNull(event(SubscriberExceptionEvent.class));
    }
}
