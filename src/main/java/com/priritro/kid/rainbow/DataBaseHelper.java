/*
 * Installs and opens a prepackaged SQLite file. The asset "Album" is copied into the app's
 * database directory as "zICEapp.db", and the file is kept only if it opens and a COUNT query on
 * AppUID succeeds. createDataBase checks first, then copies and re-checks up to three times,
 * throwing Error if a copy hits an IOException. checkDataBase and openDataBase leave the opened
 * handle in myDataBase, which close() releases. onCreate and onUpgrade are empty, so the schema
 * comes only from the copied file.
 */
package com.priritro.kid.rainbow;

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

public class DataBaseHelper extends SQLiteOpenHelper{

	//The Android's default system path of your application database.
    private static String DB_PATH ;

    /**
     * File name on disk; the helper's own constructor uses it too.
     */
    private static String myDB_NAME = "zICEapp.db";
    /**
     * Asset name the copy reads from.
     */
    private static String DB_NAME = "Album";

    private SQLiteDatabase myDataBase; 

    private final Context myContext;
    /**
     * Static handle that AlbumActivity queries directly; it is not assigned in this class.
     */
    static SQLiteDatabase dbn;

    public DataBaseHelper(Context context) {
        super(context, myDB_NAME, null, 1);
        myContext = context;
    }	

	public void createDataBase() throws IOException{
 
    	boolean dbExist = checkDataBase(); 
    	if(!dbExist){
    		try {
				this.copyDataBase();
				dbExist = checkDataBase(); 
			} catch (IOException e) {
				 
    			throw new Error("Error copying database1");
    		}
        	if(!dbExist){
        		try {    				
    				this.copyDataBase();
    				dbExist = checkDataBase(); 
    			} catch (IOException e) {
    				 
        			throw new Error("Error copying database2");
        		}
            	if(!dbExist){
            		try {    				
        				this.copyDataBase();
        				dbExist = checkDataBase(); 
        			}catch (IOException e) {        				 
            			throw new Error("Error copying database3");
            		}
            	}
        	}    		
    	}
    	 
    }

	private boolean checkDataBase(){
    	// The path of a dummy "t1.db" only locates the database directory. Dropping its last five
    	// characters, the length of "t1.db", leaves the directory with its trailing separator,
    	// e.g. ".../databases/".
    	File dbFile = myContext.getDatabasePath("t1.db");

    	String pathContend=dbFile.toString();
    	int delStr=pathContend.length()-5;
    	DB_PATH = pathContend.substring(0, delStr);
    	
    	String myPath = DB_PATH + myDB_NAME;
    	SQLiteDatabase checkDB = null;
    	try{
    			// If opening fails, checkDB stays null, which reads as "no usable file".
    			checkDB = SQLiteDatabase.openDatabase(myPath, null,SQLiteDatabase.OPEN_READWRITE);
    		}catch(SQLiteException e){
    			//database does't exist yet.
    		}
    		if(checkDB != null){
    			try {
    				// A COUNT query returns one row even on an empty table, so this mainly tests
    				// that AppUID exists. A missing table throws and lands in the catch, which
    				// deletes the file.
    				Cursor cur = checkDB.rawQuery("SELECT COUNT(_id) FROM AppUID", null);
    				if(cur.getCount()>0){
    					cur.moveToFirst();
    					// The count itself is discarded; the check is only that the query ran.
    					cur.getInt(0);
    					cur.close();
    					myDataBase=checkDB;
    				}
    				else{
    					cur.close();
    					checkDB.close();
    					checkDB = null;
    					File myDB = new File(myPath);
    					// The rejected file is deleted so the next copy starts from nothing.
    					myDB.delete();
    				}
    			} catch (Exception e) {
    				checkDB.close();
    				checkDB = null;
    				File myDB = new File(myPath);
    				myDB.delete();
				}
    		}
    		// True means myDataBase now holds an open handle to the file.
    		return checkDB != null;
    }
    
    private void copyDataBase() throws IOException{
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
    	File dbFile = myContext.getDatabasePath("t1.db");

    	String pathContend=dbFile.toString();
    	int delStr=pathContend.length()-5;
    	DB_PATH = pathContend.substring(0, delStr);
    	
    	String outFileName = DB_PATH + myDB_NAME;
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// Copies in 1 KB chunks until read reports no more bytes.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
    }

    public void openDataBase() throws SQLException{    	
    	File dbFile = myContext.getDatabasePath("t1.db");
    	
    	String pathContend=dbFile.toString();
    	int delStr=pathContend.length()-5;
    	DB_PATH = pathContend.substring(0, delStr);
    	
    	String myPath = DB_PATH + myDB_NAME;
    	// Uses the same directory derivation as the check and copy, so all three agree on the file
    	// location.
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);

    }

    @Override
	public synchronized void close() {
    	    // myDataBase may have been opened by checkDataBase or openDataBase, outside the open
    	    // helper's own bookkeeping, so it is closed here separately.
    	    if(myDataBase != null)
    		    myDataBase.close();
    	    super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
