/*
 * Defines the contract shared by the provider and its clients: the database name and version, the
 * authority and path patterns the provider's UriMatcher registers, and the MIME types getType
 * returns. It also supplies helpers that build table and row URIs. The two nested column
 * interfaces hold each table's column names, along with the SQL that creates the tables and the
 * triggers tying production rows to their avatar.
 */
package com.arcsoft.content.provider;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class AvatarProfile {
    public static final String DATABASE_NAME = "_arc_avatar.db";
    /**
     * Passed to the helper; raising it makes SQLiteOpenHelper call onUpgrade on an existing
     * database.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * Must match the authority the provider is registered under for these URIs to reach it.
     */
    public static final String AUTHORITY = "com.arcsoft.content.provider.avatarcontentprovider";
    // content://com.arcsoft.content.provider.avatarcontentprovider/
    protected static final String CONTENT_AUTHORITY_SLASH = "content://" + AUTHORITY + "/";    
    
    protected static final String AVATAR_PATH = "avatar";    
    protected static final String AVATAR_PATH_ID = "avatar/#";
    protected static final String AVATAR_PROC_PATH = "production";
    protected static final String AVATAR_PROC_PATH_ID = "production/#";

    /**
     * Codes returned by the provider's UriMatcher; each must be distinct and differ from NO_MATCH
     * (-1).
     */
    protected static final int URI_CODE_AVATAR = 1;
    protected static final int URI_CODE_AVATAR_ID = 2;
    protected static final int URI_CODE_AVATAR_PRODUCTION = 3;
    protected static final int URI_CODE_AVATAR_PRODUCTION_ID = 4;
    
    protected static final String URI_TYPE_AVATAR = "vnd.android.cursor.dir/vnd.avatar.avatar";
    protected static final String URI_TYPE_AVATAR_ID = "vnd.android.cursor.item/vnd.avatar.avatar.id";
    protected static final String URI_TYPE_AVATAR_PRODUCTION = "vnd.android.cursor.dir/vnd.avatar.avatar.production";
    protected static final String URI_TYPE_AVATAR_PRODUCTION_ID = "vnd.android.cursor.item/vnd.avatar.avatar.production.id";

    // content://com.arcsoft.content.provider.avatarcontentprovider/avatar
    public static final Uri AVATAR_URI = getContentUri(AVATAR_PATH);
    
    // content://com.arcsoft.content.provider.avatarcontentprovider/production
    public static final Uri AVATAR_PRODUCTION_URI = getContentUri(AVATAR_PROC_PATH);
    
    /**
     * Example: buildAvatarRowUri(7) gives the avatar URI with /7 appended, which the matcher maps
     * to URI_CODE_AVATAR_ID.
     */
    public static Uri buildAvatarRowUri(long id) {
    	return ContentUris.withAppendedId(AvatarProfile.AVATAR_URI, id);
    }
    
    public static Uri buildProductionRowUri(long id) {
    	return ContentUris.withAppendedId(AvatarProfile.AVATAR_PRODUCTION_URI, id);
    }

    /**
     * Prefixes the content scheme and authority to any path, for example avatar; the two table
     * URIs above are built this way.
     */
    public static Uri getContentUri(String tableName) {   	
    	return Uri.parse(CONTENT_AUTHORITY_SLASH + tableName);
    }
    
    /**
     * Builds a row URI for any path; the int id limits this form to ids up to Integer.MAX_VALUE.
     */
    public static Uri getContentUri(String path, int id) {
    	return Uri.parse(CONTENT_AUTHORITY_SLASH + path + "/" + id );
    }
    
    public interface AvatarColumns extends BaseColumns {
		/**
		 * _ID is an autoincrement primary key, so SQLite never reuses an id after a delete; "if
		 * not exists" lets the script run against a database that already has the table.
		 */
		public static final String CRETAE_TABLE_SCRIPT = 
				"create table if not exists " + AvatarColumns.TABLE_NAME + "("
						+ _ID + " integer primary key autoincrement ,"
						+ AvatarColumns.NAME + " text ,"
						+ AvatarColumns.CATEGORY + " integer ,"
						+ AvatarColumns.THUMBNAIL + " blob ,"
						+ AvatarColumns.CONFIG + " text ,"        			
						+ AvatarColumns.CONTENT + " blob ,"
						+ AvatarColumns.TIMESTAMP + " integer );";
        /**
         * After each avatar row is deleted, removes the production rows whose avatar_id equals the
         * deleted row's _ID, so an avatar delete cascades.
         */
        public static final String CREATE_DELETE_TRIGGER_SCRIPT = 
        		"create trigger delete_prod after delete on "
        		+ AvatarColumns.TABLE_NAME 
        		+ " for each row"
        		+ " begin "
        		+"   "
        		+ "delete from " + ProductionColumns.TABLE_NAME
        		+ " where " + ProductionColumns.AVATAR_ID + " = old." + AvatarColumns._ID + " ;"
        		+ "end;";
        /**
         * Before any update of an avatar row, even one that changes only its name, deletes that
         * avatar's production rows, so those rows must be recreated after the update.
         */
        public static final String CREATE_UPDATE_TRIGGER_SCRIPT = 
        		"create trigger update_prod before update on " 
        		+ AvatarColumns.TABLE_NAME
        		+ " for each row"
        		+ " begin "
        		+"   "
        		+ "delete from " + ProductionColumns.TABLE_NAME
        		+ " where " + ProductionColumns.AVATAR_ID + "=old." + AvatarColumns._ID + ";"
        		+ "end; ";
        
    	public static final String TABLE_NAME = "avatar";
    	
    	public static final String NAME = "name";
    	public static final String THUMBNAIL = "thumbnail";
    	public static final String CATEGORY = "category";
    	public static final String CONFIG = "config";    	    	    	
    	public static final String CONTENT = "model"; 
    	public static final String TIMESTAMP = "timestamp";
    }		
    
    
    public interface ProductionColumns extends BaseColumns {
		public static final String CREATE_AVATAR_PROC_TABLE_SCRIPT = 
				"create table if not exists " + ProductionColumns.TABLE_NAME + "("
        		+ ProductionColumns._ID + " integer primary key autoincrement ,"
        		+ ProductionColumns.AVATAR_ID + " integer ,"
        		+ ProductionColumns.CATEGORY + " integer ,"
        		+ ProductionColumns.STREAM + " blob ,"
        		+ ProductionColumns.TIMESTAMP + " integer ,"
        		+ "foreign key(" + ProductionColumns.AVATAR_ID +")"
        		+ "references " + AvatarColumns.TABLE_NAME + "("+ AvatarColumns._ID +")" 
        		+ ");";
    	
    	public static final String TABLE_NAME = "production";
    	
    	public static final String AVATAR_ID = "avatar_id";
    	public static final String CATEGORY = "category";
    	public static final String STREAM = "stream_file";    	    	    	
    	public static final String TIMESTAMP = "timestamp";    	
    }    
}
