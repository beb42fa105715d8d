/*
 * Manages rows of the my_playlists table: it inserts, renames, sets track counts for, deletes and
 * lists playlists. The constructor prepares one insert adapter and three shared statements. The
 * matching method acquires its statement, binds it, runs it in its own transaction and releases
 * it. The update and delete methods return the number of rows changed, so 0 means no row had the
 * given id. getAllPlaylists hands out a LiveData that reruns its query whenever Room reports a
 * write to my_playlists.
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

public final class MyPlaylistDAO_Impl implements MyPlaylistDAO {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<MyPlaylistModel> __insertionAdapterOfMyPlaylistModel;

    private final SharedSQLiteStatement __preparedStmtOfUpdatePlaylist;

    private final SharedSQLiteStatement __preparedStmtOfUpdatePlaylistTracksCount;

    private final SharedSQLiteStatement __preparedStmtOfDeletePlaylist;

    public MyPlaylistDAO_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMyPlaylistModel = new EntityInsertionAdapter<MyPlaylistModel>(__db) {
            @Override
            public String createQuery() {
                // nullif sends a key of 0 as NULL, so a playlist whose key was never set is
                // inserted without an explicit key. OR ABORT makes a conflicting insert throw and
                // the transaction roll back.
                return "INSERT OR ABORT INTO `my_playlists`(`playlist_pkId`,`name`,`tracks_count`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MyPlaylistModel value) {
                // Bind order must match the three columns named in createQuery; only the name can
                // be bound as NULL.
                stmt.bindLong(1, value.getPlaylist_pkId());
                if (value.getPlaylistName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPlaylistName());
                }
                stmt.bindLong(3, value.getTracksCount());
            }
        };
        this.__preparedStmtOfUpdatePlaylist = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "update my_playlists set name = ? where playlist_pkId = ?";
            }
        };
        this.__preparedStmtOfUpdatePlaylistTracksCount = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "update my_playlists set tracks_count = ? where playlist_pkId = ?";
            }
        };
        this.__preparedStmtOfDeletePlaylist = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "delete from my_playlists where playlist_pkId =?";
            }
        };
    }

    @Override
    public void addNewPlaylist(MyPlaylistModel model) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfMyPlaylistModel.insert(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updatePlaylist(int playlistId, String name) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePlaylist.acquire();
        // Placeholder 1 is the new name and 2 is the id, matching their order in the SQL text.
        // Swapping them would compare playlist_pkId against the name.
        int _argIndex = 1;
        if (name == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, name);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, playlistId);
        __db.beginTransaction();
        try {
            // Returns the rows changed, for example 0 when no playlist has this id.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after endTransaction in finally, so the shared statement is returned even
            // if the update throws.
            __preparedStmtOfUpdatePlaylist.release(_stmt);
        }
    }

    @Override
    public int updatePlaylistTracksCount(int playlistId, int tracksCount) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePlaylistTracksCount.acquire();
        int _argIndex = 1;
        // The count is stored as given, not added to the current value: to go from 4 to 5 tracks,
        // the caller passes 5.
        _stmt.bindLong(_argIndex, tracksCount);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, playlistId);
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePlaylistTracksCount.release(_stmt);
        }
    }

    @Override
    public int deletePlaylist(int playlistId) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePlaylist.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, playlistId);
        __db.beginTransaction();
        try {
            // Returns the rows removed, for example 0 for an id that is already gone.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeletePlaylist.release(_stmt);
        }
    }

    @Override
    public LiveData<List<MyPlaylistModel>> getAllPlaylists() {
        final String _sql = "Select * from my_playlists order by playlist_pkId DESC";
        // Acquired once and reused by every rerun of call(); it is released only in finalize
        // below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false runs the query outside a transaction. Listing my_playlists makes any write to that
        // table trigger a rerun while the LiveData is observed.
        return __db.getInvalidationTracker().createLiveData(new String[]{"my_playlists"}, false, new Callable<List<MyPlaylistModel>>() {
            @Override
            public List<MyPlaylistModel> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    final int _cursorIndexOfPlaylistPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_pkId");
                    final int _cursorIndexOfPlaylistName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfTracksCount = CursorUtil.getColumnIndexOrThrow(_cursor, "tracks_count");
                    final List<MyPlaylistModel> _result = new ArrayList<MyPlaylistModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpPlaylistName;
                        _tmpPlaylistName = _cursor.getString(_cursorIndexOfPlaylistName);
                        final int _tmpTracksCount;
                        _tmpTracksCount = _cursor.getInt(_cursorIndexOfTracksCount);
                        // The constructor takes only the name and the count, so the key read from
                        // the row is set afterwards. Without setPlaylist_pkId, every item would
                        // keep key 0.
                        final MyPlaylistModel _item = new MyPlaylistModel(_tmpPlaylistName, _tmpTracksCount);
                        final int _tmpPlaylist_pkId;
                        _tmpPlaylist_pkId = _cursor.getInt(_cursorIndexOfPlaylistPkId);
                        _item.setPlaylist_pkId(_tmpPlaylist_pkId);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the query to Room's pool once the callable is collected, since call()
                // may run again after each change.
                _statement.release();
            }
        });
    }
}
