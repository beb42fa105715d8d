/*
 * Response holder that Gson fills with a success flag and five lists of SongsDatum, read from the
 * keys most_liked, most_viewed, bollywood, hollywood and lollywood. The accessors only read and
 * write the fields, so each list is whatever Gson built from the JSON array under its key.
 */
package com.ixdalin.music.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MostLikedViewedModel {

    /**
     * A boxed Boolean, so it is null, not false, when the key is missing.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Each list starts as null and stays null when its key is missing from the JSON, so callers
     * must check before iterating.
     */
    @SerializedName("most_liked")
    @Expose
    private List<SongsDatum> mostLiked = null;
    @SerializedName("most_viewed")
    @Expose
    private List<SongsDatum> mostViewed = null;
    @SerializedName("bollywood")
    @Expose
    private List<SongsDatum> bollywood = null;
    @SerializedName("hollywood")
    @Expose
    private List<SongsDatum> hollywood = null;
    @SerializedName("lollywood")
    @Expose
    private List<SongsDatum> lollywood = null;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<SongsDatum> getMostLiked() {
        return mostLiked;
    }

    public void setMostLiked(List<SongsDatum> mostLiked) {
        this.mostLiked = mostLiked;
    }

    public List<SongsDatum> getMostViewed() {
        return mostViewed;
    }

    public void setMostViewed(List<SongsDatum> mostViewed) {
        this.mostViewed = mostViewed;
    }

    public List<SongsDatum> getBollywood() {
        return bollywood;
    }

    public void setBollywood(List<SongsDatum> bollywood) {
        this.bollywood = bollywood;
    }

    public List<SongsDatum> getHollywood() {
        return hollywood;
    }

    public void setHollywood(List<SongsDatum> hollywood) {
        this.hollywood = hollywood;
    }

    public List<SongsDatum> getLollywood() {
        return lollywood;
    }

    public void setLollywood(List<SongsDatum> lollywood) {
        this.lollywood = lollywood;
    }

}
