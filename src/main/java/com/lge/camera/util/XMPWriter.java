package com.lge.camera.util;

import java.util.Locale;

/**
 * XMP packets that tell the gallery what a JPEG carries behind its main image: the original and
 * the blur metadata of a portrait shot, the cropped picture of an auto-framing shot, the video of
 * a live photo. Each packet starts with the XMP namespace header of a JPEG APP1 segment.
 */
public class XMPWriter {
    protected static final String XMP_HEADER = "http://ns.adobe.com/xap/1.0/\u0000";
    protected static final String XMP_HEAD = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"Adobe XMP Core 5.1.0-jc003\">\n  <rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n";
    protected static final String XMP_TAIL = "\n  </rdf:RDF>\n</x:xmpmeta>\n";
    protected static final String XMP_DES_START = "\t<rdf:Description rdf:about=\"\" %s";
    protected static final String XMP_DES_END = " />";
    protected static final String XMP_VALUE = "\n\t\t%s:%s=\"%s\"";
    protected static final String XMP_VALUE_INT = "\n\t\t%s:%s=\"%d\"";
    protected static final String XMP_VALUE_FLOAT = "\n\t\t%s:%s=\"%f\"";
    protected static final String NS_OUTFOCUS = "xmlns:LGOutFocusPic=\"http://ns.lge.com/gallery/1.0/outfocuspicture/\"";
    protected static final String NS_BEHIND_IMAGE = "xmlns:LGBehindImage=\"http://ns.lge.com/gallery/1.0/behindimage/\"";
    protected static final String NS_GCAMERA = "xmlns:GCamera=\"http://ns.google.com/photos/1.0/camera/\"";
    protected static final String NS_LIVE_PHOTO = "xmlns:LGLivePhoto=\"http://ns.lge.com/gallery/1.0/livephoto/\"";
    protected static final int JPEG_APP1 = 0xFFE1;

    protected static char byteToChar(byte high, byte low) {
        return (char) (((high & 0xff) << 8) | (low & 0xff));
    }

    /**
     * Writes the 16-bit value big-endian at index.
     */
    protected static void writeChar(byte[] dst, char value, int index) {
        dst[index] = (byte) (value >> 8);
        dst[index + 1] = (byte) value;
    }

    private static String packet(String namespaces, String values) {
        return XMP_HEADER + XMP_HEAD + String.format(XMP_DES_START, namespaces) + values + XMP_DES_END + XMP_TAIL;
    }

    private static String value(String prefix, String name, String v) {
        return String.format(XMP_VALUE, prefix, name, v);
    }

    private static String value(String prefix, String name, long v) {
        return String.format(Locale.US, XMP_VALUE_INT, prefix, name, v);
    }

    /**
     * A portrait (out-focus) picture: the file holds the original image (its offset counted
     * back from the end, totalSize) and the blur metadata (metaSize) behind the main image.
     */
    public static String getOutfousXmpString(int solutionType, int metaSize, int totalSize, int level, String focusRegions,
            String sensorActiveSize, int focusNum, int focusAngle, int effectType, int mode, float faceRatio, String faceRegions) {
        StringBuilder v = new StringBuilder();
        v.append(value("LGOutFocusPic", "Version", "1.0"));
        v.append(value("LGBehindImage", "Mime", "image/jpg"));
        v.append(value("LGBehindImage", "TagInfo", solutionType));
        v.append(value("LGBehindImage", "NegativeOffsetForOrgImage", totalSize));
        v.append(value("LGBehindImage", "NegativeOffset", metaSize));
        v.append(value("LGBehindImage", "BlurLevel", level));
        v.append(value("LGBehindImage", "FocusNum", focusNum));
        v.append(value("LGBehindImage", "FocusROI", focusRegions == null ? "" : focusRegions));
        v.append(value("LGBehindImage", "FocusAngle", focusAngle));
        v.append(value("LGBehindImage", "SensorActiveSize", sensorActiveSize == null ? "" : sensorActiveSize));
        v.append(value("LGBehindImage", "Type", effectType));
        v.append(value("LGBehindImage", "Mode", mode));
        v.append(String.format(Locale.US, XMP_VALUE_FLOAT, "LGBehindImage", "SmallFaceLimitRatio", faceRatio));
        if (faceRegions != null && !"".equals(faceRegions)) {
            v.append(value("LGBehindImage", "FaceROI", faceRegions));
        }
        return packet(NS_OUTFOCUS + "\n\t  " + NS_BEHIND_IMAGE, v.toString());
    }

    /**
     * An auto-framing picture with the cropped JPEG behind it (its size and its offset from the
     * end of the file).
     */
    public static String getDualPopXmpString(int imageSize, int negativeOffset) {
        StringBuilder v = new StringBuilder();
        v.append(value("LGBehindImage", "Version", "1.0"));
        v.append(value("LGBehindImage", "Mime", "image/jpg"));
        v.append(value("LGBehindImage", "ImageSize", imageSize));
        v.append(value("LGBehindImage", "NegativeOffset", negativeOffset));
        return packet(NS_BEHIND_IMAGE, v.toString());
    }

    /**
     * A live photo: the video of videoLength bytes is appended to the JPEG; the still frame sits
     * at videoPlayTime (us) in it.
     */
    public static String getLivePicXmp(int videoLength, long videoPlayTime, int cameraType) {
        StringBuilder v = new StringBuilder();
        v.append(value("GCamera", "MicroVideo", 1));
        v.append(value("GCamera", "MicroVideoVersion", 1));
        v.append(value("GCamera", "MicroVideoOffset", videoLength));
        v.append(value("GCamera", "MicroVideoPresentationTimestampUs", videoPlayTime));
        v.append(value("LGLivePhoto", "CameraType", cameraType));
        return packet(NS_GCAMERA + "\n\t  " + NS_LIVE_PHOTO, v.toString());
    }

    /**
     * Inserts the XMP as an APP1 segment right after the JPEG's first (EXIF) APP1 segment.
     * Data without that segment is returned unchanged.
     */
    public static byte[] insertOutfocusXMP(byte[] data, String xmp) {
        if (data == null || xmp == null || data.length < 6 || byteToChar(data[2], data[3]) != JPEG_APP1) {
            CamLog.w("CameraApp", "insertOutfocusXMP : no exif segment, xmp not inserted");
            return data;
        }
        char exifLength = byteToChar(data[4], data[5]);
        byte[] xmpBytes = xmp.getBytes();
        if (xmpBytes.length + 2 > 0xffff) {
            CamLog.w("CameraApp", "insertOutfocusXMP : xmp too long " + xmpBytes.length);
            return data;
        }
        int head = exifLength + 4;
        byte[] dst = new byte[data.length + xmpBytes.length + 4];
        System.arraycopy(data, 0, dst, 0, head);
        writeChar(dst, (char) JPEG_APP1, head);
        writeChar(dst, (char) (xmpBytes.length + 2), head + 2);
        System.arraycopy(xmpBytes, 0, dst, head + 4, xmpBytes.length);
        System.arraycopy(data, head, dst, head + 4 + xmpBytes.length, data.length - head);
        return dst;
    }
}
