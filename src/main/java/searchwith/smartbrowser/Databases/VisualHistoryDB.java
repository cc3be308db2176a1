/*
 * Provides one shared Room database, stored as visualHistory_db at version 2, for
 * VisualHistoryItem rows, reached through getVisualHistoryDao.
 */
package searchwith.smartbrowser.Databases;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import searchwith.smartbrowser.UI.VisualHistoryItem;
import searchwith.smartbrowser.persistence.VisualHistoryDao;

@Database(entities = VisualHistoryItem.class, version = 2, exportSchema = false)
public abstract class VisualHistoryDB extends RoomDatabase {

    private static final String DATABASE_NAME = "visualHistory_db";
    private static VisualHistoryDB instance;

    /**
     * Synchronized so concurrent first calls build one instance; the application context is kept
     * so the static field holds no Activity. No migration or fallback is added, so a version
     * change without one makes Room fail on open.
     */
    public static synchronized VisualHistoryDB getInstance(Context context) { // Check if database has been initialised, else initialise it
        if(instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    VisualHistoryDB.class, DATABASE_NAME)
                    .build();
        }
        return instance;
    }

    public abstract VisualHistoryDao getVisualHistoryDao();
}
