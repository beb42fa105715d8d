/*
 * Holds one playlist row: its key, name and track count. The key stays 0 until it is set from a
 * stored row, and MyPlaylistDAO_Impl inserts a key of 0 as NULL.
 */
package com.ixdalin.music.Databases;

public class MyPlaylistModel {
    private int playlist_pkId;
    private String playlistName;
    private int tracksCount;

    public MyPlaylistModel(String playlistName, int tracksCount) {
        this.playlistName = playlistName;
        this.tracksCount = tracksCount;
    }

    public int getPlaylist_pkId() {
        return playlist_pkId;
    }

    public void setPlaylist_pkId(int playlist_pkId) {
        this.playlist_pkId = playlist_pkId;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public int getTracksCount() {
        return tracksCount;
    }

    public void setTracksCount(int tracksCount) {
        this.tracksCount = tracksCount;
    }
}
