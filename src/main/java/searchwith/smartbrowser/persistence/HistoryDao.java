package searchwith.smartbrowser.persistence;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

import searchwith.smartbrowser.UI.HistoryItem;

/**
 * Room DAO of the `history` table. HistoryDao_Impl is its implementation.
 */
@Dao
public interface HistoryDao {

    // Names are unique, so searching a term again replaces its old row.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(HistoryItem historyItem);

    @Delete
    void delete(HistoryItem historyItem);

    @Query("DELETE FROM history")
    void deleteAll();

    @Query("SELECT * FROM history")
    LiveData<List<HistoryItem>> getHistory();
}
