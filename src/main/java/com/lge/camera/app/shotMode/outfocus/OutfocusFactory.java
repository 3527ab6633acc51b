/*
 * Chooses the outfocus manager and the outfocus mode class name for the current camera.
 * createOutfocusMgr returns a StoryShotOutfocusMgr of type 2 when story shot is supported and
 * active. It returns an OutfocusEffectMgr of type 1 when the camera supports outfocus effect 15 or
 * 3D photo, and a plain OutfocusMgr otherwise.
 */
package com.lge.camera.app.shotMode.outfocus;

import com.lge.camera.app.shotMode.StoryShotMgr;
import com.lge.camera.constants.FunctionProperties;

public class OutfocusFactory {
    /**
     * Fully qualified names of the four mode classes; the two getters below return one of them.
     */
    private static String FRONT_OUTFOCUS = "com.lge.camera.app.shotMode.outfocus.FrontOutfocusMode";
    private static String FRONT_VIDEO_OUTFOCUS = "com.lge.camera.app.shotMode.outfocus.FrontVideoOutfocusMode";
    private static String REAR_OUTFOCUS = "com.lge.camera.app.shotMode.outfocus.RearOutfocusMode";
    private static String REAR_VIDEO_OUTFOCUS = "com.lge.camera.app.shotMode.outfocus.RearVideoOutfocusMode";

    public static synchronized OutfocusMgr createOutfocusMgr(OutfocusInterface.OutfocusMgrInf inf) {
        if (FunctionProperties.isSupportedStoryShot() && StoryShotMgr.valideStoryShotMgr() && StoryShotMgr.getInstance(inf.getSCInf()).isFromStoyrShot()) {
            return new StoryShotOutfocusMgr(inf, 2);
        }
        boolean isRearCam = inf.getSCInf().isRearCamera();
        if (FunctionProperties.isSupportedOutfocusEffect(15, isRearCam)) {
            return new OutfocusEffectMgr(inf, 1);
        } else if (FunctionProperties.isSupported3DPhoto(isRearCam)) {
            return new OutfocusEffectMgr(inf, 1);
        }
        return new OutfocusMgr(inf);
    }

    public static String getRearOutfocusMode() {
        // Each side picks its video variant only when outfocus recording is supported for that
        // side.
        return FunctionProperties.isSupportedRearOutfocusRecording() ? REAR_VIDEO_OUTFOCUS : REAR_OUTFOCUS;
    }

    public static String getFrontOutfocusMode() {
        return FunctionProperties.isSupportedFrontOutfocusRecording() ? FRONT_VIDEO_OUTFOCUS : FRONT_OUTFOCUS;
    }
}
