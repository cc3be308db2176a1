/*
 * Exercises HistoryRepository and VisualHistoryRepository by observing their LiveData forever and
 * appending every list they deliver to a local list, so the last entry is the newest state. Each
 * test inserts rows, waits for the newest list to match, checks order and content, deletes one
 * row, then deletes all. After each write the test waits on the recorded lists instead of
 * asserting straight after the call. tearDown calls TestApp.resetDatabases so rows from one test
 * do not appear in the next.
 */
package searchwith.smartbrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import searchwith.smartbrowser.UI.HistoryItem;
import searchwith.smartbrowser.UI.VisualHistoryItem;
import searchwith.smartbrowser.persistence.HistoryRepository;
import searchwith.smartbrowser.persistence.VisualHistoryRepository;

/**
 * The repositories that search, history and tabs rest on, on the app's real Room databases, read
 * through the LiveData the screens observe: unique rows replaced on a repeat, deleting one,
 * deleting all.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    /**
     * The application context from Robolectric; both repositories are built on it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    // Held here as the screens' lifecycles hold them: Room's tracker refers to them only weakly.
    private LiveData<List<HistoryItem>> history;
    private LiveData<List<VisualHistoryItem>> visualHistory;

    @After
    public void tearDown() throws Exception {
        TestApp.resetDatabases();
    }

    @Test
    public void historyKeepsOneRowPerQueryAndDeletes() throws Exception {
        HistoryRepository repository = new HistoryRepository(app);
        history = repository.retrieveHistoryTask();
        final List<List<HistoryItem>> shown = new ArrayList<>();
        // observeForever needs no lifecycle owner, and every list delivered is appended to shown,
        // so last(shown) is always the newest state.
        history.observeForever(new Observer<List<HistoryItem>>() {
            @Override
            public void onChanged(@Nullable List<HistoryItem> items) {
                shown.add(items);
            }
        });
        // Four inserts with one repeated name; the wait below expects three names, so a duplicate
        // name must not add a row.
        for (String name : new String[]{"cats", "dogs", "cats", "birds"}) {
            HistoryItem item = new HistoryItem();
            item.setName(name);
            repository.insertHistoryTask(item);
        }
        // Names are compared sorted, so this wait only proves which rows exist; the order is
        // asserted on the next line.
        waitForNames(shown, "cats", "dogs", "birds");
        // "cats" searched again is one row, replaced after "dogs".
        assertEquals(Arrays.asList("dogs", "cats", "birds"), names(last(shown)));

        // By the order just asserted, the first row is "dogs", so "cats" and "birds" remain.
        repository.deleteHistoryTask(last(shown).get(0));
        waitForNames(shown, "cats", "birds");

        repository.deleteHistory();
        // With no names given, waitForNames waits for an empty newest list.
        waitForNames(shown);
    }

    @Test
    public void visualHistoryKeepsScreenshotsAndReplacesRevisitedUrl() throws Exception {
        VisualHistoryRepository repository = new VisualHistoryRepository(app);
        final List<List<VisualHistoryItem>> shown = new ArrayList<>();
        visualHistory = repository.retrieveVisualHistoryTask();
        visualHistory.observeForever(new Observer<List<VisualHistoryItem>>() {
            @Override
            public void onChanged(@Nullable List<VisualHistoryItem> items) {
                shown.add(items);
            }
        });
        // Three different byte arrays, so the image comparisons below can tell which insert each
        // row's image came from.
        byte[] first = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff};
        byte[] revisit = {(byte) 0x89, 'P', 'N', 'G', 0, 9, 8, 7, 6};
        byte[] other = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0x80};
        repository.insertNoteTask(page("https://a.example/", "A", first));
        repository.insertNoteTask(page("https://b.example/", "B", other));
        // Same URL as the first insert with a new title and image; two rows must remain, so that
        // URL's row is replaced rather than added.
        repository.insertNoteTask(page("https://a.example/", "A again", revisit));
        // Both conditions are needed: a list with two rows could still show the old "A" title.
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shown.isEmpty() && shown.get(shown.size() - 1).size() == 2
                        && titles(shown).contains("A again");
            }
        });
        List<VisualHistoryItem> rows = shown.get(shown.size() - 1);
        assertEquals(Arrays.asList("B", "A again"), titles(shown));
        // Row 1 keeps the revisited URL, and each row's image matches byte for byte the array
        // inserted for it.
        assertEquals("https://a.example/", rows.get(1).getUrl());
        assertArrayEquals(other, rows.get(0).getImage());
        assertArrayEquals(revisit, rows.get(1).getImage());

        // Row 0 is page B by the order above, so only the revisited page remains.
        repository.deleteVisualHistoryTask(rows.get(0));
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles(shown).equals(Collections.singletonList("A again"));
            }
        });

        repository.deleteVisualHistory();
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // No isEmpty guard is needed here because the earlier waits have already recorded
                // lists.
                return shown.get(shown.size() - 1).isEmpty();
            }
        });
    }

    /** Waits until the LiveData's latest list holds exactly these names (in any order). */
    private static void waitForNames(final List<List<HistoryItem>> shown, String... expected)
            throws Exception {
        final List<String> sorted = new ArrayList<>(Arrays.asList(expected));
        Collections.sort(sorted);
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Until the first list arrives there is nothing to compare, and last() would throw
                // on an empty list.
                if (shown.isEmpty()) {
                    return false;
                }
                List<String> names = names(last(shown));
                Collections.sort(names);
                return names.equals(sorted);
            }
        });
    }

    /**
     * Calls get(-1) and throws IndexOutOfBoundsException on an empty list; callers check isEmpty
     * first or run after a list has arrived.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    private static List<String> names(List<HistoryItem> items) {
        List<String> names = new ArrayList<>();
        for (HistoryItem item : items) {
            names.add(item.getName());
        }
        return names;
    }

    /**
     * Returns an empty list when nothing has been delivered yet, so wait conditions can call it at
     * any time.
     */
    private static List<String> titles(List<List<VisualHistoryItem>> shown) {
        List<String> titles = new ArrayList<>();
        if (!shown.isEmpty()) {
            for (VisualHistoryItem item : last(shown)) {
                titles.add(item.getTitle());
            }
        }
        return titles;
    }

    /**
     * Builds an unsaved VisualHistoryItem from the three fields the test compares.
     */
    private static VisualHistoryItem page(String url, String title, byte[] image) {
        VisualHistoryItem item = new VisualHistoryItem();
        item.setUrl(url);
        item.setTitle(title);
        item.setImage(image);
        return item;
    }
}
