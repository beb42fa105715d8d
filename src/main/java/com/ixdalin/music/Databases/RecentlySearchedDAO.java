/*
 * Declares Room access to the recent_searched table, in the same shape as RecentlyPlayedDAO.
 * Searches are keyed by search_pkId and matched by exact text, and the observed list puts the
 * highest key first.
 */
package com.ixdalin.music.Databases;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RecentlySearchedDAO {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void addNewSearch(RecentSearchesModel recentSearchesModel);

    @Query("delete from recent_searched where search_pkId =:search_pkId")
    int deleteSearch(int search_pkId);

    @Query("Select * from recent_searched order by search_pkId DESC")
    LiveData<List<RecentSearchesModel>> getAllSearches();

    @Query("Select * from recent_searched where text =:text")
    RecentSearchesModel getSearch(String text);

    /**
     * Ascending order with limit 1 gives the row with the smallest search_pkId, or null when the
     * table is empty.
     */
    @Query("Select * from recent_searched order by search_pkId ASC limit 1")
    RecentSearchesModel getLastSearch();

    @Query("Select count(*) from recent_searched")
    int getSearchesCount();

}
