/*
 * A camera activity variant that applies the secure action-bar theme and, before each pause,
 * records whether the secure lock image is in use.
 */
package com.lge.camera.app;

import com.lge.camera.R;
import com.lge.camera.util.SecureImageUtil;

//Secure Feature
public class SecureCameraActivity extends CameraActivity {
    private boolean mPausedBySecureCamera = true;

    @Override
    protected void changeThemeForActionBar() {
        setTheme(R.style.SecureThemeActionBar);
    }

    @Override
    public void onPause() {
        // This is evaluated before super.onPause, so the flag holds the state as it was when the
        // pause began.
        mPausedBySecureCamera = SecureImageUtil.useSecureLockImage(getApplicationContext());
        super.onPause();
    }
}
