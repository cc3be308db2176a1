package searchwith.smartbrowser.Databases;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import searchwith.smartbrowser.UI.HistoryItem;
import searchwith.smartbrowser.persistence.HistoryDao;

/**
 * Room database holding browsing history, schema version 3.
 */
@Database(entities = HistoryItem.class, version = 3, exportSchema = false)
public abstract class HistoryDB extends RoomDatabase{

    private static final String DATABASE_NAME = "history_db";
    private static HistoryDB instance;

    public static synchronized HistoryDB getInstance(Context context) {
        // Built once and then reused. It is built from the application context, so the instance
        // does not hold on to an Activity.
        if(instance == null) { // if history db is null, initialise database
            instance = Room.databaseBuilder(context.getApplicationContext(),
                    HistoryDB.class,
                    DATABASE_NAME) // create new DB
                    .fallbackToDestructiveMigration()
                    .build(); //builds new db
        }
        return instance;
    }

    // Initialise an abstract to get access to the DAO
    public abstract HistoryDao getHistoryDao();
}
