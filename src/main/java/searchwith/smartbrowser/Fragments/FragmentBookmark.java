/*
 * Shows bookmarks from a BookmarkDB in a four-column grid. When attached, the fragment fills
 * arrayList from the database and appends an "add new" placeholder with view type 1. It then seeds
 * the database from R.xml.bookmarks, adding each entry whose name is not yet stored. onResume
 * rebuilds the list from the database, so seeded rows show up there. MyAdapter holds the same
 * arrayList, so every rebuild is followed by notifyDataSetChanged. MainActivity receives a
 * listener that refreshes the fragment by detaching and reattaching it.
 */
package searchwith.smartbrowser.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import searchwith.smartbrowser.Adapters.MyAdapter;
import searchwith.smartbrowser.Databases.BookmarkDB;
import searchwith.smartbrowser.MainActivity;
import searchwith.smartbrowser.R;
import searchwith.smartbrowser.UI.Bookmark;

public class FragmentBookmark extends  Fragment   {

    private View rootView;
    private RecyclerView myRecyclerView;
    private Context mContext;
    /**
     * Final and handed to MyAdapter, so its contents are replaced in place and the reference never
     * changes.
     */
    private final ArrayList<Bookmark> arrayList=new ArrayList<>();
    private BookmarkDB mDB;
    private MyAdapter myAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext=context;
        // The database is created in onAttach, so onCreateView, onResume and getXmlFromFolder all
        // rely on onAttach having run first.
        mDB=new BookmarkDB(mContext);
        mDB.getAllBookmarks();
        // The list is built before the XML seeding, so bookmarks inserted from XML on this attach
        // appear only when onResume rebuilds the list.
        buildBookmarkArrayListfromDB();
        loadBookMarksFromXML();
    }

    @Override
    public void onDetach() {
        mContext=null;
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.bookmark,container,false);
        myRecyclerView=rootView.findViewById(R.id.myRecyclerView);
        // Four columns; the snap offsets below are counted in multiples of this.
        GridLayoutManager layoutManager=new GridLayoutManager(mContext,4);
        myRecyclerView.setLayoutManager(layoutManager);
        myRecyclerView.setHasFixedSize(true);
        myAdapter=new MyAdapter(mContext,arrayList);
        myRecyclerView.setAdapter(myAdapter);
        LinearSnapHelper helper = new LinearSnapHelper() {
            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager manager, int velocityX, int velocityY) {
                View centerView = findSnapView(manager);
                // A fling jumps 28 positions, which is 7 rows of 4 columns. For example, with the
                // centred item at position 30, a rightward horizontal fling targets 58.
                int X_OFFSET = 4 * 7; // count of columns as modificator
                int Y_OFFSET = X_OFFSET + 1;

                if (centerView == null)
                    return RecyclerView.NO_POSITION;

                int position = manager.getPosition(centerView);
                int targetPosition = RecyclerView.NO_POSITION;
                if (manager.canScrollHorizontally()) {
                    if (velocityX < 0) {
                        targetPosition = position - X_OFFSET;
                    } else {
                        targetPosition = position + X_OFFSET;
                    }
                }

                // This check runs after the horizontal one, so when both axes can scroll its
                // result wins. From position 30, an upward fling (velocityY < 0) targets 30 - 29 =
                // 1, and a downward fling targets 58.
                if (manager.canScrollVertically()) {
                    if (velocityY < 0) {
                        targetPosition = position - Y_OFFSET;
                    } else {
                        targetPosition = position + X_OFFSET;
                    }
                }

                final int firstItem = 0;
                final int lastItem = manager.getItemCount() - 1;
                // Clamps the target into range. With 10 items and the centre at 5, a downward
                // fling gives 33, which is clamped to 9; an upward fling gives -24, which is
                // clamped to 0.
                targetPosition = Math.min(lastItem, Math.max(targetPosition, firstItem));
                return targetPosition;
            }
        };

        final Bookmark bookmark=new Bookmark();
        bookmark.setViewType(1);
        arrayList.add(bookmark);
        myAdapter.notifyDataSetChanged();

        ((MainActivity)getActivity()).setFragmentBookmarkListener(new MainActivity.FragmentBookmarkListener() {
            @Override
            public void onRefresh() {
                // Detaching and attaching in one transaction destroys and recreates this
                // fragment's view. onResume then runs again and reloads the list from the
                // database.
                getFragmentManager().beginTransaction().detach(FragmentBookmark.this).attach(FragmentBookmark.this).commit();
            }
        });
        helper.attachToRecyclerView(myRecyclerView);
        return rootView;
    }
    private void loadBookMarksFromXML() {
        getXmlFromFolder();
    }

    /**
     * Replaces the whole list with the current database rows and always ends it with the
     * placeholder whose icon is add_new_bookmark_icon.
     */
    private void buildBookmarkArrayListfromDB() {
        arrayList.clear();
        arrayList.addAll(mDB.getAllBookmarks());
        final Bookmark bookmark=new Bookmark();
        bookmark.setViewType(1);
        bookmark.setIcon("add_new_bookmark_icon");
        arrayList.add(bookmark);
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so bookmarks added elsewhere, or seeded from XML during attach,
        // become visible.
        buildBookmarkArrayListfromDB();

        myAdapter.notifyDataSetChanged();
        final SharedPreferences mPos= getActivity().getSharedPreferences("OrderItems", Context.MODE_PRIVATE);

        mPos.getInt("item_positon",-1);

    }

    //Load bookmarks from XML into the database
    public void getXmlFromFolder() {

        // Walks R.xml.bookmarks one parse event at a time. Each Bookmark start tag becomes a
        // database row unless ifNameExists reports that a bookmark with that name is already
        // stored.
        XmlResourceParser parser;
        try {
            parser = getResources().getXml(R.xml.bookmarks);


            while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (parser.getEventType() == XmlPullParser.START_TAG){

                    if ((parser.getName().equals("Bookmark"))){
                        Bookmark bookmark=new Bookmark();
                        bookmark.setName(parser.getAttributeValue(null,"name"));
                        bookmark.setSearchUrl(parser.getAttributeValue(null,"searchUrl"));
                        bookmark.setNativeUrl(parser.getAttributeValue(null,"nativeUrl"));
                        bookmark.setId(parser.getAttributeValue(null,"id"));
                        bookmark.setIcon(parser.getAttributeValue(null,"icon"));
                        bookmark.setViewType(0);
                        // A missing id attribute defaults to "1", so Long.valueOf below never
                        // receives null. A non-numeric id would throw NumberFormatException, which
                        // neither catch clause handles.
                        if (bookmark.getId()==null)bookmark.setId("1");

                        if (!mDB.ifNameExists(bookmark.getName())) {
                            // viewType was set to 0 just above, so the boolean passed here is
                            // false.
                            mDB.addBookmark(Long.valueOf(bookmark.getId()), bookmark.getName(), (bookmark.getViewType() > 0), String.valueOf(bookmark.getIcon()), bookmark.getNativeUrl(), bookmark.getSearchUrl());
                            }

                        }
                    }

                // Advances to the next event on every pass, including tags that are skipped;
                // without it the loop would never reach END_DOCUMENT.
                parser.next();
            }
            parser.close();
        } catch (final XmlPullParserException e) {
            e.printStackTrace();
        } catch (final IOException e) {
            e.printStackTrace();
        }
    }
}
