/*
 * Base activity that logs lifecycle callbacks under the tag SLActivity, each prefixed with the
 * screen name that a subclass supplies, and keeps the screen on while its window is showing.
 */
package app.threading;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import app.debug.FileLogger;

public abstract class LoggingActivity extends FragmentActivity {

    /**
     * Called from the logged callbacks, including onCreate before super.onCreate runs, so it must
     * not depend on state set up during creation.
     */
    public abstract String getScreenName();

    @Override
    public void onBackPressed() {
        FileLogger.debug("SLActivity", getScreenName() + ":onBackPressed");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        FileLogger.debug("SLActivity", getScreenName() + ":onCreate");
        super.onCreate(savedInstanceState);
        // FLAG_KEEP_SCREEN_ON lasts only while this activity's window is visible, and every
        // subclass inherits it.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        FileLogger.debug("SLActivity", getScreenName() + ":onDestroy");
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        // Passes straight through without a log line, unlike the other callbacks.
        super.onLowMemory();
    }

    @Override
    protected void onPause() {
        FileLogger.debug("SLActivity", getScreenName() + ":onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        FileLogger.debug("SLActivity", getScreenName() + ":onResume");
        super.onResume();
    }

    @Override
    protected void onStart() {
        FileLogger.debug("SLActivity", getScreenName() + ":onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        FileLogger.debug("SLActivity", getScreenName() + ":onStop");
        super.onStop();
    }

}
