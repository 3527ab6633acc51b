/*
 * Keeps post views in a map keyed by int and builds them by reflection: PostviewAttach under key 1
 * and PostviewNormal under key 0, each constructed with the PostViewInf. executePostview picks the
 * view for a key, writes the URI and content type into its parameters, runs it, and makes it
 * current. Lifecycle, rotation, configuration, key, touch and menu calls reach only that current
 * view and do nothing when none is set. init has to run before executePostview, because it fills
 * the map.
 */
package com.lge.camera.postview;

import android.content.res.Configuration;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lge.camera.app.engine.gestureShot.GestureShutterMgr;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.IntentBroadcastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PostViewMgr implements UiBase {
    private PostViewInf mInf = null;
    private HashMap<Integer, PostviewBase> mPostviewMap = new HashMap<>();
    /**
     * Non-null means a post view is showing. It is set by executePostview and cleared only by
     * releasePostview.
     */
    protected PostviewBase mCurPostview = null;

    public PostViewMgr(PostViewInf inf) {
        this.mInf = inf;
    }

    @Override
    public void load() {
    }

    @Override
    public void unload() {
    }

    public void onCreateUi(ViewGroup v) {
    }

    public void onDestroyUi() {
    }

    /**
     * mCurPostview is normally null on a first call, so init reaches only a view that is already
     * showing.
     */
    @Override
    public void init() {
        createPostview();
        if (this.mCurPostview != null) {
            this.mCurPostview.init();
        }
    }

    /**
     * Destroys and releases the layout of the current view, then empties the map, so init must run
     * again before another executePostview can find a view.
     */
    @Override
    public void unbind() {
        if (this.mCurPostview != null) {
            this.mCurPostview.onDestroy();
            this.mCurPostview.releaseLayout();
        }
        if (this.mPostviewMap != null) {
            this.mPostviewMap.clear();
        }
    }

    /**
     * Resume is forwarded in two phases, before and then after, to the same current view.
     */
    @Override
    public void start() {
        if (this.mCurPostview != null) {
            this.mCurPostview.onResumeBefore();
        }
        if (this.mCurPostview != null) {
            this.mCurPostview.onResumeAfter();
        }
    }

    /**
     * The pause-after phase runs before stop.
     */
    @Override
    public void stop() {
        if (this.mCurPostview != null) {
            this.mCurPostview.onPauseAfter();
            this.mCurPostview.onStop();
        }
    }

    @Override
    public void setDegree(int degree) {
        if (this.mCurPostview != null) {
            this.mCurPostview.setDegree(degree, false);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (this.mCurPostview != null) {
            this.mCurPostview.onConfigurationChanged(newConfig);
        }
    }

    /**
     * Only forgets the current view without calling into it; releaseLayout is the call that asks
     * the view to release itself.
     */
    public void releasePostview() {
        this.mCurPostview = null;
    }

    /**
     * Stops the gesture engine only when the shutterless setting is off and that engine exists.
     * The frame grid is always turned off.
     */
    public void executeBeforePostview() {
        if (!this.mInf.getSCInf().isShutterlessSettingOn()) {
            GestureShutterMgr gestureMgr = (GestureShutterMgr) this.mInf.getSCInf().getEngine("GESTURE");
            if (gestureMgr != null) {
                gestureMgr.stopGestureEngine();
            }
        }
        this.mInf.getSCInf().showFrameGridView("off", false);
    }

    /**
     * The content type is 1 for a MIME type starting with "video/", for example "video/mp4", and 0
     * for anything else, including "image/jpeg" or a null type. A key with no map entry leaves the
     * current view unchanged and shows nothing.
     */
    public void executePostview(int key, Uri uri) {
        String mimeType = this.mInf.getSCInf().getActCtx().getContentResolver().getType(uri);
        int contentType = 0;
        if (mimeType != null) {
            contentType = mimeType.startsWith("video/") ? 1 : 0;
        }
        ArrayList<Uri> uriList = new ArrayList<>();
        uriList.add(uri);
        if (this.mPostviewMap.containsKey(Integer.valueOf(key))) {
            this.mCurPostview = (PostviewBase) this.mPostviewMap.get(Integer.valueOf(key));
            CamLog.d("CameraApp", "postView : " + key);
            if (this.mCurPostview != null) {
                // The camera-ended broadcast goes out before the post view executes.
                IntentBroadcastUtil.sendBroadcastIntentCameraEnded(this.mInf.getSCInf().getAct());
                PostviewParameters param = this.mCurPostview.getPostviewParams();
                param.setUriList(cloneUri(uriList));
                param.setContentType(contentType);
                this.mCurPostview.executePostview(param);
                if (this.mInf != null) {
                    this.mInf.onPostviewDisplayed();
                }
            }
        }
    }

    /**
     * Returns a new list holding the same Uri references; a null input gives an empty list.
     */
    private ArrayList<Uri> cloneUri(ArrayList<Uri> uris) {
        ArrayList<Uri> retUris = new ArrayList<>();
        if (uris == null) {
            return retUris;
        }
        for (int i = 0; i < uris.size(); i++) {
            retUris.add((Uri) uris.get(i));
        }
        return retUris;
    }

    /**
     * Calling this again replaces both map entries with new instances.
     */
    public void createPostview() {
        createPostview(1, PostviewAttach.class.getName());
        createPostview(0, PostviewNormal.class.getName());
    }

    /**
     * Needs a constructor taking PostViewInf. Any failure, such as a missing class, a missing
     * constructor or a failed cast, is caught and logged, and that key stays absent from the map.
     */
    public void createPostview(int key, String className) {
        try {
            PostviewBase postview = (PostviewBase) Class.forName(className).getConstructor(new Class[]{PostViewInf.class}).newInstance(new Object[]{this.mInf});
            if (this.mPostviewMap != null) {
                this.mPostviewMap.put(Integer.valueOf(key), postview);
            }
        } catch (Exception e) {
            CamLog.e("CameraApp", "registerReceiver error : " + e);
        }
    }

    /**
     * Returns false when nothing is showing, so the caller can handle the event itself.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (this.mCurPostview != null) {
            return this.mCurPostview.onTouchEvent(event);
        }
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.mCurPostview != null) {
            return this.mCurPostview.onKeyDown(keyCode, event);
        }
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.mCurPostview != null) {
            return this.mCurPostview.onKeyUp(keyCode, event);
        }
        return false;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        if (this.mCurPostview != null) {
            return this.mCurPostview.onPrepareOptionsMenu(menu);
        }
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (this.mCurPostview != null) {
            return this.mCurPostview.onOptionsItemSelected(item);
        }
        return false;
    }

    public void requestPostViewButtonFocus() {
        if (this.mCurPostview != null) {
            this.mCurPostview.requestPostViewButtonFocus();
        }
    }

    /**
     * Inflates the view stub through the activity reached via the context interface.
     */
    public View inflateStub(int viewId) {
        return this.mInf.getSCInf().getAct().inflateStub(viewId);
    }

    public boolean isPostviewShowing() {
        return this.mCurPostview != null;
    }

    /**
     * Asks the current view to release itself but keeps it set, so isPostviewShowing stays true
     * until releasePostview.
     */
    public void releaseLayout() {
        if (this.mCurPostview != null) {
            this.mCurPostview.releasePostview();
        }
    }

    public void keepAttachFile(boolean keep) {
        if (this.mCurPostview != null) {
            this.mCurPostview.keepAttachFile(keep);
        }
    }
}
