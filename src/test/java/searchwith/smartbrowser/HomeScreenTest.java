/*
 * Robolectric tests of what the home screen does when the user acts on it. They cover speed-dial
 * tiles, the search history list, and the popup menu's incognito, rate, settings and tabs entries.
 * Most tests act on a view and then read the next started intent through the started helper, which
 * consumes it and checks where it goes. Other tests check shared preferences, fragments or the
 * grid after a pause and resume. The helpers simulate a real long press and a menu pick, and they
 * read the tile names up to the add tile.
 */
package searchwith.smartbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import searchwith.smartbrowser.Activity.ActivityBookmarksFavorites;
import searchwith.smartbrowser.Activity.ActivityChangeBookmark;
import searchwith.smartbrowser.Activity.ActivityScanQR;
import searchwith.smartbrowser.Activity.ActivitySearchEngine;
import searchwith.smartbrowser.Activity.ActivityTabs;
import searchwith.smartbrowser.Activity.BookmarkActivity;
import searchwith.smartbrowser.Databases.BookmarkDB;
import searchwith.smartbrowser.Fragments.FragmentSettings;
import searchwith.smartbrowser.UI.Bookmark;

/** From the home screen: speed dial, history, and the menu's entries. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * The grid order of the built-in tiles, positions 0 to 12, as tileNames returns them.
     */
    private static final List<String> BUILT_IN = Arrays.asList("Google", "YouTube", "Wikipedia",
            "Facebook", "Twitter", "Amazon", "Instagram", "Reddit", "eBay", "LinkedIn", "Netflix",
            "Yahoo", "QR Scanner");

    @After
    public void tearDown() throws Exception {
        TestApp.resetDatabases();
    }

    @Test
    public void speedDialShowsBuiltInTilesAndOpensTheirScreens() {
        MainActivity main = TestApp.startMain();
        RecyclerView grid = main.findViewById(R.id.myRecyclerView);
        assertEquals(BUILT_IN, tileNames(grid));

        TestApp.row(grid, 0).findViewById(R.id.image_view).performClick();
        // The tile passes its URL to the page in the "WebSearchUrl" extra.
        Intent page = started(main, BookmarkActivity.class);
        assertEquals("https://www.google.com", page.getStringExtra("WebSearchUrl"));

        // Position 12, the QR Scanner tile, opens the scanner and not a page.
        TestApp.row(grid, 12).findViewById(R.id.image_view).performClick();
        started(main, ActivityScanQR.class);

        // A real touch hold rather than performLongClick, so that the release is also delivered as
        // it would be from a finger.
        holdAndRelease(TestApp.row(grid, 1).findViewById(R.id.image_view));
        Intent edit = started(main, ActivityChangeBookmark.class);
        assertEquals("YouTube", ((Bookmark) edit.getParcelableExtra("selectedNote")).getName());
        // No further intent, so the release after the long press did not also open the tile's
        // page.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Position 13 comes after the 13 built-ins and is the add tile.
        TestApp.row(grid, 13).findViewById(R.id.image_button_add).performClick();
        Intent add = started(main, ActivityBookmarksFavorites.class);
        assertEquals("SpeedDial", add.getStringExtra("SpeedDial"));
    }

    @Test
    public void bookmarkWithDigitsInItsNameIsANormalTile() {
        ActivityController<MainActivity> home = TestApp.startMainController();
        BookmarkDB db = new BookmarkDB(home.get());
        // A name that starts with digits, stored after the built-ins, so it lands at index 13.
        db.addBookmark(14, "9gag", false, "default_favicon", "https://9gag.com", "https://9gag.com");
        ArrayList<Bookmark> stored = db.getAllBookmarks();
        assertEquals("9gag", stored.get(13).getName());
        // View type 0 is the type the name "normal tile" refers to, the same as a built-in and
        // unlike the add tile.
        assertEquals(0, stored.get(13).getViewType());

        // The grid is rebuilt from the database when the home screen resumes.
        home.pause().resume();
        TestApp.idle();
        RecyclerView grid = home.get().findViewById(R.id.myRecyclerView);
        List<String> expected = new ArrayList<>(BUILT_IN);
        expected.add("9gag");
        assertEquals(expected, tileNames(grid));
    }

    @Test
    public void historyListsQueriesOpensOneAndClearsAll() throws Exception {
        final MainActivity main = TestApp.startMain();
        HomeSearchTest.search(main, "kittens");
        HomeSearchTest.search(main, "puppies");
        // History fills in after search returns, so the list is polled until both queries show.
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return HomeSearchTest.shownHistory(main).size() == 2;
            }
        });
        assertEquals(Arrays.asList("kittens", "puppies"), HomeSearchTest.shownHistory(main));
        assertEquals(View.GONE, main.findViewById(R.id.linLayoutEmptyList).getVisibility());

        final RecyclerView list = main.findViewById(R.id.lvHistory);
        // Drops the two searches' result intents, so the next read sees the one started by the
        // history click.
        shadowOf(main).clearNextStartedActivities();
        TestApp.row(list, 0).findViewById(R.id.historyName).performClick();
        Intent results = started(main, ActivitySearchEngine.class);
        assertEquals("kittens", results.getStringExtra("name"));

        // With two queries above it, row 2 is the clear-all row.
        TestApp.row(list, 2).performClick();
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One row left after clearing, and the empty placeholder is shown.
                return list.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals(View.VISIBLE, main.findViewById(R.id.linLayoutEmptyList).getVisibility());
    }

    @Test
    public void incognitoFromMenuStoresModeAndHistoryShowsPrivatePlaceholder() {
        ActivityController<MainActivity> home = TestApp.startMainController();
        MainActivity main = home.get();
        menu(main, R.id.menuIncognito);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The mode is switched on only once the dialog's positive button is confirmed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();

        SharedPreferences prefs = main.getSharedPreferences("Change_Color", Context.MODE_PRIVATE);
        // Confirming writes three keys: the incognito flag as 1 and true, and the gray background
        // color.
        assertEquals(1, prefs.getInt("incognito_mode", 0));
        assertTrue(prefs.getBoolean("Incognito_On", false));
        assertEquals(ContextCompat.getColor(main, R.color.gray_alpha), prefs.getInt("back_color_code", 0));

        // The history header reads the stored mode when home restarts, so it shows the
        // private-mode text in place of the list.
        home.pause().stop().restart().resume();
        TestApp.idle();
        assertEquals(main.getString(R.string.SVSearchPrivateMode),
                ((TextView) main.findViewById(R.id.tvHistoryPage)).getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linLayoutEmptyList).getVisibility());
    }

    @Test
    public void rateBelowFourSendsFeedbackMailAndFourOrMoreOpensStore() {
        MainActivity main = TestApp.startMain();
        menu(main, R.id.menuRate);
        DialogFragment rate = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("rate");
        RatingBar stars = rate.getView().findViewById(R.id.app_rating_bar);

        // Three stars, below four, yields a chooser that wraps a mailto send intent for feedback.
        stars.setRating(3);
        rate.getView().findViewById(R.id.btnRate).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        // Five stars opens the app's store page instead.
        stars.setRating(5);
        rate.getView().findViewById(R.id.btnRate).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=searchwith.smartbrowser", store.getDataString());
    }

    @Test
    public void settingsShowsInMainContainerUntilBackAndTabsOpen() {
        MainActivity main = TestApp.startMain();
        menu(main, R.id.menuSettings);
        Fragment settings = main.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
        assertTrue(settings instanceof FragmentSettings);
        // The fragment's view is placed straight into mainContainer.
        assertSame(main.findViewById(R.id.mainContainer), settings.getView().getParent());

        main.onBackPressed();
        TestApp.idle();
        // Back removes the fragment, so the container holds none again.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.mainContainer));

        menu(main, R.id.menuTabs);
        started(main, ActivityTabs.class);
    }

    /** The intent main last started, which must target the expected screen. */
    private static Intent started(MainActivity main, Class<?> expected) {
        // getNextStartedActivity removes the intent from the queue, so each call sees a newer one.
        // It returns null when none is left, and the next line then fails.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    private static void holdAndRelease(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Idling for twice the long-press timeout lets the pending long-press callback fire while
        // the finger is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
        // The up event keeps the down event's time and coordinates, so the view treats it as the
        // end of the same gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        TestApp.idle();
    }

    /** Opens the home screen's menu and picks an item, as the user would. */
    private static void menu(MainActivity main, int item) {
        main.findViewById(R.id.btnMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly because the shadowed popup is never really tapped.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        TestApp.idle();
    }

    /** The names of the grid's tiles, checking that one add tile ends it. */
    private static List<String> tileNames(RecyclerView grid) {
        // The add tile must be last, and the loop stops before it.
        int last = grid.getAdapter().getItemCount() - 1;
        assertTrue(TestApp.row(grid, last).findViewById(R.id.image_button_add) != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < last; i++) {
            names.add(((TextView) TestApp.row(grid, i).findViewById(R.id.textView)).getText().toString());
        }
        return names;
    }
}
