/*
 * Runs the avatar provider through the application's ContentResolver, which finds it by the URI's
 * authority. One test takes an avatar, and a production linked to it, from insert through query,
 * MIME type and delete. The other expects an insert on a single-row URI to throw
 * IllegalArgumentException.
 */
package com.arcsoft.content.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.arcsoft.content.provider.AvatarProfile.AvatarColumns;
import com.arcsoft.content.provider.AvatarProfile.ProductionColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AvatarContentProviderTest {

    private static int count(ContentResolver resolver, Uri uri) {
        // try-with-resources closes the cursor; a null cursor would fail at getCount with
        // NullPointerException.
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void insertQueryAndDeleteThroughTheManifestAuthority() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues avatar = new ContentValues();
        avatar.put(AvatarColumns.NAME, "me");
        avatar.put(AvatarColumns.CATEGORY, 1);
        Uri avatarUri = resolver.insert(AvatarProfile.AVATAR_URI, avatar);
        // parseId reads the trailing number of the returned URI; the production row refers to the
        // avatar through this id.
        long avatarId = ContentUris.parseId(avatarUri);

        ContentValues production = new ContentValues();
        production.put(ProductionColumns.AVATAR_ID, avatarId);
        production.put(ProductionColumns.STREAM, new byte[] {1, 2, 3});
        Uri productionUri = resolver.insert(AvatarProfile.AVATAR_PRODUCTION_URI, production);
        assertTrue(ContentUris.parseId(productionUri) > 0);

        try (Cursor c = resolver.query(AvatarProfile.buildAvatarRowUri(avatarId), null, null, null, null)) {
            // moveToFirst is false on an empty cursor, so this proves that the row URI found the
            // avatar.
            assertTrue(c.moveToFirst());
            assertEquals("me", c.getString(c.getColumnIndexOrThrow(AvatarColumns.NAME)));
        }
        assertEquals(1, count(resolver, AvatarProfile.AVATAR_PRODUCTION_URI));
        assertEquals("vnd.android.cursor.item/vnd.avatar.avatar.id",
                resolver.getType(AvatarProfile.buildAvatarRowUri(avatarId)));

        // Deleting the avatar row removes its productions through the schema's trigger.
        assertEquals(1, resolver.delete(avatarUri, null, null));
        // After the delete both tables read as empty, although the productions were never deleted
        // on their own.
        assertEquals(0, count(resolver, AvatarProfile.AVATAR_URI));
        assertEquals(0, count(resolver, AvatarProfile.AVATAR_PRODUCTION_URI));
    }

    @Test(expected = IllegalArgumentException.class)
    public void insertOnARowUriIsRefused() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The empty ContentValues plays no part; the row URI alone is expected to be refused.
        resolver.insert(AvatarProfile.buildAvatarRowUri(1), new ContentValues());
    }
}
