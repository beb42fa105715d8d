// Stand-in for the YouTube Android Player API's YouTubeBaseActivity: the base activity of screens
// that hold a YouTubePlayerView; the stand-in player needs nothing from it.
package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Base activity for screens with a YouTube player.
 */
public class YouTubeBaseActivity extends Activity {
}
