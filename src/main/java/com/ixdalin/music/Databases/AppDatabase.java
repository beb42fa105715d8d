/*
 * Keeps one Room database file, songs-database, for the whole process and declares one DAO
 * accessor per table; getInstance builds it on first call and returns that same object afterwards.
 */
package com.ixdalin.music.Databases;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;

    static AppDatabase getInstance(final Context context) {
        if (INSTANCE == null) {
            // Built from the application context; a version change with no migration drops and
            // rebuilds every table, losing stored songs and playlists.
            INSTANCE =
                    Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "songs-database")
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
        }
        return INSTANCE;
    }

    public abstract MyFavouritesDAO myFavouritesDAO();
    public abstract RecentlyPlayedDAO recentlyPlayedDAO();
    public abstract RecentlySearchedDAO recentlySearchedDAO();
    public abstract MyPlaylistDAO playlistDAO();
    public abstract PlaylistSongsDAO playlistSongsDAO();
}
