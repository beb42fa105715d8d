/*
 * Exercises the favourite heart on SongDetails and the Favourites screen reached from Home's
 * drawer, reading MyFavouritesDAO directly to check what was stored. Songs are opened by tapping
 * rows through play, which follows the started SongDetails. Each visit ends with onBackPressed so
 * Home is in front again. One test hearts two songs and checks that they are listed and play with
 * the favourites as related songs. The other toggles one song on and off and checks that the empty
 * list shows its no-item panel.
 */
package com.ixdalin.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixdalin.music.Databases.DatabaseInjection;
import com.ixdalin.music.Databases.MyFavouritesDAO;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.SongDetails;
import com.ixdalin.music.views.fragments.FavouriteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

/** Job 9: the heart on SongDetails, the Favourites screen and playing from it. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {

    @Test
    public void heartedSongsAreListedAndPlayWithFavouritesAsRelated() {
        HomeActivity home = AppHost.launch();
        RecyclerView feed = home.findViewById(R.id.songs_rvSongs);
        // Names are read from SongDetails rather than from the feed rows, so the list is compared
        // with what the user saw as hearted.
        String[] hearted = new String[2];
        for (int i = 0; i < 2; i++) {
            SongDetails details = play(home, feed, i);
            details.findViewById(R.id.songDetails_llFavourite).performClick();
            assertTrue(heart(details).isChecked());
            hearted[i] = text(details, R.id.songDetails_tvVideoName);
            // Back closes SongDetails so the next play starts from Home's feed again.
            details.onBackPressed();
        }

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_favourites, 0);
        AppHost.idle();
        RecyclerView list = home.findViewById(R.id.favourites_rvSongs);
        // Favourites load asynchronously, so the count is polled.
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Favourites", home.getSupportActionBar().getTitle());
        assertEquals(View.GONE, home.findViewById(R.id.llNoItem).getVisibility());
        // The two names are compared as sets because the order of the Favourites list is not
        // pinned.
        assertEquals(new HashSet<>(Arrays.asList(hearted)), new HashSet<>(Arrays.asList(rowName(list, 0), rowName(list, 1))));

        // A tap plays the song with the favourites as its related list.
        String tapped = rowName(list, 0);
        SongDetails details = play(home, list, 0);
        // The from extra is FavouriteFragment's class name. The related list then holds the two
        // favourites under the more_favourite_videos heading.
        assertEquals(FavouriteFragment.class.getName(), details.getIntent().getStringExtra("from"));
        assertEquals(tapped, text(details, R.id.songDetails_tvVideoName));
        assertTrue(heart(details).isChecked());
        RecyclerView related = details.findViewById(R.id.songDetails_rvRelatedVideos);
        AppHost.waitFor(() -> related.getAdapter().getItemCount() == 2);
        assertEquals(home.getString(R.string.more_favourite_videos), text(details, R.id.songDetails_tvMoreVideos));
    }

    @Test
    public void heartTogglesTheFavouriteAndEmptyListShowsThePanel() {
        HomeActivity home = AppHost.launch();
        RecyclerView feed = home.findViewById(R.id.songs_rvSongs);
        SongDetails details = play(home, feed, 0);
        MyFavouritesDAO dao = DatabaseInjection.getMyFavouritesDAO(details);
        // The video id is the key for the DAO. The assertions show that getSong gives 0 when the
        // song is not stored and 1 once it is hearted.
        String videoId = ((SongsDatum) details.getIntent().getParcelableExtra("data")).getVideoId();
        assertFalse(heart(details).isChecked());
        assertEquals(0, dao.getSong(videoId));

        details.findViewById(R.id.songDetails_llFavourite).performClick();
        assertTrue(heart(details).isChecked());
        assertEquals(1, dao.getSong(videoId));
        details.onBackPressed();

        // Played again, the heart starts filled; a second tap removes the favourite.
        details = play(home, feed, 0);
        // This is a new SongDetails, so the filled heart must come from storage rather than from
        // the closed activity.
        assertTrue(heart(details).isChecked());
        details.findViewById(R.id.songDetails_llFavourite).performClick();
        assertFalse(heart(details).isChecked());
        assertEquals(0, dao.getSong(videoId));
        details.onBackPressed();

        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_favourites, 0);
        AppHost.idle();
        // With no favourites left, the llNoItem panel becomes visible with the no_favt title, and
        // the list stays empty.
        AppHost.waitFor(() -> home.findViewById(R.id.llNoItem).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.no_favt), text(home, R.id.tvNoItemTitle));
        assertEquals(0, ((RecyclerView) home.findViewById(R.id.favourites_rvSongs)).getAdapter().getItemCount());
    }

    /** Taps a song row, as a user would, and follows the started SongDetails. */
    private static SongDetails play(HomeActivity home, RecyclerView list, int position) {
        // The song is played through the normal tap path, so its extras are the ones the app
        // itself builds.
        AppHost.clickRow(list, position);
        return AppHost.follow(home, SongDetails.class);
    }

    private static String rowName(RecyclerView list, int position) {
        // Measuring and laying out at 1080 by 1920 creates the visible view holders, so
        // findViewHolderForAdapterPosition does not return null for the rows read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rowSongs_tvVideoName)).getText().toString();
    }

    /**
     * The CheckBox shows the heart state, and it changes when the surrounding
     * songDetails_llFavourite layout is clicked.
     */
    private static CheckBox heart(SongDetails details) {
        return details.findViewById(R.id.songDetails_checkBoxFavourite);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
