/*
 * Builds a process-wide static registry of the device's cameras from the camera2 CameraManager and
 * answers queries about them. loadCameraIds reads every system camera id, wraps each in a
 * CameraInfomation and sorts them into rear and front lists. setDualCamera then adds logical dual
 * and optic zoom ids, numbered after the physical ones, and records which physical cameras back
 * each optic id. updateCameraInformation finally marks whether those physical cameras share a
 * sensor size. Later calls read this shared state, with ConfigurationUtil settings, to answer
 * facing, usable camera counts, optic membership, field of view, raw-size support and zoom cutover
 * ratios.
 */
package com.lge.camera.device.angle;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.ConfigurationResolutionUtilBase;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.device.CameraInfomation;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Has only static members, so every caller in the process shares the state that loadCameraIds
 * fills.
 */
public class CameraIdProperties {
    public static final int MAIN_CAMERA = 0;
    public static final int SECOND_CAMERA = 1;
    public static final int THIRD_CAMERA = 2;
    /**
     * Every known camera by integer id: first the physical ids from the system list, then the
     * logical dual and optic ids that setDualCamera numbers after them.
     */
    private static HashMap<Integer, CameraInfomation> sCameraIdMap = new HashMap();
    private static ArrayList<Integer> sFrontIds = new ArrayList();
    /**
     * Logical optic zoom ids in the order they were added; getOpticType turns positions 0, 1 and 2
     * into an optic type, so the order of adds in setDualCamera matters.
     */
    private static ArrayList<Integer> sOpticCameraIds = new ArrayList();
    private static ArrayList<Integer> sOpticPhysicalCameraIds = new ArrayList();
    private static ArrayList<Integer> sOptic2PhysicalCameraIds = new ArrayList();
    private static ArrayList<Integer> sOpticTripleCameraIds = new ArrayList();
    /**
     * Maps each logical optic id to the list of physical ids behind it; the map holds the same
     * list objects as the fields above, not copies.
     */
    private static HashMap<Integer, ArrayList<Integer>> sOpticPhysicalCameraIdMap = new HashMap();
    private static ArrayList<Integer> sRearIds = new ArrayList();
    /**
     * Lazily built cache indexed by camera id: -1 means not yet checked, 0 means no raw support,
     * any other value is the megapixel count.
     */
    private static int[] sRawPictureSizeList = null;
    /**
     * Parsed triple cutover values, filled once on first use by getStartZoomRatio.
     */
    private static int[] sTripleCutOverList = null;
    /**
     * Set only after a full load; the early returns on an empty id list or on
     * CameraAccessException leave it false, so a later call tries again.
     */
    public static boolean sLoaded = false;

    /**
     * Reads every camera id from the CameraManager, records its facing and special roles, then
     * builds the logical cameras; a CameraAccessException is logged and ends the load.
     */
    public static void loadCameraIds(Context context) {
        // A second call does nothing until clearCameraIds resets the flag.
        if (sLoaded) {
            CamLog.w("CameraApp", "###loadCameraIds, already loaded, return.");
            return;
        }
        CameraManager cameraManager = (CameraManager) context.getSystemService("camera");
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            if (cameraIds == null || cameraIds.length == 0) {
                CamLog.d("CameraApp", " Camera ids is null or size is 0");
                return;
            }
            // Sorts ids by String order, not by number, so "10" comes before "2", and ids reach
            // the rear and front lists in that order; a null left-hand id compares as larger.
            Arrays.sort(cameraIds, new Comparator<String>() {
                public int compare(String lhs, String rhs) {
                    if (lhs == null) {
                        return 1;
                    }
                    return lhs.compareTo(rhs);
                }
            });
            // The lists are rebuilt from scratch here; the optic lists are cleared later in
            // setDualCamera.
            sCameraIdMap.clear();
            sFrontIds.clear();
            sRearIds.clear();
            for (String cameraId : cameraIds) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraId);
                // Each id must parse as an integer; a non-numeric id throws NumberFormatException,
                // which is not caught here.
                CameraInfomation info = CameraInfomation.createCameraInfo(cameraCharacteristics, Integer.parseInt(cameraId));
                sCameraIdMap.put(Integer.valueOf(info.getCameraId()), info);
                // A camera that is neither rear nor front goes into the map but into neither list.
                if (info.isRearCamera()) {
                    sRearIds.add(Integer.valueOf(info.getCameraId()));
                } else if (info.isFrontCamera()) {
                    sFrontIds.add(Integer.valueOf(info.getCameraId()));
                }
                if (info.isMacroCamera()) {
                    CameraConstants.setMacroCameraId(Integer.parseInt(cameraId));
                }
                // The mono camera id is recorded only while the mono mode is enabled.
                if (FunctionProperties.isSupportedMode("mode_mono") && info.isMonoCamera()) {
                    CameraConstants.setMonoCameraId(Integer.parseInt(cameraId));
                }
                CamLog.i("CameraApp", info.toString());
            }
        } catch (CameraAccessException e) {
            CamLog.e("CameraApp", e.toString());
            return;
        }
        // Order matters: setDualCamera reads the facing lists and the map size filled above, and
        // updateCameraInformation reads the optic lists that setDualCamera builds.
        CameraConstants.setRearCameraIds(sRearIds);
        setDualCamera(cameraManager);
        updateCameraInformation(context, cameraManager);
        sLoaded = true;
    }

    public static int getMacroCameraId() {
        return CameraConstants.MACRO_CAMERA;
    }

    /**
     * Tests map emptiness rather than sLoaded, so it loads only when no entry exists yet.
     */
    public static void checkAndLoadCameraIds(Context context) {
        if (sCameraIdMap.size() == 0) {
            CamLog.d("CameraApp", "");
            loadCameraIds(context);
        }
    }

    /**
     * True as soon as any entry exists, even if a load stopped partway through.
     */
    public static boolean isCameraIdsLoaded() {
        return sCameraIdMap.size() != 0;
    }

    public static int getCameraTypeFront() {
        return ConfigurationUtil.sCameraTypeFront;
    }

    public static int getCameraTypeRear() {
        return ConfigurationUtil.sCameraTypeRear;
    }

    /**
     * Resets the map, the facing lists and the flag so that the next loadCameraIds call runs in
     * full.
     */
    public static void clearCameraIds() {
        CamLog.d("CameraApp", "");
        sCameraIdMap.clear();
        sFrontIds.clear();
        sRearIds.clear();
        sLoaded = false;
    }

    /**
     * Each new logical id is the current map size, or one past the previous optic id. Example:
     * with physical ids 0 to 3, rear dual enabled and optic support 4, rear dual gets 4, optic
     * zoom 5, optic zoom 2 gets 6 and the triple id 7. Each id's characteristics are fetched under
     * its own id string.
     */
    private static synchronized void setDualCamera(CameraManager cameraManager) {
        int rear_cnt = sRearIds.size();
        int front_cnt = sFrontIds.size();
        CamLog.d("CameraApp", " Rear Camera cnt = " + rear_cnt + ", Front Camera cnt = " + front_cnt);
        // A rear dual id exists only with more than one rear camera and a positive rear outfocus
        // type; the front block below follows the same rule.
        if (rear_cnt > 1 && ConfigurationUtil.sREAR_OUTFOCUS_TYPE > 0) {
            int rearDualCameraID = sCameraIdMap.size();

            CameraConstants.setRearDualCameraId(rearDualCameraID);
            // If the characteristics lookup fails, the dual id is still set in CameraConstants but
            // has no map entry.
            try {
                sCameraIdMap.put(Integer.valueOf(rearDualCameraID), CameraInfomation.createCameraInfo(cameraManager.getCameraCharacteristics(Integer.toString(rearDualCameraID)), rearDualCameraID));
            } catch (CameraAccessException e) {
                CamLog.e("CameraApp", e.toString());
            }
            CamLog.d("CameraApp", " Rear Dual Camera Id = " + rearDualCameraID);
        }
        if (front_cnt > 1 && ConfigurationUtil.sFRONT_OUTFOCUS_TYPE > 0) {
            int frontDualCameraID = sCameraIdMap.size();

            CameraConstants.setFrontDualCameraId(frontDualCameraID);
            try {
                sCameraIdMap.put(Integer.valueOf(frontDualCameraID), CameraInfomation.createCameraInfo(cameraManager.getCameraCharacteristics(Integer.toString(frontDualCameraID)), frontDualCameraID));
            } catch (CameraAccessException e) {
                CamLog.e("CameraApp", e.toString());
            }
            CamLog.d("CameraApp", " Front Dual Camera Id = " + frontDualCameraID);
        }
        // All optic state is rebuilt on each call.
        sOpticCameraIds.clear();
        sOpticPhysicalCameraIds.clear();
        sOptic2PhysicalCameraIds.clear();
        sOpticTripleCameraIds.clear();
        sOpticPhysicalCameraIdMap.clear();
        try {
            // Optic ids need a non-zero rear camera type and a positive optic zoom setting; a
            // setting of 3 or more adds a second optic id, and exactly 4 adds the triple id as
            // well.
            if (isSupportRearMultipleAngle() && ConfigurationUtil.sOPTIC_ZOOM_SUPPORTED > 0) {
                int opticZoomID;
                int opticZoom2ID;
                opticZoomID = sCameraIdMap.size();
                CameraConstants.setOpticZoomCameraId(opticZoomID);
                int i;
                CameraInfomation opticCameraInfomation = CameraInfomation.createCameraInfo(cameraManager.getCameraCharacteristics(Integer.toString(opticZoomID)), opticZoomID);
                sCameraIdMap.put(Integer.valueOf(opticZoomID), opticCameraInfomation);
                sOpticCameraIds.add(Integer.valueOf(opticZoomID));
                CamLog.d("CameraApp", " Optic Zoom Camera Id = " + opticZoomID);
                // Config entries must be integer strings, and the log below reads entries 0 and 1,
                // so the configured list needs at least two ids.
                int length = ConfigurationUtil.sOPTIC_ZOOM_PHYSICAL_CAM_IDS.length;
                for (i = 0; i < length; i++) {
                    sOpticPhysicalCameraIds.add(Integer.valueOf(Integer.parseInt(ConfigurationUtil.sOPTIC_ZOOM_PHYSICAL_CAM_IDS[i])));
                }
                // The map stores this list object itself, so later changes to the list show
                // through the map.
                sOpticPhysicalCameraIdMap.put(Integer.valueOf(opticZoomID), sOpticPhysicalCameraIds);
                CamLog.d("CameraApp", " Optic main Camera Id = " + sOpticPhysicalCameraIds.get(0) + ", other camera id =" + sOpticPhysicalCameraIds.get(1));
                if (ConfigurationUtil.sOPTIC_ZOOM_SUPPORTED >= 3) {
                    // The second optic id is always one past the first rather than taken from the
                    // map size.
                    opticZoom2ID = opticZoomID + 1;
                    CameraConstants.setOpticZoomCameraId2(opticZoom2ID);
                    CameraInfomation opticCameraInfomation2 = CameraInfomation.createCameraInfo(cameraManager.getCameraCharacteristics(Integer.toString(opticZoom2ID)), opticZoom2ID);
                    sCameraIdMap.put(Integer.valueOf(opticZoom2ID), opticCameraInfomation2);
                    sOpticCameraIds.add(Integer.valueOf(opticZoom2ID));
                    CamLog.d("CameraApp", " OpticZoom2 Camera Id = " + opticZoom2ID);
                    int length2 = ConfigurationUtil.sOPTIC_ZOOM_2_PHYSICAL_CAM_IDS.length;
                    for (i = 0; i < length2; i++) {
                        sOptic2PhysicalCameraIds.add(Integer.valueOf(Integer.parseInt(ConfigurationUtil.sOPTIC_ZOOM_2_PHYSICAL_CAM_IDS[i])));
                    }
                    sOpticPhysicalCameraIdMap.put(Integer.valueOf(opticZoom2ID), sOptic2PhysicalCameraIds);
                    CamLog.d("CameraApp", " Optic2 main Camera Id = " + sOptic2PhysicalCameraIds.get(0) + ", other camera id =" + sOptic2PhysicalCameraIds.get(1));
                }
                if (ConfigurationUtil.sOPTIC_ZOOM_SUPPORTED == 4) {
                    // The triple id reuses this variable and is taken from the map size after the
                    // second optic entry was added.
                    opticZoom2ID = sCameraIdMap.size();
                    CameraConstants.setTripleZoomCameraId(opticZoom2ID);
                    // Added before the characteristics lookup, so the triple id keeps its list
                    // position even if that lookup throws.
                    sOpticCameraIds.add(Integer.valueOf(opticZoom2ID));
                    CameraInfomation opticCameraInfomation3 = CameraInfomation.createCameraInfo(cameraManager.getCameraCharacteristics(Integer.toString(opticZoom2ID)), opticZoom2ID);
                    sCameraIdMap.put(Integer.valueOf(opticZoom2ID), opticCameraInfomation3);
                    // Without a configured list, a fixed three-id order is used instead.
                    if (ConfigurationUtil.sTRIPLE_OPTIC_ZOOM_PHYSICAL_CAM_IDS != null) {
                        int length3 = ConfigurationUtil.sTRIPLE_OPTIC_ZOOM_PHYSICAL_CAM_IDS.length;
                        for (i = 0; i < length3; i++) {
                            int physicalID = Integer.parseInt(ConfigurationUtil.sTRIPLE_OPTIC_ZOOM_PHYSICAL_CAM_IDS[i]);
                            sOpticTripleCameraIds.add(Integer.valueOf(physicalID));
                            CamLog.d("CameraApp", " TripleZoom physical Id = " + physicalID);
                        }
                    } else {
                        sOpticTripleCameraIds.add(Integer.valueOf(2));
                        sOpticTripleCameraIds.add(Integer.valueOf(0));
                        sOpticTripleCameraIds.add(Integer.valueOf(CameraConstants.REAR_CAMERA3));
                        CamLog.d("CameraApp", " TripleZoom physical Id = 2,0,3");
                    }
                    sOpticPhysicalCameraIdMap.put(Integer.valueOf(opticZoom2ID), sOpticTripleCameraIds);
                    // isOpticCameraRearAndFront reads the list just stored in the map, so the put
                    // above must come first.
                    if (isOpticCameraRearAndFront(opticZoom2ID)) {
                        CameraConstants.FRONT_CAMERA_OPTIC_FAKE = 3;
                    }
                    CamLog.d("CameraApp", " TripleZoom Camera Id = " + opticZoom2ID);
                }
            }
        } catch (CameraAccessException e) {
            CamLog.e("CameraApp", e.toString());
        }
    }

    /**
     * Unknown ids are logged and treated as rear.
     */
    public static boolean isRearCamera(int cameraId) {
        CameraInfomation infomation = (CameraInfomation) sCameraIdMap.get(Integer.valueOf(cameraId));
        if (infomation == null) {
            CamLog.e("CameraApp", " Abnormal camera id " + cameraId);
            return true;
        }
        return infomation.isRearCamera();
    }

    /**
     * Unknown ids are logged and treated as not front.
     */
    public static boolean isFrontCamera(int cameraId) {
        CameraInfomation infomation = (CameraInfomation) sCameraIdMap.get(Integer.valueOf(cameraId));
        if (infomation == null) {
            CamLog.e("CameraApp", " Abnormal camera id " + cameraId);
            return false;
        }
        return infomation.isFrontCamera();
    }

    public static boolean isFrontCameraSupported() {
        return sFrontIds.size() > 0;
    }

    /**
     * Multiple-angle and wide-angle support both come down to a non-zero camera type; front
     * wide-only and rear narrow-angle need type 2.
     */
    public static boolean isSupportFrontMultipleAngle() {
        return getCameraTypeFront() != 0;
    }

    public static boolean isSupportRearMultipleAngle() {
        return getCameraTypeRear() != 0;
    }

    public static boolean isSupportFrontWideAngle() {
        return getCameraTypeFront() != 0;
    }

    public static boolean isSupportFrontWideOnly() {
        return getCameraTypeFront() == 2;
    }

    public static boolean isSupportRearWideAngle() {
        return getCameraTypeRear() != 0;
    }

    public static boolean isSupportRearNarrowAngle() {
        return getCameraTypeRear() == 2;
    }

    public static int getValidCameraCount(boolean isRear) {
        return isRear ? getValidRearCameraCount() : getValidFrontCameraCount();
    }

    /**
     * Caps the front list size by type: 0 or 2 allow one, 1 allows two, any other value allows
     * all. Example: three front ids with type 1 give 2; an empty list gives 0.
     */
    public static int getValidFrontCameraCount() {
        if (getCameraTypeFront() == 0 || getCameraTypeFront() == 2) {
            return Math.min(sFrontIds.size(), 1);
        } else if (getCameraTypeFront() == 1) {
            return Math.min(sFrontIds.size(), 2);
        } else {
            return sFrontIds.size();
        }
    }

    /**
     * Rear cap: type 0 allows one, 1 allows two, 2 allows three, any other value allows all.
     * Example: four rear ids with type 2 give 3.
     */
    public static int getValidRearCameraCount() {
        if (getCameraTypeRear() == 0) {
            return Math.min(sRearIds.size(), 1);
        } else if (getCameraTypeRear() == 1) {
            return Math.min(sRearIds.size(), 2);
        } else if (getCameraTypeRear() == 2) {
            return Math.min(sRearIds.size(), 3);
        } else {
            return sRearIds.size();
        }
    }

    /**
     * Maps an id's position in sOpticCameraIds to a type: 0 normal dual, 1 dynamic dual, 2 triple;
     * -1 and ids not in the list give -1. Example: with optic ids 5, 6 and 7, id 6 sits at
     * position 1 and yields OPTIC_TYPE_DUAL_DYNAMIC.
     */
    public static int getOpticType(int cameraId) {
        if (cameraId == -1) {
            return -1;
        }
        Iterator it = sOpticCameraIds.iterator();
        while (it.hasNext()) {
            int opticId = ((Integer) it.next()).intValue();
            if (opticId == cameraId) {
                int pos = sOpticCameraIds.indexOf(Integer.valueOf(opticId));
                if (pos == 2) {
                    return CameraConstants.OPTIC_TYPE_TRIPLE;
                }
                if (pos == 1) {
                    return CameraConstants.OPTIC_TYPE_DUAL_DYNAMIC;
                }
                return CameraConstants.OPTIC_TYPE_DUAL_NORMAL;
            }
        }
        return -1;
    }

    public static boolean isOpticCamera(int cameraId) {
        return getOpticType(cameraId) != -1;
    }

    /**
     * Reads the optic map under the class lock, the same monitor setDualCamera holds; false when
     * the optic id is unknown or has no list.
     */
    public static synchronized boolean isOpticPhysicalCameraID(int opticCameraID, int physicalCameraID) {
        boolean isPhysical = false;
        synchronized (CameraIdProperties.class) {
            if (isOpticCamera(opticCameraID)) {
                if (sOpticPhysicalCameraIdMap.size() >= 1) {
                    ArrayList<Integer> physicalList = (ArrayList) sOpticPhysicalCameraIdMap.get(Integer.valueOf(opticCameraID));
                    if (physicalList == null) {
                        CamLog.d("CameraApp", "optic physicalList not defined!");
                    } else {
                        isPhysical = physicalList.contains(Integer.valueOf(physicalCameraID));
                    }
                }
            }
        }
        return isPhysical;
    }

    /**
     * Returns the physical id at a list position, or -1 when there is no list or the index is not
     * below its size.
     */
    public static int getOpticPhysicalCameraID(int opticCameraID, int opticCameraIndex) {
        ArrayList<Integer> physicalList = getOpticPhysicalCameraList(opticCameraID);
        if (physicalList == null || physicalList.size() <= opticCameraIndex) {
            return -1;
        }
        return ((Integer) physicalList.get(opticCameraIndex)).intValue();
    }

    /**
     * Gives the position of a physical id in the optic list, or -1 when it is absent or the list
     * is missing or empty.
     */
    public static int getOpticPhysicalCameraIndex(int opticCameraID, int physicalCameraID) {
        ArrayList<Integer> physicalList = getOpticPhysicalCameraList(opticCameraID);
        if (physicalList == null || physicalList.size() < 1) {
            return -1;
        }
        return physicalList.indexOf(Integer.valueOf(physicalCameraID));
    }

    /**
     * Returns the stored list itself, not a copy, so callers share it with the map; null for ids
     * that are not optic.
     */
    public static synchronized ArrayList<Integer> getOpticPhysicalCameraList(int opticCameraID) {
        ArrayList<Integer> arrayList = null;
        synchronized (CameraIdProperties.class) {
            if (isOpticCamera(opticCameraID)) {
                if (sOpticPhysicalCameraIdMap.size() >= 1) {
                    arrayList = (ArrayList) sOpticPhysicalCameraIdMap.get(Integer.valueOf(opticCameraID));
                }
            }
        }
        return arrayList;
    }

    public static synchronized int getOpticPhysicalCameraTotalNum(int opticCameraID) {
        int i = 0;
        synchronized (CameraIdProperties.class) {
            if (isOpticCamera(opticCameraID)) {
                if (sOpticPhysicalCameraIdMap.size() >= 1) {
                    i = sOpticPhysicalCameraIdMap.size();
                }
            }
        }
        return i;
    }

    /**
     * For the triple camera the answer is fixed: physical 2 switches to 0 and anything else to 2.
     * Otherwise it returns the first listed id that differs from the current one, or -1. Example:
     * list [0, 2] with current 0 returns 2.
     */
    public static int getOpticAnotherPhysicalCamera(int opticCameraID, int currentPhysicalId) {
        if (opticCameraID == CameraConstants.OPTICZOOM_TRIPLE_CAMERA) {
            return currentPhysicalId == 2 ? 0 : 2;
        } else {
            ArrayList<Integer> physicalList = getOpticPhysicalCameraList(opticCameraID);
            if (physicalList == null) {
                return -1;
            }
            Iterator it = physicalList.iterator();
            while (it.hasNext()) {
                int physicalCamID = ((Integer) it.next()).intValue();
                if (physicalCamID != currentPhysicalId) {
                    return physicalCamID;
                }
            }
            return -1;
        }
    }

    /**
     * The last entry of the physical list is taken as the tele camera.
     */
    public static int getTeleCameraIdInOptic(int opticCameraID) {
        if (ConfigurationUtil.sOPTIC_ZOOM_SUPPORTED < 1) {
            return -1;
        }
        ArrayList<Integer> physicalList = getOpticPhysicalCameraList(opticCameraID);
        if (physicalList == null) {
            return -1;
        }
        return ((Integer) physicalList.get(physicalList.size() - 1)).intValue();
    }

    public static boolean isOpticTeleCamera(int opticCameraID, int opticPhysicalCameraID) {
        if (ConfigurationUtil.sOPTIC_ZOOM_SUPPORTED < 1) {
            return false;
        }
        if (getTeleCameraIdInOptic(opticCameraID) == opticPhysicalCameraID) {
            return true;
        }
        return false;
    }

    /**
     * -1.0 marks an unknown id.
     */
    public static double getCameraFov(int cameraId) {
        CameraInfomation infomation = (CameraInfomation) sCameraIdMap.get(Integer.valueOf(cameraId));
        if (infomation != null) {
            return infomation.getCameraFov();
        }
        CamLog.e("CameraApp", "Abnormal camera id");
        return -1.0d;
    }

    /**
     * True only when the list has at least one rear and one front member; since isRearCamera
     * treats unknown ids as rear, such ids count on the rear side.
     */
    public static boolean isOpticCameraRearAndFront(int opticZoomCameraID) {
        ArrayList<Integer> physicalList = getOpticPhysicalCameraList(opticZoomCameraID);
        if (physicalList == null) {
            return false;
        }
        boolean hasRear = false;
        boolean hasFront = false;
        Iterator it = physicalList.iterator();
        while (it.hasNext()) {
            int physicalId = ((Integer) it.next()).intValue();
            if (isRearCamera(physicalId)) {
                hasRear = true;
            } else if (isFrontCamera(physicalId)) {
                hasFront = true;
            }
        }
        if (!hasRear || !hasFront) {
            return false;
        }
        return true;
    }

    /**
     * Returns the first front-facing physical id in list order, or -1.
     */
    public static int getOpticFrontCameraId(int opticZoomCameraID) {
        ArrayList<Integer> physicalList = getOpticPhysicalCameraList(opticZoomCameraID);
        if (physicalList == null) {
            return -1;
        }
        Iterator it = physicalList.iterator();
        while (it.hasNext()) {
            int physicalId = ((Integer) it.next()).intValue();
            if (isFrontCamera(physicalId)) {
                CamLog.d("CameraApp", "getOpticFrontCameraId : " + physicalId);
                return physicalId;
            }
        }
        return -1;
    }

    /**
     * Needs both that the physical id belongs to the optic camera and that the optic set mixes
     * facings.
     */
    public static boolean isOpticCameraRearAndFront(int opticZoomCameraID, int physicalCameraID) {
        if (isOpticPhysicalCameraID(opticZoomCameraID, physicalCameraID) && isOpticCameraRearAndFront(opticZoomCameraID)) {
            return true;
        }
        return false;
    }

    /**
     * Runs after setDualCamera; for each optic id it compares the sensor sizes of the physical
     * cameras behind it and stores the result on that optic id's map entry.
     */
    public static void updateCameraInformation(Context context, CameraManager cameraManager) {
        CamLog.d("CameraApp", "updateCameraInformation");
        Iterator it = sOpticCameraIds.iterator();
        while (it.hasNext()) {
            int opticId = ((Integer) it.next()).intValue();
            boolean sameSize = isSameSensorSize(context, cameraManager, getOpticPhysicalCameraList(opticId));
            ((CameraInfomation) sCameraIdMap.get(Integer.valueOf(opticId))).setOpticSameSensorSize(sameSize);
            CamLog.d("CameraApp", "optic ID : " + opticId + " sameSize : " + ((CameraInfomation) sCameraIdMap.get(Integer.valueOf(opticId))).isOpticSameSensorSize());
        }
    }

    /**
     * Compares each camera's active array size with the first one's and stops at the first
     * difference. An empty list gives true; a CameraAccessException returns the value reached so
     * far, which is still true because a mismatch breaks out before any further lookup.
     */
    public static boolean isSameSensorSize(Context context, CameraManager cameraManager, ArrayList<Integer> physicalList) {
        boolean isSame = true;
        try {
            Iterator it = physicalList.iterator();
            Rect firstSize = null;
            while (it.hasNext()) {
                int physicalId = ((Integer) it.next()).intValue();
                CameraCharacteristics cc = cameraManager.getCameraCharacteristics(Integer.toString(physicalId));
                if (firstSize == null) {
                    firstSize = cc.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
                    CamLog.d("CameraApp", "id : " + physicalId + " sensor size : " + firstSize);
                } else if (!firstSize.equals(cc.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE))) {
                    isSame = false;
                    CamLog.d("CameraApp", "id : " + physicalId + " sensor size : " + cc.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE));
                    break;
                }
            }
        } catch (CameraAccessException e) {
            CamLog.e("CameraApp", e.toString());
            return isSame;
        }
        CamLog.d("CameraApp", "app_optic_same_resolution : " + isSame);
        return isSame;
    }

    /**
     * Sizes the cache to the map size on first use, all entries -1; ids at or beyond that size
     * always give false.
     */
    public static boolean isRawPictureSizeSupportedSensor(int cameraID) {
        if (sRawPictureSizeList == null && sCameraIdMap.size() != 0) {
            sRawPictureSizeList = new int[sCameraIdMap.size()];
            for (int i = 0; i < sRawPictureSizeList.length; i++) {
                sRawPictureSizeList[i] = -1;
            }
        }
        if (sRawPictureSizeList != null && sRawPictureSizeList.length > cameraID) {
            // A cached 0 means unsupported; any other stored value is a megapixel count.
            if (sRawPictureSizeList[cameraID] != -1) {
                return sRawPictureSizeList[cameraID] != 0;
            } else {
                String[] pictureSizeSet = null;
                // Chooses the configured picture sizes by id: 0 or rear dual use the rear list, 2
                // the sub rear list, 1 or front dual the front list, 4 the sub front list; any
                // other id finds no list and returns false without caching.
                if (cameraID == 0 || cameraID == CameraConstants.REAR_DUAL_CAMERA) {
                    pictureSizeSet = ConfigurationResolutionUtilBase.sCAMERA_PICTURESIZE_REAR_SUPPORTED_ITEMS;
                } else if (cameraID == 2) {
                    pictureSizeSet = ConfigurationResolutionUtilBase.sCAMERA_PICTURESIZE_SUB_REAR_SUPPORTED_ITEMS;
                } else if (cameraID == 1 || cameraID == CameraConstants.FRONT_DUAL_CAMERA) {
                    pictureSizeSet = ConfigurationResolutionUtilBase.sCAMERA_PICTURESIZE_FRONT_SUPPORTED_ITEMS;
                } else if (cameraID == 4) {
                    pictureSizeSet = ConfigurationResolutionUtilBase.sCAMERA_PICTURESIZE_SUB_FRONT_SUPPORTED_ITEMS;
                }
                if (pictureSizeSet != null && pictureSizeSet.length != 0) {
                    // Only the first configured size decides. Example: values 6000 and 4000 give
                    // 24,000,000, at least the threshold, so 24 is cached; 4000 and 3000 give
                    // 12,000,000 and cache 0.
                    int[] resolution = Utils.sizeStringToArray(pictureSizeSet[0]);
                    int mpValue = resolution[0] * resolution[1];
                    // Only sensors of at least 23 MP support raw picture size
                    if (mpValue < 23000000) {
                        sRawPictureSizeList[cameraID] = 0;
                        return false;
                    }
                    // Integer division truncates, so 23,500,000 stores 23.
                    sRawPictureSizeList[cameraID] = (mpValue / 1000) / 1000;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True if any id in the chosen facing list supports raw sizes; an empty list gives false.
     */
    public static boolean isRawPictureSizeSupportedSensor(boolean isRear) {
        ArrayList<Integer> arrayList;
        if (isRear) {
            arrayList = sRearIds;
        } else {
            arrayList = sFrontIds;
        }
        if (arrayList == null || arrayList.isEmpty()) {
            return false;
        }
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            if (isRawPictureSizeSupportedSensor(((Integer) it.next()).intValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the check first so the cache entry is filled before it is read.
     */
    public static int getRawPictureSizeMP(int cameraID) {
        if (!isRawPictureSizeSupportedSensor(cameraID)) {
            return 0;
        }
        return sRawPictureSizeList[cameraID];
    }

    public static CameraInfomation getCameraInformation(int cameraId) {
        if (sCameraIdMap == null) {
            CamLog.e("CameraApp", "camera id map is null");
            return null;
        }
        return (CameraInfomation) sCameraIdMap.get(Integer.valueOf(cameraId));
    }

    public static CameraCharacteristics getCameraCharacteristics(int cameraId) {
        CameraInfomation info = getCameraInformation(cameraId);
        if (info == null) {
            return null;
        }
        return info.getCameraCharacteristics();
    }

    /**
     * ArrayList.clone gives a shallow copy, so callers cannot change the internal list through it.
     */
    public static ArrayList<Integer> getFrontCameraIds() {
        if (sFrontIds == null) {
            return null;
        }
        return (ArrayList) sFrontIds.clone();
    }

    public static ArrayList<Integer> getRearCameraIds() {
        if (sRearIds == null) {
            return null;
        }
        return (ArrayList) sRearIds.clone();
    }

    /**
     * Parsed dual cutover values, filled once on first use.
     */
    private static int[] sDualCutOverList = null;

    /**
     * index is a physical camera id. The first physical camera of an optic set, and every invalid
     * case, returns 100; other physical cameras return their cutover value plus one.
     */
    public static int getStartZoomRatio(int cameraID, int index) {
        int cutover = 100;
        if (isOpticCamera(cameraID) && isOpticPhysicalCameraID(cameraID, index)) {
            int pIndex = getOpticPhysicalCameraIndex(cameraID, index);
            if (pIndex < 1) {
                return 100;
            }
            if (cameraID == CameraConstants.OPTICZOOM_TRIPLE_CAMERA) {
                if (ConfigurationUtil.sTRIPLE_OPTIC_ZOOM_CUTOVER_VALUE.length != 2) {
                    CamLog.d("CameraApp", "invalid cutover config!");
                    return 100;
                }
                if (sTripleCutOverList == null) {
                    sTripleCutOverList = new int[ConfigurationUtil.sTRIPLE_OPTIC_ZOOM_CUTOVER_VALUE.length];
                    for (int i = 0; i < ConfigurationUtil.sTRIPLE_OPTIC_ZOOM_CUTOVER_VALUE.length; i++) {
                        // Each entry is split on "x" and the part after the first x is parsed; a
                        // missing part or a non-number stores 0. Example: "2x250" stores 250, and
                        // the returned ratio is 251.
                        String[] tmpList = ConfigurationUtil.sTRIPLE_OPTIC_ZOOM_CUTOVER_VALUE[i].split("x");
                        try {
                            sTripleCutOverList[i] = Integer.valueOf(tmpList[1]).intValue();
                        } catch (Exception e) {
                            sTripleCutOverList[i] = 0;
                        }
                    }
                }
                // Physical index 1 uses cutover entry 0 and index 2 uses entry 1.
                pIndex--;
                if (pIndex >= sTripleCutOverList.length) {
                    CamLog.d("CameraApp", "invalid index!");
                    return 100;
                }
                cutover = sTripleCutOverList[pIndex];
                return cutover + 1;
            }
            // Dynamic optic zoom needs two dual cutover entries; without it, exactly one is
            // expected.
            if (FunctionProperties.isSupportedDynamicOpticZoom() && ConfigurationUtil.sOPTIC_ZOOM_CUTOVER_VALUE.length != 2) {
                CamLog.d("CameraApp", "invalid cutover config!");
                return 100;
            } else if (!FunctionProperties.isSupportedDynamicOpticZoom() && ConfigurationUtil.sOPTIC_ZOOM_CUTOVER_VALUE.length != 1) {
                CamLog.d("CameraApp", "invalid cutover config!");
                return 100;
            }
            // Parsed only once, so later config changes are not seen.
            if (sDualCutOverList == null) {
                sDualCutOverList = new int[ConfigurationUtil.sOPTIC_ZOOM_CUTOVER_VALUE.length];
                for (int i = 0; i < ConfigurationUtil.sOPTIC_ZOOM_CUTOVER_VALUE.length; i++) {
                    String[] tmpList2 = ConfigurationUtil.sOPTIC_ZOOM_CUTOVER_VALUE[i].split("x");
                    try {
                        sDualCutOverList[i] = Integer.valueOf(tmpList2[1]).intValue();
                    } catch (Exception e) {
                        sDualCutOverList[i] = 0;
                    }
                }
            }
            // The second optic camera uses entry 1, and every other optic id uses entry 0.
            if (cameraID == CameraConstants.OPTICZOOM_CAMERA2) {
                cutover = sDualCutOverList[1];
            } else {
                cutover = sDualCutOverList[0];
            }
            return cutover + 1;
        }
        CamLog.d("CameraApp", "not opticCamera or invalid physicalCamera");
        return 100;
    }
}
