// Stand-in player behind the YouTube Android Player API stand-in: it renders nothing; it reports
// loading, loaded, started and ended on the main looper and keeps the position it is told.
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

/**
 * The player a YouTubePlayerView hands out. State callbacks are posted to the main looper after the
 * call that causes them returns; after release no callback is made.
 */
class StandInPlayer implements YouTubePlayer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlayerStateChangeListener stateListener;
    private OnFullscreenListener fullscreenListener;
    private String videoId;
    private int positionMillis;
    private boolean fullscreen;
    private boolean released;

    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
    }

    @Override
    public void loadVideo(final String videoId) {
        this.videoId = videoId;
        positionMillis = 0;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && stateListener != null) {
                    stateListener.onLoading();
                    stateListener.onLoaded(videoId);
                }
            }
        });
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setOnFullscreenListener(OnFullscreenListener listener) {
        fullscreenListener = listener;
    }

    @Override
    public void seekToMillis(int milliSeconds) {
        positionMillis = milliSeconds;
    }

    @Override
    public int getCurrentTimeMillis() {
        return positionMillis;
    }

    @Override
    public void play() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && stateListener != null) {
                    stateListener.onVideoStarted();
                }
            }
        });
    }

    /**
     * Reports the change to the fullscreen listener; setting the mode the player is already in
     * reports nothing.
     */
    @Override
    public void setFullscreen(boolean fullscreen) {
        if (released || this.fullscreen == fullscreen) {
            return;
        }
        this.fullscreen = fullscreen;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreen(fullscreen);
        }
    }

    @Override
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
    }

    boolean isReleased() {
        return released;
    }

    String getVideoId() {
        return videoId;
    }

    /**
     * Posts onVideoEnded to the state listener, as when the video plays to its end.
     */
    void endVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!released && stateListener != null) {
                    stateListener.onVideoEnded();
                }
            }
        });
    }
}
