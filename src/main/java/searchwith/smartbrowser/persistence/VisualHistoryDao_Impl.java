/*
 * Implements the visual history DAO over a RoomDatabase. The constructor prepares an insert
 * statement, a delete-by-id statement and a reusable delete-all statement. Each write runs its
 * statement in its own transaction, committed only when no exception escapes. getVisualHistory
 * returns LiveData that reruns a full table query, screenshots included, whenever the invalidation
 * tracker reports a change to `visualHistory`. All methods run on the calling thread.
 */
package searchwith.smartbrowser.persistence;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker.Observer;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import searchwith.smartbrowser.UI.VisualHistoryItem;

/**
 * Room implementation of VisualHistoryDao, as Room's annotation processor generates it.
 */
@SuppressWarnings("unchecked")
public class VisualHistoryDao_Impl implements VisualHistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVisualHistoryItem;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVisualHistoryItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public VisualHistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVisualHistoryItem = new EntityInsertionAdapter<VisualHistoryItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an unset id of 0 into NULL, so SQLite assigns the next id.
        return "INSERT OR REPLACE INTO `visualHistory`(`id`,`title`,`url`,`image`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VisualHistoryItem value) {
        // Example: with "a.com" stored at id 4, inserting a new item for "a.com" with id 0
        // conflicts on the url index, so REPLACE drops row 4 and writes the new title and
        // screenshot under a fresh id.
        stmt.bindLong(1, value.getId());
        // Each nullable field is bound as SQL NULL when absent; a null url escapes the unique
        // index, because SQLite treats NULLs as distinct.
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUrl());
        }
        // A missing screenshot is stored as NULL rather than an empty blob.
        if (value.getImage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindBlob(4, value.getImage());
        }
      }
    };
    this.__deletionAdapterOfVisualHistoryItem = new EntityDeletionOrUpdateAdapter<VisualHistoryItem>(__db) {
      @Override
      public String createQuery() {
        // Only id is matched, so an item built from a url alone with an id of 0 removes no row.
        return "DELETE FROM `visualHistory` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VisualHistoryItem value) {
        stmt.bindLong(1, value.getId());
      }
    };
    // The delete-all statement is compiled once and shared between calls through acquire and
    // release.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM visualHistory";
        return _query;
      }
    };
  }

  @Override
  public void insert(VisualHistoryItem visualHistoryItem) {
    // Without setTransactionSuccessful, which an exception skips, endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVisualHistoryItem.insert(visualHistoryItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(VisualHistoryItem visualHistoryItem) {
    __db.beginTransaction();
    try {
      // The row count that handle returns is discarded, so deleting a missing row passes silently.
      __deletionAdapterOfVisualHistoryItem.handle(visualHistoryItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is released in finally, so it returns to the shared slot even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<VisualHistoryItem>> getVisualHistory() {
    final String _sql = "SELECT * FROM visualHistory";
    // No bind arguments, so the count is 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<VisualHistoryItem>>() {
      private Observer _observer;

      @Override
      protected List<VisualHistoryItem> compute() {
        // The observer is registered on the first computation. Any later change to
        // `visualHistory` invalidates the LiveData, which then runs the query again.
        if (_observer == null) {
          _observer = new Observer("visualHistory") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the LiveData stale; compute reruns while it has active observers, reloading
              // every row and its image.
              invalidate();
            }
          };
          // A weak registration: the observer stays alive only while this LiveData holds it in
          // _observer.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
          // Name lookups throw on a missing column instead of silently reading another one.
          final int _cursorIndexOfImage = _cursor.getColumnIndexOrThrow("image");
          // An empty table yields an empty list, not null.
          final List<VisualHistoryItem> _result = new ArrayList<VisualHistoryItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VisualHistoryItem _item;
            _item = new VisualHistoryItem();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpUrl;
            _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            _item.setUrl(_tmpUrl);
            final byte[] _tmpImage;
            // A NULL image column comes back as a null array, so readers of getImage must allow
            // for null.
            _tmpImage = _cursor.getBlob(_cursorIndexOfImage);
            _item.setImage(_tmpImage);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even if decoding a row throws partway.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query object once this LiveData source is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
