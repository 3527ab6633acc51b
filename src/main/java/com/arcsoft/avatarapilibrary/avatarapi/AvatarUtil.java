/*
 * Converts camera frames and bitmaps into ASVLOFFSCREEN images, writes an RGBA offscreen image to
 * a JPEG file, and reads an avatar model blob through a content provider. The Image form of
 * buildNV21 copies luma into one array and packs chroma into a second array, both laid out with
 * the luma row stride. compressToJpg returns 0 on success and 2 on bad input or a write error.
 * getAvatarProjectContentStream runs getAvatarProject's query, reads the model column of the first
 * row, and closes the cursor itself.
 */
package com.arcsoft.avatarapilibrary.avatarapi;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.Image;
import android.net.Uri;
import android.util.Log;

import com.arcsoft.sdk.util.ASVLOFFSCREEN;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AvatarUtil {

    private static String TAG = AvatarUtil.class.getSimpleName();


    /**
     * Needs at least three planes. Luma comes from plane 0 and interleaved chroma from plane 2, so
     * the V-first order is kept; planar chroma is interleaved from the V and U planes.
     */
    public static ASVLOFFSCREEN buildNV21(Image image) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();

        Image.Plane[] planes = image.getPlanes();

        if (planes.length < 3) {
            return null;
        }

        Image.Plane yPlane = planes[0];

        ByteBuffer yBuffer = planes[0].getBuffer();
        ByteBuffer cbcrBuffer = planes[2].getBuffer();

        // Both arrays are sized from the luma row stride, so row padding is kept: a 640x480 frame
        // with stride 704 gives 704*480 = 337920 luma bytes and 168960 chroma bytes.
        byte[] outputData = new byte[yPlane.getRowStride() * image.getHeight()];
        byte[] cbcrData = new byte[yPlane.getRowStride() * image.getHeight() / 2];

        // The whole remaining luma buffer is copied in one call, padding included.
        yBuffer.get(outputData, 0, yBuffer.remaining());
        // A chroma pixel stride of 1 means separate U and V planes, so they are interleaved here;
        // otherwise plane 2 already holds interleaved V and U and is copied as one block.
        if (planes[1].getPixelStride() == 1) {
            ByteBuffer uBuffer = planes[1].getBuffer();
            for (int row = 0; row < height / 2; row++) {
                for (int col = 0; col < width / 2; col++) {
                    // Chroma rows are written at the luma stride with V first and U second: for
                    // row 1, col 3 and stride 704, V lands at 704 + 6 = 710 and U at 711.
                    int dst = row * yPlane.getRowStride() + col * 2;
                    cbcrData[dst] = cbcrBuffer.get(row * planes[2].getRowStride() + col);
                    cbcrData[dst + 1] = uBuffer.get(row * planes[1].getRowStride() + col);
                }
            }
        } else {
            cbcrBuffer.get(cbcrData, 0, cbcrBuffer.remaining());
        }

        int[] pitch = new int[planes.length];
        for(int i = 0;i<planes.length;i++){
            pitch[i] = planes[i].getRowStride();
        }
        // The hand-packed chroma array was written with the luma stride, so its pitch is reset to
        // match that layout.
        if (planes[1].getPixelStride() == 1) {
            pitch[1] = yPlane.getRowStride();
        }

        ASVLOFFSCREEN asvloffscreen = new ASVLOFFSCREEN(outputData, cbcrData, pitch, width, height);
        return asvloffscreen;
    }

    public static ASVLOFFSCREEN buildNV21(byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }

        return new ASVLOFFSCREEN(
                data, width, width, height);
    }

    public static ASVLOFFSCREEN buildRGBA(Bitmap bitmap) {
        // Only bitmaps that are live and carry alpha are accepted; all others give null.
        if (bitmap == null || bitmap.isRecycled() || !bitmap.hasAlpha()) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // The size covers full rows including padding: a 100x100 ARGB_8888 bitmap has 400 row
        // bytes, which gives 40000 bytes.
        ByteBuffer byteBuffer = ByteBuffer
                .allocate(bitmap.getRowBytes() * bitmap.getHeight())
                .order(ByteOrder.nativeOrder());

        bitmap.copyPixelsToBuffer(byteBuffer);

        return new ASVLOFFSCREEN(width, height, byteBuffer.array());
    }


    public static int compressToJpg(ASVLOFFSCREEN offscreen, File file) {
        if (offscreen == null || offscreen.getRGBA8888() == null) {
            return 2;
        }

        if (file == null) {
            return 2;
        }

        ByteBuffer buffer = ByteBuffer.wrap(offscreen.getRGBA8888());

        // copyPixelsFromBuffer throws if the array holds fewer than width*height*4 bytes, so the
        // offscreen size must match its RGBA data.
        Bitmap bmp = Bitmap.createBitmap(offscreen.getWidth(),offscreen.getHeight(), Bitmap.Config.ARGB_8888);

        bmp.copyPixelsFromBuffer(buffer);

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // Quality 90; the stream is closed in finally whether compression succeeds or throws.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return 2;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * 从DB中拿到avatar, 返回stream.
     */
    public static ByteArrayInputStream getAvatarProjectContentStream(Context context, Uri uri){
        byte[] contentByte = null;
        // query db to get avatar projectContent
        Cursor cursor = getAvatarProject(context, uri);
        if (cursor != null) {
            try {
                // Only the first row's model blob is used, and any exception while reading is
                // logged and leaves the result null.
                if (cursor.moveToFirst()) {
                    contentByte = cursor.getBlob(cursor.getColumnIndex("model"));
                } else {
                    Log.w(TAG,"getAvatarProjectContentStream DB is empty.");
                }
            } catch (Exception e) {
                Log.d(TAG,"getAvatarProjectContentStream DB error = "+e.getMessage());
            } finally {
                cursor.close();
            }
        }

        // Null covers a missing cursor, an empty result and a read error alike.
        if(contentByte!=null){
            return new ByteArrayInputStream(contentByte);
        }else {
            return null;
        }
    }

    public static Cursor getAvatarProject(Context context, Uri uri){
        // query db to get avatar projectContent
        Cursor cursor;
        // Projects _id, thumbnail and model with no selection or sort order; the result may be
        // null, and the caller owns the cursor and must close it.
        cursor = context.getContentResolver().query(
                uri,
                new String[]{
                        "_id",
                        "thumbnail",
                        "model"},
                null,null,null
        );
        return cursor;
    }
}
