package com.ixdalin.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a song search result: just enough to list it and to look the song up by its
 * video id.
 */
public class SongSearchModel {

    @SerializedName("video_id")
    @Expose
    private String videoId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("owner_name")
    @Expose
    private String ownerName;

    public String getVideoId() {
        return videoId;
    }

    public String getName() {
        return name;
    }

    public String getOwnerName() {
        return ownerName;
    }

}
