package com.ixdalin.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a song search response, whose results come under "songs". songs stays null when
 * the key is missing.
 */
public class SearchSongsModel {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("songs")
    @Expose
    private List<SongSearchModel> songs = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<SongSearchModel> getSongs() {
        return songs;
    }

}
