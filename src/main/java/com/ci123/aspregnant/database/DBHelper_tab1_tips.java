/*
 * Opens a read-only set of tips from a prebuilt SQLite database copied out of assets, and returns
 * query cursors over it. createDataBase copies tab1_tips.DB into the app's database folder when no
 * openable file is there. The constructor caches a writable handle only if that file already
 * opens, and both fetch methods use that handle. So the copy has to happen before the helper used
 * for queries is constructed. With onCreate and onUpgrade empty, the tables come only from the
 * asset.
 */
package com.ci123.aspregnant.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper_tab1_tips extends SQLiteOpenHelper {

    /**
     * The context's database folder with a trailing slash. The existence check and the copy both
     * use it, and it is the folder where getWritableDatabase opens DB_NAME.
     */
    private final String DB_PATH;

    private static final String DB_NAME = "tab1_tips.DB";

    private static final String ASSETS_NAME = "tab1_tips.DB";

    private static final int DB_VERSION = 2;

    private static DBHelper_tab1_tips citipdb = null;

    /**
     * Opened in the constructor only when the file exists. Otherwise it stays null and the fetch
     * methods cannot run.
     */
    private SQLiteDatabase localSQLiteDatabase = null;

    private Context myContext;

    /**
     * Each call constructs a fresh helper and stores it in citipdb, replacing the previous one.
     */
    public static DBHelper_tab1_tips getInstance(Context context) {
        citipdb = new DBHelper_tab1_tips(context);
        return citipdb;
    }

    public DBHelper_tab1_tips(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        this.myContext = context;
        // Skipping getWritableDatabase when the file is missing keeps SQLiteOpenHelper from
        // creating an empty database, which would make the later copy look unnecessary.
        if (checkDataBase()) {
            this.localSQLiteDatabase = this.getWritableDatabase();
        }
    }
    
	public SQLiteDatabase getLocalSQLiteDatabase() {
		return localSQLiteDatabase;
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {

        super.close();
        citipdb = null;
    }

    // check localDB exists.
    public boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            // Opening without a create flag throws for a missing file. The catch leaves checkDB
            // null, so the method returns false.
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteException e) {

        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }
       
    /**
     * Copies the asset byte for byte in 1 KB reads, replacing whatever file sits at the target
     * path.
     */
    private void copyBigDataBase() throws IOException {
        InputStream myInput;
        String outFileName = DB_PATH + DB_NAME;
        OutputStream myOutput = new FileOutputStream(outFileName);
        myInput = myContext.getAssets().open(ASSETS_NAME);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();

        myInput.close();
        myOutput.close();
        System.out.println("tab1_tips.DB数据库创建成功");
    }

    // copy the bundled database from assets if it does not exist yet.
    public void createDataBase() throws IOException{
    	boolean dbExist = checkDataBase();
        if(dbExist){
            System.out.println("tab1_tips.DB数据库已存在，do nothing.");
        }
        else{
	       try {
		        File dir = new File(DB_PATH);    
		        if(!dir.exists()){
		        	dir.mkdirs();
		       	}
		    	// The folder is created first because FileOutputStream cannot create missing
		    	// parent directories.
		    	copyBigDataBase();
		    }catch (IOException e) {
		      // Any IOException from the copy is rethrown as an Error with a fixed message.
		      throw new Error("tab1_tips.DB数据库创建失败");
		    }
        }
    }
    
    /**
     * 查询所有数据
     */
    public Cursor fetchAllData(String table_name, String[] columns, String where, String orderby,String limit) throws SQLException 
    {
        // DISTINCT query with the caller's raw where, orderby and limit strings and no selection
        // arguments.
        Cursor cursor = localSQLiteDatabase.query(true, table_name, columns, where, null, null, null,orderby,limit);
        return cursor;
    }

    /**
     * 查询指定数据
     */
    public Cursor fetchOneData(String table_name, String key_id, String key_id_value, String[] columns) throws SQLException 
    {
        // The condition is key_id + "=" + key_id_value. For example, key "id" and value "3" give
        // id=3.
        Cursor cursor = localSQLiteDatabase.query(true, table_name, columns, key_id + "=" + key_id_value, null, null, null, null, null);
        // Only a non-empty cursor is positioned on its first row. An empty cursor is returned as
        // it is.
        if (cursor != null && cursor.getCount() > 0) 
        {
            cursor.moveToFirst();
        }
        return cursor;
    }

}
