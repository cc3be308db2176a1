/*
 * Robolectric tests of the home search field: a query sent with the keyboard's search action
 * starts ActivitySearchEngine with the query in the "name" extra. The query shows up in the
 * history list later unless incognito_mode is 1 in the "Change_Color" preferences. search and
 * shownHistory are also used by HomeScreenTest. The history checks poll with TestApp.waitUntil,
 * because the list fills in after the search call returns.
 */
package searchwith.smartbrowser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import searchwith.smartbrowser.Activity.ActivitySearchEngine;

/**
 * Home and search: a query sent from the home screen's search field opens the results and
 * is recorded in history, unless incognito mode is on.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    @After
    public void tearDown() throws Exception {
        TestApp.resetDatabases();
    }

    @Test
    public void searchOpensResultsAndRecordsQuery() throws Exception {
        final MainActivity main = TestApp.startMain();
        search(main, "kittens");

        Intent results = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivitySearchEngine.class.getName(), results.getComponent().getClassName());
        assertEquals("kittens", results.getStringExtra("name"));
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shownHistory(main).size() == 1;
            }
        });
        assertEquals(Arrays.asList("kittens"), shownHistory(main));
    }

    @Test
    public void searchInIncognitoIsNotRecorded() throws Exception {
        final MainActivity main = TestApp.startMain();
        // commit writes synchronously, so the flag is set before the search below reads it.
        main.getSharedPreferences("Change_Color", 0).edit().putInt("incognito_mode", 1).commit();
        search(main, "secret");

        assertEquals("secret", shadowOf(main).getNextStartedActivity().getStringExtra("name"));

        // Back out of private mode, the next query is recorded, and it is the only one.
        main.getSharedPreferences("Change_Color", 0).edit().putInt("incognito_mode", 0).commit();
        search(main, "kittens");
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for any row, then checks that it is only "kittens", so the earlier
                // "secret" query was never recorded.
                return shownHistory(main).size() > 0;
            }
        });
        assertEquals(Arrays.asList("kittens"), shownHistory(main));
    }

    static void search(MainActivity main, String query) {
        EditText field = main.findViewById(R.id.etMainSearch);
        field.setText(query);
        // Firing the editor action directly acts like pressing the keyboard's search key.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The queries that the home screen's history list shows, above its clear-all row. */
    static List<String> shownHistory(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.lvHistory);
        List<String> names = new ArrayList<>();
        // Stops one short of the adapter count, because the last row is the clear-all row and not
        // a query.
        for (int i = 0; i < list.getAdapter().getItemCount() - 1; i++) {
            names.add(((TextView) TestApp.row(list, i).findViewById(R.id.historyName)).getText().toString());
        }
        return names;
    }
}
