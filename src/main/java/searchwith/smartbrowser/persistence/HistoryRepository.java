/*
 * Wraps the history DAO of the HistoryDB instance. Each of the three write methods posts one DAO
 * call to AsyncTask's default serial executor and returns at once, so writes run in the order they
 * were submitted. Callers receive no result and see no error from those writes. The read method
 * hands back the DAO's LiveData directly.
 */
package searchwith.smartbrowser.persistence;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import searchwith.smartbrowser.Databases.HistoryDB;
import searchwith.smartbrowser.UI.HistoryItem;

/**
 * Access to the search history in HistoryDB. Writes run on AsyncTask's background executor, since
 * Room refuses them on the main thread.
 */
public class HistoryRepository {

    private final HistoryDB mHistoryDB;

    public HistoryRepository(Context context) {
        mHistoryDB = HistoryDB.getInstance(context);
    }

    public void insertHistoryTask(final HistoryItem historyItem) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                mHistoryDB.getHistoryDao().insert(historyItem);
            }
        });
    }

    public LiveData<List<HistoryItem>> retrieveHistoryTask() {
        // No background hop is needed here: Room runs the query off the main thread once the
        // LiveData is observed.
        return mHistoryDB.getHistoryDao().getHistory();
    }

    public void deleteHistoryTask(final HistoryItem historyItem) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                mHistoryDB.getHistoryDao().delete(historyItem);
            }
        });
    }

    public void deleteHistory() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Clears every row; observers of the LiveData from retrieveHistoryTask then
                // receive an empty list.
                mHistoryDB.getHistoryDao().deleteAll();
            }
        });
    }
}
