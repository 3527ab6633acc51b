package com.lge.camera.util;

import com.lge.camera.device.OutfocusCaptureResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;

public class DDepthUtil extends XMPWriter {
    private static final String EXTENSION_NAMESPACE = "http://ns.adobe.com/xmp/extension/\u0000";
    private static final String FORMAT_DEPTH_ATTR = " DepthMap:%s=\"%s\"";
    private static final String FORMAT_DEPTH_INT_ATTR = " DepthMap:%s=\"%d\"";
    private static final String G_XMP_DES_ELEMENT_FORMAT_CLOSE = " >";
    private static final String G_XMP_DES_ELEMENT_FORMAT_END = " />";
    private static final String G_XMP_DES_ELEMENT_FORMAT_START = "\t<rdf:Description rdf:about=\"\" %s";
    private static final String G_XMP_DES_VALUE_FORMAT = "\n\t\t%s:%s=\"%s\"";
    private static final String G_XMP_DES_VALUE_FORMAT_FLOAT = "\n\t\t%s:%s=\"%f\"";
    private static final String G_XMP_DES_VALUE_FORMAT_INT = "\n\t\t%s:%s=\"%d\"";
    private static final String G_XMP_HEAD_FORMAT = "<x:xmpmeta xmlns:x=\"adobe:ns:meta/\" x:xmptk=\"Adobe XMP Core 5.1.0-jc003\">\n  <rdf:RDF xmlns:rdf=\"http://www.w3.org/1999/02/22-rdf-syntax-ns#\">\n";
    private static final String G_XMP_TAIL_FORMAT = "\n  </rdf:RDF>\n</x:xmpmeta>\n";
    private static final String NS_BEHIND_IMAGE = "http://ns.lge.com/gallery/1.0/behindimage/";
    private static final String NS_CAMERA = "http://ns.google.com/photos/dd/1.0/camera/";
    private static final String NS_CONTAINER = "http://ns.google.com/photos/dd/1.0/container/";
    private static final String NS_DEPTHMAP = "http://ns.google.com/photos/dd/1.0/depthmap/";
    private static final String NS_DEVICE = "http://ns.google.com/photos/dd/1.0/device/";
    private static final String NS_IMAGE = "http://ns.google.com/photos/dd/1.0/image/";
    private static final String NS_IMAGEMODEL = "http://ns.google.com/photos/dd/1.0/imagingmodel/";
    private static final String NS_ITEM = "http://ns.google.com/photos/dd/1.0/item/";
    private static final String NS_LGOUTFOCUSPIC = "http://ns.lge.com/gallery/1.0/outfocuspicture/";
    private static final String NS_PROFILE = "http://ns.google.com/photos/dd/1.0/profile/";
    private static final String NS_XMP_NOTE = "http://ns.adobe.com/xmp/note/";
    private static final String OUTFOCUS_DEPTH_XMP_BLUR_LEVEL = "BlurLevel";
    private static final String OUTFOCUS_DEPTH_XMP_DEPTHMAP_SIZE = "DepthImageSize";
    private static final String OUTFOCUS_DEPTH_XMP_EFFECT_TYPE = "Type";
    private static final String OUTFOCUS_DEPTH_XMP_EXTRA_FILESIZE = "NegativeOffset";
    private static final String OUTFOCUS_DEPTH_XMP_FACE_RATIO = "SmallFaceLimitRatio";
    private static final String OUTFOCUS_DEPTH_XMP_FACE_ROI = "FaceROI";
    private static final String OUTFOCUS_DEPTH_XMP_FOCUS_ANGLE = "FocusAngle";
    private static final String OUTFOCUS_DEPTH_XMP_FOCUS_NUM = "FocusNum";
    private static final String OUTFOCUS_DEPTH_XMP_FOCUS_ROI = "FocusROI";
    private static final String OUTFOCUS_DEPTH_XMP_HW_MODE = "Mode";
    private static final String OUTFOCUS_DEPTH_XMP_ORIGINAL_FILESIZE = "NegativeOffsetForOrgImage";
    private static final String OUTFOCUS_DEPTH_XMP_SENSOR_ACTIVE_SIZE = "SensorActiveSize";
    private static final String OUTFOCUS_DEPTH_XMP_TAG_INFO = "TagInfo";
    private static final String PREF_LGBEHIND_IMAGE = "LGBehindImage";
    private static final String PREF_LGOUTFOCUSPIC = "LGOutFocusPic";
    private static final String PREF_VERSION = "Version";

    private static class ContainerItem {
        public String dataUri;
        public String length;
        public String mime;

        public ContainerItem(String mime, String length, String dataUri) {
            this.mime = mime;
            this.length = length;
            this.dataUri = dataUri;
        }

        @Override
        public String toString() {
            return "<Container:Item Item:Mime=\"" + this.mime + "\" Item:Length=\"" + this.length + "\" Item:DataURI=\"" + this.dataUri + "\"/>";
        }
    }

    public static ArrayList<String> getDDepthXmpString(OutfocusCaptureResult result) {
        ArrayList<String> xmlArr = new ArrayList<>();
        String extensionXMP = getExtenstionXmp(result).toString();
        xmlArr.add(0, extensionXMP);
        String extensionGuid = getMd5String(extensionXMP).toUpperCase();
        CamLog.i("CameraApp", "##[Depth] GUID for extensionXMP : " + extensionGuid);
        xmlArr.add(1, extensionGuid);
        xmlArr.add(2, getStandardXmpData(result, extensionGuid).toString());
        return xmlArr;
    }

    public static byte[] insertOutfocusXMP(byte[] data, String standardXMP, String extensionXMP, String extensionGuid) {
        char sign1 = byteToChar(data[0], data[1]);
        char sign2 = byteToChar(data[2], data[3]);
        char exifLength = byteToChar(data[4], data[5]);
        CamLog.d("CameraApp", "##[Depth] exifLength = " + (int) exifLength);
        byte[] xmpByte = standardXMP.getBytes();
        int xmpByteLength = xmpByte.length;
        CamLog.d("CameraApp", "##[Depth] xmp length = " + xmpByteLength);
        byte[] disByte = getExtensionByteArr(extensionXMP, extensionGuid);
        int disByteLength = disByte.length;
        CamLog.d("CameraApp", "##[Depth] extenstion length = " + disByteLength);
        // room for the new segment's marker and length fields
        byte[] dstData = new byte[(((data.length + xmpByteLength) + 4) + disByteLength)];
        int srcIndex = 0;
        int dstIndex = 0;
        // copy the start marker and the whole exif segment
        for (int indexX = 0; indexX < exifLength + 4; indexX++) {
            dstData[dstIndex] = data[srcIndex];
            dstIndex++;
            srcIndex++;
        }
        writeChar(dstData, sign2, dstIndex);
        int sizeX = dstIndex + 2;
        writeChar(dstData, (char) (xmpByteLength + 2), sizeX);
        dstIndex = sizeX + 2;
        for (int indexY = 0; indexY < xmpByteLength; indexY++) {
            dstData[dstIndex] = xmpByte[indexY];
            dstIndex++;
        }
        for (int indexZ = 0; indexZ < disByteLength; indexZ++) {
            dstData[dstIndex] = disByte[indexZ];
            dstIndex++;
        }
        while (srcIndex < data.length) {
            dstData[dstIndex] = data[srcIndex];
            dstIndex++;
            srcIndex++;
        }
        return dstData;
    }

    public static byte[] getExtensionByteArr(String str, String guid) {
        byte[] strByte = str.getBytes();
        int totalLength = strByte.length;
        CamLog.d("CameraApp", "##[Depth] extension xmp length : " + totalLength);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int totalIndex = 0;
        int remainLength = totalLength;
        while (totalIndex < totalLength) {
            try {
                int bodySize = Math.min(65400, remainLength);
                // APP1 marker, then segment length, namespace, GUID, full length and chunk offset
                writeChar(baos, 65505);
                writeChar(baos, ((2 + EXTENSION_NAMESPACE.getBytes().length) + 32) + 4 + 4 + bodySize);
                baos.write(EXTENSION_NAMESPACE.getBytes());
                baos.write(guid.getBytes());
                writeInt(baos, totalLength);
                writeInt(baos, totalIndex);
                baos.write(strByte, totalIndex, bodySize);
                remainLength -= bodySize;
                totalIndex += bodySize;
            } catch (IOException e) {
                CamLog.e("CameraApp", " error!!");
                break;
            }
        }
        return baos.toByteArray();
    }

    private static void writeChar(ByteArrayOutputStream baos, int value) {
        baos.write((byte) ((value & 65280) >> 8));
        baos.write((byte) (value & 255));
    }

    private static void writeInt(ByteArrayOutputStream baos, int value) {
        baos.write((value >>> 24) & 255);
        baos.write((value >>> 16) & 255);
        baos.write((value >>> 8) & 255);
        baos.write((value >>> 0) & 255);
    }

    private static StringBuilder getExtenstionXmp(OutfocusCaptureResult result) {
        StringBuilder xmp = new StringBuilder();
        xmp.append(G_XMP_HEAD_FORMAT);
        xmp.append(String.format(G_XMP_DES_ELEMENT_FORMAT_START, new Object[]{makeRdfNamespaces()}));
        xmp.append("\n\t\t  <Device:Container rdf:parseType=\"Resource\">\n\t\t\t  <Container:Directory>" + makeRdfSequence(4, makeContainerItems(result)) + "\n\t\t\t  </Container:Directory>\n\t\t  </Device:Container>\n\t\t  <Device:Profiles>\n\t\t    <rdf:Seq>\n\t\t      <rdf:li>\n\t\t        <Device:Profile Profile:Type=\"DepthPhoto\">\n\t\t          <Profile:CameraIndices>\n\t\t            <rdf:Seq>\n\t\t              <rdf:li>0</rdf:li>\n\t\t            </rdf:Seq>\n\t\t          </Profile:CameraIndices>\n\t\t        </Device:Profile>\n\t\t      </rdf:li>\n\t\t    </rdf:Seq>\n\t\t  </Device:Profiles>\n\t\t  <Device:Cameras>\n\t\t   <rdf:Seq>\n\t\t     <rdf:li>\n\t\t       <Device:Camera Camera:Trait=\"Physical\">\n\t\t         <Camera:Image Image:ItemSemantic=\"Original\" Image:ItemURI=\"android/original_image\"/>\n\t\t         <Camera:DepthMap " + String.format(FORMAT_DEPTH_ATTR, new Object[]{"ItemSemantic", "Depth"}) + String.format(FORMAT_DEPTH_ATTR, new Object[]{"Format", "RangeInverse"}) + String.format(Locale.US, FORMAT_DEPTH_INT_ATTR, new Object[]{"Near", Integer.valueOf(1)}) + String.format(Locale.US, FORMAT_DEPTH_INT_ATTR, new Object[]{"Far", Integer.valueOf(4)}) + String.format(FORMAT_DEPTH_ATTR, new Object[]{"Units", "Diopters"}) + String.format(FORMAT_DEPTH_ATTR, new Object[]{"DepthURI", "android/depthmap"}) + String.format(FORMAT_DEPTH_ATTR, new Object[]{"MeasureType", "OpticalAxis"}) + "/>\n\t\t       </Device:Camera>\n\t\t     </rdf:li>\n\t\t   </rdf:Seq>\n\t\t   </Device:Cameras>\n\t</rdf:Description>");
        xmp.append(G_XMP_TAIL_FORMAT);
        return xmp;
    }

    private static String makeRdfNamespaces() {
        StringBuilder namespaces = new StringBuilder();
        namespaces.append("\n\t  xmlns:Profile=\"http://ns.google.com/photos/dd/1.0/profile/\"");
        namespaces.append("\n\t  xmlns:Item=\"http://ns.google.com/photos/dd/1.0/item/\"");
        namespaces.append("\n\t  xmlns:Camera=\"http://ns.google.com/photos/dd/1.0/camera/\"");
        namespaces.append("\n\t  xmlns:Device=\"http://ns.google.com/photos/dd/1.0/device/\"");
        namespaces.append("\n\t  xmlns:Image=\"http://ns.google.com/photos/dd/1.0/image/\"");
        namespaces.append("\n\t  xmlns:DepthMap=\"http://ns.google.com/photos/dd/1.0/depthmap/\"");
        namespaces.append("\n\t  xmlns:Container=\"http://ns.google.com/photos/dd/1.0/container/\"");
        namespaces.append("\n\t  xmlns:ImagingModel=\"http://ns.google.com/photos/dd/1.0/imagingmodel/\"");
        namespaces.append(G_XMP_DES_ELEMENT_FORMAT_CLOSE);
        return namespaces.toString();
    }

    private static String makeRdfSequence(int indentLevel, ArrayList<Object> itemList) {
        StringBuilder seqString = new StringBuilder();
        String tab = "";
        for (int idx = 0; idx < indentLevel; idx++) {
            tab = tab.concat("\t");
        }
        seqString.append("\n" + tab + "<rdf:Seq>");
        for (int i = 0; i < itemList.size(); i++) {
            seqString.append("\n" + tab + "  <rdf:li>");
            seqString.append("\n" + tab + "    " + itemList.get(i).toString());
            seqString.append("\n" + tab + "  </rdf:li>");
        }
        seqString.append("\n" + tab + "</rdf:Seq>");
        return seqString.toString();
    }

    private static ArrayList<Object> makeContainerItems(OutfocusCaptureResult result) {
        ArrayList<Object> fakeItems = new ArrayList<>();
        fakeItems.add(new ContainerItem("image/jpeg", "0", "primary_image"));
        if (result.getOriginImage() != null) {
            fakeItems.add(new ContainerItem("image/jpeg", String.valueOf(result.getOriginalImageSize()), "android/original_image"));
        }
        if (result.getDepthMap() != null) {
            fakeItems.add(new ContainerItem("image/jpeg", String.valueOf(result.getDepthMapSize()), "android/depthmap"));
        }
        return fakeItems;
    }

    private static StringBuilder getStandardXmpData(OutfocusCaptureResult result, String extensionGuid) {
        StringBuilder xmp = new StringBuilder();
        xmp.append("http://ns.adobe.com/xap/1.0/\u0000");
        xmp.append(G_XMP_HEAD_FORMAT);
        xmp.append(String.format(G_XMP_DES_ELEMENT_FORMAT_START, new Object[]{makeStandardNamespaces()}));
        xmp.append(makeStandardData(result));
        xmp.append(String.format(G_XMP_DES_VALUE_FORMAT, new Object[]{"xmpNote", "HasExtendedXMP", extensionGuid}));
        xmp.append(G_XMP_DES_ELEMENT_FORMAT_END);
        xmp.append(G_XMP_TAIL_FORMAT);
        return xmp;
    }

    private static String makeStandardNamespaces() {
        StringBuilder namespaces = new StringBuilder();
        namespaces.append("xmlns:xmpNote=\"http://ns.adobe.com/xmp/note/\"");
        namespaces.append("\n\t  xmlns:LGOutFocusPic=\"http://ns.lge.com/gallery/1.0/outfocuspicture/\"");
        namespaces.append("\n\t  xmlns:LGBehindImage=\"http://ns.lge.com/gallery/1.0/behindimage/\"");
        return namespaces.toString();
    }

    private static String makeStandardData(OutfocusCaptureResult result) {
        StringBuilder data = new StringBuilder();
        data.append(String.format(G_XMP_DES_VALUE_FORMAT, new Object[]{"LGOutFocusPic", "Version", "1.0"}));
        data.append(String.format(G_XMP_DES_VALUE_FORMAT, new Object[]{"LGBehindImage", "Mime", "image/jpg"}));
        data.append(String.format(Locale.US, G_XMP_DES_VALUE_FORMAT_INT, new Object[]{"LGBehindImage", "TagInfo", Integer.valueOf(result.getSolutionType())}));
        data.append(String.format(Locale.US, G_XMP_DES_VALUE_FORMAT_INT, new Object[]{"LGBehindImage", "NegativeOffsetForOrgImage", Integer.valueOf(result.getOriginalImageSize())}));
        data.append(String.format(Locale.US, G_XMP_DES_VALUE_FORMAT_INT, new Object[]{"LGBehindImage", "NegativeOffset", Integer.valueOf(result.getMetaSize())}));
        data.append(String.format(Locale.US, G_XMP_DES_VALUE_FORMAT_INT, new Object[]{"LGBehindImage", "DepthImageSize", Integer.valueOf(result.getDepthMapSize())}));
        data.append(String.format(Locale.US, G_XMP_DES_VALUE_FORMAT_INT, new Object[]{"LGBehindImage", "BlurLevel", Integer.valueOf(result.getLevel())}));
        data.append(String.format(Locale.US, G_XMP_DES_VALUE_FORMAT_INT, new Object[]{"LGBehindImage", "FocusNum", Integer.valueOf(result.getFocusNum())}));
        data.append(String.format(G_XMP_DES_VALUE_FORMAT, new Object[]{"LGBehindImage", "FocusROI", result.getFocusRegions()}));
        data.append(String.format(Locale.US, G_XMP_DES_VALUE_FORMAT_INT, new Object[]{"LGBehindImage", "FocusAngle", Integer.valueOf(result.getFocusAngle())}));
        data.append(String.format(G_XMP_DES_VALUE_FORMAT, new Object[]{"LGBehindImage", "SensorActiveSize", result.getSensorActiveSize()}));
        data.append(String.format(Locale.US, G_XMP_DES_VALUE_FORMAT_INT, new Object[]{"LGBehindImage", "Type", Integer.valueOf(result.getEffectType())}));
        data.append(String.format(Locale.US, G_XMP_DES_VALUE_FORMAT_INT, new Object[]{"LGBehindImage", OUTFOCUS_DEPTH_XMP_HW_MODE, Integer.valueOf(result.getMode())}));
        data.append(String.format(Locale.US, G_XMP_DES_VALUE_FORMAT_FLOAT, new Object[]{"LGBehindImage", "SmallFaceLimitRatio", Float.valueOf(result.getFaceRatio())}));
        String faceRegions = result.getFaceRegions();
        if (!"".equals(faceRegions)) {
            data.append(String.format(G_XMP_DES_VALUE_FORMAT, new Object[]{"LGBehindImage", "FaceROI", faceRegions}));
        }
        return data.toString();
    }

    public static String getMd5String(String str) {
        try {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(str.getBytes());
            byte[] hash = md5Digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (byte b : hash) {
                String md5Str;
                // pad each byte to two hex digits
                for (md5Str = Integer.toHexString(b & 255); md5Str.length() < 2; md5Str = "0" + md5Str) {
                }
                hexString.append(md5Str);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            CamLog.e("CameraApp", "Fail to get MD5 hexString", e);
            return "";
        }
    }
}
