/*
 * Robolectric tests of the page screen, BookmarkActivity, reached in two ways: a home tile click,
 * or a direct start with a URL extra. They check the URL the shadow WebView last loaded, the
 * reading list row that the add button writes, and the intent the bookmark button sends to the
 * editor. After the editor saves, they also check the new tile on the home grid once MainActivity
 * has been resumed.
 */
package searchwith.smartbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import searchwith.smartbrowser.Activity.ActivityChangeBookmark;
import searchwith.smartbrowser.Activity.BookmarkActivity;
import searchwith.smartbrowser.Databases.BookmarkDB;
import searchwith.smartbrowser.Databases.ReadingListDB;

/**
 * Browsing a page: a speed-dial tile opens its page, which can be put on the reading list
 * once and bookmarked onto the home grid.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsePageTest {

    @After
    public void tearDown() throws Exception {
        TestApp.resetDatabases();
    }

    @Test
    public void tileOpensPageAddedToReadingListOnce() {
        MainActivity main = TestApp.startMain();
        RecyclerView grid = main.findViewById(R.id.myRecyclerView);
        // Tile 0 is the built-in Google tile, whose URL is checked on the opened page.
        TestApp.row(grid, 0).findViewById(R.id.image_view).performClick();

        BookmarkActivity page = TestApp.follow(main, BookmarkActivity.class);
        WebView webView = page.findViewById(R.id.webView);
        assertEquals("https://www.google.com", shadowOf(webView).getLastLoadedUrl());

        page.findViewById(R.id.btnAddReadingList).performClick();
        // Pressed twice on purpose: the single row counted below shows that the second press added
        // no duplicate.
        page.findViewById(R.id.btnAddReadingList).performClick();
        Cursor saved = new ReadingListDB(page).getData();
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        assertEquals("https://www.google.com", saved.getString(saved.getColumnIndex("url")));
        // The cursor is closed by hand because getData returns it open.
        saved.close();
    }

    @Test
    public void bookmarkedPageShowsOnHomeGrid() {
        String url = "https://example.org/news";
        ActivityController<MainActivity> home = TestApp.startMainController();
        MainActivity main = home.get();
        // Home is stopped now so that resuming it later makes it reload the grid and pick up the
        // saved bookmark.
        home.pause().stop();

        // A page opened from Tabs, which is not on the speed dial yet.
        Intent fromTabs = new Intent(main, BookmarkActivity.class).putExtra("urlFromVisHistory", url);
        // The "urlFromVisHistory" extra alone is enough for the page to load the URL.
        BookmarkActivity page = Robolectric.buildActivity(BookmarkActivity.class, fromTabs).setup().get();
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        page.findViewById(R.id.btnAddBookmark).performClick();
        // peek leaves the intent queued, so TestApp.follow can still start the editor from it.
        Intent edit = shadowOf(page).peekNextStartedActivity();
        assertEquals(url, edit.getStringExtra("WebSearchUrl"));
        // The WebView's title is what the editor receives as the bookmark's default name.
        assertEquals(webView.getTitle(), edit.getStringExtra("WebSearchName"));
        ActivityChangeBookmark editor = TestApp.follow(page, ActivityChangeBookmark.class);
        assertEquals(url, ((EditText) editor.findViewById(R.id.etURLEdit)).getText().toString());
        assertEquals(webView.getTitle(), ((EditText) editor.findViewById(R.id.etNameEdit)).getText().toString());
        editor.findViewById(R.id.btnSave).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(new BookmarkDB(editor).ifNativeUrlExists(url));

        // Resuming home is what rebuilds the grid from the table.
        home.restart().resume();
        TestApp.idle();
        RecyclerView grid = main.findViewById(R.id.myRecyclerView);
        // The new tile comes last, before the add tile.
        TextView tileUrl = TestApp.row(grid, grid.getAdapter().getItemCount() - 2).findViewById(R.id.tvSiteURL);
        assertEquals(url, tileUrl.getText().toString());
    }
}
