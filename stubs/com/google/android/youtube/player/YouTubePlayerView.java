// Stand-in for the YouTube Android Player API's YouTubePlayerView: a view that renders nothing and
// hands out a StandInPlayer. getPlayer, getLoadedVideoId and endVideo are stand-in hooks for tests.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view a player lives in; one player per view, kept until it is released.
 */
public class YouTubePlayerView extends View implements YouTubePlayer.Provider {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private StandInPlayer player;
    private StandInPlayer answeredPlayer;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Answers the listener with onInitializationSuccess on the main looper after this call returns.
     * A released player is replaced by a new one.
     */
    @Override
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        if (player == null || player.isReleased()) {
            player = new StandInPlayer();
        }
        final StandInPlayer initialized = player;
        handler.post(new Runnable() {
            @Override
            public void run() {
                answeredPlayer = initialized;
                listener.onInitializationSuccess(YouTubePlayerView.this, initialized, false);
            }
        });
    }

    /**
     * The player last handed to a listener, or null before initialize was answered.
     */
    public YouTubePlayer getPlayer() {
        return answeredPlayer;
    }

    /**
     * The video id the player last loaded, or null.
     */
    public String getLoadedVideoId() {
        return answeredPlayer == null ? null : answeredPlayer.getVideoId();
    }

    /**
     * Reports onVideoEnded to the player's state listener on the main looper.
     */
    public void endVideo() {
        if (answeredPlayer != null) {
            answeredPlayer.endVideo();
        }
    }
}
