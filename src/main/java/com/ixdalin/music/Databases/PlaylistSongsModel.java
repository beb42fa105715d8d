/*
 * Describes one song saved in a playlist, stored as a row of the playlist_songs table and passed
 * between Android components as a Parcelable. Each row links to its playlist through playlist_id,
 * which the foreign key ties to playlist_pkId in MyPlaylistModel's table. The index on that column
 * lets lookups and cascading deletes by playlist find rows without scanning the whole table.
 * writeToParcel and the Parcel constructor copy the same ten fields in one fixed order.
 */
package com.ixdalin.music.Databases;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "playlist_songs",
/*ForeignKeys will maintain the integrity of data like when we delete the playlist will delete all its songs
* ForeignKey.CASCADE will delete referencing row when referenced row is deleted*/
        foreignKeys = {@ForeignKey(entity = MyPlaylistModel.class, parentColumns = "playlist_pkId", childColumns = "playlist_id", onDelete = ForeignKey.CASCADE)},

        indices = {@Index("playlist_id")})

public class PlaylistSongsModel implements Parcelable {
    // The int key starts at 0 on a new object, and with autoGenerate Room treats 0 as unset and
    // lets the database assign the id on insert.
    @PrimaryKey(autoGenerate = true)
    //each song should have unique playlist_songs_pkId
    private int playlist_songs_pkId;
    //Column Name is necessary when instance variable name is different from name in Database
    @ColumnInfo(name = "playlist_id")
    private int playlist_id;
    // Without a ColumnInfo name this column is called videoId, unlike video_id in the
    // recently_played table.
    private String videoId;
    private String name;
    private String images;
    // time, views and likes are kept as text exactly as given; nothing here parses or checks them.
    private String time;
    private String views;
    private String likes;
    @ColumnInfo(name = "owner_name")
    private String ownerName;
    @ColumnInfo(name = "owner_channel")
    private String ownerChannel;

    // The key is not a parameter, so it stays 0 until it is set; playlist_id names the parent
    // playlist row.
    public PlaylistSongsModel(int playlist_id, String videoId, String name, String images, String time, String views, String likes, String ownerName, String ownerChannel) {
        this.playlist_id = playlist_id;
        this.videoId = videoId;
        this.name = name;
        this.images = images;
        this.time = time;
        this.views = views;
        this.likes = likes;
        this.ownerName = ownerName;
        this.ownerChannel = ownerChannel;
    }

    // Reads in exactly the order writeToParcel writes: two ints, then eight strings. A change to
    // one order must be made to the other, or each value lands in the wrong field.
    protected PlaylistSongsModel(Parcel in) {
        playlist_songs_pkId = in.readInt();
        playlist_id = in.readInt();
        videoId = in.readString();
        name = in.readString();
        images = in.readString();
        time = in.readString();
        views = in.readString();
        likes = in.readString();
        ownerName = in.readString();
        ownerChannel = in.readString();
    }

    // Used by Android to rebuild instances, and arrays of them, from a Parcel.
    public static final Creator<PlaylistSongsModel> CREATOR = new Creator<PlaylistSongsModel>() {
        @Override
        public PlaylistSongsModel createFromParcel(Parcel in) {
            return new PlaylistSongsModel(in);
        }

        @Override
        public PlaylistSongsModel[] newArray(int size) {
            return new PlaylistSongsModel[size];
        }
    };

    public int getPlaylist_songs_pkId() {
        return playlist_songs_pkId;
    }

    public void setPlaylist_songs_pkId(int playlist_songs_pkId) {
        this.playlist_songs_pkId = playlist_songs_pkId;
    }

    public int getPlaylist_id() {
        return playlist_id;
    }

    public void setPlaylist_id(int playlist_id) {
        this.playlist_id = playlist_id;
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
        // The key goes first, so a song read back from a Parcel keeps its database id.
        parcel.writeInt(playlist_songs_pkId);
        parcel.writeInt(playlist_id);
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
