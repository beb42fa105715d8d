/*
 * Static shortcuts that fetch each DAO from the shared AppDatabase, so callers need only a
 * Context; every call goes through getInstance, which creates the database only on first use, and
 * the same DAO object comes back each time.
 */
package com.ixdalin.music.Databases;

import android.content.Context;

public class DatabaseInjection {
    public static MyFavouritesDAO getMyFavouritesDAO(Context context) {
        return AppDatabase.getInstance(context).myFavouritesDAO();
    }

    public static RecentlyPlayedDAO getRecentlyPlayedDAO(Context context) {
        return AppDatabase.getInstance(context).recentlyPlayedDAO();
    }

    public static RecentlySearchedDAO getRecentlySearchedDAO(Context context) {
        return AppDatabase.getInstance(context).recentlySearchedDAO();
    }

    public static MyPlaylistDAO getPlaylistDAO(Context context) {
        return AppDatabase.getInstance(context).playlistDAO();
    }

    public static PlaylistSongsDAO getPlaylistSongDAO(Context context) {
        return AppDatabase.getInstance(context).playlistSongsDAO();
    }
}
