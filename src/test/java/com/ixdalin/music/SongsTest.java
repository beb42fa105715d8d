/*
 * Robolectric tests of the Songs feed. Each test launches Home, selects the second tab through
 * songsTab, and drives the feed list by row taps, flings to the end, a reflected refresh call and
 * drawer navigation. Page counts follow from 75 songs served 30 at a time: 30, then 60, then 75
 * once the 15-song last page arrives. The loader view's visibility is read as the sign that a page
 * request is in flight, and assertDistinct checks that paging never repeats a song.
 */
package com.ixdalin.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.SearchSongChannels;
import com.ixdalin.music.views.activities.SongDetails;
import com.ixdalin.music.views.fragments.SongsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/** Job 4: the Songs feed in Home's second tab. The catalogue has 75 songs, served 30 a page, newest first. */
@RunWith(RobolectricTestRunner.class)
public class SongsTest {

    @Test
    public void feedShowsFirstPageSearchesSongsAndTapPlaysSong() {
        HomeActivity home = AppHost.launch();
        RecyclerView songs = songsTab(home);
        // Page 1 preloaded by Splash: songs 75..46.
        assertEquals(30, songs.getAdapter().getItemCount());
        // Newest first: row 0 is song 75, so row 2 is song 73.
        assertEquals("Song Title 75 (8D Audio)", rowName(songs, 0));

        // The toolbar's search item opens the search for songs.
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchSongChannels.class.getName(), search.getComponent().getClassName());
        assertEquals("songs", search.getStringExtra("type"));
        assertEquals("Search Songs", search.getStringExtra("name"));

        AppHost.clickRow(songs, 2);
        // peek leaves the intent queued, so follow can still open the screen from it.
        Intent played = shadowOf(home).peekNextStartedActivity();
        assertEquals(SongDetails.class.getName(), played.getComponent().getClassName());
        assertEquals(SongsFragment.class.getName(), played.getStringExtra("from"));
        assertEquals("0", played.getStringExtra("video_seek"));
        assertEquals("Song Title 73 (8D Audio)", ((SongsDatum) played.getParcelableExtra("data")).getName());
        SongDetails details = AppHost.follow(home, SongDetails.class);
        assertEquals("Song Title 73 (8D Audio)", ((TextView) details.findViewById(R.id.songDetails_tvVideoName)).getText().toString());
    }

    @Test
    public void pagingAsksOncePerPageAndStopsAfterLastPage() {
        HomeActivity home = AppHost.launch();
        RecyclerView songs = songsTab(home);
        View loader = home.findViewById(R.id.songs_loader);

        // Two flings to the end before the answer: one request (page 2), not two.
        AppHost.scrollToEnd(songs);
        // The loader is already visible after the first fling, so the second fling comes while
        // that request is pending and must not add another page.
        assertEquals(View.VISIBLE, loader.getVisibility());
        AppHost.scrollToEnd(songs);
        AppHost.waitFor(() -> loader.getVisibility() == View.GONE);
        // settle lets the adapter update and layout finish after the loader hides, before rows are
        // read.
        AppHost.settle();
        assertEquals(60, songs.getAdapter().getItemCount());
        // Row 30 is the first row of page 2: 75 − 30 = 45.
        assertEquals("Song Title 45 (8D Audio)", rowName(songs, 30));

        // Then page 3, the short last one (15 songs): 75 distinct songs.
        AppHost.scrollToEnd(songs);
        AppHost.scrollToEnd(songs);
        AppHost.waitFor(() -> loader.getVisibility() == View.GONE);
        AppHost.settle();
        // 30 + 30 + 15 = 75 rows, all distinct, and the last row, 74, is song 1.
        assertDistinct(songs, 75);
        assertEquals("Song Title 1 (8D Audio)", rowName(songs, 74));

        // After the last page, flinging again asks nothing more and adds nothing.
        AppHost.scrollToEnd(songs);
        AppHost.waitFor(() -> loader.getVisibility() == View.GONE);
        AppHost.settle();
        // A further fling after the last page must leave the loader hidden and the count at 75.
        AppHost.scrollToEnd(songs);
        assertEquals(View.GONE, loader.getVisibility());
        assertEquals(75, songs.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshReloadsFirstPageAndPagingStartsOver() {
        HomeActivity home = AppHost.launch();
        RecyclerView songs = songsTab(home);
        AppHost.scrollToEnd(songs);
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() == 60);

        // Back to the top and pull down.
        songs.scrollBy(0, -1000000);
        pullDown(home.findViewById(R.id.songs_srl));
        // The refresh empties the list before the new first page arrives.
        assertEquals(0, songs.getAdapter().getItemCount());
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() > 0);
        AppHost.settle();
        assertEquals(30, songs.getAdapter().getItemCount());
        assertEquals("Song Title 75 (8D Audio)", rowName(songs, 0));

        // Paging goes on from page 2.
        AppHost.scrollToEnd(songs);
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() == 60);
        // 60 distinct rows show that page 2 was requested again, not skipped or repeated.
        assertDistinct(songs, 60);
    }

    @Test
    public void feedBackFromTheCacheGoesOnWithTheNextPage() {
        HomeActivity home = AppHost.launch();
        AppHost.scrollToEnd(songsTab(home));
        AppHost.waitFor(() -> songsTab(home).getAdapter().getItemCount() == 60);

        // Leave the feed for Favourites and come back: the two pages come from the cache.
        for (int item : new int[]{R.id.nav_favourites, R.id.nav_home}) {
            ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
            AppHost.idle();
        }
        RecyclerView songs = songsTab(home);
        // Both pages are back at once, so the next fling must fetch page 3, which brings the total
        // to 75 distinct songs.
        assertEquals(60, songs.getAdapter().getItemCount());
        AppHost.scrollToEnd(songs);
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() > 60);
        AppHost.settle();
        assertDistinct(songs, 75);
    }

    /** Selects the Songs tab and returns its list. */
    private static RecyclerView songsTab(HomeActivity home) {
        ((TabLayout) home.findViewById(R.id.home_tabLayout)).getTabAt(1).select();
        // Tab 1 is the second tab; idle lets the selection take effect before the list is looked
        // up.
        AppHost.idle();
        return home.findViewById(R.id.songs_rvSongs);
    }

    /** Pull to refresh: the gesture's spinner animation, not drawn here, ends by calling the app's listener. */
    private static void pullDown(SwipeRefreshLayout refreshLayout) {
        try {
            // mListener is SwipeRefreshLayout's private listener field; reading it lets the test
            // call the app's onRefresh directly.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // If the field is missing or can't be read, the test fails instead of silently
            // skipping the refresh.
            throw new AssertionError(e);
        }
    }

    private static String rowName(RecyclerView list, int position) {
        // The name is read from the song title view of the row view that AppHost.row gives for the
        // position.
        return ((TextView) AppHost.row(list, position).findViewById(R.id.rowSongs_tvVideoName)).getText().toString();
    }


    private static void assertDistinct(RecyclerView list, int count) {
        // The count is checked first, so the loop reads exactly that many rows; any duplicate name
        // would leave the set smaller than count.
        assertEquals(count, list.getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < count; i++) {
            names.add(rowName(list, i));
        }
        assertEquals(count, names.size());
    }
}
