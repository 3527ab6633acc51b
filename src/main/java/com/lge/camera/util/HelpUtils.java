/*
 * Two static helpers for help text: one places the same drawable as an image span over every
 * occurrence of a token in a string, and the other asks a content provider whether its first row
 * reports a positive language flag.
 */
package com.lge.camera.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;

import com.lge.camera.components.ShiftImageSpan;

public class HelpUtils {
    private static final String QHELP_URI = "content://com.lge.qhelp";
    private static final String VALID_LANGUAGE = "valid_language";

    /**
     * Searches the plain string, not the text of ss, so a passed ss must hold the same text. For
     * "a#b#" with token "#", spans cover 1..2 and then 3..4, and the next search from 4 returns
     * -1, which ends the loop.
     */
    public static SpannableString makeSpannableString(SpannableString ss, String searchToken, Drawable d, int width, int height, String string, int gravity) {
        SpannableString ss2 = ss == null ? new SpannableString(string) : ss;
        int start = string.indexOf(searchToken);
        int end = searchToken.length() + start;
        if (start < 0 || end > string.length() || d == null) {
            return ss2;
        }
        // A non-positive width or height falls back to the drawable's intrinsic size.
        if (width <= 0) {
            width = d.getIntrinsicWidth();
        }
        if (height <= 0) {
            height = d.getIntrinsicHeight();
        }
        do {
            // Every span shares the one drawable, so all occurrences get the same bounds.
            d.setBounds(0, 0, width, height);
            ShiftImageSpan span = new ShiftImageSpan(d, 1, gravity);
            // 17 is Spanned.SPAN_INCLUSIVE_EXCLUSIVE.
            ss2.setSpan(span, start, end, 17);
            start = string.indexOf(searchToken, end);
            end = searchToken.length() + start;
        } while (start >= 0 && end <= string.length());
        return ss2;
    }

    public static boolean checkSupportLanguage(Context applicationContext) {
        boolean isSupported = false;
        Cursor cursor = null;
        try {
            // Any exception here, such as a missing valid_language column, is printed and leaves
            // the result false.
            cursor = applicationContext.getContentResolver().query(Uri.parse(QHELP_URI), null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                if (cursor.getInt(cursor.getColumnIndex(VALID_LANGUAGE)) > 0) {
                    isSupported = true;
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            // Throwables that are not Exceptions still close the cursor and are then rethrown.
            throw th;
        }
        return isSupported;
    }
}
