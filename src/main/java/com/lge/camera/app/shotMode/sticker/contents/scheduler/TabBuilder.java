/*
 * Base for builders that unpack sticker content and register it through StickerDataProvider.
 * Subclasses implement Build and two prepare hooks, and use shared helpers: loading another
 * package's Resources, turning a directory of category folders into a sticker table, and
 * extracting a zip archive with a path-containment check and an optional PreProcessor. Failures
 * during extraction are OR'd into mErrorState as bit flags, which callers read through
 * getErrorState after Build; hasENOSPC tests such a mask for the storage-full bit.
 */
package com.lge.camera.app.shotMode.sticker.contents.scheduler;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.system.ErrnoException;
import android.system.OsConstants;

import com.lge.camera.app.shotMode.sticker.contents.db.StickerDataProvider;
import com.lge.camera.util.CamLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public abstract class TabBuilder {
  protected Context mContext;
  /**
   * Accumulates ERR_STATE_* bits and is never cleared inside this class; 0 means no failure was
   * recorded.
   */
  protected int mErrorState = ERR_STATE_OK;

  public TabBuilder(Context ctx) {
    mContext = ctx;
  }

  public static final String KEY_ERROR_CODE = "error_code";
  public static final int ERR_STATE_OK = 0;
  /**
   * Each flag is a separate bit so several can be combined; ERR_STATE_EXCEPTION is -1, with all
   * bits set, so hasENOSPC excludes it instead of masking it.
   */
  public static final int ERR_STATE_ENOSPC = 0x01;
  public static final int ERR_STATE_FNFEXC = 0x01 << 1;
  public static final int ERR_STATE_ZIPEXC = 0x01 << 2;
  public static final int ERR_STATE_IOEXC = 0x01 << 3;
  public static final int ERR_STATE_NPEXC = 0x01 << 4;
  public static final int ERR_STATE_EXCEPTION = -1;

  public int getErrorState() { return mErrorState; }

  public abstract List<ContentValues> Build();

  protected abstract void prepareTrackingDatas(File dir, Resources res);

  protected abstract File prepareResourceDatas(File dir, Resources res);

  protected static final String PRELOAD_STICKER_PACKAGE_NAME = "com.lge.camera.sticker.res";
  protected static final String PRELOAD_STICKER_RESOURCE_NAME = "sticker";
  protected static final String DEFAULT_PRELOAD_STICKER_NAME = "PreloadSticker";
  protected static final boolean USE_DECRYPTION = true;

  /**
   * Returns null when the package is not installed, so callers must check the result.
   */
  protected Resources getRemoteResource(String remoteTableName) {
    Resources res = null;
    try {
      res = mContext.getPackageManager().getResourcesForApplication(remoteTableName);
    } catch (PackageManager.NameNotFoundException e) {
      CamLog.e("CameraApp", "Package not Found : " + remoteTableName);
    }
    return res;
  }

  protected FileFilter directoryFileFilter = new FileFilter() {
    @Override public boolean accept(File pathname) {
      return pathname.isDirectory();
    }
  };

  /**
   * The table name joins tablePoint and the directory name, so "tab" and "hearts" give
   * "tab_hearts"; each category subfolder becomes one row, and the name is returned for the caller
   * to reference.
   */
  protected String makeStickerItemDataBase(File resourceDir, String tablePoint, int solution_type) {

    String tableName = tablePoint + "_" + resourceDir.getName();
    // resourceDir must be an existing, readable directory, since listFiles returns null otherwise.
    File[] stickerCategory = resourceDir.listFiles(directoryFileFilter);

    // A case-insensitive sort puts rows in alphabetical order regardless of folder-name case.
    Arrays.sort(stickerCategory, new Comparator<File>() {
      @Override
      public int compare(File o1, File o2) {
        return o1.getName().compareToIgnoreCase(o2.getName());
      }
    });

    ArrayList<ContentValues> contentsStickers = new ArrayList<ContentValues>();

    for (File category : stickerCategory) {
      File theIconFile = new File(category, "icon.png");

      // The array is sized from the file length, and a missing icon.png has length 0, giving an
      // empty blob.
      byte[] iconBlob = new byte[(int) theIconFile.length()];

      try (BufferedInputStream stream = new BufferedInputStream(new FileInputStream(theIconFile))) {
        // Read errors are only printed, and the row is still inserted with whatever bytes were
        // read.
        stream.read(iconBlob, 0, iconBlob.length);
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }

      ContentValues eachContent = new ContentValues();
      eachContent.put("_name", category.getName());
      // Types 1 and 5 store the category folder itself, type 2 stores its setting.xml, and any
      // other type stores no config path.
      if (solution_type == 1 || solution_type == 5) {
        eachContent.put("_config_file_path", category.getAbsolutePath());
      } else if (solution_type == 2) {
        eachContent.put("_config_file_path", new File(category, "setting.xml").getAbsolutePath());
      }
      eachContent.put("_solution_type", solution_type);
      eachContent.put("_icon_blob", iconBlob);
      eachContent.put("_deletable", false);
      eachContent.put("_sticker_id", category.getName());
      contentsStickers.add(eachContent);
    }

    // All rows are sent in a single bulkInsert to a URI built from the table name.
    mContext.getContentResolver().bulkInsert(StickerDataProvider.BuildCreateNewContentTable(tableName),
        contentsStickers.toArray(new ContentValues[contentsStickers.size()]));
    return tableName;
  }

  /**
   * Example: 5 (ENOSPC | ZIPEXC) masks to 1 and returns true; 2 masks to 0 and returns false; -1
   * and 0 return false without masking.
   */
  public static boolean hasENOSPC(int errorState) {
    boolean isError = false;
    if (errorState != TabBuilder.ERR_STATE_EXCEPTION && errorState != TabBuilder.ERR_STATE_OK) {
      int val = errorState;
      val &= TabBuilder.ERR_STATE_ENOSPC;
      CamLog.e("CameraApp", "[sticker] [Error] : val = " + val);
      isError = val != 0;
    }
    return isError;
  }

  protected void checkStorageNoSpace(Exception e) {
    // Only an IOException whose cause is an ErrnoException carrying ENOSPC adds the storage-full
    // bit; the other bits are kept.
    if (!(e instanceof IOException) || !(e.getCause() instanceof ErrnoException)) return;
    if (((ErrnoException) e.getCause()).errno == OsConstants.ENOSPC) mErrorState |= ERR_STATE_ENOSPC;
  }

  /**
   * Extracts into a new folder named after the zip minus ".zip" inside directory, which defaults
   * to the zip's parent, e.g. /d/pack.zip goes to /d/pack.
   */
  protected void Unzip(File zip, File directory, PreProcessor preProcessor) {
    if (directory == null) directory = zip.getParentFile();

    if (!directory.exists() || !directory.isDirectory()) return;

    File finalPath = new File(directory.getAbsolutePath() + File.separator + zip.getName().replace(".zip", ""));
    // mkdir fails if the folder already exists, so the method returns without extracting or
    // setting any error.
    if (!finalPath.mkdir()) return;

    try (FileInputStream fn = new FileInputStream(zip); ZipInputStream fi = new ZipInputStream(fn)) {
      ZipEntry entry;
      byte[] buffer = new byte[8192];
      while ((entry = fi.getNextEntry()) != null) {
        String fileName = entry.getName();
        if (entry.isDirectory()) {
          if(preProcessor != null) fileName = preProcessor.getPreProcessedForFileName(fileName, true);
          File createDir = new File(finalPath, fileName);
          // Canonical-path checks skip entries such as "../x" that would land outside finalPath.
          if (!isWithinDirectory(finalPath, createDir)) {
            CamLog.e("CameraApp", "[sticker] skip entry outside of target : " + fileName);
            continue;
          }
          // mkdir creates one level only, so the parent must already exist from an earlier entry;
          // the hook then sees the created folder.
          createDir.mkdir();
          if(preProcessor != null) preProcessor.onDirDecompressStart(createDir);
          continue;
        }

        if(preProcessor != null) fileName = preProcessor.getPreProcessedForFileName(fileName, false);
        File commonFile = new File(finalPath, fileName);
        if (!isWithinDirectory(finalPath, commonFile)) {
          CamLog.e("CameraApp", "[sticker] skip entry outside of target : " + fileName);
          fi.closeEntry();
          continue;
        }

        // A write failure on one entry sets ZIPEXC, possibly ENOSPC, and extraction continues with
        // the next entry.
        try (FileOutputStream fout = new FileOutputStream(commonFile)) {
          int len;
          while ((len = fi.read(buffer)) != -1) {
            fout.write(buffer, 0, len);
          }
        } catch (Exception e) {
          CamLog.e("CameraApp", "ERROR :::  !!!! + " +e.getMessage());
          mErrorState |= ERR_STATE_ZIPEXC;
          checkStorageNoSpace(e);
          e.printStackTrace();
        } finally {
          fi.closeEntry();
        }

      }
    } catch (FileNotFoundException fe) {
      mErrorState |= ERR_STATE_ZIPEXC;
      fe.printStackTrace();
      checkStorageNoSpace(fe);
    } catch (IOException e) {
      mErrorState |= ERR_STATE_IOEXC;
      e.printStackTrace();
      checkStorageNoSpace(e);
    }
  }

  private static boolean isWithinDirectory(File base, File target) throws IOException {
    String basePath = base.getCanonicalPath();
    String targetPath = target.getCanonicalPath();
    // Appending the separator keeps a sibling such as /d/pack2 from matching the base /d/pack.
    return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
  }

  /**
   * Lets a subclass rename entries before they are resolved and react to each folder as it is
   * created.
   */
  interface PreProcessor {
    String getPreProcessedForFileName(String orig, boolean isDirectory);

    void onDirDecompressStart(File dir);
  }
}
