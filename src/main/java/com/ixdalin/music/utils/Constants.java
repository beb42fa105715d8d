package com.ixdalin.music.utils;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixdalin.music.R;
import com.ixdalin.music.models.AlbumsDatum;
import com.ixdalin.music.models.SongsDatum;
import com.ixdalin.music.views.activities.HomeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * App-wide state kept for the life of the process (seek positions, ad counter, preloaded lists)
 * and small helpers shared by the screens: connectivity, keyboard, sharing, store pages and
 * notifications.
 */
public class Constants {

    /**
     * Request statuses exactly as the server sends them.
     */
    public static final String Pending = "Pending", Approved = "Approved", Rejected = "Rejected";

    private static final String CHANNEL_ID = "8d_music";

    /**
     * Playback position per video id, in milliseconds as text.
     */
    public static HashMap<String, String> playbackPositions = new HashMap<>();
    /**
     * Screen openings since the last interstitial.
     */
    public static int adCount = 0;
    public static ArrayList<SongsDatum> songsArrayList = new ArrayList<>();
    public static ArrayList<AlbumsDatum> albumsArrayList = new ArrayList<>();
    /**
     * The top-5 response preloaded by Splash; empty until it arrives.
     */
    public static String suggestedFragmentData = "";

    private static Constants instance;

    private Constants() {
    }

    public static Constants getInstance() {
        if (instance == null)
            instance = new Constants();
        return instance;
    }

    public boolean isInternetConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public String getFirebaseToken() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    public void showKeyboard(Activity activity, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard(Activity activity) {
        // Nothing to hide when no view has focus.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void shareMyAppLink(Activity activity) {
        String shareBody = String.format(Locale.ENGLISH, "Listen to music in 8D on %s app. Download now:\n%s",
                activity.getResources().getString(R.string.app_name), "http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        shareIntent(activity, shareBody);
    }

    public static void shareIntent(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }

    public void proApp(Activity activity) {
        openStorePage(activity, activity.getPackageName() + ".pro");
    }

    public void rateApp(Context context) {
        openStorePage(context, context.getPackageName());
    }

    /**
     * The Play Store app is tried first; the web page is used when nothing handles market: URIs.
     */
    private void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(storeIntent(context, "market://details?id=" + packageName));
        } catch (ActivityNotFoundException ex) {
            context.startActivity(storeIntent(context, "https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    private Intent storeIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Started from outside an activity, the store page needs a task of its own.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Display name of a category key as used in extras and requests; unknown keys come back as
     * they are.
     */
    public String getName(Context context, String key) {
        switch (key.toLowerCase(Locale.ENGLISH)) {
            case "most_liked":
                return context.getResources().getString(R.string.most_liked);
            case "most_viewed":
                return context.getResources().getString(R.string.most_viewed);
            case "recently_played":
                return context.getResources().getString(R.string.recently_played);
            case "bollywood":
                return context.getResources().getString(R.string.indian_bollywood_songs);
            case "hollywood":
                return context.getResources().getString(R.string.english_hollywood_songs);
            case "lollywood":
                return context.getResources().getString(R.string.pakistani_songs_osts);
            case "telugu":
                return context.getResources().getString(R.string.telugu_songs);
            case "tamil":
                return context.getResources().getString(R.string.tamil_songs);
            case "arabic":
                return context.getResources().getString(R.string.arabic_songs);
            case "trance":
                return context.getResources().getString(R.string._8d_trance);
            default:
                return key;
        }
    }

    /**
     * Creates the notification channel, which API 26 and up require, then posts as below Oreo.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void NotificationForOreo(Context context, String title, String body, String id, String type) {
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
        NotificationBelowOreo(context, title, body, id, type);
    }

    /**
     * Posts a notification whose tap opens HomeActivity with the extras type and id, which
     * HomeActivity routes to a song, a channel or the home screen.
     */
    public void NotificationBelowOreo(Context context, String title, String body, String id, String type) {
        Intent intent = new Intent(context, HomeActivity.class)
                .putExtra("type", type)
                .putExtra("id", id)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A distinct request code per notification keeps each one's extras from being replaced
        // by a later one's.
        int notificationId = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(notificationId, builder.build());
    }
}
