/*
 * Declares adding a playlist song, deleting one by its own key, and observing one playlist's
 * songs.
 */
package com.ixdalin.music.Databases;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface PlaylistSongsDAO {
    void addNewSong(PlaylistSongsModel model);

    int deletePlaylistSong(int playlistSongId);

    LiveData<List<PlaylistSongsModel>> getPlaylistSongs(int playlistId);
}
