/*
 * Checks the notification screen's two tabs, each a list fragment paging through the logged-in
 * user's notifications. notificationTabs builds the activity and waits until every tab fragment
 * has a view, because the tests read each tab's RecyclerView and adapter. One test pages from 20
 * to 22 rows by scrolling to the footer, one destroys the screen before the first page arrives and
 * expects RxJava to report no errors, and one checks the empty view for an account with no
 * notifications.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrovio.core.BaseListFragment1;
import com.solrebex.video.R;
import com.solrebex.video.pojo.Notify;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class NotifyTest extends ServerTest {

    /** The two tabs, personal and system, once both show. */
    @SuppressWarnings("unchecked")
    private static List<BaseListFragment1<Notify>> notificationTabs() {
        NotifyActivity activity = Robolectric.buildActivity(NotifyActivity.class).setup().get();
        awaitMain(() -> activity.getMFragList().stream().allMatch(tab -> tab.getView() != null));
        // The cast goes through a wildcard list so the compiler accepts narrowing the fragment
        // list to BaseListFragment1 of Notify; the element type is not checked at runtime.
        return (List<BaseListFragment1<Notify>>) (List<? extends Fragment>) activity.getMFragList();
    }

    @Test
    public void bothTabsPageThroughTheUsersNotificationsNewestFirst() {
        loginAs("13800000001", "123456");
        for (BaseListFragment1<Notify> tab : notificationTabs()) {
            assertNull(tab.getView().findViewById(R.id.toolbar)); // the list sits right under the tab strip
            // The first page holds 20 rows; scrolling to position 20 brings the footer into view,
            // and the second page adds two, giving 22 with index 21 as the last.
            awaitMain(() -> tab.getMAdapter().getData().size() == 20);
            assertEquals("小红 评论了你的视频《小猪佩奇 第一季 第1集》", tab.getMAdapter().getData().get(0).getContent());
            // the footer below the first page asks for the next one
            tab.mRecyclerView.scrollToPosition(20);
            awaitMain(() -> tab.getMAdapter().getData().size() == 22);
            assertEquals("小红 关注了你", tab.getMAdapter().getData().get(21).getContent());
        }
    }

    @Test
    public void leavingBeforeTheFirstPageIsAskedForCrashesNothing() {
        loginAs("13800000001", "123456");
        List<Throwable> crashes = new ArrayList<>();
        // Sends RxJava errors that reach the global handler into a list, so an answer meeting a
        // destroyed screen fails the assertion instead of going unseen; reset restores the default
        // handler before the check.
        RxJavaPlugins.setErrorHandler(crashes::add);
        ActivityController<NotifyActivity> screen = Robolectric.buildActivity(NotifyActivity.class).setup();
        awaitMain(() -> screen.get().getMFragList().stream().allMatch(tab -> tab.getView() != null));
        screen.pause().stop().destroy();
        // the first page was due 500 ms after the tabs showed, and its answer would meet no view
        long end = System.currentTimeMillis() + 1500;
        // Polls until 1500 ms after teardown, three times the 500 ms delay, so any late answer has
        // had time to arrive.
        awaitMain(() -> System.currentTimeMillis() > end);
        RxJavaPlugins.reset();
        assertEquals(List.of(), crashes);
    }

    @Test
    public void noNotificationsShowsTheEmptyView() {
        loginAs("13800000003", "qwerty12");
        for (BaseListFragment1<Notify> tab : notificationTabs()) {
            // The empty state is a single child whose first child is a TextView, rather than
            // notification rows.
            awaitMain(() -> tab.mRecyclerView.getChildCount() == 1
                    && ((ViewGroup) tab.mRecyclerView.getChildAt(0)).getChildAt(0) instanceof TextView);
            TextView empty = (TextView) ((ViewGroup) tab.mRecyclerView.getChildAt(0)).getChildAt(0);
            assertEquals("暂无消息", empty.getText().toString());
        }
    }
}
