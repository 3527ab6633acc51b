/*
 * Builds one fixed tab row whose icon is encoded from an app drawable, without unpacking any
 * archive or reading a remote package. Build returns a list with that single row, or an empty list
 * if encoding throws IOException. Both prepare hooks throw UnsupportedOperationException, since
 * this builder never uses them.
 */
package com.lge.camera.app.shotMode.sticker.contents.scheduler;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lge.camera.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UplusARTabTabBuilder extends TabBuilder {

    public UplusARTabTabBuilder(Context ctx) {
        super(ctx);
    }

    @Override
    protected void prepareTrackingDatas(File dir, Resources res) {
        throw new UnsupportedOperationException("ARTAB Don`t need this");
    }

    @Override
    protected File prepareResourceDatas(File dir, Resources res) {
        throw new UnsupportedOperationException("ARTAB Don`t need this");
    }

    @Override
    public List<ContentValues> Build() {

        ContentValues builder = new ContentValues();
        ArrayList<ContentValues> ret = new ArrayList<>();

        try(ByteArrayOutputStream baos = new ByteArrayOutputStream()){
            // The drawable is decoded to a Bitmap and re-encoded as PNG bytes for the _icon_blob
            // column; PNG is lossless, so the quality value 100 has no effect.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.btn_stikcer_ar_app_normal);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] iconByte = baos.toByteArray();
            builder.put("_name", "U+ AR app");
            builder.put("_path", "");
            builder.put("_tab_type", 0);
            builder.put("_tab_order", 0);
            builder.put("_deletable", -1);
            builder.put("_content_table_name", "");
            builder.put("_icon_blob", iconByte);
            builder.put("_more_action", 1);
            // The zip path is a single space, unlike the empty strings used for _path and
            // _content_table_name.
            builder.put("_zip_path", " ");
            builder.put("_ready_to_use", 1);
            ret.add(builder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
