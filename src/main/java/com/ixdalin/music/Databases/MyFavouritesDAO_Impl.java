/*
 * Stores, removes, counts and lists favourite songs in the my_favourites table through Room. The
 * constructor builds one insert adapter and one shared delete statement, and every later call
 * reuses them. addNewSong and deleteSong each run in their own transaction, while getSong runs a
 * single count query and returns at once. getAllSongs returns a LiveData whose query reruns
 * whenever Room sees my_favourites change, so inserts and deletes made here reach observers with
 * no extra call.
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

public final class MyFavouritesDAO_Impl implements MyFavouritesDAO {
	private final RoomDatabase db;

	/**
	 * Reused by every addNewSong call; bind fills the nine placeholders in the same column order
	 * as createQuery.
	 */
	private final EntityInsertionAdapter<MyFavourites> __insertionAdapterOfMyFavourites;
	private final SharedSQLiteStatement __preparedStmtOfDeleteSong;

	public MyFavouritesDAO_Impl(RoomDatabase database) {
		this.db = database;
		this.__insertionAdapterOfMyFavourites = new EntityInsertionAdapter<MyFavourites>(database) {

			public String createQuery() {
				// nullif turns a key of 0 into NULL, so a model whose song_pkId was never set is
				// inserted without an explicit key. OR ABORT makes a conflicting insert throw
				// instead of replacing the row.
				return "INSERT OR ABORT INTO `my_favourites`(`song_pkId`,`video_id`,`name`,`images`,`time`,`views`,`likes`,`owner_name`,`owner_channel`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
			}

			@Override
			public void bind(SupportSQLiteStatement stmt, MyFavourites value) {
				stmt.bindLong(1, value.getSong_pkId());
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
		this.__preparedStmtOfDeleteSong = new SharedSQLiteStatement(database) {
			public String createQuery() {
				return "delete from my_favourites where video_id =?";
			}
		};
	}

	@Override
	public void addNewSong(MyFavourites model) {
		// Room's guard against running this blocking call while a suspending transaction is in
		// progress.
		this.db.assertNotSuspendingTransaction();
		this.db.beginTransaction();
		try {
			// If the insert throws, for example on a duplicate key, setTransactionSuccessful is
			// skipped and endTransaction rolls the insert back before the exception reaches the
			// caller.
			this.__insertionAdapterOfMyFavourites.insert(model);
			this.db.setTransactionSuccessful();
		} finally {
			this.db.endTransaction();
		}
	}

	@Override
	public void deleteSong(String videoId) {
		this.db.assertNotSuspendingTransaction();
		SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteSong.acquire();
		// A null videoId is bound as NULL, and since `video_id = NULL` is never true in SQL, no
		// row is deleted.
		if (videoId == null) {
			_stmt.bindNull(1);
		} else {
			_stmt.bindString(1, videoId);
		}
		this.db.beginTransaction();
		try {
			_stmt.executeUpdateDelete();
			this.db.setTransactionSuccessful();
		} finally {
			this.db.endTransaction();
			// Released after endTransaction in finally, so the shared statement goes back even
			// when the delete throws.
			this.__preparedStmtOfDeleteSong.release(_stmt);
		}
	}

	@Override
	public LiveData<List<MyFavourites>> getAllSongs() {
		// Acquired once per LiveData and kept for every rerun of call(); it has no arguments, and
		// the highest song_pkId comes first.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from my_favourites order by song_pkId DESC", 0);
		// false runs the query outside a transaction, and the table list ties reruns to writes on
		// my_favourites.
		return this.db.getInvalidationTracker().createLiveData(new String[]{"my_favourites"}, false, new Callable<List<MyFavourites>>() {
			// The query goes back to Room's pool only when this callable is garbage collected,
			// since call() may run many times.
			protected void finalize() {
				_statement.release();
			}

			public List<MyFavourites> call() throws Exception {
				Cursor _cursor = DBUtil.query(MyFavouritesDAO_Impl.this.db, _statement, false);
				try {
					// Indexes are looked up by name on each run, and a missing column throws
					// rather than reading the wrong field.
					int _cursorIndexOfSongPkId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_pkId");
					int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
					int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
					int _cursorIndexOfImages = CursorUtil.getColumnIndexOrThrow(_cursor, "images");
					int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
					int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
					int _cursorIndexOfLikes = CursorUtil.getColumnIndexOrThrow(_cursor, "likes");
					int _cursorIndexOfOwnerName = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_name");
					int _cursorIndexOfOwnerChannel = CursorUtil.getColumnIndexOrThrow(_cursor, "owner_channel");
					List<MyFavourites> _result = new ArrayList<>(_cursor.getCount());
					// Each row becomes one model built in column order, and NULL text columns come
					// back as null strings. An empty table gives an empty list, not null.
					while (_cursor.moveToNext()) {
						MyFavourites _item = new MyFavourites(
								_cursor.getInt(_cursorIndexOfSongPkId),
								_cursor.getString(_cursorIndexOfVideoId),
								_cursor.getString(_cursorIndexOfName),
								_cursor.getString(_cursorIndexOfImages),
								_cursor.getString(_cursorIndexOfTime),
								_cursor.getString(_cursorIndexOfViews),
								_cursor.getString(_cursorIndexOfLikes),
								_cursor.getString(_cursorIndexOfOwnerName),
								_cursor.getString(_cursorIndexOfOwnerChannel));
						_result.add(_item);
					}
					return _result;
				} finally {
					_cursor.close();
				}
			}
		});
	}

	@Override
	public int getSong(String id) {
		// count(*) gives the number of saved rows with this video id, for example 0 if it is not
		// saved and 2 if it was added twice. A null id counts 0.
		RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select count(*) from my_favourites where video_id =?", 1);
		if (id == null) {
			_statement.bindNull(1);
		} else {
			_statement.bindString(1, id);
		}
		this.db.assertNotSuspendingTransaction();
		Cursor _cursor = DBUtil.query(this.db, _statement, false);
		try {
			// The 0 fallback covers a cursor with no row; count(*) itself always yields one.
			return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
		} finally {
			_cursor.close();
			_statement.release();
		}
	}
}
