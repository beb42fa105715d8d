/*
 * Robolectric tests of the Suggested screen on Home: the recently played row and the five top-5
 * sections listed in SECTIONS. They check visibility, row counts and first names, and they require
 * every header or row click to start SuggestedSongs with the section's type and name. One test
 * edits Constants.suggestedFragmentData, the copy Splash preloads, to show that Home draws from it
 * and hides empty or failed sections. rowView lays a list out at 1080x1920, so view holders exist
 * before rows are read.
 */
package com.ixdalin.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.SongDetails;
import com.ixdalin.music.views.activities.Splash;
import com.ixdalin.music.views.activities.SuggestedSongs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 3, Suggested: the recently played row and the five top-5 rows, each opening its full list. */
@RunWith(RobolectricTestRunner.class)
public class SuggestedTest {

    // Header, row list, key, title, and the first song of the server's top-5 answer.
    private static final Object[][] SECTIONS = {
            {R.id.suggested_rlMostLiked, R.id.suggested_rvMostLiked, "most_liked", "Most Liked", "Song Title 29 (8D Audio)"},
            {R.id.suggested_rlMostViewed, R.id.suggested_rvMostViewed, "most_viewed", "Most Viewed", "Song Title 14 (8D Audio)"},
            {R.id.suggested_rlBollywood, R.id.suggested_rvBollywood, "bollywood", "Indian Bollywood Songs", "Song Title 75 (8D Audio)"},
            {R.id.suggested_rlHollywood, R.id.suggested_rvHollywood, "hollywood", "English Hollywood Songs", "Song Title 72 (8D Audio)"},
            {R.id.suggested_rlPakistani, R.id.suggested_rvPakistani, "lollywood", "Pakistani Songs & OSTs", "Song Title 52 (8D Audio)"}};

    @Test
    public void suggestedRowsShowTopFiveAndOpenTheirFullLists() {
        HomeActivity home = AppHost.launch();
        // Waits on the first and last sections before checking all five.
        AppHost.waitFor(() -> rows(home, R.id.suggested_rvPakistani) == 5 && rows(home, R.id.suggested_rvMostLiked) == 5);
        // Nothing played yet: no recently played row.
        assertEquals(View.GONE, home.findViewById(R.id.suggested_rlRecentlyPlayed).getVisibility());
        for (Object[] section : SECTIONS) {
            RecyclerView list = home.findViewById((Integer) section[1]);
            assertEquals(View.VISIBLE, home.findViewById((Integer) section[0]).getVisibility());
            assertEquals(5, list.getAdapter().getItemCount());
            assertEquals(section[4], rowName(list, 0));
            // The header and any row open the section's full list.
            home.findViewById((Integer) section[0]).performClick();
            // assertOpensList takes the intent off the queue and requires that none remain, so
            // each click must start exactly one screen.
            assertOpensList(home, (String) section[2], (String) section[3]);
            // Row 3 of five shows that any row opens the full list, not only the first.
            AppHost.clickRow(list, 3);
            assertOpensList(home, (String) section[2], (String) section[3]);
        }
    }

    @Test
    public void recentlyPlayedRowShowsPlayedSongsNewestFirstAlsoOffline() {
        HomeActivity home = AppHost.launch();
        RecyclerView songs = home.findViewById(R.id.songs_rvSongs);
        // 30 rows means the first feed page is in place before its rows are tapped.
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() == 30);
        // Play two songs from the Songs tab (a song row plays on a tap on its picture).
        rowView(songs, 0).findViewById(R.id.rowSongs_imageView).performClick();
        AppHost.follow(home, SongDetails.class);
        rowView(songs, 4).findViewById(R.id.rowSongs_imageView).performClick();
        AppHost.follow(home, SongDetails.class);

        // A second launch gives a fresh Home, whose Suggested screen reads the recently played
        // table.
        HomeActivity again = AppHost.launch();
        AppHost.waitFor(() -> rows(again, R.id.suggested_rvRecentlyPlayed) == 2);
        RecyclerView recent = again.findViewById(R.id.suggested_rvRecentlyPlayed);
        assertEquals(View.VISIBLE, again.findViewById(R.id.suggested_rlRecentlyPlayed).getVisibility());
        // Feed row 4 (75 − 4 = 71) was played last, so it comes first; song 75 follows it.
        assertEquals("Song Title 71 (8D Audio)", rowName(recent, 0));
        assertEquals("Song Title 75 (8D Audio)", rowName(recent, 1));
        again.findViewById(R.id.suggested_rlRecentlyPlayed).performClick();
        assertOpensList(again, "recently_played", "Recently Played");
        AppHost.clickRow(recent, 1);
        assertOpensList(again, "recently_played", "Recently Played");

        // Offline the played songs still show; the top-5 rows stay hidden.
        AppHost.offline();
        // After AppHost.offline, the new Home must still show the two played rows and hide every
        // top-5 header.
        HomeActivity offline = AppHost.launch();
        AppHost.waitFor(() -> rows(offline, R.id.suggested_rvRecentlyPlayed) == 2);
        AppHost.settle();
        assertEquals(View.VISIBLE, offline.findViewById(R.id.suggested_rlRecentlyPlayed).getVisibility());
        for (Object[] section : SECTIONS) {
            assertEquals(View.GONE, offline.findViewById((Integer) section[0]).getVisibility());
        }
    }

    @Test
    public void cachedTopFiveIsShownAndEmptyOrFailedSectionsStayHidden() {
        AppHost.install();
        // Splash is built by hand so its preloaded copy can be edited before Home opens.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // An empty string means Splash has not stored the answer yet.
        AppHost.waitFor(() -> !Constants.suggestedFragmentData.isEmpty());
        // The preloaded copy, with one song fewer in most liked and no lollywood songs.
        JsonObject cached = JsonParser.parseString(Constants.suggestedFragmentData).getAsJsonObject();
        // Removing the first most_liked song leaves 4 rows, led by song 65, and the empty
        // lollywood array must hide the Pakistani section.
        cached.getAsJsonArray("most_liked").remove(0);
        cached.add("lollywood", new JsonArray());
        Constants.suggestedFragmentData = cached.toString();
        // Advances the main looper by 2.5 s of simulated time, so the scheduled start of Home
        // runs; follow then picks up that intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        HomeActivity home = AppHost.follow(splash, HomeActivity.class);

        // Shown at once from the copy, and no request of its own adds to it.
        assertEquals(4, rows(home, R.id.suggested_rvMostLiked));
        assertEquals("Song Title 65 (8D Audio)", rowName(home.findViewById(R.id.suggested_rvMostLiked), 0));
        assertEquals(View.GONE, home.findViewById(R.id.suggested_rlPakistani).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.suggested_rlHollywood).getVisibility());
        AppHost.settle();
        // The count is still 4 after settling, so nothing replaced the edited copy.
        assertEquals(4, rows(home, R.id.suggested_rvMostLiked));

        // A failed answer hides every section and says so.
        Constants.suggestedFragmentData = "{\"success\":false}";
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_home, 0);
        AppHost.idle();
        // With success false, navigating to Home again must raise this toast and hide all five
        // sections.
        assertEquals("Something went wrong. Please reload.", ShadowToast.getTextOfLatestToast());
        for (Object[] section : SECTIONS) {
            assertEquals(View.GONE, home.findViewById((Integer) section[0]).getVisibility());
        }
    }

    private static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    private static String rowName(RecyclerView list, int position) {
        return ((TextView) rowView(list, position).findViewById(R.id.rowSuggested_tvName)).getText().toString();
    }

    private static View rowView(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition returns null for a position outside the laid-out
        // height, so such a row throws here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertOpensList(Activity from, String type, String name) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SuggestedSongs.class.getName(), intent.getComponent().getClassName());
        assertEquals(type, intent.getStringExtra("type"));
        assertEquals(name, intent.getStringExtra("name"));
        // No second intent may be queued after the one just taken.
        assertNull(shadowOf(from).peekNextStartedActivity());
    }
}
