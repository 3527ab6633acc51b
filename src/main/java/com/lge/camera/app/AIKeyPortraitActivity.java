/*
 * Empty activity with only a no-argument constructor and no overridden behavior.
 */
package com.lge.camera.app;

import android.app.Activity;

public class AIKeyPortraitActivity extends Activity {
    public AIKeyPortraitActivity() {
    }
}
