/*
 * Data holder for one favourite song that mirrors a my_favourites row and can be passed between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel must read and write
 * the same fields in the same order, and CREATOR is what the platform uses to rebuild instances
 * from a Parcel.
 */
package com.ixdalin.music.Databases;

import android.os.Parcel;
import android.os.Parcelable;

public class MyFavourites implements Parcelable {
    /**
     * Primary key of the my_favourites row; the eight fields below are the nullable song text
     * columns.
     */
    private int song_pkId;
    private String videoId;
    private String name;
    private String images;
    private String time;
    private String views;
    private String likes;
    private String ownerName;
    private String ownerChannel;

    public MyFavourites(int song_pkId, String videoId, String name, String images, String time, String views, String likes, String ownerName, String ownerChannel) {
        this.song_pkId = song_pkId;
        this.videoId = videoId;
        this.name = name;
        this.images = images;
        this.time = time;
        this.views = views;
        this.likes = likes;
        this.ownerName = ownerName;
        this.ownerChannel = ownerChannel;
    }

    /**
     * Reads in exactly the order writeToParcel writes: the int key first, then eight strings;
     * swapping two reads would silently put values into the wrong fields, since all the strings
     * share one type.
     */
    protected MyFavourites(Parcel in) {
        song_pkId = in.readInt();
        videoId = in.readString();
        name = in.readString();
        images = in.readString();
        time = in.readString();
        views = in.readString();
        likes = in.readString();
        ownerName = in.readString();
        ownerChannel = in.readString();
    }

    /**
     * Static factory the platform looks up by the name CREATOR to rebuild single objects and
     * arrays from a Parcel.
     */
    public static final Creator<MyFavourites> CREATOR = new Creator<MyFavourites>() {
        @Override
        public MyFavourites createFromParcel(Parcel in) {
            return new MyFavourites(in);
        }

        @Override
        public MyFavourites[] newArray(int size) {
            return new MyFavourites[size];
        }
    };

    public int getSong_pkId() {
        return song_pkId;
    }

    public void setSong_pkId(int song_pkId) {
        this.song_pkId = song_pkId;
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

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the parcel layout, so keep it in step with the Parcel constructor;
        // writeString and readString carry null values through.
        dest.writeInt(song_pkId);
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
