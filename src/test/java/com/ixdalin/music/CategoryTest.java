/*
 * Drives the category screens through AppHost: each test launches the app afresh, opens
 * SuggestedSongs from the drawer or the suggested tab, waits for rows to arrive, scrolls to the
 * end to make the list page, and checks row counts, row titles and the extras of the SongDetails
 * intent a tap starts.
 */
package com.ixdalin.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.SongDetails;
import com.ixdalin.music.views.activities.SuggestedSongs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/**
 * Job 6: category lists (SuggestedSongs), paged by page number, 30 a page. The catalogue has 75
 * songs, 31 of them bollywood.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    @Test
    public void drawerCategoryListsPagesAndTapPlaysSong() {
        HomeActivity home = AppHost.launch();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_bollywood, 0);
        SuggestedSongs list = AppHost.follow(home, SuggestedSongs.class);
        assertEquals(home.getString(R.string.indian_bollywood_songs), list.getSupportActionBar().getTitle());
        RecyclerView songs = list.findViewById(R.id.songs_rvSongs);
        // Answers come from a pool thread by a main-looper post, so rows are awaited rather than
        // checked at once; the first page holds 30 of the 31.
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() == 30);
        assertEquals("Song Title 75 (8D Audio)", name(songs, 0));
        // Page 2 holds the 31st song.
        AppHost.scrollToEnd(songs);
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() == 31);
        assertEquals("Song Title 2 (8D Audio)", name(songs, 30));

        // Row 1 is the second song listed, 74, and the intent must carry it along with the key of
        // the category it was listed under.
        AppHost.clickRow(songs, 1);
        Intent played = shadowOf(list).getNextStartedActivity();
        assertEquals(SongDetails.class.getName(), played.getComponent().getClassName());
        assertEquals("bollywood", played.getStringExtra("from"));
        assertEquals("Song Title 74 (8D Audio)", ((SongsDatum) played.getParcelableExtra("data")).getName());
    }

    @Test
    public void mostLikedFromSuggestedPagesOncePerPageUntilShortLastPage() {
        HomeActivity home = AppHost.launch();
        suggestedTab(home).findViewById(R.id.suggested_rlMostLiked).performClick();
        SuggestedSongs list = AppHost.follow(home, SuggestedSongs.class);
        RecyclerView songs = list.findViewById(R.id.songs_rvSongs);
        View loader = list.findViewById(R.id.songs_loader);
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() == 30);
        assertEquals("Song Title 29 (8D Audio)", name(songs, 0));

        // Two flings to the end before the answer: page 2 only.
        AppHost.scrollToEnd(songs);
        // The loader shows while page 2 is being fetched; the second scroll lands inside that
        // window and must not ask again.
        assertEquals(View.VISIBLE, loader.getVisibility());
        AppHost.scrollToEnd(songs);
        AppHost.waitFor(() -> loader.getVisibility() == View.GONE);
        // Two more seconds let any duplicate page request arrive, which would push the count past
        // 60.
        AppHost.settle();
        assertEquals(60, songs.getAdapter().getItemCount());
        assertEquals("Song Title 72 (8D Audio)", name(songs, 30));

        // Page 3, the short last one, then nothing more.
        AppHost.scrollToEnd(songs);
        AppHost.waitFor(() -> loader.getVisibility() == View.GONE);
        AppHost.settle();
        AppHost.scrollToEnd(songs);
        AppHost.waitFor(() -> loader.getVisibility() == View.GONE);
        AppHost.settle();
        // Checked without waiting: the loader must still be hidden right after this scroll, so no
        // further request was started.
        AppHost.scrollToEnd(songs);
        assertEquals(View.GONE, loader.getVisibility());
        // 60 plus the 15 left for page 3.
        assertEquals(75, songs.getAdapter().getItemCount());
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 75; i++) {
            names.add(name(songs, i));
        }
        // 75 distinct names show that no page was appended twice.
        assertEquals(75, names.size());
        assertEquals("Song Title 44 (8D Audio)", name(songs, 74));
    }

    @Test
    public void recentlyPlayedListsPlayedSongsNewestFirst() {
        HomeActivity home = AppHost.launch();
        // Play two songs from the feed: 75, then 73.
        ((TabLayout) home.findViewById(R.id.home_tabLayout)).getTabAt(1).select();
        // Lets the pager's pending work for the selected tab run before the feed is looked up.
        AppHost.idle();
        RecyclerView feed = home.findViewById(R.id.songs_rvSongs);
        AppHost.clickRow(feed, 0);
        // follow takes the intent it starts off the record, so the next follow sees only the
        // second play.
        AppHost.follow(home, SongDetails.class);
        AppHost.clickRow(feed, 2);
        AppHost.follow(home, SongDetails.class);

        suggestedTab(home).findViewById(R.id.suggested_rlRecentlyPlayed).performClick();
        SuggestedSongs list = AppHost.follow(home, SuggestedSongs.class);
        assertEquals(home.getString(R.string.recently_played), list.getSupportActionBar().getTitle());
        RecyclerView songs = list.findViewById(R.id.songs_rvSongs);
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() > 0);
        // Settling after the first row appears lets a late extra row show up before the count is
        // checked.
        AppHost.settle();
        assertEquals(2, songs.getAdapter().getItemCount());
        // The later play comes first.
        assertEquals("Song Title 73 (8D Audio)", name(songs, 0));
        assertEquals("Song Title 75 (8D Audio)", name(songs, 1));
        // The end of this list adds nothing: it is not paged.
        AppHost.scrollToEnd(songs);
        AppHost.settle();
        assertEquals(2, songs.getAdapter().getItemCount());

        AppHost.clickRow(songs, 0);
        // from carries the category key, not its display name.
        assertEquals("recently_played", shadowOf(list).getNextStartedActivity().getStringExtra("from"));
    }

    private static View suggestedTab(HomeActivity home) {
        ((TabLayout) home.findViewById(R.id.home_tabLayout)).getTabAt(0).select();
        AppHost.idle();
        // The decor view lets findViewById reach views inside the pager's child fragments.
        return home.getWindow().getDecorView();
    }

    private static String name(RecyclerView list, int position) {
        // row() scrolls and lays out first, so positions off screen, such as 74, have a view
        // holder.
        return ((TextView) AppHost.row(list, position).findViewById(R.id.rowSongs_tvVideoName)).getText().toString();
    }
}
