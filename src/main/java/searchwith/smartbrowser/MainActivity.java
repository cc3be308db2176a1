/*
 * Hosts the home screen. It adds the bookmark and history fragments once, turns the keyboard's
 * search action into a query for the search screen, and routes popup menu choices. Fragments
 * register refresh callbacks through the two setters. The activity calls those callbacks only when
 * it returns from being stopped, which it learns because onRestart sets restarted before onStart
 * runs. Each search is written to history unless the "incognito_mode" preference holds a non-zero
 * value.
 */
package searchwith.smartbrowser;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import searchwith.smartbrowser.Activity.ActivitySearchEngine;
import searchwith.smartbrowser.Activity.ActivityTabs;
import searchwith.smartbrowser.Fragments.DialogFragmentIncognito;
import searchwith.smartbrowser.Fragments.FragmentBookmark;
import searchwith.smartbrowser.Fragments.FragmentSettings;
import searchwith.smartbrowser.Fragments.HistoryFragment2;
import searchwith.smartbrowser.Fragments.RateAppDialogFragment;
import searchwith.smartbrowser.UI.HistoryItem;
import searchwith.smartbrowser.persistence.HistoryRepository;

/**
 * Home screen: a search field over the speed-dial grid and the search history, and one menu that
 * opens the tabs, incognito, settings and rating screens.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Registered through the setters below; either may still be null when onStart runs, so each is
     * checked before use.
     */
    private FragmentBookmarkListener fragmentBookmarkListener;
    private FragmentRefreshListener fragmentRefreshListener;
    private EditText searchField;
    /**
     * Set in onRestart and never cleared, so the first onStart after onCreate skips the refresh
     * and every onStart after a return does it.
     */
    private boolean restarted;

    /**
     * Two separate listener types and fields let the bookmark grid and the history list each
     * register a refresh without replacing the other's.
     */
    public interface FragmentBookmarkListener {
        void onRefresh();
    }

    public interface FragmentRefreshListener {
        void onRefresh();
    }

    public void setFragmentBookmarkListener(FragmentBookmarkListener fragmentBookmarkListener) {
        this.fragmentBookmarkListener = fragmentBookmarkListener;
    }

    public void setFragmentRefreshListener(FragmentRefreshListener fragmentRefreshListener) {
        this.fragmentRefreshListener = fragmentRefreshListener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        searchField = findViewById(R.id.etMainSearch);

        // After recreation from saved state, the fragment manager restores both fragments itself;
        // adding them again would put a second copy in each container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.frameLayoutBookmarks, new FragmentBookmark())
                    .add(R.id.frameLayoutHistory, new HistoryFragment2())
                    .commit();
        }

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action runs a query; other actions return false so
                // the field's default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is used as typed, with no trimming or empty check, so an empty
                    // field still records an empty term and opens the search screen.
                    search(searchField.getText().toString());
                    return true;
                }
                return false;
            }
        });

        findViewById(R.id.btnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu(v);
            }
        });

        // Tabs' "+" opens this screen for a new search.
        if (getIntent().hasExtra("sendFromTabs")) {
            // Focusing the field lets the user type a new query straight away.
            searchField.requestFocus();
        }
    }

    /**
     * Opens the results for the query and records it in history, unless incognito mode is on.
     */
    private void search(String query) {
        // A missing "incognito_mode" value reads as 0, so history is recorded by default; any
        // non-zero value skips the write.
        int mode = getSharedPreferences("Change_Color", MODE_PRIVATE).getInt("incognito_mode", 0);
        if (mode == 0) {
            HistoryItem historyItem = new HistoryItem();
            historyItem.setName(query);
            // The insert runs in the background, so the search screen may start before the history
            // row is written.
            new HistoryRepository(this).insertHistoryTask(historyItem);
        }
        Intent intent = new Intent(this, ActivitySearchEngine.class);
        // The search screen receives the query under the "name" key.
        intent.putExtra("name", query);
        startActivity(intent);
    }

    private void showMenu(View anchor) {
        PopupMenu popup = new PopupMenu(this, anchor);
        popup.getMenuInflater().inflate(R.menu.main_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menuTabs:
                        startActivity(new Intent(MainActivity.this, ActivityTabs.class));
                        break;
                    case R.id.menuIncognito:
                        DialogFragmentIncognito.incognitoDialog(MainActivity.this);
                        break;
                    case R.id.menuSettings:
                        // Settings are added over mainContainer and pushed on the back stack, so
                        // Back removes them and shows the home screen again.
                        getSupportFragmentManager().beginTransaction()
                                .add(R.id.mainContainer, new FragmentSettings())
                                .addToBackStack(null)
                                .commit();
                        break;
                    case R.id.menuRate:
                        new RateAppDialogFragment().show(getSupportFragmentManager(), "rate");
                        break;
                }
                // True is returned for every item, unknown ids included, so the click always
                // counts as handled.
                return true;
            }
        });
        popup.show();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    /**
     * Coming back to the home screen rebuilds the grid and the history from their stores, once
     * the fragments have started again and can be changed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // On the first start the fragments have just loaded their data, so the refresh is skipped.
        if (restarted) {
            if (fragmentBookmarkListener != null) {
                fragmentBookmarkListener.onRefresh();
            }
            if (fragmentRefreshListener != null) {
                fragmentRefreshListener.onRefresh();
            }
        }
    }
}
