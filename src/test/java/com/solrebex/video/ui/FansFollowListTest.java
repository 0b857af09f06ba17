/*
 * Drives the fans and follow list screens against the stub server, checking titles, rows, follow
 * buttons, row taps and paging. Each list is started with a userId extra and read only once its
 * adapter holds the expected number of rows. A follow tap is checked three ways at once: the
 * posted FollowStatusEvent, the button's label and the status the server reports. Which buttons
 * show depends on whether the logged-in viewer owns the list, so most tests log in as a seeded
 * account first.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belrovio.core.BaseListActivity1;
import com.belrovio.http.RetrofitClient;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.event.FollowStatusEvent;
import com.solrebex.video.pojo.Token;
import com.solrebex.video.session.TokenStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FansFollowListTest extends ServerTest {

    private <T extends BaseListActivity1<?>> T list(Class<T> type, int userId) {
        // The type is both the activity to build and the intent's target class.
        return screen(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("userId", userId));
    }

    /** The list's rows once it holds count of them. */
    private static RecyclerView rows(BaseListActivity1<?> list, int count) {
        // Waits for exactly count rows, so callers must pass the size the list settles at, not a
        // lower bound.
        awaitMain(() -> list.getMAdapter().getData().size() == count);
        return list.getMRecyclerView();
    }

    private static String title(BaseListActivity1<?> list) {
        return ((Toolbar) list.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The text of a view of the list's row at position. */
    private static String text(RecyclerView rows, int position, int id) {
        return ((TextView) row(rows, position).findViewById(id)).getText().toString();
    }

    /** Taps the row's follow button: the follow action posts status, the button reads label and the server agrees. */
    private void tapFollow(RecyclerView rows, int position, int id, int userId, String status, String label) {
        // Clears the recorded events first so that awaitEvent returns the event from this tap and
        // not one left by an earlier tap.
        events.clear();
        row(rows, position).findViewById(id).performClick();
        assertEquals(status, awaitEvent(FollowStatusEvent.class).getFollowStatus());
        assertEquals(label, text(rows, position, id));
        assertEquals(status, followStatusOnServer(userId));
    }

    private static Intent started(BaseListActivity1<?> list, Class<?> type) {
        // getNextStartedActivity takes the entry off Robolectric's queue, so each started intent
        // can be checked only once.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void fansListShowsTheFansWhoseButtonsFollowAndWhoseRowsOpenTheirPages() {
        loginAs("13800000002", "abcdef");
        FansListActivity fans = list(FansListActivity.class, 1);
        RecyclerView rows = rows(fans, 2);
        assertEquals("TA的粉丝", title(fans));
        assertEquals("阿杰", text(rows, 0, R.id.name));
        assertEquals("关注", text(rows, 0, R.id.follow));

        // Two taps toggle user 3's status: first to following with the followed label, then back
        // to no_follow with the plain label.
        tapFollow(rows, 0, R.id.follow, 3, "following", "已关注");
        tapFollow(rows, 0, R.id.follow, 3, "no_follow", "关注");
        row(rows, 0).performClick();
        assertEquals(3, started(fans, UserInfoActivity.class).getIntExtra("userId", -1));
    }

    @Test
    public void followListShowsWhomTheUserFollowsWithButtonsThatFollowBackAndUnfollow() {
        loginAs("13800000003", "qwerty12");
        // Account 3 follows user 2 through the API first, which gives user 3's follow list its
        // second row; the list is then viewed as another account.
        RetrofitClient.getInstance().getApi(UserApi.class).follow("2").blockingFirst();
        loginAs("13800000001", "123456");
        FollowListActivity follows = list(FollowListActivity.class, 3);
        RecyclerView rows = rows(follows, 2);
        assertEquals("TA的关注", title(follows));
        assertEquals("小红", text(rows, 0, R.id.name));
        assertEquals("小明", text(rows, 1, R.id.name));

        // 小红 follows the viewer (be_follow)
        assertEquals("关注", text(rows, 0, R.id.iv_follow));
        // Following a user who already follows the viewer yields mutually_followed, and undoing it
        // returns to be_follow rather than no_follow, with the plain label.
        tapFollow(rows, 0, R.id.iv_follow, 2, "mutually_followed", "相互关注");
        tapFollow(rows, 0, R.id.iv_follow, 2, "be_follow", "关注");
        // In this list the test opens the user page by tapping the row's icon view.
        row(rows, 0).findViewById(R.id.iv_icon).performClick();
        assertEquals(2, started(follows, UserInfoActivity.class).getIntExtra("userId", -1));
    }

    @Test
    public void ownListsHaveNoButtonsAndTheOwnFollowListTakesFollowsMadeElsewhere() {
        loginAs("13800000003", "qwerty12");
        FansListActivity ownFans = list(FansListActivity.class, 3);
        assertEquals("我的粉丝", title(ownFans));
        // On the viewer's own lists the follow button is GONE.
        assertEquals(View.GONE, row(rows(ownFans, 1), 0).findViewById(R.id.follow).getVisibility());
        FollowListActivity ownFollows = list(FollowListActivity.class, 3);
        RecyclerView own = rows(ownFollows, 1);
        assertEquals("我的关注", title(ownFollows));
        assertEquals(View.GONE, row(own, 0).findViewById(R.id.iv_follow).getVisibility());
        row(own, 0).performClick();
        assertEquals(1, started(ownFollows, UserInfoActivity.class).getIntExtra("userId", -1));

        // following 小红 from user 1's fans adds her row; unfollowing 小明 on his page drops his
        tapFollow(rows(list(FansListActivity.class, 1), 2), 1, R.id.follow, 2, "following", "已关注");
        assertEquals(2, ownFollows.getMAdapter().getData().size());
        assertEquals("小红", text(own, 0, R.id.name));
        events.clear();
        // Unfollowing from the user page, whose button shows the mutual label, must drop that
        // user's row from the open own list, leaving one row.
        UserInfoActivity page = screen(UserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra("userId", 1));
        awaitMain(() -> "相互关注".equals(text(page, R.id.follow_tv)));
        click(page, R.id.follow_tv);
        awaitEvent(FollowStatusEvent.class);
        assertEquals(1, ownFollows.getMAdapter().getData().size());
        assertEquals("小红", text(own, 0, R.id.name));
    }

    @Test
    public void loggedOutFollowFromAListLogsInFollowsAndReloadsTheList() {
        // No login here: the follow tap goes through the login dialog, and the follow is carried
        // out once the login succeeds.
        FansListActivity fans = list(FansListActivity.class, 1);
        RecyclerView rows = rows(fans, 2);
        row(rows, 0).findViewById(R.id.follow).performClick();
        loginInTheDialog(fans, "13800000002", "abcdef");

        awaitEvent(FollowStatusEvent.class);
        assertEquals("following", followStatusOnServer(3));
        // The label is awaited rather than read at once, since the row only changes after the
        // login and follow have finished.
        awaitMain(() -> "已关注".equals(text(rows, 0, R.id.follow)));
    }

    @Test
    public void fansComeAPageOfTwentyAtATimeUntilAShortPage() {
        UserApi api = RetrofitClient.getInstance().getApi(UserApi.class);
        // Each of the 21 third-party logins saves its token so that the following follow call is
        // made as that account, giving user 2 twenty-one fans.
        for (int i = 1; i <= 21; i++) {
            TokenStore.saveToken(new Token(0, api.thirdPartyLogin("qq", "fan-" + i, "粉丝" + i, null, null).blockingFirst().data.getToken()));
            api.follow("2").blockingFirst();
        }
        // Clears the last token so the list is viewed logged out.
        TokenStore.clear();
        FansListActivity fans = list(FansListActivity.class, 2);
        // The first page holds 20 rows, most recent fan first, so fan 21 heads the list.
        RecyclerView rows = rows(fans, 20);
        assertEquals("粉丝21", text(rows, 0, R.id.name));
        // Scrolling to position 20, the load-more footer, fetches the next page, which holds only
        // the one remaining fan.
        row(rows, 20);
        rows(fans, 21);
        assertEquals("粉丝1", text(rows, 20, R.id.name));
        // Tapping the footer after the short page shows the end toast and loads nothing more; the
        // size stays 21.
        assertEquals("已经到底了", toastOnClick(row(rows, 21)));
        assertEquals(21, fans.getMAdapter().getData().size());
    }
}
