/*
 * Runs the main tabs' search box against the StubServer that ServerTest starts, and checks what
 * the search tab lists and what its rows do. search types the key, fires the keyboard's search
 * action and waits until the tab's swipe layout stops refreshing, so each assertion sees a first
 * page that has already been handled. Rows are reached through row, which scrolls and waits for
 * layout. Clicks are read back through started, which returns the next activity started from the
 * tabs. The tests expect users before videos, a further page after a full one, and an empty view
 * when nothing matches.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belrovio.widget.adapter.ViewPagerAdapter;
import com.solrebex.video.R;
import com.solrebex.video.event.FollowStatusEvent;
import com.solrebex.video.pojo.MultipleItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class SearchTest extends ServerTest {
    /**
     * Set by the first search of a test and reused by later ones, so a second search in the same
     * test goes through the same tab screen.
     */
    private TabActivity tabs;

    /** The search tab once the main tabs' search box has searched for key and the first page is shown. */
    private FragmentSearch search(String key) {
        if (tabs == null) {
            tabs = screen(TabActivity.class, null);
        }
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        // The cast and getItem below need the pager's adapter, so wait until the set-up screen has
        // attached one.
        awaitMain(() -> pager.getAdapter() != null);
        EditText box = tabs.findViewById(R.id.search_key);
        box.setText(key);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The current page is taken as the search tab, so the search action must already have
        // switched the pager to it, or the cast fails.
        FragmentSearch search = (FragmentSearch) ((ViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        // Once refreshing has stopped, the first page's answer is in the adapter; reading it
        // earlier could see it still empty.
        awaitMain(() -> !search.getSwipeLayout().isRefreshing());
        return search;
    }

    private Intent started() {
        // Robolectric hands each started intent out once, so consecutive calls return consecutive
        // starts, and null when none is left.
        return shadowOf(tabs).getNextStartedActivity();
    }

    @Test
    public void searchListsUsersFirstThenVideosWhoseRowsOpenTheirPages() {
        FragmentSearch search = search("小");
        assertNull(search.getView().findViewById(R.id.toolbar)); // the list sits right under the tab strip
        List<MultipleItem> found = search.getAdapter().getData();
        // 14 rows are two users at positions 0 and 1, then 12 videos from id 28 at position 2 down
        // to id 1 at position 13.
        assertEquals(14, found.size());
        assertEquals("小红", found.get(0).user.getNickname());
        assertEquals("小明", found.get(1).user.getNickname());
        assertEquals(28, found.get(2).video.getId());
        assertEquals(1, found.get(13).video.getId());

        RecyclerView rows = search.getMRecyclerView();
        row(rows, 0).performClick();
        Intent user = started();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        // The first user row opens the page of user 2.
        assertEquals(2, user.getIntExtra("userId", -1));
        row(rows, 2).performClick();
        Intent video = started();
        assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(28, video.getIntExtra("videoId", -1));
    }

    @Test
    public void aFullPageLoadsTheNextOneAndNoResultShowsTheEmptyView() {
        // no key holds every user and video: 3 users and 20 videos, then 10 more videos
        FragmentSearch all = search("");
        RecyclerView rows = all.getMRecyclerView();
        // 23 rows are the 3 users plus the first 20 videos; the other 10 videos come with the next
        // page.
        assertEquals(23, all.getAdapter().getData().size());
        // Position 23 lies past the 23 data rows, so laying out that adapter row is what leads to
        // the next page being loaded.
        row(rows, 23);
        awaitMain(() -> all.getAdapter().getData().size() == 33);
        // The second page holds 10 videos, fewer than the 20 of a full page, so the adapter is
        // expected to count exactly the 33 data rows and no extra row.
        assertEquals(33, all.getAdapter().getItemCount());

        assertTrue(search("没有这个").getAdapter().getData().isEmpty());
        // rows still belongs to the first search's fragment, which is the one that shows the new
        // result; its position 0 is then the empty view, whose first child holds the no-result
        // text.
        assertEquals("没有找到相关结果", ((TextView) ((ViewGroup) row(rows, 0)).getChildAt(0)).getText().toString());
    }

    @Test
    public void userRowsFollowAndVideoRowsShare() {
        loginAs("13800000001", "123456");
        RecyclerView rows = search("小").getMRecyclerView();
        TextView follow = row(rows, 0).findViewById(R.id.follow);
        assertEquals("关注", follow.getText().toString());
        assertEquals(View.GONE, row(rows, 1).findViewById(R.id.follow).getVisibility());
        follow.performClick();
        // User 2 already follows user 1, so following back is expected to give mutually_followed,
        // posted as an event once the server has answered.
        assertEquals("mutually_followed", awaitEvent(FollowStatusEvent.class).getFollowStatus());
        assertEquals("相互关注", follow.getText().toString());
        // Checked on the server as well, so the result is not only the button's text.
        assertEquals("mutually_followed", followStatusOnServer(2));

        row(rows, 2).findViewById(R.id.more).performClick();
        // The more button of a video row opens a popup window instead of starting a screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
