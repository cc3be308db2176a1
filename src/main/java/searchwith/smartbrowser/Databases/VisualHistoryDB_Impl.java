/*
 * Creates and opens the SQLite database that backs visual history, which holds one table,
 * visualHistory. A RoomOpenHelper delegate creates, drops and validates that table. The helper
 * itself comes from the factory in the DatabaseConfiguration. When the database opens, the
 * delegate stores the handle in mDatabase and starts the invalidation tracker, which watches
 * visualHistory. clearAllTables empties the table inside a transaction and then compacts the file.
 * getVisualHistoryDao lazily builds one DAO on this database and hands the same instance to every
 * caller.
 */
package searchwith.smartbrowser.Databases;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import searchwith.smartbrowser.persistence.VisualHistoryDao;
import searchwith.smartbrowser.persistence.VisualHistoryDao_Impl;

public class VisualHistoryDB_Impl extends VisualHistoryDB {
  /**
   * Declared volatile so that the unlocked null check in getVisualHistoryDao sees a DAO fully
   * published by another thread.
   */
  private volatile VisualHistoryDao _visualHistoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The number given to Delegate is the schema version. The first string after the delegate is
    // the identity hash that createAllTables also writes into room_master_table, so the hash check
    // on open matches a database created here.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `visualHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `url` TEXT, `image` BLOB)");
        // A unique index means no two rows may share a url value, although SQLite still allows
        // several rows whose url is NULL.
        _db.execSQL("CREATE UNIQUE INDEX `index_visualHistory_url` ON `visualHistory` (`url`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash. INSERT OR REPLACE keeps exactly one such row even if
        // this runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1b974ac7be93721308856a4e091e5065\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only visualHistory is dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `visualHistory`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the handle before the invalidation tracker is initialised and before any
        // registered callback's onOpen runs, so both see an open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected schema and compares it with what TableInfo.read finds after a
        // migration. For example, if a migration left url without its unique index, equals fails
        // and the exception prints both descriptions.
        final HashMap<String, TableInfo.Column> _columnsVisualHistory = new HashMap<String, TableInfo.Column>(4);
        // Only id is not-null and is part of the primary key, at position 1. The 0 on the other
        // columns marks them as outside the key.
        _columnsVisualHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVisualHistory.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsVisualHistory.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsVisualHistory.put("image", new TableInfo.Column("image", "BLOB", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVisualHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVisualHistory = new HashSet<TableInfo.Index>(1);
        _indicesVisualHistory.add(new TableInfo.Index("index_visualHistory_url", true, Arrays.asList("url")));
        final TableInfo _infoVisualHistory = new TableInfo("visualHistory", _columnsVisualHistory, _foreignKeysVisualHistory, _indicesVisualHistory);
        final TableInfo _existingVisualHistory = TableInfo.read(_db, "visualHistory");
        if (! _infoVisualHistory.equals(_existingVisualHistory)) {
          throw new IllegalStateException("Migration didn't properly handle visualHistory(searchwith.smartbrowser.UI.VisualHistoryItem).\n"
                  + " Expected:\n" + _infoVisualHistory + "\n"
                  + " Found:\n" + _existingVisualHistory);
        }
      }
    }, "1b974ac7be93721308856a4e091e5065", "cbc2ad4f5ef7cfdc67b05b18869c867b");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // visualHistory is the only table listed, so observers are notified only about changes to it.
    return new InvalidationTracker(this, "visualHistory");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, because the delete and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `visualHistory`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction has ended so the write-ahead log is folded into
      // the main file. VACUUM cannot run inside a transaction, so it is skipped while an outer
      // transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VisualHistoryDao getVisualHistoryDao() {
    // Double-checked locking: the fast path avoids the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each building one.
    if (_visualHistoryDao != null) {
      return _visualHistoryDao;
    } else {
      synchronized(this) {
        if(_visualHistoryDao == null) {
          _visualHistoryDao = new VisualHistoryDao_Impl(this);
        }
        return _visualHistoryDao;
      }
    }
  }
}
