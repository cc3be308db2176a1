/*
 * Tests ActivityTabs, opened from the home screen's menu, against visual history rows seeded
 * straight into VisualHistoryRepository. setUp keeps one forever-observed LiveData in the field
 * stored, so its getValue follows the stored rows; seeding, closing and clearing wait on that
 * count first, then on the RecyclerView adapters. The tests cover the horizontal cards, the
 * vertical list reached from the settings menu, and incognito mode. tearDown resets the databases
 * so rows do not carry into the next test.
 */
package searchwith.smartbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import searchwith.smartbrowser.Activity.ActivityTabs;
import searchwith.smartbrowser.Activity.BookmarkActivity;
import searchwith.smartbrowser.UI.VisualHistoryItem;
import searchwith.smartbrowser.persistence.VisualHistoryRepository;

/**
 * Tabs: the screenshots of visited pages, opened from the home menu, shown as cards or as a
 * list tinted by each screenshot, reopened, closed one by one or all at once.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    private VisualHistoryRepository repository;
    private LiveData<List<VisualHistoryItem>> stored;

    @Before
    public void setUp() {
        repository = new VisualHistoryRepository(RuntimeEnvironment.getApplication());
        stored = repository.retrieveVisualHistoryTask();
        // The observer does nothing; observeForever only keeps the LiveData active so that
        // getValue is updated without a lifecycle owner.
        stored.observeForever(new Observer<List<VisualHistoryItem>>() {
            @Override
            public void onChanged(@Nullable List<VisualHistoryItem> items) {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        TestApp.resetDatabases();
    }

    @Test
    public void tabsShowCardsThatReopenCloseAndClear() throws Exception {
        // Two pages in distinct solid colours; the vertical-list test reads these colours back as
        // each row's tint.
        seed("Example", "https://example.org/", 0xFF336699);
        seed("Kittens", "https://kittens.example/", 0xFFCC3300);
        ActivityTabs tabs = openTabs();
        final RecyclerView cards = tabs.findViewById(R.id.vpHistory);
        // Cards appear in insertion order: Example at 0, Kittens at 1.
        waitForRows(cards, 2);
        assertEquals("Example", text(card(cards, 0), R.id.tvPageName));
        assertEquals("https://example.org/", text(card(cards, 0), R.id.tvPageUrl));
        assertEquals("Kittens", text(card(cards, 1), R.id.tvPageName));
        assertEquals("https://kittens.example/", text(card(cards, 1), R.id.tvPageUrl));

        // Tapping a card reopens its page in BookmarkActivity through the extra urlFromVisHistory.
        card(cards, 1).performClick();
        Intent page = shadowOf(tabs).getNextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://kittens.example/", page.getStringExtra("urlFromVisHistory"));

        // Closing card 0 deletes its row, leaving Kittens; storage is checked before the adapter
        // because the list follows storage.
        card(cards, 0).findViewById(R.id.ivClose).performClick();
        waitForStored(1);
        assertEquals("https://kittens.example/", stored.getValue().get(0).getUrl());
        waitForRows(cards, 1);

        // A long click on the trash clears every row.
        tabs.findViewById(R.id.vgTrash).performLongClick();
        waitForStored(0);
        waitForRows(cards, 0);

        // Add goes back home with the extra sendFromTabs and finishes the tabs screen.
        tabs.findViewById(R.id.vgAdd).performClick();
        Intent home = shadowOf(tabs).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.hasExtra("sendFromTabs"));
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void verticalListIsTintedByEachScreenshot() throws Exception {
        seed("Example", "https://example.org/", 0xFF336699);
        seed("Kittens", "https://kittens.example/", 0xFFCC3300);
        ActivityTabs tabs = openTabs();

        PopupMenu settings = settingsMenu(tabs);
        // While the cards are shown, item 0 is labelled for the vertical view; choosing it
        // replaces vpHistory with rvWebHistory.
        assertEquals(tabs.getString(R.string.VHVSettingsViewVertical), settings.getMenu().getItem(0).getTitle().toString());
        shadowOf(settings).getOnMenuItemClickListener().onMenuItemClick(settings.getMenu().findItem(R.id.menuTabsForm));
        TestApp.idle();
        assertNull(tabs.findViewById(R.id.vpHistory));
        RecyclerView rows = tabs.findViewById(R.id.rvWebHistory);
        waitForRows(rows, 2);
        View first = TestApp.row(rows, 0);
        assertEquals("Example", text(first, R.id.tvPageName));
        // Each row's background is the colour of its screenshot: the Example page, seeded as solid
        // 0xFF336699, gets a ColorDrawable of 0xFF336699.
        assertEquals(0xFF336699, ((ColorDrawable) first.findViewById(R.id.visFragmentMain).getBackground()).getColor());
        View second = TestApp.row(rows, 1);
        assertEquals("Kittens", text(second, R.id.tvPageName));
        assertEquals(0xFFCC3300, ((ColorDrawable) second.findViewById(R.id.visFragmentMain).getBackground()).getColor());

        // The same menu item now offers the way back.
        settings = settingsMenu(tabs);
        assertEquals(tabs.getString(R.string.VHVSettingsViewHorizontal), settings.getMenu().getItem(0).getTitle().toString());
        shadowOf(settings).getOnMenuItemClickListener().onMenuItemClick(settings.getMenu().findItem(R.id.menuTabsForm));
        TestApp.idle();
        assertNull(tabs.findViewById(R.id.rvWebHistory));
        waitForRows((RecyclerView) tabs.findViewById(R.id.vpHistory), 2);
    }

    @Test
    public void incognitoShowsPlaceholderAndNoList() {
        // Set before the screen opens, so it starts in incognito with a placeholder and neither
        // list view.
        RuntimeEnvironment.getApplication().getSharedPreferences("Change_Color", 0).edit().putInt("incognito_mode", 1).commit();
        ActivityTabs tabs = openTabs();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.layoutIncognito).getVisibility());
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.layoutEmptyVisHistory).getVisibility());
        assertNull(tabs.findViewById(R.id.vpHistory));
        assertNull(tabs.findViewById(R.id.rvWebHistory));
    }

    /** Stores a visited page with a one-colour PNG screenshot, and waits until it is stored. */
    private void seed(String title, String url, int colour) throws Exception {
        // An 8x8 bitmap in one colour stored as PNG, which is lossless, so every pixel keeps
        // exactly the given colour.
        Bitmap shot = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shot.eraseColor(colour);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        VisualHistoryItem item = new VisualHistoryItem();
        item.setTitle(title);
        item.setUrl(url);
        item.setImage(png.toByteArray());
        // getValue is null before the first list arrives and counts as zero rows; waiting for
        // before + 1 confirms this insert was stored, e.g. the second seed waits for 2.
        int before = stored.getValue() == null ? 0 : stored.getValue().size();
        repository.insertNoteTask(item);
        waitForStored(before + 1);
    }

    /** The tabs screen, opened from the home screen's menu. */
    private static ActivityTabs openTabs() {
        MainActivity main = TestApp.startMain();
        main.findViewById(R.id.btnMenu).performClick();
        // The latest popup is the menu that the btnMenu tap just showed.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menuTabs));
        ActivityTabs tabs = TestApp.follow(main, ActivityTabs.class);
        TestApp.idle();
        return tabs;
    }

    private static PopupMenu settingsMenu(ActivityTabs tabs) {
        // Opens the settings popup anew on each call, so the returned menu carries its current
        // titles.
        tabs.findViewById(R.id.vgSettingsHis).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private void waitForStored(final int count) throws Exception {
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored.getValue() != null && stored.getValue().size() == count;
            }
        });
    }

    private static void waitForRows(final RecyclerView list, final int count) throws Exception {
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Counts the adapter's items, not the child views laid out.
                return list.getAdapter().getItemCount() == count;
            }
        });
    }

    /** A card of the horizontal list, one screen wide, scrolled into view. */
    private static View card(RecyclerView cards, int position) {
        // Scrolling comes first because a card off screen has no view to fetch.
        cards.scrollToPosition(position);
        return TestApp.row(cards, position);
    }

    private static String text(View row, int id) {
        // Throws if the row has no view with that id or the view is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
