/*
 * Declares the Room operations on the recently_played table, which RecentlyPlayedDAO_Impl carries
 * out. The list query is observed as LiveData ordered by descending song_pkId, and the single-row
 * lookups return null when nothing matches.
 */
package com.ixdalin.music.Databases;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RecentlyPlayedDAO {

    /**
     * ABORT makes an insert with an existing song_pkId fail rather than replace the row.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    void addNewSong(RecentlyPlayedSongs recentlyPlayedSongs);

    @Query("delete from recently_played where song_pkId =:song_pkId")
    int deleteSong(int song_pkId);

    @Query("Select * from recently_played order by song_pkId DESC")
    LiveData<List<RecentlyPlayedSongs>> getAllSongs();

    @Query("Select * from recently_played where video_id =:videoId")
    RecentlyPlayedSongs getSong(String videoId);

    @Query("Select * from recently_played order by song_pkId ASC limit 1")
    RecentlyPlayedSongs getLastSong();

    @Query("Select count(*) from recently_played")
    int getSongsCount();

}
