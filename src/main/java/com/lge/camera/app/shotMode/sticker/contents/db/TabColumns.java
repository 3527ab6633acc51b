/*
 * Holds the names and SQL for the STICKER_TAB table of the tab-list database at version 1, with
 * its create and drop statements built from fixed strings. Projection selects the same eleven
 * columns the create statement defines, in another order.
 */
package com.lge.camera.app.shotMode.sticker.contents.db;

public interface TabColumns extends BaseColumns {
    public static final String DB_NAME = "STICKER_TAB_LIST_DB";
    /**
     * Each tab row records a _content_table_name and a _tab_order stored as long, beside flags
     * kept as integers.
     */
    public static final String QUERY_CREATE = "create table STICKER_TAB(_id integer primary key autoincrement, _name text, _icon_blob blob, _path text, _content_table_name text, _tab_type integer, _deletable integer, _more_action integer, _tab_order long, _zip_path text, _ready_to_use integer);";
    public static final String QUERY_DROP = "drop table if exists 'STICKER_TAB'";
    public static final String TABLE_NAME = "STICKER_TAB";
    public static final int VERSION = 1;
    public static final String _CONTENTS_TABLE_NAME = "_content_table_name";
    public static final String _DELETABLE = "_deletable";
    public static final String _MORE_ACTION = "_more_action";
    public static final String _PATH = "_path";
    public static final String _READY_TO_USE = "_ready_to_use";
    public static final String _TAB_ORDER = "_tab_order";
    public static final String _TAB_TYPE = "_tab_type";
    public static final String _ZIP_PATH = "_zip_path";
    public static final String[] Projection = new String[]{"_id", "_name", _TAB_TYPE, _TAB_ORDER, _DELETABLE, _PATH, _MORE_ACTION, "_icon_blob", _READY_TO_USE, _ZIP_PATH, _CONTENTS_TABLE_NAME};
}
