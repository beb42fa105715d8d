/*
 * Declares playlist operations: insert, rename, set track count, delete by id, and observe all
 * playlists.
 */
package com.ixdalin.music.Databases;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface MyPlaylistDAO {
    void addNewPlaylist(MyPlaylistModel model);

    int updatePlaylist(int playlistId, String name);

    int updatePlaylistTracksCount(int playlistId, int tracksCount);

    int deletePlaylist(int playlistId);

    LiveData<List<MyPlaylistModel>> getAllPlaylists();
}
