/*
 * Column name constants for sticker tables: icon blob, id and name.
 */
package com.lge.camera.app.shotMode.sticker.contents.db;

public interface BaseColumns {
    public static final String _ICON_BLOB = "_icon_blob";
    public static final String _ID = "_id";
    public static final String _NAME = "_name";
}
