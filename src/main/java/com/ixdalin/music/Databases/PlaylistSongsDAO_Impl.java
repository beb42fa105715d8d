/*
 * Manages the playlist_songs table, where each row links one song, with its video id and display
 * text, to a playlist through playlist_id. The constructor prepares an insert adapter and a shared
 * delete statement. addNewSong and deletePlaylistSong each run one statement in its own
 * transaction, and the delete returns how many rows it removed. getPlaylistSongs binds the
 * playlist id once and returns a LiveData that reruns whenever Room reports a write to
 * playlist_songs. Rows are removed by their own key, so one video added twice to a playlist exists
 * as two rows that are deleted separately.
 */
package com.ixdalin.music.Databases;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class PlaylistSongsDAO_Impl implements PlaylistSongsDAO {
    private final RoomDatabase __db;

    /**
     * Reused by every addNewSong call; bind fills its ten placeholders in the column order of
     * createQuery.
     */
    private final EntityInsertionAdapter<PlaylistSongsModel> __insertionAdapterOfPlaylistSongsModel;

    private final SharedSQLiteStatement __preparedStmtOfDeletePlaylistSong;

    public PlaylistSongsDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPlaylistSongsModel = new EntityInsertionAdapter<PlaylistSongsModel>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a key of 0 into NULL, so a new model with no key set is inserted
                // without an explicit one. OR ABORT makes a conflicting insert throw instead of
                // replacing the row.
                return "INSERT OR ABORT INTO `playlist_songs`(`playlist_songs_pkId`,`playlist_id`,`video_id`,`name`,`images`,`time`,`views`,`likes`,`owner_name`,`owner_channel`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PlaylistSongsModel value) {
                // Slots 1 and 2 are the row key and the playlist id, both bound as numbers. Slots
                // 3 to 10 are text and take NULL for a null field.
                stmt.bindLong(1, value.getPlaylist_songs_pkId());
                stmt.bindLong(2, value.getPlaylist_id());
                if (value.getVideoId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getVideoId());
                }
                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }
                if (value.getImages() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getImages());
                }
                if (value.getTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getTime());
                }
                if (value.getViews() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getViews());
                }
                if (value.getLikes() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getLikes());
                }
                if (value.getOwnerName() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getOwnerName());
                }
                if (value.getOwnerChannel() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getOwnerChannel());
                }
            }
        };
        this.__preparedStmtOfDeletePlaylistSong = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from playlist_songs where playlist_songs_pkId =?";
            }
        };
    }

    @Override
    public void addNewSong(PlaylistSongsModel model) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the row back before the exception reaches the caller.
            __insertionAdapterOfPlaylistSongsModel.insert(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deletePlaylistSong(int playlistSongId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlaylistSong.acquire();
        int _argIndex = 1;
        // The argument is matched against playlist_songs_pkId, not a playlist id or video id. Rows
        // with other keys stay, even when they hold the same video.
        _stmt.bindLong(_argIndex, playlistSongId);
        __db.beginTransaction();
        try {
            // Returns the rows deleted, for example 0 when no row has this key.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after endTransaction in finally, so the shared statement is returned even
            // if the delete throws.
            __preparedStmtOfDeletePlaylistSong.release(_stmt);
        }
    }

    @Override
    public LiveData<List<PlaylistSongsModel>> getPlaylistSongs(int playlistId) {
        final String _sql = "Select * from playlist_songs where playlist_id = ? order by playlist_songs_pkId DESC";
        // The playlist id is bound once, here, so this LiveData stays tied to one playlist for its
        // whole life. Showing another playlist takes a new call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, playlistId);
        // The watched table is all of playlist_songs, so a write to any playlist's rows reruns
        // this query, though the result holds only rows for playlistId.
        return __db.getInvalidationTracker().createLiveData(new String[]{"playlist_songs"}, false, new Callable<List<PlaylistSongsModel>>() {
            @Override
            public List<PlaylistSongsModel> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfPlaylistSongsPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_songs_pkId");
                    final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
                    final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
                    final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
                    final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
                    final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
                    final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
                    final int _cursorIndexOfOwnerChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_channel");
                    // Sized from the row count; an id with no rows yields an empty list, not null.
                    final List<PlaylistSongsModel> _result = new ArrayList<PlaylistSongsModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final int _tmpPlaylist_id;
                        _tmpPlaylist_id = _cursor.getInt(_cursorIndexOfPlaylistId);
                        final String _tmpVideoId;
                        _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final String _tmpImages;
                        _tmpImages = _cursor.getString(_cursorIndexOfImages);
                        final String _tmpTime;
                        _tmpTime = _cursor.getString(_cursorIndexOfTime);
                        final String _tmpViews;
                        _tmpViews = _cursor.getString(_cursorIndexOfViews);
                        final String _tmpLikes;
                        _tmpLikes = _cursor.getString(_cursorIndexOfLikes);
                        final String _tmpOwnerName;
                        _tmpOwnerName = _cursor.getString(_cursorIndexOfOwnerName);
                        final String _tmpOwnerChannel;
                        _tmpOwnerChannel = _cursor.getString(_cursorIndexOfOwnerChannel);
                        // The constructor takes the nine fields other than the row key, in this
                        // order. The key is then set from its own column; otherwise items would
                        // not carry the key that deletePlaylistSong needs.
                        final PlaylistSongsModel _item = new PlaylistSongsModel(_tmpPlaylist_id,_tmpVideoId,_tmpName,_tmpImages,_tmpTime,_tmpViews,_tmpLikes,_tmpOwnerName,_tmpOwnerChannel);
                        final int _tmpPlaylist_songs_pkId;
                        _tmpPlaylist_songs_pkId = _cursor.getInt(_cursorIndexOfPlaylistSongsPkId);
                        _item.setPlaylist_songs_pkId(_tmpPlaylist_songs_pkId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Frees the query to Room's pool only when the callable is collected, because
                // call() may run again after each change.
                _statement.release();
            }
        });
    }
}
