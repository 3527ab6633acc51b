/*
 * Holds the Exif that an image saver builds in memory and writes out later. Tag values are stored
 * by Exif tag id. Only ids that ATTR_NAMES maps to an android.media.ExifInterface attribute name
 * are accepted, and writeExif writes them through that class, turning the location into GPS
 * rational strings. Beside the tags it carries byte data that FileManager places itself: the
 * thumbnail, the XMP and extended XMP, the APP2..APP15 segments kept by readExtraApp, and the
 * trailing data that getTrailingData joins. Nothing reaches a file until writeExif or
 * forceRewriteExif runs, so every setter must be called before that.
 */
package com.lge.camera.file.Exif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;

import com.lge.camera.util.CamLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Exif of one image as the savers build it: tag values by tag id, the thumbnail, the XMP and
 * the data embedded behind the image (live photo video, auto framing crop). The tags are written
 * to a file through android.media.ExifInterface; see writeExif.
 */
public class ExifInterface {
    public static final int TAG_IMAGE_WIDTH = 0x0100;
    public static final int TAG_IMAGE_LENGTH = 0x0101;
    public static final int TAG_MAKE = 0x010F;
    public static final int TAG_MODEL = 0x0110;
    public static final int TAG_ORIENTATION = 0x0112;
    public static final int TAG_DATE_TIME = 0x0132;
    public static final int TAG_EXPOSURE_TIME = 0x829A;
    public static final int TAG_ISO_SPEED_RATINGS = 0x8827;
    public static final int TAG_DATE_TIME_ORIGINAL = 0x9003;
    public static final int TAG_METERING_MODE = 0x9207;
    public static final int TAG_FLASH = 0x9209;
    public static final int TAG_FOCAL_LENGTH = 0x920A;
    public static final int TAG_PIXEL_X_DIMENSION = 0xA002;
    public static final int TAG_PIXEL_Y_DIMENSION = 0xA003;
    public static final int TAG_WHITE_BALANCE = 0xA403;
    public static final int TAG_DIGITAL_ZOOM_RATIO = 0xA404;
    public static final int TAG_SCENE_CAPTURE_TYPE = 0xA406;

    /** Tag id to the attribute name of android.media.ExifInterface. */
    private static final Map<Integer, String> ATTR_NAMES = new LinkedHashMap<>();

    static {
        // The map is linked, so readFrom walks the tags in this order. setTagValue accepts only
        // the ids put here, which means ATTR_NAMES.get in writeExif never returns null for a
        // stored tag.
        ATTR_NAMES.put(TAG_IMAGE_WIDTH, android.media.ExifInterface.TAG_IMAGE_WIDTH);
        ATTR_NAMES.put(TAG_IMAGE_LENGTH, android.media.ExifInterface.TAG_IMAGE_LENGTH);
        ATTR_NAMES.put(TAG_MAKE, android.media.ExifInterface.TAG_MAKE);
        ATTR_NAMES.put(TAG_MODEL, android.media.ExifInterface.TAG_MODEL);
        ATTR_NAMES.put(TAG_ORIENTATION, android.media.ExifInterface.TAG_ORIENTATION);
        ATTR_NAMES.put(TAG_DATE_TIME, android.media.ExifInterface.TAG_DATETIME);
        ATTR_NAMES.put(TAG_EXPOSURE_TIME, android.media.ExifInterface.TAG_EXPOSURE_TIME);
        ATTR_NAMES.put(TAG_ISO_SPEED_RATINGS, android.media.ExifInterface.TAG_ISO_SPEED_RATINGS);
        ATTR_NAMES.put(TAG_DATE_TIME_ORIGINAL, android.media.ExifInterface.TAG_DATETIME_ORIGINAL);
        ATTR_NAMES.put(TAG_METERING_MODE, android.media.ExifInterface.TAG_METERING_MODE);
        ATTR_NAMES.put(TAG_FLASH, android.media.ExifInterface.TAG_FLASH);
        ATTR_NAMES.put(TAG_FOCAL_LENGTH, android.media.ExifInterface.TAG_FOCAL_LENGTH);
        ATTR_NAMES.put(TAG_PIXEL_X_DIMENSION, android.media.ExifInterface.TAG_PIXEL_X_DIMENSION);
        ATTR_NAMES.put(TAG_PIXEL_Y_DIMENSION, android.media.ExifInterface.TAG_PIXEL_Y_DIMENSION);
        ATTR_NAMES.put(TAG_WHITE_BALANCE, android.media.ExifInterface.TAG_WHITE_BALANCE);
        ATTR_NAMES.put(TAG_DIGITAL_ZOOM_RATIO, android.media.ExifInterface.TAG_DIGITAL_ZOOM_RATIO);
        ATTR_NAMES.put(TAG_SCENE_CAPTURE_TYPE, android.media.ExifInterface.TAG_SCENE_CAPTURE_TYPE);
    }

    /** One tag id with its value, as buildTag makes it for setTag. */
    public static class ExifTag {
        public final int mTagId;
        public final Object mValue;

        ExifTag(int tagId, Object value) {
            mTagId = tagId;
            mValue = value;
        }
    }

    /**
     * Values are kept in the order they were first set, which is the order writeExif sets them. A
     * value may be a Number, a String read by readFrom, or any object whose toString is valid
     * attribute text.
     */
    private final Map<Integer, Object> mTags = new LinkedHashMap<>();
    private byte[] mThumbnail = null;
    private String mXmp = null;
    private byte[] mXmpExtension = null;
    private byte[] mLivePhotoVideo = null;
    private byte[] mAutoFramingJpeg = null;
    /**
     * Whole segments, marker and length bytes included. Every readExtraApp call refills the list,
     * and copyFrom appends to it.
     */
    private final List<byte[]> mExtraAppSegments = new ArrayList<>();
    private Location mLocation = null;

    /**
     * Only wraps the pair; the tag id is checked when the tag reaches setTag.
     */
    public ExifTag buildTag(int tagId, Object value) {
        return new ExifTag(tagId, value);
    }

    /**
     * A tag with a null value removes the tag.
     */
    public void setTag(ExifTag tag) {
        if (tag != null) {
            setTagValue(tag.mTagId, tag.mValue);
        }
    }

    /**
     * For an id outside ATTR_NAMES this returns false and keeps the old value. Setting a value
     * again for a known id replaces it but keeps its first position in mTags.
     */
    public boolean setTagValue(int tagId, Object value) {
        if (!ATTR_NAMES.containsKey(tagId)) {
            CamLog.w("CameraApp", "Exif tag not supported : " + tagId);
            return false;
        }
        if (value == null) {
            mTags.remove(tagId);
        } else {
            mTags.put(tagId, value);
        }
        return true;
    }

    /**
     * Returns the stored object unconverted: a Number stays a Number, a tag from readFrom is a
     * String, and an unset tag gives null.
     */
    public Object getTagValue(int tagId) {
        return mTags.get(tagId);
    }

    /**
     * Rational values ("num/den") are divided; values that are not numbers give defValue.
     */
    public int getTagIntValue(int tagId, int defValue) {
        Object value = mTags.get(tagId);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                String str = value.toString();
                int slash = str.indexOf('/');
                // The slash must be past index 0, so "/5" is parsed whole and fails into defValue.
                // "1/250" gives 0.004, cast to 0, and "4350/1000" gives 4.
                if (slash > 0) {
                    double den = Double.parseDouble(str.substring(slash + 1));
                    // A zero denominator, as in "0/0", returns defValue instead of dividing; the
                    // cast truncates toward zero.
                    return den == 0 ? defValue : (int) (Double.parseDouble(str.substring(0, slash)) / den);
                }
                return (int) Double.parseDouble(str);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public void setCompressedThumbnail(byte[] thumbnail) {
        mThumbnail = thumbnail;
    }

    public void removeCompressedThumbnail() {
        mThumbnail = null;
    }

    /**
     * Null when the Exif holds no thumbnail.
     */
    public Bitmap getThumbnailBitmap() {
        if (mThumbnail == null) {
            return null;
        }
        // BitmapFactory also returns null when the bytes cannot be decoded.
        return BitmapFactory.decodeByteArray(mThumbnail, 0, mThumbnail.length);
    }

    /**
     * The location written as the GPS tags; null writes none.
     */
    public void setLocation(Location location) {
        mLocation = location;
    }

    /**
     * The XMP packet as XMPWriter makes it, starting with its APP1 namespace.
     */
    public void setXmp(String xmp) {
        mXmp = xmp;
    }

    public String getXmp() {
        return mXmp;
    }

    /**
     * The extended XMP, as whole APP1 segments (DDepthUtil.getExtensionByteArr).
     */
    public void setXmpExtensition(byte[] extension) {
        mXmpExtension = extension;
    }

    public byte[] getXmpExtension() {
        return mXmpExtension;
    }

    public void setLivePhotoVideo(byte[] video) {
        mLivePhotoVideo = video;
    }

    public void setAutoFramingJpeg(byte[] jpeg) {
        mAutoFramingJpeg = jpeg;
    }

    /**
     * The data stored behind the end of the image: the live photo video, then the auto framing
     * crop, in the order their XMP offsets count them.
     */
    public byte[] getTrailingData() {
        // The order here must match the offsets written into the XMP, because FileManager appends
        // this block last in the file.
        if (mLivePhotoVideo == null && mAutoFramingJpeg == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (mLivePhotoVideo != null) {
            out.write(mLivePhotoVideo, 0, mLivePhotoVideo.length);
        }
        if (mAutoFramingJpeg != null) {
            out.write(mAutoFramingJpeg, 0, mAutoFramingJpeg.length);
        }
        return out.toByteArray();
    }

    /**
     * Keeps the application segments APP2..APP15 of the JPEG, so that a file written later from
     * other image data carries them too. Returns false when the JPEG has none.
     */
    public boolean readExtraApp(byte[] jpeg) throws IOException {
        // Cleared first, so a call that throws leaves no segments from an earlier image.
        mExtraAppSegments.clear();
        // The data must begin with the JPEG start of image marker FF D8 and hold at least one more
        // marker's worth of bytes.
        if (jpeg == null || jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            throw new IOException("not a JPEG");
        }
        int pos = 2;
        // Walks only the run of APPn segments right after the start marker. The walk ends at the
        // first byte that is not FF, or at the first marker outside E0..EF, such as a quantization
        // table.
        while (pos + 4 <= jpeg.length && (jpeg[pos] & 0xFF) == 0xFF) {
            int marker = jpeg[pos + 1] & 0xFF;
            if (marker < 0xE0 || marker > 0xEF) {
                break;
            }
            // The big-endian length counts its own two bytes but not the marker, so a segment
            // spans 2 + length bytes. For example, an APP2 at pos 20 with length 100 ends at 122.
            int length = ((jpeg[pos + 2] & 0xFF) << 8) | (jpeg[pos + 3] & 0xFF);
            if (pos + 2 + length > jpeg.length) {
                throw new IOException("broken JPEG segment");
            }
            // APP0 and APP1 are stepped over and not kept; the file written later gets its Exif
            // and XMP from writeExif and FileManager instead.
            if (marker >= 0xE2) {
                byte[] segment = new byte[length + 2];
                System.arraycopy(jpeg, pos, segment, 0, segment.length);
                mExtraAppSegments.add(segment);
            }
            pos += 2 + length;
        }
        return !mExtraAppSegments.isEmpty();
    }

    /**
     * The live list is returned, so a caller that changes it also changes what FileManager
     * inserts.
     */
    public List<byte[]> getExtraAppSegments() {
        return mExtraAppSegments;
    }

    /**
     * Writes the tags and the location into the image file at path, as far as
     * android.media.ExifInterface can save that format. The XMP is not among them: it goes into
     * its own APP1 segment (FileManager).
     */
    public void writeExif(String path) throws IOException {
        // android.media.ExifInterface parses the existing file here, so the file must be complete
        // on disk before this call; an unreadable file throws IOException.
        android.media.ExifInterface exif = new android.media.ExifInterface(path);
        for (Map.Entry<Integer, Object> entry : mTags.entrySet()) {
            // toAttribute renders each value: Integer tags become plain digits, and Float and
            // Double become rationals.
            exif.setAttribute(ATTR_NAMES.get(entry.getKey()), toAttribute(entry.getValue()));
        }
        if (mLocation != null) {
            // Worked example: a longitude of -122.4194 gives "122/1,25/1,9840/1000" with reference
            // W. The sign goes only into the reference, because toDms drops it; a latitude of
            // exactly 0 gets N.
            double lat = mLocation.getLatitude();
            double lon = mLocation.getLongitude();
            exif.setAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE, toDms(lat));
            exif.setAttribute(android.media.ExifInterface.TAG_GPS_LATITUDE_REF, lat >= 0 ? "N" : "S");
            exif.setAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE, toDms(lon));
            exif.setAttribute(android.media.ExifInterface.TAG_GPS_LONGITUDE_REF, lon >= 0 ? "E" : "W");
        }
        // Nothing set above reaches the file before saveAttributes rewrites it.
        exif.saveAttributes();
    }

    /**
     * Rewrites the Exif of an image file that exists already.
     */
    public void forceRewriteExif(String path) throws FileNotFoundException, IOException {
        // A null path also throws FileNotFoundException, with a null message.
        if (path == null || !new File(path).exists()) {
            throw new FileNotFoundException(path);
        }
        writeExif(path);
    }

    /**
     * Reads the tags of android.media.ExifInterface that this class knows, with the thumbnail.
     * An XMP segment of the image is left in the image and not read.
     */
    void copyFrom(ExifInterface other) {
        // The tags of other are merged over the current ones, and current tags that other lacks
        // are kept. Each byte field and the location are replaced, null included, while the extra
        // segments are appended. The arrays are shared, not copied.
        mTags.putAll(other.mTags);
        mThumbnail = other.mThumbnail;
        mXmp = other.mXmp;
        mXmpExtension = other.mXmpExtension;
        mLivePhotoVideo = other.mLivePhotoVideo;
        mAutoFramingJpeg = other.mAutoFramingJpeg;
        mExtraAppSegments.addAll(other.mExtraAppSegments);
        mLocation = other.mLocation;
    }

    void readFrom(android.media.ExifInterface exif) {
        // Only attributes with a value are stored, always as Strings. A tag that is already set
        // and absent from the file keeps its value.
        for (Map.Entry<Integer, String> entry : ATTR_NAMES.entrySet()) {
            String value = exif.getAttribute(entry.getValue());
            if (value != null) {
                mTags.put(entry.getKey(), value);
            }
        }
        // The thumbnail is replaced only when the file has one; otherwise the current one stays.
        if (exif.hasThumbnail()) {
            mThumbnail = exif.getThumbnail();
        }
    }

    /**
     * Degrees as the three rationals of a GPS coordinate: 37.5 becomes "37/1,30/1,0/1000".
     */
    private static String toDms(double coordinate) {
        // The sign is dropped here; writeExif writes it as the N/S or E/W reference.
        double value = Math.abs(coordinate);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        // Seconds are kept in thousandths. For 122.4194, 0.4194 degrees is 25.164 minutes, and the
        // 0.164 minutes left over are 9.84 seconds, written as 9840/1000.
        long millis = Math.round((value - minutes) * 60 * 1000);
        return degrees + "/1," + minutes + "/1," + millis + "/1000";
    }

    /**
     * Any value that is not a Float or Double, Integer and String included, is written through
     * toString.
     */
    private static String toAttribute(Object value) {
        if (value instanceof Float || value instanceof Double) {
            // Rationals keep three decimals, e.g. a focal length of 4.35 becomes "4350/1000";
            // values below one keep their precision, e.g. 0.00025 becomes "1000/4000000".
            double d = ((Number) value).doubleValue();
            // The d != 0 check keeps zero away from the division, so 0.0 becomes "0/1000".
            if (d != 0 && Math.abs(d) < 1) {
                return "1000/" + Math.round(1000 / d);
            }
            return Math.round(d * 1000) + "/1000";
        }
        return value.toString();
    }
}
