package searchwith.smartbrowser.Databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLiteOpenHelper for the reading list table in readingList.db.
 */
public class ReadingListDB extends SQLiteOpenHelper {
    private static final String DBNAME = "readingList.db"; // DBNAME: database name
    //when using onUpgrade(), the version number must be increased
    private static final int DBVERSION = 1;
    private static final String TABLE_NAME = "readingList"; // table name
    private static final String COL_ID = "ID"; // ID of the reading list item in the database
    public static final String COL_NAME = "name"; // name of the reading list item in the database
    public static final String COL_URL = "url"; // url of the webpage in the database
    public static final String COL_ICON = "icon"; // Icon of the webpage in the database

    public ReadingListDB(Context context){
        super(context, DBNAME, null, DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name and url are UNIQUE, so each title and each url can appear in only one row.
        String sqlCMD = "CREATE TABLE " + TABLE_NAME + " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COL_NAME + " TEXT UNIQUE, " + COL_URL + " TEXT UNIQUE, " + COL_ICON + " TEXT)";
        db.execSQL(sqlCMD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String dropTable = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(dropTable);
        onCreate(db);
    }

    //add data into database
    public void addData(String nameType, String url, String iconURL){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(COL_NAME, nameType);
        cv.put(COL_URL, url);
        cv.put(COL_ICON, iconURL);

        // A duplicate name or url breaks a UNIQUE constraint. insert then returns -1 instead of
        // throwing, and the table is left unchanged.
        db.insert(TABLE_NAME, null, cv);
    }

    //Get all data from database
    public Cursor getData(){
        // Returns an open cursor over all columns; the caller must close it.
        SQLiteDatabase db = this.getWritableDatabase();
        String receiveData = "SELECT * FROM " + TABLE_NAME;
        return db.rawQuery(receiveData, null);
    }

    //Returns only the ID that matches the url passed in
    public Cursor getItemID(String name){
        SQLiteDatabase db = this.getWritableDatabase();
        // The argument is matched against the url column (COL_URL). Url is UNIQUE, so the cursor
        // holds at most one id.
        String query = "SELECT " + COL_ID + " FROM " + TABLE_NAME +
                " WHERE " + COL_URL + " = ?";
        return db.rawQuery(query, new String[]{String.valueOf(name)});
    }


    //update the name field
    public void updateName(String nameNew, int id, String nameOld){
        SQLiteDatabase db = this.getWritableDatabase();
        // Both id and the old name must match, otherwise no row changes.
        String query = "UPDATE " + TABLE_NAME + " SET " + COL_NAME +  " = ? WHERE " + COL_ID + " = ? AND " + COL_NAME + " = ?";
        db.execSQL(query, new Object[]{String.valueOf(nameNew), id, String.valueOf(nameOld)});
    }

    //Delete the entry matching the id and url
    public void deleteName(int id, String name){
        SQLiteDatabase db = this.getWritableDatabase();
        // The second argument is compared with the url column (COL_URL), not with name.
        String query = "DELETE FROM " + TABLE_NAME + " WHERE " + COL_ID + " = ? AND " + COL_URL + " = ?";
        db.execSQL(query, new Object[]{id, String.valueOf(name)});
    }

    /**
     * Exact, case-sensitive url match; true when any row has this url.
     */
    public boolean ifReadingUrlExists(String url){
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = COL_URL + "=?";
        String[] selectionArgs = {String.valueOf(url)};
        boolean exist;
        Cursor cursor = db.query(TABLE_NAME, null,
                selection, selectionArgs, null, null, null);
        exist = cursor.getCount() > 0;
        cursor.close();
        return exist;
    }
}
