/*
 * Walks a preference XML resource with a pull parser and builds a tree of preferences. A stack of
 * open groups makes each new element a child of the innermost open group. Only the first top-level
 * element becomes the root. Any failure is logged and gives null, and the parser is closed on
 * every path.
 */
package com.lge.camera.settings;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.lge.camera.util.CamLog;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Builds preferences from a preference XML resource: PreferenceGroup elements hold
 * ListPreference elements (or further groups). Each child takes the group's SharedPreferences
 * file when it is added and then loads its saved value.
 */
public class PreferenceInflater {
    private static final String TAG_GROUP = "PreferenceGroup";
    private static final String TAG_LIST = "ListPreference";
    private final Context mContext;

    public PreferenceInflater(Context context) {
        this.mContext = context;
    }

    /**
     * The root preference of the resource, or null when it cannot be read.
     */
    public CameraPreference inflate(int xmlResId) {
        XmlResourceParser parser = null;
        try {
            parser = this.mContext.getResources().getXml(xmlResId);
            // This AttributeSet is a live view of the parser's current element. Each constructor
            // must therefore read its attributes before next() is called again.
            AttributeSet attrs = Xml.asAttributeSet(parser);
            ArrayList<PreferenceGroup> stack = new ArrayList<>();
            CameraPreference root = null;
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    CameraPreference pref;
                    if (TAG_GROUP.equals(name)) {
                        pref = new PreferenceGroup(this.mContext, attrs);
                    } else if (TAG_LIST.equals(name)) {
                        pref = new ListPreference(this.mContext, attrs);
                    } else {
                        CamLog.w("CameraApp", "PreferenceInflater, unknown element : " + name);
                        // An unknown element is skipped, but its child elements are still visited
                        // and attach to the current open group.
                        continue;
                    }
                    if (stack.isEmpty()) {
                        // A second top-level element is still built, but it is attached nowhere
                        // and then dropped.
                        if (root == null) {
                            root = pref;
                        }
                    } else {
                        stack.get(stack.size() - 1).addChild(pref);
                        // The constructor read the value before the child had a file to read from,
                        // so it is loaded again now that it has one.
                        pref.reloadValue();
                    }
                    // A group is pushed only after it has been attached, so a nested group lands
                    // in its parent before it collects children of its own.
                    if (pref instanceof PreferenceGroup) {
                        stack.add((PreferenceGroup) pref);
                    }
                } else if (type == XmlPullParser.END_TAG && TAG_GROUP.equals(parser.getName()) && !stack.isEmpty()) {
                    stack.remove(stack.size() - 1);
                }
            }
            return root;
        } catch (Exception e) {
            CamLog.e("CameraApp", "PreferenceInflater, inflate fail : ", e);
            return null;
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }
}
