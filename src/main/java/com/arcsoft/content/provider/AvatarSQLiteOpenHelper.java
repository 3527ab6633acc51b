/*
 * Creates the provider's database from a list of TableInfo scripts: on first open, onCreate turns
 * on SQLite foreign keys and then runs each script in array order.
 */
package com.arcsoft.content.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AvatarSQLiteOpenHelper extends SQLiteOpenHelper {
    private static final String TAG = AvatarSQLiteOpenHelper.class.getSimpleName();
    private String mDbName;
    private int mVersion;
    private TableInfo[] mTableInfos;
    
    private static final int ON = 1;        
    
    public AvatarSQLiteOpenHelper(Context context, String dbName, int version, TableInfo[] tableInfos) {
        super(context, dbName, null, version);
        mDbName = dbName;
        mVersion = version;
        mTableInfos = tableInfos;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// Runs before the scripts, so statements run on this connection enforce the foreign key on
    	// production.
    	db.execSQL("PRAGMA foreign_keys=" + ON + ";");
        // Scripts run in array order, and a trigger's target table must already exist when the
        // trigger is created.
        for (TableInfo tableInfo : mTableInfos) {        
        	db.execSQL(tableInfo.getCreationScript());
       }            
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
