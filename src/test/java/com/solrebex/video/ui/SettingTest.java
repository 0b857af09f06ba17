/*
 * Checks the settings screen: the cache size and its clearing, the Wi-Fi tip switch, the password
 * entry and logout. settings builds a new, fully set-up SettingActivity on each call, so a second
 * call shows only what the first one stored. The logout test keeps a me tab made before logging
 * out and expects it to change on its own.
 */
package com.solrebex.video.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;

import com.belrovio.cache.CacheManager;
import com.belrovio.cache.SpUtils;
import com.solrebex.video.AppConstants;
import com.solrebex.video.R;
import com.solrebex.video.event.WifiChangedEvent;
import com.solrebex.video.view.CommonItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class SettingTest extends ServerTest {

    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void cacheSizeIsShownAndClearedWhileTheVideosStay() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // 2048 bytes in the app's cache directory are expected to show as 2.00KB.
        Files.write(new File(app.getCacheDir(), "image.tmp").toPath(), new byte[2048]);
        File video = new File(CacheManager.getVideoDir(app), "1.mp4");
        // A 4096-byte file in the video directory is also written; the 2.00KB expected below shows
        // that these bytes are not counted in the cache size.
        Files.write(video.toPath(), new byte[4096]);
        CommonItem cache = settings().findViewById(R.id.setting_cache);
        assertEquals("2.00KB", cache.getRightText());

        cache.performClick();
        // After the click the size is expected to read 0K while the video file is still on disk.
        assertEquals("0K", cache.getRightText());
        assertTrue(video.exists());
    }

    @Test
    public void wifiTipSwitchIsStoredAndPosted() {
        SwitchCompat wifi = settings().findViewById(R.id.setting_wifi);
        assertTrue(wifi.isChecked());
        wifi.performClick();
        // The default passed is true, so reading false proves that false was actually stored and
        // not just missing.
        assertFalse(SpUtils.getInstance(wifi.getContext()).getBooleanOr(AppConstants.Companion.getWifiTipKey(), true));
        assertNotNull(event(WifiChangedEvent.class));
        // A new screen reads the stored value, so the switch now starts unchecked.
        assertFalse(settings().<SwitchCompat>findViewById(R.id.setting_wifi).isChecked());
    }

    @Test
    public void changePasswordOpensTheResetScreen() {
        SettingActivity activity = settings();
        click(activity, R.id.setting_password);
        assertEquals(ResetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logoutTurnsTheMeTabToLoggedOut() {
        // The logout entry is hidden while nobody is logged in.
        assertEquals(View.GONE, settings().findViewById(R.id.logout).getVisibility());
        loginAs("13800000001", "123456");
        // This tab object is made before the logout and checked after it, so it has to update
        // itself without being rebuilt.
        TabMeFragment me = MeTabTest.meTab();
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.logined).getVisibility());
        SettingActivity activity = settings();
        click(activity, R.id.logout);

        // Logging out closes the settings screen.
        assertTrue(activity.isFinishing());
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.unlogin).getVisibility());
        assertEquals(View.GONE, me.getView().findViewById(R.id.logined).getVisibility());
    }
}
