/*
 * Declares what a shot context offers to modes, managers and commands: accessors for its managers
 * and contexts, storage checks and file naming, setting reads and writes, QFL and menu control,
 * shutter, recording and zoom events, and media saving and thumbnail updates. The methods are
 * listed alphabetically rather than grouped by role. Several come as overload pairs in which the
 * shorter form leaves out a camera side, a flag or an id. Because the interface extends
 * ShotCtxHandlerInf, an implementing class must supply that interface's methods too.
 */
package com.lge.camera.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.camera2.TotalCaptureResult;
import android.location.Location;
import android.media.Image;
import android.media.MediaRecorder;
import android.net.Uri;
import android.view.Surface;
import android.view.View;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.EngineLoader;
import com.lge.camera.app.shotMode.SaveInfo;
import com.lge.camera.app.shotMode.ai.AFMgr;
import com.lge.camera.app.shotMode.ai.AIMgr;
import com.lge.camera.app.shotMode.sticker.solutions.SolutionBase;
import com.lge.camera.app.voiceAssist.VoiceAssistantMgr;
import com.lge.camera.device.CamCtx;
import com.lge.camera.device.CameraManager;
import com.lge.camera.device.CameraParameters;
import com.lge.camera.device.ParamUpdater;
import com.lge.camera.device.angle.AngleMgr;
import com.lge.camera.device.angle.ZoomMgr;
import com.lge.camera.device.focus.FocusMgr;
import com.lge.camera.device.signature.SignatureMgr;
import com.lge.camera.dialog.initGuide.InitGuideMgr;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.file.MediaSaveService;
import com.lge.camera.file.PhoneStorageMgr;
import com.lge.camera.gl.GLCtx;
import com.lge.camera.gl.component.angle.GLAngleBtn;
import com.lge.camera.gl.component.qfl.GLQFLItem;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.input.GestureMgr;
import com.lge.camera.moreview.ModeItem;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.settings.SettingCtx;
import com.lge.camera.ui.AngleBtn;
import com.lge.camera.ui.filter.FilterMgr;
import com.lge.camera.ui.shutter.GalleryBtn;
import com.lge.camera.ui.timer.TimerMgr;
import com.lge.camera.ui.uspzone.UspZoneMgr;
import com.lge.camera.ui.wheel.WheelZoom;
import java.util.ArrayList;
import java.util.Vector;

/**
 * What the modes, managers and commands call on the shot context; ShotCtxImpl implements it.
 */
public interface ShotCtxInf extends ShotCtxHandlerInf {
    public void addRequesters(CameraParameters param);

    public void blockUspDrumScrolling(boolean block);

    public void changePictureSize(String size, String displaySize, boolean toast);

    public void changePreviewSizeAnimation(String fromSize, String toSize, boolean isAnime, boolean multilevel);

    public void changeQFLDuringRecording(boolean during);

    /**
     * The final modifiers on parameters in these declarations have no effect on implementations,
     * which may declare those parameters final or not.
     */
    public void changeShotMode(final String newShotMode, final boolean isSwapCamera);

    public void changeVideoSize(String size, String displaySize, boolean toast);

    public boolean checkCNasCacheStorage(int storage, boolean showdialog);

    public int checkFeatureDisableBatteryLevel(int featureId, boolean isOnlyFlashOn);

    public boolean checkModeGuideNeedOnEnter(final int type);

    public boolean checkPictureCallbackRunnable(boolean gifShot);

    public void checkSaveUri(Uri uri);

    /**
     * The two checkStorage forms differ only by forShotMode; doHandleStorageFull,
     * doHandleStorageFullForBurstShot and easyCheckStorage take the same storage, mediaType and
     * forShotMode triple.
     */
    public boolean checkStorage(int storage, int mediaType);

    public boolean checkStorage(int storage, int mediaType, boolean forShotMode);

    public void closeModeGuide(boolean withAni);

    /**
     * The no-argument form returns nothing, while collapseQFL(int) returns a boolean for the given
     * id.
     */
    public void collapseQFL();

    public boolean collapseQFL(int id);

    public void detectCameraChanged(int orientation, boolean front);

    public void doAfterSaveImageSavers(Uri uri, boolean fromCallback);

    public void doBackKey();

    public void doCancleClickDuringSlomoSaving();

    public void doHandleStorageFull(int storage, int mediaType, boolean forShotMode);

    public void doHandleStorageFullForBurstShot(int storage, int mediaType, boolean forShotMode);

    public boolean doHideAngleBtn(boolean show);

    public void doSaveImageAfter(Uri uri, int mediaTypeSlomo);

    public void doSelectInOverlapSampleDialog(int selectedPosition);

    public boolean doShowAngleBtn(boolean withAnim);

    public void doTouchAFInRecording();

    public void doYesOnEditDialog();

    public boolean easyCheckStorage(int storage, int mediaType, boolean forShotMode);

    public boolean enableSettingMenuByRawSensor(boolean enableRawSensor);

    /**
     * The manager accessors in this interface do not declare that their results are non-null; the
     * dual display code null-checks getGLCtx before every use.
     */
    public AFMgr getAFMgr();

    public AIMgr getAIMgr();

    public CameraActivity getAct();

    public Context getActCtx();

    public ArrayList<String> getAllDir(boolean showRoot);

    public AngleBtn getAngleBtn();

    public AngleMgr getAngleMgr();

    public View getAniView();

    /**
     * The typed assistant readers each take a caller default, while setAssistantFlag writes a
     * value of any Object type under the same kind of String key.
     */
    public boolean getAssistantBoolFlag(String key, boolean defValue);

    public int getAssistantIntFlag(String key, int defValue);

    public VoiceAssistantMgr getAssistantMgr();

    public String getAssistantStringFlag(String key, String defValue);

    /**
     * Both space methods report long values: this one is an estimate from a raw size and a burst
     * count, and getFreeSpace reports the free space of one storage id.
     */
    public long getAverageSpaceForPicture(int rawSize, int burstcount);

    public int getBubbleId();

    public CamCtx getCamCtx();

    public int getCameraIdFromPref();

    public String getCurDir();

    /**
     * The dual display code compares this value with usp_more to exclude that shot mode from full
     * cover preview.
     */
    public String getCurShotMode();

    public int getCurStorage();

    public Location getCurrentLocation();

    public int getDialogID();

    public String getDir(int storage);

    public EngineBaseImpl getEngine(String key);

    public EngineLoader getEngineLdr();

    /**
     * One of three file name builders: this one uses two suffixes, getFileNameByTime uses a mime
     * type and a suffix, and makeFileName uses a storage, a type, a prefix and a display name.
     */
    public String getFileName(String suffix, String jpgSuffix);

    public String getFileNameByTime(boolean forShowDirectory, String mimeType, String suffix);

    public FilterMgr getFilterMgr();

    public String getFinalCutPictureSize();

    public FocusMgr getFocusMgr();

    public long getFreeSpace(int storage);

    /**
     * The dual display code adds, flips and removes an extra cover surface through this context,
     * and skips all three steps when it is null.
     */
    public GLCtx getGLCtx();

    public GalleryBtn getGalleryBtn();

    public GestureMgr getGestureMgr();

    public int getImageRegisterQueueCount();

    public int getImageSaverQueueCount();

    public InitGuideMgr getInitGuideMgr();

    public String getInternalDir();

    public Uri getLastUri();

    /**
     * The one-argument form leaves the camera side to the implementation, while the two-argument
     * form names it with isRear; getSettingValue follows the same pattern.
     */
    public ListPreference getListPreference(String key);

    public ListPreference getListPreference(String key, boolean isRear);

    public MediaSaveService getMediaSaveService();

    public String getMimeType();

    /**
     * The no-argument form leaves the raw-or-not choice to the implementation, while the other
     * form takes it as isRawDegree.
     */
    public int getOrientationDegree();

    public int getOrientationDegree(boolean isRawDegree);

    public ParamUpdater getParamUpdater();

    public String getPerfShotEventLabel();

    /**
     * Returns a Vector of items, whereas getQFLItem returns a single item looked up by its int id.
     */
    public Vector<GLQFLItem> getPreQFLItem();

    public String getPrevShotMode();

    public GLQFLItem getQFLItem(int qfl);

    public int getRawSize();

    public boolean getRecordLocation();

    /**
     * The recording surface is requested by the video size in string form.
     */
    public Surface getRecordSurface(String videoSizeString);

    public String getRecordingType();

    public SaveInfo getSaveInfo();

    public long getSavingQueueCount();

    public SettingCtx getSettingCtx();

    /**
     * The dual display code reads key_film_emulator through this one-argument form and treats a
     * null result as no film effect.
     */
    public String getSettingValue(String key);

    public String getSettingValue(String key, boolean isRear);

    public String getSettingValueWithMenu(String key);

    public SignatureMgr getSignatureMgr();

    public SolutionBase getStickerSolutionEngine();

    public PhoneStorageMgr getStorageMgr();

    public String getTempDir(int storage);

    public TimerMgr getTimerMgr();

    public String getUltraWideCorrectionMode(int cameraId);

    public UspZoneMgr getUspZoneMgr();

    public WheelZoom getWheelZoom();

    public int getWheelZoomPos(boolean next);

    public ZoomMgr getZoomMgr();

    public int getZoomRatio(boolean round);

    public String getZoomUnAvailableToast();

    public void goToProductPage();

    public void handleStopPreview();

    public boolean hasHDR10Limitation();

    /**
     * The three-argument form adds a restore flag; showMenu takes the same menu id and anim flag.
     */
    public void hideMenu(int menu, boolean anim);

    public void hideMenu(int menu, boolean anim, boolean restore);

    public int initZoomRatioOfMode();

    public void initializeSettingMenus();

    public boolean isAttachMode();

    public boolean isAvailChangeMode();

    public boolean isAvailableReflector();

    public boolean isAvailableSteadyCam();

    public boolean isBeautyBarVisible();

    /**
     * One overload takes no argument and the other takes an id, matching the id that showBubble
     * receives.
     */
    public boolean isBubbleVisible();

    public boolean isBubbleVisible(int id);

    public boolean isDrumShowing(int type);

    public boolean isDualRecordingOneByOneRatio();

    public boolean isFinalCutEnable();

    public boolean isFocusEnableCondition();

    public boolean isGLRecordingCondition();

    public boolean isGestureShotGuideShowing();

    public boolean isGraphyListShowing();

    public boolean isHDR10Setted();

    public boolean isLivePhotoEnabled();

    public boolean isLiveSnapShotAvailable();

    public boolean isLiveZoomPreviewVisible(int degree, boolean useAnimatedView);

    public boolean isMenuVisible(int menu);

    public boolean isMoreViewModeEditing();

    public boolean isMounted();

    public boolean isNeedQuickViewBubbleShow();

    public boolean isNightTimeVisible();

    public boolean isOpticCameraOpened();

    public boolean isOrientationLocked();

    public boolean isProgressDialogVisible();

    public boolean isQFLClickable();

    public boolean isQFLMagnet();

    public boolean isQFLSubListExpanded(int id);

    public boolean isQuadMicListScrolled();

    public boolean isQuickViewVisible();

    /**
     * The dual display code uses this to flip the extra cover surface for the front camera and to
     * limit the mirror bubble guide to the front camera.
     */
    public boolean isRearCamera();

    public boolean isRecZoomWheelPosition();

    public boolean isRenderStopImmediatelyMode();

    /**
     * One overload takes no argument and the other takes a dialog id; onDismissRotateDialog takes
     * no id.
     */
    public boolean isRotateDialogVisible();

    public boolean isRotateDialogVisible(int dialogId);

    public boolean isSettingMenuExist(String key);

    public boolean isShutterlessSettingOn();

    public boolean isSignatureEnableCondition();

    public boolean isSkipAI();

    public boolean isStickerExpandMode();

    public boolean isStorageFull(int storage);

    public boolean isStorageRemoved(int storage);

    public boolean isSwivelState();

    public boolean isTakingLongShutterSpeed();

    public boolean isUltraWideCorrectionSettingNeedMode();

    public boolean isVoiceAssistantSpecified();

    public boolean isVolumeKeyPressed();

    public boolean isZoomAvailable();

    public boolean isZoomAvailableState();

    public void keepScreenOn();

    public void keepScreenOnAwhile();

    public void loadSound();

    public String makeFileName(int storage, int type, String prefix, boolean saveDirectly, String displayFileName);

    public boolean moveQflMagnet(boolean next, boolean ani);

    public boolean needSaveCameraIdOnStart();

    public void notifyNewMedia(Uri uri);

    public void notifyNewMediaPostProcessing(Uri uri);

    public void onAngleBtnClicked(final GLAngleBtn.ANGLE angle);

    public void onDismissRotateDialog();

    public void onFilterValueChanged(int value);

    public void onGLSurfaceViewInitialized(Position glViewPos);

    public void onHideMenu(int menuType);

    public void onHideMirrorModeBubbleGuide();

    /**
     * This method and onImageMetaData take android.hardware.camera2 and android.media types,
     * unlike onPreviewFrame, which takes a byte array with a CameraManager.CameraProxy.
     */
    public void onImageData(final Image image);

    public void onImageMetaData(TotalCaptureResult result);

    public void onLazyInitialization();

    /**
     * onPrevCreated and onPrevDestroyed form a pair, as do onPrevSurfaceInitialized and
     * onGLSurfaceViewInitialized, which both take a Position.
     */
    public void onPrevCreated();

    public void onPrevDestroyed();

    public void onPreviewFrame(byte[] data, CameraManager.CameraProxy camera);

    public void onPrevSurfaceInitialized(Position glViewPos);

    public void onPreviewLayoutChanged();

    public void onPreviewSurfaceChanged(int width, int height);

    public boolean onQFLClicked(int id);

    public void onQuickViewOpen(boolean isOpened);

    /**
     * The dual display code calls this both to start a recording, returning its result, and to
     * stop one, guarding the stop with the recording state.
     */
    public boolean onRecBtnClicked();

    /**
     * A single call serves both pause and resume; the cover display's pause and resume buttons
     * both make it.
     */
    public void onRecPauseResumeBtnClicked();

    public void onRestartQRcode();

    public void onShowQFLMsgText(boolean show);

    /**
     * The dual display bridge returns this boolean as the result of the cover display's shutter
     * click.
     */
    public boolean onShutterClicked();

    public void onStartPreviewDone();

    public void onTakePictureBefore();

    public void onTouchFocus();

    public void onWideRecoBtnClicked();

    public void onZoomBarHide();

    public void onZoomBarShow();

    /**
     * onZoomStart and onZoomEnd are a pair, as are onZoomBarShow and onZoomBarHide.
     */
    public void onZoomEnd();

    public void onZoomStart();

    public void pauseShutterless();

    /**
     * The four-argument form adds exclusiveUse; both forms return void, while stopSound takes a
     * playId.
     */
    public void playSound(int soundId, boolean looping, int volumeValue);

    public void playSound(int soundId, boolean looping, int volumeValue, boolean exclusiveUse);

    public void playSoundEffect(int type);

    /**
     * This method and recorderOnInfo take the same MediaRecorder, what and extra arguments as the
     * android.media.MediaRecorder error and info listener callbacks.
     */
    public void recorderOnError(MediaRecorder mr, int what, int extra);

    public void recorderOnInfo(MediaRecorder mr, int what, int extra);

    public void resetDefaultThumbnail();

    public void restoreCommandAreaAlpha();

    /**
     * The three-argument form adds an ani flag to the same resetQFL and itemId arguments.
     */
    public void restoreQFLItem(int resetQFL, int itemId);

    public void restoreQFLItem(int resetQFL,int itemId, boolean ani);

    public void restoreSettingMenus();

    /**
     * saveImage takes JPEG bytes, raw bytes and a time taken as a long, while saveImageSavers
     * takes JPEG bytes with an orientation, a thumbnail flag and a burst count, and returns a
     * boolean.
     */
    public void saveImage(final byte[] jpeg, final byte[] rawData, final long dateTaken);

    public boolean saveImageSavers(byte[] jpeg, int orientation, boolean updateThumbnail, int countBurstshot);

    public void saveVideoFile(boolean saveDirectly, String prefix, String displayFileName, String timeStamp, String title);

    public void setAssistantFlag(String key, Object value);

    public void setCheeseShutterSetting(boolean on, boolean forceChange);

    public void setContentsAddedAvailable();

    public void setEnableQFL(boolean enable);

    public void setFinalCutIndicatorVisibility(boolean visible);

    public void setFlashIndicatorVisibility(boolean visible);

    public void setFlashOffByHighTemperature(boolean mIsRefreshSettingInit);

    public void setLivePhotoShotIndicatorVisibility(boolean visible);

    public void setManualDataMFValue(float distance);

    public void setMicPath();

    public void setModeGuideType();

    public void setOrientationLock(boolean bLock);

    public void setPrevMargin();

    public void setRAWJPGFileNameSyncNum(int num);

    public void setRemainingPictureCount(int count);

    /**
     * The two setSetting overloads order their flags differently: the four-argument form is key,
     * value, isRear, store, and the three-argument form is key, value, save, with no camera side.
     */
    public void setSetting(String key, String value, boolean isRear, boolean store);

    public void setSetting(String key, String value, boolean save);

    public void setUiAreaMargin();

    public void setupSetting(boolean isRear);

    public void showAIButton(boolean visible);

    public void showBeautyMenu();

    public void showBubble(final boolean show, final int id);

    public void showCameraDeviceErrorDialog(int type);

    public void showDialog(int id);

    public void showFilterMenu(boolean show);

    public void showFrameGridView(final String value, final boolean turnColor);

    public void showGraphyList();

    public void showHeadsetRecordingToastPopup();

    public void showHoleAnimationForFrontCamera(final boolean showForRec);

    public void showListText(boolean show, boolean anim, String text, int height);

    public void showMenu(int menu, boolean anim);

    public void showModeDeleteDialog(ModeItem item);

    public void showModeGuide(boolean show, int type, int top);

    public boolean showModeGuideOnEnter();

    public void showMsgText(final String text, final int stringId);

    public void showMultiFrameGuide(final boolean show);

    public void showProgressDialog(boolean show, int titleId, int messageId);

    public void showQuadButton(boolean visible);

    /**
     * Paired with stopCamDevice, which adds a temporary flag.
     */
    public void startCamDevice();

    public void startHeatingWarning(boolean shouldMakeHeat);

    public void stopBurstShot(boolean showToast);

    public void stopCamDevice(boolean temporary);

    public void stopSound(int playId);

    public void turnOffCheeseShutter(boolean finish);

    public void turnOffFinalCutSetting();

    public void turnOffReflectorSetting();

    public void updateIndicator(int type, int msgResourceId, boolean immediately);

    public void updateListText(final String subString);

    /**
     * The two-argument form adds an object id to the same QFL id.
     */
    public void updateQFL(int qflId);

    public void updateQFL(int qflId, int objId);

    public void updateSupportedMode();

    /**
     * The three updateThumbnail overloads accept a Bitmap, an ExifInterface with a degree, or a
     * Uri, each with its own pair of flags.
     */
    public void updateThumbnail(Bitmap thumbnail, boolean showAni);

    public void updateThumbnail(ExifInterface exif, int degree, boolean broadcast);

    public void updateThumbnail(Uri uri, boolean show, boolean cancel);
}
