/*
 * Robolectric tests of the song player screen. Each test launches Home through AppHost and then
 * opens SongDetails in one of two ways: by tapping a feed row's picture in playFromFeed, or by
 * building the screen directly from an intent. The tests then check the loaded video, the related
 * list, the intents the screen starts, the headphone dialog, stored seek positions and the
 * recently played table. The helpers read results back from views and from the app's DAO.
 * Process-wide state, such as Constants.playbackPositions and the DAOs from DatabaseInjection, is
 * shared between steps.
 */
package com.ixdalin.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.youtube.player.YouTubePlayerView;
import com.ixdalin.music.Databases.DatabaseInjection;
import com.ixdalin.music.Databases.MyFavourites;
import com.ixdalin.music.Databases.MyPlaylistModel;
import com.ixdalin.music.Databases.PlaylistSongsModel;
import com.ixdalin.music.Databases.RecentlyPlayedDAO;
import com.ixdalin.music.Databases.RecentlyPlayedSongs;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.views.activities.AlbumSongs;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.PlaylistSongs;
import com.ixdalin.music.views.activities.SongDetails;
import com.ixdalin.music.views.fragments.FavouriteFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 8: play a song with its related list, recently played, seek positions, share, channel, headphones. */
@RunWith(RobolectricTestRunner.class)
public class SongDetailsTest {

    @Test
    public void tappingAFeedSongPlaysItRecordsItAndItsRelatedSongOpensNext() {
        HomeActivity home = AppHost.launch();
        SongDetails details = playFromFeed(home, 0);
        String videoId = song(details).getVideoId();
        // The player must hold the same video id the intent carried, and played() must list
        // exactly that one id, so this play is the only row recorded.
        assertEquals(videoId, player(details).getLoadedVideoId());
        assertEquals(song(details).getName(), text(details, R.id.songDetails_tvVideoName));
        assertEquals(Arrays.asList(videoId), played());

        // The related list is the feed's first page; a tap on a row opens that song in place of this one.
        RecyclerView related = details.findViewById(R.id.songDetails_rvRelatedVideos);
        assertEquals(30, related.getAdapter().getItemCount());
        // The name is read before the tap, so the expected value comes from the row that is
        // actually tapped.
        String tapped = relatedName(details, 1);
        AppHost.clickRow(related, 1);
        // follow picks up the activity the click started; isFinishing on the old screen shows it
        // closes rather than staying under the new one.
        SongDetails next = AppHost.follow(details, SongDetails.class);
        assertTrue(details.isFinishing());
        assertEquals(tapped, song(next).getName());
        // The new player loads its video later, so the test waits until the loaded id matches the
        // intent's song instead of asserting at once.
        AppHost.waitFor(() -> song(next).getVideoId().equals(player(next).getLoadedVideoId()));
    }

    @Test
    public void shareChannelLinkAndVideoEnd() {
        SongDetails details = playFromFeed(AppHost.launch(), 0);
        SongsDatum song = song(details);

        // Share: a chooser around ACTION_SEND with the video's link.
        details.findViewById(R.id.songDetails_llShare).performClick();
        // getNextStartedActivity takes the intent off the queue, so the channel click below is
        // read as the next one.
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the short link and the space after it are checked; any text after the space is left
        // unchecked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://youtu.be/" + song.getVideoId() + " "));

        // Channel link: the song's channel.
        details.findViewById(R.id.songDetails_llOwner).performClick();
        Intent channel = shadowOf(details).getNextStartedActivity();
        assertEquals(AlbumSongs.class.getName(), channel.getComponent().getClassName());
        // The channel screen receives the song's owner fields through the channel_id and
        // channel_name extras.
        assertEquals(song.getOwnerChannel(), channel.getStringExtra("channel_id"));
        assertEquals(song.getOwnerName(), channel.getStringExtra("channel_name"));

        // Video end: the first related song opens from its start, without an ad.
        String first = relatedName(details, 0);
        player(details).endVideo();
        // After the video ends, idle runs the queued main-thread work, so the follow-up
        // SongDetails has been started before follow reads it.
        AppHost.idle();
        SongDetails next = AppHost.follow(details, SongDetails.class);
        assertEquals(first, song(next).getName());
        // video_seek is a string of milliseconds, so "0" means the start. dont_show_ad reads false
        // when absent, so true proves it was set.
        assertEquals("0", next.getIntent().getStringExtra("video_seek"));
        assertTrue(next.getIntent().getBooleanExtra("dont_show_ad", false));
        assertTrue(details.isFinishing());
    }

    @Test
    public void headphoneWarningShowsWhenUnpluggedUntilDontShowAgain() {
        HomeActivity home = AppHost.launch();
        // Headset state 0 means unplugged. Because the broadcast is sticky and sent before the
        // screen opens, a receiver registered later still gets it.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        SongDetails details = playFromFeed(home, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Warning ! ", shadowOf(dialog).getTitle().toString());

        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        AppHost.idle();
        assertFalse(dialog.isShowing());

        // Unplugged again while playing, and on the next song: no new warning.
        details.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        AppHost.idle();
        // Closing this screen means the next feed tap opens a fresh SongDetails, which must not
        // warn either.
        details.onBackPressed();
        playFromFeed(home, 1);
        // The same dialog object is still the latest, so no dialog was created, neither after the
        // live broadcast nor for the second song.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backStoresThePositionAndReopeningTheVideoSeeksToIt() {
        HomeActivity home = AppHost.launch();
        SongDetails details = playFromFeed(home, 0);
        // 83000 ms is 1 min 23 s, set on the player directly rather than through the UI.
        player(details).getPlayer().seekToMillis(83000);
        details.onBackPressed();
        assertTrue(details.isFinishing());
        // Positions are kept as strings keyed by video id in a static map, which outlives the
        // finished activity.
        assertEquals("83000", Constants.playbackPositions.get(song(details).getVideoId()));

        SongDetails again = playFromFeed(home, 0);
        // Reopening the same row passes the stored value on as video_seek, and the player then
        // reports that time, so the value travels from the map through the intent to the player.
        assertEquals("83000", again.getIntent().getStringExtra("video_seek"));
        assertEquals(83000, player(again).getPlayer().getCurrentTimeMillis());
    }

    @Test
    public void recentlyPlayedMovesAReplayedSongToTheTopAndKeepsThirtyOneRows() {
        HomeActivity home = AppHost.launch();
        String a = song(playFromFeed(home, 0)).getVideoId();
        String b = song(playFromFeed(home, 1)).getVideoId();
        // Replaying a must move it above b without a duplicate, which gives [a, b].
        playFromFeed(home, 0);
        assertEquals(Arrays.asList(a, b), played());

        // With 31 rows stored, a new song removes the oldest (b).
        RecentlyPlayedDAO dao = DatabaseInjection.getRecentlyPlayedDAO(home);
        // These 29 rows take the table from 2 rows to 31. They are added after a's replay, so b is
        // now the oldest row.
        for (int i = 1; i <= 29; i++) {
            dao.addNewSong(new RecentlyPlayedSongs("old" + i, "Old " + i, "", "1:00", "1", "1", "o", "oc"));
        }
        String c = song(playFromFeed(home, 2)).getVideoId();
        List<String> rows = played();
        // Adding c would make 32 rows, so one goes: the count stays 31, c comes first, and only b
        // is dropped.
        assertEquals(31, rows.size());
        assertEquals(c, rows.get(0));
        assertFalse(rows.contains(b));
        assertTrue(rows.contains(a));
    }

    // At the cap, a replayed song replaces its own row rather than the oldest one.
    @Test
    public void replayingAStoredSongAtTheCapLeavesOneRow() {
        HomeActivity home = AppHost.launch();
        RecentlyPlayedDAO dao = DatabaseInjection.getRecentlyPlayedDAO(home);
        // 30 filler rows; the first play of a makes 31, so the table is at the cap before the
        // replay.
        for (int i = 1; i <= 30; i++) {
            dao.addNewSong(new RecentlyPlayedSongs("old" + i, "Old " + i, "", "1:00", "1", "1", "o", "oc"));
        }
        String a = song(playFromFeed(home, 0)).getVideoId();
        playFromFeed(home, 0);
        // 31 rows: the replayed song once, on top; no stored song lost for it.
        List<String> rows = played();
        assertEquals(a, rows.get(0));
        assertEquals(31, rows.size());
        // a occurs exactly once and the oldest filler, old1, is still there, so the replay evicted
        // nothing.
        assertEquals(1, rows.stream().filter(a::equals).count());
        assertTrue(rows.contains("old1"));
    }

    @Test
    public void relatedListFallsBackToTheFeedWhenPlaylistOrFavouritesHoldFewerThanTwoSongs() {
        HomeActivity home = AppHost.launch();
        // The same single song goes into the playlist, into favourites and into the intents, so
        // each source holds only the playing song.
        SongsDatum one = new SongsDatum(1, "O80zZKfGNTL", "Song Title 1 (8D Audio)", "", "2:25", "1", "1", "8D Audio Studio", "UCq3Fh7LmZ2aRb8Xn1Tc0pKd");
        DatabaseInjection.getPlaylistDAO(home).addNewPlaylist(new MyPlaylistModel("Mine", 1));
        // Playlist id 1 matches the playlist just created and the playlist_id extra sent below.
        DatabaseInjection.getPlaylistSongDAO(home).addNewSong(new PlaylistSongsModel(1, one.getVideoId(), one.getName(), "", "2:25", "1", "1", one.getOwnerName(), one.getOwnerChannel()));
        DatabaseInjection.getMyFavouritesDAO(home).addNewSong(new MyFavourites(1, one.getVideoId(), one.getName(), "", "2:25", "1", "1", one.getOwnerName(), one.getOwnerChannel()));

        // Playlist of one song, then favourites of one song (the intents PlaylistSongs and FavouriteFragment send).
        Intent fromPlaylist = new Intent(home, SongDetails.class).putExtra("from", PlaylistSongs.class.getName()).putExtra("playlist_id", 1);
        Intent fromFavourites = new Intent(home, SongDetails.class).putExtra("from", FavouriteFragment.class.getName());
        for (Intent intent : new Intent[]{fromPlaylist, fromFavourites}) {
            // putExtra changes the intent in place, so fromPlaylist keeps video_seek and data for
            // the later build below.
            SongDetails details = Robolectric.buildActivity(SongDetails.class, intent.putExtra("video_seek", "0").putExtra("data", one)).setup().get();
            AppHost.waitFor(() -> relatedCount(details) > 0);
            // With fewer than two songs in the source, the related list shows the 30-row first
            // feed page.
            assertEquals(30, relatedCount(details));
        }

        // A playlist of two songs is its own related list.
        DatabaseInjection.getPlaylistSongDAO(home).addNewSong(new PlaylistSongsModel(1, "m48x1NHtjcS", "Song Title 2 (8D Audio)", "", "4:54", "1", "1", "Telugu 8D Tunes", "UCy5Ui1Op4As8Df2Gh6Jk9Lc"));
        SongDetails details = Robolectric.buildActivity(SongDetails.class, fromPlaylist).setup().get();
        AppHost.waitFor(() -> relatedCount(details) > 0);
        // Two playlist songs now exist, and the related list shows exactly those two under a
        // playlist header.
        assertEquals(2, relatedCount(details));
        assertEquals("More from this playlist", text(details, R.id.songDetails_tvMoreVideos));
    }

    /** Shows the Songs tab, taps the feed row and follows to SongDetails; waits for the video and the related list. */
    private static SongDetails playFromFeed(HomeActivity home, int row) {
        ((ViewPager) home.findViewById(R.id.home_viewPager)).setCurrentItem(1);
        // Page 1 of the ViewPager is the Songs tab; idle runs the page change before the feed is
        // looked up.
        AppHost.idle();
        // The feed row plays on a tap on its picture (the row itself takes no tap).
        RecyclerView feed = home.findViewById(R.id.songs_rvSongs);
        // Without measure and layout the list may have no view holders, and
        // findViewHolderForAdapterPosition would return null.
        layOut(feed);
        feed.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.rowSongs_imageView).performClick();
        SongDetails details = AppHost.follow(home, SongDetails.class);
        // The helper returns only once a video is loaded and the related list has rows, so callers
        // can read both at once.
        AppHost.waitFor(() -> player(details).getLoadedVideoId() != null && relatedCount(details) > 0);
        return details;
    }

    private static YouTubePlayerView player(SongDetails details) {
        return details.findViewById(R.id.songDetails_youtubePlayer);
    }

    private static SongsDatum song(Activity details) {
        // Works on any Activity, including one that is finishing, because the song comes from the
        // parcelled data extra.
        return details.getIntent().getParcelableExtra("data");
    }

    private static String text(Activity activity, int id) {
        // Searches from the decor view, so the same View overload also serves row item views.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static int relatedCount(SongDetails details) {
        return ((RecyclerView) details.findViewById(R.id.songDetails_rvRelatedVideos)).getAdapter().getItemCount();
    }

    /** The song name the related list shows in the given row. */
    private static String relatedName(SongDetails details, int row) {
        RecyclerView related = details.findViewById(R.id.songDetails_rvRelatedVideos);
        layOut(related);
        return text(related.findViewHolderForAdapterPosition(row).itemView, R.id.rowVideos_tvVideoName);
    }

    private static void layOut(RecyclerView list) {
        // The exact 1080x1920 specs give the list a fixed screen-sized area; rows that don't fit
        // in it get no view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Video ids of the recently played table, newest first, as the app's DAO lists them. */
    private static List<String> played() {
        // The LiveData is observed forever so it becomes active and delivers rows. The observer is
        // never removed, so the returned list follows later changes.
        LiveData<List<RecentlyPlayedSongs>> all = DatabaseInjection.getRecentlyPlayedDAO(RuntimeEnvironment.getApplication()).getAllSongs();
        List<String> ids = new ArrayList<>();
        all.observeForever(songs -> {
            // Clearing first makes each delivery replace the ids instead of appending to them.
            ids.clear();
            for (RecentlyPlayedSongs song : songs) {
                ids.add(song.getVideoId());
            }
        });
        // Waits only for the first value; the returned list is the one the observer fills.
        AppHost.waitFor(() -> all.getValue() != null);
        return ids;
    }
}
