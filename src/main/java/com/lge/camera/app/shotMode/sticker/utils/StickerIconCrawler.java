/*
 * Keeps one process-wide cache of GL textures keyed by integer sticker id, and separately loads
 * avatar thumbnails from a content provider as rounded bitmaps. getInstance creates the cache
 * lazily, with a delete icon already in it. Callers add textures with setIcon, which keeps an
 * existing entry, or with setIconChangeOrPut, which deletes and replaces it. They read textures
 * with getTexture and drop them with removeIcon. release deletes every cached texture and clears
 * the singleton, so the next getInstance starts over.
 */
package com.lge.camera.app.shotMode.sticker.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arcsoft.content.provider.AvatarProfile;
import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.gl.glbase.GLTextureWrapper;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;

import java.util.HashMap;
import java.util.Map;

public class StickerIconCrawler {
    private static final String TAG = "StickerIconCrawler";

    // singleton object for StickerIconCrawler, cleared in release()
    private static StickerIconCrawler sInstance = null;

    private CtxInf mInf = null;

    /**
     * Only the thumbnail column is fetched by the avatar query.
     */
    private String[] Projection = new String[] {
            "thumbnail"
    };

    private HashMap<Integer, GLTextureWrapper> mIconMap;

    private Context mContext;

    private StickerIconCrawler(Context context) {
        mIconMap = new HashMap<>();
        mContext = context;
        // The delete icon is seeded under a fixed id, so hasKey reports true for that id and
        // setIcon can never overwrite it.
        GLTextureWrapper deleteIcon = new GLTextureWrapper(toString());
        deleteIcon.setDrawable(R.drawable.btn_camera_edit_deleted_normal, mContext);
        mIconMap.put(1060357773, deleteIcon);
    }

    /**
     * Synchronized so that concurrent first calls create one instance; the context passed on later
     * calls is ignored until release clears the instance.
     */
    public synchronized static StickerIconCrawler getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new StickerIconCrawler(context);
        }
        return sInstance;
    }

    /**
     * Looks up the avatar row whose _id equals stickerId and decodes its thumbnail blob; returns
     * null when the query finds no row or anything throws while reading or decoding.
     */
    public Bitmap getAvatarIconRoundedBitmap(int stickerId) {
        CamLog.d(TAG, "ID = " + stickerId);
        Cursor cursor = null;
        Bitmap bookmarkbtn = null;
        final String whereClause = "_id=?";
        final String[] whereArgs = new String[] {
                Integer.toString(stickerId),
        };
        try {
            cursor = mContext.getContentResolver().query(AvatarProfile.AVATAR_URI,
                    Projection, whereClause, whereArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                if(cursor.moveToFirst()) {
                    byte[] byteArray = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
                    CamLog.d(TAG, "craete new BLOB LENGTH for debugging = " + byteArray.length);
                    Bitmap imageBitmap_2 = BitmapFactory.decodeByteArray( byteArray, 0, byteArray.length );
                    bookmarkbtn = BitmapManagingUtil.getRoundedCornerBitmap(imageBitmap_2, 100);
                }
            }
        } catch(Exception e) {
            // ignored, no icon is returned
        } finally {
            try {
                // A failure on close discards even a bitmap that was built successfully.
                if(cursor != null) cursor.close();
            } catch(Exception e2) {
                // a cursor that fails to close yields no icon
                bookmarkbtn = null;
            }
        }

        return bookmarkbtn;
    }

    public boolean hasKey(int stickerId) {
        if(mIconMap != null) {
            return mIconMap.containsKey(stickerId);
        }
        return false;
    }

    /**
     * Unlike setIcon, an existing texture for this id is deleted before the new one takes its
     * place, so callers must not keep using the old wrapper.
     */
    public void setIconChangeOrPut(int stickerId, GLTextureWrapper texture) {
        if(mIconMap.containsKey(stickerId)) {
            mIconMap.get(stickerId).deleteTexture();
            mIconMap.remove(stickerId);
        }

        mIconMap.put(stickerId, texture);
    }

    public void setIcon(int stickerId, GLTextureWrapper texture) {
        if(mIconMap.containsKey(stickerId)) {
            return;
        }

        mIconMap.put(stickerId, texture);
    }

    public GLTextureWrapper getTexture(int stickerId) {
        if(mIconMap.containsKey(stickerId)) {
            return mIconMap.get(stickerId);
        }
        return null;
    }

    /**
     * The id must already be in the map; its texture is deleted before the entry is removed.
     */
    public void removeIcon(int stickerId){
        mIconMap.get(stickerId).deleteTexture();
        mIconMap.remove(stickerId);
    }

    /**
     * Deletes all textures, including the seeded delete icon, then drops the singleton so that
     * getInstance builds a fresh one.
     */
    public void release(){
        CamLog.i(TAG, "release texture");
        if(mIconMap != null) {
            for(Map.Entry<Integer, GLTextureWrapper> entity : mIconMap.entrySet()) {
                entity.getValue().deleteTexture();
            }
            mIconMap.clear();
            sInstance = null;
        }
    }
}
