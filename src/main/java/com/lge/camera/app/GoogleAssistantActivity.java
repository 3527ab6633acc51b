/*
 * Pass-through activity that finishes itself on resume and forwards a voice-assistant camera
 * request. A "CINESHOT" camera mode goes to CineshotLauncher, or shows a toast when an
 * accessibility service is on. Any other request is copied into a new intent aimed at
 * CameraActivity, tagged as a voice-assistant launch when it qualifies. On a swivel model with the
 * keyguard locked, that intent may be sent to another display instead. The mode list is built in
 * onCreate and cleared in onDestroy.
 */
package com.lge.camera.app;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lge.camera.R;
import com.lge.camera.app.voiceAssist.IntentAdapter;
import com.lge.camera.constants.ModelProperties;
import com.lge.camera.settings.CineshotLauncher;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ViewUtil;
import com.lge.display.DisplayManagerHelper;

import java.util.ArrayList;

public class GoogleAssistantActivity extends Activity {
    /**
     * Holds the camera-mode values that checkLGDeviceAction treats as voice-assistant launches.
     */
    private ArrayList<String> mLGDeviceActionList = new ArrayList<String>();
    private static final String LAUNCH_QUICK_TRAY = "quicktray";
    private static final String LAUNCH_POWER_KEY = "com.android.systemui.camera_launch_source";
    private static final String LAUNCH_POWER_DOUBLE_TAP = "power_double_tap";
    private DisplayManagerHelper mDisplayMgrHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CamLog.d("CameraApp", "onCreate");

        makeLGDeviceActionList();
        // Created here and read by isNeedLaunchSubDisplay during onResume.
        mDisplayMgrHelper = new DisplayManagerHelper(this.getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        mLGDeviceActionList.clear();
        mDisplayMgrHelper = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        CamLog.d("CameraApp", "onResume");
        // finish is called first, so whichever branch follows, this activity never stays on
        // screen.
        finish();
        Intent assistIntent = getIntent();
        if (assistIntent != null && "CINESHOT".equals(assistIntent.getStringExtra("android.intent.extra.CAMERA_MODE"))) {
            if (ViewUtil.isAccessibilityServiceEnabled(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), String.format(getResources().getString(R.string.unavailable_talkback_cineshot)),
                        Toast.LENGTH_SHORT).show();
            } else {
                IntentAdapter cameraIntentAdapter = new IntentAdapter(assistIntent);
                // The open-only flag is true only when the extra is present and set to true. For
                // example, an absent extra gives the default true from getBooleanExtra, but
                // hasExtra is false, so the result is false.
                CineshotLauncher.launch(GoogleAssistantActivity.this, null,
                        cameraIntentAdapter.getBooleanExtra("android.intent.extra.CAMERA_OPEN_ONLY", true)
                        && cameraIntentAdapter.hasExtra("android.intent.extra.CAMERA_OPEN_ONLY"));
            }
            return;
        }

        boolean isLaunchOnOtherDisplay = isNeedLaunchSubDisplay(assistIntent);

        // Builds a new intent with the same action and extras, rather than reusing the incoming
        // one, so the flags and target class below start clean.
        Intent intent = new Intent(assistIntent.getAction());
        if (assistIntent.getExtras() != null) {
            intent.putExtras(assistIntent.getExtras());
        }
        // The extra is added when the platform reports a voice-interaction root, or when
        // checkLGDeviceAction matches the request's mode or extras.
        if (isVoiceInteractionRoot() || checkLGDeviceAction(assistIntent)) {
            intent.putExtra("android.intent.extra.VOICE_ASSISTANT", true);
        }

        // NEW_TASK is needed to start an activity from here, and CLEAR_TOP reuses an existing
        // CameraActivity in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClassName("com.lge.camera", CameraActivity.class.getName());
        // The other-display path is taken only when the keyguard is locked and
        // isNeedLaunchSubDisplay agrees. Otherwise the camera starts normally.
        if (checkKeyguardState() && isLaunchOnOtherDisplay) {
            // Returns without launching when the camera package is already on top of the other
            // display, so a second instance is not started there.
            if ("com.lge.camera".equals(AppControlUtil.getOtherDisplayTopPackage(true))) {
                return;
            }
            ActivityOptions options = ActivityOptions.makeBasic();
            options.setLaunchDisplayId(4);
            startActivity(intent, options.toBundle());
        } else {
            startActivity(intent);
        }
    }

    /**
     * Returns true only for a swivel model with non-null action and extras, swivel state 2, and
     * the STILL_IMAGE_CAMERA action. The source must also be the quick tray, launchingPath 4 or
     * 10, or a launch source equal to "power_double_tap". For example, STILL_IMAGE_CAMERA with
     * launchingPath 10 gives true, while launchingPath 0 with no other signal gives false.
     */
    private boolean isNeedLaunchSubDisplay(Intent intent) {
        boolean isNeed = false;

        if (!ModelProperties.isSwivelModel()) {
            return false;
        }
        if (intent == null || intent.getAction() == null || intent.getExtras() == null) {
            return isNeed;
        }
        if (mDisplayMgrHelper.getSwivelState() != 2) {
            return false;
        }
        if (!intent.getAction().equals("android.media.action.STILL_IMAGE_CAMERA")) {
            return false;
        }

        int launchingPath = intent.getIntExtra("com.lge.camera.launchingPath", 0);
        String launchFrom = intent.getExtras().getString(LAUNCH_POWER_KEY);

        boolean isPowerKey = launchingPath == 4 || launchingPath == 10;
        boolean isDoubleTap = LAUNCH_POWER_DOUBLE_TAP.equals(launchFrom);
        if (intent.getBooleanExtra(LAUNCH_QUICK_TRAY, false) || isPowerKey
                || isDoubleTap) {
            isNeed = true;
        }

        return isNeed;
    }

    private boolean checkKeyguardState() {
        // isKeyguardLocked is queried twice, once for the log line and once for the return value.
        KeyguardManager km = (KeyguardManager) this
                .getSystemService(Context.KEYGUARD_SERVICE);
        CamLog.d("CameraApp", "-assist- isKeyguardLocked() : " +
                km.isKeyguardLocked());
        return km.isKeyguardLocked();
    }

    private boolean checkLGDeviceAction(final Intent intent) {
        if (intent == null) {
            return false;
        }
        String action = intent.getStringExtra("android.intent.extra.CAMERA_MODE");
        // The makeup extra counts whenever it is present, whatever its value. Otherwise the
        // CAMERA_MODE string must be in the list, so "PENTA_SHOT" matches but a null or unknown
        // mode does not.
        if (intent.hasExtra("android.intent.extra.MAKEUP_ENABLE") ||
                (action != null && mLGDeviceActionList.contains(action))) {
            return true;
        }
        return false;
    }

    /**
     * Adds nine mode strings. It is called only from onCreate, and onDestroy clears the list.
     */
    private void makeLGDeviceActionList() {
        mLGDeviceActionList.add("TELESCOPIC_ANGLE");
        mLGDeviceActionList.add("AUTO_FRAMING");
        mLGDeviceActionList.add("MOMENT_SLOMO");
        mLGDeviceActionList.add("TRIPLE_SHOT");
        mLGDeviceActionList.add("SMARTCAM_MODE");
        mLGDeviceActionList.add("PENTA_SHOT");
        mLGDeviceActionList.add("STUDIO");
        mLGDeviceActionList.add("GRAPHY_MODE");
        mLGDeviceActionList.add("LOW_LIGHT");
    }
}
