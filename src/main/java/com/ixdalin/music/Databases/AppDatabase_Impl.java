/*
 * Concrete Room database behind AppDatabase: it tells Room how to build, drop and check the five
 * tables at schema version 2, and hands out one cached DAO object per table. createOpenHelper
 * plugs a RoomOpenHelper delegate into the SQLite open helper, so table creation, schema checks
 * and the onCreate and onOpen callbacks run when the file is opened. The invalidation tracker
 * watches the same five tables, which lets LiveData queries from the DAOs refresh after writes.
 * clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.ixdalin.music.Databases;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled once by its accessor under a lock; volatile makes the
  // filled reference visible to threads that read it without taking the lock.
  private volatile MyFavouritesDAO _myFavouritesDAO;

  private volatile RecentlyPlayedDAO _recentlyPlayedDAO;

  private volatile RecentlySearchedDAO _recentlySearchedDAO;

  private volatile MyPlaylistDAO _myPlaylistDAO;

  private volatile PlaylistSongsDAO _playlistSongsDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is the schema version; the two strings after the delegate are the identity hashes
    // RoomOpenHelper checks against the value saved in room_master_table when an existing file is
    // opened.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The favourites, recently played and playlist song tables share the same song columns:
        // every song field is nullable TEXT and only the auto-increment key is NOT NULL. IF NOT
        // EXISTS keeps each statement harmless when the table is already there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_favourites` (`song_pkId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `video_id` TEXT, `name` TEXT, `images` TEXT, `time` TEXT, `views` TEXT, `likes` TEXT, `owner_name` TEXT, `owner_channel` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recently_played` (`song_pkId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `video_id` TEXT, `name` TEXT, `images` TEXT, `time` TEXT, `views` TEXT, `likes` TEXT, `owner_name` TEXT, `owner_channel` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recently_searched` (`search_pkId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `search_text` TEXT)");
        // tracks_count is NOT NULL, so every insert into my_playlists has to supply a number for
        // it.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `my_playlists` (`playlist_pkId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `tracks_count` INTEGER NOT NULL)");
        // playlist_id links a song to a playlist row but has no foreign key or index, so SQLite
        // neither rejects an unknown id nor removes songs when their playlist is deleted; code
        // using the DAOs has to keep the two tables in step.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_songs` (`playlist_songs_pkId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_id` INTEGER NOT NULL, `video_id` TEXT, `name` TEXT, `images` TEXT, `time` TEXT, `views` TEXT, `likes` TEXT, `owner_name` TEXT, `owner_channel` TEXT)");
        // room_master_table holds a single row with the identity hash; INSERT OR REPLACE keeps it
        // at one row, so later opens have exactly one value to compare.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8e3d19630da6886991d6e89068561697')");
      }

      // Drops the five data tables but leaves room_master_table; Room calls this on destructive
      // fallback, and createAllTables then rebuilds the tables empty.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `my_favourites`");
        _db.execSQL("DROP TABLE IF EXISTS `recently_played`");
        _db.execSQL("DROP TABLE IF EXISTS `recently_searched`");
        _db.execSQL("DROP TABLE IF EXISTS `my_playlists`");
        _db.execSQL("DROP TABLE IF EXISTS `playlist_songs`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Forwards first creation to any callbacks registered on the builder; mCallbacks is null
        // when none were added, hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so the database object is usable before the invalidation tracker
        // initialises on it and before user callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears any full-text-search sync triggers before migration steps run, as Room requires
        // for FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs after a migration: for each table it builds the expected columns, foreign keys and
      // indices, reads the real shape with TableInfo.read and throws if they differ, so a
      // migration that leaves a wrong type or nullability fails at open time instead of breaking
      // later reads.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsMyFavourites = new HashMap<String, TableInfo.Column>(9);
        // Column arguments are name, type affinity, NOT NULL flag and position in the primary key,
        // 1 for the sole key column and 0 for every other column.
        _columnsMyFavourites.put("song_pkId", new TableInfo.Column("song_pkId", "INTEGER", true, 1));
        _columnsMyFavourites.put("video_id", new TableInfo.Column("video_id", "TEXT", false, 0));
        _columnsMyFavourites.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsMyFavourites.put("images", new TableInfo.Column("images", "TEXT", false, 0));
        _columnsMyFavourites.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsMyFavourites.put("views", new TableInfo.Column("views", "TEXT", false, 0));
        _columnsMyFavourites.put("likes", new TableInfo.Column("likes", "TEXT", false, 0));
        _columnsMyFavourites.put("owner_name", new TableInfo.Column("owner_name", "TEXT", false, 0));
        _columnsMyFavourites.put("owner_channel", new TableInfo.Column("owner_channel", "TEXT", false, 0));
        // Empty foreign key and index sets mean the live table must also have none; an index added
        // by hand would make the equals check below fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyFavourites = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyFavourites = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyFavourites = new TableInfo("my_favourites", _columnsMyFavourites, _foreignKeysMyFavourites, _indicesMyFavourites);
        final TableInfo _existingMyFavourites = TableInfo.read(_db, "my_favourites");
        if (! _infoMyFavourites.equals(_existingMyFavourites)) {
          throw new IllegalStateException("Migration didn't properly handle my_favourites(com.ixdalin.music.Databases.MyFavourites).\n"
                  + " Expected:\n" + _infoMyFavourites + "\n"
                  + " Found:\n" + _existingMyFavourites);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentlyPlayed = new HashMap<String, TableInfo.Column>(9);
        _columnsRecentlyPlayed.put("song_pkId", new TableInfo.Column("song_pkId", "INTEGER", true, 1));
        _columnsRecentlyPlayed.put("video_id", new TableInfo.Column("video_id", "TEXT", false, 0));
        _columnsRecentlyPlayed.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsRecentlyPlayed.put("images", new TableInfo.Column("images", "TEXT", false, 0));
        _columnsRecentlyPlayed.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsRecentlyPlayed.put("views", new TableInfo.Column("views", "TEXT", false, 0));
        _columnsRecentlyPlayed.put("likes", new TableInfo.Column("likes", "TEXT", false, 0));
        _columnsRecentlyPlayed.put("owner_name", new TableInfo.Column("owner_name", "TEXT", false, 0));
        _columnsRecentlyPlayed.put("owner_channel", new TableInfo.Column("owner_channel", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentlyPlayed = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentlyPlayed = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentlyPlayed = new TableInfo("recently_played", _columnsRecentlyPlayed, _foreignKeysRecentlyPlayed, _indicesRecentlyPlayed);
        final TableInfo _existingRecentlyPlayed = TableInfo.read(_db, "recently_played");
        if (! _infoRecentlyPlayed.equals(_existingRecentlyPlayed)) {
          throw new IllegalStateException("Migration didn't properly handle recently_played(com.ixdalin.music.Databases.RecentlyPlayedSongs).\n"
                  + " Expected:\n" + _infoRecentlyPlayed + "\n"
                  + " Found:\n" + _existingRecentlyPlayed);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentlySearched = new HashMap<String, TableInfo.Column>(2);
        _columnsRecentlySearched.put("search_pkId", new TableInfo.Column("search_pkId", "INTEGER", true, 1));
        _columnsRecentlySearched.put("search_text", new TableInfo.Column("search_text", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentlySearched = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentlySearched = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentlySearched = new TableInfo("recently_searched", _columnsRecentlySearched, _foreignKeysRecentlySearched, _indicesRecentlySearched);
        final TableInfo _existingRecentlySearched = TableInfo.read(_db, "recently_searched");
        if (! _infoRecentlySearched.equals(_existingRecentlySearched)) {
          throw new IllegalStateException("Migration didn't properly handle recently_searched(com.ixdalin.music.Databases.RecentSearchesModel).\n"
                  + " Expected:\n" + _infoRecentlySearched + "\n"
                  + " Found:\n" + _existingRecentlySearched);
        }
        final HashMap<String, TableInfo.Column> _columnsMyPlaylists = new HashMap<String, TableInfo.Column>(3);
        _columnsMyPlaylists.put("playlist_pkId", new TableInfo.Column("playlist_pkId", "INTEGER", true, 1));
        _columnsMyPlaylists.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        // Marked NOT NULL to match the create statement; changing one without the other makes
        // validation throw after every migration.
        _columnsMyPlaylists.put("tracks_count", new TableInfo.Column("tracks_count", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMyPlaylists = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMyPlaylists = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMyPlaylists = new TableInfo("my_playlists", _columnsMyPlaylists, _foreignKeysMyPlaylists, _indicesMyPlaylists);
        final TableInfo _existingMyPlaylists = TableInfo.read(_db, "my_playlists");
        if (! _infoMyPlaylists.equals(_existingMyPlaylists)) {
          throw new IllegalStateException("Migration didn't properly handle my_playlists(com.ixdalin.music.Databases.MyPlaylistModel).\n"
                  + " Expected:\n" + _infoMyPlaylists + "\n"
                  + " Found:\n" + _existingMyPlaylists);
        }
        // Ten entries: the key, playlist_id and the same eight song columns that my_favourites and
        // recently_played use.
        final HashMap<String, TableInfo.Column> _columnsPlaylistSongs = new HashMap<String, TableInfo.Column>(10);
        _columnsPlaylistSongs.put("playlist_songs_pkId", new TableInfo.Column("playlist_songs_pkId", "INTEGER", true, 1));
        _columnsPlaylistSongs.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 0));
        _columnsPlaylistSongs.put("video_id", new TableInfo.Column("video_id", "TEXT", false, 0));
        _columnsPlaylistSongs.put("name", new TableInfo.Column("name", "TEXT", false, 0));
        _columnsPlaylistSongs.put("images", new TableInfo.Column("images", "TEXT", false, 0));
        _columnsPlaylistSongs.put("time", new TableInfo.Column("time", "TEXT", false, 0));
        _columnsPlaylistSongs.put("views", new TableInfo.Column("views", "TEXT", false, 0));
        _columnsPlaylistSongs.put("likes", new TableInfo.Column("likes", "TEXT", false, 0));
        _columnsPlaylistSongs.put("owner_name", new TableInfo.Column("owner_name", "TEXT", false, 0));
        _columnsPlaylistSongs.put("owner_channel", new TableInfo.Column("owner_channel", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistSongs = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlaylistSongs = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlaylistSongs = new TableInfo("playlist_songs", _columnsPlaylistSongs, _foreignKeysPlaylistSongs, _indicesPlaylistSongs);
        final TableInfo _existingPlaylistSongs = TableInfo.read(_db, "playlist_songs");
        if (! _infoPlaylistSongs.equals(_existingPlaylistSongs)) {
          throw new IllegalStateException("Migration didn't properly handle playlist_songs(com.ixdalin.music.Databases.PlaylistSongsModel).\n"
                  + " Expected:\n" + _infoPlaylistSongs + "\n"
                  + " Found:\n" + _existingPlaylistSongs);
        }
      }
    }, "8e3d19630da6886991d6e89068561697", "11db00d7a192d2055ead376f69efb674");
    // The helper uses the file name chosen in the builder, songs-database in AppDatabase, and the
    // callback above, so the delegate's create, migrate and open steps run whenever that file is
    // opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory carried in the configuration builds the actual SQLite helper that Room reads and
    // writes through.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so both maps are empty; the table list must name every
    // table that observable queries read, or those queries would not refresh after writes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "my_favourites","recently_played","recently_searched","my_playlists","playlist_songs");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, even though the builder allows main-thread queries
    // elsewhere.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes commit together; if any statement throws, setTransactionSuccessful is
      // skipped and endTransaction rolls the whole batch back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `my_favourites`");
      _db.execSQL("DELETE FROM `recently_played`");
      _db.execSQL("DELETE FROM `recently_searched`");
      _db.execSQL("DELETE FROM `my_playlists`");
      _db.execSQL("DELETE FROM `playlist_songs`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Once the transaction has ended, a full WAL checkpoint moves pending pages into the main
      // file so the VACUUM that follows can shrink it; the cursor is closed at once because only
      // the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when the caller still holds an
      // outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation: the unlocked read returns the cached DAO on the fast path, and
  // the second null check under the lock stops two threads from building separate instances.
  @Override
  public MyFavouritesDAO myFavouritesDAO() {
    if (_myFavouritesDAO != null) {
      return _myFavouritesDAO;
    } else {
      synchronized(this) {
        if(_myFavouritesDAO == null) {
          _myFavouritesDAO = new MyFavouritesDAO_Impl(this);
        }
        return _myFavouritesDAO;
      }
    }
  }

  // Same lock-guarded lazy creation as myFavouritesDAO, for the recently played table.
  @Override
  public RecentlyPlayedDAO recentlyPlayedDAO() {
    if (_recentlyPlayedDAO != null) {
      return _recentlyPlayedDAO;
    } else {
      synchronized(this) {
        if(_recentlyPlayedDAO == null) {
          _recentlyPlayedDAO = new RecentlyPlayedDAO_Impl(this);
        }
        return _recentlyPlayedDAO;
      }
    }
  }

  // Same lock-guarded lazy creation, for the recent search text table.
  @Override
  public RecentlySearchedDAO recentlySearchedDAO() {
    if (_recentlySearchedDAO != null) {
      return _recentlySearchedDAO;
    } else {
      synchronized(this) {
        if(_recentlySearchedDAO == null) {
          _recentlySearchedDAO = new RecentlySearchedDAO_Impl(this);
        }
        return _recentlySearchedDAO;
      }
    }
  }

  // Same lock-guarded lazy creation; the accessor is named playlistDAO while the field and class
  // use MyPlaylist.
  @Override
  public MyPlaylistDAO playlistDAO() {
    if (_myPlaylistDAO != null) {
      return _myPlaylistDAO;
    } else {
      synchronized(this) {
        if(_myPlaylistDAO == null) {
          _myPlaylistDAO = new MyPlaylistDAO_Impl(this);
        }
        return _myPlaylistDAO;
      }
    }
  }

  // Same lock-guarded lazy creation, for the songs stored inside playlists.
  @Override
  public PlaylistSongsDAO playlistSongsDAO() {
    if (_playlistSongsDAO != null) {
      return _playlistSongsDAO;
    } else {
      synchronized(this) {
        if(_playlistSongsDAO == null) {
          _playlistSongsDAO = new PlaylistSongsDAO_Impl(this);
        }
        return _playlistSongsDAO;
      }
    }
  }
}
