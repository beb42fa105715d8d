package com.ixdalin.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.SeekBar;

import com.ixdalin.music.Databases.DatabaseInjection;
import com.ixdalin.music.Databases.RecentlySearchedDAO;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.Splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 1, Launch: Splash seeds searches, preloads lists, inits the rate prompt, opens Home after 2.5 s. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private static final long DAY = 24L * 60 * 60 * 1000;

    @Test
    public void launchSeedsSearchesPreloadsListsAndOpensHomeAfterTwoAndAHalfSeconds() {
        AppHost.install();
        long created = SystemClock.uptimeMillis();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        RecentlySearchedDAO searches = DatabaseInjection.getRecentlySearchedDAO(splash);
        // While the splash shows, the preloads arrive and the seven default searches are stored.
        AppHost.waitFor(() -> Constants.songsArrayList.size() > 0 && Constants.albumsArrayList.size() > 0
                && !Constants.suggestedFragmentData.isEmpty() && searches.getSearchesCount() == 7);
        assertEquals(30, Constants.songsArrayList.size());
        assertEquals(75, (int) Constants.songsArrayList.get(0).get8dPkid()); // page 1, newest first
        assertEquals(8, Constants.albumsArrayList.size());
        assertTrue(Constants.suggestedFragmentData.contains("\"bollywood\""));
        for (String text : new String[]{"8D", "hindi", "pakistan", "english", "Music", "arabic", "tamil"}) {
            assertNotNull(text, searches.getSearch(text));
        }

        // Nothing opens before 2.5 s from the splash's start; at 2.5 s Home opens and the splash closes.
        idleFor(created + 2499 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).peekNextStartedActivity());
        assertFalse(splash.isFinishing());
        idleFor(1);
        HomeActivity home = AppHost.follow(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("Home", home.getSupportActionBar().getTitle());

        // A later launch finds searches stored and seeds none again.
        AppHost.launch();
        AppHost.settle();
        assertEquals(7, searches.getSearchesCount());
    }

    @Test
    public void splashLeftEarlyOpensNothing() {
        AppHost.install();
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        idleFor(1000);
        // The user leaves after 1 s: Home never opens.
        splash.pause().stop().destroy();
        SeekBar bar = splash.get().findViewById(R.id.splash_seekBar);
        int progress = bar.getProgress();
        idleFor(3000);
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        // Its progress bar stops with it.
        assertEquals(progress, bar.getProgress());
    }

    @Test
    public void offlineLaunchPreloadsNothing() {
        AppHost.install();
        AppHost.offline();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        AppHost.settle();
        assertTrue(Constants.songsArrayList.isEmpty());
        assertTrue(Constants.albumsArrayList.isEmpty());
        assertEquals("", Constants.suggestedFragmentData);
        // Searches are still seeded and Home still opens.
        assertEquals(7, DatabaseInjection.getRecentlySearchedDAO(splash).getSearchesCount());
        idleFor(2500);
        assertEquals("Home", AppHost.follow(splash, HomeActivity.class).getSupportActionBar().getTitle());
    }

    @Test
    public void ratePromptWaitsForSevenDaysAndElevenLaunches() {
        // Launch 1 records the install date; 8 days back, only the launch count holds the prompt.
        SharedPreferences rate = AppHost.launch().getSharedPreferences("rate_this_app", Context.MODE_PRIVATE);
        long installed = rate.getLong("install_date", 0);
        assertTrue(installed > 0);
        rate.edit().putLong("install_date", installed - 8 * DAY).commit();
        for (int launch = 2; launch <= 10; launch++) {
            assertFalse("launch " + launch, relaunchShowsRatePrompt());
        }
        assertTrue("launch 11", relaunchShowsRatePrompt());

        // Enough launches but an hour short of 7 days: no prompt; 7 days: prompt.
        rate.edit().putLong("install_date", installed - 7 * DAY + 60 * 60 * 1000).commit();
        assertFalse("launch 12, under 7 days", relaunchShowsRatePrompt());
        rate.edit().putLong("install_date", installed - 7 * DAY).commit();
        assertTrue("launch 13, 7 days", relaunchShowsRatePrompt());
    }

    /** Launches the app again from Splash; tells whether Home showed a new rate prompt. */
    private static boolean relaunchShowsRatePrompt() {
        Dialog before = ShadowDialog.getLatestDialog();
        AppHost.launch();
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest == before) {
            return false;
        }
        assertTrue(latest.isShowing());
        assertEquals("Rate this app", shadowOf((AlertDialog) latest).getTitle().toString());
        return true;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
