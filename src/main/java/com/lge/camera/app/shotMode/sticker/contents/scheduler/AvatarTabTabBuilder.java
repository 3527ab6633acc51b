/*
 * Produces one fixed avatar tab row whose icon is a bundled drawable rendered to a bitmap and
 * PNG-encoded. This builder uses no tracking or resource files, so both prepare hooks throw
 * UnsupportedOperationException, and Build is the only method that works.
 */
package com.lge.camera.app.shotMode.sticker.contents.scheduler;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lge.camera.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AvatarTabTabBuilder extends TabBuilder {
    public AvatarTabTabBuilder(Context context) {
        super(context);
    }


    @Override
    protected void prepareTrackingDatas(File file, Resources resources) {
        // Any call throws, so code that prepares files must not be run with this builder.
        throw new UnsupportedOperationException("ARTAB Don`t need this");
    }


    @Override
    protected File prepareResourceDatas(File file, Resources resources) {
        throw new UnsupportedOperationException("ARTAB Don`t need this");
    }


    @Override
    public List<ContentValues> Build() {
        ArrayList<ContentValues> list = new ArrayList<>();
        try (ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream()) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_sticker_category_01_selected, null);
            // The bitmap takes the drawable's intrinsic size, and the bounds are then set to the
            // canvas size so the drawing fills it exactly.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] iconBytes = byteArrayOutputStream.toByteArray();
            ContentValues contentValues = new ContentValues();
            contentValues.put("_name", "AVATAR");
            // The path and content table name are empty because this tab has no extracted
            // directory or item table.
            contentValues.put("_path", "");
            // Tab type and order 10, with deletable and more-action set to -1, like the preload
            // rows.
            contentValues.put("_tab_type", (Integer) 10);
            contentValues.put("_tab_order", (Integer) 10);
            contentValues.put("_deletable", (Integer) (-1));
            contentValues.put("_content_table_name", "");
            contentValues.put("_icon_blob", iconBytes);
            contentValues.put("_more_action", (Integer) (-1));
            contentValues.put("_zip_path", " ");
            contentValues.put("_ready_to_use", (Integer) 1);
            list.add(contentValues);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
}
