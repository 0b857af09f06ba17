package com.solrebex.video.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belrovio.cache.SpUtils;
import com.belrovio.data.ObjectCache;
import com.belrovio.http.RetrofitClient;
import com.solrebex.stubserver.StubServer;
import com.solrebex.video.R;
import com.solrebex.video.action.UserApi;
import com.solrebex.video.pojo.ResultLogin;
import com.solrebex.video.pojo.Token;
import com.solrebex.video.session.TokenStore;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that run the app's screens against the stand-in server: a server of its own for
 * each test on a free port with the app pointed at it, nobody logged in at the start, the events
 * posted on EventBus recorded, and awaitMain to wait for answers that requests hand to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected StubServer server;
    protected final List<Object> events = new ArrayList<>();
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://localhost:" + server.start(0) + "/");
        // the app's caches are static and SpUtils keeps the first test's preferences
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).clear();
        ObjectCache.getInstance().clear();
        TokenStore.clear();
        // a new EventBus: the screens of earlier tests, never destroyed, stay registered on the old one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        EventBus.getDefault().register(this);
    }

    @After
    public void stopServer() {
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
            UMShareAPI.setPlatformAnswer(platform, null);
            ShareAction.setShareOutcome(platform, null);
        }
        server.stop();
    }

    @Subscribe
    public void record(Object event) {
        events.add(event);
    }

    /** Runs the main looper's work until condition holds, while requests run on their threads; fails after 10 s. */
    public static void awaitMain(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting on the main thread");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // the main looper's clock runs as the real one does, so delayed work comes due too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The last event of the type posted so far, or null. */
    protected <T> T event(Class<T> type) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return type.cast(events.get(i));
            }
        }
        return null;
    }

    protected <T> T awaitEvent(Class<T> type) {
        awaitMain(() -> event(type) != null);
        return event(type);
    }

    protected static void awaitToast(String text) {
        awaitMain(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The toast that a click on view shows at once, or null. */
    protected static String toastOnClick(View view) {
        ShadowToast.reset();
        view.performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next activity that activity starts, once it has started one. */
    protected static Intent awaitStarted(Activity activity) {
        awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Logs in as LoginActivity does it: the user cached and the token stored. */
    protected static void loginAs(String phone, String password) {
        ResultLogin login = RetrofitClient.getInstance().getApi(UserApi.class).login(phone, password).blockingFirst().data;
        ObjectCache.getInstance().put(login.getUser());
        TokenStore.saveToken(new Token(0, login.getToken()));
    }

    /** How the logged-in user stands to the account on the server (follow/status). */
    protected static String followStatusOnServer(int userId) {
        return RetrofitClient.getInstance().getApi(UserApi.class).getFollowStatus(String.valueOf(userId)).blockingFirst().data;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Starts the screen for the intent; it ends with the test, so that it hears no later test's events. */
    protected <T extends Activity> T screen(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** The row at the adapter position of the list, once it is laid out. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        awaitMain(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Logs in through the login dialog that from shows: its phone entry, then the login screen. */
    protected void loginInTheDialog(Activity from, String phone, String password) {
        ShadowDialog.getLatestDialog().findViewById(R.id.login_mobile).performClick();
        LoginActivity login = screen(LoginActivity.class, shadowOf(from).getNextStartedActivity());
        type(login, R.id.username, phone);
        type(login, R.id.password, password);
        click(login, R.id.login_btn);
    }
}
