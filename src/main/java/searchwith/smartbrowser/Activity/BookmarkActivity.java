/*
 * Loads one page into a JavaScript-enabled WebView and offers two actions on it. One adds the page
 * to the reading list database, skipping urls already stored there. The other passes the page's
 * url and title to the bookmark editing screen. Both buttons read the WebView's url and title when
 * tapped, so after the user follows links they act on the page now shown, not the one first
 * loaded.
 */
package searchwith.smartbrowser.Activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import searchwith.smartbrowser.Databases.ReadingListDB;
import searchwith.smartbrowser.R;

/**
 * Shows one page, from extra "WebSearchUrl" or "urlFromVisHistory", and offers to add it to the
 * reading list or to bookmark it.
 */
public class BookmarkActivity extends AppCompatActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark);
        webView = findViewById(R.id.webView);
        // Links open inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        Intent intent = getIntent();
        String url = intent.getStringExtra("WebSearchUrl");
        // "WebSearchUrl" wins when both extras are present; "urlFromVisHistory" is read only when
        // the first key is absent.
        webView.loadUrl(url != null ? url : intent.getStringExtra("urlFromVisHistory"));

        findViewById(R.id.btnAddReadingList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh ReadingListDB helper is built on each tap rather than held by the
                // activity.
                ReadingListDB readingListDB = new ReadingListDB(BookmarkActivity.this);
                // A page is listed once.
                if (!readingListDB.ifReadingUrlExists(webView.getUrl())) {
                    // The icon argument is left null; only title and url are stored from here.
                    readingListDB.addData(webView.getTitle(), webView.getUrl(), null);
                }
            }
        });

        findViewById(R.id.btnAddBookmark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent bookmarkIntent = new Intent(BookmarkActivity.this, ActivityChangeBookmark.class);
                // The url goes under the same "WebSearchUrl" key that this screen reads at start.
                bookmarkIntent.putExtra("WebSearchUrl", webView.getUrl());
                bookmarkIntent.putExtra("WebSearchName", webView.getTitle());
                startActivity(bookmarkIntent);
            }
        });
    }
}
