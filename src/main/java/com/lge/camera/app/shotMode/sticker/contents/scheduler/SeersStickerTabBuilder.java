/*
 * Builds tab rows for preloaded stickers that come from a separate resource package. Build copies
 * and unzips a tracking bundle, then writes a decrypted sticker zip, falling back to a local raw
 * resource. It unzips that zip with this object as the PreProcessor and turns each sorted
 * subfolder of PreloadSticker into a row. During extraction, onDirDecompressStart inserts a
 * placeholder row for each sticker folder. Failures set bits in the inherited mErrorState, and a
 * nonzero state after unzipping makes Build return an empty list.
 */
package com.lge.camera.app.shotMode.sticker.contents.scheduler;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;

import com.lge.camera.app.shotMode.sticker.contents.db.StickerDataProvider;
import com.lge.camera.app.shotMode.sticker.utils.StickerPreloadPackageUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.zipcrypto.AESWrapper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class SeersStickerTabBuilder extends TabBuilder implements
		TabBuilder.PreProcessor {
	private static final String HASH_TAG = SeersStickerTabBuilder.class.getSimpleName();
	private static final String BUNDLE_ZIP = "bundle.zip";
	private static final String DEFAULT_ZIP_NAME = "PreloadSticker.zip";
	/**
	 * Raw resource id in this app's own resources, decrypted instead when the remote sticker zip
	 * can't be read.
	 */
	private final int mDefaultResourceId;
	public SeersStickerTabBuilder(Context context, int defaultResourceId) {
		super(context);
		this.mDefaultResourceId = defaultResourceId;
	}

	@Override
	protected void prepareTrackingDatas(File parentPath, Resources resources) {
		// The id is looked up by qualified name in the remote Resources. A missing resource or
		// file sets bit 2; other IO failures set bit 8.
		int identifier = resources.getIdentifier("com.lge.camera.sticker.res:raw/bundle", null, null);
		try (InputStream iStream = resources.openRawResource(identifier);
			FileOutputStream fo = new FileOutputStream(parentPath.getAbsolutePath() + "/" + BUNDLE_ZIP)) {
			int size = iStream.available();
			byte[] buffer = new byte[size];
			iStream.read(buffer, 0, size);
			fo.write(buffer, 0, size);
			File bundleZip = new File(parentPath, "/" + BUNDLE_ZIP);
			if (bundleZip.exists()) {
				Unzip(bundleZip, parentPath, null);
				bundleZip.delete();
			}
		} catch (FileNotFoundException | Resources.NotFoundException e) {
			e.printStackTrace();
			mErrorState |= 2;
		} catch (IOException e) {
			e.printStackTrace();
			mErrorState |= 8;
			checkStorageNoSpace(e);
		}
	}

	@Override
	protected File prepareResourceDatas(File parentPath, Resources resources) {
		// Both the remote and the fallback path write this file, and it is returned whatever
		// happened, so Build tests exists() before unzipping.
		File zipFile = new File(parentPath, "/" + DEFAULT_ZIP_NAME);
		int identifier = resources.getIdentifier("com.lge.camera.sticker.res:raw/sticker", null, null);
		try (InputStream zIn = resources.openRawResource(identifier);
			FileOutputStream fo = new FileOutputStream(zipFile)) {
			int size = zIn.available();
			byte[] buffer = new byte[size];
			zIn.read(buffer, 0, size);
			AESWrapper aes = new AESWrapper();
			// Only the decrypted output is written, using its own length rather than the raw size.
			buffer = aes.decrypt(buffer);
			fo.write(buffer, 0, buffer.length);
		} catch (Exception e) {
			CamLog.e("CameraApp", "[sticker] [Error] IOException = " + e.getMessage());
			CamLog.e("CameraApp", "[sticker] cannot found sticker resource from remote apk. use default");
			checkStorageNoSpace(e);
			// fall back to the bundled default resource
			try (InputStream zIn = mContext.getResources().openRawResource(this.mDefaultResourceId);
				FileOutputStream fo = new FileOutputStream(zipFile)) {
				// If the fallback fails too, bit 2, 8 or 0x10 is set by exception type, and the
				// first exception is also passed to checkStorageNoSpace.
				int size = zIn.available();
				byte[] buffer = new byte[size];
				zIn.read(buffer, 0, size);
				AESWrapper aes = new AESWrapper();
				buffer = aes.decrypt(buffer);
				fo.write(buffer, 0, buffer.length);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				mErrorState |= 2;
				checkStorageNoSpace(e);
			} catch (IOException e1) {
				e1.printStackTrace();
				mErrorState |= 8;
				checkStorageNoSpace(e1);
				checkStorageNoSpace(e);
			} catch (Exception e1) {
				e1.printStackTrace();
				mErrorState |= 0x10;
				checkStorageNoSpace(e1);
				checkStorageNoSpace(e);
			}
		}
		StickerPreloadPackageUtil.saveCurrentPreloadPackageVersion(mContext);
		return zipFile;
	}

	/**
	 * @return tabs to insert to the stickerDB
	 */
	@Override
	public List<ContentValues> Build() {
		File parentPath = mContext.getFilesDir();
		// On a null result, bit 0x10 is set and an empty list is returned before anything is
		// extracted.
		Resources resources = getRemoteResource("com.lge.camera.sticker.res");
		List<ContentValues> contentValues = new ArrayList<ContentValues>();
		if (resources == null) {
			mErrorState |= 0x10;
			return contentValues;
		}
		prepareTrackingDatas(parentPath, resources);
		File zipFile = prepareResourceDatas(parentPath, resources);
		// unzip
		if (!zipFile.exists()) {
			return contentValues;
		}
		// Unlike the bundle unzip, which passes null, this passes the object itself as the
		// PreProcessor; the zip is deleted afterwards either way.
		Unzip(zipFile, parentPath, this);
		zipFile.delete();
		if (mErrorState != 0) {
			return contentValues;
		}
		File zipDirectory = new File(parentPath, "/" + "PreloadSticker");
		if (!zipDirectory.exists() || !zipDirectory.isDirectory()) {
			return contentValues;
		}
		// 폴더 순서 상관없이 code가 정렬되도록 sort.
		File[] stickerFiles = zipDirectory.listFiles(directoryFileFilter);
		// The sorted index i sets _tab_order: folders b, A, c become A=13, b=14, c=15.
		Arrays.sort(stickerFiles, new Comparator<File>() {
			public int compare(File f1, File f2) {
				return f1.getName().compareToIgnoreCase(f2.getName());
			}
		});
		for (int i = 0; i < stickerFiles.length; i++) {
			File 	parent = stickerFiles[i];
			// The name returned here becomes the row's content table name.
			String name = makeStickerItemDataBase(parent, "PreloadSticker", 1);
			File aFile = new File(parent, "icon.png");
			// A missing icon.png has length 0 and fails to open, so the row is still added with an
			// empty blob.
			int size = (int) aFile.length();
			byte[] bArray = new byte[size];
			try (BufferedInputStream br = new BufferedInputStream(new FileInputStream(aFile))) {
				br.read(bArray, 0, size);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			ContentValues cv = new ContentValues();
			cv.put("_name", parent.getName());
			cv.put("_path", parent.getAbsolutePath());
			cv.put("_tab_type", 13);
			int tabOrder = 13 + i;
			cv.put("_tab_order", tabOrder);
			cv.put("_deletable", -1);
			cv.put("_content_table_name", name);
			cv.put("_icon_blob", bArray);
			cv.put("_more_action", -1);
			cv.put("_zip_path", " ");
			cv.put("_ready_to_use", 1);
			contentValues.add(cv);
		}
		return contentValues;
	}

	@Override
	public void onDirDecompressStart(File getFolder) {
		// Only direct children of a PreloadSticker folder get a placeholder row, which has a
		// one-byte icon and _ready_to_use set to -1.
		if (getFolder.getParentFile().getAbsolutePath().endsWith("PreloadSticker")) {
			ContentValues cv = new ContentValues();
			cv.put("_name", getFolder.getName());
			cv.put("_path", getFolder.getAbsolutePath());
			cv.put("_tab_type", 13);
			cv.put("_tab_order", 13);
			cv.put("_deletable", -1);
			cv.put("_content_table_name", "PreloadSticker_" + getFolder.getName());
			cv.put("_icon_blob", new byte[1]);
			cv.put("_more_action", -1);
			cv.put("_ready_to_use", -1);
			mContext.getContentResolver().insert(
					StickerDataProvider.BuildAddNewTabTemp("PreloadSticker_" + getFolder.getName()), cv);
		}

	}

	public String getPreProcessedForFileName(String filename, boolean isFile) {
		return filename;
	}

	@Override
	public int hashCode() {
		return -3305457;
	}
}
