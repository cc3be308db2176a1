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
    private static final String DBHISTORY = "readingList.db"; // DBHISTORY: database name
    //when using onUpgrade(), the version number must be increased
    private static final int DBVERSION = 1;
    private static final String TABLE_NAME = "readingList"; // table name
    private static final String COL1 = "ID"; // ID of the reading list item in the database
    public static final String COL2 = "name"; // name of the reading list item in the database
    public static final String COL3 = "url"; // url of the webpage in the database
    public static final String COL4 = "icon"; // Icon of the webpage in the database

    public ReadingListDB(Context context){
        super(context, DBHISTORY, null, DBVERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name and url are UNIQUE, so each title and each url can appear in only one row.
        String sqlCMD = "CREATE TABLE " + TABLE_NAME + " (" + COL1 + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COL2 + " TEXT UNIQUE, " + COL3 + " TEXT UNIQUE, " + COL4 + " TEXT)";
        db.execSQL(sqlCMD);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int ii) {
        String dropTable = "DROP TABLE IF EXISTS " + TABLE_NAME;
        db.execSQL(dropTable);
        onCreate(db);
    }

    //add data into database
    public void addData(String nameType, String url, String iconURL){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(COL2, nameType);
        cv.put(COL3, url);
        cv.put(COL4, iconURL);

        // A duplicate name or url breaks a UNIQUE constraint. insert then returns -1 instead of
        // throwing, and the table is left unchanged.
        db.insert(TABLE_NAME, null, cv);
    }

    //Get all data from database
    public Cursor getData(){
        // Returns an open cursor over all columns; the caller must close it.
        SQLiteDatabase db = this.getWritableDatabase();
        String receiveData = "SELECT * FROM " + TABLE_NAME;
        Cursor data = db.rawQuery(receiveData, null);
        return data;
    }

    //Returns only the ID that matches the url passed in
    public Cursor getItemID(String name){
        SQLiteDatabase db = this.getWritableDatabase();
        // The argument is matched against the url column (COL3). Url is UNIQUE, so the cursor
        // holds at most one id.
        String query = "SELECT " + COL1 + " FROM " + TABLE_NAME +
                " WHERE " + COL3 + " = ?";
        Cursor data = db.rawQuery(query, new String[]{String.valueOf(name)});
        return data;
    }


    //update the name field
    public void updateName(String nameNew, int id, String nameOld){
        SQLiteDatabase db = this.getWritableDatabase();
        // Both id and the old name must match, otherwise no row changes.
        String query = "UPDATE " + TABLE_NAME + " SET " + COL2 +  " = ? WHERE " + COL1 + " = ? AND " + COL2 + " = ?";
        db.execSQL(query, new Object[]{String.valueOf(nameNew), id, String.valueOf(nameOld)});
    }

    //Delete the entry matching the id and url
    public void deleteName(int id, String name){
        SQLiteDatabase db = this.getWritableDatabase();
        // The second argument is compared with the url column (COL3), not with name.
        String query = "DELETE FROM " + TABLE_NAME + " WHERE " + COL1 + " = ? AND " + COL3 + " = ?";
        db.execSQL(query, new Object[]{id, String.valueOf(name)});
    }

    /**
     * Exact, case-sensitive url match; true when any row has this url.
     */
    public boolean ifReadingUrlExists(String url){
        SQLiteDatabase db = this.getWritableDatabase();
        String selection = COL3 + "=?";
        String[] selectionArgs = {String.valueOf(url)};
        boolean exist;
        Cursor query = db.query(TABLE_NAME, null,
                selection, selectionArgs, null, null, null);
        exist = query.getCount() > 0;
        query.close();
        return exist;
    }
}
