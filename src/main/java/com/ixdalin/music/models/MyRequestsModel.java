package com.ixdalin.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the response listing the user's song requests under "data". data stays null when
 * the key is missing, and success is a Boolean that may be null as well.
 */
public class MyRequestsModel {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<MyRequestsData> data = null;

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<MyRequestsData> getData() {
        return data;
    }

}
