/*
 * Implements the recent-search queries over the Room table recently_searched, whose rows hold an
 * integer search_pkId and a search_text. Writes go through a reusable insertion adapter and a
 * shared delete statement. Each write runs in a transaction that rolls back if the statement
 * throws. Reads take a pooled RoomSQLiteQuery, turn each cursor row into a RecentSearchesModel
 * built from the text with the key set afterwards, and release the query when done. The full list
 * comes back as LiveData that queries again when the table changes; the other calls block and
 * first assert that they are not inside a suspending transaction.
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

public final class RecentlySearchedDAO_Impl implements RecentlySearchedDAO {
  private final RoomDatabase __db;

  /**
   * Binds a model into the INSERT, where the key goes through nullif: a key of 0 is stored as
   * NULL, leaving the key for the database to assign, while any other key is inserted as given and
   * a clash aborts with an exception.
   */
  private final EntityInsertionAdapter<RecentSearchesModel> __insertionAdapterOfRecentSearchesModel;

  private final SharedSQLiteStatement __preparedStmtOfDeleteSearch;

  public RecentlySearchedDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentSearchesModel = new EntityInsertionAdapter<RecentSearchesModel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `recently_searched`(`search_pkId`,`search_text`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecentSearchesModel value) {
        stmt.bindLong(1, value.getSearch_pkId());
        // A null text is bound as SQL NULL, because bindString is not given null.
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
      }
    };
    // One compiled delete statement shared by every call; each acquire must be paired with a
    // release, or the statement is never handed back.
    this.__preparedStmtOfDeleteSearch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from recently_searched where search_pkId =?";
        return _query;
      }
    };
  }

  @Override
  public void addNewSearch(RecentSearchesModel obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the insert
      // back.
      __insertionAdapterOfRecentSearchesModel.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteSearch(final int search) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteSearch.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, search);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Runs in finally so the shared statement is handed back even when the delete throws.
      __preparedStmtOfDeleteSearch.release(_stmt);
    }
  }

  @Override
  public LiveData<List<RecentSearchesModel>> getAllSearches() {
    // Sorted by key, highest first.
    final String _sql = "Select * from recently_searched order by search_pkId DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs again each time Room marks recently_searched as changed, so observers get
    // a new list after every insert or delete. The false argument means the query is not wrapped
    // in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"recently_searched"}, false, new Callable<List<RecentSearchesModel>>() {
      @Override
      public List<RecentSearchesModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
          final int _cursorIndexOfSearchPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_pkId");
          final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "search_text");
          // Sized from getCount so the list need not grow while filling; an empty table yields an
          // empty list, not null.
          final List<RecentSearchesModel> _result = new ArrayList<RecentSearchesModel>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecentSearchesModel _item;
            final String _tmpText;
            _tmpText = _cursor.getString(_cursorIndexOfText);
            // The model is built from the text alone, so the key is copied in afterwards from its
            // own column.
            _item = new RecentSearchesModel(_tmpText);
            final int _tmpSearch_pkId;
            _tmpSearch_pkId = _cursor.getInt(_cursorIndexOfSearchPkId);
            _item.setSearch_pkId(_tmpSearch_pkId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The same query object serves every rerun, so it is released only when the Callable
        // itself is finalized.
        _statement.release();
      }
    });
  }

  @Override
  public RecentSearchesModel getSearch(final String value) {
    final String _sql = "Select * from recently_searched where search_text =? limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL turns the filter into search_text = NULL, which SQL never counts as true, so a
    // null argument returns null.
    if (value == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, value);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfSearchPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_pkId");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "search_text");
      final RecentSearchesModel _result;
      if(_cursor.moveToFirst()) {
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _result = new RecentSearchesModel(_tmpText);
        final int _tmpSearch_pkId;
        _tmpSearch_pkId = _cursor.getInt(_cursorIndexOfSearchPkId);
        _result.setSearch_pkId(_tmpSearch_pkId);
      } else {
        // No row with that exact text gives null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row with the lowest search_pkId (the oldest search), or null when the table is empty.
   */
  @Override
  public RecentSearchesModel getLastSearch() {
    final String _sql = "Select * from recently_searched order by search_pkId ASC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _cursorIndexOfSearchPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "search_pkId");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "search_text");
      final RecentSearchesModel _result;
      if(_cursor.moveToFirst()) {
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _result = new RecentSearchesModel(_tmpText);
        final int _tmpSearch_pkId;
        _tmpSearch_pkId = _cursor.getInt(_cursorIndexOfSearchPkId);
        _result.setSearch_pkId(_tmpSearch_pkId);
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
  public int getSearchesCount() {
    final String _sql = "Select count(*) from recently_searched";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      final int _result;
      // COUNT(*) without grouping yields one row, so the 0 branch only guards an empty cursor.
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
