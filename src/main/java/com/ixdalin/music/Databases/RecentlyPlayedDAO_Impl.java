/*
 * Runs the recently_played queries declared by RecentlyPlayedDAO against a RoomDatabase. Writes go
 * through two objects that the constructor builds once and that are then reused: an insertion
 * adapter that binds every entity field into an INSERT OR ABORT, and a shared delete statement.
 * Reads acquire a RoomSQLiteQuery and run it through DBUtil.query. They map each row into a
 * RecentlyPlayedSongs by column names, then close the cursor and release the query in finally.
 * getAllSongs instead hands its query to the invalidation tracker, so the LiveData reruns it after
 * changes to the table.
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

@SuppressWarnings("unchecked")
public final class RecentlyPlayedDAO_Impl implements RecentlyPlayedDAO {
  /**
   * The database every method runs on; its transactions and invalidation tracker link the writes
   * here to the LiveData from getAllSongs.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT text and the per-field binding that addNewSong uses on every call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfRecentlyPlayedSongs;

  /**
   * Reusable delete statement: acquire hands one out for a call and release gives it back.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteSong;

  public RecentlyPlayedDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentlyPlayedSongs = new EntityInsertionAdapter<RecentlyPlayedSongs>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a key of 0 into NULL, so SQLite assigns a new id. An entity never
        // inserted keeps the int default 0 and gets a fresh song_pkId. A nonzero key that already
        // exists breaks the primary key, and OR ABORT makes the insert fail.
        return "INSERT OR ABORT INTO `recently_played`(`song_pkId`,`video_id`,`name`,`images`,`time`,`views`,`likes`,`owner_name`,`owner_channel`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentlyPlayedSongs value) {
        // Placeholder numbers follow the column list above: 1 is song_pkId, 2 is video_id, and so
        // on through 9 for owner_channel. Reordering one side without the other stores fields in
        // the wrong columns.
        stmt.bindLong(1, value.getSong_pkId());
        // Each string field that is null is bound as SQL NULL, so the column stores NULL rather
        // than text.
        if (value.getVideoId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getVideoId());
        }
        if (value.getName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getName());
        }
        if (value.getImages() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getImages());
        }
        if (value.getTime() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTime());
        }
        if (value.getViews() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getViews());
        }
        if (value.getLikes() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLikes());
        }
        if (value.getOwnerName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getOwnerName());
        }
        if (value.getOwnerChannel() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getOwnerChannel());
        }
      }
    };
    // Its single placeholder is the key of the row to remove.
    this.__preparedStmtOfDeleteSong = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from recently_played where song_pkId =?";
        return _query;
      }
    };
  }

  @Override
  public void addNewSong(RecentlyPlayedSongs recentlyPlayedSongs) {
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If it throws, setTransactionSuccessful is skipped
    // and endTransaction in finally rolls back, so a failed ABORT leaves the table unchanged and
    // the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecentlyPlayedSongs.insert(recentlyPlayedSongs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteSong(int song_pkId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired and bound before the transaction opens; finally releases it
    // even when the delete throws.
    SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSong.acquire();
    _stmt.bindLong(1, song_pkId);
    __db.beginTransaction();
    try {
      // The result is the number of rows removed: 1 when song_pkId exists and 0 when it does not,
      // since the key is unique.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteSong.release(_stmt);
    }
  }

  @Override
  public LiveData<List<RecentlyPlayedSongs>> getAllSongs() {
    final String _sql = "Select * from recently_played order by song_pkId DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query is not run now. The Callable is registered with the invalidation tracker for
    // recently_played, so the LiveData runs it while observed and again after writes to that
    // table. false says it does not run inside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recently_played"}, false, new Callable<List<RecentlyPlayedSongs>>() {
      @Override
      public List<RecentlyPlayedSongs> call() throws Exception {
        // Each run reuses the same _statement, so it is released in finalize below rather than
        // here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          // Columns are looked up once by name before the loop, so a missing column throws instead
          // of filling the wrong field.
          final int _cursorIndexOfSongPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_pkId");
          final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
          final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
          final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
          final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
          final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
          final int _cursorIndexOfOwnerChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_channel");
          // Sized to the row count; an empty table gives an empty list, not null.
          final List<RecentlyPlayedSongs> _result = new ArrayList<RecentlyPlayedSongs>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentlyPlayedSongs _item;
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
            // The constructor takes every field except the key, so song_pkId is copied in with its
            // setter afterwards.
            _item = new RecentlyPlayedSongs(_tmpVideoId,_tmpName,_tmpImages,_tmpTime,_tmpViews,_tmpLikes,_tmpOwnerName,_tmpOwnerChannel);
            final int _tmpSong_pkId;
            _tmpSong_pkId = _cursor.getInt(_cursorIndexOfSongPkId);
            _item.setSong_pkId(_tmpSong_pkId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The query is released only when this Callable is collected, because the LiveData may run
        // it many times.
        _statement.release();
      }
    });
  }

  @Override
  public RecentlyPlayedSongs getSong(String videoId) {
    final String _sql = "Select * from recently_played where video_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null videoId is bound as NULL. Because video_id = NULL is never true in SQL, that lookup
    // matches no row and returns null.
    if (videoId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, videoId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfSongPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_pkId");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
      final int _cursorIndexOfOwnerChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_channel");
      final RecentlyPlayedSongs _result;
      // Only the first matching row is read; when no row matches, the result is null.
      if(_cursor.moveToFirst()) {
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
        _result = new RecentlyPlayedSongs(_tmpVideoId,_tmpName,_tmpImages,_tmpTime,_tmpViews,_tmpLikes,_tmpOwnerName,_tmpOwnerChannel);
        final int _tmpSong_pkId;
        _tmpSong_pkId = _cursor.getInt(_cursorIndexOfSongPkId);
        _result.setSong_pkId(_tmpSong_pkId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public RecentlyPlayedSongs getLastSong() {
    // Ascending order with limit 1 picks the smallest song_pkId: with ids 3, 7 and 9 it returns
    // the row with id 3.
    final String _sql = "Select * from recently_played order by song_pkId ASC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfSongPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_pkId");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
      final int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
      final int _cursorIndexOfOwnerChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_channel");
      final RecentlyPlayedSongs _result;
      // An empty table gives a cursor with no first row, so the result is null.
      if(_cursor.moveToFirst()) {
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
        _result = new RecentlyPlayedSongs(_tmpVideoId,_tmpName,_tmpImages,_tmpTime,_tmpViews,_tmpLikes,_tmpOwnerName,_tmpOwnerChannel);
        final int _tmpSong_pkId;
        _tmpSong_pkId = _cursor.getInt(_cursorIndexOfSongPkId);
        _result.setSong_pkId(_tmpSong_pkId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getSongsCount() {
    final String _sql = "Select count(*) from recently_played";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // count(*) returns one row even on an empty table, so the 0 fallback only covers a cursor
      // with no rows.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
