/*
 * Produces the single fixed row for an AR tab: a drawable is decoded, re-encoded as PNG into a
 * byte array and stored as the icon blob beside constant column values. The two preparation hooks
 * inherited from TabBuilder throw UnsupportedOperationException, so Build is the only usable entry
 * point.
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

public class SKTARTabTabBuilder extends TabBuilder {
	public SKTARTabTabBuilder(Context context) {
		super(context);
	}

	@Override
	protected void prepareTrackingDatas(File parentPath, Resources resources) {
		throw new UnsupportedOperationException("ARTAB Don`t need this");
	}

	@Override
	protected File prepareResourceDatas(File parentPath, Resources resources) {
		throw new UnsupportedOperationException("ARTAB Don`t need this");
	}

	@Override
	public List<ContentValues> Build() {
		List<ContentValues> contentValues = new ArrayList<ContentValues>();
		try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
			// Decoding and compressing run inside the try-with-resources so the stream is closed.
			// The row is added only after every put succeeds, so an IOException returns an empty
			// list.
			Bitmap man = BitmapFactory.decodeResource(mContext.getResources(),R.drawable.jump_lgv60);
			man.compress(Bitmap.CompressFormat.PNG, 100, bos);
			byte[] bArray = bos.toByteArray();
			ContentValues cv = new ContentValues();
			cv.put("_name", "Jump AR");
			cv.put("_path", "");
			cv.put("_tab_type", 0);
			cv.put("_tab_order", 0);
			cv.put("_deletable", -1);
			cv.put("_content_table_name", "");
			cv.put("_icon_blob", bArray);
			cv.put("_more_action", 1);
			cv.put("_zip_path", " ");
			cv.put("_ready_to_use", 1);
			contentValues.add(cv);
		} catch (IOException e) {
			e.printStackTrace();
			return contentValues;
		}
		return contentValues;
	}
}
