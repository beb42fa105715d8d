/*
 * Drives the Channels tab of Home and the AlbumSongs screen under Robolectric, going through
 * AppHost to launch Home, tap rows, follow started activities and wait for loads. Each test starts
 * from a fresh launch. channelsTab selects the third tab and returns its grid, and text reads a
 * row's TextView by adapter position. The assertions pin the catalogue: eight channels, a
 * seven-song channel that never asks for a second page, and a 32-song channel whose second page
 * holds two songs and must be requested only once.
 */
package com.ixdalin.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.ixdalin.music.models.AlbumsDatum;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.views.activities.AlbumSongs;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.SongDetails;
import com.ixdalin.music.views.adapters.AlbumsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Job 5: the channel grid in Home's third tab and a channel's songs (AlbumSongs). The catalogue has
 * 8 channels; 8D Audio Studio has 32 songs (a page of 30, then 2), Hindi 8D Music 7.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest {

    @Test
    public void channelTapListsItsSongsAndSongTapPlaysIt() {
        // Row 1 is Hindi 8D Music, the seven-song channel, so its whole list fits in one page.
        HomeActivity home = AppHost.launch();
        RecyclerView grid = channelsTab(home);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("Hindi 8D Music", text(grid, 1, R.id.rowAlbums_tvName));
        assertEquals("7 Tracks", text(grid, 1, R.id.rowAlbums_tvTracksCount));

        // Tapping the row starts AlbumSongs, and follow turns that started intent into a running
        // activity of that class so its views can be read.
        AppHost.clickRow(grid, 1);
        AlbumSongs channel = AppHost.follow(home, AlbumSongs.class);
        assertEquals("Hindi 8D Music", channel.getSupportActionBar().getTitle());
        RecyclerView songs = channel.findViewById(R.id.songs_rvSongs);
        // Songs arrive asynchronously, so the count is polled before the exact assertions run.
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() > 0);
        assertEquals(7, songs.getAdapter().getItemCount());
        // The list runs newest first: Song Title 60 sits at position 0 and Song Title 8 at
        // position 6.
        assertEquals("Song Title 60 (8D Audio)", text(songs, 0, R.id.rowSongs_tvVideoName));
        assertEquals("Song Title 8 (8D Audio)", text(songs, 6, R.id.rowSongs_tvVideoName));
        // Fewer than 30 songs: the end of the list asks for no further page.
        AppHost.scrollToEnd(songs);
        assertEquals(View.GONE, channel.findViewById(R.id.songs_loader).getVisibility());

        // Row 1 is Song Title 45. The intent carries the source screen, the channel id and the
        // song itself as a parcelable under data.
        AppHost.clickRow(songs, 1);
        Intent played = shadowOf(channel).getNextStartedActivity();
        assertEquals(SongDetails.class.getName(), played.getComponent().getClassName());
        assertEquals(AlbumSongs.class.getName(), played.getStringExtra("from"));
        assertEquals("UCw9Kd2PzX4sLm7Qe5Vb3nHa", played.getStringExtra("channel_id"));
        assertEquals("Song Title 45 (8D Audio)", ((SongsDatum) played.getParcelableExtra("data")).getName());
    }

    @Test
    public void channelSongsPageAfterLastSongOnce() {
        HomeActivity home = AppHost.launch();
        AppHost.clickRow(channelsTab(home), 0);
        AlbumSongs channel = AppHost.follow(home, AlbumSongs.class);
        RecyclerView songs = channel.findViewById(R.id.songs_rvSongs);
        View loader = channel.findViewById(R.id.songs_loader);
        // Row 0 is 8D Audio Studio. Its first page is a full 30 songs, which is what lets a
        // further page be requested.
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() == 30);

        // Two flings to the end before the answer: one request, after the 30th song's 8d_pkid.
        AppHost.scrollToEnd(songs);
        // The loader shows once the request for page two is sent. The second fling arrives while
        // that request is still pending and must not start another.
        assertEquals(View.VISIBLE, loader.getVisibility());
        AppHost.scrollToEnd(songs);
        AppHost.waitFor(() -> loader.getVisibility() == View.GONE);
        AppHost.settle();
        // The channel's two oldest songs follow, no song twice.
        assertEquals(32, songs.getAdapter().getItemCount());
        // A set of names catches a page appended twice or overlapping, because duplicates would
        // leave fewer than 32 distinct names.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 32; i++) {
            names.add(text(songs, i, R.id.rowSongs_tvVideoName));
        }
        assertEquals(32, names.size());
        assertEquals("Song Title 5 (8D Audio)", text(songs, 30, R.id.rowSongs_tvVideoName));
        assertEquals("Song Title 1 (8D Audio)", text(songs, 31, R.id.rowSongs_tvVideoName));

        // Past the channel's last song nothing more is added or asked for.
        AppHost.scrollToEnd(songs);
        // Whatever the first scroll past song 32 starts is allowed to finish. The second scroll
        // must then leave the loader hidden and the count at 32.
        AppHost.waitFor(() -> loader.getVisibility() == View.GONE);
        AppHost.settle();
        AppHost.scrollToEnd(songs);
        assertEquals(View.GONE, loader.getVisibility());
        assertEquals(32, songs.getAdapter().getItemCount());
    }

    @Test
    public void gridShowsEachChannelOnceWhenScrolledToItsEnd() {
        // The count stays at 8 after the grid reaches its end, so arriving at the end appends no
        // channel a second time.
        RecyclerView grid = channelsTab(AppHost.launch());
        AppHost.scrollToEnd(grid);
        AppHost.settle();
        assertEquals(8, grid.getAdapter().getItemCount());
    }

    @Test
    public void rowReboundToAChannelWithoutImageDropsTheOldPicture() {
        HomeActivity home = AppHost.launch();
        // The test builds its own one-row list instead of using Home's grid, so the row's data can
        // be changed in place and the same view holder rebound.
        String image = home.getString(R.string.base_url) + "image/channel_1.png";
        // Gson fills AlbumsDatum from the owner_name and owner_image keys. The element is later
        // changed through channels.get(0).
        ArrayList<AlbumsDatum> channels = new ArrayList<>(Arrays.asList(new Gson().fromJson(
                "[{\"owner_name\": \"8D Audio Studio\", \"owner_image\": \"" + image + "\"}]", AlbumsDatum[].class)));
        RecyclerView grid = new RecyclerView(home);
        grid.setLayoutManager(new LinearLayoutManager(home));
        // The click listener does nothing because only binding is under test.
        grid.setAdapter(new AlbumsAdapter(channels, position -> { }));
        ImageView logo = AppHost.row(grid, 0).findViewById(R.id.rowAlbums_ivLogo);
        // The image loads asynchronously. Waiting for a drawable confirms the picture was set
        // before the row is rebound.
        AppHost.waitFor(() -> logo.getDrawable() != null);

        // The row is bound again, now to a channel with no image: the grey placeholder replaces the picture.
        channels.get(0).setOwnerImage("");
        grid.getAdapter().notifyDataSetChanged();
        // assertSame proves the same ImageView was rebound rather than a new row created, so the
        // old picture stays unless binding replaces it.
        assertSame(logo, AppHost.row(grid, 0).findViewById(R.id.rowAlbums_ivLogo));
        AppHost.settle();
        assertTrue(logo.getDrawable() instanceof ColorDrawable);
    }

    /** Selects the Channels tab and returns its grid. */
    private static RecyclerView channelsTab(HomeActivity home) {
        ((TabLayout) home.findViewById(R.id.home_tabLayout)).getTabAt(2).select();
        // Idling the main looper lets the tab switch and page change complete before the grid is
        // looked up.
        AppHost.idle();
        return home.findViewById(R.id.albums_rvAlbums);
    }

    /**
     * Reads the text of the view with the given id inside the row at the given position, using the
     * row view that AppHost.row supplies.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) AppHost.row(list, position).findViewById(id)).getText().toString();
    }
}
