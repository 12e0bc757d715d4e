/*
 * Opens a prebuilt SQLite database shipped in assets and offers insert-or-update, delete, update
 * and query helpers over it. createDataBase copies the asset into the app's database folder when
 * no openable file is there. The constructor opens the writable handle only if that file already
 * opens. The helpers other than delete use that cached handle, so it must exist before they are
 * called, which means createDataBase must run before a new helper is built. onCreate and onUpgrade
 * are empty, so the schema comes only from the asset file. Where clauses are built as key + "=" +
 * value, so a text value must be passed already quoted, such as "'abc'".
 */
package com.ci123.aspregnant.database;

import android.content.ContentValues;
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

public class DBHelper_basalTemperature extends SQLiteOpenHelper {

    /**
     * Check and copy use the context's database folder, where getWritableDatabase opens DB_NAME,
     * so both name the same file.
     */
    private final String DB_PATH;

    private static final String DB_NAME = "basalTemperature.sqlite";

    private static final String ASSETS_NAME = "basalTemperature.sqlite";

    private static final int DB_VERSION = 2;

    /**
     * Set to the newest helper by getInstance and reset to null by close.
     */
    private static DBHelper_basalTemperature citipdb = null;

    /**
     * Stays null when the constructor finds no openable database file.
     */
    private SQLiteDatabase localSQLiteDatabase = null;

    private Context myContext;

    /**
     * Builds a new helper on every call instead of returning the one already stored.
     */
    public static DBHelper_basalTemperature getInstance(Context context) {
        citipdb = new DBHelper_basalTemperature(context);
        return citipdb;
    }

    public DBHelper_basalTemperature(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        this.myContext = context;
        // The check comes first because getWritableDatabase, with an empty onCreate, would create
        // an empty file at this path. checkDataBase would then see that file and createDataBase
        // would skip the copy.
        if (checkDataBase()) {
            this.localSQLiteDatabase = this.getWritableDatabase();
        }
    }
    
	public SQLiteDatabase getLocalSQLiteDatabase() {
		return localSQLiteDatabase;
	}

    /**
     * Both callbacks are empty, so a version change to 2 leaves the copied schema and data as they
     * are.
     */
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
            // Opening without a create flag makes a missing or unreadable file throw
            // SQLiteException. That leaves checkDB null, and the check reports false.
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
     * Streams the asset into DB_PATH + DB_NAME in 1 KB chunks and overwrites any file already
     * there. The loop ends when read returns 0 or -1.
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
        System.out.println("basalTemperature.sqlite数据库创建成功");
    }

    // copy the bundled database from assets if it does not exist yet.
    public void createDataBase() throws IOException{
    	boolean dbExist = checkDataBase();
        if(dbExist){
            System.out.println("basalTemperature.sqlite数据库已存在，do nothing.");
        }
        else{
	       try {
		        File dir = new File(DB_PATH);    
		        if(!dir.exists()){
		        	dir.mkdirs();
	        	}
	        	copyBigDataBase();
		    }catch (IOException e) {
		        // A failed copy is turned into an Error, so callers do not receive the declared
		        // IOException from this path.
		        throw new Error("basalTemperature.sqlite数据库创建失败");
		    }
        }
    }
    
    /**
     * 向数据库中插入指定键值对数据，注意键值名一定在表定义中存在
     */  
    public boolean insert(String table_name,ContentValues values) {
    	//如果已有此日期数据，则update
    	String key_id_value = values.getAsString("recordTime");
    	// values must contain recordTime. The row with that recordTime decides the path: no match
    	// inserts, a match updates that row. The result is false when insert returns -1 or when
    	// the update changes no row.
    	Cursor cursor = fetchOneData(table_name,"recordTime",key_id_value,null);
    	boolean value;
    	if(cursor==null || cursor.getCount()==0){
    		value = (localSQLiteDatabase.insert(table_name, null, values)==-1) ? false : true;
    	}else{
    		value = update(table_name,"recordTime",key_id_value,values);
    	}
    	if(cursor != null){
    		cursor.close();
    	}
    	return value;
    }
    
    /**
     * 删除指定数据
     */
    public boolean delete(String table_name,String key_id, String key_id_value)  
    {  
        // Goes through getWritableDatabase rather than the cached handle. The result is true only
        // when at least one row was removed.
        return getWritableDatabase().delete(table_name, key_id + "=" + key_id_value, null) > 0;
    }  

    /**
     * 更新指定数据
     */
    public boolean update(String table_name, String key_id, String key_id_value, ContentValues values) 
    {
        return localSQLiteDatabase.update(table_name, values, key_id + "=" + key_id_value, null) > 0;
    }
    
    /**
     * 查询所有数据
     */
    public Cursor fetchAllData(String table_name, String[] columns, String where, String orderby,String limit) throws SQLException 
    {
        // A DISTINCT query. where, orderby and limit are passed through as raw SQL with no bound
        // arguments.
        Cursor cursor = localSQLiteDatabase.query(true, table_name, columns, where, null, null, null,orderby,limit);
        return cursor;
    }

    /**
     * 查询指定数据
     */
    public Cursor fetchOneData(String table_name, String key_id, String key_id_value, String[] columns) throws SQLException 
    {
        Cursor cursor = localSQLiteDatabase.query(true, table_name, columns, key_id + "=" + key_id_value, null, null, null, null, null);
        // A non-empty cursor is moved to its first row so the caller can read it right away. With
        // no match, the cursor comes back with count 0 and is not moved.
        if (cursor != null && cursor.getCount() > 0) 
        {
            cursor.moveToFirst();
        }
        return cursor;
    }

}
