/*
 * Runs a web search inside a WebView and keeps the page, the search box and a horizontal strip of
 * search engines in step. onCreate reads colour and feature switches from shared preferences,
 * parses the engine list from an XML resource, picks the engine base URL from the launch intent or
 * the strip, and loads that URL with the encoded query appended. Later searches come from the
 * keyboard search action or from the go button, whose listener the local "search_engines"
 * broadcast installs along with the new engine URL. Each finished page is captured 2 s later and
 * stored as a visual history entry unless the incognito flag is set. http and https links are
 * handed to BookmarkActivity, other schemes go to outside apps, and downloads go to
 * DownloadManager.
 */
package searchwith.smartbrowser.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import searchwith.smartbrowser.Adapters.SearchEngineAdapter;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.SearchEngine;
import searchwith.smartbrowser.UI.VisualHistoryItem;
import searchwith.smartbrowser.helpers.shareUrl;
import searchwith.smartbrowser.interfaces.getSnapshoot;
import searchwith.smartbrowser.persistence.VisualHistoryRepository;

public class ActivitySearchEngine extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener
{
    /***********************************************************************************************
     *         Initialize global variables
     ***********************************************************************************************/
    public int REQUEST_CODE = 1;
    /**
     * Name of the preferences file that holds both the title bar colour (back_color_code) and the
     * incognito flag read before each screenshot.
     */
    private static final String Change_Color = "Change_Color";
    /**
     * Kept so listeners and the adapter can reach the activity as a Context without qualifying
     * this.
     */
    private final Context context = this;
    // define click events on different elements
    private static final int CLICK_ON_WEBVIEW = 1;
    private static final int CLICK_ON_URL = 2;

    private WebView webView;

    // define search results display buttons
    private ImageButton btnSearchResult,clearSearch,exitButton,btnShare;
    private Button btnSearch;

    // private parameters with widgets informations
    private String selectedName;
    private int selectedID;
    private boolean SwipeToRefresh;
    private boolean smartButton;
    private SearchEngineAdapter sEngineAdapter;
    /**
     * Engines in the order of their SearchEngine tags in R.xml.search_engines; the "selected"
     * intent extra indexes into this list, so it must be filled before that lookup.
     */
    private final ArrayList<SearchEngine> arrayList = new ArrayList<>();
    private int selectedItem;

    /**
     * Built while the activity is constructed on the main thread, so the delayed screenshot runs
     * on the UI thread, where the WebView may be touched.
     */
    private final Handler handler = new Handler();
    /**
     * Base URL of the active engine; every search appends the encoded query to it, so a base
     * ending in "q=" plus the text "red shoes" loads a URL ending in "q=red%20shoes".
     */
    private String selectedSearchUrl;
    private EditText searchPlugin;
    private ImageView mHome;
    private ProgressBar loadIcon;
    XmlPullParserFactory pullParserFactory;
    private ImageView favIcon;
    private RelativeLayout relLayoutTitle;
    private SwipeRefreshLayout refreshLayout;

    private VisualHistoryRepository mVisualRepository;

    /**
     * A single item reused for every screenshot: takeScreenshot overwrites its url, title and
     * image before each insert.
     */
    private VisualHistoryItem mVisualHistory;

    private RecyclerView enginesRecyclerView;

    // regex URL pattern
    private final Pattern regex = Pattern.compile("^[a-zA-Z0-9\\-\\.]+\\.(com|org|net|mil|edu|de|COM|ORG|NET|MIL|EDU|DE)$");
    /***********************************************************************************************
     *         Define Permissions
     ***********************************************************************************************/
    private static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /***********************************************************************************************
     *              onCreate Method
     ***********************************************************************************************/
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);

        // identify elements
        mHome = findViewById(R.id.imgBtnHome);
        searchPlugin    = findViewById(R.id.etSearch);
        webView         = findViewById(R.id.webView);
        clearSearch     = findViewById(R.id.btnClearSearch);
        btnSearch       = findViewById(R.id.btnSearch);
        favIcon         = findViewById(R.id.imgViewFavIcon);
        loadIcon        = findViewById(R.id.progressBarIcon);
        exitButton      = findViewById(R.id.imgBtnStopLoad);
        refreshLayout   = findViewById(R.id.refreshLayout);
        btnSearchResult = findViewById(R.id.btnSearchResult);
        enginesRecyclerView = findViewById(R.id.lvEngines);
        relLayoutTitle  = findViewById(R.id.relLayoutTitle);
        btnShare        = findViewById(R.id.My_btn);

        enginesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        enginesRecyclerView.setHasFixedSize(true);
        int default_color = ContextCompat.getColor(this,  R.color.colorPrimary);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        SharedPreferences preferences_selected = getSharedPreferences("SavedSelected", Context.MODE_PRIVATE);
        String select_url = preferences_selected.getString("getSelectedUrl", "");
        webView.loadUrl(select_url + selectedName);
        mVisualHistory = new VisualHistoryItem();
        mVisualRepository = new VisualHistoryRepository(this);
        // Position of the chosen engine in the strip; with no extra it is 0, the first engine.
        int selected = getIntent().getIntExtra("selected",0);
        sEngineAdapter = new SearchEngineAdapter(context,arrayList,selected);
        enginesRecyclerView.setAdapter(sEngineAdapter);
        // Scrolls so the chosen engine sits about two places in from the left edge; for example,
        // selected 5 scrolls to position 3.
        enginesRecyclerView.scrollToPosition(selected-2);
        sEngineAdapter.notifyDataSetChanged();

        btnSearchResult.setColorFilter(Color.parseColor("#FFFFFF"));
        SharedPreferences preferences = getSharedPreferences(Change_Color, Context.MODE_PRIVATE);
        SharedPreferences prefs = getSharedPreferences("Shared_Prefs", Context.MODE_PRIVATE);
        SwipeToRefresh  = prefs.getBoolean("pullToRefresh",false);
        smartButton     = prefs.getBoolean("smart_button",false);

        // 1 serves as the "no colour saved" marker, so only a stored value other than 1 recolours
        // the title bar and status bar; otherwise the title bar falls back to colorPrimary and the
        // status bar keeps its theme colour.
        int color = preferences.getInt("back_color_code", 1);

        if (color != 1){
            relLayoutTitle.setBackgroundColor(color);
            getWindow().setStatusBarColor(color);
        } else {
            relLayoutTitle.setBackgroundColor(default_color);
        }
        // if swipe to refresh enabled onRefresh page
        if (SwipeToRefresh){
            refreshLayout.setEnabled(true);
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webView.reload();
                    refreshLayout.setRefreshing(false);
                }
            });
        } else {
            refreshLayout.setEnabled(false);
        }
        // smart_button decides whether the button that focuses the search box and raises the
        // keyboard is shown.
        if (smartButton){
            btnSearchResult.setVisibility(View.VISIBLE);
        } else {
            btnSearchResult.setVisibility(View.GONE);
        }
        try
        {
            // Walks the pull parser event by event until END_DOCUMENT; each SearchEngine start tag
            // becomes one entry with its url, id and icon attributes, and next() steps past every
            // other event.
            XmlResourceParser parser = getResources().getXml(R.xml.search_engines);
            while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
            {
                // find starting tag
                if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("SearchEngine")) {
                    SearchEngine searchEngine = new SearchEngine();

                    searchEngine.setUrl(parser.getAttributeValue(null, "url"));
                    searchEngine.setId(parser.getAttributeValue(null, "id"));

                    // Get icon resource ID from string
                    String iconName = parser.getAttributeValue(null, "icon");
                    // getIdentifier returns 0 when no drawable has that name, so an unknown icon
                    // attribute yields icon id 0 rather than an error.
                    int resID = getResources().getIdentifier(iconName, "drawable", context.getPackageName());
                    searchEngine.setIcon(resID);
                    // add all engines
                    arrayList.add(searchEngine);
                }
                parser.next();
            }
            parser.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Handle intents
        Intent intent = getIntent();
        // "name" is the query and "url" the engine's base URL; without "name" the query is empty.
        // "id" defaults to 1.
        selectedName = intent.getStringExtra("name");
        if (selectedName == null)
            selectedName = "";
        selectedID = intent.getIntExtra("id",1);
        selectedSearchUrl = intent.getStringExtra("url");
        // Without a "url" extra the engine at "selected" in the strip is used.
        if (selectedSearchUrl == null)
            selectedSearchUrl = arrayList.get(selected).getUrl();

        // Set a TextView to single line
        searchPlugin.setHorizontallyScrolling(true);
        searchPlugin.setSingleLine();
        searchPlugin.setText(selectedName);
        loadIcon.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);

        // Lets the search box take focus from a touch. The load below appends the raw intent data,
        // unencoded, for a browsable launch, and the encoded query otherwise, so "red shoes"
        // becomes "red%20shoes".
        searchPlugin.setFocusableInTouchMode(true);
        // Set webView URL depending on intent type
        if (intent.hasCategory(Intent.CATEGORY_BROWSABLE))
            webView.loadUrl(selectedSearchUrl + intent.getData());
        else
            webView.loadUrl(selectedSearchUrl + Uri.encode(selectedName));

        // get FavIco from web page
        favIcon.setImageBitmap(webView.getFavicon());
        // Paired with the unregister in onDestroy; broadcasts with action "search_engines" switch
        // the engine through mMessageReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,new IntentFilter("search_engines"));

        // set Chrome client
        webView.setWebChromeClient(new WebChromeClient() {
            // Only defers to the default behaviour; the load spinner is driven by the page start
            // and finish callbacks below.
            public void onProgressChanged(WebView view, int progress)
            {
                // call super class for original implementation
                super.onProgressChanged(view, progress);
            }

            // Shows the page's favicon as soon as the WebView delivers it, replacing the one set
            // from getFavicon() during setup.
            public void onReceivedIcon(WebView view, Bitmap icon)
            {
                // call super class for original implementation
                super.onReceivedIcon(view, icon);
                favIcon.setImageBitmap(icon);
            }
        });
        // Replaces the plain WebViewClient set earlier, so these page callbacks are the ones in
        // effect.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // The spinner is shown and the favicon hidden until onPageFinished swaps them
                // back.
                loadIcon.setVisibility(View.VISIBLE);
                favIcon.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                // The spinner's visibility acts as a once-per-load flag. onPageStarted sets it
                // visible and this block hides it. processButtonByTextLength also hides it when
                // text is typed, and in that case the toolbar swap and favicon listener here are
                // skipped.
                if (loadIcon.getVisibility() == View.VISIBLE)
                {
                    loadIcon.setVisibility(View.GONE);
                    favIcon.setVisibility(View.VISIBLE);
                    btnSearch.setVisibility(View.GONE);
                    mHome.setVisibility(View.VISIBLE);
                    exitButton.setVisibility(View.GONE);
                    clearSearch.setVisibility(View.VISIBLE);

                    // After a finished load, tapping the favicon reloads the page through
                    // onRefresh.
                    favIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onRefresh();
                        }
                    });
                }
                // Take ScreenShoot
                SharedPreferences prefs = getApplicationContext().getSharedPreferences(Change_Color, Context.MODE_PRIVATE);
                // incognito_mode 0, which is also the default, means history is recorded; any
                // other value skips the screenshot.
                int flag = prefs.getInt("incognito_mode",0);
                if (flag == 0){
                    // Waits 2000 ms so the page has time to draw; the URL and title are read when
                    // the timer fires, so they reflect whatever page is showing then.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            takeScreenshot(webView.getUrl(),webView.getTitle());
                        }
                    }, 2000L);
                }
            }

            @SuppressLint("ObsoleteSdkInt")
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
            {
                final String strUrl = request.getUrl().toString();
                try
                {
                    // http and https links open BookmarkActivity with the address in WebSearchUrl;
                    // returning false also lets this WebView go on loading the same URL.
                    if (strUrl.startsWith("http:") || strUrl.startsWith("https:")) {
                        Intent intent = new Intent(ActivitySearchEngine.this, BookmarkActivity.class);
                        intent.putExtra("WebSearchUrl",strUrl);
                        startActivity(intent);
                        return false;
                    }
                    else if (strUrl.startsWith("mailto:")) {
                        // ACTION_SENDTO with the mailto URI goes through a chooser so the user
                        // picks the mail app; the reload keeps the current page in place.
                        Intent mEmailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(strUrl));
                        view.getContext().startActivity(Intent.createChooser(mEmailIntent, "Choose an Email client :"));
                        view.reload();
                    }
                    else if(strUrl.startsWith("tel:")){
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call.
                        Intent tIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(strUrl));
                        view.getContext().startActivity(tIntent);
                        view.reload();
                    }

                    else {
                        // Show using a map
                        String uri = "geo:0,0?q=" + strUrl;
                        // Any other scheme is wrapped as a map query, so "sms:123" becomes
                        // "geo:0,0?q=sms:123", and is sent to whichever app handles geo URIs.
                        Intent intentMap = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        view.getContext().startActivity(intentMap);
                        view.reload();
                    }
                } catch (Exception e) {
                    e.toString();
                }
                // Reached for every scheme except http and https, which another app handles, so the
                // WebView does not load it. Any exception thrown while starting an outside app is
                // swallowed above, so the WebView keeps running.
                return true;
            }

        });

        // Set download listener
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Check the write external storage permission
                int permission = ActivityCompat.checkSelfPermission(ActivitySearchEngine.this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // If the permission to write data to extra data is not granted, we should ask
                    // the user using the Dialog; the download starts on a later tap, once granted
                    ActivityCompat.requestPermissions(ActivitySearchEngine.this, STORAGE_PERMISSIONS, REQUEST_CODE);
                    return;
                }
                // The file is fetched by the system DownloadManager rather than the WebView, so
                // the page's cookies and user agent are copied onto the request to keep the same
                // session.
                Request request = new Request(Uri.parse(url));// create a new request
                request.setMimeType(mimetype);// set the mime type of the file being requested

                String cookies = CookieManager.getInstance().getCookie(url);// get the cookies for the url
                request.addRequestHeader("cookie", cookies);// add cookie header to the request
                request.addRequestHeader("User-Agent", userAgent);// add user agent as header
                request.setDescription("Downloading file...");// description of the request of a file being downloaded status is shown
                // guessFileName derives the name from Content-Disposition, the URL and the MIME
                // type; the same name is used for the notification title and for the file in the
                // public Downloads folder.
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.allowScanningByMediaScanner();// enable media scanning
                request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                //visible on notification and completion notification goes when is finished downloading
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                //destination file to be saved
                DownloadManager manager = (DownloadManager)getSystemService(Context.DOWNLOAD_SERVICE);// create new instance of download manager with the system service
                // enqueue returns at once; the transfer continues in the system download service
                // and ends with a completion notification.
                manager.enqueue(request);// queue the request to the download manager

            }
        });

        searchPlugin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence chars, int i, int i1, int i2) {}
            @Override
            public void afterTextChanged(Editable e) {
                // Every edit, including setText calls made by this class, re-runs the toolbar
                // toggle.
                processButtonByTextLength();
            }
        });

        btnSearchResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchPlugin.requestFocus();
                searchPlugin.setFocusableInTouchMode(true);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up even though the request comes from a button
                // rather than a touch on the field.
                imm.showSoftInput(searchPlugin, InputMethodManager.SHOW_FORCED);
            }
        });

        mHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the text watcher before the activity closes.
                searchPlugin.setText(null);
                finish();
            }
        });

        clearSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text makes processButtonByTextLength hide the go and clear buttons and
                // show home.
                searchPlugin.setText("");
            }
        });

        // On the keyboard's search action the encoded text is appended to the current engine URL.
        // Returning false keeps the default editor handling.
        searchPlugin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String strUrl = searchPlugin.getText().toString();
                    String searchUrl = selectedSearchUrl + Uri.encode(strUrl);
                    webView.loadUrl(searchUrl);
                }
                return false;
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the address of the page now showing, not the one first loaded, along with
                // the tapped view.
                shareUrl.sendMessage(webView.getUrl(),v);
            }
        });
    }

    /***********************************************************************************************
     *              broadcast receiver method
     ***********************************************************************************************/
    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent){
            // The broadcast carries the new engine base URL in "url" and its strip position in
            // "selected"; the current query is rerun on the new engine at once.
            final String setSearch = intent.getStringExtra("url");
            selectedSearchUrl = setSearch;
            int selected = intent.getIntExtra("selected",0);
            webView.loadUrl(setSearch+Uri.encode(selectedName));
            selectedItem = selected;

            // set On click listener for go button
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String strUrl = searchPlugin.getText().toString();

                    searchPlugin.setText(strUrl);
                    // Stored so a later engine switch reruns this query.
                    selectedName = strUrl;
                    webView.loadUrl(setSearch+Uri.encode(selectedName));
                    btnSearch.setVisibility(View.GONE);
                    mHome.setVisibility(View.VISIBLE);
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus() returns null when nothing has focus; the resulting
                        // exception is swallowed and the keyboard stays as it is.
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception ignored){
                    }
                }
            });
        }
    };

    /***********************************************************************************************
     *              verify if string text not empty
     ***********************************************************************************************/
    private void processButtonByTextLength(){
        // Shows go, clear and the favicon while the box has text, and home alone when it is empty;
        // the spinner and stop button are hidden once typing starts.
        String str = searchPlugin.getText().toString();

        if(str.length()>0){
            btnSearch.setVisibility(View.VISIBLE);
            mHome.setVisibility(View.GONE);
            clearSearch.setVisibility(View.VISIBLE);
            favIcon.setVisibility(View.VISIBLE);
            loadIcon.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
        }
        else if(str.length()==0){
            btnSearch.setVisibility(View.GONE);
            mHome.setVisibility(View.VISIBLE);
            clearSearch.setVisibility(View.GONE);
        }
    }
    /***********************************************************************************************
     *              onRefresh method
     ***********************************************************************************************/
    @Override
    public void onRefresh() {
        // Used by the favicon tap; the spinner is cleared right away because reload() does not
        // wait for the page.
        webView.reload();
        refreshLayout.setRefreshing(false);
    }
    /***********************************************************************************************
     *              onResume method
     ***********************************************************************************************/
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the one right after onCreate, so DOM storage is on and
        // the page reloads each time the activity returns to the foreground.
        webView.getSettings().setDomStorageEnabled(true);
        webView.reload();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Captures the WebView at its current size as ARGB_8888 and encodes it as PNG, which is
     * lossless, so the quality 100 has no effect. It then frees the bitmap and stores the URL,
     * title and image bytes through the repository.
     */
    public void takeScreenshot(String Url,String Title){

        mVisualHistory.setUrl(Url);
        mVisualHistory.setTitle(Title);

        Bitmap bitmap = getSnapshoot.takeScreenShot(webView, webView.getWidth(), webView.getHeight(), Bitmap.Config.ARGB_8888);

        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG,100,blob);
        byte[] byteArray = blob.toByteArray();
        // Recycled only after compress has copied the pixels into the byte array; the bitmap must
        // not be used after this.
        bitmap.recycle();

        mVisualHistory.setImage(byteArray);
        mVisualRepository.insertNoteTask(mVisualHistory);

    }
}
