/*
 * Every image save funnels into one of two writers. writeJpeg builds the JPEG under a hidden
 * dot-prefixed name and renames it into place, and writeHeif encodes one NV21 frame. Only after
 * the file exists do insertImage or updateImage build the MediaStore values, because imageValues
 * reads the file's length from disk. insert and update first try the row with the camera mode
 * column and fall back to one without it. Video rows are made pending by registerVideoUri and
 * completed by updateVideoUri. sShotMode is static state shared by every caller.
 */
package com.lge.camera.file;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.camera.constants.CameraConstants;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ContentUriUtils;
import com.lge.camera.util.FileUtil;
import com.lge.camera.util.XMPWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Writes image and video files and their MediaStore rows. A JPEG file is laid out as: the Exif
 * segment written through android.media.ExifInterface, the XMP segment and the extended XMP
 * segments, the rest of the image (with the kept extra APP segments), then the data stored behind
 * the image: the extra Exif bytes, the out-of-focus meta, original and depth images, and last the
 * live photo video or auto framing crop, whose XMP offsets count from the end of the file.
 */
public class FileManager {
    /**
     * Kinds passed to ContentUriUtils.getContentUri to pick the image or the video table.
     */
    private static final int CONTENT_IMAGE = 1;
    private static final int CONTENT_VIDEO = 2;

    /**
     * Set by setShotMode and read only by the addJpegImage log line. Because it is static, the
     * mode last set shows for every later save.
     */
    private static String sShotMode = null;

    public static void setShotMode(String shotMode) {
        sShotMode = shotMode;
    }

    /**
     * The same as the full overload, with isPostProcess false.
     */
    public static Uri addJpegImage(byte[] jpeg, byte[] extraExif, ContentResolver cr, String dir,
            String fileName, long dateTaken, Location location, int degree, ExifInterface exif,
            boolean isBurstShot, boolean register) {
        return addJpegImage(jpeg, extraExif, cr, dir, fileName, dateTaken, location, degree, exif,
                isBurstShot, register, false);
    }

    /**
     * Writes the file; the MediaStore row is made only when register is true (a live photo
     * registers its file itself when it is complete). Returns the row's uri, or null.
     */
    public static Uri addJpegImage(byte[] jpeg, byte[] extraExif, ContentResolver cr, String dir,
            String fileName, long dateTaken, Location location, int degree, ExifInterface exif,
            boolean isBurstShot, boolean register, boolean isPostProcess) {
        CamLog.d("CameraApp", "addJpegImage : " + dir + fileName + ", register : " + register
                + ", postProcess : " + isPostProcess + ", mode : " + sShotMode);
        // The file is written before anything else, so a failed write never leaves a row behind.
        // The write also changes the exif object given (orientation and location).
        if (!writeJpeg(dir, fileName, jpeg, extraExif, exif, location, degree, null)) {
            return null;
        }
        // The file was written, so a null here does not mean the save failed.
        if (!register) {
            return null;
        }
        return insertImage(cr, dir, fileName, "image/jpeg", dateTaken, location, degree, getSize(exif, jpeg), -1);
    }

    /**
     * The YUV data is NV21 with the given row stride.
     */
    public static Uri addHeifImage(ByteBuffer yuv, byte[] extraExif, ContentResolver cr, String dir,
            String fileName, long dateTaken, Location location, int degree, ExifInterface exif,
            boolean register, int width, int height, int stride) {
        // The row's size comes from the frame that was just encoded, not from Exif.
        if (!writeHeif(dir + fileName, yuv, width, height, stride, degree, exif, location)) {
            return null;
        }
        if (!register) {
            return null;
        }
        return insertImage(cr, dir, fileName, "image/heif", dateTaken, location, degree,
                new int[]{width, height}, -1);
    }

    public static Uri addOutfocusImage(byte[] jpeg, byte[] extraExif, ContentResolver cr, String dir,
            String fileName, long dateTaken, Location location, int degree, ExifInterface exif,
            byte[] originalImage, byte[] depthImage, byte[] extraData, int modeColumn, int effectType) {
        CamLog.d("CameraApp", "addOutfocusImage : " + fileName + ", effect : " + effectType);
        // Behind the image these follow in order: extra data, original, depth; a null one is
        // skipped.
        if (!writeJpeg(dir, fileName, jpeg, extraExif, exif, location, degree,
                new byte[][]{extraData, originalImage, depthImage})) {
            return null;
        }
        return insertImage(cr, dir, fileName, "image/jpeg", dateTaken, location, degree, getSize(exif, jpeg),
                modeColumn);
    }

    /**
     * The file name may come without ".jpg". modeColumn is the camera mode column as text, or null.
     */
    public static Uri addLivePhotoImage(byte[] jpeg, byte[] extraExif, ContentResolver cr, String dir,
            String fileName, long dateTaken, Location location, int degree, ExifInterface exif,
            String modeColumn) {
        // For example, "shot" becomes "shot.jpg", while "shot.jpg" is kept as it is.
        String name = fileName.endsWith(".jpg") ? fileName : fileName + ".jpg";
        if (!writeJpeg(dir, name, jpeg, extraExif, exif, location, degree, null)) {
            return null;
        }
        // parseModeColumn turns a mode text that is not a number into -1, and the row is then made
        // without the mode column.
        return insertImage(cr, dir, name, "image/jpeg", dateTaken, location, degree, getSize(exif, jpeg),
                parseModeColumn(modeColumn));
    }

    /**
     * Writes the post-processed JPEG over the row's file, which gets the file name given.
     */
    public static Uri updateJpegImage(long mediaStoreId, byte[] jpeg, byte[] extraExif, ContentResolver cr,
            String dir, String fileName, Location location, int degree, ExifInterface exif, String modeColumn) {
        // The temporary file is renamed over the existing picture, so viewers of the row see the
        // old picture until the new one is complete.
        if (!writeJpeg(dir, fileName, jpeg, extraExif, exif, location, degree, null)) {
            return null;
        }
        // updateImage keeps the row's DATE_TAKEN. It returns null for a negative id, by which time
        // the file has already been rewritten.
        return updateImage(cr, mediaStoreId, dir, fileName, "image/jpeg", degree, getSize(exif, jpeg),
                parseModeColumn(modeColumn));
    }

    public static Uri updateHeifImage(long mediaStoreId, ByteBuffer yuv, byte[] extraExif, ContentResolver cr,
            String dir, String fileName, Location location, int degree, ExifInterface exif,
            int width, int height, int stride) {
        if (!writeHeif(dir + fileName, yuv, width, height, stride, degree, exif, location)) {
            return null;
        }
        return updateImage(cr, mediaStoreId, dir, fileName, "image/heif", degree, new int[]{width, height}, -1);
    }

    public static Uri updateOutfocusDDepth(long mediaStoreId, byte[] outfocusImage, byte[] extraExif,
            ContentResolver cr, String dir, String fileName, Location location, int degree, ExifInterface exif,
            byte[] originalImage, byte[] depthMap, byte[] meta, int modeColumn, int effectType) {
        CamLog.d("CameraApp", "updateOutfocusDDepth : " + fileName + ", effect : " + effectType);
        // Behind the image come meta, then original, then depth map; updateOutFocusJpegImage
        // writes the same without a depth map.
        if (!writeJpeg(dir, fileName, outfocusImage, extraExif, exif, location, degree,
                new byte[][]{meta, originalImage, depthMap})) {
            return null;
        }
        return updateImage(cr, mediaStoreId, dir, fileName, "image/jpeg", degree, getSize(exif, outfocusImage),
                modeColumn);
    }

    public static Uri updateOutFocusJpegImage(long mediaStoreId, byte[] outfocusImage, byte[] extraExif,
            ContentResolver cr, String dir, String fileName, Location location, int degree, ExifInterface exif,
            byte[] originalImage, byte[] meta, int modeColumn, int effectType) {
        CamLog.d("CameraApp", "updateOutFocusJpegImage : " + fileName + ", effect : " + effectType);
        if (!writeJpeg(dir, fileName, outfocusImage, extraExif, exif, location, degree,
                new byte[][]{meta, originalImage})) {
            return null;
        }
        return updateImage(cr, mediaStoreId, dir, fileName, "image/jpeg", degree, getSize(exif, outfocusImage),
                modeColumn);
    }

    /**
     * Tells the observers of the row that its image is being (done false) or has been (done true)
     * post-processed.
     */
    public static void notifyPostProcessingUri(Context context, ContentResolver cr, String dir,
            long mediaStoreId, boolean done) {
        // A negative id means no row was made, so there is nothing to notify.
        if (cr == null || mediaStoreId < 0) {
            return;
        }
        Uri uri = ContentUris.withAppendedId(ContentUriUtils.getContentUri(CONTENT_IMAGE, dir), mediaStoreId);
        CamLog.d("CameraApp", "notifyPostProcessingUri : " + uri + ", done : " + done);
        // Observers are notified for both states; only the done state also broadcasts the new
        // picture, with the extra set to true.
        cr.notifyChange(uri, null);
        if (done && context != null) {
            Intent intent = new Intent(CameraConstants.ACTION_NEW_PICTURE, uri);
            intent.putExtra(CameraConstants.ACTION_NEW_PICTURE_EXTRA, true);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Makes the row of an image file written by someone else (a burst saver or the panorama
     * engine). A dateTaken below 0 means now.
     */
    public static Uri registerImageUri(ContentResolver cr, String dir, String fileName, long dateTaken,
            Location location, int degree, int[] size, boolean isBurstShot) {
        // The file must exist already, because imageValues stores its length, which is 0 for a
        // missing file.
        return insertImage(cr, dir, fileName, "image/jpeg", dateTaken, location, degree, size, -1);
    }

    public static Uri updatePanoramaImageUri(ContentResolver cr, Uri uri, String dir, String fileName,
            long dateTaken, Location location, int degree, int[] size) {
        // With no earlier uri, a new row is made, just as registerImageUri does.
        if (uri == null) {
            return registerImageUri(cr, dir, fileName, dateTaken, location, degree, size, false);
        }
        ContentValues values = imageValues(dir, fileName, "image/jpeg", dateTaken, location, degree, size);
        // The given uri is returned when update does not throw, whatever number of rows it
        // changed.
        return update(cr, uri, values, -1) ? uri : null;
    }

    /**
     * Writes the JPEG file without a MediaStore row. Throws when the file cannot be written, so
     * that the caller may retry with a smaller thumbnail.
     */
    public static boolean writeJpegImageToFile(byte[] jpeg, byte[] extraExif, String dir, String fileName,
            ExifInterface exif) throws IOException {
        if (jpeg == null) {
            return false;
        }
        // A degree of -1 leaves the Exif orientation as it is, and a null location adds none.
        writeJpegFile(dir, fileName, jpeg, extraExif, exif, null, -1, null);
        return true;
    }

    /**
     * Registers a video before the recorder writes it; the row stays pending until updateVideoUri
     * or MediaSaveService.addVideo completes it.
     */
    public static Uri registerVideoUri(Context context, ContentResolver cr, String filePath, String fileName,
            String size, long duration, long fileSize, int recordingType) {
        // The directory comes from the full path, and the display name falls back to the path's
        // last part when fileName is empty.
        ContentValues values = videoValues(FileUtil.getDirFromFullName(filePath), videoName(fileName, filePath),
                size, duration, fileSize, null, System.currentTimeMillis());
        if (filePath != null) {
            // Replaces the dir plus name path from videoValues with the full path as given.
            values.put(MediaStore.Video.VideoColumns.DATA, filePath);
        }
        // A pending row is hidden from other apps until IS_PENDING is set back to 0.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        CamLog.d("CameraApp", "registerVideoUri : " + filePath + ", type : " + recordingType);
        return insert(cr, ContentUriUtils.getContentUri(CONTENT_VIDEO, filePath), values, -1);
    }

    /**
     * Completes the row of a recorded video, or makes it when uri is null. The row's uri is
     * returned.
     */
    public static Uri updateVideoUri(Context context, ContentResolver cr, String dir, String fileName, String size,
            long duration, long fileSize, Location location, int recordingType, int modeColumn, String uuid,
            Uri uri) {
        // DATE_TAKEN becomes the time of this call, not the time recording began.
        ContentValues values = videoValues(dir, videoName(fileName, null), size, duration, fileSize, location,
                System.currentTimeMillis());
        // Clears the pending flag set by registerVideoUri, so the video becomes visible.
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        CamLog.d("CameraApp", "updateVideoUri : " + dir + fileName + ", type : " + recordingType + ", uuid : " + uuid);
        if (uri == null) {
            return insert(cr, ContentUriUtils.getContentUri(CONTENT_VIDEO, dir), values, modeColumn);
        }
        return update(cr, uri, values, modeColumn) ? uri : null;
    }

    /**
     * Registers a file saved by the caller (a DNG) as an image row.
     */
    public static Uri registerFileUri(Context context, String dir, String fileName) {
        if (context == null) {
            return null;
        }
        // Only the extension decides the type: "a.dng" makes a DNG row and every other name a JPEG
        // row. The size of 0 by 0 leaves width and height out of the row.
        String mime = fileName.endsWith(".dng") ? "image/x-adobe-dng" : "image/jpeg";
        return insertImage(context.getContentResolver(), dir, fileName, mime, System.currentTimeMillis(), null,
                0, new int[]{0, 0}, -1);
    }

    /**
     * Tells other apps that a picture or video was taken; nothing is sent for an attach request,
     * whose result goes only to its caller.
     */
    public static void broadcastNewMedia(Context context, Uri uri, boolean isAttach) {
        if (context == null || uri == null || isAttach) {
            return;
        }
        String type = context.getContentResolver().getType(uri);
        // When the provider gives no type, the type is guessed from the uri path, such as one
        // containing "/video/".
        boolean isVideo = (type != null && type.startsWith("video/")) || uri.toString().contains("/video/");
        // The platform broadcast goes first, then the app's own action with the same uri.
        context.sendBroadcast(new Intent(isVideo ? "android.hardware.action.NEW_VIDEO"
                : "android.hardware.action.NEW_PICTURE", uri));
        context.sendBroadcast(new Intent(isVideo ? CameraConstants.ACTION_NEW_VIDEO
                : CameraConstants.ACTION_NEW_PICTURE, uri));
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Returns false both for a missing file and for a delete that fails.
        return file.exists() && file.delete();
    }

    /**
     * Deletes the row and its file.
     */
    public static void deleteFile(Context context, Uri uri) {
        if (context == null || uri == null) {
            return;
        }
        // The path is looked up while the row still exists to resolve it. The file is deleted even
        // when deleting the row throws.
        String path = FileUtil.getRealPathFromURI(context, uri);
        try {
            context.getContentResolver().delete(uri, null, null);
        } catch (RuntimeException e) {
            CamLog.e("CameraApp", "delete uri fail : " + uri + ", " + e);
        }
        deleteFile(path);
    }

    /**
     * Deletes the files directly inside the folder; the folder itself stays.
     */
    public static void deleteAllFileInPath(Context context, String path) {
        if (path == null) {
            return;
        }
        // listFiles returns null for a path that is not a folder or cannot be listed. Subfolders
        // are left alone, and a failed delete is only logged.
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.delete()) {
                CamLog.w("CameraApp", "delete fail : " + file);
            }
        }
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean copyFile(String srcPath, String dstPath) {
        // Both streams are closed by try-with-resources, whether copying succeeds or fails.
        try (InputStream in = new FileInputStream(srcPath); OutputStream out = new FileOutputStream(dstPath)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            CamLog.e("CameraApp", "copyFile fail : " + srcPath + " -> " + dstPath + ", " + e);
            return false;
        }
    }

    /**
     * The whole file, or null when it cannot be read.
     */
    public static byte[] readImageByteBuffer(String path) {
        if (path == null || !new File(path).exists()) {
            return null;
        }
        // The whole file is held in memory at once.
        try (InputStream in = new FileInputStream(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            CamLog.e("CameraApp", "readImageByteBuffer fail : " + path + ", " + e);
            return null;
        }
    }

    /**
     * The 3D LUT of dim^3 RGB entries. A file that is missing or short leaves the rest as the
     * identity table, so the filter then passes colours through.
     */
    public static byte[] readLutFile(String path, int dim) {
        // dim * dim * dim * 3 bytes, which is 14739 for dim 17.
        byte[] lut = new byte[dim * dim * dim * 3];
        int i = 0;
        // Blue is the outer loop and red the inner, so entry (r, g, b) starts at ((b * dim + g) *
        // dim + r) * 3. Each level maps to r * 255 / (dim - 1) with integer division, so level 8
        // of 17 gives 127.
        for (int b = 0; b < dim; b++) {
            for (int g = 0; g < dim; g++) {
                for (int r = 0; r < dim; r++) {
                    lut[i++] = (byte) (r * 255 / (dim - 1));
                    lut[i++] = (byte) (g * 255 / (dim - 1));
                    lut[i++] = (byte) (b * 255 / (dim - 1));
                }
            }
        }
        if (path == null) {
            return lut;
        }
        try (InputStream in = new FileInputStream(path)) {
            int off = 0;
            int read;
            // File bytes overwrite the table from its start, in the same layout. Reading stops at
            // end of file or when the table is full, and any extra file bytes are ignored.
            while (off < lut.length && (read = in.read(lut, off, lut.length - off)) > 0) {
                off += read;
            }
        } catch (IOException e) {
            // On a read error, the bytes already read are kept and the rest stays as the identity
            // table.
            CamLog.w("CameraApp", "readLutFile fail : " + path + ", " + e);
        }
        return lut;
    }

    private static boolean writeJpeg(String dir, String fileName, byte[] jpeg, byte[] extraExif,
            ExifInterface exif, Location location, int degree, byte[][] trailing) {
        // A missing name or image is logged and returns false without touching the disk.
        if (jpeg == null || dir == null || fileName == null) {
            CamLog.e("CameraApp", "writeJpeg : no data or name");
            return false;
        }
        try {
            writeJpegFile(dir, fileName, jpeg, extraExif, exif, location, degree, trailing);
            return true;
        } catch (IOException e) {
            CamLog.e("CameraApp", "writeJpeg fail : " + dir + fileName + ", " + e);
            // Removes the temporary dot-named file. Any picture at fileName stays as it was,
            // because the rename did not happen.
            new File(dir, "." + fileName).delete();
            return false;
        }
    }

    private static void writeJpegFile(String dir, String fileName, byte[] jpeg, byte[] extraExif,
            ExifInterface exif, Location location, int degree, byte[][] trailing) throws IOException {
        File folder = new File(dir);
        // Missing parent folders are made first, and the write ends if they cannot be made.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot make " + dir);
        }
        // Written beside the picture and moved over it at the end, so that a reader of the row's
        // file never finds a picture that is being written over (a post-processed shot) half done.
        File target = new File(folder, fileName);
        String path = new File(folder, "." + fileName).getPath();
        byte[] image = jpeg;
        if (exif != null) {
            // The extra APP segments go into the image bytes before anything reaches disk, because
            // every later step works on the file.
            image = insertExtraApps(jpeg, exif.getExtraAppSegments());
        }
        // This first write truncates any temporary file left by an earlier failed save.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(image);
        }
        if (exif != null) {
            // A negative degree, as writeJpegImageToFile passes, or an orientation that is already
            // set leaves the tag alone. These calls change the caller's exif object.
            if (degree >= 0 && exif.getTagValue(ExifInterface.TAG_ORIENTATION) == null) {
                Exif.setOrientation(exif, degree);
            }
            if (location != null) {
                exif.setLocation(location);
            }
            // android.media.ExifInterface needs a real file, so the Exif is written into the
            // temporary file. A failure there is only logged, and the picture is kept without it.
            writeExifKeepingFile(exif, path);
            if (exif.getXmp() != null || exif.getXmpExtension() != null) {
                // The file is read back whole after the Exif rewrite, so the XMP lands behind the
                // Exif segment that rewrite produced; the result is then written over the
                // temporary file.
                byte[] withXmp = insertXmp(readImageByteBuffer(path), exif.getXmp(), exif.getXmpExtension());
                try (OutputStream out = new FileOutputStream(path)) {
                    out.write(withXmp);
                }
            }
        }
        // Opened in append mode, so everything here goes behind the end of the encoded image. The
        // exif trailing data comes last, so offsets measured from the end of the file hold.
        try (OutputStream out = new FileOutputStream(path, true)) {
            if (extraExif != null) {
                out.write(extraExif);
            }
            if (trailing != null) {
                for (byte[] data : trailing) {
                    if (data != null) {
                        out.write(data);
                    }
                }
            }
            byte[] embedded = exif != null ? exif.getTrailingData() : null;
            if (embedded != null) {
                out.write(embedded);
            }
        }
        // A failed move throws, and writeJpeg then deletes the temporary file and returns false.
        if (!new File(path).renameTo(target)) {
            throw new IOException("cannot move " + path + " to " + target);
        }
    }

    /**
     * The image is kept when its Exif cannot be written (a format android.media.ExifInterface
     * cannot save, or data it cannot parse).
     */
    private static void writeExifKeepingFile(ExifInterface exif, String path) {
        // Catching RuntimeException as well keeps a parser failure from ending the whole save.
        try {
            exif.writeExif(path);
        } catch (IOException | RuntimeException e) {
            CamLog.w("CameraApp", "Exif not written : " + path + ", " + e);
        }
    }

    /**
     * Puts the extra APP segments behind the JPEG's first segment, unless it has some of its own.
     */
    private static byte[] insertExtraApps(byte[] jpeg, List<byte[]> extraApps) {
        // Nothing is inserted when there are no segments or when the data lacks the start marker
        // FF D8.
        if (extraApps == null || extraApps.isEmpty() || jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF
                || (jpeg[1] & 0xFF) != 0xD8) {
            return jpeg;
        }
        // firstEnd stays 2 when no APPn segment follows the start marker, and the extra segments
        // then go right behind that marker.
        int firstEnd = 2;
        int pos = 2;
        while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xFF) == 0xFF) {
            int marker = jpeg[pos + 1] & 0xFF;
            if (marker < 0xE0 || marker > 0xEF) {
                break;
            }
            // If the image already has an APP2..APP15 segment of its own, it is returned
            // unchanged, so kept segments are never doubled.
            if (marker >= 0xE2) {
                return jpeg;
            }
            int next = pos + 2 + segmentLength(jpeg, pos);
            // Only the first segment's end is recorded. With an APP0 of length 16 at 2 and an APP1
            // behind it, the extra segments go in at 20, between APP0 and APP1.
            if (pos == 2) {
                firstEnd = next;
            }
            pos = next;
        }
        // The extra 1024 bytes are only an initial capacity; the stream grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(jpeg.length + 1024);
        out.write(jpeg, 0, firstEnd);
        for (byte[] segment : extraApps) {
            out.write(segment, 0, segment.length);
        }
        out.write(jpeg, firstEnd, jpeg.length - firstEnd);
        return out.toByteArray();
    }

    /**
     * The XMP as an APP1 segment behind the Exif segment (XMPWriter), and the extended XMP
     * segments behind it, as XMP readers look for them.
     */
    private static byte[] insertXmp(byte[] jpeg, String xmp, byte[] extension) throws IOException {
        if (jpeg == null) {
            throw new IOException("written file cannot be read");
        }
        byte[] image = xmp != null ? XMPWriter.insertOutfocusXMP(jpeg, xmp) : jpeg;
        // Extension segments are inserted only when the byte at offset 2 starts a marker;
        // otherwise the image as it stands so far is returned.
        if (extension == null || image.length < 6 || (image[2] & 0xFF) != 0xFF) {
            return image;
        }
        // pos is the end of the first segment behind the start marker, which is the Exif one after
        // writeExif.
        int pos = 2 + 2 + segmentLength(image, 2);
        // When XMPWriter returned a different array, the segment after the Exif one is taken as
        // the inserted XMP and skipped, so the extension follows it. For example, an Exif segment
        // of length 1000 ends at 1004, and an XMP segment of length 3000 then moves pos to 4006.
        if (image != jpeg) {
            pos += 2 + segmentLength(image, pos);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(image.length + extension.length);
        out.write(image, 0, pos);
        out.write(extension, 0, extension.length);
        out.write(image, pos, image.length - pos);
        return out.toByteArray();
    }

    /**
     * Reads the big-endian length from the two bytes behind the marker; markerPos + 3 must lie
     * inside the array.
     */
    private static int segmentLength(byte[] jpeg, int markerPos) {
        return ((jpeg[markerPos + 2] & 0xFF) << 8) | (jpeg[markerPos + 3] & 0xFF);
    }

    /**
     * Encodes the NV21 frame with the HEVC encoder into a HEIF file; false when this device has
     * no such encoder or the encoding fails.
     */
    private static boolean writeHeif(String path, ByteBuffer yuv, int width, int height, int stride, int degree,
            ExifInterface exif, Location location) {
        // A null frame returns false without creating a codec.
        if (yuv == null) {
            return false;
        }
        MediaCodec codec = null;
        MediaMuxer muxer = null;
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
            // Two bits per pixel at one frame per second: a 4000 by 3000 frame gives 24,000,000.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 2);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 1);
            // An I-frame interval of 0 asks for key frames only, so the single frame is encoded as
            // a key frame.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 0);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_HEVC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            // Waits up to one second for an input buffer, since the timeout is in microseconds; if
            // none comes, it returns false.
            int inIndex = codec.dequeueInputBuffer(1000000L);
            if (inIndex < 0) {
                return false;
            }
            ByteBuffer input = codec.getInputBuffer(inIndex);
            // The frame is converted to NV12 to match COLOR_FormatYUV420SemiPlanar. It is queued
            // with the end-of-stream flag because it is the only frame.
            input.put(toNv12(yuv, width, height, stride));
            codec.queueInputBuffer(inIndex, 0, input.position(), 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            // The muxer is made only after the input is queued, so an early return above leaves no
            // file.
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_HEIF);
            muxer.setOrientationHint(degree);
            int track = -1;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                int outIndex = codec.dequeueOutputBuffer(info, 1000000L);
                // The muxer starts once the encoder reports its output format. That format carries
                // the codec setup, which is why config buffers are not written as samples.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                } else if (outIndex >= 0) {
                    if (track >= 0 && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                        muxer.writeSampleData(track, codec.getOutputBuffer(outIndex), info);
                    }
                    codec.releaseOutputBuffer(outIndex, false);
                    // The loop ends only on the end-of-stream buffer. A one-second wait with no
                    // output returns false, and the finally block then releases the codec and the
                    // muxer.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                } else if (outIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return false;
                }
            }
            muxer.stop();
            muxer.release();
            // Cleared so that the finally block does not release the muxer a second time.
            muxer = null;
            if (exif != null) {
                // The location is set even when it is null, which removes any location set earlier
                // on this exif.
                exif.setLocation(location);
                writeExifKeepingFile(exif, path);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            CamLog.e("CameraApp", "[heif] encoding fail : " + e);
            // A failed encode removes the partly written file.
            new File(path).delete();
            return false;
        } finally {
            if (codec != null) {
                codec.release();
            }
            if (muxer != null) {
                muxer.release();
            }
        }
    }

    /**
     * NV21 rows of the given stride to tightly packed NV12, the encoder's semi-planar layout.
     */
    private static byte[] toNv12(ByteBuffer nv21, int width, int height, int stride) {
        byte[] out = new byte[width * height * 3 / 2];
        // duplicate shares the bytes but has its own position, so the caller's buffer position is
        // left unchanged. base is where the frame starts.
        ByteBuffer src = nv21.duplicate();
        int base = src.position();
        for (int row = 0; row < height; row++) {
            // Only width bytes of each stride-long row are copied, dropping the padding. With
            // width 4 and stride 8, bytes 0..3 and 8..11 are taken.
            src.position(base + row * stride);
            src.get(out, row * width, width);
        }
        // The chroma plane starts after height full strides and has height / 2 rows of interleaved
        // pairs.
        int uvBase = base + stride * height;
        int dst = width * height;
        for (int row = 0; row < height / 2; row++) {
            int rowStart = uvBase + row * stride;
            for (int col = 0; col + 1 < width; col += 2) {
                // NV21 stores V before U and NV12 stores U before V, so each pair is written
                // swapped. The absolute gets leave the position alone.
                out[dst++] = src.get(rowStart + col + 1);
                out[dst++] = src.get(rowStart + col);
            }
        }
        return out;
    }

    private static int[] getSize(ExifInterface exif, byte[] jpeg) {
        // When Exif.getExifSize reports a zero side, only the JPEG header is decoded, for bounds.
        // A failed decode reports -1, which is clamped to 0 so that imageValues leaves width and
        // height out.
        int[] size = Exif.getExifSize(exif);
        if (size[0] == 0 || size[1] == 0) {
            android.graphics.BitmapFactory.Options bounds = new android.graphics.BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
            size = new int[]{Math.max(bounds.outWidth, 0), Math.max(bounds.outHeight, 0)};
        }
        return size;
    }

    private static Uri insertImage(ContentResolver cr, String dir, String fileName, String mime, long dateTaken,
            Location location, int degree, int[] size, int modeColumn) {
        ContentValues values = imageValues(dir, fileName, mime, dateTaken, location, degree, size);
        return insert(cr, ContentUriUtils.getContentUri(CONTENT_IMAGE, dir), values, modeColumn);
    }

    private static Uri updateImage(ContentResolver cr, long mediaStoreId, String dir, String fileName, String mime,
            int degree, int[] size, int modeColumn) {
        if (mediaStoreId < 0) {
            return null;
        }
        Uri uri = ContentUris.withAppendedId(ContentUriUtils.getContentUri(CONTENT_IMAGE, dir), mediaStoreId);
        ContentValues values = imageValues(dir, fileName, mime, -1, null, degree, size);
        // imageValues always fills DATE_TAKEN, using now for -1. Removing it here keeps the
        // capture time the row already has.
        values.remove(MediaStore.Images.ImageColumns.DATE_TAKEN);
        return update(cr, uri, values, modeColumn) ? uri : null;
    }

    private static ContentValues imageValues(String dir, String fileName, String mime, long dateTaken,
            Location location, int degree, int[] size) {
        // dir is joined to the name without a separator, so it must end in one: "/DCIM/" and
        // "a.jpg" give "/DCIM/a.jpg".
        String path = dir + fileName;
        ContentValues values = new ContentValues();
        int dot = fileName.lastIndexOf('.');
        // The title is the name without its last extension, so "a.b.jpg" gives "a.b". ".jpg" keeps
        // the whole name, because dot is 0.
        values.put(MediaStore.Images.ImageColumns.TITLE, dot > 0 ? fileName.substring(0, dot) : fileName);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, mime);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken < 0 ? System.currentTimeMillis() : dateTaken);
        // Folds any degree into 0..359: -90 gives 270, and 450 gives 90.
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, (degree % 360 + 360) % 360);
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        // The length of the file on disk, or 0 when it does not exist, so the file must be written
        // before this call.
        values.put(MediaStore.Images.ImageColumns.SIZE, new File(path).length());
        if (size != null && size.length >= 2 && size[0] > 0 && size[1] > 0) {
            values.put(MediaStore.Images.ImageColumns.WIDTH, size[0]);
            values.put(MediaStore.Images.ImageColumns.HEIGHT, size[1]);
        }
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        return values;
    }

    private static ContentValues videoValues(String dir, String fileName, String size, long duration, long fileSize,
            Location location, long dateTaken) {
        ContentValues values = new ContentValues();
        int dot = fileName.lastIndexOf('.');
        values.put(MediaStore.Video.VideoColumns.TITLE, dot > 0 ? fileName.substring(0, dot) : fileName);
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, dateTaken);
        // A null dir gives just the name; registerVideoUri puts the full path over it afterwards.
        values.put(MediaStore.Video.VideoColumns.DATA, (dir != null ? dir : "") + fileName);
        // A negative duration or file size means unknown and leaves the column out.
        if (duration >= 0) {
            values.put(MediaStore.Video.VideoColumns.DURATION, duration);
        }
        if (fileSize >= 0) {
            values.put(MediaStore.Video.VideoColumns.SIZE, fileSize);
        }
        if (size != null) {
            values.put(MediaStore.Video.VideoColumns.RESOLUTION, size);
        }
        if (location != null) {
            values.put(MediaStore.Video.VideoColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Video.VideoColumns.LONGITUDE, location.getLongitude());
        }
        return values;
    }

    /**
     * The display name of a video: fileName (or, when empty, the last part of filePath), with
     * ".mp4" when it has no extension.
     */
    private static String videoName(String fileName, String filePath) {
        String name = fileName;
        if ((name == null || name.isEmpty()) && filePath != null) {
            name = new File(filePath).getName();
        }
        if (name == null) {
            name = "";
        }
        // getName strips any folder part from the name itself, so "sub/clip" becomes "clip" and
        // then "clip.mp4"; an empty name gives ".mp4".
        name = new File(name).getName();
        return name.contains(".") ? name : name + ".mp4";
    }

    /**
     * -1 means no mode column in insert and update.
     */
    private static int parseModeColumn(String modeColumn) {
        if (modeColumn == null) {
            return -1;
        }
        try {
            return Integer.parseInt(modeColumn);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The camera mode column exists only in the media provider of the phone this app was made
     * for; another provider refuses it, and the row is then written without it.
     */
    private static Uri insert(ContentResolver cr, Uri table, ContentValues values, int modeColumn) {
        if (cr == null) {
            return null;
        }
        try {
            // The mode goes into a copy, so the fallback below still has the values without it.
            if (modeColumn >= 0) {
                ContentValues withMode = new ContentValues(values);
                withMode.put(CameraConstants.MODE_COLUMN, modeColumn);
                try {
                    return cr.insert(table, withMode);
                } catch (IllegalArgumentException e) {
                    CamLog.w("CameraApp", "no camera mode column : " + e.getMessage());
                }
            }
            // Reached when there is no mode column, or after the provider refused it.
            return cr.insert(table, values);
        } catch (RuntimeException e) {
            CamLog.e("CameraApp", "insert fail : " + table + ", " + e);
            return null;
        }
    }

    private static boolean update(ContentResolver cr, Uri uri, ContentValues values, int modeColumn) {
        if (cr == null) {
            return false;
        }
        try {
            if (modeColumn >= 0) {
                ContentValues withMode = new ContentValues(values);
                withMode.put(CameraConstants.MODE_COLUMN, modeColumn);
                try {
                    // Returns true when update does not throw, whatever number of rows it changed.
                    cr.update(uri, withMode, null, null);
                    return true;
                } catch (IllegalArgumentException e) {
                    CamLog.w("CameraApp", "no camera mode column : " + e.getMessage());
                }
            }
            cr.update(uri, values, null, null);
            return true;
        } catch (RuntimeException e) {
            CamLog.e("CameraApp", "update fail : " + uri + ", " + e);
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int read;
        // read returns -1 at the end of the stream, which ends the loop; neither stream is closed
        // here.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }
}
