package com.ixdalin.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one song request. status is "Pending", "Approved" or "Rejected", as in
 * Constants; uploadedVideoId is the video to play once the request is approved.
 */
public class MyRequestsData {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("video_name")
    @Expose
    private String videoName;
    @SerializedName("video_url")
    @Expose
    private String videoUrl;
    @SerializedName("video_description")
    @Expose
    private String videoDescription;
    @SerializedName("uploaded_video_id")
    @Expose
    private String uploadedVideoId;

    public String getStatus() {
        return status;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoDescription() {
        return videoDescription;
    }

    public String getUploadedVideoId() {
        return uploadedVideoId;
    }

}
