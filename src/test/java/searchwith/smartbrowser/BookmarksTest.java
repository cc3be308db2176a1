/*
 * Robolectric tests of the favorites screen, which is reached from the home grid's add tile, and
 * of the bookmark editor it opens. Each test drives real activities through TestApp: it clicks
 * views, follows the intent that was started and idles the main looper. Then it checks the views
 * and the BookmarkDB and ReadingListDB tables. Some tests rebuild the home grid by cycling
 * MainActivity through restart and resume before they read it. TestApp.resetDatabases runs after
 * every test, so rows added in one test do not reach the next.
 */
package searchwith.smartbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import searchwith.smartbrowser.Activity.ActivityBookmarksFavorites;
import searchwith.smartbrowser.Activity.ActivityChangeBookmark;
import searchwith.smartbrowser.Activity.BookmarkActivity;
import searchwith.smartbrowser.Databases.BookmarkDB;
import searchwith.smartbrowser.Databases.ReadingListDB;

/**
 * The bookmarks screen's two tabs, and the editor's rules for adding, renaming and
 * removing a bookmark.
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {

    @After
    public void tearDown() throws Exception {
        // Runs after each test method, whether the test passed or failed.
        TestApp.resetDatabases();
    }

    @Test
    public void addTileOpensSpeedDialThenEmptyReadingList() {
        ActivityBookmarksFavorites favorites = openFavorites(TestApp.startMain());
        // The "SpeedDial" extra set by the home add tile is what the screen carries in, and the
        // favorite sites tab starts selected.
        assertEquals("SpeedDial", favorites.getIntent().getStringExtra("SpeedDial"));
        assertTrue(favorites.findViewById(R.id.btnFavSites).isSelected());
        RecyclerView speedDial = favorites.findViewById(R.id.frameLayoutWithFragment).findViewById(R.id.myRecyclerView);
        assertEquals("Google", text(TestApp.row(speedDial, 0), R.id.tvSiteTitle));
        // Position 12 is the last of the 13 built-in tiles, which fill positions 0 to 12.
        assertEquals("QR Scanner", text(TestApp.row(speedDial, 12), R.id.tvSiteTitle));
        // The 13 bookmarks, then the empty row that the list ends with.
        assertEquals(14, speedDial.getAdapter().getItemCount());

        favorites.findViewById(R.id.ivAddBookmark).performClick();
        // The editor opens with both fields blank because the add button passes no bookmark to it.
        ActivityChangeBookmark editor = TestApp.follow(favorites, ActivityChangeBookmark.class);
        assertEquals("", text(editor, R.id.etNameEdit));
        assertEquals("", text(editor, R.id.etURLEdit));
        ((EditText) editor.findViewById(R.id.etURLEdit)).setText("example.org");
        // The clear button empties only the URL field.
        editor.findViewById(R.id.imgBtnClearURL).performClick();
        assertEquals("", text(editor, R.id.etURLEdit));

        favorites.findViewById(R.id.btnFavPages).performClick();
        // Idling lets the tab switch's queued work run before the container is inspected.
        TestApp.idle();
        // One child means the reading-list content replaced the speed-dial content in the
        // container and was not stacked on top of it.
        assertEquals(1, ((ViewGroup) favorites.findViewById(R.id.frameLayoutWithFragment)).getChildCount());
        assertTrue(favorites.findViewById(R.id.btnFavPages).isSelected());
        assertFalse(favorites.findViewById(R.id.btnFavSites).isSelected());
        // With nothing saved, the placeholder is shown and the list is hidden.
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.linLayoutEmptyListReading).getVisibility());
        assertEquals(View.GONE, favorites.findViewById(R.id.lvReading).getVisibility());
    }

    @Test
    public void savedPageOpensFromReadingList() {
        MainActivity main = TestApp.startMain();
        // The row is added before the favorites screen opens, so the reading tab finds it when it
        // loads.
        new ReadingListDB(main).addData("Example", "https://example.org/a", null);
        ActivityBookmarksFavorites favorites = openFavorites(main);
        favorites.findViewById(R.id.btnFavPages).performClick();
        TestApp.idle();

        RecyclerView list = favorites.findViewById(R.id.lvReading);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, favorites.findViewById(R.id.linLayoutEmptyListReading).getVisibility());
        View row = TestApp.row(list, 0);
        assertEquals("Example", text(row, R.id.tvSiteTitle));
        // A click on the row's layout, not on the row view itself, is what opens the page.
        row.findViewById(R.id.linLayoutReadingList).performClick();
        BookmarkActivity page = TestApp.follow(favorites, BookmarkActivity.class);
        assertEquals("https://example.org/a", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void newBookmarkGetsHttpsAndItsUrlOnlyOnce() {
        ActivityBookmarksFavorites favorites = openFavorites(TestApp.startMain());
        ActivityChangeBookmark editor = newBookmark(favorites, "Example", "example.org");
        // isFinishing being true is how the test sees that the save was accepted and the editor
        // closed itself.
        assertTrue(editor.isFinishing());
        assertTrue(new BookmarkDB(editor).ifNativeUrlExists("https://example.org"));

        // Same URL under a new name: the check matches on the normalized URL, so the name does not
        // matter.
        ActivityChangeBookmark again = newBookmark(favorites, "Example again", "example.org");
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof AlertDialog && alert.isShowing());
        // The message ends with the full normalized URL and the list where it was found.
        assertTrue(text(alert.findViewById(android.R.id.message)).endsWith("https://example.org exists in SpeedDial"));
        // A rejected save keeps the editor open, and nothing is stored under the new name.
        assertFalse(again.isFinishing());
        assertFalse(new BookmarkDB(again).ifNameExists("Example again"));
    }

    @Test
    public void homeTileEditorRenamesAndRemoves() {
        ActivityController<MainActivity> home = TestApp.startMainController();
        MainActivity main = home.get();
        // Written straight to the table, so the home grid shows it only once it reloads on the
        // restart and resume below.
        new BookmarkDB(main).addBookmark(0, "Example", false, "", "https://example.org", "https://example.org");
        home.pause().stop().restart().resume();
        TestApp.idle();

        // Positions 0 to 12 hold the 13 built-ins, so the added bookmark is tile 13.
        ActivityChangeBookmark editor = editTile(main, 13);
        assertEquals("Example", text(editor, R.id.etNameEdit));
        assertEquals("https://example.org", text(editor, R.id.etURLEdit));
        ((EditText) editor.findViewById(R.id.etNameEdit)).setText("Example 2");
        editor.findViewById(R.id.btnSave).performClick();
        assertTrue(editor.isFinishing());
        BookmarkDB db = new BookmarkDB(main);
        assertTrue(db.ifNameExists("Example 2"));
        // The rename updates the row in place: the old name no longer exists, and no second row is
        // added.
        assertFalse(db.ifNameExists("Example"));

        // The grid is reloaded again so that tile 13 shows the new name before it is edited.
        home.pause().stop().restart().resume();
        TestApp.idle();
        ActivityChangeBookmark remover = editTile(main, 13);
        assertEquals("Example 2", text(remover, R.id.etNameEdit));
        remover.findViewById(R.id.btnRemove).performClick();
        assertTrue(remover.isFinishing());
        // Removing a user bookmark deletes its row, so its URL is gone from the table.
        assertFalse(db.ifNativeUrlExists("https://example.org"));

        // A built-in tile (id below 14) is only taken off the list, never out of the database.
        ActivityChangeBookmark builtIn = editTile(main, 0);
        // For a built-in tile the button carries the "remove from list" label and not the plain
        // remove label.
        assertEquals(main.getString(R.string.SBEVRemoveFromListTitle), text(builtIn, R.id.btnRemove));
        builtIn.findViewById(R.id.btnRemove).performClick();
        assertTrue(builtIn.isFinishing());
        assertTrue(db.ifNativeUrlExists("https://www.google.com"));
    }

    @Test
    public void speedDialOnAnEmptyTableImportsBuiltInsAndListsHiddenOnes() {
        // Opened directly, without MainActivity having run, so the bookmark table starts empty and
        // the screen itself must fill it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBookmarksFavorites.class)
                .putExtra("SpeedDial", "SpeedDial");
        ActivityController<ActivityBookmarksFavorites> screen = Robolectric.buildActivity(ActivityBookmarksFavorites.class, intent).setup();
        TestApp.idle();
        RecyclerView speedDial = screen.get().findViewById(R.id.myRecyclerView);
        // 14 is the 13 imported built-ins plus the trailing row, the same count as when the screen
        // is reached from home.
        assertEquals(14, speedDial.getAdapter().getItemCount());
        assertEquals("Google", text(TestApp.row(speedDial, 0), R.id.tvSiteTitle));

        // Added with the boolean argument true, the form the test name calls hidden.
        new BookmarkDB(screen.get()).addBookmark(0, "Hidden", true, "", "https://example.org", "https://example.org");
        // Pause and resume make the screen reload the list, which raises the count from 14 to 15.
        screen.pause().resume();
        TestApp.idle();
        assertEquals(15, speedDial.getAdapter().getItemCount());
        // Row 13 comes right after the 13 built-ins and uses the layout that holds the
        // inactiveBookmark view.
        assertTrue(TestApp.row(speedDial, 13).findViewById(R.id.inactiveBookmark) != null);
    }

    @Test
    public void reorderMovesTheGivenBookmarkAndUpgradesRemakeTheTables() {
        Context app = RuntimeEnvironment.getApplication();
        BookmarkDB bookmarks = new BookmarkDB(app);
        bookmarks.addBookmark(0, "First", false, "", "https://first.example", "https://first.example");
        bookmarks.addBookmark(0, "Second", false, "", "https://second.example", "https://second.example");
        // "First" is at index 0 before the call and is given order 3. Afterwards "Second" reads
        // back first and "First" second.
        bookmarks.updateOrder(Long.parseLong(bookmarks.getAllBookmarks().get(0).getId()), 3);
        assertEquals("Second", bookmarks.getAllBookmarks().get(0).getName());
        assertEquals("First", bookmarks.getAllBookmarks().get(1).getName());

        // Calling onUpgrade from version 1 to 2 leaves the bookmark table empty.
        bookmarks.onUpgrade(bookmarks.getWritableDatabase(), 1, 2);
        assertTrue(bookmarks.getAllBookmarks().isEmpty());
        ReadingListDB readingList = new ReadingListDB(app);
        readingList.addData("Example", "https://example.org", null);
        // The reading list's upgrade likewise drops the page saved just before it.
        readingList.onUpgrade(readingList.getWritableDatabase(), 1, 2);
        assertFalse(readingList.ifReadingUrlExists("https://example.org"));
    }

    private static ActivityBookmarksFavorites openFavorites(MainActivity main) {
        RecyclerView grid = main.findViewById(R.id.myRecyclerView);
        // The home grid's last item is the add tile, so its add button opens the favorites screen.
        TestApp.row(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.image_button_add).performClick();
        ActivityBookmarksFavorites favorites = TestApp.follow(main, ActivityBookmarksFavorites.class);
        TestApp.idle();
        return favorites;
    }

    /**
     * Returns the editor whether or not the save was accepted, and callers check isFinishing or
     * the dialog themselves.
     */
    private static ActivityChangeBookmark newBookmark(ActivityBookmarksFavorites favorites, String name, String url) {
        favorites.findViewById(R.id.ivAddBookmark).performClick();
        ActivityChangeBookmark editor = TestApp.follow(favorites, ActivityChangeBookmark.class);
        ((EditText) editor.findViewById(R.id.etNameEdit)).setText(name);
        ((EditText) editor.findViewById(R.id.etURLEdit)).setText(url);
        editor.findViewById(R.id.btnSave).performClick();
        return editor;
    }

    /** Long-presses the home grid's tile at position, as the user edits a bookmark. */
    private static ActivityChangeBookmark editTile(MainActivity main, int position) {
        RecyclerView grid = main.findViewById(R.id.myRecyclerView);
        // The long click goes on the tile's image view, the same view whose plain click opens the
        // page.
        TestApp.row(grid, position).findViewById(R.id.image_view).performLongClick();
        return TestApp.follow(main, ActivityChangeBookmark.class);
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        // Fails with a ClassCastException if the view is not a TextView, and with a
        // NullPointerException if the id was not found.
        return ((TextView) view).getText().toString();
    }
}
