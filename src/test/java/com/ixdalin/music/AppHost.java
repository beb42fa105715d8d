package com.ixdalin.music;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.provider.FirebaseInitProvider;
import com.ixdalin.music.utils.Constants;
import com.ixdalin.music.views.activities.HomeActivity;
import com.ixdalin.music.views.activities.Splash;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * Runs the app the way its host does here: the server stand-in up on the port the base_url
 * setting names, the manifest's providers created, and activities launched by Robolectric from
 * the launcher on, each started activity followed from the intent its predecessor sent.
 */
public final class AppHost {

    private AppHost() {
    }

    /** A fresh install: server up, process-wide state cleared, providers created. */
    public static void install() {
        try {
            BackendServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.base_url)).getPort());
        } catch (IllegalStateException alreadyServedByAnotherSandbox) {
            // Another Robolectric sandbox in this JVM holds the port with the same server.
        }
        Constants.playbackPositions.clear();
        Constants.adCount = 0;
        Constants.songsArrayList.clear();
        Constants.albumsArrayList.clear();
        Constants.suggestedFragmentData = "";
        try {
            Field database = Class.forName("com.ixdalin.music.Databases.AppDatabase").getDeclaredField("INSTANCE");
            database.setAccessible(true);
            database.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.ixdalin.music.firebaseinitprovider");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ixdalin.music.com.squareup.picasso");
    }

    /** Launches Splash, lets its 2.5 s pass and follows it to HomeActivity. */
    public static HomeActivity launch() {
        install();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return follow(splash, HomeActivity.class);
    }

    /** Starts, as Android would, the activity that {@code from} started last; it must be of the given class. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to be started, got " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The row at a position, scrolled to and laid out as on a 1080x1920 screen. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at the given position of a list, as a user would. */
    public static void clickRow(RecyclerView list, int position) {
        tappable(row(list, position)).performClick();
        idle();
    }

    /** Scrolls the list to its end in steps; each step runs the app's scroll listeners. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollBy(0, -300);
        while (list.canScrollVertically(1)) {
            list.scrollBy(0, 300);
        }
    }

    /** The view of a row that takes taps: the row itself, or the first view in it with a listener. */
    private static View tappable(View view) {
        if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
            return view;
        }
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = tappable(((ViewGroup) view).getChildAt(i));
            if (child.hasOnClickListeners()) {
                return child;
            }
        }
        return view;
    }

    /** Takes this device off the network. */
    public static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for two seconds, as answers from the server arrive. */
    public static void settle() {
        for (int i = 0; i < 100; i++) {
            idle();
            pause();
        }
    }

    /** Runs the main looper until the condition holds, as answers from the server arrive (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        for (int tries = 0; ; tries++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (tries == 500) {
                throw new AssertionError("timed out waiting");
            }
            pause();
        }
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
