/*
 * Opens a prebuilt SQLite tips database that ships in assets as three parts, and offers update and
 * query helpers over it. createDataBase joins the parts in order into one file in the app's
 * database folder when no openable file is there. The constructor caches a writable handle only if
 * that file already opens, and each helper uses that handle, so the join has to happen before the
 * helper is constructed. onCreate and onUpgrade are empty, so the schema comes only from the
 * joined asset. Where clauses are built by joining key and value with "=", so text values must be
 * passed already quoted.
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

//数据库分割
public class DBHelper_tab4_tips extends SQLiteOpenHelper {

    /**
     * The shared output and existence checks use the context's database folder, where
     * getWritableDatabase opens DB_NAME.
     */
    private final String DB_PATH;

    private static final String DB_NAME = "tab4_tip.sqlite";

    /**
     * The base name of the split asset parts. It differs from DB_NAME, which is the name of the
     * joined file on disk.
     */
    private static final String ASSETS_NAME = "tab4_tip_sqlite";

    private static final int DB_VERSION = 2;
    
    /**
     * Together with ASSETS_SUFFIX_END, this sets which part numbers are read: 1, 2 and 3.
     */
    private static final int ASSETS_SUFFIX_BEGIN = 1;
    
    private static final int ASSETS_SUFFIX_END = 3;

    private static DBHelper_tab4_tips citipdb = null;

    private SQLiteDatabase localSQLiteDatabase = null;

    private Context myContext;

    /**
     * Builds a new helper every time and keeps it in citipdb until close resets it.
     */
    public static DBHelper_tab4_tips getInstance(Context context) {
        citipdb = new DBHelper_tab4_tips(context);
        return citipdb;
    }

    public DBHelper_tab4_tips(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        this.myContext = context;
        // The existence check guards getWritableDatabase, which would otherwise create an empty
        // database at the path. That empty file would make createDataBase skip the join.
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
            // Without a create flag, the open fails with SQLiteException for a missing file, and
            // the method returns false.
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (SQLiteException e) {

        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null ? true : false;
    }
       
    private void copyBigDataBase() throws IOException {
        
        String outFileName = DB_PATH + DB_NAME;
        // One output stream stays open across all parts, so their bytes are appended in part order
        // into a single file.
        OutputStream myOutput = new FileOutputStream(outFileName);
        
        for(int i = ASSETS_SUFFIX_BEGIN ; i <= ASSETS_SUFFIX_END ; i++)
        {
            // For i = 1 the asset opened is "tab4_tip_sqlite.001". The ".00" prefix gives
            // three-digit suffixes only while i stays below 10.
            InputStream myInput = myContext.getAssets().open(ASSETS_NAME + ".00" + i);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            // Each part is flushed and closed before the next one opens. The output is closed
            // once, after the last part.
            myOutput.flush();
            myInput.close();
        }
        myOutput.close();
        System.out.println("tab4_tip_sqlite数据库创建成功");
    }

    // copy the bundled database parts from assets if it does not exist yet.
    public void createDataBase() throws IOException{
    	boolean dbExist = checkDataBase();
        if(dbExist){
            System.out.println("tab4_tip.sqlite数据库已存在，do nothing.");
        }
        else{
	       try {
		        File dir = new File(DB_PATH);    
		        if(!dir.exists()){
		        	dir.mkdirs();
		       	}
		    	// The database folder is created before the join because FileOutputStream needs
		    	// its parent directory to exist.
		    	copyBigDataBase();
		    }catch (IOException e) {
		      throw new Error("tab4_tip.sqlite数据库创建失败");
		    }
        }
    }
    
    /**
     * 更新指定数据
     */
    public boolean update(String table_name, String key_id, String key_id_value, ContentValues values) 
    {
        // Returns true when at least one row matched key_id=key_id_value and was changed.
        return localSQLiteDatabase.update(table_name, values, key_id + "=" + key_id_value, null) > 0;
    }
    
    /**
     * 查询所有数据
     */
    public Cursor fetchAllData(String table_name, String[] columns, String where, String orderby,String limit) throws SQLException 
    {
        // DISTINCT query over the cached handle, with the where, orderby and limit strings used as
        // given.
        Cursor cursor = localSQLiteDatabase.query(true, table_name, columns, where, null, null, null,orderby,limit);
        return cursor;
    }

    /**
     * 查询指定数据
     */
    public Cursor fetchOneData(String table_name, String key_id, String key_id_value, String[] columns) throws SQLException 
    {
        Cursor cursor = localSQLiteDatabase.query(true, table_name, columns, key_id + "=" + key_id_value, null, null, null, null, null);
        // A cursor with rows is moved to its first row before it is returned. An empty result
        // comes back unmoved.
        if (cursor != null && cursor.getCount() > 0) 
        {
            cursor.moveToFirst();
        }
        return cursor;
    }

}
