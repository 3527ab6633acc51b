/*
 * Preset values stored loosely by column name and read back typed. Writers chain put calls and
 * readers convert on the way out, so a value stored as a number or as its text reads the same
 * through getIntValue or getDoubleValue. Missing or unparsable values read as 0. Category names
 * turn a prefix into a string resource, looked up either in the item's own context or in an
 * English copy of it.
 */
package com.lge.camera.ui.manual.graphy;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Locale;

/**
 * One graphy preset: its values by column name ("_id", "_res_id", "_image_path",
 * "_category_prefix", "_iso", "_shutter_speed", "_wb", "_wb_type", "_aperture", "_angle",
 * "illuminance", ...), the context its resources belong to and an optional image.
 */
public class GraphyItem {
    private final Context mContext;
    private final HashMap<String, Object> mValues = new HashMap<>();
    private Bitmap mBitmap = null;

    public GraphyItem(Context context) {
        mContext = context;
    }

    /**
     * Returns this so calls chain; a repeated key replaces the earlier value.
     */
    public GraphyItem put(String key, Object value) {
        mValues.put(key, value);
        return this;
    }

    public Context getContext() {
        return mContext;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public String getStringValue(String key) {
        Object value = mValues.get(key);
        // A missing key gives null rather than the text "null".
        return value == null ? null : String.valueOf(value);
    }

    public int getIntValue(String key) {
        Object value = mValues.get(key);
        if (value instanceof Number) {
            // Numbers are truncated: 2.7 reads as 2.
            return ((Number) value).intValue();
        }
        try {
            // Text is trimmed and then parsed, so " 400" reads 400, while "1/30" does not parse
            // and reads 0.
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public double getDoubleValue(String key) {
        Object value = mValues.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return value == null ? 0.0d : Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0.0d;
        }
    }

    /**
     * The category title: the string resource named by the prefix in the item's context, or the
     * prefix itself when there is none.
     */
    public String getCategory(String prefix) {
        return getCategory(mContext, prefix);
    }

    public String getCategoryNameEnglish(String prefix) {
        if (mContext == null) {
            return prefix;
        }
        // Copies the configuration so the item's own resources keep their locale.
        Configuration config = new Configuration(mContext.getResources().getConfiguration());
        config.setLocale(Locale.ENGLISH);
        // The configuration context resolves resources in English, and the string id is looked up
        // there.
        return getCategory(mContext.createConfigurationContext(config), prefix);
    }

    private static String getCategory(Context context, String prefix) {
        if (context == null || prefix == null) {
            return prefix;
        }
        // Looks the resource up by name at run time; 0 means no string has that name, so the
        // prefix comes back as it is.
        int id = context.getResources().getIdentifier(prefix, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : prefix;
    }
}
