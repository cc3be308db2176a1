/*
 * Stores browser bookmarks in a plain SQLite table through SQLiteOpenHelper, with methods to add,
 * list, rename, delete, reorder and look up rows. The insert, the full listing, the reorder and
 * the two existence checks use mDB, a writable handle opened once per instance, while rename,
 * delete and the id lookup fetch a writable handle again. Rename and delete match a row by _id
 * together with name, so both must agree with what is stored.
 */
package searchwith.smartbrowser.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import searchwith.smartbrowser.UI.Bookmark;

public class BookmarkDB extends SQLiteOpenHelper {
    //when using onUpgrade(), the version number must be increased
    private static final int DBVERSION = 1;
    public static final String TBL_BOOKMARK = "bookmark"; // table name
    private static final String DBNAME = "bookmarks.db"; // DBNAME: database name
    /**
     * Holds the boolean hidden flag, which SQLite keeps as 1 or 0 and getAllBookmarks reads back
     * as the bookmark's view type.
     */
    private static final String COL_HIDDEN = "hidden";
    private static final String COL_ID = "_id"; // ID of the bookmark in the database
    private static final String COL_NAME = "name"; // name of the bookmark in the database
    private static final String COL_NATIVEURL = "nativeurl"; // url of the webpage in the database
    private static final String COL_ICON = "icon"; // Icon of the webpage in the database
    private static final String COL_SEARCHURL = "searchurl"; // search url of the webpage in the database

    Context mContext;
    /**
     * Field initialisers run after the super constructor returns, so the name and version are
     * already set; opening here calls onCreate the first time the database file is created.
     */
    private final SQLiteDatabase mDB = this.getWritableDatabase();

    public BookmarkDB(Context context){
        super(context,DBNAME,null,DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table is built here and again from onUpgrade; _id is filled by AUTOINCREMENT, so
        // inserts need not supply it.
        String createTblBookmark = "CREATE TABLE IF NOT EXISTS " + TBL_BOOKMARK + "(" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COL_NAME + " TEXT, " + COL_HIDDEN + " INTEGER, " + COL_ICON + " TEXT, " + COL_NATIVEURL + " TEXT," +  COL_SEARCHURL + " TEXT)";
        db.execSQL(createTblBookmark);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every stored bookmark is lost before onCreate
        // rebuilds it empty.
        String dropTable = "DROP TABLE IF EXISTS " + TBL_BOOKMARK;
        db.execSQL(dropTable);
        onCreate(db);
    }

    //update the bookmark name into database
    public void updateName(String newName, int id, String oldName){
        SQLiteDatabase db = this.getWritableDatabase();
        // Both conditions must hold: if oldName no longer matches the row with this id, nothing is
        // updated and no error is raised.
        String query = "UPDATE " + TBL_BOOKMARK + " SET " + COL_NAME +  " = ? WHERE " + COL_ID + " = ? AND " + COL_NAME + " = ?";
        db.execSQL(query, new Object[]{String.valueOf(newName), id, String.valueOf(oldName)});
    }

    //adds bookmark data into database
    public void addBookmark(long _id, String name, boolean hidden, String icon, String nativeurl, String searchurl){
        // The database assigns _id through AUTOINCREMENT; a hidden value of true is stored as 1
        // and false as 0.
        ContentValues cv = new ContentValues();
        cv.put(COL_HIDDEN, hidden);
        cv.put(COL_NAME, name);
        cv.put(COL_ICON, icon);
        cv.put(COL_NATIVEURL, nativeurl);
        cv.put(COL_SEARCHURL, searchurl);
        mDB.insert(TBL_BOOKMARK, null, cv);
    }

    //Get all bookmark data from database
    public ArrayList<Bookmark> getAllBookmarks(){
        final ArrayList<Bookmark> bookmarkList = new ArrayList<>();
        // With no selection or order clause the query returns every row; an empty table gives an
        // empty list.
        Cursor bookmarkCursor = mDB.query(TBL_BOOKMARK, null, null, null, null, null, null);
        while (bookmarkCursor.moveToNext()) {
            Bookmark bookmark = new Bookmark();
            bookmark.setId(bookmarkCursor.getString(bookmarkCursor.getColumnIndex(COL_ID)));
            String iconUrl = bookmarkCursor.getString(bookmarkCursor.getColumnIndex(COL_ICON));
            String name = bookmarkCursor.getString(bookmarkCursor.getColumnIndex(COL_NAME));
            String searchUrl = bookmarkCursor.getString(bookmarkCursor.getColumnIndex(COL_SEARCHURL));
            bookmark.setIcon(iconUrl);
            bookmark.setName(name);
            bookmark.setSearchUrl(searchUrl);

            // Example: a bookmark added with hidden true comes back with view type 1, and one
            // added with false comes back with 0.
            bookmark.setViewType(bookmarkCursor.getInt(bookmarkCursor.getColumnIndex(COL_HIDDEN)));
            bookmark.setNativeUrl(bookmarkCursor.getString(bookmarkCursor.getColumnIndex(COL_NATIVEURL)));
            bookmarkList.add(bookmark);
        }
        bookmarkCursor.close();
        return bookmarkList;
    }


    //delete bookmark data from database
    public void deleteBookmark(int id, String name){
        SQLiteDatabase db = this.getWritableDatabase();
        // As in updateName, a row is removed only when both the id and the name match; otherwise
        // nothing happens.
        String query = "DELETE FROM " + TBL_BOOKMARK + " WHERE " + COL_ID + " = ? AND " + COL_NAME + " = ?";
        db.execSQL(query, new Object[]{id, String.valueOf(name)});
    }

    public boolean ifNativeUrlExists(String nativeUrl){
        String selection = COL_NATIVEURL + "=?";
        String[] selectionArgs = {nativeUrl};
        boolean exist;
        Cursor cursor= mDB.query(TBL_BOOKMARK, null, selection, selectionArgs, null, null, null);
        // One matching row is enough; the comparison is an exact string match under SQLite's
        // default collation, so letters differing only in case do not match.
        exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    //checks database if name exists
    public boolean ifNameExists(String name){
        String selection = COL_NAME + "=?";
        String[] selectionArgs = {name};
        boolean exist;
        Cursor cursor= mDB.query(TBL_BOOKMARK, null, selection, selectionArgs, null, null, null);
        exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }

    //Returns only the ID that matches the name passsed in
    public Cursor getItemID(String name){
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT " + COL_ID + " FROM " + TBL_BOOKMARK +
                " WHERE " + COL_NAME + " = ?";
        // The cursor is returned open, so the caller must close it; names are not unique, so it
        // can hold none, one or several ids.
        return db.rawQuery(query, new String[]{String.valueOf(name)});
    }

    public void updateOrder(long id, int newOrder){
        ContentValues cv = new ContentValues();
        // _id is the primary key, so this moves the row to the id newOrder, which must not already
        // belong to another row; for example updateOrder(7, 3) turns the row with _id 7 into the
        // row with _id 3.
        cv.put(COL_ID, newOrder);
        mDB.update(TBL_BOOKMARK, cv, COL_ID + "=?", new String[]{String.valueOf(id)});
    }
}
