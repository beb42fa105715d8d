/*
 * Turns a PresenterEnums value and its string arguments into a URL, plus a form body for new
 * requests, shows the view's progress, then runs the HTTP call on a pool of three daemon threads
 * that every presenter shares. The answer comes back through a main-looper Handler, which hides
 * progress and gives the view either the body or one fixed error text. Each presenter keeps its
 * own view and a base URL read once when it is built.
 */
package com.ixdalin.music.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.ixdalin.music.R;
import com.ixdalin.music.interfaces.IData;
import com.ixdalin.music.utils.PresenterEnums;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends the backend request a PresenterEnums value names on a background thread and hands the raw
 * JSON answer (or an error message) back to its view on the main thread.
 */
public class Presenter {

    private static final int TIMEOUT_MS = 10000;
    /**
     * The only text displayError ever receives, whatever the failure: a non-200 status, a timeout
     * or any other I/O error.
     */
    private static final String ERROR = "Couldn't reach the server. Please try again later.";

    // Daemon threads, so pending requests never keep the process alive.
    private static final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "presenter");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final IData view;
    private final String baseUrl;
    /**
     * Bound to the main looper, so view callbacks run on the UI thread whichever pool thread
     * finished the request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Presenter(IData view) {
        this.view = view;
        // Callers are activities, or fragments that are attached when they create the presenter.
        Context context = view instanceof Fragment ? ((Fragment) view).requireContext() : (Context) view;
        // Paths are appended to this with no separator, so the resource must end where a path can
        // start, e.g. with a slash.
        baseUrl = context.getString(R.string.base_url);
    }

    /**
     * The string arguments follow the enum value: Songs(page), SongsById(video id), Albums(),
     * AlbumSongs(channel id, last 8d_pkid), MyRequests(token), NewRequest(title, url, description,
     * token), SearchSongsChannels(text, "songs" or "channels"), Top5MostLikedViewed(),
     * MostLikeViewedSongs(type, page). UploadDeviceID sends nothing.
     */
    public void setPresenter(PresenterEnums type, String... params) {
        String path;
        // Stays null for every case but NewRequest, and null is what makes request() send a GET.
        String form = null;
        switch (type) {
            case Songs:
                // Too few arguments throw ArrayIndexOutOfBoundsException here, on the caller's
                // thread, before any progress is shown.
                path = "songs?page=" + encode(params[0]);
                break;
            case SongsById:
                path = "song?video_id=" + encode(params[0]);
                break;
            case Albums:
                path = "channels";
                break;
            case AlbumSongs:
                path = "channel_songs?channel_id=" + encode(params[0]) + "&last_id=" + encode(params[1]);
                break;
            case MyRequests:
                path = "my_requests?token=" + encode(params[0]);
                break;
            case NewRequest:
                path = "new_request";
                form = "title=" + encode(params[0]) + "&url=" + encode(params[1]) + "&description=" + encode(params[2]) + "&token=" + encode(params[3]);
                break;
            case SearchSongsChannels:
                // Encoding keeps each argument inside its parameter: "rock & roll" becomes
                // rock+%26+roll, so its & cannot start a new one.
                path = "search?text=" + encode(params[0]) + "&type=" + encode(params[1]);
                break;
            case Top5MostLikedViewed:
                path = "top5";
                break;
            case MostLikeViewedSongs:
                path = "category_songs?type=" + encode(params[0]) + "&page=" + encode(params[1]);
                break;
            default:
                // Returns before showProgress, so a value without a case, such as UploadDeviceID,
                // gets no callbacks at all.
                return;
        }
        view.showProgress();
        final String url = baseUrl + path;
        // Copied to finals because the anonymous Runnable can capture only effectively final
        // locals, and form is assigned twice above.
        final String postForm = form;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String body = request(url, postForm);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgress();
                        // Null stands for any failure, so an empty 200 body still goes to
                        // displayData.
                        if (body != null) {
                            view.displayData(body);
                        } else {
                            view.displayError(ERROR);
                        }
                    }
                });
            }
        });
    }

    /**
     * GET, or POST of the form when one is given. Returns the body of a 200 answer, else null.
     */
    private static String request(String url, String form) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (form != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode sends the request, so the method, headers and body must all be set
            // above it; any status other than 200, 201 included, counts as failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Reads 4 KB at a time until the stream ends (-1), holding the whole body in memory.
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response declares.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) {
        try {
            // A null argument becomes an empty value, e.g. Songs(null) requests songs?page= with
            // nothing after it.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
