/*
 * Song record that Gson fills from JSON and that Android passes between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order: a
 * flag byte, the key as an int only when present, then eight strings from videoId to ownerChannel.
 * CREATOR is what Android calls to rebuild an instance, or an array of them, from a Parcel. Apart
 * from the parcel code, the class holds the fields with plain getters and setters.
 */
package com.ixdalin.music.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SongsDatum implements Parcelable {

    /**
     * A boxed Integer so that a missing key stays null; the parcel code carries that null with a
     * flag byte.
     */
    @SerializedName("8d_pkid")
    @Expose
    private Integer _8dPkid;
    @SerializedName("video_id")
    @Expose
    private String videoId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("images")
    @Expose
    private String images;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("views")
    @Expose
    private String views;
    @SerializedName("likes")
    @Expose
    private String likes;
    @SerializedName("owner_name")
    @Expose
    private String ownerName;
    @SerializedName("owner_channel")
    @Expose
    private String ownerChannel;

    /**
     * Sets every field in declaration order; any argument may be null.
     */
    public SongsDatum(Integer _8dPkid, String videoId, String name, String images, String time, String views, String likes, String ownerName, String ownerChannel) {
        this._8dPkid = _8dPkid;
        this.videoId = videoId;
        this.name = name;
        this.images = images;
        this.time = time;
        this.views = views;
        this.likes = likes;
        this.ownerName = ownerName;
        this.ownerChannel = ownerChannel;
    }

    public Integer get8dPkid() {
        return _8dPkid;
    }

    public void set8dPkid(Integer _8dPkid) {
        this._8dPkid = _8dPkid;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerChannel() {
        return ownerChannel;
    }

    public void setOwnerChannel(String ownerChannel) {
        this.ownerChannel = ownerChannel;
    }

    /**
     * Reads in the exact order writeToParcel writes: for key 42 the parcel holds byte 1 then int
     * 42, read back as 42; for a null key only byte 0 is present and no int follows.
     */
    protected SongsDatum(Parcel in) {
        if (in.readByte() == 0) {
            this._8dPkid = null;
        } else {
            this._8dPkid = in.readInt();
        }
        // The eight strings come back in write order, and moving one line on either side shifts
        // every later value into the wrong field.
        this.videoId = in.readString();
        this.name = in.readString();
        this.images = in.readString();
        this.time = in.readString();
        this.views = in.readString();
        this.likes = in.readString();
        this.ownerName = in.readString();
        this.ownerChannel = in.readString();
    }

    /**
     * Parcelable requires this static field; newArray lets Android build typed arrays of songs.
     */
    public static final Parcelable.Creator<SongsDatum> CREATOR = new Parcelable.Creator<SongsDatum>() {
        @Override
        public SongsDatum createFromParcel(Parcel in) {
            return new SongsDatum(in);
        }

        @Override
        public SongsDatum[] newArray(int size) {
            return new SongsDatum[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeInt cannot carry null, so the flag byte tells the reader whether an int follows.
        if (_8dPkid == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(_8dPkid);
        }
        // Parcel's writeString and readString accept null, so null strings need no flag of their
        // own.
        dest.writeString(videoId);
        dest.writeString(name);
        dest.writeString(images);
        dest.writeString(time);
        dest.writeString(views);
        dest.writeString(likes);
        dest.writeString(ownerName);
        dest.writeString(ownerChannel);
    }
}
