/*
 * executePostview stores the parameters and builds the review on the UI thread: a black, clickable
 * frame with the decoded image and a row of cancel and OK buttons, added to the shot mode's parent
 * layout. Any earlier frame is removed first. Both buttons, and Back, pass the first uri to the
 * subclass, which ends with releasePostview to remove the frame and notify the shot mode. While
 * mLayout is set, the postview consumes touches and Back, and a device rotation turns only the
 * button row.
 */
package com.lge.camera.postview;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lge.camera.R;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.FileUtil;

import java.io.InputStream;

/**
 * A full screen review of the media just taken, over the shot mode's layout, with an OK and a
 * cancel button; the subclasses decide what the buttons do. The layout is made in code, as no
 * layout resource exists for it.
 */
public abstract class PostviewBase implements HandlerRunnable.OnRemoveHandler {
    /** The longer side the review image is decoded to, in pixels. */
    private static final int REVIEW_SIZE = 1920;

    protected final PostViewInf mInf;
    /**
     * Starts empty and is reset to empty by onDestroy, so getUri then gives null rather than an
     * old capture.
     */
    protected PostviewParameters mParams = new PostviewParameters();
    protected FrameLayout mLayout = null;
    protected LinearLayout mButtonLayout = null;
    protected Button mOkButton = null;
    /**
     * The last device rotation; showLayout applies it to a newly built button row.
     */
    protected int mDegree = 0;
    /**
     * Read by subclasses on cancel; init clears it for each new postview.
     */
    protected boolean mKeepAttachFile = false;

    public PostviewBase(PostViewInf inf) {
        mInf = inf;
    }

    /** 0 for the normal postview, 1 for the attach one, as PostViewMgr keys them. */
    protected abstract int getPostviewType();

    protected abstract void onOkClicked(Uri uri);

    protected abstract void onCancelClicked(Uri uri);

    @Override
    public void onRemoveRunnable(HandlerRunnable handlerRunnable) {
        mInf.getSCInf().removePostRunnable(handlerRunnable);
    }

    public void init() {
        mKeepAttachFile = false;
    }

    public PostviewParameters getPostviewParams() {
        return mParams;
    }

    public void executePostview(PostviewParameters params) {
        // Stored before posting, so the UI-thread build and later button clicks see these
        // parameters.
        mParams = params;
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                showLayout();
            }
        });
    }

    private void showLayout() {
        Activity act = mInf.getSCInf().getAct();
        ViewGroup parent = act.findViewById(R.id.shotmode_parent_layout);
        if (parent == null) {
            CamLog.e("CameraApp", "postview : no parent layout");
            return;
        }
        // Any earlier frame is removed, so repeated calls never stack two reviews.
        removeLayout();
        Context context = mInf.getSCInf().getActCtx();
        mLayout = new FrameLayout(context);
        mLayout.setBackgroundColor(Color.BLACK);
        // A clickable frame takes the taps itself, so they do not reach the views below it.
        mLayout.setClickable(true);

        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // If loadReview returns null, the image stays empty, but the buttons still work.
        image.setImageBitmap(loadReview(mParams.getUri(), mParams.getContentType()));
        mLayout.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mButtonLayout = new LinearLayout(context);
        mButtonLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(context);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked(mParams.getUri());
            }
        });
        mOkButton = new Button(context);
        mOkButton.setText(R.string.sp_ok_NORMAL);
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClicked(mParams.getUri());
            }
        });
        mButtonLayout.addView(cancel);
        mButtonLayout.addView(mOkButton);
        mLayout.addView(mButtonLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        // The row is turned against the device rotation, for example -90 for 90.
        mButtonLayout.setRotation(-mDegree);

        parent.addView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Focus starts on OK.
        requestPostViewButtonFocus();
    }

    /**
     * The image upright and scaled to the screen, or a frame of the video; null when the media
     * cannot be read.
     */
    private Bitmap loadReview(Uri uri, int contentType) {
        if (uri == null) {
            return null;
        }
        Context context = mInf.getSCInf().getActCtx();
        try {
            // Content type 1 is a video: its frame at time 0 is shown, and the retriever is
            // released on every path.
            if (contentType == 1) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, uri);
                    return retriever.getFrameAtTime(0);
                } finally {
                    retriever.release();
                }
            }
            ContentResolver cr = context.getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the size. That stream is used up, so a second stream is
            // opened for the real decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = cr.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // The sample doubles while halving again still leaves the longer side at 1920 or more.
            // A 4160 x 3120 image gives sample 2 and a 2080 x 1560 bitmap; an image 1920 wide
            // keeps sample 1. A size that could not be read leaves sample 1.
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= REVIEW_SIZE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap;
            try (InputStream in = cr.openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // Orientation comes from the Exif data at the file path, which is resolved from a
            // content uri when needed; with no path, the image is shown as decoded.
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : FileUtil.getRealPathFromURI(context, uri);
            int degree = path != null ? Exif.getOrientation(path) : 0;
            // Only a decoded bitmap with a non-zero orientation is rotated.
            return bitmap != null && degree != 0 ? BitmapManagingUtil.getRotatedImage(bitmap, degree, true) : bitmap;
        } catch (Exception e) {
            // Any failure, such as an unreadable uri, is logged and the review shows no image.
            CamLog.e("CameraApp", "postview : cannot load " + uri + ", " + e);
            return null;
        }
    }

    private void removeLayout() {
        if (mLayout != null) {
            ViewGroup parent = (ViewGroup) mLayout.getParent();
            if (parent != null) {
                parent.removeView(mLayout);
            }
            // Clearing the references marks the postview as closed for the touch, key, focus and
            // rotation handlers.
            mLayout = null;
            mButtonLayout = null;
            mOkButton = null;
        }
    }

    /**
     * Removes the layout without telling the shot mode.
     */
    public void releaseLayout() {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                removeLayout();
            }
        });
    }

    /**
     * Closes the postview and tells the shot mode.
     */
    public void releasePostview() {
        // Removal is posted to the UI thread, and the two shot mode callbacks follow right after
        // the post, the second one with the subclass's type, 0 or 1.
        releaseLayout();
        mInf.onPostviewReleased();
        mInf.onPostviewReleasedAfter(getPostviewType());
    }

    public void onResumeBefore() {
    }

    public void onResumeAfter() {
        requestPostViewButtonFocus();
    }

    public void onPauseAfter() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        // Drops the stored capture so nothing of it remains for a later show.
        mParams = new PostviewParameters();
    }

    public void setDegree(int degree, boolean animation) {
        mDegree = degree;
        if (mButtonLayout != null) {
            if (animation) {
                // An animated rotation turns the row from its current angle to the negated device
                // angle.
                mButtonLayout.animate().rotation(-degree).start();
            } else {
                mButtonLayout.setRotation(-degree);
            }
        }
    }

    /**
     * A showing postview is made again for the new configuration.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                // Only a postview that is showing is rebuilt, which decodes the image again for
                // the new layout.
                if (mLayout != null) {
                    showLayout();
                }
            }
        });
    }

    /**
     * The postview covers the screen, so touches stop here.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return mLayout != null;
    }

    /**
     * Back cancels, as the cancel button does.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back down is only consumed here; the cancel runs on the matching key up.
        return mLayout != null && keyCode == KeyEvent.KEYCODE_BACK;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mLayout != null && keyCode == KeyEvent.KEYCODE_BACK) {
            // Back runs the subclass's cancel, which for an attach postview may delete the file.
            onCancelClicked(mParams.getUri());
            return true;
        }
        return false;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void requestPostViewButtonFocus() {
        if (mOkButton != null) {
            mOkButton.requestFocus();
        }
    }

    /**
     * With keep, a cancel leaves the captured file in place.
     */
    public void keepAttachFile(boolean keep) {
        mKeepAttachFile = keep;
    }
}
