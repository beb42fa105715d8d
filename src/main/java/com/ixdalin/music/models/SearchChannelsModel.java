package com.ixdalin.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a channel search response, whose results come under "channels". channels stays
 * null when the key is missing.
 */
public class SearchChannelsModel {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("channels")
    @Expose
    private List<ChannelSearchModel> channels = null;

    public Boolean getSuccess() {
        return success;
    }

    public List<ChannelSearchModel> getChannels() {
        return channels;
    }

}
