/*
 * Exercises song requests: the My Requests list reached from the drawer, the NewRequest form that
 * sends one, and taps on listed requests, which open SongDetails only for approved ones. Server
 * state is set with plain GETs built on the base_url string resource. Each request is tied to this
 * device through the Firebase token read from Constants, and the list shows that token's requests
 * only. Further tests cover the form's empty, blank and offline cases, and check that Home,
 * paused, stopped and restarted around the form, lists the new request on return.
 */
package com.ixdalin.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.NewRequest;
import com.ixdalin.music.views.activities.SongDetails;
import com.ixdalin.music.views.fragments.SongsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Job 11: this device's song requests, sending one, and playing an approved one. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {

    // Song Title 1 in the server's catalogue.
    private static final String UPLOADED = "O80zZKfGNTL";

    /**
     * A request sent from the form shows up in the list, and once it is approved with a video id,
     * a tap on it plays that song.
     */
    @Test
    public void sendRequestAndPlayItOnceApproved() {
        HomeActivity home = AppHost.launch();
        openRequests(home);
        // A fresh device has no requests, so the empty-state panel shows no_requests.
        AppHost.waitFor(() -> home.findViewById(R.id.llNoItem).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.no_requests), text(home.findViewById(R.id.tvNoItemTitle)));

        home.findViewById(R.id.requests_fab).performClick();
        NewRequest form = AppHost.follow(home, NewRequest.class);
        send(form, "Tum Hi Ho");
        // The form finishes itself only after the send succeeds, so finishing is the signal that
        // the request went through.
        AppHost.waitFor(form::isFinishing);
        assertEquals("Your request has been sent successfully.", ShadowToast.getTextOfLatestToast());

        // Approved with an uploaded song, it is listed as such and a tap plays that song.
        server("admin/request_status?token=" + token() + "&title=Tum+Hi+Ho&status=Approved&video_id=" + UPLOADED);
        // Opening the menu item again reloads the list from the server.
        RecyclerView approved = openRequests(home);
        AppHost.waitFor(() -> approved.getAdapter().getItemCount() == 1);
        assertEquals("Tum Hi Ho", text(row(approved, 0, R.id.rowRequests_tvTitle)));
        assertEquals("Approved", text(row(approved, 0, R.id.rowRequests_tvStatus)));
        AppHost.clickRow(approved, 0);
        // The tap first looks the song up, so the test waits until an activity start is recorded.
        AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        SongDetails details = AppHost.follow(home, SongDetails.class);
        assertEquals(UPLOADED, ((SongsDatum) details.getIntent().getParcelableExtra("data")).getVideoId());
        assertEquals("Song Title 1 (8D Audio)", text(details.findViewById(R.id.songDetails_tvVideoName)));
    }

    /**
     * Only this device's requests are listed, each with its status, and only the Approved one
     * opens a song when tapped.
     */
    @Test
    public void listShowsOnlyThisDeviceAndOnlyAnApprovedTapOpensItsSong() {
        HomeActivity home = AppHost.launch();
        // This request uses another token, so it must not be in the list, which leaves three rows
        // instead of four.
        server("new_request?token=another-device&title=Not+mine");
        server("new_request?token=" + token() + "&title=Waiting&url=https%3A%2F%2Fyoutu.be%2Fw1");
        server("new_request?token=" + token() + "&title=Refused&description=Live+version");
        server("new_request?token=" + token() + "&title=Uploaded&description=Please");
        server("admin/request_status?token=" + token() + "&title=Refused&status=Rejected");
        server("admin/request_status?token=" + token() + "&title=Uploaded&status=Approved&video_id=" + UPLOADED);

        // The requests answer fills the list, newest first; the url stands in for a missing description.
        RecyclerView list = openRequests(home);
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, home.findViewById(R.id.llNoItem).getVisibility());
        // Rows are expected newest first. Waiting has no description, so its third column is the
        // url it was sent with.
        String[][] expected = {{"Uploaded", "Approved", "Please"}, {"Refused", "Rejected", "Live version"}, {"Waiting", "Pending", "https://youtu.be/w1"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], text(row(list, i, R.id.rowRequests_tvTitle)));
            assertEquals(expected[i][1], text(row(list, i, R.id.rowRequests_tvStatus)));
            assertEquals(expected[i][2], text(row(list, i, R.id.rowRequests_tvDescription)));
        }

        // Rejected and Pending taps send nothing and open nothing.
        for (int i = 1; i <= 2; i++) {
            AppHost.clickRow(list, i);
            // The loader stays hidden, so no lookup was started for a Rejected or Pending row.
            assertEquals(expected[i][1] + " tap sent a lookup", View.GONE, home.findViewById(R.id.requests_loader).getVisibility());
        }
        assertNull(shadowOf(home).peekNextStartedActivity());

        // The Approved tap looks the song up and the song answer opens SongDetails.
        AppHost.clickRow(list, 0);
        AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the recorded start, unlike the peek used for waiting.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SongDetails.class.getName(), started.getComponent().getClassName());
        // "from" names SongsFragment, the same value a song tapped in search gets.
        assertEquals(SongsFragment.class.getName(), started.getStringExtra("from"));
        assertEquals(UPLOADED, ((SongsDatum) started.getParcelableExtra("data")).getVideoId());
    }

    /**
     * The form refuses an empty title on its own, shows the server's refusal of a blank one, and
     * sends nothing while offline.
     */
    @Test
    public void newRequestNeedsATitleAndTheNetwork() {
        AppHost.install();
        // The form is built alone, without Home, since only its own checks are under test here.
        NewRequest form = Robolectric.buildActivity(NewRequest.class).setup().get();
        send(form, "");
        // An empty title is refused before any request is made, so the toast is there without
        // waiting.
        assertEquals("Please enter song title.", ShadowToast.getTextOfLatestToast());

        // A blank title passes the app's check; the server's refusal is shown and the form stays.
        send(form, "   ");
        // Three spaces are not empty, so the request is sent and the server's refusal comes back
        // later as a toast.
        AppHost.waitFor(() -> "Title is required.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());

        AppHost.offline();
        send(form, "Kesariya");
        // Offline, the toast appears at once and the loader is never shown, so no request was
        // started.
        assertEquals("No internet connectivity. Please check your internet connection to continue.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, form.findViewById(R.id.newRequest_loader).getVisibility());
        assertFalse(form.isFinishing());
        // settle lets any late work finish before the server is asked whether anything was stored.
        AppHost.settle();
        // Nothing was stored for this device.
        assertTrue(server("my_requests?token=" + token()).contains("\"data\":[]"));
    }

    /**
     * Returning from NewRequest refreshes the list on Home. Home is driven through pause, stop,
     * restart and resume as Android would drive it.
     */
    @Test
    public void returningFromNewRequestListsTheNewRequest() {
        // HomeActivity as Splash opens it, with its lifecycle driven as Android drives it.
        AppHost.install();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        HomeActivity home = controller.get();
        RecyclerView list = openRequests(home);
        AppHost.waitFor(() -> home.findViewById(R.id.llNoItem).getVisibility() == View.VISIBLE);

        home.findViewById(R.id.requests_fab).performClick();
        // Home is paused before the form is followed, the same order Android uses when a new
        // activity covers it.
        controller.pause();
        NewRequest form = AppHost.follow(home, NewRequest.class);
        controller.stop();
        send(form, "Tum Hi Ho");
        AppHost.waitFor(form::isFinishing);
        // Restart then resume is the return to Home after the form finishes. This step should
        // trigger the reload.
        controller.restart().resume();
        AppHost.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Another idle lets work queued after the list fills run before the panel and list
        // visibility are checked.
        AppHost.idle();
        // Fails while RequestsFragment.displayData leaves the empty-state panel up over the list.
        assertEquals("empty-state panel still shown over a filled list", View.GONE, home.findViewById(R.id.llNoItem).getVisibility());
        assertEquals("request list still hidden", View.VISIBLE, home.findViewById(R.id.requests_srl).getVisibility());
    }

    /**
     * Opens My Requests through the drawer's nav_your_requests item, and checks the title to
     * confirm that screen is showing.
     */
    private static RecyclerView openRequests(HomeActivity home) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_your_requests, 0);
        AppHost.idle();
        assertEquals("My Requests", home.getSupportActionBar().getTitle());
        return home.findViewById(R.id.requests_rvRequests);
    }

    private static void send(NewRequest form, String title) {
        ((EditText) form.findViewById(R.id.newRequest_etVideoName)).setText(title);
        form.findViewById(R.id.newRequest_btnSend).performClick();
        // Idling runs the click's queued main-thread work, so checks on toasts or loader
        // visibility right after a send see its result.
        AppHost.idle();
    }

    private static String token() {
        // This device's token, as held by Constants, identifies its requests to the server.
        return Constants.getInstance().getFirebaseToken();
    }

    /** A GET to the server stand-in, on the port the base_url setting names; returns the body. */
    private static String server(String path) {
        // base_url is joined directly to path, so path must not start with a slash. openStream
        // issues a GET.
        try (InputStream in = new URL(RuntimeEnvironment.getApplication().getString(R.string.base_url) + path).openStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            String answer = body.toString(StandardCharsets.UTF_8);
            // The body is used as the assertion message, so a failed call shows the server's
            // answer.
            assertTrue(answer, answer.contains("\"success\":true"));
            return answer;
        } catch (IOException e) {
            // An IOException fails the test as an AssertionError, so callers need no checked
            // exception.
            throw new AssertionError(e);
        }
    }

    private static View row(RecyclerView list, int position, int id) {
        return AppHost.row(list, position).findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
