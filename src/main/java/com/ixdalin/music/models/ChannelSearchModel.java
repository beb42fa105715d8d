/*
 * Data holder that Gson fills from the JSON keys owner_channel, owner_name and videos_count; the
 * accessors only read and write the fields.
 */
package com.ixdalin.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelSearchModel {

    @SerializedName("owner_channel")
    @Expose
    private String ownerChannel;
    @SerializedName("owner_name")
    @Expose
    private String ownerName;
    /**
     * A boxed Integer, so it stays null when the key is missing, and callers that unbox it must
     * check first.
     */
    @SerializedName("videos_count")
    @Expose
    private Integer videosCount;

    public String getOwnerChannel() {
        return ownerChannel;
    }

    public void setOwnerChannel(String ownerChannel) {
        this.ownerChannel = ownerChannel;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public Integer getVideosCount() {
        return videosCount;
    }

    public void setVideosCount(Integer videosCount) {
        this.videosCount = videosCount;
    }

}
