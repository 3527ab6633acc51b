/*
 * Shows the camera settings as a sectioned list and returns the edited settings to the caller.
 * onCreate reads the camera id, the shot mode and a parceled CameraSettingMenu from the launching
 * intent, and binds that menu to a rear or front Setting. It then turns the ordered key list into
 * row positions (makeSettingHashMap) and row items (makeSettingItemList) for a
 * SettingRecyclerAdapter. Taps go through doClickSettingItem to a fragment, a dropdown popup or
 * the signature editor, and chosen values come back through onDataTransfer or the switch callback.
 * Those values are written with setSetting, after which itemClickEnableControl or
 * switchClickEnableControl forces, restores, enables or disables dependent settings and redraws
 * the list. Preferences are snapshotted in onPause and put back in onResume, and finish returns
 * the menu unless a flag set by a failure, a locale change, a media event or a screen event says
 * otherwise.
 */
package com.lge.camera.settings;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.lge.camera.R;
import com.lge.camera.constants.CameraConstants;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.device.CameraDeviceUtils;
import com.lge.camera.device.CameraPictureSizeUtil;
import com.lge.camera.device.angle.CameraIdProperties;
import com.lge.camera.device.manual.ManualSettingUtil;
import com.lge.camera.device.signature.SignatureMgr;
import com.lge.camera.dialog.SettingDialog.LGThemeAlertDialog;
import com.lge.camera.solution.SolutionProperties;
import com.lge.camera.state.PropMgr;
import com.lge.camera.state.ST;
import com.lge.camera.systeminput.CameraBroadCastReceiver;
import com.lge.camera.systeminput.MediaReceiver;
import com.lge.camera.systeminput.PowerSaveModeReceiver;
import com.lge.camera.systeminput.ScreenOffReceiver;
import com.lge.camera.ui.msg.ToastListMgr;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.AudioUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.CheckStatusManager;
import com.lge.camera.util.HelpUtils;
import com.lge.camera.util.IntentBroadcastUtil;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.StorageUtil;
import com.lge.camera.util.TelephonyUtil;
import com.lge.camera.util.Utils;
import com.lge.camera.util.ViewUtil;
import com.lge.camera.util.ldb.LdbUtil;
import com.lge.lgdynamicactionbar.AppBarLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class SettingActivity extends Activity
implements SettingFragment.FragmentInterface,
SimpleDialogAdapter.SimpleItemClickListener,
AudioManager.OnAudioFocusChangeListener {
    /**
     * Row positions that makeSettingHashMap stores in mSettingMap and that each item receives
     * through setLocation: 0 for a section title, 1 for the first row under a title, 2 for a row
     * in between, 3 for the last row of a section and 4 for a section that holds a single row.
     */
    public static final int LOC_BOTTOM = 3;
    public static final int LOC_MIDDLE = 2;
    public static final int LOC_TITLE = 0;
    public static final int LOC_TOP = 1;
    public static final int LOC_WHOLE = 4;
    /**
     * Bundle keys that launchFragment puts into fragment arguments; launchFragment spells the same
     * strings out inline.
     */
    public static final String FRAGMENT_ITEM = "fragment-item";
    public static final String FRAGMENT_ITEM_DESCRIPTION = "fragment-item-description";
    public static final String FRAGMENT_ITEM_KEY = "fragment-item-key";
    public static final String FRAGMENT_ITEM_TITLE = "fragment-item-title";
    public static final String FRAGMENT_MODE = "fragment-mode";
    public static final String FRAGMENT_SELECT_INDEX = "fragment-select-index";
    public static final String FRAGMENT_SELECT_VALUE = "fragment-select-value";
    public static final String FRAGMENT_SWIVEL = "fragment-swivel";
    /**
     * Positions of the three signature rows built by getDropDownList. doClickSimpleSettingItem
     * compares the tapped position with them, and the same number is saved as the signature select
     * index.
     */
    public static final int SIGNATURE_IMAGE = 2;
    public static final int SIGNATURE_OFF = 0;
    public static final int SIGNATURE_ON = 1;
    /**
     * Fragment tags passed to launchFragment. While a fragment is already shown under a tag, a
     * second launch with that tag is refused.
     */
    protected static final String FRAGMENT_CHILD_ITEM_TAG = "SettingFragment";
    protected static final String FRAGMENT_HELP_TAG = "HelpFragment";
    protected static final String FRAGMENT_TOGGLE_SELECT_TAG = "SettingToggleSelectFragment";
    private static final long THRESHOLD_CLICK_TIME = 100L;
    private LinearLayoutManager mLinearLayoutManager;
    private Toolbar mToolbar = null;
    private AppBarLayout mDynamicActionBar = null;

    /**
     * When false, finish sets no result data. onCreate failures, media removal, secure screen-off
     * and a locale change all clear it.
     */
    protected boolean mIsActivityResultSend = true;
    /**
     * When true, finish returns result code 2 without the menu. Media removal and secure
     * screen-off set it.
     */
    protected boolean mIsFinishCameraActivity = false;
    public boolean mIsRearCam;
    public RecyclerView mRListView;
    public SettingRecyclerAdapter mRAdapter;
    public Setting mRearSetting;
    public Setting mFrontSetting;
    public Setting mCurSetting;
    public int mCameraId;
    public String mShotMode;
    /**
     * Created in the constructor so the adapter can share it; onItemClick holds the tap rate
     * limit.
     */
    public final SettingRecyclerAdapter.ItemClickListener settingItemClickListener;
    public SettingRecyclerAdapter.SettingListInf mSettingListInf;
    private final String QHELP_PACKAGE_NAME = "com.lge.qhelp";
    private final String QHELP_CATEGORY_LOAD_URL = "com.lge.qhelp.intent.category.connect.url";
    private final String QHELP_CATEGORY_APP_HELP = "com.lge.qhelp.intent.category.help";
    private int mOrientation;
    /**
     * Adapter row of the last item opened in a fragment or popup; onDataTransfer reads it to know
     * which row a returned child position belongs to. It starts at -1, and while it is negative
     * onDataTransfer ignores every result.
     */
    private int mLastSelectPosition;
    private final int SETTING_TITLE = R.string.settings;
    /**
     * Elapsed realtime of the previous row tap, whether that tap was accepted or dropped.
     */
    private long mLastClickTime;
    /**
     * Last signature text read from the provider; it is shown as the signature row's description.
     */
    private String mSignatureText;
    /**
     * Field initializers run before this body, so these assignments repeat them. Both listeners
     * capture this activity and are built only once, here.
     */
    public SettingActivity() {
        mRListView = null;
        mRAdapter = null;
        mBackupListPreferences = null;
        mRearSetting = null;
        mFrontSetting = null;
        mCurSetting = null;
        mSettingBackup = new SettingBackup();
        mCurSettingMenu = null;
        mCameraId = -1;
        mIsRearCam = true;
        mShotMode = "mode_normal";
        mSettingList = new ArrayList();
        mSettingMap = new HashMap<>();
        mOrientation = -1;
        mLastSelectPosition = -1;
        mLastClickTime = 0;
        mSignatureText = null;
        isZoomReset = false;
        mAttachIntent = false;
        mVideoCaptureMode = false;
        isSaveInstanceStateCall = false;
        mLocale = null;
        mIsSuperSteady = false;
        mPhoneStateListener = null;
        mStartFromOnCreate = true;
        mToastList = new ToastListMgr();
        mPowerSaveModeReceiver = null;
        mScreenOffReceiver = null;
        mMediaReceiver = null;
        settingItemClickListener = new SettingRecyclerAdapter.ItemClickListener() {
            public void onItemClick(View v, int position) {
                CamLog.d("CameraApp", "[Setting] setAdapterClickListener " + position);
                long curTime = SystemClock.elapsedRealtime();
                // A tap that comes 100 ms or less after the previous tap is dropped.
                // mLastClickTime is updated even for dropped taps, so taps at 1000, 1080 and 1160
                // ms accept only the first, because each later tap is 80 ms after the one before
                // it.
                if (curTime - mLastClickTime > 100) {
                    v.performAccessibilityAction(128, null);
                    doClickSettingItem(v, position);
                } else {
                    CamLog.d("CameraApp", "[Setting] click threshold time " + mLastClickTime);
                }
                mLastClickTime = curTime;
                if (mRAdapter != null && mRAdapter.getItem(position) == null) {
                    return;
                }
                return;
            }

        };
        mSettingListInf = new SettingRecyclerAdapter.SettingListInf() {

            // Drives the switch state. Toggle, toggle-select and bullet-divider rows read as
            // checked unless their stored value is exactly "off", so a key with a null value reads
            // as checked. Every other row type reads as unchecked.
            public boolean isChecked(int position) {
                if (mRAdapter == null) {
                    CamLog.d("CameraApp", "[Setting] isChecked adapter null");
                    return false;
                }
                SettingMenuItem menuItem = mRAdapter.getItem(position);
                if (menuItem == null)
                    return false;

                if (menuItem.isToggleType() || menuItem.isToggleSelectType() || menuItem.isBulletDividerType()) {
                    if ("off".equals(getSettingValue(menuItem.getKey()))) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            // Writes the new switch state, then calls switchClickEnableControl so that dependent
            // settings follow the change.
            public void onSwitchButtonClicked(int position, boolean isChecked) {
                CamLog.d("CameraApp", "[Setting] switch click " + position
                    + " , " + isChecked);

                if (mRAdapter == null) {
                    CamLog.d("CameraApp", "[Setting] switch click adapter null");
                    return;
                }

                SettingMenuItem menuItem = mRAdapter.getItem(position);
                if (menuItem == null)
                    return;
                // Toggle-select rows remember their last non-off choice in shared preferences.
                // Turning the switch on restores that entry; if the remembered index points at
                // "off" (for example index 0 in the entries off, a, b), the index returned by
                // getFirstEntryIndexExclude is used instead. Turning the switch off stores "off"
                // and leaves the remembered index as it is.
                if (mCurSettingMenu.getMenuItem(menuItem.getKey()).isToggleSelectType()) {
                    String value = "off";
                    int keyIndex = SharedPreferenceUtil.getToggleSelectIndex(getApplicationContext(), menuItem.getKey());
                    if (isChecked) {
                        value = mCurSettingMenu.getEntryValue(menuItem.getKey(), keyIndex);
                        if ("off".equals(value)) {
                            int onValueIndex = mCurSettingMenu.getFirstEntryIndexExclude(menuItem.getKey(), "off");
                            value = mCurSettingMenu.getEntryValue(menuItem.getKey(), onValueIndex);
                        }
                    }

                    setSetting(menuItem.getKey(), value, true);
                    switchClickEnableControl(menuItem.getKey(), value);
                } else if (mCurSettingMenu.getMenuItem(menuItem.getKey()).isToggleType()) {
                    // defaultValue is read before setSetting changes the key, so
                    // startSignatureActivity can later compare the current value with the value
                    // the row reported before this switch.
                    String defaultValue = menuItem.getValue();
                    String value = isChecked ? "on" : "off";

                    setSetting(menuItem.getKey(), value, true);
                    switchClickEnableControl(menuItem.getKey(), value);
                    // Below signature support level 3, switching the signature on while the
                    // provider holds no text opens the signature editor at once. Its outcome is
                    // handled in onActivityResult.
                    if (FunctionProperties.getSupportedSignature() < 3) {
                        if (("key_signature".equals(menuItem.getKey())) && ("on".equals(value))) {
                            String sigContent = SignatureMgr.getSignatureContent(SettingActivity.this, "content://com.android.gallery3d.setting.provider/signature/signature_text");
                            if (sigContent == null || "".equals(sigContent))
                                startSignatureActivity(defaultValue);
                        }
                    }
                }

            }

        };
    }

    protected void onCreate(Bundle savedInstanceState) {
        Log.i("CameraApp", "[Time Info][UI] SettingActivity : onCreate");
        super.onCreate(savedInstanceState);
        // The starting orientation is kept so that onConfigurationChanged can tell a real
        // orientation change from other configuration changes. Orientation value 2 turns on the
        // rotation animation setup.
        mOrientation = getResources().getConfiguration().orientation;
        if(mOrientation == 2) {
            setRotationAnimation();
        }
        setContentView(R.layout.setting_view);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setActionBar(mToolbar);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(false);
        // The app bar may be missing from the layout; when it is present it carries the title and
        // starts collapsed.
        mDynamicActionBar = (AppBarLayout) findViewById(R.id.app_bar);
        if(mDynamicActionBar != null){
            mDynamicActionBar.setAppBarTitle(getString(R.string.settings));
            mDynamicActionBar.setAppBarGone(false);
            mDynamicActionBar.setExpanded(false);
        }


        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                CamLog.d("CameraApp", "[Toolbar] finish");
                SettingActivity.this.finish();

            }
            });
        Intent intent = getIntent();
        // The camera id defaults to -1 when the extra is absent, and isRearCamera decides from it
        // which Setting object is used.
        mCameraId = intent.getIntExtra("setting_camera_id", -1);
        mIsRearCam = CameraIdProperties.isRearCamera(mCameraId);
        mShotMode = intent.getStringExtra("setting_current_mode");
        mAttachIntent = intent.getBooleanExtra("setting_from_attach", false);
        mVideoCaptureMode = intent.getBooleanExtra("setting_video_capture_mode", false);
        mIsSuperSteady = intent.getBooleanExtra("setting_super_steady", false);
        CamLog.d("CameraApp", "[SettingActivity] camID : " + mCameraId + "  , isRear : " + mIsRearCam + " shotMode : " + mShotMode + " , attach " + mAttachIntent);

        // The Setting objects are built from the SettingCtx preference groups. If those are not
        // loaded, the activity closes at once, and with mIsActivityResultSend cleared it returns
        // no data.
        if (!SettingCtx.sLoadSettingDone) {
            CamLog.d("CameraApp", "[SettingActivity] create fail. setting ctx load not done");
            mIsActivityResultSend = false;
            finish();
            return;
        }
        // The parceled menu must be present, because createSettingFromTransfer calls setSetting on
        // it directly.
        CameraSettingMenu cameraSetting = (CameraSettingMenu) intent.getParcelableExtra("setting_camera_menu");
        createSettingFromTransfer(mIsRearCam, cameraSetting);
        initializeSettingMenu();
        // The map must exist before the item list is built. makeSettingItemList returns null while
        // mSettingMap is null, and it skips every key the map lacks, such as a title with no rows
        // under it.
        ArrayList<String> list = intent.getStringArrayListExtra("setting_menu_map");
        mSettingMap = makeSettingHashMap(list);

        mSettingList = makeSettingItemList(intent.getStringArrayListExtra("setting_menu_map"));
        if (mSettingList == null) {
            CamLog.d("CameraApp", "[SettingActivity] create fail. list is null");
            mIsActivityResultSend = false;
            finish();
        }
        createSettingListAdapter();
        isSaveInstanceStateCall = false;
        mStartFromOnCreate = true;
        mIsFinishCameraActivity = false;
        // Locale at start. onConfigurationChanged closes the activity when the configuration
        // locale differs from it, and onPause refreshes it.
        mLocale = SettingActivity.this.getResources().getConfiguration().getLocales().get(0);
        mToastList = new ToastListMgr(getApplicationContext());
        // Each receiver takes its intent filter from its own class. A power-save change only
        // closes the activity, so the normal result is still returned.
        mPowerSaveModeReceiver = new PowerSaveModeReceiver(null) {
            public void onReceive(Context context, Intent intent) {
                SettingActivity.this.finish();
            }

            };
        mScreenOffReceiver = new ScreenOffReceiver(null) {
            public void onReceive(Context context, Intent intent) {
                CamLog.d("CameraApp", "onReceived, android.intent.action.SCREEN_OFF");
                SettingActivity.this.onSecureScreenOff();
            }

            };
        mMediaReceiver = new MediaReceiver(null) {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                CamLog.d("CameraApp", "onReceived, " + action + "data : " + intent.getDataString());
                // Events whose data string contains USBstorage are ignored. Eject, removal or bad
                // removal of other media finishes with result code 2 and no menu.
                if (intent.getDataString().contains("USBstorage")) {
                    CamLog.w("CameraApp", "file:///storage/USBstrorage");
                    return;
                }
                try {
                    if (action.equals("android.intent.action.MEDIA_EJECT") || action.equals("android.intent.action.MEDIA_REMOVED") || action.equals("android.intent.action.MEDIA_BAD_REMOVAL")) {
                        mIsActivityResultSend = false;
                        mIsFinishCameraActivity = true;
                        finish();
                    }
                } catch (Exception e) {
                    CamLog.e("CameraApp", "CameraMediaBroadcastReceiver Exception : ", e);
                }
            }

            };
        registerReceiver(mPowerSaveModeReceiver, mPowerSaveModeReceiver.getIntentFilter());
        registerReceiver(mScreenOffReceiver, mScreenOffReceiver.getIntentFilter());
        registerReceiver(mMediaReceiver, mMediaReceiver.getIntentFilter());
        // Outside the secure camera, the window is not shown over the lock screen.
        if(!SecureImageUtil.isSecureCamera()) {
            setShowWhenLocked(false);
        }
    }

    /**
     * Sets the window's rotation animation and adds a window flag. onConfigurationChanged clears
     * that flag again when the orientation moves away from value 2.
     */
    private void setRotationAnimation() {
        CamLog.d("CameraApp", "setRotationAnimation cross fade - " + getResources().getConfiguration().orientation);
        getWindow().getAttributes().rotationAnimation = 1;
        getWindow().addFlags(1024);
    }

    public void onStart() {
        Log.i("CameraApp", "[Time Info][UI] SettingActivity : onStart");
        super.onStart();
        // On the first start after onCreate, makeSettingItemList has already filled in the
        // signature text. Later starts, such as a return from another activity, reload the text in
        // the background.
        if (!mStartFromOnCreate) {
            initSignatureText();
        }
    }

    public void onResume() {
        Log.i("CameraApp", "[Time Info][UI] SettingActivity : onResume");
        super.onResume();
        // Audio focus is requested only while voice shutter is on; onAudioFocusChange turns voice
        // shutter off if focus is lost.
        AudioUtil.setAudioFocusChangeListener(this);
        if ("on".equals(getSettingValue("key_voiceshutter"))) {
            AudioUtil.setAudioFocus(getApplicationContext(), true);
        }
        setPhoneStateListener(true);
        // Puts back the preference snapshot taken in onPause, then re-applies the final-cut and
        // tag-location rules to those restored values. mStartFromOnCreate is cleared last, so the
        // next onStart reloads the signature.
        restoreListPreferences();
        initializeSettingMenu();
        mStartFromOnCreate = false;
    }

    public void onConfigurationChanged(Configuration config) {
        Log.i("CameraApp", "[Time Info][UI] SettingActivity : onConfigurationChanged");
        super.onConfigurationChanged(config);
        // Only a real orientation change resets the window background from a theme attribute,
        // switches the rotation setup and closes the dropdown popup, whose position was measured
        // from the old layout.
        if(mOrientation != config.orientation) {
            Window window = getWindow();
            TypedArray bgResource = obtainStyledAttributes(new int[] {
                16842836
            });
            Drawable bg = bgResource.getDrawable(0);
            if((window != null) && (bg != null)) {
                window.setBackgroundDrawable(bg);
            }
            bgResource.recycle();
            mOrientation = config.orientation;
            if(mOrientation == 2) {
                setRotationAnimation();
            } else {
                getWindow().clearFlags(1024);
            }
            dismissSimplePopup();
            CamLog.i("CameraApp", "orientation changed " + mOrientation);
        }
        // A change of the first locale closes the settings without returning data.
        if(mLocale != null && !mLocale.equals(config.getLocales().get(0))) {
            CamLog.d("CameraApp", "[SettingActivity] locale change finish");
            mIsActivityResultSend = false;
            finish();
        }
    }

    public void onPause() {
        Log.i("CameraApp", "[Time Info][UI] SettingActivity : onPause");
        super.onPause();
        // Teardown undoes what onResume set up. The locale is captured here so that a language
        // change made while paused is caught in onConfigurationChanged. backupListPreferences
        // snapshots the group so onResume can put it back, and onSecureScreenOff closes a
        // secure-camera session when the screen is already off.
        ManualSettingUtil.closeManualSetting();
        AudioUtil.setAudioFocus(getApplicationContext(), false);
        AudioUtil.setAudioFocusChangeListener(null);
        setPhoneStateListener(false);
        mLocale = SettingActivity.this.getResources().getConfiguration().getLocales().get(0);
        backupListPreferences();
        onSecureScreenOff();
    }

    public void onStop() {
        Log.i("CameraApp", "[Time Info][UI] SettingActivity : onStop");
        super.onStop();
    }

    public void onDestroy() {
        Log.i("CameraApp", "[Time Info][UI] SettingActivity : onDestroy");
        super.onDestroy();
        restoreSettingMenu();
        unRegisterBroadcastReceiver(mPowerSaveModeReceiver);
        unRegisterBroadcastReceiver(mScreenOffReceiver);
        unRegisterBroadcastReceiver(mMediaReceiver);
        // Detaches and unbinds the list adapter, the toast list and the dropdown adapter that were
        // created for this activity.
        if(mRListView != null) {
            mRListView.setAdapter(null);
            mRListView.setOnClickListener(null);
            mRListView = null;
        }
        if(mRAdapter != null) {
            mRAdapter.unbind();
            mRAdapter = null;
        }
        if(mToastList != null) {
            mToastList.unbind();
        }
        // The Setting objects are closed only when no instance state was saved; after
        // onSaveInstanceState they are left open.
        if (!isSaveInstanceStateCall) {
            closeSetting();
        }
        dismissSimplePopup();
        if(mDropdownAdapter != null) {
            mDropdownAdapter.unbind();
            mDropdownAdapter = null;
        }
        mStartFromOnCreate = false;
    }

    /**
     * There are three outcomes. With the camera-finish flag set, the result is code 2 with no
     * data. Otherwise, while mIsActivityResultSend holds, result -1 carries the current menu, plus
     * a zoom-reset flag if a size or frame rate changed. In every other case no result is set. The
     * result must be set before super.finish, and the transition is overridden after it.
     */
    public void finish() {
        Log.i("CameraApp", "[Time Info][UI] SettingActivity : finish");
        if (mIsFinishCameraActivity) {
            setResult(2);
            super.finish();
            setPendingAnimation();
            return;
        }
        if (mIsActivityResultSend) {
            Intent data = new Intent();
            data.putExtra("setting_camera_menu", mCurSettingMenu);
            if (isZoomReset) {
                Log.i("CameraApp", "[Time Info][UI] SETTING_NEED_ZOOM_RESET true");
                data.putExtra("setting_need_zoom_reset", true);
            }
            setResult(-1, data);
        }
        super.finish();
        setPendingAnimation();
    }

    /**
     * In attach mode setSetting never stores size keys, so any change to the video size is rolled
     * back to its saved value before the state is saved.
     */
    public void onSaveInstanceState(Bundle outState) {
        Log.i("CameraApp", "[Time Info][UI] SettingActivity : onSaveInstanceState");
        isSaveInstanceStateCall = true;
        if (mAttachIntent && mShotMode.contains("video")) {
            restoreVideoSizeSetting();
        }
        super.onSaveInstanceState(outState);
    }

    public void onUserInteraction() {
        super.onUserInteraction();
        CamLog.d("CameraApp", "onUserInteraction");
    }

    /**
     * The secure camera leaves with a fade-in transition; otherwise the default transition is
     * used.
     */
    public void setPendingAnimation() {
        if(SecureImageUtil.isSecureCamera()) {
            overridePendingTransition(R.anim.fade_in, 0);
        }
    }

    /**
     * Both Setting objects are created because setSettingAllPreferences writes some keys to rear
     * and front together. The current object is chosen by the rear flag and bound to the
     * transferred menu.
     */
    public void createSettingFromTransfer(boolean isRear, CameraSettingMenu cameraSetting) {
        mRearSetting = new Setting("Main_CameraAppConfig", SettingCtx.sRearPrefGroup, mAttachIntent);
        mFrontSetting = new Setting("Secondary_CameraAppConfig", SettingCtx.sFrontPrefGroup, mAttachIntent);
        Setting setting;
        if (isRear) {
            setting = mRearSetting;
        } else {
            setting = mFrontSetting;
        }

        mCurSetting = setting;
        mCurSettingMenu = cameraSetting;
        cameraSetting.setSetting(mCurSetting);
    }

    /**
     * Snapshot of the current group's list preferences, taken in onPause. It stays null until the
     * first pause, and while it is null restoring it or backing up a single key does nothing.
     */
    protected ArrayList<ListPreference> mBackupListPreferences = null;
    protected SettingBackup mSettingBackup = new SettingBackup();
    protected CameraSettingMenu mCurSettingMenu = null;

    /**
     * The copyListPreferenceList result replaces the previous snapshot entirely.
     */
    public void backupListPreferences() {
        CamLog.d("CameraApp", "[SettingActivity] backupListPrefences");
        mBackupListPreferences = mCurSetting.getPreferenceGroup().copyListPreferenceList();
    }

    /**
     * Refreshes one key in the snapshot with a copy of its current preference. onActivityResult
     * calls it for the signature: the editor's result arrives after onPause took the snapshot and
     * before onResume restores it, so without this call the new signature value would be rolled
     * back. A key that is not in the snapshot leaves it unchanged.
     */
    public void backupListPreference(String key) {
        if ((mBackupListPreferences == null) || (key == null)) return;
        CamLog.d("CameraApp", "[SettingActivity] backupListPreference, key = " + key);
        int i = 0;
        while(i < mBackupListPreferences.size()) {
            if (key.equals(mBackupListPreferences.get(i).getKey())) {
                ListPreference curListPref = mCurSetting.getListPreference(key);
                mBackupListPreferences.set(i, mCurSetting.getPreferenceGroup().copyData(curListPref));
                return;
            }
            i++;
        }
    }

    public void restoreListPreferences() {
        if ((mBackupListPreferences == null) || (mCurSetting == null)) return;
        CamLog.d("CameraApp", "[SettingActivity] restorePreferences");
        SettingCtx.replacePreferenceGroupData(mCurSetting.getPreferenceGroup(), mBackupListPreferences);
    }

    /**
     * mCurSetting only refers to the rear or the front object, so it is cleared without being
     * closed a second time.
     */
    public void closeSetting() {
        if(mCurSettingMenu != null) {
            mCurSettingMenu.close();
            mCurSettingMenu = null;
        }
        if(mRearSetting != null) {
            mRearSetting.close();
            mRearSetting = null;
        }
        if(mFrontSetting != null) {
            mFrontSetting.close();
            mFrontSetting = null;
        }
        mCurSetting = null;
    }

    /**
     * Change animations are turned off so that the frequent notifyItemChanged and updateAll calls
     * rebind rows in place.
     */
    public void createSettingListAdapter() {
        mRListView = (RecyclerView) findViewById(R.id.setting_act_list);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRListView.setLayoutManager(mLinearLayoutManager);
        mRAdapter = new SettingRecyclerAdapter(this, mCurSettingMenu, mSettingList, mSettingListInf);
        SettingDecoration b = new SettingDecoration(this);
        mRListView.addItemDecoration(b);
        mRAdapter.setClickListener(settingItemClickListener);
        mRListView.setAdapter(mRAdapter);
        ((SimpleItemAnimator) mRListView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    /**
     * Rebuilds the menu from the current camera's Setting and swaps in a fresh adapter; the item
     * list and the decoration stay as they were.
     */
    public void refreshSettingMenu() {
        mCurSettingMenu = new CameraSettingMenu(getApplicationContext(), (mIsRearCam) ? mRearSetting : mFrontSetting);
        mRAdapter = new SettingRecyclerAdapter(this, mCurSettingMenu, mSettingList, mSettingListInf);
        mRAdapter.setClickListener(settingItemClickListener);
        mRListView.setAdapter(mRAdapter);
        notifyRecyclerViewChanged();
    }

    public void updateSettingMenu(String key) {
        if(mCurSettingMenu != null) {
            mCurSettingMenu.updateSettingMenu(key);
        }
    }

    public void restoreSettingMenu() {
    }

    /**
     * Gives each key a LOC_ value based on its neighbours. For the keys section_general, a, b, c,
     * section_function, d: section_general gets 0, a gets 1, b gets 2, c gets 3 (a title follows
     * it), section_function gets 0 and d gets 4 (a title before it, the end of the list after it).
     * A title followed by another title, or ending the list, is left out, so makeSettingItemList
     * drops it. Fewer than two keys returns null, which makes the item list null too.
     */
    public HashMap<String, Integer> makeSettingHashMap(ArrayList<String> list) {
        if((list == null) || (list.size() < 2)) {
            return null;
        }

        HashMap<String, Integer> map = new HashMap<>();

        for(int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            if(isTitleSection(key)) {
                if(((i < list.size() - 1) && (isTitleSection(list.get(i+1)))) || (i == list.size() - 1)) {
                    CamLog.d("CameraApp", "title has no item - skip : " + key);
                } else {
                    map.put(key, 0);
                }
            } else {
                // A row is whole when a title precedes it and a title or the list end follows it.
                // This is checked before the top case, because such a row also has a title before
                // it.
                if((i > 0) && (isTitleSection(list.get(i - 1))) && ((i == list.size() - 1) || (isTitleSection(list.get(i + 1))))) {
                    map.put(key, 4);
                } else {
                    if((i > 0) && (isTitleSection(list.get(i - 1)))) {
                        map.put(key, 1);
                    } else {
                        if(i == list.size() - 1) {
                            map.put(key, 3);
                        } else {
                            if((i < list.size() - 1) && (isTitleSection(list.get(i+1)))) {
                                map.put(key, 3);
                            } else {
                                map.put(key, 2);
                            }
                        }
                    }
                }
            }
        }

        return map;
    }

    /**
     * Routes a tap by key and by type. The signature row opens the dropdown from support level 3
     * and the editor below it. Toggle-select rows open the toggle-select fragment, and keys
     * accepted by isShowSimplePopup open the dropdown. Plain toggles do nothing here, because
     * onSwitchButtonClicked handles their switch. Help tries the help app and falls back to the
     * help fragment. Any other row opens the child list fragment, and its title is shown only when
     * the launch succeeded.
     */
    public void doClickSettingItem(View v, int position) {
        if (mRAdapter == null) {
            CamLog.d("CameraApp", "[Setting] doClickSettingItem adapter null");
            return;
        }

        SettingMenuItem menuItem = mRAdapter.getItem(position);
        if (menuItem == null) {
            CamLog.d("CameraApp", "[Setting] doClick item null");
            return;
        }

        if ("key_signature".equals(menuItem.getKey())) {
            if (FunctionProperties.getSupportedSignature() >= 3) {
                CamLog.d("CameraApp", "signature showSimplePopup");
                showSimplePopup(v, menuItem, position);
            } else {
                CamLog.d("CameraApp", "signature startSignatureActivity");
                startSignatureActivity(menuItem.getValue());
            }
        } else {
            if (menuItem.isToggleSelectType()) {
                launchFragment(FRAGMENT_TOGGLE_SELECT_TAG, menuItem, position);
            } else {
                if (isShowSimplePopup(menuItem)) {
                    showSimplePopup(v, menuItem, position);
                } else {
                    if (menuItem.isToggleType()) {
                    } else {
                        if ("help".equals(menuItem.getKey())) {
                            if (launchQHelp() == false){
                                LdbUtil.sendLDBIntent(this, "Camera_Help");
                                launchFragment(FRAGMENT_HELP_TAG, null, -1);
                            }
                        } else {
                            if (launchFragment(FRAGMENT_CHILD_ITEM_TAG, menuItem, position)) {
                                getActionBar().setTitle(menuItem.getName());
                            }
                        }
                    }
                }

            }
        }
    }

    /**
     * Lists the video-size choices for the child fragment. It always leaves out 320x240 and
     * 176x144, and also leaves out 640x480 unless the activity was opened for an attach request.
     * Disabled children are kept, with their enabled state carried along.
     */
    public void makeVideoSizeSettingMenuItemList(SettingMenuItem parentMenu, ArrayList<SettingValueItem> valueItemList) {
        if((parentMenu != null) && (valueItemList != null)) {
            if(mAttachIntent) {
                for(SettingMenuItem item : parentMenu.getChildList()) {
                    String value = item.getValue();
                    if(!("320x240".equals(value)) && !("176x144".equals(value)) ) {
                        valueItemList.add(new SettingValueItem(item.getName(), item.isEnable()));
                    }
                }
            } else {
                for(SettingMenuItem item : parentMenu.getChildList()) {
                    String value = item.getValue();
                    if(!("320x240".equals(value)) && !("176x144".equals(value)) && !("640x480".equals(value))) {
                        valueItemList.add(new SettingValueItem(item.getName(), item.isEnable()));
                    }
                }
            }
        }
    }

    /**
     * Builds the adapter rows in the order of the key list. Titles become new title items, and
     * settings are taken from the current menu and given their LOC_ value. Returns null when the
     * list, the menu, its mMenuList or the map is missing.
     */
    public ArrayList<SettingMenuItem> makeSettingItemList(ArrayList<String> list) {
        if((list == null) || (mCurSettingMenu == null) || (mCurSettingMenu.mMenuList == null) || (mSettingMap == null)) {
            CamLog.d("CameraApp", "[SettingActivity] makeSettingItemList item null return");
            return null;
        }

        ArrayList<SettingMenuItem> itemList = new ArrayList<>();

        for(int i = 0; i < list.size(); i++) {
            String key = list.get(i);
            CamLog.d("CameraApp", "[Setting] " + i + " , " + key);
            if (!mSettingMap.containsKey(key)) {
                CamLog.d("CameraApp", "[Setting] continue " + key);
            } else {
                if (isTitleSection(key)) {
                    itemList.add(new SettingMenuItem(getTitleString(key), true));
                } else {
                    SettingMenuItem menuItem = mCurSettingMenu.getMenuItem(key);
                    // A key missing from the menu gives a null menuItem, which is skipped.
                    if (menuItem != null && menuItem.getKey().equals("key_signature")) {
                        // From support level 3, the signature row shows the saved choice: 1 shows
                        // the provider text, 2 shows the watermark description, and 0 or any other
                        // value shows off. A disabled signature row always counts as 0. Choice 1
                        // with no provider text falls back to off and saves index 0, so the row
                        // and the saved choice agree.
                        if (FunctionProperties.getSupportedSignature() >= 3) {
                            int index = SharedPreferenceUtil.getSignatureSelectIndex(getApplicationContext());
                            if (getSettingMenuEnable("key_signature") != true) {
                                index = 0;
                            }
                            switch (index) {
                                default:
                                    onUpdateSignature(getString(R.string.off));
                                    break;
                                case 1:
                                    mSignatureText = SignatureMgr.getSignatureContent(this, "content://com.android.gallery3d.setting.provider/signature/signature_text");
                                    if (mSignatureText != null) {
                                        onUpdateSignature(mSignatureText);
                                    } else {
                                        setSetting("key_signature", "off", true);
                                        onUpdateSignature(getString(R.string.off));
                                        SharedPreferenceUtil.saveSignatureSelectIndex(getApplicationContext(), 0);
                                    }
                                    break;
                                case 2:
                                    onUpdateSignature(getString(R.string.setting_watermark_description));
                                    break;
                            }

                        } else {
                            // Below level 3 the provider text is shown as it is; onUpdateSignature
                            // turns a null text into an empty description.
                            mSignatureText = SignatureMgr.getSignatureContent(this, "content://com.android.gallery3d.setting.provider/signature/signature_text");
                            onUpdateSignature(mSignatureText);
                        }

                    }
                    if (menuItem != null) {
                        int location = mSettingMap.containsKey(key) ? mSettingMap.get(key) : LOC_WHOLE;
                        menuItem.setLocation(location);
                        itemList.add(menuItem);
                    }
                }
            }
        }

        return itemList;
    }

    /**
     * The five section keys; any other key is a setting row.
     */
    public static boolean isTitleSection(String key) {
        return ("section_aicam".equals(key)) || ("section_resolution".equals(key)) || ("section_function".equals(key)) || ("section_general".equals(key)) || ("section_no_title".equals(key));
    }

    /**
     * An unknown key, or any key containing section_no_title, gives an empty title, so that
     * section shows a blank header row.
     */
    public String getTitleString(String key) {
        int resId = -1;
        switch(key) {
            case "section_aicam":
                resId = R.string.ai_cam2;
                break;
            case "section_resolution":
                resId = R.string.setting_save_options;
                break;
            case "section_function":
                resId = R.string.useful_features;
                break;
            case "section_general":
                resId = R.string.general;
                break;
        }
        if (key.contains("section_no_title")) {
            resId = -1;
        }

        return (resId == -1) ? "" : getApplicationContext().getString(resId);
    }

    /**
     * Applies the child at the given position of the row stored in mLastSelectPosition: its value
     * is written, dependent rules run through itemClickEnableControl, and the row is redrawn. A
     * position at or beyond the child count is ignored. For toggle-select rows, a non-off choice
     * is also saved as the remembered index that onSwitchButtonClicked and launchFragment read
     * back.
     */
    public void onDataTransfer(int position) {
        if((mLastSelectPosition < 0) || (mRAdapter == null)) {
            CamLog.d("CameraApp", "[Setting] select fail " + mLastSelectPosition + " , " + position);
            return;
        }

        SettingMenuItem item = mRAdapter.getItem(mLastSelectPosition);
        if((item == null) || (item.getChildCount() <= position)) {
            return;
        }

        String key = item.getKey();
        String value = item.getChild(position).getValue();
        CamLog.d("CameraApp", "[Setting] setSetting" + key + " , " + value);
        setSetting(key, value, true);
        itemClickEnableControl(key, value);
        mRAdapter.notifyItemChanged(mLastSelectPosition);
        if (item.isToggleSelectType() && !"off".equals(value)) {
            SharedPreferenceUtil.saveToggleSelectIndex(getApplicationContext(), key, position);
        }
    }

    /**
     * True only when the camera's sensor supports raw picture sizes, the mode is normal or a front
     * mode, no recording is in progress, and the value is a raw-sensor size.
     */
    public boolean isRawSensorPictureSizeSelected(int cameraId, String currentValue) {
        if (CameraIdProperties.isRawPictureSizeSupportedSensor(cameraId) == false) {
            return false;
        }
        if (isRawSensorPictureSizeSupportedMode(mShotMode)&& !ST.get().isRecState()) {
            return CameraPictureSizeUtil.isRawSensorPictureSize(currentValue);
        }
        return false;
    }

    /**
     * A null mode is treated as unsupported; otherwise mode_normal, or any mode containing
     * mode_front, qualifies.
     */
    public boolean isRawSensorPictureSizeSupportedMode(String curShotMode) {
        if (curShotMode == null) {
            return false;
        }
        return "mode_normal".equals(curShotMode) || curShotMode.contains("mode_front");
    }

    /**
     * The sibling cameras get the matching index first. The raw-sensor rules then run only for
     * raw-capable sensors, outside storyshot, and in a supported mode.
     */
    protected void onPictureSizeChanged(String key, String value) {
        updateOtherCamerasSetting(key, value, true, false);
        if ((!CameraIdProperties.isRawPictureSizeSupportedSensor(mCameraId)) || "mode_storyshot".equals(mShotMode)) {
            return;
        }
        if (!isRawSensorPictureSizeSupportedMode(mShotMode)) {
            return;
        }
        onRawSensorSizeChanged(isRawSensorPictureSizeSelected(mCameraId, value));
    }

    /**
     * With a raw-sensor size, HDR is forced off (unless remosaic HDR is supported), and flash goes
     * back to its saved value when HDR is not "1". Final cut and live photo are turned off and
     * disabled, and HEIF is forced off when the size has no HEIC encoder. Without a raw-sensor
     * size these restrictions are lifted. The exception is the film limitation with a film other
     * than 0_film.dat, which keeps HDR at "0" and leaves final cut as it is.
     */
    protected void onRawSensorSizeChanged(boolean isChanged) {
        if(isChanged) {
            enableHdrMenuByRawSensor(isChanged);
            if (CameraDeviceUtils.isFlashSupported(mCameraId)
                    && !"1".equals(getSettingValue("hdr-mode"))) {
                restoreSettingValue("flash-mode");
            }
            turnOffFinalCutSetting();
            setSettingMenuEnable("key_final_cut", false);
            setSpecificSettingValueAndDisable("key_live_photo", "off", false);
            if (isSettingMenuExist("key_save_as_heif")) {
                if (!CameraDeviceUtils.isSizeHEICSupported(getSettingValue("picture-size"))){
                    CamLog.d("CameraApp", "-Raw sensor- not supported heic encoder size");
                    setSpecificSettingValueAndDisable("key_save_as_heif", "off", false);
                }
            }
        } else {
            // HDR "1" and flash exclude each other, as in updateHDRSettingValue, so restoring HDR
            // to "1" also forces flash off.
            if (FunctionProperties.isAppyingFilmLimitation() && !"0_film.dat".equals(getSettingValue("key_film_emulator"
                    ))) {
                setSpecificSettingValueAndDisable("hdr-mode", "0", false);
            } else {
                enableHdrMenuByRawSensor(isChanged);
                if ("1".equals(getSettingValue("hdr-mode"))) {
                    setSpecificSettingValueAndDisable("flash-mode", "off", false);
                }
                setSettingMenuEnable("key_final_cut", true);
            }
            restoreSettingValue("key_save_as_heif");
            setSettingMenuEnable("key_save_as_heif", true);
            // Live photo gets its saved value back only when no attach mode, HEIF on or final cut
            // on conflicts with it. Its row is enabled in every case.
            if (!(mAttachIntent || "on".equals(getSettingValue("key_save_as_heif")) || "on".equals(getSettingValue("key_final_cut")))) {
                restoreSettingValue("key_live_photo");
            }
            setSettingMenuEnable("key_live_photo", true);
        }
    }

    /**
     * Returns false and changes nothing when the camera supports remosaic HDR. Otherwise HDR is
     * forced to "0" and disabled for raw sizes, or restored and enabled for other sizes, and true
     * is returned.
     */
    public boolean enableHdrMenuByRawSensor(boolean isRawSensor) {
        if(CameraDeviceUtils.isRemosaicHdrSupported(mCameraId)) {
            return false;
        }
        if(!isRawSensor) {
            restoreSettingValue("hdr-mode");
            setSettingMenuEnable("hdr-mode", true);
        } else
            setSpecificSettingValueAndDisable("hdr-mode", "0", false);
        return true;
    }

    /**
     * Checks only the rows shown in the list, not the whole menu, so rules for rows that are not
     * listed are skipped.
     */
    private boolean isSettingMenuExist(final String key) {
        boolean result = false;
        if((mSettingList != null) && (key != null)) {
            for(final SettingMenuItem item : mSettingList) {
                if(key.equals(item.getKey())) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * A swivel camera id, when one exists, does not pass its video size to sibling cameras. HEVC
     * is re-evaluated because 8K forces it on, and when the signature row is listed it is
     * re-checked against the new size.
     */
    protected void onVideoSizeChanged(String key, String value) {
        CamLog.d("CameraApp", "value : " + value + " camera id : " + mCameraId);
        if(CameraConstants.SWIVEL_CAMERA == -1 || mCameraId != CameraConstants.SWIVEL_CAMERA) {
            updateOtherCamerasSetting(key, value, true, true);
        }
        updateHEVCSetting();
        if(isSettingMenuExist("key_signature")) {
            updateSignatureSetting(value);
        }
    }

    /**
     * Returns whether itemClickEnableControl may store the chosen storage value; other keys always
     * return true. External storage that is removed is refused, and one that is full switches
     * storage to internal and shows the full dialog. For nas, removed storage is refused. Full nas
     * storage falls back to the storage checked as 0, then 1, setting internal or external to
     * match, with a message naming the fallback, or the generic full message when neither has
     * room. Available nas storage shows the limit dialog and is accepted.
     */
    protected boolean onSdCardSettingChanged(String key, String value) {
        if("key_storage".equals(key)) {
            if("external".equals(value)) {
                if(StorageUtil.isStorageRemoved(getApplicationContext(), 1)) {
                    return false;
                }
                if(!StorageUtil.isAvailable(getApplicationContext(), 1)) {
                    CamLog.d("CameraApp", "not enough storage " + value);
                    setSetting("key_storage", "internal", true);
                    showFullStorageDialog(R.string.storage_full_msg_1_external);
                    return false;
                }
            } else if("nas".equals(value)) {
                if(StorageUtil.isStorageRemoved(getApplicationContext(), 2)) {
                    return false;
                } else if(!StorageUtil.isAvailable(getApplicationContext(), 2)) {
                    CamLog.d("CameraApp", "not enough storage " + value);
                    int messageId = R.string.storage_full_msg_3;
                    if(StorageUtil.isAvailable(getApplicationContext(), 0)) {
                        messageId = R.string.storage_full_msg_2_uplus_cloud_to_internal1;
                        setSetting("key_storage", "internal", true);
                    } else if(StorageUtil.isAvailable(getApplicationContext(), 1)) {
                        messageId = R.string.storage_full_msg_2_uplus_cloud_to_external1;
                        setSetting("key_storage", "external", true);
                    }
                    showFullStorageDialog(messageId);
                    return false;
                } else {
                    showCnasDialog();
                }
            }
        }
        return true;
    }

    /**
     * Copies the chosen picture or video size index to other cameras on the same side. The rear
     * branch needs at least two valid rear cameras. It targets camera 2 from camera 0 or the rear
     * dual camera, and camera 0 otherwise. When more than two rear cameras exist it also targets
     * the third rear camera, or camera 2 when the current camera is that third one. Storyshot and
     * front cameras take the front branch, which targets camera 1, or camera 4 when starting from
     * camera 1 or the front dual camera.
     */
    protected void updateOtherCamerasSetting(String key, String value, boolean store, boolean isVideoSize) {
        int dualSwitchCameraId = 0;
        int rearCameraId = 2;
        if (mIsRearCam && !"mode_storyshot".equals(mShotMode)) {
            int validCameraCount = CameraIdProperties.getValidRearCameraCount();
            if(validCameraCount < 2) {
                return;
            }
            int settingIndex = getSettingIndex(key);
            // A picture size may be shifted by one when the two cameras differ in raw support; a
            // video size keeps its index.
            if (!isVideoSize) {
                settingIndex = checkOtherCameraPictureSizeIndexForRawSensor(mCameraId, settingIndex);
            }
            CamLog.d("CameraApp", "setting index : " + settingIndex);
            if(mCameraId == 0 || mCameraId == CameraConstants.REAR_DUAL_CAMERA) {
                dualSwitchCameraId = 2;
            }

            updateOneOfOtherCamerasSetting(dualSwitchCameraId, key, settingIndex, store, isVideoSize);
            if(validCameraCount > 2) {
                if(mCameraId != CameraConstants.REAR_CAMERA3) {
                    rearCameraId = CameraConstants.REAR_CAMERA3;
                }
                updateOneOfOtherCamerasSetting(rearCameraId, key, settingIndex, store, isVideoSize);
            }
        } else {
            if(CameraIdProperties.getValidFrontCameraCount() < 2) {
                return;
            }
            int settingIndex = getSettingIndex(key);
            CamLog.d("CameraApp", "setting index : " + settingIndex);
            if((mCameraId != 1) && (mCameraId != CameraConstants.FRONT_DUAL_CAMERA)) {
                dualSwitchCameraId = 1;
            } else {
               dualSwitchCameraId = 4;
            }

            updateOneOfOtherCamerasSetting(dualSwitchCameraId, key, settingIndex, store, isVideoSize);
        }
    }

    /**
     * Maps the index into the sibling's key and entry list. An index outside that list leaves
     * selectValue null, which setSetting rejects, so the sibling keeps its value. A key with no
     * preference is skipped.
     */
    protected void updateOneOfOtherCamerasSetting(int cameraId, String key, int settingIndex, boolean store, boolean isVideoSizeChanged) {
        String changedKey;
        if(isVideoSizeChanged) {
            changedKey = SettingKeyWrapper.getVideoSizeKey(mShotMode, cameraId);
        } else {
            changedKey = SettingKeyWrapper.getPictureSizeKey(mShotMode, cameraId);
        }

        ListPreference listPref = mCurSetting.getListPreference(changedKey);
        if(listPref != null) {
            String selectValue = null;
            CharSequence[] entryValues = listPref.getEntryValues();
            if((entryValues != null) && (settingIndex >= 0) && (entryValues.length > settingIndex)) {
                selectValue = (String) entryValues[settingIndex];
            }
            CamLog.d("CameraApp", " key : " + changedKey + " value : " + selectValue);
            setSetting(changedKey, selectValue, store);
        }
    }

    /**
     * Shifts the index only when the two cameras of that side differ in raw support and the mode
     * is not a sticker mode. From a raw-capable camera the index drops by one, with 0 as the floor
     * (3 becomes 2, 0 stays 0). From a camera without raw sizes it rises by one (3 becomes 4). The
     * rear side compares cameras 0 and 2, and the front side compares cameras 1 and 4.
     */
    protected int checkOtherCameraPictureSizeIndexForRawSensor(int cameraId, int settingIndex) {
        if(CameraIdProperties.getValidCameraCount(CameraIdProperties.isRearCamera(cameraId)) < 2) {
            return settingIndex;
        }
        if (CameraIdProperties.isRearCamera(cameraId) && CameraIdProperties.isRawPictureSizeSupportedSensor(0) == CameraIdProperties.isRawPictureSizeSupportedSensor(2)) {
            return settingIndex;
        }
        if ((!CameraIdProperties.isRearCamera(cameraId)) && CameraIdProperties.isRawPictureSizeSupportedSensor(1) == CameraIdProperties.isRawPictureSizeSupportedSensor(4)) {
            return settingIndex;
        }
        if ("mode_sticker".equals(mShotMode) || "mode_front_sticker".equals(mShotMode)) {
            return settingIndex;
        }

        int result;
        if(CameraIdProperties.isRawPictureSizeSupportedSensor(cameraId)) {
            result = Math.max(settingIndex - 1, 0);
        } else {
            result = settingIndex + 1;
        }

        CamLog.d("CameraApp", "Change picture size index from = " + settingIndex + ", to = " + result);
        return result;
    }

    /**
     * Registers at most one listener, and unregisters it with LISTEN_NONE before dropping it, so
     * repeated resume and pause calls stay paired.
     */
    private void setPhoneStateListener( boolean enableListening ) {
        if ( enableListening ) {
            if (mPhoneStateListener == null) {
                mPhoneStateListener = new  PhoneStateListener() {
                    @Override
                    public void onCallStateChanged(int state, String incomingNumber) {
                        // The previous state is recorded after handling, so onPhoneStateChanged
                        // still compares against the state before this one.
                        onPhoneStateChanged( state );
                        TelephonyUtil.setPrevPhoneState( state );
                    }
                };

                TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
                telephonyManager.listen( mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } else {
            if (mPhoneStateListener == null) return;
            TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen( mPhoneStateListener, PhoneStateListener.LISTEN_NONE );
            mPhoneStateListener = null;
        }
    }

    /**
     * In state 0, after a change from another state and outside video capture mode, voice shutter
     * gets its saved value back, is enabled, and takes audio focus again when it is on. Any other
     * state forces voice shutter off and disables it. The list is redrawn in both cases.
     */
    private void onPhoneStateChanged( int state ) {
        CamLog.d("CameraApp", "onCallStateChanged, state = " + state );
        if ( state == 0 ) {
            if ( !mVideoCaptureMode && TelephonyUtil.getPrevPhoneState() != state ) {
                restoreSettingValue("key_voiceshutter");
                setSettingMenuEnable("key_voiceshutter", true);
                if ("on".equals(getSettingValue("key_voiceshutter"))) {
                    AudioUtil.setAudioFocus(getApplicationContext(), true);
                }

            }
        } else {
            setSpecificSettingValueAndDisable("key_voiceshutter", "off", false);
            setSettingMenuEnable("key_voiceshutter", false);
        }
        notifyRecyclerViewChanged();
    }

    /**
     * Set from the setting_super_steady extra. It forces video steady on and rules out video HDR
     * and tracking AF.
     */
    protected boolean mIsSuperSteady = false;

    protected PhoneStateListener mPhoneStateListener = null;
    /**
     * True from construction until the first onResume; onStart uses it to skip the signature
     * reload right after onCreate.
     */
    protected boolean mStartFromOnCreate = true;
    protected ToastListMgr mToastList = new ToastListMgr();

    /**
     * Puts the current mode's video size for the current camera back to its saved value.
     */
    public void restoreVideoSizeSetting() {
        restoreSettingValue(SettingKeyWrapper.getVideoSizeKey(mShotMode, mCameraId));
    }

    /**
     * Set from the setting_from_attach extra. While it is set, setSetting never stores size keys,
     * and it also changes the video-size list and several rules.
     */
    protected boolean mAttachIntent = false;
    protected ArrayList<SettingMenuItem> mSettingList = new ArrayList<>();
    protected HashMap<String, Integer> mSettingMap = new HashMap<>();
    /**
     * Compared with the configuration locale in onConfigurationChanged.
     */
    protected Locale mLocale = null;

    protected boolean mVideoCaptureMode = false;
    /**
     * Set in onSaveInstanceState; when it is set, onDestroy leaves the Setting objects open.
     */
    protected boolean isSaveInstanceStateCall = false;

    /**
     * Set by a picture or video size change or by a manual frame-rate change; finish passes it to
     * the caller as setting_need_zoom_reset.
     */
    protected boolean isZoomReset = false;

    /**
     * HDR "1" cannot coexist with flash, so flash is stored off before HDR is written.
     */
    protected void updateHDRSettingValue(final String value) {
        if ("1".equals(value)) {
            setSetting("flash-mode", "off", true);
        }
        CamLog.d("CameraApp", "hdr save , value : " + value);
        setSetting("hdr-mode", value, true);
    }

    /**
     * Shows a fragment in the multi_select_fragment container and pushes it on the back stack.
     * Returns false when a fragment with the tag is already shown, when the item or position is
     * missing, or when the item's preference has no entries. The child-item case falls through
     * into the toggle-select case: the toggle-select fragment is built only when the tag matches,
     * and both cases share the argument setup.
     */
    private boolean launchFragment(String tag, SettingMenuItem menuItem, int selectPosition) {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager.findFragmentByTag(tag) != null) {
            CamLog.d("CameraApp", "[Setting] Already Fragment exist");
            return false;
        }

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = null;
        Bundle args = new Bundle();

        switch(tag) {
            case FRAGMENT_CHILD_ITEM_TAG:
                fragment = new SettingFragment();
            case FRAGMENT_TOGGLE_SELECT_TAG:
                if(FRAGMENT_TOGGLE_SELECT_TAG.equals(tag)) {
                    fragment = new SettingSelectToggleFragment();
                    // The remembered toggle-select index is passed as the starting value. An index
                    // that points at "off" is replaced by the first non-off entry, as in
                    // onSwitchButtonClicked.
                    int saveIndex = SharedPreferenceUtil.getToggleSelectIndex(getApplicationContext(), menuItem.getKey());
                    if("off".equals(mCurSettingMenu.getEntryValue(menuItem.getKey(), saveIndex))) {
                        saveIndex = mCurSettingMenu.getFirstEntryIndexExclude(menuItem.getKey(), "off");
                    }
                    args.putInt("fragment-select-value", saveIndex);
                }

                if((menuItem == null) || (selectPosition == -1)) {
                    CamLog.d("CameraApp", "[Setting] fragment launch fail menuItem null " + menuItem + " , " + selectPosition);
                    return false;
                }
                String key = menuItem.getKey();
                ListPreference listPreference = mCurSetting.getListPreference(key);
                if((listPreference == null) || (listPreference.getEntryValues() == null)) {
                    CamLog.d("CameraApp", "[Setting] fragment launch fail listPref null " + key);
                    return false;
                }
                // Stored before the fragment appears, so onDataTransfer can find the row when a
                // choice comes back.
                mLastSelectPosition = selectPosition;
                int selectIndex = listPreference.findIndexOfValue(listPreference.getValue());
                args.putInt("fragment-select-index", selectIndex);
                ArrayList<SettingValueItem> settingValueList = new ArrayList();
                // The value list depends on the key: video sizes are filtered, gimbal shutter
                // speeds carry their descriptions, and every other row lists all its children.
                if(SettingKeyWrapper.getVideoSizeKey(mShotMode, mCameraId).equals(listPreference.getKey())) {
                    makeVideoSizeSettingMenuItemList(menuItem, settingValueList);
                } else if("key_gimbal_shutter_speed".equals(key)) {
                    for(SettingMenuItem item : menuItem.getChildList()) {
                        settingValueList.add(new SettingValueItem(item.getName(), item.getDescription(), item.isEnable()));
                    }
                } else {
                    for(SettingMenuItem item : menuItem.getChildList()) {
                        settingValueList.add(new SettingValueItem(item.getName(), item.isEnable()));
                    }
                }
                args.putParcelableArrayList("fragment-item", settingValueList);
                args.putString("fragment-item-title", listPreference.getTitle());
                args.putString("fragment-item-key", listPreference.getKey());
                // Only HDR passes its guide text as the fragment description.
                if("hdr-mode".equals(key)) {
                    args.putString("fragment-item-description", menuItem.getGuideText());
                }
                break;
            // The help fragment receives the mode and the swivel state; it needs no menu item.
            case FRAGMENT_HELP_TAG:
                fragment = new SettingHelpFragment();
                args.putString("fragment-item-title", getResources().getString(R.string.help));
                args.putString("fragment-mode", mShotMode);
                args.putBoolean("fragment-swivel", isSwivelState());
                break;
        }

        if(fragment == null) {
            return false;
        } else {
            fragment.setArguments(args);
            // Enter and pop-enter use the appear animation; exit and pop-exit use the slide-down
            // one.
            fragmentTransaction.setCustomAnimations(R.animator.animator_appear, R.animator.animator_slide_down, R.animator.animator_appear, R.animator.animator_slide_down);
            fragmentTransaction.replace(R.id.multi_select_fragment, fragment, tag);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            return true;
        }
    }

    /**
     * True only when the help package is installed and the current language is supported;
     * otherwise the caller shows the built-in help fragment.
     */
    public boolean launchQHelp() {
        if(checkQHelpPreInstalled(QHELP_PACKAGE_NAME)) {
            if(HelpUtils.checkSupportLanguage(this)) {
                makeIntentToQHelpAppHelp();
                return true;
            } else {
                CamLog.d("CameraApp", "QHelp not supported language");
            }
        } else {
            CamLog.d("CameraApp", "QHelp not installed");
        }

        return false;
    }

    /**
     * The help keyword is the shot mode. A null mode becomes mode_normal, and any mode containing
     * mode_beauty becomes mode_beauty.
     */
    private String getMetaData() {
        String metaData = mShotMode;
        if(metaData == null) {
            CamLog.d("CameraApp", "QHelp metaData is null");
            metaData = "mode_normal";
        } else if(metaData.contains("mode_beauty")) {
            metaData = "mode_beauty";
        }

        return metaData;
    }

    /**
     * Uses getPackageInfo only as an existence check; NameNotFoundException means the package is
     * not installed.
     */
    private boolean checkQHelpPreInstalled(String packageName) {
        PackageManager packageManager = getPackageManager();
        try{
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch(PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    /**
     * mode_normal opens the general help category, and any other mode opens the URL category. The
     * app's package name and the keyword are sent as extras.
     */
    private void makeIntentToQHelpAppHelp() {
        Intent qHelpIntent = new Intent();
        qHelpIntent.setAction("android.intent.action.MAIN");
        qHelpIntent.putExtra("packagename", getPackageName());
        String metaData = getMetaData();
        if ("mode_normal".equals(metaData)) {
            qHelpIntent.addCategory("com.lge.qhelp.intent.category.help");
        } else {
            qHelpIntent.addCategory("com.lge.qhelp.intent.category.connect.url");
        }

        qHelpIntent.putExtra("keyword", metaData);
        CamLog.d("CameraApp", "QHelp jump to " + metaData + " page");
        startActivity(qHelpIntent);
    }

    /**
     * Always false here; the value is passed to the help fragment as fragment-swivel.
     */
    public boolean isSwivelState() {
        return false;
    }

    /**
     * A permanent focus loss while voice shutter is on turns it off without storing the change and
     * redraws the list; other focus changes are only logged.
     */
    public void onAudioFocusChange(int focusChange) {
        CamLog.d("CameraApp", "AudiofocusChange : " + focusChange);
        if(AudioManager.AUDIOFOCUS_LOSS == focusChange && "on".equals(getSettingValue("key_voiceshutter"))) {
            setSetting("key_voiceshutter", "off", false);
            notifyRecyclerViewChanged();
        }
    }

    /**
     * Position of the current value in the key's entry list, or -1 when there is no current
     * Setting, no preference or no entries. findIndexOfValue decides what a value that is not
     * found gives.
     */
    public int getCurrentSelectIndex(String key) {
        if(mCurSetting == null) {
            return -1;
        } else {
            ListPreference listPref = mCurSetting.getListPreference(key);
            if((listPref == null) || (listPref.getEntryValues() == null)) {
                return -1;
            } else {
                return listPref.findIndexOfValue(listPref.getValue());
            }
        }
    }

    /**
     * Backup and restore go through mSettingBackup. restoreBackupSetting writes whatever value
     * comes back, and setSetting ignores a null or empty one.
     */
    public void backupSetting(String key, String value) {
        if(mSettingBackup != null) {
            mSettingBackup.addBackupSetting(key, value);
        }
    }

    public void restoreBackupSetting(String key, boolean store) {
        if(mSettingBackup != null) {
            String value = mSettingBackup.restoreBackupSetting(key);
            CamLog.d("CameraApp", "key :  " + key + " , backupValue : " + value);
            setSetting(key, value, store);
        }
    }

    /**
     * Undoes setSpecificSettingValueAndDisable: it reads the value from loadSavedValue and writes
     * it back with store true. It does not re-enable the row, so callers pair it with
     * setSettingMenuEnable.
     */
    public void restoreSettingValue(String key) {
        if(key != null && mCurSetting != null) {
            ListPreference listPreference = mCurSetting.getListPreference(key);
            if(listPreference != null) {
                String defaultValue = listPreference.loadSavedValue();
                setSetting(key, defaultValue, true);
            }
        }
    }

    /**
     * Normal video mode: the HDR10 rules apply at support level 3, and the video HDR rules apply
     * otherwise. Steady is forced on for super steady, restored when the size allows it, and
     * forced off in other cases.
     */
    private void onVideoModeSettingChanged(String key, String value) {
        if(FunctionProperties.getSupportedHDR10() == 3) {
            updateHDR10Setting();
        } else {
            updateVideoHDRSetting();
        }
        if(mIsSuperSteady) {
            setSpecificSettingValueAndDisable("key_video_steady", "on", false);
        } else if(isAvailableSteadyCam()) {
            restoreSettingValue("key_video_steady");
            setSettingMenuEnable("key_video_steady", true);
        } else {
            setSpecificSettingValueAndDisable("key_video_steady", "off", false);
        }
    }

    /**
     * Restores and enables video HDR when isAvailableVideoHDR allows it; that needs support and
     * rules out FHD 60, UHD 60 and super steady. Otherwise video HDR is forced off.
     */
    private void updateVideoHDRSetting() {
        if(isAvailableVideoHDR()) {
            restoreSettingValue("video_hdr-mode");
            setSettingMenuEnable("video_hdr-mode", true);
        } else {
            setSpecificSettingValueAndDisable("video_hdr-mode", "off", false);
        }
    }

    private void updateHDR10Setting() {
        if(hasHDR10Limitation()) {
            setSpecificSettingValueAndDisable("key_video_hdr10", "off", false);
        } else {
            restoreSettingValue("key_video_hdr10");
            setSettingMenuEnable("key_video_hdr10", true);
        }
    }

    /**
     * HEVC is forced on and locked for 8K, for HDR10 on where HDR10 is supported, and on devices
     * whose Build.DEVICE contains mh2. Otherwise it gets its saved value back and is enabled.
     */
    private void updateHEVCSetting() {
        String device = Build.DEVICE;
        if(is8K() || ((PropMgr.SUPPORT.HDR10.mSpt) && ("on".equals(getSettingValue("key_video_hdr10")))) || ((device != null) && (device.contains("mh2")))) {
            setSpecificSettingValueAndDisable("hevc-mode", "on", false);
        } else {
            restoreSettingValue("hevc-mode");
            setSettingMenuEnable("hevc-mode", true);
        }
    }

    /**
     * A null value means the current video size. The frame rate parsed from the size string falls
     * back to 30 when it is not positive, and SolutionProperties is asked whether signatures are
     * allowed at that size and rate; the row is then restored and enabled or forced off. The
     * displayed text is reloaded in the background afterwards.
     */
    private void updateSignatureSetting(String value) {
        if(value == null) {
            value = getSettingValue(SettingKeyWrapper.getVideoSizeKey(mShotMode, mCameraId));
        }

        int fps = Utils.getFPSFromSizeString(value);
        if(fps <= 0) {
            fps = 30;
        }
        if(SolutionProperties.isSignatureSupportVideoSize(fps, Utils.sizeStringToArray(value))) {
            restoreSettingValue("key_signature");
            setSettingMenuEnable("key_signature", true);
        } else {
            setSpecificSettingValueAndDisable("key_signature", "off", false);
        }
        initSignatureText();
    }

    /**
     * Only switching on needs checks. China models without system location get the system-settings
     * dialog, and other models without system location get the turn-on dialog. With location on, a
     * permission request follows when CheckStatusManager reports that one is needed. The caller
     * has already written the value.
     */
    private void updateTagLocationSetting(String value) {
        if("on".equals(value)) {
            final boolean mUseGps = CheckStatusManager.isSystemSettingUseLocation(getApplicationContext().getContentResolver());
            if(ModelProperties.isChinaModel() && !mUseGps) {
                showTagLocationSystemSettingDialog();
                return;
            }
            if(!mUseGps) {
                showTagLocationDialog();
                return;
            } else if(CheckStatusManager.checkLocationPermissionCondition(value, this)) {
                showLocationPermissionRequestDialog();
                return;
            }
        }
    }

    private boolean isAvailableVideoHDR() {
        return (FunctionProperties.isSupportedVideoHDR()) && (!isFHD60()) && (!isUHD60()) && (!mIsSuperSteady);
    }

    /**
     * Only the part before "@" is compared, so 3840x2160@30 and 3840x2160@60 both count.
     */
    private boolean isUHDmode() {
        String videoSizeValue = getSettingValue(SettingKeyWrapper.getVideoSizeKey(mShotMode, mCameraId));
        if(videoSizeValue == null) {
            return false;
        } else {
            String validSizeValue = videoSizeValue.split("@")[0];
            return "3840x2160".equalsIgnoreCase(validSizeValue);
        }
    }

    /**
     * Manual video keeps the frame rate in its own setting. There, a size whose height part is
     * 1080 (1920x1080 splits into 1920 and 1080) counts as 60 fps only when key_video_framerate is
     * "60". Other modes encode the rate in the size, as in 1920x1080@60.
     */
    public boolean isFHD60() {
        String videoSize = getSettingValue(SettingKeyWrapper.getVideoSizeKey(mShotMode, mCameraId));
        if("mode_manual_video".equals(mShotMode) && "1080".equals(videoSize.split("x")[1])) {
            return "60".equals(getSettingValue("key_video_framerate"));
        } else {
            return "1920x1080@60".equals(videoSize);
        }
    }

    /**
     * Follows isFHD60, except that manual video must match 3840x2160 exactly.
     */
    public boolean isUHD60() {
        String videoSize = getSettingValue(SettingKeyWrapper.getVideoSizeKey(mShotMode, mCameraId));
        if("mode_manual_video".equals(mShotMode) && "3840x2160".equals(videoSize)) {
            return "60".equals(getSettingValue("key_video_framerate"));
        } else {
            return "3840x2160@60".equals(videoSize);
        }
    }

    /**
     * Compares only the part before "@", like isUHDmode.
     */
    public boolean is8K() {
        String videoSizeValue = getSettingValue(SettingKeyWrapper.getVideoSizeKey(mShotMode, mCameraId));
        String validSizeValue = videoSizeValue.split("@")[0];
        return "7680x4320".equalsIgnoreCase(validSizeValue);
    }

    /**
     * Manual video: turning HDR10 on at support level 2 shows a toast. A size or frame-rate change
     * refreshes the manual setting and the frame-rate and bitrate menus, and a frame-rate change
     * also requests a zoom reset. HDR10, HEVC and steady are then re-evaluated in that order,
     * because HEVC depends on HDR10.
     */
    private void onManualSettingChanged(String key, String value) {
        if((FunctionProperties.getSupportedHDR10() == 2) && ("key_video_hdr10".equals(key)) && ("on".equals(value))) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.manual_video_hdr10_on_toast), Toast.LENGTH_LONG).show();
        }
        if(("key_manual_video_size".equals(key)) || ("key_video_framerate".equals(key))) {
            ManualSettingUtil.refreshManualSetting(getApplicationContext(), mCameraId, mRearSetting);
            updateSettingMenu("key_video_framerate");
            updateSettingMenu("key_video_bitrate");
            if("key_video_framerate".equals(key)) {
                isZoomReset = true;
            }
        }
        updateHDR10Setting();
        updateHEVCSetting();
        if(isAvailableSteadyCam()) {
            restoreSettingValue("key_video_steady");
            setSettingMenuEnable("key_video_steady", true);
        } else {
            setSpecificSettingValueAndDisable("key_video_steady", "off", false);
        }
    }

    /**
     * In manual video, HDR10 is limited at or above 120 fps for support level 3 and at or above 60
     * fps otherwise; at level 2, "60" is limited and "30" is not. An unparsable frame rate counts
     * as no limit, and other modes are never limited.
     */
    private boolean hasHDR10Limitation() {
        boolean limit = false;
        if("mode_manual_video".equals(mShotMode)) {
            try {
                int fps;
                if(FunctionProperties.getSupportedHDR10() == 3) {
                    fps = 120;
                } else {
                    fps = 60;
                }
                limit = Integer.parseInt(getSettingValue("key_video_framerate")) >= fps;
            } catch (NumberFormatException e) {
                CamLog.d("CameraApp", "KEY_MANUAL_VIDEO_FRAME_RATE is invalid" + e);
                limit = false;
            }
        }
        return limit;
    }

    /**
     * Tracking AF is forced off for manual video above 60 fps, for any camera other than 0, for
     * video modes at UHD or 8K, for video modes with HDR10 on, for super steady, and for attach
     * video. An unparsable frame rate counts as 30. Otherwise, on camera 0, tracking AF is
     * restored and enabled.
     */
    private void restoreTrackingAFSetting() {
        boolean isManualVideo = mShotMode.contains("mode_manual_video");
        int fps = 0;
        if(isManualVideo) {
            String value = getSettingValue("key_video_framerate");
            try {
                fps = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
                fps = 30;
            }
        }
        if(!(isManualVideo && fps > 60 || (mCameraId != 0) || ((mShotMode.contains("video")) && !isAvailableTrackingAFVideoSize()) || ((mShotMode.contains("video")) && ("on".equals(getSettingValue("key_video_hdr10")))) || (mIsSuperSteady || (mAttachIntent && mShotMode.contains("video"))))) {
            if(mCameraId == 0) {
                restoreSettingValue("tracking-af");
                setSettingMenuEnable("tracking-af", true);
            } else {
                setSpecificSettingValueAndDisable("tracking-af", "off", false);
            }
        } else {
            setSpecificSettingValueAndDisable("tracking-af", "off", false);
        }
    }

    /**
     * Final cut is forced off under maximum power save, on cameras other than 0, in attach mode,
     * and when a raw-sensor picture size is selected in a mode that supports them. Otherwise it
     * gets its saved value back and is enabled.
     */
    private void restoreFinalCutSetting() {
        boolean sizeIsNeedFinalCutDependency;
        if(isRawSensorPictureSizeSupportedMode(mShotMode)) {
            sizeIsNeedFinalCutDependency = isRawSensorPictureSizeSelected(mCameraId, getSettingValue(SettingKeyWrapper.getPictureSizeKey(mShotMode, mCameraId)));
        } else {
            sizeIsNeedFinalCutDependency = false;
        }
        if(AppControlUtil.isPowerSaveMaximumModeOn(this) || mCameraId != 0 || mAttachIntent || sizeIsNeedFinalCutDependency) {
            setSpecificSettingValueAndDisable("key_final_cut", "off", false);
        } else {
            restoreSettingValue("key_final_cut");
            setSettingMenuEnable("key_final_cut", true);
        }

    }

    public boolean isAvailableTrackingAFVideoSize() {
        return (!isUHDmode()) && (!is8K());
    }

    /**
     * Outside manual video, -1 is passed as the frame rate. In manual video, a missing, "not
     * found" or unparsable rate, or a rate of 120 fps or more, rules steady out. The final call
     * decides from the camera, the size and the rate.
     */
    public boolean isAvailableSteadyCam() {
        int fps = -1;
        if("mode_manual_video".equals(mShotMode)) {
            String videoFpsValue = getSettingValue("key_video_framerate");
            if((videoFpsValue == null) || ("not found".equals(videoFpsValue))) {
                return false;
            }
            try {
                fps = Integer.parseInt(videoFpsValue);
            } catch(NumberFormatException e) {
                CamLog.d("CameraApp", "Exception error occured during converting frame rate value to integer");
                return false;
            }
            if (fps >= 120) {
                return false;
            }
        }
        return CameraDeviceUtils.isSupportedEISNormal(mCameraId, getSettingValue(SettingKeyWrapper.getVideoSizeKey(mShotMode, mCameraId)), fps);
    }

    /**
     * HDR "1" or live photo on turns final cut off. Turning final cut on turns live photo off,
     * moves HDR from "1" to "2" and turns flash off, and each of these adds a toast line naming
     * what changed.
     */
    protected void onFinalCutSettingChanged(String key, String value) {
        if(("hdr-mode".equals(key)) && ("1".equals(value)) || (("key_live_photo".equals(key)) && ("on".equals(value)))) {
            turnOffFinalCutSetting();
        }

        if(("key_final_cut".equals(key)) && ("on".equals(value))) {
            if ("on".equals(getSettingValue("key_live_photo"))) {
                mToastList.addMsg(R.string.setting_title_live_photo);
                setSetting("key_live_photo", "off", true);
            }
            if("1".equals(getSettingValue("hdr-mode"))) {
                mToastList.addMsg(R.string.title_hdr);
                updateHDRSettingValue("2");
            }
            if(!"off".equals(getSettingValue("flash-mode"))) {
                mToastList.addMsg(R.string.flash);
                setSetting("flash-mode", "off", true);
            }
        }
    }

    /**
     * Does nothing without final-cut support; its toast line is not added again if it is already
     * queued.
     */
    protected void turnOffFinalCutSetting() {
        if(!FunctionProperties.isSupportedFinalCut()) {
            return;
        }
        if("on".equals(getSettingValue("key_final_cut"))) {
            mToastList.addMsgNoDuplicate(R.string.title_final_cut2);
            setSetting("key_final_cut", "off", true);
        }
    }

    private SimpleDialogAdapter mDropdownAdapter;

    public void setAllSettingChildMenuEnable(String key, boolean enable) {
        if(mCurSettingMenu != null) {
            mCurSettingMenu.setAllChildMenuEnable(key, enable);
        }
    }

    public void setAllSettingMenuEnable(boolean enable) {
        if(mCurSettingMenu != null) {
            mCurSettingMenu.setAllSettingMenuEnable(enable);
            notifyRecyclerViewChanged();
        }
    }

    /**
     * These wrappers return false or do nothing once the menu has been closed.
     */
    public boolean getSettingChildMenuEnable(String key, String childKey) {
        if(mCurSettingMenu != null) {
            return mCurSettingMenu.getChildMenuEnable(key, childKey);
        } else {
            return false;
        }
    }

    public boolean getSettingMenuEnable(String key) {
        if(mCurSettingMenu != null) {
            return mCurSettingMenu.getParentMenuEnable(key);
        } else {
            return false;
        }
    }

    /**
     * Returns null after closeSetting.
     */
    public String getSettingValue(String key) {
        if(mCurSetting == null)	{
            return null;
        } else {
            return mCurSetting.getSettingValue(key);
        }
    }

    /**
     * Needs a current Setting.
     */
    public int getSettingIndex(String key) {
        return mCurSetting.getSettingIndex(key);
    }

    public void setSettingMenuEnable(String key, boolean enable) {
        if(mCurSettingMenu != null) {
            mCurSettingMenu.setParentMenuEnable(key, enable);
        }
    }

    public void setSettingChildMenuEnable(String key, String childKey, boolean enable) {
        if(mCurSettingMenu != null) {
            mCurSettingMenu.setChildMenuEnable(key, childKey, enable);
        }
    }

    /**
     * Returns false for a null key or for a null or empty value, so callers can pass lookups
     * without checking them. In attach mode, any key containing picture-size, key_video_recordsize
     * or key_fullvision is set without storing. The storage choice is also mirrored into the
     * system setting. The keys listed next go to both the rear and the front Setting, and all
     * other keys go only to the current one.
     */
    public boolean setSetting(String key, String value, boolean store) {
        if(key == null || value == null || ("".equals(value))) {
            return false;
        }
        if(mAttachIntent && (key.contains("picture-size") || key.contains("key_video_recordsize") || key.contains("key_fullvision"))) {
            CamLog.d("CameraApp", "attach size don't save " + key);
            store = false;
        }
        if("key_storage".equals(key)) {
            AppControlUtil.setSystemSettingUseSDcard(getContentResolver(), value);
        }
        if("key_tag_location".equals(key) || "key_storage".equals(key) || "key_voiceshutter".equals(key) || "key_multiview_layout".equals(key) || "key_camera_timer".equals(key) || "key_tile_preview".equals(key) || "key_signature".equals(key) || "key_live_photo".equals(key) || "key_auto_smart_cam".equals(key) || "key_sticker".equals(key) || "key_auto_framing".equals(key) || "key_shutter_sound".equals(key) || "ai_tips".equals(key) || "key_rec_asmr_video".equals(key) || "key_frame_grid".equals(key) || "hevc-mode".equals(key) || "key_save_as_heif".equals(key) || (FunctionProperties.isSupportNewUspUI() && "key_mode".equals(key))) {
            return setSettingAllPreferences(key, value, store);
        }
        return mCurSetting.setSetting(key, value, store);
    }

    /**
     * True only when both objects accept the value; false as well when either object is missing.
     */
    private boolean setSettingAllPreferences(String settingKey, String settingValue, boolean store) {
        boolean result = false;
        if(mRearSetting != null && mFrontSetting != null) {
            boolean rearSetting = mRearSetting.setSetting(settingKey, settingValue, store);
            boolean frontSetting = mFrontSetting.setSetting(settingKey, settingValue, store);
            if(rearSetting && frontSetting) result = true;
        }
        return result;
    }

    /**
     * Forces a value and disables its row. The value must be one of the preference's entries;
     * otherwise nothing changes. Callers here pass store false and later undo the force with
     * restoreSettingValue, which reads the saved value back.
     */
    public void setSpecificSettingValueAndDisable(String key, String value, boolean store) {
        if(mCurSetting == null) {
            CamLog.d("CameraApp", "[Setting] curSetting null return");
            return;
        }
        ListPreference listPref = mCurSetting.getListPreference(key);
        if(listPref == null || value == null) {
            return;
        }
        CharSequence[] entryValues = listPref.getEntryValues();
        String settingValue = listPref.getDefaultValue();
        boolean isFound = false;
        for(CharSequence entry : entryValues) {
            settingValue = String.valueOf(entry);
            if(value.equals(settingValue)) {
                isFound = true;
                break;
            }
        }
        if(!isFound) {
            CamLog.d("CameraApp", "Value is invalid.");
            return;
        }
        setSettingMenuEnable(key, false);
        setSetting(key, settingValue, store);
        CamLog.d("CameraApp", "Setting KEY : [" + key + "], listPref-Value : " + value + ", found value = " + settingValue);
        CamLog.d("CameraApp", "listPref-Pref Saved Value : " + listPref.loadSavedValue());
    }

    /**
     * Only the secure camera reacts: when the screen is already off, it closes this activity with
     * result code 2 and no menu.
     */
    protected void onSecureScreenOff() {
        if(SecureImageUtil.isSecureCamera()) {
            CamLog.d("CameraApp", "secure camera is exiting...");
            PowerManager powerManager = (PowerManager) getSystemService("power");
            if(powerManager != null) {
                CamLog.d("CameraApp", "isScreenOn : " + powerManager.isScreenOn());
                if(!powerManager.isScreenOn()) {
                    mIsActivityResultSend = false;
                    mIsFinishCameraActivity = true;
                    finish();
                }
            }
        }
    }

    protected PowerSaveModeReceiver mPowerSaveModeReceiver = null;
    protected ScreenOffReceiver mScreenOffReceiver = null;
    protected MediaReceiver mMediaReceiver = null;

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * that case is logged and otherwise ignored.
     */
    public void unRegisterBroadcastReceiver(CameraBroadCastReceiver receiver) {
        if(receiver != null){
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                CamLog.w("CameraApp", "Can not unregister : " + receiver);
            }
        }
    }

    /**
     * Puts the settings title back on the app bar when a fragment closes.
     */
    public void onFinishFragment() {
        if (mDynamicActionBar != null) {
            mDynamicActionBar.setAppBarTitle(this.getString(this.SETTING_TITLE));
        }
    }

    /**
     * Request 5 is the signature editor started by startSignatureActivity. From support level 3,
     * only a -1 result changes anything: the text is reloaded, the signature is turned on and
     * choice 1 is saved. Below that level the text is reloaded in every case; -1 turns the
     * signature on, and otherwise a missing text turns it off. The list is redrawn, and the
     * snapshot is updated because onResume would otherwise restore the value from before the
     * editor opened.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("CameraApp", "[Time Info][UI] SettingActivity : onActivityResult = " + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 5) {
            if(FunctionProperties.getSupportedSignature() >= 3) {
                    if(resultCode == -1) {
                        mSignatureText = SignatureMgr.getSignatureContent(this, "content://com.android.gallery3d.setting.provider/signature/signature_text");
                        setSetting("key_signature", "on", true);
                        SharedPreferenceUtil.saveSignatureSelectIndex(getApplicationContext(), 1);
                        onUpdateSignature(mSignatureText);
                    }
            } else {
                mSignatureText = SignatureMgr.getSignatureContent(this, "content://com.android.gallery3d.setting.provider/signature/signature_text");
                if(resultCode == -1) {
                    setSetting("key_signature", "on", true);
                } else if(mSignatureText == null) {
                    setSetting("key_signature", "off", true);
                }

                onUpdateSignature(mSignatureText);
            }

            notifyRecyclerViewChanged();
            backupListPreference("key_signature");
        }
    }

    /**
     * Opens the signature editor when some activity handles the action. In the secure camera with
     * a screen lock, the keyguard must be dismissed first. prevSignatureSetting lets a cancel or
     * an error set the signature to off when its value has changed since the call. Every callback
     * is ignored once the activity is finishing.
     */
    public void startSignatureActivity(final String prevSignatureSetting) {
        final Intent sigIntent = new Intent();
        sigIntent.setAction("com.lge.gallery.action.SET_SIGNATURE");
        if(!IntentBroadcastUtil.isIntentAvailable(getPackageManager(), sigIntent)) {
            CamLog.d("CameraApp", "-Signature- signature activity is unavailable, return");
            return;
        }

        if(SecureImageUtil.isSecureCamera() && SecureImageUtil.getScreenLock(this)) {
            KeyguardManager keyguardMgr = (KeyguardManager) getSystemService("keyguard");
            if(keyguardMgr == null) {
              return;
            } else {
                keyguardMgr.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {

                    public void onDismissSucceeded() {
                        if(isFinishing()) {
                            CamLog.w("CameraApp", "-Signature- activity is paused, return");
                            return;
                        }

                        startActivityForResult(sigIntent, 5);
                    }

                    public void onDismissCancelled() {
                        super.onDismissCancelled();
                        CamLog.d("CameraApp", "-Signature- onDismissCancelled");
                        if(isFinishing()) {
                            CamLog.w("CameraApp", "-Signature- activity is paused, return");
                            return;
                        }

                        if((prevSignatureSetting != null) && (!prevSignatureSetting.equals(getSettingValue("key_signature")))) {
                            setSetting("key_signature", "off", true);
                            notifyRecyclerViewChanged();
                        }
                    }

                    public void onDismissError() {
                        super.onDismissError();
                        CamLog.d("CameraApp", "-Signature- onDimissError");
                        if(isFinishing()) {
                            CamLog.w("CameraApp", "-Signature- activity is paused, return");
                            return;
                        }

                        if((prevSignatureSetting != null) && (!prevSignatureSetting.equals(getSettingValue("key_signature")))) {
                            setSetting("key_signature", "off", true);
                        }
                    }
                });
            }
        } else {
            startActivityForResult(sigIntent, 5);
        }
    }

    /**
     * A null text shows as an empty description. The description is set on the rear Setting's
     * preference and as the menu item's guide text.
     */
    public void onUpdateSignature(final String text) {
        String useText = text;
        if(text == null) {
            useText = "";
        }
        ListPreference listPref = mRearSetting.getListPreference("key_signature");
        if(listPref != null) {
            listPref.setSettingDecription(useText);
        }
        mCurSettingMenu.updateGuideTextSettingMenu("key_signature", useText);
    }

    public void notifyRecyclerViewChanged() {
        if(mRAdapter != null) {
            mRAdapter.updateAll();
        }
    }

    /**
     * Runs at create and at every resume: final-cut availability is recomputed, and tag location
     * is stored off while the system location setting is off.
     */
    public void initializeSettingMenu() {
        restoreFinalCutSetting();
        if(!CheckStatusManager.isSystemSettingUseLocation(getApplicationContext().getContentResolver())) {
            setSetting("key_tag_location", "off", true);
        }
    }

    /**
     * Runs after a switch changes a value. The toast queue is cleared first, so only notices from
     * this change are shown. Mode rules run for normal and manual video, then key rules settle
     * conflicts: live photo on or auto framing on turns HEIF off, HEIF on turns auto framing and
     * live photo off, and live photo on resets the film emulator when isMTKChipset holds. Tracking
     * AF is then re-evaluated and the list redrawn.
     */
    public void switchClickEnableControl(String key, String value) {
        mToastList.clear();
        switch(this.mShotMode) {
            case "mode_normal":
                onFinalCutSettingChanged(key, value);
                break;
            case "mode_manual_video":
                onManualSettingChanged(key, value);
        }
        switch(key) {
            case "key_tag_location":
                updateTagLocationSetting(value);
                break;
            case "key_voiceshutter":
                AudioUtil.setAudioFocus(getApplicationContext(), "on".equals(value));
                break;
            default:
                break;
            case "key_video_hdr10":
                updateHEVCSetting();
                break;
            case "key_auto_smart_cam":
                SharedPreferenceUtil.saveAutoAIEnabled(getApplicationContext(), "on".equals(value));
                break;
            case "key_live_photo":
                if (("on".equals(value)) && ("on".equals(getSettingValue("key_save_as_heif")))) {
                    mToastList.addMsg(R.string.save_as_heif2);
                    setSetting("key_save_as_heif", "off", true);
                }
                if (("on".equals(value)) && (ModelProperties.isMTKChipset())) {
                    if (!"0_film.dat".equals(getSettingValue("key_film_emulator"))) {
                        mToastList.addMsg(R.string.Advanced_beauty_filter);
                    }
                    setSetting("key_film_emulator", "0_film.dat", true);
                }
                break;
            case "key_auto_framing":
                if (("on".equals(value)) && ("on".equals(getSettingValue("key_save_as_heif")))) {
                    mToastList.addMsg(R.string.save_as_heif2);
                    setSetting("key_save_as_heif", "off", true);
                }
                break;
            case "key_save_as_heif":
                if ("on".equals(value)) {
                    if ("on".equals(getSettingValue("key_auto_framing"))) {
                        mToastList.addMsg(R.string.auto_framing_title3);
                        setSetting("key_auto_framing", "off", true);
                    }
                    if ("on".equals(getSettingValue("key_live_photo"))) {
                        mToastList.addMsg(R.string.setting_title_live_photo);
                    }
                    // Live photo is written off whenever HEIF turns on, but the toast appears only
                    // if live photo was on.
                    setSetting("key_live_photo", "off", true);
                }
                break;
        }

        mToastList.showSettingChangeToast(getApplicationContext(), 0);
        restoreTrackingAFSetting();
        notifyRecyclerViewChanged();
    }

    /**
     * Runs after a value is picked from a list. A size change requests a zoom reset, mode rules
     * run for normal, normal video and manual video, picture and video sizes spread to sibling
     * cameras, and tracking AF is re-evaluated. The value is written again only when
     * onSdCardSettingChanged allows it, so a storage fallback it made is not overwritten. The
     * notices are then shown and the list redrawn.
     */
    public void itemClickEnableControl(String key, String value) {
        mToastList.clear();
        if((SettingKeyWrapper.getPictureSizeKey(mShotMode, mCameraId).equals(key)) || (SettingKeyWrapper.getVideoSizeKey(mShotMode, mCameraId).equals(key))) {
            isZoomReset = true;
        }
        switch(mShotMode) {
            case "mode_normal":
                onFinalCutSettingChanged(key, value);
                break;
            case "mode_normal_video":
                onVideoModeSettingChanged(key, value);
                break;
            case "mode_manual_video":
                onManualSettingChanged(key, value);
                break;
        }
        if ((key != null) && key.equals(SettingKeyWrapper.getPictureSizeKey(mShotMode, mCameraId))) {
            onPictureSizeChanged(key, value);
        } else if ((key != null) && key.equals(SettingKeyWrapper.getVideoSizeKey(mShotMode, mCameraId))) {
            onVideoSizeChanged(key, value);
        }
        restoreTrackingAFSetting();
        if(onSdCardSettingChanged(key, value)) {
            setSetting(key, value, true);
        }

        mToastList.showSettingChangeToast(getApplicationContext(), 0);
        notifyCnasLimitation(key);
        notifyRecyclerViewChanged();
    }

    /**
     * Warns that recording is limited when the storage resolves to id 2 and a video-size or
     * frame-rate change leaves 8K, UHD or FHD 60 selected.
     */
    private void notifyCnasLimitation(String key) {
        if ((key != null) && ((SettingKeyWrapper.getVideoSizeKey(mShotMode, mCameraId).equals(key)) || ("key_video_framerate".equals(key))) && (StorageUtil.getCurStorage(getSettingValue("key_storage")) == 2) && (is8K() || isUHDmode() || isFHD60())) {
            Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.uplus_cloud_storage_recording_limit), 0).show();
        }
    }

    /**
     * Shows a one-button alert with the given message.
     */
    private void showFullStorageDialog(int msgId) {
        new LGThemeAlertDialog(this, android.R.attr.alertDialogIcon,
            R.string.sp_storage_full_popup_ics_title_NORMAL,
            msgId, R.string.sp_ok_NORMAL, -1, null, null, null).show();
    }

    /**
     * The message depends on whether the model supports UHD.
     */
    private void showCnasDialog() {
        int msgId = R.string.uplus_cloud_storage_limit_guide1;
        if (!ModelProperties.isUHDSupportedModel()){
            msgId = R.string.uplus_cloud_storage_limit_guide_uhd_not_supproted;
        }
        new LGThemeAlertDialog(this, -1,
                R.string.sp_external_uplus_cloud_NORMAL1,
                msgId, R.string.sp_ok_NORMAL, -1, null, null, null).show();
    }

    /**
     * Yes turns the system location setting on when needed, stores tag location on and then asks
     * for location permission; no stores tag location off. Carrier code 6 gets a message with a
     * clickable consent link. The movement method is set after show because show creates the
     * message view.
     */
    private void showTagLocationDialog() {
        DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                CamLog.d("CameraApp", "yes button click....");
                if(!CheckStatusManager.isSystemSettingUseLocation(getApplicationContext().getContentResolver())) {
                    CheckStatusManager.setSystemSettingUseLocation(getApplicationContext().getContentResolver(), true);
                }
                setSetting("key_tag_location", "on", true);
                notifyRecyclerViewChanged();
                showLocationPermissionRequestDialog();
            }

        };
        DialogInterface.OnClickListener noClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                CamLog.d("CameraApp", "no button click....");
                setSetting("key_tag_location", "off", true);
                notifyRecyclerViewChanged();
            }

        };
        LGThemeAlertDialog dialog = new LGThemeAlertDialog(this, -1,
            R.string.tag_locations_title2,
            R.string.tag_location_message_off1, R.string.turn_on_button, R.string.later_button2, yesClickListener, noClickListener, null);
        if(!dialog.isShowing()) {
            if(ModelProperties.getCarrierCode() == 6) {
                dialog.setMessage(getVZWTagLocationMsg());
                dialog.show();
                TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
                if(messageView != null) {
                    messageView.setMovementMethod(LinkMovementMethod.getInstance());
                }
            } else {
                dialog.show();
            }
        }
    }

    /**
     * Replaces the (#01#) placeholder in the message with the consent text, and makes that range
     * clickable and colored; clicking it opens the consent dialog.
     */
    private SpannableString getVZWTagLocationMsg() {
        String msg = getApplicationContext().getString(R.string.tag_location_message_vzw_off1);
        String consent = getApplicationContext().getString(R.string.location_consent);
        String msgVZW = msg.replace("(#01#)", consent);
        SpannableString spannable = new SpannableString(msgVZW);
        spannable.setSpan(new ClickableSpan() {

            public void onClick(View widget) {
                showVZWConsentDialog();
            }

            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getApplicationContext().getResources().getColor(R.color.location_consent_color, null));
            }

        }, msgVZW.indexOf(consent), msgVZW.indexOf(consent) + consent.length(), 33);
        return spannable;
    }

    public void showVZWConsentDialog() {
        new LGThemeAlertDialog(this, -1,
            R.string.location_consent_title,
            R.string.location_consent_msg, R.string.sp_ok_NORMAL, -1, null, null, null).show();
    }

    /**
     * Tag location stays off here: yes stores it off and opens the location mode settings, falling
     * back to the location source settings. The launching flag is set before starting and is
     * cleared only when neither screen can be opened. No only stores tag location off.
     */
    private void showTagLocationSystemSettingDialog() {
        DialogInterface.OnClickListener yesClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                CamLog.d("CameraApp", "yes button click....");
                setSetting("key_tag_location", "off", true);
                notifyRecyclerViewChanged();

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setAction("android.settings.LOCATION_MODE_SETTINGS");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                AppControlUtil.setLaunchingSettingLocation(true);
                try {
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException e) {
                    try {
                        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                        startActivity(intent);
                        return;
                    } catch (ActivityNotFoundException e1) {
                        e1.printStackTrace();
                        AppControlUtil.setLaunchingSettingLocation(false);
                    }
                }
            }

        };
        DialogInterface.OnClickListener noClickListener = new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                CamLog.d("CameraApp", "no button click....");
                setSetting("key_tag_location", "off", true);
                notifyRecyclerViewChanged();
            }

        };
        LGThemeAlertDialog dialog = new LGThemeAlertDialog(
            this, -1, R.string.tag_locations_title2,
            R.string.tag_location_message_on_china, R.string.settings, R.string.cancel, yesClickListener,
            noClickListener, null);
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Asks for coarse and fine location when fine location is not granted, and returns true in
     * that case. Request code 100 is matched in onRequestPermissionsResult.
     */
    public boolean showLocationPermissionRequestDialog() {
        if(checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0) {
            requestPermissions(new String[] {
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"
            }, 100);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the first result is checked. A denial turns off the system location flag and tag
     * location and shows a toast; null or empty results take the granted path.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[]) {
        switch (requestCode) {
            case 100: {
                if ((grantResults != null) && (grantResults.length > 0) && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
                    CheckStatusManager.setSystemSettingUseLocation(getApplicationContext().getContentResolver(), false);
                    setSetting("key_tag_location", "off", true);
                    notifyRecyclerViewChanged();
                    Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.fail_to_get_location_permission), Toast.LENGTH_LONG).show();
                    CamLog.d("CameraApp", "onRequestPermissionsResult not granted ");
                } else {
                    CamLog.d("CameraApp", "onRequestPermissionsResult granted ");
                }
            }
        }
    }

    /**
     * The signature text is read from the provider off the main thread. The menu, Setting and list
     * are then updated on the main thread, unless onDestroy has closed them by then.
     */
    public void initSignatureText() {
        new Thread (new Runnable() {
            public void run() {
                final String signatureText = SignatureMgr.getSignatureContent(getApplicationContext(), "content://com.android.gallery3d.setting.provider/signature/signature_text");
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (mCurSettingMenu == null) {
                            return;
                        }
                        // Uses the same choice rules as makeSettingItemList, with the text read
                        // off the main thread.
                        if (FunctionProperties.getSupportedSignature() >= 3) {
                            int index = SharedPreferenceUtil.getSignatureSelectIndex(getApplicationContext());
                            if (getSettingMenuEnable("key_signature") != true) {
                                index = 0;
                            }
                            switch (index) {
                                default:
                                    onUpdateSignature(getString(R.string.off));
                                    break;
                                case 1:
                                    mSignatureText = signatureText;
                                    if (mSignatureText != null) {
                                        onUpdateSignature(mSignatureText);
                                    } else {
                                        setSetting("key_signature", "off", true);
                                        onUpdateSignature(getString(R.string.off));
                                        SharedPreferenceUtil.saveSignatureSelectIndex(getApplicationContext(), 0);
                                    }
                                    break;
                                case 2:
                                    onUpdateSignature(getString(R.string.setting_watermark_description));
                                    break;
                            }
                        } else {
                            // Below level 3, a missing text turns the signature off and shows an
                            // empty description.
                            mSignatureText = signatureText;
                            if(mSignatureText == null) {
                                setSetting("key_signature", "off", true);
                            }
                            onUpdateSignature(mSignatureText);
                        }
                        notifyRecyclerViewChanged();
                    }
                });
            }

        }).start();
    }

    private PopupWindow mDropdownWindow = null;

    /**
     * Shows the value dropdown next to the tapped row. The selected index comes from the
     * preference, or, for the signature row from level 3, from the saved signature choice. The
     * adapter and the window are created only when absent, and the dismiss listener clears both so
     * the next popup starts fresh. mLastSelectPosition records the row for onDataTransfer. The
     * popup is placed at the start margin horizontally and at the anchor's top vertically, or at 0
     * when the anchor's rect is unknown.
     */
    public void showSimplePopup(View anchor, SettingMenuItem menuItem, int position) {
        ArrayList<SettingValueItem> itemData = getDropDownList(menuItem);
        View popUpView = getLayoutInflater().inflate(R.layout.simple_item_select_view, null);
        RecyclerView list = (RecyclerView) popUpView.findViewById(R.id.simple_recycler_view);
        list.setLayoutManager(new LinearLayoutManager(this));
        int selectIndex;
        if ((FunctionProperties.getSupportedSignature() < 3) || !"key_signature".equals(menuItem.getKey())) {
            selectIndex = getCurrentSelectIndex(menuItem.getKey());
        } else {
            selectIndex = SharedPreferenceUtil.getSignatureSelectIndex(getApplicationContext());
        }
        if (mDropdownAdapter == null) {
            mDropdownAdapter = new SimpleDialogAdapter(popUpView.getContext(), menuItem, itemData, this, selectIndex);
        }
        list.setAdapter(mDropdownAdapter);
        mLastSelectPosition = position;
        if(mDropdownWindow == null) {
            mDropdownWindow = new PopupWindow(popUpView, -2, -2);
            mDropdownWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                public void onDismiss() {
                    if(mDropdownAdapter != null) {
                        mDropdownAdapter.unbind();
                        mDropdownAdapter = null;
                    }
                    if(mDropdownWindow != null) {
                        mDropdownWindow = null;
                    }
                }

            });
        }
        mDropdownWindow.setFocusable(true);
        Rect rect = ViewUtil.getViewRect(anchor);
        mDropdownWindow.setAnimationStyle(R.style.fade_animation_popup);
        mDropdownWindow.showAtLocation(anchor, 0, Utils.getPx(this, R.dimen.setting_list_start_margin),
            rect == null?0:rect.top);
    }

    /**
     * Only shutterless selfie, video bitrate and storage use the dropdown; a null item or a null
     * key does not.
     */
    public boolean isShowSimplePopup(SettingMenuItem menuItem) {
        boolean result = true;
        if ((menuItem == null) || (menuItem.getKey() == null)){
            return false;
        }
        String key = menuItem.getKey();
        if ( ("key_shutterless_selfie".equals(key)) ||
             ("key_video_bitrate".equals(key)) ||
             ("key_storage".equals(key))
             ){
            result = true;
        } else {
            result = false;
        }
        return result;
    }

    /**
     * For the signature the rows are fixed and line up with SIGNATURE_OFF, SIGNATURE_ON and
     * SIGNATURE_IMAGE, and the watermark row is left out when its drawable cannot be loaded. Every
     * other key lists each child with its enabled state.
     */
    public ArrayList<SettingValueItem> getDropDownList(SettingMenuItem menuItem) {
        String key = menuItem.getKey();
        ArrayList<SettingValueItem> itemList = new ArrayList<>();
        if (!"key_signature".equals(key)) {
            for(SettingMenuItem item : menuItem.getChildList()) {
                itemList.add(new SettingValueItem(item.getName(), item.isEnable()));
            }
        } else {
            itemList.add(new SettingValueItem(getString(R.string.off)));
            itemList.add(new SettingValueItem(getString(R.string.signature_title)));
            Drawable waterMarkImage = null;
            try {
                waterMarkImage = getResources().getDrawable(R.drawable.ic_lg_watermark, getTheme());
            } catch (Exception e) {
                CamLog.e("CameraApp", "waterMark exception : " + e.getMessage());
            }
            if (waterMarkImage != null) {
                itemList.add(new SettingValueItem(null, waterMarkImage));
            }
        }

        return itemList;
    }

    /**
     * A click with a null view is ignored.
     */
    public void onSimpleItemClick(View v, int position, String key) {
        CamLog.d("CameraApp", "[Simple] setItemClickListener " + position + " , " + key);
        if(v != null) {
            v.performAccessibilityAction(128, null);
            doClickSimpleSettingItem(key, position);
        }
    }

    /**
     * Signature choices: off stores off and saves index 0. On opens the editor, and
     * onActivityResult stores on and saves index 1 when the editor succeeds. Image copies the
     * watermark file, stores on and saves index 2. Other keys pass the position to onDataTransfer.
     * The popup is closed last.
     */
    public void doClickSimpleSettingItem(String key, int position) {
        if(mRAdapter == null) {
            CamLog.d("CameraApp", "[Simple] doClickSettingItem adapter null");
            return;
        }

        SettingMenuItem menuItem = mCurSettingMenu.getMenuItem(key);
        if(menuItem == null) {
            CamLog.d("CameraApp", "[Simple] doClick item null");
            return;
        }

        if ("key_signature".equals(menuItem.getKey())) {
            if (position == SIGNATURE_OFF) {
                setSetting("key_signature", "off", true);
                onUpdateSignature(getString(R.string.off));
                SharedPreferenceUtil.saveSignatureSelectIndex(getApplicationContext(), position);
            } else if (position == SIGNATURE_ON) {
                startSignatureActivity(menuItem.getValue());
            } else if (position == SIGNATURE_IMAGE) {
                onUpdateSignature(getString(R.string.setting_watermark_description));
                copyWatermark();
                setSetting("key_signature", "on", true);
                SharedPreferenceUtil.saveSignatureSelectIndex(getApplicationContext(), position);
            }
            notifyRecyclerViewChanged();
        } else {
            onDataTransfer(position);
        }

        dismissSimplePopup();
    }

    /**
     * Copies the bundled watermark asset to a temporary file next to the signature file and makes
     * it readable and writable by all. It then deletes the old file and renames the copy into
     * place. Returns whether the signature file exists afterwards; any failure deletes both files
     * and returns false.
     */
    private boolean copyWatermark() {
        boolean result = false;
        String outputFile = "/data/vendor/LGCamera/signature/signature.png";
        File signatureFile = new File(outputFile);
        File tempFile = new File(outputFile + ".temp");
        try {
            File dir = tempFile.getParentFile();
            if (dir.exists() == false) {
                CamLog.d("CameraApp", "[Signature] make dir : " + dir);
                dir.mkdirs();
            }
            tempFile.delete();
            if (tempFile.createNewFile() == false) {
                throw new IOException("already exist : " + tempFile);
            }
            tempFile.setReadable(true, false);
            tempFile.setWritable(true, false);
            InputStream is = getAssets().open("lg_watermark.png");
            FileOutputStream fos = new FileOutputStream(tempFile);
            byte[] buf = new byte[1024];
            int length = 0;
            while ((length = is.read(buf)) > 0) {
                fos.write(buf, 0, length);
            }
            is.close();
            fos.close();
            signatureFile.delete();
            tempFile.renameTo(signatureFile);
            result = signatureFile.exists();
        } catch (Throwable t) {
            CamLog.e("CameraApp", "[Signature] fail to save signature file : ", t);
            tempFile.delete();
            signatureFile.delete();
            return false;
        }
        CamLog.d("CameraApp",  "[Signature] save signature file : " + result);
        return result;
    }

    /**
     * dismiss runs the dismiss listener, which also clears the adapter; the field is cleared here
     * as well.
     */
    public void dismissSimplePopup() {
        if (mDropdownWindow != null) {
            mDropdownWindow.dismiss();
            mDropdownWindow = null;
        }
    }
}
