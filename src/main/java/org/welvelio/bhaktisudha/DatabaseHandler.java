/*
 * Keeps a bundled SQLite database of Prasang rows on the device and answers queries over it. The
 * constructor opens the helper's database file, creating it if absent, and records its path in
 * dbFilePath, which the file check, copy and open methods then use. createDataBase replaces that
 * file with the asset of the same name whenever it is missing or under 25000 bytes. The list
 * queries take the helper's shared connection, map each row by column position into a prasang
 * object, and close the connection before returning. Favourites live in the Fav column:
 * setFavField toggles it, checkFav and getFavBhajan read it, and CopyFav carries Fav = 1 marks
 * over from four older database files in the same folder.
 */
package org.welvelio.bhaktisudha;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Stays at 1, and onUpgrade is empty, so raising it would only change the stored version
     * number without altering any table.
     */
    private static final int DATABASE_VERSION = 1;


    /**
     * Names both the helper's database file and the asset copied into it; CopyFav also strips this
     * text from dbFilePath to get the folder.
     */
    private static final String DATABASE_NAME = "granthamrut6";
    /**
     * The four older database files that CopyFav reads Fav marks from, looked up in the same
     * folder as the current file.
     */
    private static final String DATABASE_NAME2 = "granthamrut2";
    private static final String DATABASE_NAME3 = "granthamrut3";
    private static final String DATABASE_NAME4 = "granthamrut4";
    private static final String DATABASE_NAME5 = "granthamrut5";



    // Table Name

    private static final String TABLE_PRASANG="Prasang";

    // Folder holding the databases
    private static String DB_PATH = "/data/data/org.welvelio.bhaktisudha/databases/";
    //  Table's field name
    private static final String KEY_ID = "BhajanId";
    /**
     * Reads in this class go by column position (0 and 2 to 8) rather than by these names, so the
     * Prasang table's column order matters as much as its names.
     */
    private static final String KEY_TITLE = "BhajanName";
    private static final String KEY_CONTENT_FILE = "BhajanFile";
    private static final String KEY_TITLE_GUJ = "BhajanNameGuj";
    private static final String KEY_CAT_ID = "CatId";
    private static final String KEY_ENG="IsEng";
    private static final String KEY_HND="IsHnd";
    private static final String KEY_FAV="Fav";
    private static final String KEY_GER="IsGer";
    /**
     * Set only by openDataBase and closed in close; the query methods use getReadableDatabase or
     * getWritableDatabase instead.
     */
    private SQLiteDatabase myDataBase;
    private final Context myContext;
    /**
     * Filled once by the constructor, so every method that reads it relies on construction having
     * finished.
     */
    private String dbFilePath;// Path to the local database file
    public DatabaseHandler(Context context) {

        // Passes a null cursor factory, so the default cursors are used.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;

        // Opening here makes SQLiteOpenHelper create an empty file under DATABASE_NAME if none
        // exists, and onCreate adds no tables, so the path is known before any copy runs.
        SQLiteDatabase db =this.getReadableDatabase();

        dbFilePath = db.getPath();
    }

    /**
     * Rewrites the local database with the bundled one if it is missing or too small.
     * */
    public void createDataBase() throws IOException{

        // Because the constructor already opened the helper's database, the file usually exists by
        // now, and the size test below decides whether to copy.
        boolean dbExist = checkDataBase();

        if(dbExist){
            SQLiteDatabase Database=this.getReadableDatabase();
            File file = new File(Database.getPath());
            // Example: a 16384-byte file is overwritten with the asset, while a 30000-byte file is
            // kept as it is, together with its Fav marks.
            long length=file.length();

            if(length< 25000 )
            {
                try {

                    copyDataBase();

                } catch (IOException e) {

                    // A failed copy is rethrown as an Error, which a caller's catch (Exception)
                    // block does not catch.
                    throw new Error("Error copying database");

                }
            }

        }else{


            // Its result is discarded; copyDataBase then creates or overwrites the file through
            // FileOutputStream either way.
            this.getDatabase();

            try {

                copyDataBase();

            } catch (IOException e) {

                throw new Error("Error copying database");

            }
        }

    }

    /**
     * Left empty: tables arrive only with the copied asset, so a database the helper creates by
     * itself has no Prasang table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){

        SQLiteDatabase checkDB = null;

        try{
            String myPath = dbFilePath;
            // Context.MODE_PRIVATE is 0, the same value as SQLiteDatabase.OPEN_READWRITE. This
            // therefore opens read-write without a create flag and throws if the file is missing
            // or cannot be opened.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, Context.MODE_PRIVATE );

        }catch(SQLiteException e){

            //database doesn't exist yet.

        }

        if(checkDB != null){

            // Only whether the open succeeded matters, so the handle is closed at once.
            checkDB.close();

        }

        return checkDB != null;
    }


    private SQLiteDatabase getDatabase(){

        //Open the database
        String myPath = dbFilePath;
        SQLiteDatabase db=null;
        try{
            // Uses the same flags as checkDataBase; when opening throws, db stays null and null is
            // returned.
            db = SQLiteDatabase.openDatabase(myPath, null, Context.MODE_PRIVATE );
        }
        catch (Exception e) {
            e.getMessage();
        }
        return db;
    }
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     * */
    private void copyDataBase() throws IOException{

        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);

        // Path to the just created empty db
        String outFileName = dbFilePath;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // The FileOutputStream above truncates any existing file, so the result is a byte-for-byte
        // copy of the asset. The loop stops when read returns -1 at end of stream; for example, a
        // 2500-byte asset arrives in reads of 1024, 1024 and 452 bytes.
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    /**
     * Copies the asset named DATABASE_NAME4 to DB_PATH plus that name in the same 1024-byte
     * chunks. DB_PATH holds whatever value CopyFav last assigned, or its initial folder if CopyFav
     * has not run.
     */
    private void copyDataBase4() throws IOException{

        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME4);

        // Path to the just created empty db
        String outFileName = DB_PATH + DATABASE_NAME4;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }



    public void openDataBase() throws SQLException {

        //Open the database
        String myPath = dbFilePath ;
        try {
            // Opens dbFilePath read-write into myDataBase. If this throws, myDataBase keeps its
            // earlier value, which is null before any success, and no exception reaches the
            // caller.
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE );
        }
        catch(Exception e)
        {
            e.getMessage();
        }


    }

    @Override
    public synchronized void close() {

        // Closes the handle from openDataBase, if there is one, before the helper's own
        // connection.
        if(myDataBase != null)
            myDataBase.close();

        super.close();

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);

        // Runs on every connection the helper opens; with write-ahead logging off, changes are
        // written to the main file rather than to a separate -wal file.
        db.disableWriteAheadLogging();

    }
    // Add content to databse
    void addContent(prasang bhajan) {
        // Fav is left out of the values. insert reports failure as -1 rather than throwing, for
        // example on a duplicate key, and that value is ignored here.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, bhajan.getID());
        values.put(KEY_TITLE, bhajan.getTitle());
        values.put(KEY_CONTENT_FILE, bhajan.getContentFile());
        values.put(KEY_CAT_ID, bhajan.getCatID());
        values.put(KEY_TITLE_GUJ, bhajan.getTitleGuj());
        values.put(KEY_ENG, bhajan.getIsEng());
        values.put(KEY_HND, bhajan.getIsHnd());
        values.put(KEY_GER, bhajan.getIsGer());
        db.insert(TABLE_PRASANG, null, values);
        // Closing the shared connection means the next getReadableDatabase or getWritableDatabase
        // call reopens it.
        db.close();

    }
    // Getting All contents
    public List<prasang> getAllPrasang() {
        List<prasang> prasangList = new ArrayList<prasang>();

        String selectQuery = "SELECT  * FROM " + TABLE_PRASANG;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty table, which leaves the list empty.
        if (cursor.moveToFirst()) {
            do {
                prasang bhajan = new prasang();
                // Columns are read by position: 2 is the ID, 3 the title, 4 the content file, 0
                // the Gujarati title, and 5 to 7 the three language flags; column 1 is not read.
                // parseInt throws NumberFormatException if column 2, 5, 6 or 7 holds null or
                // non-numeric text.
                bhajan.setID(Integer.parseInt(cursor.getString(2)));
                bhajan.setTitle(cursor.getString(3));
                bhajan.setContentFile(cursor.getString(4));
                bhajan.setTitleGuj(cursor.getString(0));
                bhajan.setIsEng(Integer.parseInt(cursor.getString(5)));
                bhajan.setIsHnd(Integer.parseInt(cursor.getString(6)));
                bhajan.setIsGer(Integer.parseInt(cursor.getString(7)));
                prasangList.add(bhajan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return prasangList;
    }
    // Deleting single contentes
    public void deletePrasang(int sId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose BhajanId equals sId; an id with no row deletes nothing.
        db.delete(TABLE_PRASANG, KEY_ID + " = ?",
                new String[] { String.valueOf(sId) });
        db.close();

    }

    // Getting contents Count
    public int getNoRows() {
        // Returns the value from the single row count(*) yields, or 0 if no row comes back.
        String countQuery = "SELECT  count(*) as count FROM " + TABLE_PRASANG;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = 0;

        if (cursor.moveToFirst()) {
            count = Integer.parseInt(cursor.getString(0));


        }
        cursor.close();
        db.close();


        return count;
    }
    public List<prasang> getBhajanByCategory(String catID) {
        List<prasang> prasangList = new ArrayList<prasang>();
        String selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_CAT_ID +"= ?";

        SQLiteDatabase db = this.getReadableDatabase();
        // A null catID is sent as the four-letter text "null" by String.valueOf.
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(catID) });

        if (cursor.moveToFirst()) {
            do {
                prasang bhajan = new prasang();
                // Uses the same positional mapping as getAllPrasang.
                bhajan.setID(Integer.parseInt(cursor.getString(2)));
                bhajan.setTitle(cursor.getString(3));
                bhajan.setContentFile(cursor.getString(4));
                bhajan.setTitleGuj(cursor.getString(0));
                bhajan.setIsEng(Integer.parseInt(cursor.getString(5)));
                bhajan.setIsHnd(Integer.parseInt(cursor.getString(6)));
                bhajan.setIsGer(Integer.parseInt(cursor.getString(7)));
                prasangList.add(bhajan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return contentes
        return prasangList;
    }

    public List<prasang> getBhajanSearch(String keyword) {
        List<prasang> prasangList = new ArrayList<prasang>();
        // The keyword is wrapped in % on both sides, so it can match anywhere in BhajanName: "ram"
        // matches "Shri Ram Stuti", because SQLite's LIKE ignores case for ASCII letters. A % or _
        // inside the keyword acts as a wildcard, and an empty keyword matches every non-null name.
        String selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where  " + KEY_TITLE +" Like '%' || ? || '%'" ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(keyword) });

        if (cursor.moveToFirst()) {
            do {
                prasang bhajan = new prasang();
                bhajan.setID(Integer.parseInt(cursor.getString(2)));
                bhajan.setTitle(cursor.getString(3));
                bhajan.setContentFile(cursor.getString(4));
                bhajan.setTitleGuj(cursor.getString(0));
                bhajan.setIsEng(Integer.parseInt(cursor.getString(5)));
                bhajan.setIsHnd(Integer.parseInt(cursor.getString(6)));
                bhajan.setIsGer(Integer.parseInt(cursor.getString(7)));
                prasangList.add(bhajan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return contentes
        return prasangList;
    }

    public List<prasang> getBhajanSearchCategory(String keyword, String vachanamrutID) {
        List<prasang> prasangList = new ArrayList<prasang>();
        // Both filters must hold: the title contains the keyword and CatId equals vachanamrutID.
        // The two values are bound in that order to the two ? marks.
        String selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where  " + KEY_TITLE +" Like '%' || ? || '%'"+
                "  and   " + KEY_CAT_ID +"= ?"  ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery,
                new String[] { String.valueOf(keyword), String.valueOf(vachanamrutID) });

        if (cursor.moveToFirst()) {
            do {
                prasang bhajan = new prasang();
                bhajan.setID(Integer.parseInt(cursor.getString(2)));
                bhajan.setTitle(cursor.getString(3));
                bhajan.setContentFile(cursor.getString(4));
                bhajan.setTitleGuj(cursor.getString(0));
                bhajan.setIsEng(Integer.parseInt(cursor.getString(5)));
                bhajan.setIsHnd(Integer.parseInt(cursor.getString(6)));
                bhajan.setIsGer(Integer.parseInt(cursor.getString(7)));
                prasangList.add(bhajan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return contentes
        return prasangList;

    }
    public List<prasang> getBhajanHindi(@Nullable String keyword) {
        List<prasang> prasangList = new ArrayList<prasang>();
        String selectQuery;
        String[] selectionArgs = null;


        // A null keyword drops the title filter and leaves selectionArgs null, which fits the
        // query that has no ? mark. Any non-null keyword, even an empty one, adds the LIKE test.
        if(  keyword != null)
        {
            selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_HND + " = 1" + " AND " + KEY_TITLE +" Like '%' || ? || '%'" ;
            selectionArgs = new String[] { keyword };
        }
        else {
            selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_HND + " = 1";
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                prasang bhajan = new prasang();
                bhajan.setID(Integer.parseInt(cursor.getString(2)));
                bhajan.setTitle(cursor.getString(3));
                bhajan.setContentFile(cursor.getString(4));
                bhajan.setTitleGuj(cursor.getString(0));
                bhajan.setIsEng(Integer.parseInt(cursor.getString(5)));
                bhajan.setIsHnd(Integer.parseInt(cursor.getString(6)));
                bhajan.setIsGer(Integer.parseInt(cursor.getString(7)));
                prasangList.add(bhajan);
            } while (cursor.moveToNext());
            }
        cursor.close();
        db.close();
        // return contentes
        return prasangList;
    }

    public List<prasang> getBhajanEnglish(@Nullable String keyword) {
        List<prasang> prasangList = new ArrayList<prasang>();
        String selectQuery;
        String[] selectionArgs = null;


        // Handles the keyword the same way as getBhajanHindi, filtering on IsEng = 1 instead.
        if(  keyword != null)
        {
            selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_ENG + " = 1" + " AND " + KEY_TITLE +" Like '%' || ? || '%'" ;
            selectionArgs = new String[] { keyword };
        }
        else {
            selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_ENG + " = 1";
        }
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                prasang bhajan = new prasang();
                bhajan.setID(Integer.parseInt(cursor.getString(2)));
                bhajan.setTitle(cursor.getString(3));
                bhajan.setContentFile(cursor.getString(4));
                bhajan.setTitleGuj(cursor.getString(0));
                bhajan.setIsEng(Integer.parseInt(cursor.getString(5)));
                bhajan.setIsHnd(Integer.parseInt(cursor.getString(6)));
                bhajan.setIsGer(Integer.parseInt(cursor.getString(7)));
                prasangList.add(bhajan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return contentes
        return prasangList;
    }

    public List<prasang> getBhajanGerman() {
        List<prasang> prasangList = new ArrayList<prasang>();

        // Takes no keyword and returns every row with IsGer = 1.
        String selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_GER + " = 1";


        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                prasang bhajan = new prasang();
                bhajan.setID(Integer.parseInt(cursor.getString(2)));
                bhajan.setTitle(cursor.getString(3));
                bhajan.setContentFile(cursor.getString(4));
                bhajan.setTitleGuj(cursor.getString(0));
                bhajan.setIsEng(Integer.parseInt(cursor.getString(5)));
                bhajan.setIsHnd(Integer.parseInt(cursor.getString(6)));
                bhajan.setIsGer(Integer.parseInt(cursor.getString(7)));
                prasangList.add(bhajan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return contentes
        return prasangList;

    }

    public void delAllBhajan() {

        List<prasang> prasangList = new ArrayList<prasang>();
        // Reads every row first and closes that connection, then deletes rows one id at a time
        // through a fresh writable connection. Rows that share an ID all go with the first delete
        // for that ID. Because the full mapping runs first, a row that fails to parse throws
        // before any row is deleted.
        String selectQuery = "SELECT  * FROM " + TABLE_PRASANG ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst())
        {
            do {
                prasang bhajan = new prasang();
                bhajan.setID(Integer.parseInt(cursor.getString(2)));
                bhajan.setTitle(cursor.getString(3));
                bhajan.setContentFile(cursor.getString(4));
                bhajan.setTitleGuj(cursor.getString(0));
                bhajan.setIsEng(Integer.parseInt(cursor.getString(5)));
                bhajan.setIsHnd(Integer.parseInt(cursor.getString(6)));
                bhajan.setIsGer(Integer.parseInt(cursor.getString(7)));
                prasangList.add(bhajan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        SQLiteDatabase db3 = this.getWritableDatabase();
        prasang bhajan = new prasang();
        for (int i = 0; i < prasangList.size(); i++ ){
            bhajan = prasangList.get(i);
            db3.delete(TABLE_PRASANG, KEY_ID + " = ?",
                    new String[] { String.valueOf(bhajan.getID()) });
        }

        db3.close();
    }

    public Boolean setFavField(String ID, Boolean isFav) {

        // Reads the current Fav (column 8) of the row with this ID and writes the opposite value.
        // With several matching rows, the last one read decides. With none, IS_FAV stays "0", so
        // true is returned even though the update changes no row.
        String selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_ID + " = ?";
        String IS_FAV="0";
        Boolean value_stored = false;

        SQLiteDatabase db2 = this.getWritableDatabase();
        Cursor cursor = db2.rawQuery(selectQuery, new String[] { String.valueOf(ID) });

        if (cursor.moveToFirst()) {
            do {
                IS_FAV = cursor.getString(8);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // Expects the cell as non-null text: "0" gives true, and any other text, such as "1",
        // gives false.
        if(IS_FAV.contentEquals("0"))
        {
            value_stored = true;
        }
        else {

            value_stored = false;
        }

        // If 1 then set 0 else if 0 set 1;
        ContentValues values = new ContentValues();

        // Android binds a Boolean as the integer 1 or 0, which is the value getFavBhajan and
        // CopyFav compare against.
        values.put(KEY_FAV, value_stored);

        try {
            // The connection is closed on both the success path and the exception path; the
            // exception path returns false.
            db2.update(TABLE_PRASANG,values,KEY_ID + " = ?",new String[] { ID });
            db2.close();
            return value_stored;
        }
        catch (Exception UpdateFailed)
        {

            UpdateFailed.getMessage();
            db2.close();
            return false;

        }
    }







    public List<prasang> getFavBhajan(@Nullable String keyword) {


        List<prasang> prasangList = new ArrayList<prasang>();

        String selectQuery;
        String[] selectionArgs = null;


        // Uses the same keyword rule as getBhajanHindi, filtered on Fav = 1, so it lists the rows
        // that setFavField or CopyFav marked.
        if(  keyword != null)
        {
            selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_FAV + " = 1" + " AND " + KEY_TITLE +" Like '%' || ? || '%'" ;
            selectionArgs = new String[] { keyword };
        }
        else {
            selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_FAV + " = 1";
        }




        SQLiteDatabase db2 = this.getWritableDatabase();
        Cursor cursor = db2.rawQuery(selectQuery, selectionArgs);

        if (cursor.moveToFirst()) {
            do {
                prasang bhajan = new prasang();
                bhajan.setID(Integer.parseInt(cursor.getString(2)));
                bhajan.setTitle(cursor.getString(3));
                bhajan.setContentFile(cursor.getString(4));
                bhajan.setTitleGuj(cursor.getString(0));
                bhajan.setIsEng(Integer.parseInt(cursor.getString(5)));
                bhajan.setIsHnd(Integer.parseInt(cursor.getString(6)));
                bhajan.setIsGer(Integer.parseInt(cursor.getString(7)));

                prasangList.add(bhajan);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db2.close();

        return prasangList;
    }


    public Boolean checkFav(String ID) {
        String selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_ID + " = ?";
        String IS_FAV="0";
        Boolean value_stored = false;

        SQLiteDatabase db2 = this.getWritableDatabase();

        Cursor cursor = db2.rawQuery(selectQuery, new String[] { String.valueOf(ID) });

        if (cursor.moveToFirst()) {
            do {
                IS_FAV = cursor.getString(8);

            } while (cursor.moveToNext());
        }

        // Reads column 8 as setFavField does, but maps "0" to false and any other text to true; an
        // ID with no row gives false.
        if(IS_FAV.contentEquals("0"))
        {
            value_stored = false;
        }
        else {

            value_stored = true;
        }


        cursor.close();
        db2.close();

        return value_stored;
    }


    public void CopyFav() {

        // Holds one list of favourite IDs per older file; all four lists are filled before the
        // current database is opened for writing.
        ArrayList<String> favIds2 = new ArrayList<String>();
        ArrayList<String> favIds3 = new ArrayList<String>();
        ArrayList<String> favIds4 = new ArrayList<String>();
        ArrayList<String> favIds5 = new ArrayList<String>();
        // Strips the file name from dbFilePath to leave its folder, so a path ending in
        // /databases/granthamrut6 becomes one ending in /databases/. DB_PATH is static, so this
        // value is shared by every instance and is also what copyDataBase4 uses from then on.
        this.DB_PATH = dbFilePath.replace(DATABASE_NAME,"");

        SQLiteDatabase db2 = null;
        // Get favorite in Prasang 2
        try {
            // OPEN_READONLY without a create flag throws SQLiteException when the older file is
            // absent, which leaves db2 null and skips that source.
            db2 = SQLiteDatabase.openDatabase(this.DB_PATH + DATABASE_NAME2, null, SQLiteDatabase.OPEN_READONLY);



        }catch(SQLiteException e){

            //database doesn't exist yet.

        }

        if(db2 != null) {
            String selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_FAV + "= 1 ";
            Cursor cursor = db2.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    String ids;

                    // Keeps column 2, the ID as text, from each row whose Fav is 1.
                    ids = cursor.getString(2);

                    favIds2.add(ids);


                } while (cursor.moveToNext());
            }
            cursor.close();
            db2.close();
        }
/////////////////////////////////////////////
////////////// DB3////////////////
/////////////////////////////////////////////
        SQLiteDatabase db3 = null;
        // Get favorite in Prasang 3
        try {
            db3 = SQLiteDatabase.openDatabase(this.DB_PATH + DATABASE_NAME3, null, SQLiteDatabase.OPEN_READONLY);



        }catch(SQLiteException e){

            //database doesn't exist yet.

        }

        if(db3 != null) {
            String selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_FAV + "= 1 ";
            Cursor cursor3 = db3.rawQuery(selectQuery, null);

            if (cursor3.moveToFirst()) {
                do {
                    String ids;

                    ids = cursor3.getString(2);

                    favIds3.add(ids);


                } while (cursor3.moveToNext());
            }
            cursor3.close();
            db3.close();
        }
        // Get favorite in Prasang 4
        /////////////////////////////
        ///// DB4 ///////////////////
        /////////////////////////////
        SQLiteDatabase db4;
        try{

             // The third, fourth and fifth files follow the same pattern; here the catch sets null
             // explicitly.
             db4 = SQLiteDatabase.openDatabase(this.DB_PATH+ DATABASE_NAME4, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            db4 = null;

            e.getMessage();
        }


        if(db4 != null) {
            String selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_FAV + "= 1 ";
            Cursor cursor4 = db4.rawQuery(selectQuery, null);

            if (cursor4.moveToFirst()) {
                do {
                    String ids;

                    ids = cursor4.getString(2);

                    favIds4.add(ids);


                } while (cursor4.moveToNext());
            }
            cursor4.close();
            db4.close();
        }

        /////////////////////////////
        ///// DB5 ///////////////////
        /////////////////////////////
        SQLiteDatabase db5;
        try{

            db5 = SQLiteDatabase.openDatabase(this.DB_PATH+ DATABASE_NAME5, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            db5 = null;

            e.getMessage();
        }


        if(db5 != null) {
            String selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_FAV + "= 1 ";
            Cursor cursor5 = db5.rawQuery(selectQuery, null);

            if (cursor5.moveToFirst()) {
                do {
                    String ids;

                    ids = cursor5.getString(2);

                    favIds5.add(ids);


                } while (cursor5.moveToNext());
            }
            cursor5.close();
            db5.close();
        }



        SQLiteDatabase db6= null;
        // Get favorite in Prasang 6
        try {
            // The current database is opened read-write last; if it cannot be opened, the
            // collected IDs are dropped.
            db6 = SQLiteDatabase.openDatabase(this.DB_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);



        }catch(SQLiteException e){

            //database doesn't exist yet.

        }

        // Now copy into 6
        if(db6 != null) {

            // One ContentValues setting Fav to 1 is reused for every update. Favourites are only
            // added, never cleared, so a row already marked in the current file stays marked.
            Boolean value_stored = true;
            ContentValues values = new ContentValues();

            values.put(KEY_FAV, value_stored);

            // Each update has its own try, so one failing ID does not stop the rest. An ID found
            // in several older files is just set to 1 again, and one missing from the current
            // table changes nothing.
            for( int i =0; i < favIds2.size(); i++) {
                String sId = favIds2.get(i);
                try {

                    db6.update(TABLE_PRASANG, values, KEY_ID + " = ?", new String[]{sId});

                } catch (Exception e) {


                    e.getMessage();



                }

            }

            for( int i =0; i < favIds3.size(); i++) {

                String sId = favIds3.get(i);
                try {

                    db6.update(TABLE_PRASANG, values, KEY_ID + " = ?", new String[]{sId});

                } catch (Exception e) {


                    e.getMessage();



                }

            }

            for( int i =0; i < favIds4.size(); i++) {

                String sId = favIds4.get(i);
                try {

                    db6.update(TABLE_PRASANG, values, KEY_ID + " = ?", new String[]{sId});

                } catch (Exception e) {


                    e.getMessage();



                }

            }

            for( int i =0; i < favIds5.size(); i++) {

                String sId = favIds5.get(i);
                try {

                    db6.update(TABLE_PRASANG, values, KEY_ID + " = ?", new String[]{sId});

                } catch (Exception e) {


                    e.getMessage();



                }

            }

            // Closed only after all four lists have been applied.
            db6.close();
        }

    }

    public prasang getBhajanByMP3(String filname){

        prasang bhajan= null;


        // Matches any BhajanFile that contains filname, so "abc" matches both "abc.mp3" and
        // "xabc.mp3".
        String selectQuery = "SELECT  * FROM " + TABLE_PRASANG + " where " + KEY_CONTENT_FILE +" Like '%' || ? || '%' " ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(filname) });

        if (cursor.moveToFirst()) {
            do {
                // Each matching row replaces the previous object, so the last row the cursor
                // yields is returned; with no match, the method returns null.
                bhajan = new prasang();
                bhajan.setID(Integer.parseInt(cursor.getString(2)));
                bhajan.setTitle(cursor.getString(3));
                bhajan.setContentFile(cursor.getString(4));
                bhajan.setTitleGuj(cursor.getString(0));
                bhajan.setIsEng(Integer.parseInt(cursor.getString(5)));
                bhajan.setIsHnd(Integer.parseInt(cursor.getString(6)));
                bhajan.setIsGer(Integer.parseInt(cursor.getString(7)));

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        // return contentes
        return bhajan;
    }
}
