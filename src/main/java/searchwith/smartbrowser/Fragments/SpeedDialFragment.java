/*
 * Shows the saved bookmarks from BookmarkDB as a list whose rows can be dragged up and down to
 * reorder them on screen. On attach it opens the database and copies its bookmarks into arrayList.
 * If the bookmark table is empty, it then seeds the table from the bookmarks XML resource. The
 * same arrayList backs the adapter and the drag callback. onCreateView and onResume each append
 * one blank Bookmark as a trailing row, and onResume refills the list from the database every time
 * the fragment comes back.
 */
package searchwith.smartbrowser.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import searchwith.smartbrowser.Adapters.AdapterForBookmark;
import searchwith.smartbrowser.Databases.BookmarkDB;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.Bookmark;
import searchwith.smartbrowser.listeners.OnCustomerListChangedListener;

public class SpeedDialFragment extends Fragment {

    private BookmarkDB mDB;
    /**
     * Backs the adapter and is swapped in place by drag moves; after setup it ends with a blank
     * Bookmark row.
     */
    private ArrayList<Bookmark> arrayList = new ArrayList<>();
    private AdapterForBookmark myAdapter;
    private RecyclerView myRecyclerView;
    private Context mContext;
    private SharedPreferences mSharedPreferences;
    private SharedPreferences.Editor mEditor;
    private OnCustomerListChangedListener mListChangedListener;

    private View rootView;
    private static final String PREFERENCE_FILE = "preference_file";
    private static final String LIST_OF_SORTED_DATA_ID = "json_list_sorted_data_id";


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mDB = new BookmarkDB(mContext);
        mDB.getAllBookmarks();
        // The list is built before the seeding below, so on a first run it holds no seeded rows
        // until onResume rebuilds it from the database.
        buildBookmarkArrayListfromDB();
        // Writes the XML defaults into the table only when it is empty.
        loadBookMarksFromXML();

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bookmark, container, false);
        mSharedPreferences = getActivity().getSharedPreferences(PREFERENCE_FILE,
                Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        myRecyclerView = rootView.findViewById(R.id.myRecyclerView);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        myRecyclerView.setLayoutManager(mLayoutManager);
        myRecyclerView.setHasFixedSize(true);
        myAdapter = new AdapterForBookmark(mContext, arrayList);
        ItemTouchHelper item = new ItemTouchHelper(helper);
        item.attachToRecyclerView(myRecyclerView);
        // A blank Bookmark is appended as a trailing row after the database entries.
        Bookmark obj = new Bookmark();
        arrayList.add(obj);
        myRecyclerView.setAdapter(myAdapter);
        return rootView;
    }


    private void loadBookMarksFromXML() {
        // Any existing row skips seeding, so the XML defaults are written only into an empty table
        // and are not added twice.
        long bookmarkListSize = DatabaseUtils.queryNumEntries(mDB.getWritableDatabase(), BookmarkDB.TBL_BOOKMARK);
        if (bookmarkListSize > 0)
            return;
        try {
            XmlResourceParser xpp = getResources().getXml(R.xml.bookmarks);
            // Walks the pull parser event by event; only start tags named Bookmark become rows,
            // and next() advances past every other event.
            while ((xpp.getEventType() != XmlPullParser.END_DOCUMENT)) {
                if (xpp.getEventType() == XmlPullParser.START_TAG && xpp.getName().equals("Bookmark")) {
                    Bookmark obj = new Bookmark();
                    obj.setName(xpp.getAttributeValue(null, "name"));
                    obj.setSearchUrl(xpp.getAttributeValue(null, "searchUrl"));
                    obj.setNativeUrl(xpp.getAttributeValue(null, "nativeUrl"));
                    obj.setId(xpp.getAttributeValue(null, "id"));
                    obj.setIcon(xpp.getAttributeValue(null, "icon"));
                    obj.setViewType(0);
                    // The id attribute is parsed with Long.valueOf, so each bookmark in the XML
                    // needs a numeric id; rows are stored with the flag set to false.
                    mDB.addBookmark(Long.valueOf(obj.getId()), obj.getName(), false, String.valueOf(obj.getIcon()), obj.getNativeUrl(), obj.getSearchUrl());
                }
                xpp.next();
            }
            xpp.close();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void buildBookmarkArrayListfromDB() {
        // Clearing first makes this a full replacement, so calling it again does not append
        // duplicates.
        arrayList.clear();
        arrayList.addAll(mDB.getAllBookmarks());
    }

    /**
     * Drag directions are UP and DOWN and the swipe flags are 0, so rows can be reordered but not
     * swiped.
     */
    ItemTouchHelper.SimpleCallback helper = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP |
            ItemTouchHelper.DOWN, 0) {

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            // The swap is made directly in arrayList and the adapter is told of the move, so the
            // new order exists only in memory; nothing here writes it to BookmarkDB.
            Collections.swap(arrayList, from, to);
            myAdapter.notifyItemMoved(from, to);
            return false;

        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            // Any non-idle state, such as the start of a drag, tints the picked-up row with a
            // translucent dark background.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE){
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#30000000"));
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Resets the row to white once it is released, undoing the tint set in
            // onSelectedChanged.
            viewHolder.itemView.setBackgroundColor(getResources().getColor( R.color.white));
            super.clearView(recyclerView, viewHolder);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The list is refilled from the database in place on every resume, replacing its current
        // order and contents, and ends again with the empty row.
        buildBookmarkArrayListfromDB();
        arrayList.add(new Bookmark());
        // A full refresh is used because both the contents and the order may have changed.
        myAdapter.notifyDataSetChanged();

    }
}
