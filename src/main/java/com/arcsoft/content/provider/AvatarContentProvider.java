/*
 * Exposes two SQLite tables, avatar and production, through content URIs. A static UriMatcher maps
 * each incoming URI to one of four codes, and query, insert, update and delete switch on that code
 * to pick the table. For single-row URIs they also narrow the selection through rebuildSelection.
 * The database comes from an AvatarSQLiteOpenHelper built in onCreate from the table and trigger
 * scripts, so onCreate must run before any other call. Writes notify the content resolver, so
 * cursors registered by query learn of the change.
 */
package com.arcsoft.content.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.arcsoft.content.provider.AvatarProfile.AvatarColumns;
import com.arcsoft.content.provider.AvatarProfile.ProductionColumns;

public class AvatarContentProvider extends ContentProvider {
    private static final String TAG = AvatarContentProvider.class.getSimpleName();
    
    /**
     * Creation scripts in the order the helper executes them: the avatar table first, then
     * production whose foreign key refers to it, then the two triggers that act on both tables.
     */
    private static final TableInfo TABLES_AND_TRIGGERS[] = {
        new TableInfo(AvatarColumns.CRETAE_TABLE_SCRIPT),
        new TableInfo(ProductionColumns.CREATE_AVATAR_PROC_TABLE_SCRIPT),
        new TableInfo(TableInfo.TABLE_TYPE_TRIGGER, AvatarColumns.CREATE_DELETE_TRIGGER_SCRIPT),
        new TableInfo(TableInfo.TABLE_TYPE_TRIGGER, AvatarColumns.CREATE_UPDATE_TRIGGER_SCRIPT)
    };    
    
    private AvatarSQLiteOpenHelper mDbHelper;
        
    /**
     * Maps a URI to one of the four AvatarProfile codes, or to NO_MATCH (-1) when no pattern fits;
     * it is filled once in the static block below.
     */
    private static UriMatcher mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    
    static {
        mUriMatcher.addURI(AvatarProfile.AUTHORITY, AvatarProfile.AVATAR_PATH, AvatarProfile.URI_CODE_AVATAR);
        // In these patterns # matches only digits, so avatar/7 gets the ID code while avatar alone
        // gets the table code.
        mUriMatcher.addURI(AvatarProfile.AUTHORITY, AvatarProfile.AVATAR_PATH_ID, AvatarProfile.URI_CODE_AVATAR_ID);
        mUriMatcher.addURI(AvatarProfile.AUTHORITY, AvatarProfile.AVATAR_PROC_PATH, AvatarProfile.URI_CODE_AVATAR_PRODUCTION);
        mUriMatcher.addURI(AvatarProfile.AUTHORITY, AvatarProfile.AVATAR_PROC_PATH_ID, AvatarProfile.URI_CODE_AVATAR_PRODUCTION_ID);
    }
    private final String DEFAULT_AVATAR_ORDER_BY = AvatarColumns._ID + " desc";
    private final String DEFAULT_AVATAR_PROC_ORDER_BY = ProductionColumns._ID + " desc";

    public AvatarContentProvider() {
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper. The database file and its tables are created lazily by the first
        // getReadableDatabase or getWritableDatabase call, which runs the helper's onCreate.
        mDbHelper = new AvatarSQLiteOpenHelper(getContext(), AvatarProfile.DATABASE_NAME, AvatarProfile.DATABASE_VERSION, TABLES_AND_TRIGGERS);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
         
        int uriType = mUriMatcher.match(uri);
        switch (uriType) {
        case AvatarProfile.URI_CODE_AVATAR:
             c = db.query(AvatarColumns.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case AvatarProfile.URI_CODE_AVATAR_ID:
            // For an ID URI the row id from the path is inlined and ANDed onto the caller's
            // selection, so selectionArgs still line up with the caller's own placeholders.
            c = db.query(AvatarColumns.TABLE_NAME, 
            		projection,rebuildSelection(uri, AvatarColumns._ID, selection),selectionArgs,null,null,sortOrder);            
            break;
        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION:
        	c = db.query(ProductionColumns.TABLE_NAME, projection, selection, selectionArgs, null, null, sortOrder);
            break;
        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION_ID:
        	c = db.query(ProductionColumns.TABLE_NAME, 
            		projection,rebuildSelection(uri, ProductionColumns._ID, selection),selectionArgs,null,null,sortOrder);            
        default:
            break;
        }        
        // Registers the cursor for change notifications on this URI and its descendants; insert
        // notifies a new row URI beneath the table URI, while update and delete notify the URI
        // they were given.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;

    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        Uri newUri = null;
        long newId = -1;
        int uriType = mUriMatcher.match(uri);
        
        switch(uriType) {
        case AvatarProfile.URI_CODE_AVATAR:
        {
            // db.insert returns the new row id, or -1 if the row could not be inserted.
            newId = db.insert(AvatarColumns.TABLE_NAME, null, values);
        }
            break;
        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION:
        	newId = db.insert(ProductionColumns.TABLE_NAME, null, values);
        	break;
            
        // Row URIs cannot take an insert; the new id comes from the table's autoincrement key.
        case AvatarProfile.URI_CODE_AVATAR_ID:
        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION_ID:
            throw new IllegalArgumentException("Unknown uri:" + uri + " to call insert(...)");
        default:
            break;
        }
        
        // -1 here covers both an unmatched URI, which leaves the initial value, and a failed
        // insert.
        if (-1 == newId) {
            throw new IllegalArgumentException("Unknown uri :" + uri + " or illegal values :" + values);
        }
                        
        // Example: an insert at the avatar table URI that yields id 5 returns that URI with /5
        // appended, which is the row URI that is then notified.
        newUri =  ContentUris.withAppendedId(uri, newId);
        getContext().getContentResolver().notifyChange(newUri, null);
        return newUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // delCount stays -1 when no case matches.
        int delCount = -1, uriType = -1;
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        uriType = mUriMatcher.match(uri);
        
          switch (uriType) {
          // Deleting an avatar row fires the delete_prod trigger, which also removes that avatar's
          // production rows.
          case AvatarProfile.URI_CODE_AVATAR_ID:
        	  delCount = db.delete(AvatarColumns.TABLE_NAME, 
        			  rebuildSelection(uri, AvatarColumns._ID, selection),
        			  selectionArgs);
            
            
              break;
          case AvatarProfile.URI_CODE_AVATAR:
        	  delCount = db.delete(AvatarColumns.TABLE_NAME,
        			  selection,
        			  selectionArgs);            		  
              break;
          case AvatarProfile.URI_CODE_AVATAR_PRODUCTION_ID:              
              delCount = db.delete(ProductionColumns.TABLE_NAME,
            		  rebuildSelection(uri, ProductionColumns._ID, selection),
            		  selectionArgs);
              
              break;
          case AvatarProfile.URI_CODE_AVATAR_PRODUCTION:
              delCount = db.delete(ProductionColumns.TABLE_NAME,
            		  selection,
            		  selectionArgs);
        	  
        	  break;
          default:
        	  break;
          }
    
              
    	// Notifies on the URI given, whatever the count, so observers of that URI are told even if
    	// no row changed.
    	getContext().getContentResolver().notifyChange(uri, null);
        return delCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {

    	SQLiteDatabase db = mDbHelper.getWritableDatabase();
    
    	int uriType = mUriMatcher.match(uri);
    	// updateCount stays -1 when the URI matches no case.
    	int updateCount = -1;
    	
    	switch(uriType) {
    	case AvatarProfile.URI_CODE_AVATAR_ID:
    		// Any update of an avatar row first fires the update_prod trigger, which deletes that
    		// avatar's production rows.
    		updateCount = db.update(AvatarColumns.TABLE_NAME,
    				values,
    				rebuildSelection(uri, AvatarColumns._ID, selection),
    				selectionArgs);
    		break;
    	case AvatarProfile.URI_CODE_AVATAR:
    		updateCount = db.update(AvatarColumns.TABLE_NAME,
    				values,
    				selection,
    				selectionArgs);
    		
    		break;
    	case AvatarProfile.URI_CODE_AVATAR_PRODUCTION_ID:
    		updateCount = db.update(ProductionColumns.TABLE_NAME,
    				values,
    				rebuildSelection(uri, ProductionColumns._ID, selection),
    				selectionArgs);
    		
    		break;
    	case AvatarProfile.URI_CODE_AVATAR_PRODUCTION:
    		updateCount = db.update(ProductionColumns.TABLE_NAME,
    				values,
    				selection,
    				selectionArgs);    		

    		break;
    	default:
    		
    	}
    	
    	
    	getContext().getContentResolver().notifyChange(uri, null);
        return updateCount;
    }
    
    // Restricts the selection to the row id taken from the uri.
    protected String rebuildSelection(Uri uri, String idName, String oldSelection) {
    	String whr;
    	// parseId reads the last path segment as a long; the ID patterns accept only digits there.
    	long id = ContentUris.parseId(uri);
        // Example: URI avatar/7, idName _id and selection "name = ?" give "_id = 7 and ( name = ?
        // )". The parentheses keep an OR in the caller's selection from escaping the id filter.
        whr=(idName+" = " + id);
        if (!TextUtils.isEmpty(oldSelection)) {
            whr += (" and ( " + oldSelection + " )");
        }        
        return whr;

    }

	@Override
	public String getType(Uri uri) {
        // Stays null for an unmatched URI; dir types describe a whole table, item types a single
        // row.
        String type = null;
        int uriType = mUriMatcher.match(uri);
        switch (uriType) {
        case AvatarProfile.URI_CODE_AVATAR:
            type = AvatarProfile.URI_TYPE_AVATAR;
            break;
        case AvatarProfile.URI_CODE_AVATAR_ID:
            type = AvatarProfile.URI_TYPE_AVATAR_ID;
            break;
        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION:
        	type = AvatarProfile.URI_TYPE_AVATAR_PRODUCTION;
            break;
        case AvatarProfile.URI_CODE_AVATAR_PRODUCTION_ID:
        	type = AvatarProfile.URI_TYPE_AVATAR_PRODUCTION_ID;
        default:
            break;
        }        

        return type;
	}

}
