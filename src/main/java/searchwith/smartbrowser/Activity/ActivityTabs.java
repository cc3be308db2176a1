/*
 * Shows the stored visual history screen, placing either a horizontal or a vertical history
 * fragment into one frame and switching between them from a settings popup. menuText holds the
 * current layout (0 horizontal, 1 vertical) and is read both when the popup is built and when its
 * item is picked. When the incognito_mode preference is 1, no fragment is loaded and the incognito
 * and empty-history notices are shown instead. A long press on the trash button deletes all stored
 * visual history through the repository; the other buttons close the screen or start MainActivity.
 */
package searchwith.smartbrowser.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import java.util.ArrayList;

import searchwith.smartbrowser.Adapters.VisualRecyclerVerticalAdapter;
import searchwith.smartbrowser.Fragments.FragmentVisualHistoryHorizontal;
import searchwith.smartbrowser.Fragments.FragmentVisualHistoryVertical;
import searchwith.smartbrowser.MainActivity;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.VisualHistoryItem;
import searchwith.smartbrowser.persistence.VisualHistoryRepository;

public class ActivityTabs extends AppCompatActivity implements View.OnClickListener, VisualRecyclerVerticalAdapter.OnVisualHistoryItemListener {

    private VisualHistoryRepository visualHistoryRepository;
    private VisualRecyclerVerticalAdapter mVisualHistoryRecyclerAdapter;
    private ArrayList<VisualHistoryItem> mVisualHistoryItems = new ArrayList<>();
    LinearLayout horizontalEmpty;
    /**
     * Current layout: 0 horizontal, 1 vertical. It starts at 0 on each new instance, so onCreate
     * loads the horizontal fragment.
     */
    int menuText = 0;
    private Context mContext;
    private FrameLayout settings;
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the enter animation for this screen's arrival.
        overridePendingTransition(R.anim.alpha_animation_enter, R.anim.activity_stand);
        setContentView(R.layout.activity_tabs);

        findViewById(R.id.vgGoMain).setOnClickListener(this);
        findViewById(R.id.vgAdd).setOnClickListener(this);
        settings = findViewById(R.id.vgSettingsHis);
        LinearLayout layoutEmptyVisHistory = findViewById(R.id.layoutEmptyVisHistory);
        settings.setOnClickListener(this);
        FrameLayout trash = findViewById(R.id.vgTrash);
        LinearLayout layoutIncognito = findViewById(R.id.layoutIncognito);
        horizontalEmpty = findViewById(R.id.horizontalEmpty);
        visualHistoryRepository = new VisualHistoryRepository(getApplicationContext());
        mVisualHistoryRecyclerAdapter = new VisualRecyclerVerticalAdapter(mVisualHistoryItems,this,mContext);

        // Same preferences file and key the search screen reads before each screenshot, so the
        // history display follows the same incognito switch.
        SharedPreferences preferences = getSharedPreferences("Change_Color", Context.MODE_PRIVATE);
        int incognito_mode = preferences.getInt("incognito_mode", 0);
        if (incognito_mode == 1){
            layoutIncognito.setVisibility(View.VISIBLE);
            layoutEmptyVisHistory.setVisibility(View.VISIBLE);
        } else {
            if (menuText == 1){
                getFragmentVertical();
            } else {
                getFragmentHorizontal();
            }
        }

        // Only a long press clears history; returning true consumes the press so no click follows.
        trash.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                visualHistoryRepository.deleteVisualHistory();
                mVisualHistoryRecyclerAdapter.notifyDataSetChanged();
                return true;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.vgGoMain:
                finish();
                break;
            case R.id.vgSettingsHis:
                showMenuSettings();
                break;
            case R.id.vgAdd:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("sendFromTabs", "sendFromTabs");
                startActivity(intent);
                // The tabs screen finishes right after starting MainActivity, so back does not
                // return here.
                finish();
                break;
        }
    }
    /**
     * Display a menu when settings tabs Visual history clicked
     */
    public void showMenuSettings(){
        PopupMenu popup = new PopupMenu(this, settings);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.history_settings, popup.getMenu());
        // The first menu item names the layout to switch to: horizontal offers vertical, and
        // vertical offers horizontal.
        if (menuText == 0){
            popup.getMenu().getItem(0).setTitle(getResources().getString(R.string.VHVSettingsViewVertical));
        } else {
            popup.getMenu().getItem(0).setTitle(getResources().getString(R.string.VHVSettingsViewHorizontal));
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId() == R.id.menuTabsForm){
                    // Each pick flips menuText and loads the matching fragment.
                    if (menuText == 1){
                        menuText = 0;
                        getFragmentHorizontal();
                    } else {
                        getFragmentVertical();
                        menuText = 1;
                    }
                }
                return true;
            }
        });

        popup.show();
    }
    /**
     * Creates a new vertical history fragment on each call and commits it into
     * frameLayoutVisHistory; commits run asynchronously, so the view changes on a later frame.
     */
    public void getFragmentVertical (){
        Fragment frag = new FragmentVisualHistoryVertical();
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayoutVisHistory,frag).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutVisHistory,frag).commit();
    }
    /**
     * Same steps as getFragmentVertical, but with a new horizontal history fragment.
     */
    public void getFragmentHorizontal (){
        Fragment frag = new FragmentVisualHistoryHorizontal();
        getSupportFragmentManager().beginTransaction().add(R.id.frameLayoutVisHistory,frag).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutVisHistory,frag).commit();
    }
    @Override
    public void onItemClicked(int position) {

    }
}
