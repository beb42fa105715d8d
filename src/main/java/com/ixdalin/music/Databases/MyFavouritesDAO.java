/*
 * Favourite-song operations: add, delete by video id, watch every row as LiveData, and look up by
 * video id.
 */
package com.ixdalin.music.Databases;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface MyFavouritesDAO{
    void addNewSong(MyFavourites myFavourites);

    void deleteSong(String videoId);

    LiveData<List<MyFavourites>> getAllSongs();

    int getSong(String videoId);
}
