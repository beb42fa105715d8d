/*
 * Hands push messages to the app's Firebase messaging service under Robolectric and checks the
 * notifications it posts. Home is then opened with each notification's saved tap intent to check
 * how it routes by the "type" and "id" extras: the plain home screen, a song played in
 * SongDetails, a channel's songs in AlbumSongs, or a rate prompt for update_app. A song that
 * cannot be found, or a lookup attempted offline, is checked to show a toast and start nothing.
 * Every message goes through receive: it advances the main looper clock, gives the message to a
 * newly set-up service, and finds the new notification by its title.
 */
package com.ixdalin.music;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.messaging.RemoteMessage;
import com.ixdalin.music.utils.MyFirebaseMessagingService;
import com.ixdalin.music.views.activities.AlbumSongs;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.SongDetails;
import com.ixdalin.music.views.fragments.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Job 13, push: a message becomes a notification whose tap opens Home with type and id. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A notification message and a data message each post one notification, and their taps open
     * Home with different extras.
     */
    @Test
    public void messagesBecomeNotificationsThatOpenHome() {
        AppHost.launch();
        // A notification message: its tap opens the plain Home screen.
        Intent tap = receive(new RemoteMessage.Builder().setNotification("New 8D songs", "Listen now").build(), "New 8D songs", "Listen now");
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // A message with only a notification part has no data, so its tap carries no "type" extra.
        assertNull(tap.getStringExtra("type"));
        HomeActivity home = open(tap);
        assertEquals("Home", home.getSupportActionBar().getTitle());
        // Opened with no type, Home stays on its own screen with HomeFragment in the frame.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_frameLayout) instanceof HomeFragment);

        // A data message carries its type and song id to Home.
        tap = receive(new RemoteMessage.Builder().addData("title", "New song").addData("body", "Tap to play")
                .addData("video_id", "O80zZKfGNTL").addData("type", "song").build(), "New song", "Tap to play");
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("song", tap.getStringExtra("type"));
        // The data key "video_id" reaches Home as the extra "id", and "type" keeps its name.
        assertEquals("O80zZKfGNTL", tap.getStringExtra("id"));
        // Posting creates the "8d_music" channel on the notification manager.
        assertNotNull(manager().getNotificationChannel("8d_music"));
        // Two messages leave two notifications, so the second was added instead of replacing the
        // first.
        assertEquals(2, shadowOf(manager()).getAllNotifications().size());
    }

    /**
     * Each data type opens a different place from Home: a song in SongDetails, a channel in
     * AlbumSongs, or the rate prompt on Home itself.
     */
    @Test
    public void notificationTapOpensSongChannelOrRatePrompt() {
        AppHost.launch();
        // song: Home looks the song up and plays it.
        HomeActivity viaSong = open(data("song", "O80zZKfGNTL"));
        // Home looks the song up before it can start SongDetails, so the test waits until an
        // activity start is recorded.
        AppHost.waitFor(() -> shadowOf(viaSong).peekNextStartedActivity() != null);
        SongDetails details = AppHost.follow(viaSong, SongDetails.class);
        // Home finishes itself once it hands off to the song screen.
        assertTrue(viaSong.isFinishing());
        assertEquals("Song Title 1 (8D Audio)", ((TextView) details.findViewById(R.id.songDetails_tvVideoName)).getText().toString());
        YouTubePlayerView player = details.findViewById(R.id.songDetails_youtubePlayer);
        // The player gets its video some time after the screen opens, so the loaded id is polled.
        AppHost.waitFor(() -> "O80zZKfGNTL".equals(player.getLoadedVideoId()));

        // channel: that channel's songs, newest first.
        HomeActivity viaChannel = open(data("channel", "UCe4Rt8YuI1oPa6Sd2Fg9hJk"));
        AlbumSongs channel = AppHost.follow(viaChannel, AlbumSongs.class);
        assertTrue(viaChannel.isFinishing());
        RecyclerView songs = channel.findViewById(R.id.songs_rvSongs);
        // This channel has six songs. The row text is checked only after all six are in the
        // adapter.
        AppHost.waitFor(() -> songs.getAdapter().getItemCount() == 6);
        songs.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Measuring and laying the list out at a fixed 1080 by 1920 creates the view holders,
        // without which findViewHolderForAdapterPosition would return null.
        songs.layout(0, 0, 1080, 1920);
        assertEquals("Song Title 72 (8D Audio)", ((TextView) songs.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.rowSongs_tvVideoName)).getText().toString());

        // update_app: Home with the rate prompt.
        Intent updateTap = data("update_app", "");
        // The latest dialog is recorded before Home opens, so a new prompt can be told apart from
        // any earlier dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        HomeActivity viaUpdate = open(updateTap);
        assertEquals("Home", viaUpdate.getSupportActionBar().getTitle());
        assertTrue(viaUpdate.getSupportFragmentManager().findFragmentById(R.id.home_frameLayout) instanceof HomeFragment);
        assertNotSame("no rate prompt", before, ShadowDialog.getLatestDialog());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Rate this app", shadowOf(prompt).getTitle().toString());
    }

    /**
     * A song the lookup does not find and a lookup attempted offline both end with a toast and no
     * activity started.
     */
    @Test
    public void notificationTapTellsWhenTheSongCannotBeOpened() {
        AppHost.launch();
        // A song the server does not know.
        HomeActivity unknown = open(data("song", "noSuchVideo"));
        // The failed lookup reports back later, so the test waits for any toast before checking
        // its text.
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Couldn't play song right now. Please try again later. Or send request again.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(unknown).peekNextStartedActivity());
        // Offline: nothing is looked up.
        Intent tap = data("song", "O80zZKfGNTL");
        AppHost.offline();
        HomeActivity offline = open(tap);
        AppHost.settle();
        assertEquals("No internet connectivity. Please check your internet connection to continue.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).peekNextStartedActivity());
    }

    /** Hands a message to the app's messaging service as the push service would; checks the notification posted, returns its tap. */
    private static Intent receive(RemoteMessage message, String title, String body) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // each message comes at its own time
        // The count is taken first so the +1 check below proves exactly one notification was added
        // by this message.
        int before = shadowOf(manager()).getAllNotifications().size();
        // setupService creates a new service instance and runs its onCreate before the message is
        // handed to it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message);
        assertEquals(before + 1, shadowOf(manager()).getAllNotifications().size());
        // The notification is picked by title from all posted ones, and its text is checked
        // against the expected body.
        for (Notification notification : shadowOf(manager()).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                assertEquals(body, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
                // getSavedIntent returns the Intent that the notification's PendingIntent wraps,
                // which is what a tap would launch.
                return shadowOf(notification.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification titled " + title);
    }

    /** The tap of a data message of the given type and video id. */
    private static Intent data(String type, String id) {
        // The type doubles as the title, and the body is "body " plus the type, so receive can
        // find the notification by its type.
        return receive(new RemoteMessage.Builder().addData("title", type).addData("body", "body " + type)
                .addData("video_id", id).addData("type", type).build(), type, "body " + type);
    }

    /** Opens Home from a notification's tap, as Android would. */
    private static HomeActivity open(Intent tap) {
        // setup() runs create, start and resume with the tap intent, the same way a launch from
        // the notification would.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        AppHost.idle();
        return home;
    }

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
