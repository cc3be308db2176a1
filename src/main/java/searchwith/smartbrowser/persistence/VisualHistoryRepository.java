/*
 * Wraps the DAO of the VisualHistoryDB instance, which the constructor looks up once from the
 * given context. The insert and both delete methods hand their DAO call to AsyncTask.execute and
 * return at once, so callers get no signal when the write ends. Reads return the DAO's LiveData
 * directly, and observers use it to see those writes once they land.
 */
package searchwith.smartbrowser.persistence;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import searchwith.smartbrowser.Databases.VisualHistoryDB;
import searchwith.smartbrowser.UI.VisualHistoryItem;

/**
 * Access to the visual history (page screenshots) in VisualHistoryDB. Writes run on AsyncTask's
 * background executor, since Room refuses them on the main thread.
 */
public class VisualHistoryRepository {

    /**
     * Obtained once in the constructor and shared by every task queued below.
     */
    private final VisualHistoryDB mVisualHistoryDB;

    public VisualHistoryRepository(Context context) {
        mVisualHistoryDB = VisualHistoryDB.getInstance(context);
    }

    public void insertNoteTask(final VisualHistoryItem visualHistoryItem) {
        // AsyncTask.execute uses the default serial executor, so writes queued from here run one
        // at a time in the order they were submitted.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                mVisualHistoryDB.getVisualHistoryDao().insert(visualHistoryItem);
            }
        });
    }

    public LiveData<List<VisualHistoryItem>> retrieveVisualHistoryTask() {
        // Not wrapped in a task: the query is handed back as LiveData for the caller to observe,
        // not run here.
        return mVisualHistoryDB.getVisualHistoryDao().getVisualHistory();
    }

    public void deleteVisualHistoryTask(final VisualHistoryItem visualHistoryItem) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                mVisualHistoryDB.getVisualHistoryDao().delete(visualHistoryItem);
            }
        });
    }

    public void deleteVisualHistory() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // Empties the whole table, unlike deleteVisualHistoryTask, which removes only the
                // item it is given.
                mVisualHistoryDB.getVisualHistoryDao().deleteAll();
            }
        });
    }
}
