/*
 * Drives the app under Robolectric through its playlist flows: creating, renaming and deleting
 * playlists on the list screen, adding songs to a playlist from the song detail screen, and
 * playing a playlist's songs. The playing checks cover the detail screen's related list and the
 * song that follows when a video ends, which should both stay on the chosen playlist. Each test
 * either starts from the launched home screen and follows the activities it starts, or writes
 * playlists and songs straight through the DAOs and opens the playlist's song screen with the
 * extras the list screen sends. Database and adapter updates arrive later, so the tests poll them
 * with waitFor rather than asserting at once.
 */
package com.ixdalin.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.youtube.player.YouTubePlayerView;
import com.ixdalin.music.Databases.DatabaseInjection;
import com.ixdalin.music.Databases.MyPlaylistModel;
import com.ixdalin.music.Databases.PlaylistSongsModel;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.MyPlaylists;
import com.ixdalin.music.views.activities.PlaylistSongs;
import com.ixdalin.music.views.activities.SongDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 10: playlists from the drawer and from SongDetails, and a playlist's songs. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {

    /**
     * Covers the full path from an empty list to playback: one playlist is created, two feed songs
     * are added to it from SongDetails, and a tap on a playlist song plays it with the playlist as
     * the related list.
     */
    @Test
    public void createAddSongsAndPlayWithThePlaylistAsRelated() {
        HomeActivity home = AppHost.launch();
        MyPlaylists playlists = openPlaylists(home);
        save(playlists, "Chill");
        RecyclerView rows = playlists.findViewById(R.id.playlist_rvPlaylist);
        // The saved row shows up some time after Save is tapped, so the adapter count is polled
        // until it reaches one.
        AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Chill", text(row(rows, 0, R.id.rowSearch_tvTitle)));
        // A playlist created from the dialog starts with a stored track count of zero.
        assertEquals("0 Tracks", text(row(rows, 0, R.id.rowSearch_tvDescription)));
        // Closing the list leaves home in front again for the feed taps below.
        playlists.finish();

        // Two songs added from SongDetails' playlist button.
        RecyclerView feed = home.findViewById(R.id.songs_rvSongs);
        // Rows 0 and 1 of the home feed are two different songs, so after the loop the one
        // playlist holds two tracks.
        for (int i = 0; i < 2; i++) {
            AppHost.clickRow(feed, i);
            SongDetails details = AppHost.follow(home, SongDetails.class);
            details.findViewById(R.id.songDetails_llPlaylist).performClick();
            MyPlaylists picker = AppHost.follow(details, MyPlaylists.class);
            // The picker is the same MyPlaylists screen, opened with the boolean extra "add" set
            // to true, and a row tap there adds the song. A tap on the plain list opens the
            // playlist instead.
            assertTrue(picker.getIntent().getBooleanExtra("add", false));
            RecyclerView choices = picker.findViewById(R.id.playlist_rvPlaylist);
            // Chill is the only stored playlist, so it is row 0 of the picker.
            AppHost.waitFor(() -> choices.getAdapter().getItemCount() == 1);
            AppHost.clickRow(choices, 0);
            assertEquals("Song has been added to Chill playlist", ShadowToast.getTextOfLatestToast());
            // The picker finishes itself right after the add, and the toast confirms which
            // playlist got the song.
            assertTrue(picker.isFinishing());
            // Finishing the details screen lets the next iteration follow a new SongDetails
            // started from home.
            details.finish();
        }

        // The list is opened again so that it reloads and shows the count raised by both adds.
        MyPlaylists again = openPlaylists(home);
        RecyclerView list = again.findViewById(R.id.playlist_rvPlaylist);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("2 Tracks", text(row(list, 0, R.id.rowSearch_tvDescription)));
        AppHost.clickRow(list, 0);
        PlaylistSongs songs = AppHost.follow(again, PlaylistSongs.class);
        // The song screen's title is the playlist name followed by " playlist".
        assertEquals("Chill playlist", songs.getSupportActionBar().getTitle());
        RecyclerView songRows = songs.findViewById(R.id.playlistSongs_rvSongs);
        AppHost.waitFor(() -> songRows.getAdapter().getItemCount() == 2);

        // A tap plays the song with the playlist as its related list.
        String tapped = text(row(songRows, 0, R.id.rowSongs_tvVideoName));
        AppHost.clickRow(songRows, 0);
        SongDetails playing = AppHost.follow(songs, SongDetails.class);
        assertEquals(PlaylistSongs.class.getName(), playing.getIntent().getStringExtra("from"));
        // The "playlist_id" extra must be the primary key of the only stored playlist, the one
        // whose songs are expected in the related list.
        assertEquals(stored().get(0).getPlaylist_pkId(), playing.getIntent().getIntExtra("playlist_id", -1));
        assertEquals(tapped, text(playing.findViewById(R.id.songDetails_tvVideoName)));
        RecyclerView related = playing.findViewById(R.id.songDetails_rvRelatedVideos);
        // The related list holds two rows, the same count as the playlist, so the tapped song is
        // counted among them.
        AppHost.waitFor(() -> related.getAdapter().getItemCount() == 2);
        // When a song is played from a playlist, the heading over the related list reads
        // more_playlist_videos.
        assertEquals(playing.getString(R.string.more_playlist_videos), text(playing.findViewById(R.id.songDetails_tvMoreVideos)));
    }

    /**
     * Checks that an empty name is refused, that rename starts from the current name, and that
     * delete asks first and only removes the playlist on Yes.
     */
    @Test
    public void emptyNameIsRefusedRenameWorksAndDeleteAsksFirst() {
        HomeActivity home = AppHost.launch();
        MyPlaylists playlists = openPlaylists(home);
        RecyclerView rows = playlists.findViewById(R.id.playlist_rvPlaylist);
        // A fresh install has no playlists, so the empty-state panel is awaited and its title
        // checked.
        AppHost.waitFor(() -> playlists.findViewById(R.id.llNoItem).getVisibility() == View.VISIBLE);
        assertEquals(playlists.getString(R.string.no_playlist), text(playlists.findViewById(R.id.tvNoItemTitle)));

        // An empty name: the user is told, the dialog stays, nothing is stored.
        Dialog dialog = save(playlists, "");
        assertEquals("Please enter playlist name.", ShadowToast.getTextOfLatestToast());
        // The refused dialog is still showing, so the same instance is reused below to type a
        // valid name.
        assertTrue(dialog.isShowing());
        assertEquals(0, stored().size());
        ((EditText) dialog.findViewById(R.id.alertDialog_etPlaylist)).setText("Road");
        dialog.findViewById(R.id.alertDialog_btnSave).performClick();
        AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, playlists.findViewById(R.id.llNoItem).getVisibility());

        // Rename: the dialog opens with the current name.
        row(rows, 0, R.id.rowSearch_ivEdit).performClick();
        // The edit icon opens a new dialog, taken here as the latest one shown.
        dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.alertDialog_etPlaylist);
        assertEquals("Road", name.getText().toString());
        name.setText("Road Trip");
        dialog.findViewById(R.id.alertDialog_btnSave).performClick();
        // The row count is already one before the rename lands, so the wait also checks the title.
        // Polling the count alone would pass at once.
        AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 1 && "Road Trip".equals(text(row(rows, 0, R.id.rowSearch_tvTitle))));
        assertEquals("Road Trip", stored().get(0).getPlaylistName());

        // Delete asks first: No keeps the playlist, Yes removes it.
        row(rows, 0, R.id.rowSearch_ivDelete).performClick();
        // answer returns the dialog's question. No must leave both the adapter and the table at
        // one playlist.
        assertEquals("Are you sure you want to delete Road Trip playlist?", answer(DialogInterface.BUTTON_NEGATIVE));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(1, stored().size());
        row(rows, 0, R.id.rowSearch_ivDelete).performClick();
        // Yes removes the playlist. The count checks that follow need no wait because answer idles
        // the main looper.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(0, stored().size());
        // The empty-state panel returns only later, so its visibility is polled.
        AppHost.waitFor(() -> playlists.findViewById(R.id.llNoItem).getVisibility() == View.VISIBLE);
    }

    /**
     * Checks that deleting songs inside a playlist also lowers the playlist's stored track count,
     * one per deletion, down to zero.
     */
    @Test
    public void deletingPlaylistSongsKeepsTheTrackCount() {
        AppHost.install();
        Context app = RuntimeEnvironment.getApplication();
        // The second constructor argument is the stored track count, which is 2 here to match the
        // two songs inserted below. The song inserts alone do not change it.
        DatabaseInjection.getPlaylistDAO(app).addNewPlaylist(new MyPlaylistModel("Mix", 2));
        // Mix is the only playlist in the table, so its id is at index 0.
        int id = stored().get(0).getPlaylist_pkId();
        for (String video : new String[]{"O80zZKfGNTL", "m48x1NHtjcS"}) {
            DatabaseInjection.getPlaylistSongDAO(app).addNewSong(new PlaylistSongsModel(id, video, "Song " + video, "", "2:25", "10", "5", "8D Audio Studio", "UCq3Fh7LmZ2aRb8Xn1Tc0pKd"));
        }
        // As MyPlaylists opens it.
        Intent intent = new Intent(app, PlaylistSongs.class).putExtra("playlist_id", id).putExtra("playlist_name", "Mix");
        // setup() creates, starts and resumes PlaylistSongs with the intent built above.
        PlaylistSongs songs = Robolectric.buildActivity(PlaylistSongs.class, intent).setup().get();
        RecyclerView rows = songs.findViewById(R.id.playlistSongs_rvSongs);
        AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 2);

        // Each deletion is confirmed, removes the row and lowers the stored count by one.
        for (int left = 1; left >= 0; left--) {
            row(rows, 0, R.id.rowSongs_ivDelete).performClick();
            assertEquals("Are you sure you want to delete this song?", answer(DialogInterface.BUTTON_POSITIVE));
            assertEquals(left, rows.getAdapter().getItemCount());
            // The stored count follows the rows, dropping from 2 to 1 and then to 0.
            assertEquals(left, stored().get(0).getTracksCount());
        }
        AppHost.waitFor(() -> songs.findViewById(R.id.llNoItem).getVisibility() == View.VISIBLE);
        assertEquals(songs.getString(R.string.no_playlist_songs), text(songs.findViewById(R.id.tvNoItemTitle)));
    }

    /**
     * Checks that when a video ends, the next SongDetails keeps the same playlist as its related
     * list, and that another playlist's songs do not mix in.
     */
    @Test
    public void videoEndPlaysOnWithTheSamePlaylistAsRelated() {
        AppHost.install();
        Context app = RuntimeEnvironment.getApplication();
        // Two playlists; the second one is played.
        for (String name : new String[]{"Mix", "Road"}) {
            // Both playlists are stored with a track count of 2 to match the two songs each one
            // gets below.
            DatabaseInjection.getPlaylistDAO(app).addNewPlaylist(new MyPlaylistModel(name, 2));
        }
        // Newest first.
        int road = stored().get(0).getPlaylist_pkId();
        int mix = stored().get(1).getPlaylist_pkId();
        String[][] songs = {{"O80zZKfGNTL", "Mix 1"}, {"m48x1NHtjcS", "Mix 2"}, {"kfDYwXPXd0X", "Road 1"}, {"PJQPNiN_VPG", "Road 2"}};
        for (int i = 0; i < songs.length; i++) {
            // i < 2 sends the first two songs to Mix and the last two to Road, so each playlist
            // holds two titles with its own name as prefix.
            DatabaseInjection.getPlaylistSongDAO(app).addNewSong(new PlaylistSongsModel(i < 2 ? mix : road, songs[i][0], songs[i][1], "", "2:25", "10", "5", "8D Audio Studio", "UCq3Fh7LmZ2aRb8Xn1Tc0pKd"));
        }
        Intent intent = new Intent(app, PlaylistSongs.class).putExtra("playlist_id", road).putExtra("playlist_name", "Road");
        PlaylistSongs list = Robolectric.buildActivity(PlaylistSongs.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.playlistSongs_rvSongs);
        AppHost.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        AppHost.clickRow(rows, 0);
        SongDetails playing = AppHost.follow(list, SongDetails.class);

        // The video ends: the next song's related list is still the Road playlist.
        ((YouTubePlayerView) playing.findViewById(R.id.songDetails_youtubePlayer)).endVideo();
        AppHost.idle();
        SongDetails next = AppHost.follow(playing, SongDetails.class);
        // The new screen carries Road's id, not Mix's.
        assertEquals(road, next.getIntent().getIntExtra("playlist_id", -1));
        RecyclerView related = next.findViewById(R.id.songDetails_rvRelatedVideos);
        AppHost.waitFor(() -> related.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Both related rows start with "Road", so none of Mix's songs were mixed in.
            assertTrue(text(row(related, i, R.id.rowVideos_tvVideoName)).startsWith("Road"));
        }
    }

    /**
     * Opens MyPlaylists through the drawer's nav_playlists menu item, as a user tap would, then
     * follows the started activity.
     */
    private static MyPlaylists openPlaylists(HomeActivity home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_playlists, 0);
        AppHost.idle();
        return AppHost.follow(home, MyPlaylists.class);
    }

    /** Taps the + button, types the name and taps Save; returns the dialog. */
    private static Dialog save(MyPlaylists playlists, String name) {
        playlists.findViewById(R.id.playlist_fab).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.alertDialog_etPlaylist)).setText(name);
        dialog.findViewById(R.id.alertDialog_btnSave).performClick();
        // Idling lets the Save click's queued main-thread work run before the caller checks toasts
        // or rows.
        AppHost.idle();
        return dialog;
    }

    /** Taps a button of the open confirmation dialog; returns the question it asked. */
    private static String answer(int button) {
        // The confirmation must be an androidx AlertDialog, since this cast fails on any other
        // dialog type.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(button).performClick();
        AppHost.idle();
        // The message is read after the click. The dialog's views still hold its text, so the
        // question can be returned.
        return text(confirm.findViewById(android.R.id.message));
    }

    /** The playlists table, read through the app's DAO. */
    private static List<MyPlaylistModel> stored() {
        // The DAO returns LiveData, which gets a value only while it is observed. A no-op observer
        // is attached until a value arrives, then removed, and that snapshot is returned.
        LiveData<List<MyPlaylistModel>> live = DatabaseInjection.getPlaylistDAO(RuntimeEnvironment.getApplication()).getAllPlaylists();
        Observer<List<MyPlaylistModel>> observer = value -> { };
        live.observeForever(observer);
        AppHost.waitFor(() -> live.getValue() != null);
        live.removeObserver(observer);
        return live.getValue();
    }

    /** A view of the row at the given position, laid out as on screen. */
    private static View row(RecyclerView list, int position, int id) {
        return AppHost.row(list, position).findViewById(id);
    }

    private static String text(View view) {
        // Works only on TextView and its subclasses. Any other view fails the cast.
        return ((TextView) view).getText().toString();
    }
}
