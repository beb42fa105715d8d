/*
 * Maps one saved search text to a row of the recent_searched table, with a key the database
 * assigns on insert.
 */
package com.ixdalin.music.Databases;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "recent_searched")
public class RecentSearchesModel {

    @PrimaryKey(autoGenerate = true)
    private int search_pkId;

    private String text;

    /**
     * The key is left at 0, which Room treats as unset when inserting.
     */
    public RecentSearchesModel(String text) {
        this.text = text;
    }

    public int getSearch_pkId() {
        return search_pkId;
    }

    public void setSearch_pkId(int search_pkId) {
        this.search_pkId = search_pkId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
