/*
 * Tests ActivitySearchEngine under Robolectric by reading its WebView's shadow: the last URL
 * loaded, the installed WebViewClient and the DownloadListener. engineUrls reads the expected
 * search URLs from res/xml/search_engines.xml, so each expected value is an engine URL with the
 * query appended and the tests follow any change to that file. Screens are reached from
 * MainActivity through the home search, or built directly by start, whose intent extras name, url
 * and selected set the query and the engine. Visual history is observed through
 * VisualHistoryRepository's LiveData, and tearDown resets the databases after each test.
 */
package searchwith.smartbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.DownloadListener;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.xmlpull.v1.XmlPullParser;

import searchwith.smartbrowser.Activity.ActivitySearchEngine;
import searchwith.smartbrowser.Activity.BookmarkActivity;
import searchwith.smartbrowser.UI.VisualHistoryItem;
import searchwith.smartbrowser.persistence.VisualHistoryRepository;

/**
 * Search results: the query loads in the WebView with the chosen engine, the engine strip
 * switches engines, links are routed by scheme, finished pages are saved to visual history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchResultsTest {

    // Held as a screen's lifecycle would hold it: Room's tracker refers to it only weakly.
    private LiveData<List<VisualHistoryItem>> visualHistory;

    @After
    public void tearDown() throws Exception {
        TestApp.resetDatabases();
    }

    @Test
    public void homeSearchLoadsFirstEngineAndToolbarWorks() {
        MainActivity main = TestApp.startMain();
        // The query goes in through the home screen's search, so this covers the real handoff into
        // ActivitySearchEngine rather than a hand-built intent.
        HomeSearchTest.search(main, "kittens");
        ActivitySearchEngine results = TestApp.follow(main, ActivitySearchEngine.class);
        List<String> engines = engineUrls(results);
        // With no engine chosen, the first engine in the XML is used: an engine URL P loads as P +
        // "kittens".
        assertEquals(engines.get(0) + "kittens", loaded(results));

        RecyclerView strip = results.findViewById(R.id.lvEngines);
        // One strip row per engine in the XML, and only the engine in use is marked selected.
        assertEquals(engines.size(), strip.getAdapter().getItemCount());
        assertTrue(TestApp.row(strip, 0).isSelected());
        assertFalse(TestApp.row(strip, 1).isSelected());

        EditText field = results.findViewById(R.id.etSearch);
        field.setText("otters");
        // The keyboard's search action reloads with the same engine and the new text.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(engines.get(0) + "otters", loaded(results));

        results.findViewById(R.id.My_btn).performClick();
        Intent share = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the WebView's current URL, not the typed query.
        assertEquals(webView(results).getUrl(), sent.getStringExtra(Intent.EXTRA_TEXT));

        // Clear empties only the field; home then finishes the screen.
        results.findViewById(R.id.btnClearSearch).performClick();
        assertEquals("", field.getText().toString());
        results.findViewById(R.id.imgBtnHome).performClick();
        assertTrue(results.isFinishing());
    }

    @Test
    public void tappingAnEngineReloadsWithItAndArmsGo() {
        ActivitySearchEngine results = start(new Intent().putExtra("name", "kittens"));
        List<String> engines = engineUrls(results);
        RecyclerView strip = results.findViewById(R.id.lvEngines);

        // Tapping row 1 reloads the current query with the second engine and moves the selection
        // to that row.
        TestApp.row(strip, 1).performClick();
        TestApp.idle();
        assertEquals(engines.get(1) + "kittens", loaded(results));
        assertTrue(TestApp.row(strip, 1).isSelected());
        assertFalse(TestApp.row(strip, 0).isSelected());

        EditText field = results.findViewById(R.id.etSearch);
        field.setText("wombats");
        // The chosen engine stays for later searches from the field, not just for the reload after
        // the tap.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(engines.get(1) + "wombats", loaded(results));

        // Captured before the search button is used, so the assertSame below shows the button
        // keeps the same client rather than installing a new one.
        WebViewClient client = shadowOf(webView(results)).getWebViewClient();
        field.setText("puppies");
        results.findViewById(R.id.btnSearch).performClick();
        assertEquals(engines.get(1) + "puppies", loaded(results));
        assertSame(client, shadowOf(webView(results)).getWebViewClient());
    }

    @Test
    public void linksAreRoutedByScheme() {
        ActivitySearchEngine results = start(new Intent().putExtra("name", "kittens"));
        WebView webView = webView(results);
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // An https link is not shown here but opened in BookmarkActivity with the URL in
        // WebSearchUrl.
        client.shouldOverrideUrlLoading(webView, request("https://example.org"));
        Intent page = shadowOf(results).getNextStartedActivity();
        assertEquals(BookmarkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org", page.getStringExtra("WebSearchUrl"));

        // Handed to another app, a link is not loaded in the WebView as well.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:someone@example.org")));
        Intent chooser = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // mailto becomes an ACTION_SENDTO intent inside a chooser, with the address as the URI's
        // scheme-specific part.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("someone@example.org", mail.getData().getSchemeSpecificPart());

        // tel goes straight to the dialer with no chooser, and the URI is passed on unchanged.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:123")));
        Intent dial = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:123"), dial.getData());

        // Text with no scheme is treated as an address and opened as a geo URI with ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("Main Street 1")));
        Intent map = shadowOf(results).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo", map.getData().getScheme());
    }

    @Test
    public void finishedPageIsSavedAsScreenshotUnlessIncognito() throws Exception {
        final List<List<VisualHistoryItem>> shown = new ArrayList<>();
        // Observation starts before either screen finishes a page, so shown records every write.
        visualHistory = new VisualHistoryRepository(RuntimeEnvironment.getApplication())
                .retrieveVisualHistoryTask();
        visualHistory.observeForever(new Observer<List<VisualHistoryItem>>() {
            @Override
            public void onChanged(@Nullable List<VisualHistoryItem> items) {
                shown.add(items);
            }
        });

        ActivitySearchEngine secret = start(new Intent().putExtra("name", "secret"));
        // Incognito is set after setup but before the page finishes, so the test relies on the
        // mode being read when the page finishes, not when the screen starts.
        secret.getSharedPreferences("Change_Color", 0).edit().putInt("incognito_mode", 1).commit();
        finishPage(secret);

        // Switched off again before the second screen starts, since both screens share the app's
        // preferences.
        secret.getSharedPreferences("Change_Color", 0).edit().putInt("incognito_mode", 0).commit();
        ActivitySearchEngine results = start(new Intent().putExtra("name", "kittens"));
        final WebView webView = webView(results);
        finishPage(results);
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !shown.isEmpty() && !shown.get(shown.size() - 1).isEmpty();
            }
        });

        // Writes run in order: a screenshot of the private page would have come first.
        List<VisualHistoryItem> rows = shown.get(shown.size() - 1);
        // Exactly one row, the kittens page, saved with the WebView's URL and title.
        assertEquals(1, rows.size());
        assertEquals(engineUrls(results).get(0) + "kittens", rows.get(0).getUrl());
        assertEquals(webView.getTitle(), rows.get(0).getTitle());
        byte[] png = rows.get(0).getImage();
        // Bytes 1 to 3 of a PNG signature spell PNG, so this checks the format without comparing
        // the first byte.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        // The decoded screenshot has the WebView's size, which finishPage set from its parent's
        // frame.
        Bitmap screenshot = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(webView.getWidth(), screenshot.getWidth());
        assertEquals(webView.getHeight(), screenshot.getHeight());
    }

    @Test
    public void withoutUrlExtraTheSelectedEngineIsUsed() {
        // With no url extra, selected picks the engine by index: 2 is the third engine in the XML,
        // and its strip row is selected.
        ActivitySearchEngine third = start(new Intent().putExtra("name", "kittens").putExtra("selected", 2));
        assertEquals(engineUrls(third).get(2) + "kittens", loaded(third));
        assertTrue(TestApp.row((RecyclerView) third.findViewById(R.id.lvEngines), 2).isSelected());

        ActivitySearchEngine given = start(new Intent().putExtra("name", "kittens")
                .putExtra("url", "https://search.example/?q="));
        assertEquals("https://search.example/?q=kittens", loaded(given));

        // With no extras at all, the first engine's URL is loaded with nothing appended.
        ActivitySearchEngine bare = start(new Intent());
        assertEquals(engineUrls(bare).get(0), loaded(bare));
    }

    @Test
    public void returningKeepsThePageAndAClosedScreenIgnoresEngineSwitches() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitySearchEngine.class)
                .putExtra("name", "kittens");
        // Built with its own controller so the test can drive the lifecycle step by step.
        ActivityController<ActivitySearchEngine> screen = Robolectric.buildActivity(ActivitySearchEngine.class, intent).setup();
        ActivitySearchEngine results = screen.get();
        webView(results).loadUrl("https://example.org/page");
        // After stop, restart and resume, the hand-loaded page is still the last URL: returning
        // does not reload the search.
        screen.pause().stop().restart().resume();
        assertEquals("https://example.org/page", loaded(results));

        // Once destroyed, the screen must ignore a search_engines broadcast carrying an engine
        // switch, so the last loaded URL stays the hand-loaded page.
        screen.pause().stop().destroy();
        LocalBroadcastManager.getInstance(results).sendBroadcast(new Intent("search_engines")
                .putExtra("url", "https://search.example/?q=").putExtra("selected", 1));
        TestApp.idle();
        assertEquals("https://example.org/page", loaded(results));
    }

    @Test
    public void downloadWaitsForStoragePermission() {
        ActivitySearchEngine results = start(new Intent().putExtra("name", "kittens"));
        DownloadListener download = shadowOf(webView(results)).getDownloadListener();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) results.getSystemService(Context.DOWNLOAD_SERVICE));

        // Without the storage permission no download is queued, and WRITE_EXTERNAL_STORAGE is the
        // second permission requested.
        download.onDownloadStart("https://example.org/a.pdf", "agent", "", "application/pdf", 10);
        assertEquals(0, downloads.getRequestCount());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(results).getLastRequestedPermission().requestedPermissions[1]);

        // Granting it and starting the same download again queues exactly one request.
        shadowOf(results.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.onDownloadStart("https://example.org/a.pdf", "agent", "", "application/pdf", 10);
        assertEquals(1, downloads.getRequestCount());
    }

    private static ActivitySearchEngine start(Intent intent) {
        // Points the intent at ActivitySearchEngine so callers pass only extras; setup runs the
        // screen through create, start and resume.
        intent.setClass(RuntimeEnvironment.getApplication(), ActivitySearchEngine.class);
        return Robolectric.buildActivity(ActivitySearchEngine.class, intent).setup().get();
    }

    private static WebView webView(Activity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static String loaded(Activity activity) {
        // The URL most recently handed to the WebView, from its shadow; the stub WebView does no
        // real navigation.
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** The client's onPageFinished as the WebView calls it, then the 2 s the screenshot waits. */
    private static void finishPage(Activity activity) {
        WebView webView = webView(activity);
        // Robolectric's stub WebView provider swallows setFrame, so layout leaves the WebView
        // 0x0: give it the frame its parent was laid out with, as a device would.
        View parent = (View) webView.getParent();
        webView.setRight(parent.getWidth());
        webView.setBottom(parent.getHeight());
        // getUrl gives the last loaded URL, so the saved row's URL is the search URL.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, webView.getUrl());
        // idleFor runs the main looper's tasks due within the next two seconds, including the
        // delayed screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The engines' search URLs in the order of res/xml/search_engines.xml. */
    private static List<String> engineUrls(Activity activity) {
        List<String> urls = new ArrayList<>();
        try {
            // The XML is parsed on each call, and every SearchEngine start tag adds its url
            // attribute in document order, so two engines give a two-item list in file order.
            XmlResourceParser parser = activity.getResources().getXml(R.xml.search_engines);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("SearchEngine")) {
                    urls.add(parser.getAttributeValue(null, "url"));
                }
            }
        } catch (Exception e) {
            // A parse failure becomes an AssertionError so the calling test fails rather than
            // working from a short list.
            throw new AssertionError(e);
        }
        return urls;
    }

    /** A main-frame link request, as the WebView passes it to shouldOverrideUrlLoading. */
    private static WebResourceRequest request(final String url) {
        // Fixed values as for a tapped main-frame GET link; only getUrl varies.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.<String, String>emptyMap(); }
        };
    }
}
