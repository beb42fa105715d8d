package com.ixdalin.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for a response carrying a list of albums (channels) under "data". data stays null
 * when the key is missing, and success is a Boolean that may be null as well.
 */
public class AlbumsModel {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<AlbumsDatum> data = null;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<AlbumsDatum> getData() {
        return data;
    }

}
