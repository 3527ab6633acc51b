/*
 * Holds the model configuration as a string-to-string table and offers typed lookups on it.
 * readModelKind picks the model kind from a system property, and readConfiguration parses the
 * configuration XML for that kind into a new map. getString, getBoolean and getInt read sItems,
 * and getStringArray splits list values. A lookup of a missing key yields the caller's default.
 */
package com.lge.camera.constants;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.SystemProperties;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;

/**
 * Reads the model configuration (res/xml/camera_configuration.xml) into a key-value table. An item
 * with a kind attribute counts only for that model kind; the kind comes from the system property
 * PROP_MODEL_KIND and is "plain" when the property is not set.
 */
public class ConfigurationUtilBase {
    public static final String PROP_MODEL_KIND = "persist.camera.model_kind";
    public static final String MODEL_KIND_PLAIN = "plain";
    public static final String MODEL_KIND_SWIVEL = "swivel";
    public static final String MODEL_KIND_DUAL_DISPLAY = "dual_display";

    /**
     * Shared table that the getters read under its own lock; readConfiguration builds a separate
     * map and does not write this one.
     */
    protected static final HashMap<String, String> sItems = new HashMap<>();

    /**
     * Splits a comma separated value; an empty or missing value gives an empty array.
     */
    public static String[] getStringArray(String value) {
        if (value == null || value.trim().length() == 0) {
            return new String[0];
        }
        // For example, " a, b ,c" gives {"a","b","c"}. Java's split drops trailing empty pieces,
        // so "a," gives {"a"}, but "a,,b" keeps an empty middle entry.
        String[] items = value.split(",");
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].trim();
        }
        return items;
    }

    public static String getString(String key, String defValue) {
        synchronized (sItems) {
            String value = sItems.get(key);
            return value == null ? defValue : value;
        }
    }

    public static boolean getBoolean(String key) {
        // Only the text "true", in any letter case, is true; "1", "yes" and a missing item are all
        // false.
        return "true".equalsIgnoreCase(getString(key, "false"));
    }

    public static int getInt(String key, int defValue) {
        try {
            // The default goes through as text and is parsed back. For example, " 12 " gives 12,
            // while "abc" logs a warning and returns defValue.
            return Integer.parseInt(getString(key, Integer.toString(defValue)).trim());
        } catch (NumberFormatException e) {
            CamLog.w(CameraConstants.TAG, "configuration item " + key + " is not a number");
            return defValue;
        }
    }

    protected static String readModelKind() {
        String kind = SystemProperties.get(PROP_MODEL_KIND, MODEL_KIND_PLAIN);
        // Any other value, such as "" or an unknown kind, falls back to plain.
        if (MODEL_KIND_SWIVEL.equals(kind) || MODEL_KIND_DUAL_DISPLAY.equals(kind)) {
            return kind;
        }
        return MODEL_KIND_PLAIN;
    }

    /**
     * Fills the table from the configuration file for the given model kind. Items of the kind come
     * after the common ones in the file and so replace them.
     */
    protected static HashMap<String, String> readConfiguration(Context context, String kind) {
        HashMap<String, String> items = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(R.xml.camera_configuration);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String name = parser.getAttributeValue(null, "name");
                    String itemKind = parser.getAttributeValue(null, "kind");
                    // nextText reads the element's text and leaves the parser on the item's end
                    // tag, so the next() below moves past it.
                    String value = parser.nextText();
                    // Items without a kind apply to every kind. A later put replaces an earlier
                    // one with the same name, so the order in the file decides which value wins.
                    if (name != null && (itemKind == null || itemKind.equals(kind))) {
                        items.put(name, value == null ? "" : value.trim());
                    }
                }
                event = parser.next();
            }
        } catch (Exception e) {
            CamLog.e(CameraConstants.TAG, "reading the configuration failed : " + e);
        } finally {
            // The parser is closed on every path, including after an error.
            parser.close();
        }
        return items;
    }
}
