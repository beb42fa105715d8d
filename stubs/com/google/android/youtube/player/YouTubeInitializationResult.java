// Stand-in for the YouTube Android Player API's YouTubeInitializationResult: why a player could not
// be initialized. The stand-in player always initializes.
package com.google.android.youtube.player;

/**
 * Result of initializing a player.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING,
    SERVICE_VERSION_UPDATE_REQUIRED,
    SERVICE_DISABLED,
    NETWORK_ERROR,
    INTERNAL_ERROR,
    UNKNOWN_ERROR
}
