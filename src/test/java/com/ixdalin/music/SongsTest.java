package com.ixdalin.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.SearchSongChannels;
import com.ixdalin.music.views.activities.SongDetails;
import com.ixdalin.music.views.fragments.SongsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        assertEquals("Song Title 75 (8D Audio)", rowName(songs, 0));

        // The toolbar's search item opens the search for songs.
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchSongChannels.class.getName(), search.getComponent().getClassName());
        assertEquals("songs", search.getStringExtra("type"));
        assertEquals("Search Songs", search.getStringExtra("name"));

        tapSong(songs, 2);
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
        scrollToEnd(songs);
        assertEquals(View.VISIBLE, loader.getVisibility());
        scrollToEnd(songs);
        AppHost.waitFor(() -> loader.getVisibility() == View.GONE);
        AppHost.settle();
        assertEquals(60, songs.getAdapter().getItemCount());
        assertEquals("Song Title 45 (8D Audio)", rowName(songs, 30));

        // Then page 3, the short last one (15 songs): 75 distinct songs.
        scrollToEnd(songs);
        scrollToEnd(songs);
        AppHost.waitFor(() -> loader.getVisibility() == View.GONE);
        AppHost.settle();
        assertDistinct(songs, 75);
        assertEquals("Song Title 1 (8D Audio)", rowName(songs, 74));

        // After the last page, flinging again asks nothing more and adds nothing.
        scrollToEnd(songs);
        AppHost.waitFor(() -> loader.getVisibility() == View.GONE);
        AppHost.settle();
        scrollToEnd(songs);
        assertEquals(View.GONE, loader.getVisibility());
        assertEquals(75, songs.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshReloadsFirstPageAndPagingStartsOver() {
        HomeActivity home = AppHost.launch();
        RecyclerView songs = songsTab(home);
        scrollToEnd(songs);
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() == 60);

        // Back to the top and pull down.
        songs.scrollBy(0, -1000000);
        pullDown(home.findViewById(R.id.songs_srl));
        assertEquals(0, songs.getAdapter().getItemCount());
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() > 0);
        AppHost.settle();
        assertEquals(30, songs.getAdapter().getItemCount());
        assertEquals("Song Title 75 (8D Audio)", rowName(songs, 0));

        // Paging goes on from page 2.
        scrollToEnd(songs);
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() == 60);
        assertDistinct(songs, 60);
    }

    @Test
    public void ratePromptShowsWhenDue() {
        // Installed long ago with 10 launches: opening the feed counts the 11th, and the prompt is due.
        RuntimeEnvironment.getApplication().getSharedPreferences("rate_this_app", Context.MODE_PRIVATE).edit()
                .putLong("install_date", 1L)
                .putInt("launch_times", 10).commit();
        AppHost.launch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
    }

    /** Selects the Songs tab and returns its list. */
    private static RecyclerView songsTab(HomeActivity home) {
        ((TabLayout) home.findViewById(R.id.home_tabLayout)).getTabAt(1).select();
        AppHost.idle();
        return home.findViewById(R.id.songs_rvSongs);
    }

    /** Flings the list to its end in steps; each step runs the app's scroll listener. */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, -300);
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 300);
        }
    }

    /** Pull to refresh: the gesture's spinner animation, not drawn here, ends by calling the app's listener. */
    private static void pullDown(SwipeRefreshLayout refreshLayout) {
        try {
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The row at a position, laid out as on a 1080x1920 screen. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowName(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.rowSongs_tvVideoName)).getText().toString();
    }

    /** A song row takes taps on its thumbnail only. */
    private static void tapSong(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.rowSongs_imageView).performClick();
        AppHost.idle();
    }

    private static void assertDistinct(RecyclerView list, int count) {
        assertEquals(count, list.getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < count; i++) {
            names.add(rowName(list, i));
        }
        assertEquals(count, names.size());
    }
}
