/*
 * Shows a bookmarks screen whose single frame holds either a speed-dial fragment or a reading-list
 * fragment, and lets two tab buttons switch between them. The starting fragment depends on a
 * "SpeedDial" intent extra. The title bar, and on Lollipop and later the status bar, take a color
 * saved under "back_color_code" in the "Change_Color" preferences. The default value 1 means no
 * color was saved, and then colorPrimary is used. A BookmarkDB opened in onCreate is queried again
 * on each resume. The add icon opens ActivityChangeBookmark, and close finishes the screen.
 */
package searchwith.smartbrowser.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import searchwith.smartbrowser.Databases.BookmarkDB;
import searchwith.smartbrowser.Fragments.ReadingListFragment;
import searchwith.smartbrowser.Fragments.SpeedDialFragment;
import searchwith.smartbrowser.R;

public class ActivityBookmarksFavorites extends AppCompatActivity implements View.OnClickListener {

    String data = null;
    /**
     * Tab buttons; the selected one marks which fragment currently fills the frame.
     */
    private Button readingList , speedDial;
    private static final String Change_Color = "Change_Color";
    private static final String TAG = "ActivityBookmark";
    private BookmarkDB bookmarkDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmarks);

        Button btnClose = findViewById(R.id.btnClose);
        Button btnChangeBookmark = findViewById(R.id.btnChangeBookmark);
        LinearLayout addBookmarkLayout = findViewById(R.id.addBookmarkLayout);
        ImageView addBookmark = findViewById(R.id.ivAddBookmark);
        speedDial = findViewById(R.id.btnFavSites);
        readingList = findViewById(R.id.btnFavPages);
        LinearLayout layoutTitle = findViewById(R.id.layoutTitle);

        int colorDef = ContextCompat.getColor(this, R.color.colorPrimary);
        SharedPreferences preferences = getSharedPreferences(Change_Color, MODE_PRIVATE);
        // getInt returns 1 when no color was saved, so 1 acts as the "no custom color" marker
        // checked just below.
        final int backColor = preferences.getInt("back_color_code", 1);

        if (backColor != 1)
        {
            layoutTitle.setBackgroundColor(backColor);
            // setStatusBarColor exists only from API 21, so older devices keep their default
            // status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(backColor);
            }
        }
        else
            layoutTitle.setBackgroundColor(colorDef);

        bookmarkDB = new BookmarkDB(this);

            Intent extraPanel = getIntent();
            // Only the exact value "SpeedDial" opens speed dial. Calling equals on the literal
            // keeps a missing extra (null) from throwing, and such an intent falls through to the
            // reading list.
            String content = extraPanel.getStringExtra("SpeedDial");
            SpeedDialFragment speedDialFragment = new SpeedDialFragment();
            ReadingListFragment readingListFragment = new ReadingListFragment();

            if ("SpeedDial".equals(content)){
                // add is used here because the frame starts empty when the activity is first
                // created.
                getSupportFragmentManager().beginTransaction().add(R.id.frameLayoutWithFragment, speedDialFragment).commit();
                speedDial.setSelected(true);
                speedDial.setClickable(true);
            }else {
                getSupportFragmentManager().beginTransaction().add(R.id.frameLayoutWithFragment, readingListFragment).commit();
                readingList.setSelected(true);
                readingList.setClickable(true);
            }
        
        // This screen only adds bookmarks, so the change button is hidden and the add row is
        // shown.
        btnChangeBookmark.setVisibility(View.GONE);

        addBookmarkLayout.setVisibility(View.VISIBLE);

        addBookmark.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        readingList.setOnClickListener(this);
        speedDial.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-reads all bookmarks each time the screen returns to the foreground, for example after
        // ActivityChangeBookmark finishes.
        bookmarkDB.getAllBookmarks();
    }

    @Override
    public void onClick(View v) {
        // New fragment instances are made on every click, so each tab switch shows a fresh
        // fragment rather than the earlier one.
        SpeedDialFragment speedDialFragment = new SpeedDialFragment();
        ReadingListFragment readingListFragment = new ReadingListFragment();
        switch (v.getId())
        {
            case R.id.ivAddBookmark:
                Intent intAdd = new Intent(this, ActivityChangeBookmark.class);
                // Started for a result under request code 1001.
                startActivityForResult(intAdd, 1001);
                break;
            case R.id.btnClose:
                finish();
                break;
            case R.id.btnFavPages:
                // replace removes whatever fragment currently fills the frame before showing the
                // reading list.
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutWithFragment, readingListFragment).commit();
                readingList.setSelected(true);
                readingList.setClickable(true);
                speedDial.setSelected(false);
                break;
            case R.id.btnFavSites:
                getSupportFragmentManager().beginTransaction().add(R.id.frameLayoutWithFragment, speedDialFragment).commit();
                getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutWithFragment, speedDialFragment).commit();
                // Marks this tab selected and clears the other tab's selection, mirroring the
                // reading-list case above.
                speedDial.setSelected(true);
                speedDial.setClickable(true);
                readingList.setSelected(false);
                break;
        }
    }
}
