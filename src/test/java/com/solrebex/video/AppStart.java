package com.solrebex.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belrovio.http.RetrofitClient;
import com.solrebex.stubserver.StubServer;
import com.solrebex.video.ui.FragmentVideo;
import com.solrebex.video.ui.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The app's start on this machine, with Robolectric as its host (README, "Start the app"): the stub
 * server seeded as usual, the launcher's screen, then the main tabs with the first feed page, each
 * written as a screenshot to target/. Not a test (it asserts nothing, and `mvn -B test` does not
 * run it): `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer();
        System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://localhost:" + server.start(0) + "/");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity first = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        screenshot(first, "target/start-1-launcher.png");

        // the guide's last page and its enter button, as a user goes on (after the first launch the
        // launcher has started the tabs itself)
        if (first.findViewById(R.id.enter) != null) {
            ViewPager guide = first.findViewById(R.id.viewpager);
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            first.findViewById(R.id.enter).performClick();
        }
        Intent next = shadowOf(first).getNextStartedActivity();
        TabActivity tabs = Robolectric.buildActivity(TabActivity.class, next).setup().get();
        ViewPager pager = tabs.findViewById(R.id.viewpager);
        runMainUntil(() -> pager.getAdapter() != null);
        FragmentVideo feed = (FragmentVideo) pager.getAdapter().instantiateItem(pager, 0);
        runMainUntil(() -> feed.getVideoAdapter() != null && !feed.getVideoAdapter().getData().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot(tabs, "target/start-2-tabs.png");
        server.stop();
    }

    private static void runMainUntil(java.util.function.BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static void screenshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] " + activity.getClass().getSimpleName() + " -> " + file);
    }
}
