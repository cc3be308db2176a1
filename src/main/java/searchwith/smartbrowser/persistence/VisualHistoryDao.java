package searchwith.smartbrowser.persistence;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

import searchwith.smartbrowser.UI.VisualHistoryItem;

/**
 * Room DAO of the `visualHistory` table. VisualHistoryDao_Impl is its implementation.
 */
@Dao
public interface VisualHistoryDao {

    // Urls are unique, so visiting a page again replaces its old row.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VisualHistoryItem visualHistoryItem);

    @Delete
    void delete(VisualHistoryItem visualHistoryItem);

    @Query("DELETE FROM visualHistory")
    void deleteAll();

    @Query("SELECT * FROM visualHistory")
    LiveData<List<VisualHistoryItem>> getVisualHistory();
}
