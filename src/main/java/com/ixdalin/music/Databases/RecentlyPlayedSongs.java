/*
 * Represents one recently played video as a row of the recently_played table and as a Parcelable
 * for passing between Android components. RecentlyPlayedDAO_Impl reads each getter when binding an
 * insert. It builds instances from query rows with the eight-argument constructor and then sets
 * song_pkId. writeToParcel and the Parcel constructor copy the same nine fields in one fixed
 * order.
 */
package com.ixdalin.music.Databases;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "recently_played")
public class RecentlyPlayedSongs implements Parcelable{
    /**
     * The int key defaults to 0 on a new object, and the insert turns 0 into NULL so the database
     * assigns the id.
     */
    @PrimaryKey(autoGenerate = true)
    //each song should have unique song_pkId
    private int song_pkId;
    /**
     * Stored as video_id, the column that getSong in the DAO matches against.
     */
    @ColumnInfo(name = "video_id")
    private String videoId;
    private String name;
    private String images;
    private String time;
    private String views;
    private String likes;
    @ColumnInfo(name = "owner_name")
    private String ownerName;
    @ColumnInfo(name = "owner_channel")
    private String ownerChannel;

    /**
     * The key is not a parameter, so a new object has song_pkId 0 until setSong_pkId is called, as
     * the DAO does when reading rows.
     */
    public RecentlyPlayedSongs(String videoId, String name, String images, String time, String views, String likes, String ownerName, String ownerChannel) {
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
     * Reads in exactly the order writeToParcel writes: one int, then eight strings. Changing one
     * order without the other shifts every value into the wrong field.
     */
    protected RecentlyPlayedSongs(Parcel in) {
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
     * Lets Android rebuild instances, and arrays of them, from a Parcel.
     */
    public static final Creator<RecentlyPlayedSongs> CREATOR = new Creator<RecentlyPlayedSongs>() {
        @Override
        public RecentlyPlayedSongs createFromParcel(Parcel in) {
            return new RecentlyPlayedSongs(in);
        }

        @Override
        public RecentlyPlayedSongs[] newArray(int size) {
            return new RecentlyPlayedSongs[size];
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
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the contract with the Parcel constructor above.
        parcel.writeInt(song_pkId);
        parcel.writeString(videoId);
        parcel.writeString(name);
        parcel.writeString(images);
        parcel.writeString(time);
        parcel.writeString(views);
        parcel.writeString(likes);
        parcel.writeString(ownerName);
        parcel.writeString(ownerChannel);
    }

}
