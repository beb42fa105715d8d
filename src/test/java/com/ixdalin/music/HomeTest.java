/*
 * Covers HomeActivity's tabs, back handling and navigation drawer, and the About screen. Each
 * action is checked by the fragment in home_frameLayout, the action bar title, or the next intent
 * recorded by Robolectric's shadow of the activity. select triggers a drawer item and idles the
 * looper. viewed and chosen then take that recorded intent off the queue, so each must follow the
 * action that started it, and an unread intent would be returned by a later call. The last test
 * registers a browser for https only, so market: links cannot resolve and the store links must use
 * their https forms.
 */
package com.ixdalin.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.MyPlaylists;
import com.ixdalin.music.views.activities.SuggestedSongs;
import com.ixdalin.music.views.fragments.AboutFragment;
import com.ixdalin.music.views.fragments.FavouriteFragment;
import com.ixdalin.music.views.fragments.HomeFragment;
import com.ixdalin.music.views.fragments.RequestsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 2, Home and its drawer; job 12, About. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * STORE is the market: form of the app's store page. WEB_STORE is the https form expected when
     * no store app can take market: links.
     */
    private static final String STORE = "market://details?id=com.ixdalin.music";
    private static final String WEB_STORE = "https://play.google.com/store/apps/details?id=com.ixdalin.music";

    @Test
    public void homeShowsSuggestedSongsAndAlbums() {
        // Launch yields Home with three tabs, and the third, labelled Albums, holds the channel
        // grid.
        HomeActivity home = AppHost.launch();
        assertEquals("Home", home.getSupportActionBar().getTitle());
        TabLayout tabs = home.findViewById(R.id.home_tabLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Suggested", tabs.getTabAt(0).getText().toString());
        assertEquals("Songs", tabs.getTabAt(1).getText().toString());
        assertEquals("Albums", tabs.getTabAt(2).getText().toString());

        RecyclerView mostLiked = home.findViewById(R.id.suggested_rvMostLiked);
        RecyclerView songs = home.findViewById(R.id.songs_rvSongs);
        RecyclerView albums = home.findViewById(R.id.albums_rvAlbums);
        // All three lists load asynchronously: five most-liked songs, the first page of 30 songs
        // and eight albums.
        AppHost.waitFor(() -> mostLiked.getAdapter().getItemCount() == 5 && songs.getAdapter().getItemCount() == 30
                && albums.getAdapter().getItemCount() == 8);
        // Position 0 of each list holds the newest song and the first channel.
        assertEquals("Song Title 75 (8D Audio)", rowText(songs, R.id.rowSongs_tvVideoName));
        assertEquals("8D Audio Studio", rowText(albums, R.id.rowAlbums_tvName));

        // Tapping a tab shows its page.
        tabs.getTabAt(2).select();
        AppHost.idle();
        // Tab index 2 selects ViewPager page 2.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.home_viewPager)).getCurrentItem());
    }

    @Test
    public void backReturnsToHomeAndThenLeavesTheApp() {
        HomeActivity home = AppHost.launch();
        // Moving away from Home first means the next Back returns to HomeFragment instead of
        // closing the app.
        select(home, R.id.nav_favourites);
        home.onBackPressed();
        AppHost.idle();
        assertEquals(HomeFragment.class, home.getSupportFragmentManager().findFragmentById(R.id.home_frameLayout).getClass());
        assertFalse(home.isFinishing());
        // Back on the first Home screen leaves the app rather than emptying the frame.
        home.onBackPressed();
        AppHost.idle();
        // isFinishing turns true once the activity has called finish, which is how leaving the app
        // shows here.
        assertTrue(home.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLinks() {
        HomeActivity home = AppHost.launch();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Requests, favourites, about and home swap the fragment and title, and the drawer closes.
        Object[][] fragments = {{R.id.nav_your_requests, "My Requests", RequestsFragment.class},
                {R.id.nav_favourites, "Favourites", FavouriteFragment.class},
                {R.id.nav_about, "About us", AboutFragment.class}, {R.id.nav_home, "Home", HomeFragment.class}};
        for (Object[] item : fragments) {
            // Opening without animation makes the drawer fully open at once, so a later closed
            // state can only come from selecting the item.
            drawer.openDrawer(GravityCompat.START, false);
            assertTrue(drawer.isDrawerOpen(GravityCompat.START));
            select(home, (Integer) item[0]);
            assertEquals(item[1], home.getSupportActionBar().getTitle());
            assertEquals(item[2], home.getSupportFragmentManager().findFragmentById(R.id.home_frameLayout).getClass());
            // Let the closing slide run its frames.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // After a second of looper time, computeScroll advances the drawer's closing slide.
            // Without it, isDrawerOpen may still report true.
            drawer.computeScroll();
            AppHost.idle();
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }

        // Playlists starts an activity instead of swapping the fragment.
        select(home, R.id.nav_playlists);
        assertEquals(MyPlaylists.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The seven categories open SuggestedSongs with their key and title.
        Object[][] categories = {{R.id.nav_bollywood, "bollywood", "Indian Bollywood Songs"},
                {R.id.nav_hollywood, "hollywood", "English Hollywood Songs"},
                {R.id.nav_lollywood, "lollywood", "Pakistani Songs & OSTs"}, {R.id.nav_telugu, "telugu", "Telugu Songs"},
                {R.id.nav_tamil, "tamil", "Tamil Songs"}, {R.id.nav_arabic, "arabic", "Arabic Songs"},
                {R.id.nav_trance, "trance", "8D Trance"}};
        // Each category starts SuggestedSongs with type as its key and name as the screen title.
        for (Object[] item : categories) {
            select(home, (Integer) item[0]);
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(SuggestedSongs.class.getName(), intent.getComponent().getClassName());
            assertEquals(item[1], intent.getStringExtra("type"));
            assertEquals(item[2], intent.getStringExtra("name"));
        }

        // Share app sends the store link through a chooser.
        select(home, R.id.nav_share);
        // The share text names the app and ends with the store link. It goes out as ACTION_SEND
        // wrapped in a chooser.
        Intent share = chosen(home);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("8D Music"));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://play.google.com/store/apps/details?id=com.ixdalin.music"));
        // Pro app, rate us and more apps open store pages.
        select(home, R.id.nav_pro);
        // The pro app's link is the app's own package id with .pro appended.
        assertEquals(STORE + ".pro", viewed(home));
        select(home, R.id.nav_rate_us);
        assertEquals(STORE, viewed(home));
        select(home, R.id.nav_more_apps);
        // Only the pub: search prefix is checked here, not the publisher name.
        assertTrue(viewed(home).startsWith("market://search?q=pub:"));
    }

    @Test
    public void aboutShowsVersionPublisherMailAndRate() {
        HomeActivity home = AppHost.launch();
        select(home, R.id.nav_about);
        assertEquals("About us", home.getSupportActionBar().getTitle());
        assertEquals("v1.0", ((TextView) home.findViewById(R.id.about_tvVersion)).getText().toString());
        // The publisher's name and its store line both open the publisher's store page.
        home.findViewById(R.id.about_tvCompanyName).performClick();
        // Both publisher views lead to the same search for the publisher, with the space in the
        // name encoded as a plus.
        assertEquals("market://search?q=pub:Sample+Publisher", viewed(home));
        home.findViewById(R.id.about_tvCompanyPlayStoreName).performClick();
        assertEquals("market://search?q=pub:Sample+Publisher", viewed(home));
        // Email us and get a quote write to the contact address with their own subject.
        for (Object[] button : new Object[][]{{R.id.about_btnEmail, "What problem you're facing?"},
                {R.id.about_btnQuote, "What type of app you want us to develop for you?"}}) {
            // Each button opens a chooser around an ACTION_SEND mail intent carrying the contact
            // address and that button's subject.
            home.findViewById((Integer) button[0]).performClick();
            Intent mail = chosen(home);
            assertArrayEquals(new String[]{"contact@developer.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
            assertEquals(button[1], mail.getStringExtra(Intent.EXTRA_SUBJECT));
        }
        home.findViewById(R.id.about_btnRateNow).performClick();
        assertEquals(STORE, viewed(home));
    }

    @Test
    public void withoutAStoreAppStoreLinksOpenTheWebStore() {
        HomeActivity home = AppHost.launch();
        // Only a browser is installed: market: links fail, https ones open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(browser);
        // The browser accepts only VIEW intents with the DEFAULT category and the https scheme, so
        // market: links have no handler.
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(browser, filter);

        select(home, R.id.nav_pro);
        assertEquals(WEB_STORE + ".pro", viewed(home));
        select(home, R.id.nav_rate_us);
        assertEquals(WEB_STORE, viewed(home));
        select(home, R.id.nav_more_apps);
        // Without a store app, More apps opens the web developer page rather than a store search.
        assertTrue(viewed(home).startsWith("https://play.google.com/store/apps/developer?id="));
        select(home, R.id.nav_about);
        home.findViewById(R.id.about_btnRateNow).performClick();
        assertEquals(WEB_STORE, viewed(home));
        home.findViewById(R.id.about_tvCompanyName).performClick();
        // The publisher name falls back to the web developer page with the same encoded publisher
        // id.
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Publisher", viewed(home));
    }

    /** Taps a drawer item. */
    private static void select(HomeActivity home, int id) {
        // performIdentifierAction returns false when no item with that id was handled, and the
        // assertion turns that into a failure.
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0));
        AppHost.idle();
    }

    /** The address of the page just opened. */
    private static String viewed(HomeActivity home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Fails with a message when the action opened nothing, instead of a NullPointerException
        // on the next line.
        assertNotNull("no page opened", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    /** The send intent offered by the chooser just opened. */
    private static Intent chosen(HomeActivity home) {
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real intent under EXTRA_INTENT. It is unwrapped so that callers
        // check the send intent itself.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        return sent;
    }

    private static String rowText(RecyclerView list, int textId) {
        // Measuring and laying out at 1080 by 1920 creates the first row's view holder so it can
        // be found. Only position 0 is ever read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(textId)).getText().toString();
    }
}
