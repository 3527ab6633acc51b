/*
 * Collects the camera callback interfaces as nested types, so one import reaches all of them.
 * Those with a single abstract method can be given as lambdas. CameraOpenErrorCallback has none,
 * and NightLapseRecordCallback and CameraPictureCallbackForDng have two, so these need classes.
 */
package com.lge.camera.device;

import android.graphics.Rect;
import android.hardware.camera2.DngCreator;
import android.hardware.camera2.TotalCaptureResult;
import android.media.Image;
import android.util.Size;

import java.nio.ByteBuffer;

/**
 * Callbacks that CameraManager.CameraProxy delivers to the app. Methods that only some
 * implementers override have empty default bodies.
 */
public interface ICameraCallback {

    /**
     * Both methods default to doing nothing, so an implementer overrides only the failure it cares
     * about.
     */
    interface CameraOpenErrorCallback {
        default void onCameraDisabled(int cameraId) {
        }

        default void onDeviceOpenFailure(int cameraId) {
        }
    }

    interface CameraErrorCallback {
        void onError(int error, CameraManager.CameraProxy camera);
    }

    interface CameraShutterCallback {
        void onShutter(CameraManager.CameraProxy camera);
    }

    /**
     * JPEG bytes arrive through onPictureTaken(byte[], byte[], CameraProxy, long); the
     * onPictureTakenBefore forms run first, the ByteBuffer forms carry HEIF-bound YUV data.
     */
    interface CameraPictureCallback {
        default void onPictureTakenBefore(byte[] data, byte[] postView, long flags) {
        }

        void onPictureTaken(byte[] data, byte[] postView, CameraManager.CameraProxy camera, long flags);

        /**
         * Width, height and orientation are passed separately because a ByteBuffer carries none of
         * them.
         */
        default void onPictureTakenBefore(ByteBuffer data, byte[] postView, int width, int height, int orientation, long flags) {
        }

        default void onPictureTaken(ByteBuffer data, byte[] postView, int width, int height, int orientation, long flags) {
        }
    }

    /**
     * Implementers must supply both the inherited byte[] onPictureTaken and this DNG form, while
     * the other picture methods keep their empty defaults.
     */
    interface CameraPictureCallbackForDng extends CameraPictureCallback {
        void onPictureTaken(DngCreator dngCreator, ByteBuffer rawImage, Size imageSize);
    }

    interface CameraPreviewDataCallback {
        void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera);
    }

    interface CameraAFCallback {
        void onAutoFocus(boolean success, CameraManager.CameraProxy camera);
    }

    interface CameraAFMoveCallback {
        void onAutoFocusMoving(boolean start, CameraManager.CameraProxy camera);
    }

    interface CameraFaceDetectionCallback {
        /**
         * Faces come as the camera2 Face type, not as FaceCommon.
         */
        void onFaceDetection(android.hardware.camera2.params.Face[] faces, CameraManager.CameraProxy camera);
    }

    interface CameraImageCallback {
        void onImageData(Image image);
    }

    /**
     * Delivers the whole TotalCaptureResult rather than values picked out of it.
     */
    interface CameraImageMetaCallback {
        void onImageMetaData(TotalCaptureResult metaData);
    }

    interface CameraParamDataCallback {
        void onParamData(CameraParameters params);
    }

    interface CameraBacklightDetectionCallback {
        void onDetected(boolean backlighted);
    }

    interface CameraLowlightDetectionCallback {
        void onDetected(boolean lowlighted);
    }

    interface CameraFinalCutDetectionCallback {
        void onDetected(boolean visible, boolean finalcut);
    }

    interface CameraMotionTimelapseCallback {
        void onDetectedValue(int value);
    }

    interface CameraOpticZoomDataCallback {
        void onCameraData(int cameraId, boolean isOpticChangedBySwap);
    }

    interface ManualMetaDataCallback {
        void onManualDataCallback(float ev, int iso, float shutterSpeed, int wb, float mfStep);
    }

    interface LuxDataCallback {
        void onLuxDataCallback(float luxValue);
    }

    interface EVCallbackListener {
        void onEVDataCallback();
    }

    interface ObtDataListener {
        void onObtDataListen(Rect rect);
    }

    interface OutFocusCallback {
        void onOutFocusResult(int outFocusState);
    }

    interface VideoOutfocusCallback {
        void onVideoOutfocusCallback(int x, int y, int state);
    }

    interface MacroFocusCallback {
        void onMacroFocusStateChanged(int state);
    }

    interface NightViewCallback {
        void onNightViewData(int time);
    }

    /**
     * Both methods are abstract, so an implementer must handle each timestamp as well as the stop
     * completion.
     */
    interface NightLapseRecordCallback {
        void onValidImageTimestamp(long timestamp);

        void onRecordStopDone();
    }
}
