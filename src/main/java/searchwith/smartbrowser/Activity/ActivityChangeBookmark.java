/*
 * Edits, creates or removes one bookmark through BookmarkDB. The mode comes from the intent: a
 * parcelable "selectedNote" Bookmark edits an existing entry, "WebSearchUrl"/"WebSearchName"
 * prefill a new one, and otherwise the fields start blank. In edit mode the original id, URL and
 * name are kept in fields. The save handler uses them to tell an unchanged URL, which only
 * renames, from a new URL, which is inserted unless ifNativeUrlExists reports it. Each text field
 * has a clear button, and touch, click and text-change listeners switch which one is visible.
 * Header colors come from the same "Change_Color" preference used by the bookmarks screen.
 */
package searchwith.smartbrowser.Activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import searchwith.smartbrowser.Adapters.MyAdapter;
import searchwith.smartbrowser.Databases.BookmarkDB;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.Bookmark;
import searchwith.smartbrowser.View.ButtonRobotoMedium;
import searchwith.smartbrowser.View.TextViewRobotoMedium;

public class ActivityChangeBookmark extends AppCompatActivity
{
    /**
     * Id, Url and Name hold the edited bookmark's original values; in both add modes they stay
     * null.
     */
    private Integer Id;
    private String Url, Name;
    private EditText mName, mUrl;
    private TextView url, name;
    private String urlFromBookmark, nameFromBookmark;
    private Button cancelBookmark;
    private BookmarkDB bookmarkDB;
    private ImageButton clearName;
    private ImageButton clearUrl;
    private LinearLayout layoutChangeUrl;
    private TextViewRobotoMedium tvUrl;
    private static final String Change_Color = "Change_Color";
    private LinearLayout layoutTitle;
    public ArrayList<String> listItems = new ArrayList<String>();
    private Button saveBookmark;
    private ImageView icon;
    private MyAdapter myAdapter;
    private final ArrayList <Bookmark> arrayList = new ArrayList<Bookmark>();
    private RecyclerView recyclerView;
    private ButtonRobotoMedium removeBookmark, sendToHomeScreen;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_bookmark);
        saveBookmark = findViewById(R.id.btnSave);
        name = findViewById(R.id.tvNameEdit);
        url = findViewById(R.id.tvURLEdit);
        recyclerView = findViewById(R.id.myRecyclerView);
        icon = findViewById(R.id.ivFavIcon);
        mName = findViewById(R.id.etNameEdit);
        mUrl = findViewById(R.id.etURLEdit);
        cancelBookmark = findViewById(R.id.btnCancel);
        removeBookmark = findViewById(R.id.btnRemove);
        sendToHomeScreen = findViewById(R.id.btnAddIconToDeviceScreen);
        clearName = findViewById(R.id.imgBtnClearName);
        clearUrl = findViewById(R.id.imgBtnClearURL);
        layoutTitle = findViewById(R.id.layoutTitle);
        layoutChangeUrl = findViewById(R.id.layoutChangeUrl);
        tvUrl = findViewById(R.id.tvUrl);

        // The read-only name and URL labels are hidden; editing happens only in the EditTexts.
        name.setVisibility(View.GONE);
        url.setVisibility(View.GONE);

        bookmarkDB = new BookmarkDB(getApplicationContext());

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // getExtras returns null when the intent carries no extras, so the prefill values are read
        // only when a bundle exists.
        if(extras != null)
        {
            urlFromBookmark = extras.getString("WebSearchUrl", null);
            nameFromBookmark = extras.getString("WebSearchName", null);
        }

        myAdapter = new MyAdapter(getApplicationContext(), arrayList);
        // This is null when the extra is absent; it is dereferenced only inside the
        // hasExtra("selectedNote") branch below.
        final Bookmark bookmark  = intent.getParcelableExtra("selectedNote");

        int colorDef = ContextCompat.getColor(this, R.color.colorPrimary);
        SharedPreferences preferences = getSharedPreferences(Change_Color, MODE_PRIVATE);
        // As on the bookmarks screen, the default 1 means no saved color and selects colorPrimary.
        final int backColor = preferences.getInt("back_color_code", 1);
        if (backColor != 1)
        {
            layoutTitle.setBackgroundColor(backColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(backColor);
            }
        }
        else
            layoutTitle.setBackgroundColor(colorDef);

        if (intent.hasExtra("selectedNote"))
        {
            // The favicon travels beside the bookmark as a separate "Image" Bitmap extra.
            Bitmap image = intent.getExtras().getParcelable("Image");
            mName.setText(bookmark.getName());
            mUrl.setText(bookmark.getSearchUrl());
            // A bookmark with an empty search URL gets no URL row or label, so only its name can
            // be edited.
            if (bookmark.getSearchUrl().equals("")){
                layoutChangeUrl.setVisibility(View.GONE);
                tvUrl.setVisibility(View.GONE);
            }
            // The id is stored as a string and parsed here; a non-numeric id throws
            // NumberFormatException.
            final int ID = Integer.parseInt(bookmark.getId());
            Id = ID;
            Url = bookmark.getSearchUrl();
            Name = bookmark.getName();
            // Ids below 14 lie outside the 14..99 range the save handler draws new ids from. For
            // those, the relabelled button only sets the view type to -1 on the passed-in object
            // and closes, without a database call.
            if (ID < 14) {

                removeBookmark.setText(R.string.SBEVRemoveFromListTitle);

                removeBookmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookmark.setViewType(-1);
                        finish();
                    }
                });
            }
            else {
                removeBookmark.setVisibility(View.VISIBLE);
                removeBookmark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bookmarkDB.close();
                        // Removes the row by both its numeric id and its name, then closes the
                        // editor.
                        bookmarkDB.deleteBookmark(ID, bookmark.getName());
                        myAdapter.notifyDataSetChanged();
                        finish();
                    }
                });
            }
            icon.setImageBitmap(image);

        }
        else if (intent.hasExtra("WebSearchUrl"))
        {
            // Prefilled add mode: there is no stored bookmark yet, so the remove and home-screen
            // buttons are hidden.
            removeBookmark.setVisibility(View.GONE);
            sendToHomeScreen.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.default_favicon);
            mUrl.setText(urlFromBookmark);
            mName.setText(nameFromBookmark);
        }
        else {
            removeBookmark.setVisibility(View.GONE);
            sendToHomeScreen.setVisibility(View.GONE);
            icon.setImageResource(R.drawable.default_favicon);
            mName.setText("");
            mUrl.setText("");
        }

        intent.hasExtra("selectedNote");

        // Returning false lets the EditText still handle the touch for focus and cursor placement
        // after the clear buttons are swapped.
        mName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearUrl.setVisibility(View.GONE);
                clearName.setVisibility(View.VISIBLE);
                return false;
            }
        });

        mUrl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clearName.setVisibility(View.GONE);
                clearUrl.setVisibility(View.VISIBLE);
                return false;
            }
        });

        clearName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mName.setText("");
            }
        });

        clearUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUrl.setText("");
            }
        });

        // A click on the URL field re-evaluates the URL clear button from the current text and
        // always hides the name clear button.
        mUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlTextButton();
                clearName.setVisibility(View.GONE);
            }
        });

        mName.addTextChangedListener(new TextWatcher() {



            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only afterTextChanged reacts, so the clear button follows the name's final
                // length after each edit.
                processButtonByTextLength();
            }
        });

        // All three callbacks run the same check. beforeTextChanged still sees the old text, so
        // the later two calls decide the final state.
        mUrl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                UrlTextButton();
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                UrlTextButton();
            }
            @Override
            public void afterTextChanged(Editable s) {
                UrlTextButton();
            }
        });

        saveBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random rnd = new Random();
                String bookmarkName = mName.getText().toString();
                String bookmarkUrl = mUrl.getText().toString();
                // nextInt(86) returns 0..85, so randomId lies in 14..99; for example 0 gives 14
                // and 85 gives 99.
                int randomId = rnd.nextInt(100 - 14) + 14;
                String homePage = bookmarkUrl.startsWith("https://") || bookmarkUrl.startsWith("http://") ? mUrl.getText().toString() : "https://" + mUrl.getText().toString();
                // In add modes Url is null, so this test is false. In edit mode an unchanged
                // normalized URL leads only to a rename of the existing row.
                if (homePage.equals(Url)) {
                    bookmarkDB.updateName(bookmarkName, Id, Name);
                    finish();
                } 
                else if (!bookmarkDB.ifNativeUrlExists(homePage))
                {
                    // Inserted only when ifNativeUrlExists does not report the URL; the normalized
                    // URL is passed as both final arguments.
                    bookmarkDB.addBookmark(randomId, mName.getText().toString(), false, "",
                            homePage,homePage);
                    finish();

                } else
                    {

                    // The dialog cannot be dismissed by tapping outside it, and the activity stays
                    // open so the user can change the URL and save again.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ActivityChangeBookmark.this);
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setMessage("The bookmark with URL "
                            + homePage + " exists in SpeedDial");
                    alertDialogBuilder.setNegativeButton("OK ", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alertMenu = alertDialogBuilder.create();
                    alertMenu.show();
                }
                // Runs after every save outcome, including the duplicate-URL dialog.
                myAdapter.notifyDataSetChanged();
            }

        });

        cancelBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAdapter.notifyDataSetChanged();
                finish();
            }
        });
        
    }

    /**
     * A non-empty name shows the name clear button and hides the URL one; an empty name hides
     * both.
     */
    private void processButtonByTextLength()
    {
        CharSequence name = mName.getText().toString();
        if (name.length() > 0)
        {
            clearName.setVisibility(View.VISIBLE);
            clearUrl.setVisibility(View.GONE);
        }
        else
            {
            if (name.length() == 0)
            {
                clearName.setVisibility(View.GONE);
                clearUrl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirror of processButtonByTextLength for the URL field: a non-empty URL shows only its own
     * clear button, and an empty one hides both.
     */
    private void UrlTextButton(){

        CharSequence url = mUrl.getText().toString();

        if (url.length() > 0)
        {
            clearUrl.setVisibility(View.VISIBLE);
            clearName.setVisibility(View.GONE);
        }
        else {
            if (url.length() == 0)
            {
                clearUrl.setVisibility(View.GONE);
                clearName.setVisibility(View.GONE);

            }
        }
        
    }
    
}
