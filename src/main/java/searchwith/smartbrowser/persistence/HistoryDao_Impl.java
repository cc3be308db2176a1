/*
 * Implements the history DAO over a RoomDatabase. The constructor prepares an insert statement, a
 * delete-by-id statement and a reusable delete-all statement. Each write method runs its statement
 * inside a transaction that commits only when no exception escapes. getHistory returns LiveData
 * whose value is rebuilt from a full table query each time Room's invalidation tracker reports a
 * change to `history`. All methods run on the calling thread.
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

import searchwith.smartbrowser.UI.HistoryItem;

/**
 * Room implementation of HistoryDao, as Room's annotation processor generates it.
 */
@SuppressWarnings("unchecked")
public class HistoryDao_Impl implements HistoryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfHistoryItem;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfHistoryItem;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public HistoryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryItem = new EntityInsertionAdapter<HistoryItem>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an unset id of 0 into NULL, so SQLite assigns the next id.
        return "INSERT OR REPLACE INTO `history`(`id`,`name`,`viewType`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryItem value) {
        // Example: if "cats" is stored with id 3 and the term is inserted again with id 0, REPLACE
        // deletes row 3 and the new row receives a fresh, higher id.
        stmt.bindLong(1, value.getId());
        // A null name is bound as SQL NULL; SQLite's unique index treats NULLs as distinct, so
        // several nameless rows can coexist.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        stmt.bindLong(3, value.getViewType());
      }
    };
    this.__deletionAdapterOfHistoryItem = new EntityDeletionOrUpdateAdapter<HistoryItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `history` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistoryItem value) {
        // Deletion matches only on id, so an item built with just a name and an id of 0 removes no
        // row.
        stmt.bindLong(1, value.getId());
      }
    };
    // The delete-all statement is compiled once and shared; acquire and release hand it out and
    // take it back.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM history";
        return _query;
      }
    };
  }

  @Override
  public void insert(HistoryItem historyItem) {
    // If the statement throws, setTransactionSuccessful is skipped and endTransaction rolls the
    // change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistoryItem.insert(historyItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(HistoryItem historyItem) {
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is discarded, so deleting a missing row
      // passes silently.
      __deletionAdapterOfHistoryItem.handle(historyItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in finally, so it stays
    // reusable even when the delete fails.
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
  public LiveData<List<HistoryItem>> getHistory() {
    final String _sql = "SELECT * FROM history";
    // The query has no bind arguments, hence a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<HistoryItem>>() {
      private Observer _observer;

      @Override
      protected List<HistoryItem> compute() {
        // The observer is registered on the first computation. Any later change to `history`
        // invalidates the LiveData, which then runs the query again.
        if (_observer == null) {
          _observer = new Observer("history") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the LiveData stale; compute runs again while it has active observers.
              invalidate();
            }
          };
          // The tracker holds the observer only weakly, so it lives as long as this LiveData keeps
          // it in _observer.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // Looking columns up by name throws if the table lacks a column, instead of reading the
          // wrong one.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfViewType = _cursor.getColumnIndexOrThrow("viewType");
          // The list is sized by the row count; an empty table yields an empty list, not null.
          final List<HistoryItem> _result = new ArrayList<HistoryItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final HistoryItem _item;
            _item = new HistoryItem();
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            _item.setName(_tmpName);
            final int _tmpViewType;
            _tmpViewType = _cursor.getInt(_cursorIndexOfViewType);
            _item.setViewType(_tmpViewType);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally frees the cursor even when reading a row throws.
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
