/*
 * Builds a live luma histogram. enable shows the view and turns on the CB_HISTOGRAM direct preview
 * callback. Each frame's Y plane is sampled on a STEP grid into BINS counts, which are copied
 * under the lock of the array the view shares, and the view then redraws them as bars. onCreateUI
 * places the view in the top-end corner, rotated against the device angle. onDestroyUi and unbind
 * detach it, and unload turns the callback off.
 */
package com.lge.camera.device.manual;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.Image;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lge.camera.app.CtxInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.gui.RC;

import java.nio.ByteBuffer;

/**
 * The luminance histogram of manual photo mode: while enabled it takes the preview frames (the
 * camera's YUV images, through the direct preview callback), counts their luma in BINS bins and
 * draws them as bars in a small view of the mode's layout, turned with the device.
 */
public class HistogramMgr implements HandlerRunnable.OnRemoveHandler {
    public interface HistogramInf extends CtxInf {
    }

    /**
     * The direct preview callback bit of the histogram's frames.
     */
    public static final int CB_HISTOGRAM = 1024;
    static final int BINS = 64;
    /**
     * Every STEP-th pixel of every STEP-th row is counted.
     */
    static final int STEP = 4;

    private final HistogramInf mInf;
    private ViewGroup mParentView = null;
    private HistogramView mHistogramView = null;
    private boolean mEnabled = false;
    /**
     * Kept so that a view created later starts at the current rotation.
     */
    private int mDegree = 0;
    /**
     * Shared with HistogramView and guarded by its own monitor; it is overwritten in place, so the
     * view always holds the same array.
     */
    private final int[] mBins = new int[BINS];

    public HistogramMgr(HistogramInf inf) {
        mInf = inf;
    }

    public void onCreateUI(ViewGroup parent, boolean isConfigurationChanging) {
        mParentView = parent;
        // The view is added only once; a later call while it exists just stores the parent.
        if (parent == null || mHistogramView != null) {
            return;
        }
        mHistogramView = new HistogramView(parent.getContext(), mBins);
        // The width is a quarter of the measured size and the height half of that, so a base of
        // 1080 gives 270 by 135.
        int width = RC.get(mInf).getSizeByPercentage(false, 0.25f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width / 2);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.setMarginsRelative(0, RC.get(mInf).getSizeByPercentage(true, 0.12f), RC.get(mInf).getSizeByPercentage(false, 0.05f), 0);
        // Visibility and rotation come from the stored state, so a rebuilt view matches the
        // current mode.
        mHistogramView.setVisibility(mEnabled ? View.VISIBLE : View.GONE);
        mHistogramView.setRotation(-mDegree);
        parent.addView(mHistogramView, params);
    }

    public void onDestroyUi() {
        if (mParentView != null && mHistogramView != null) {
            mParentView.removeView(mHistogramView);
        }
        mHistogramView = null;
        mParentView = null;
    }

    public void setDegree(int degree, boolean animation) {
        mDegree = degree;
        if (mHistogramView != null) {
            mHistogramView.setRotation(-degree);
        }
    }

    /**
     * Shows the view and asks the camera for preview frames, or hides it and lets them go.
     */
    public void enable(boolean enable, boolean animation) {
        // Stored before posting, and the posted task reads mEnabled when it runs, so rapid toggles
        // end in the last state.
        mEnabled = enable;
        CamLog.d("CameraApp", "[Histogram] enable : " + enable);
        // The view is captured now, so the posted task still has a view to update if onDestroyUi
        // clears the field first.
        final HistogramView view = mHistogramView;
        if (view != null) {
            // The mode unloads on the camera's command thread; the view changes on the UI thread.
            mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    view.setVisibility(mEnabled ? View.VISIBLE : View.GONE);
                }
            });
        }
        // The callback is toggled even without a view, so frames can be counted before the UI
        // exists.
        if (mInf.getSCInf() != null && mInf.getSCInf().getCamCtx() != null) {
            if (enable) {
                mInf.getSCInf().getCamCtx().getDirectCbMgr().setEnableCallback(CB_HISTOGRAM);
            } else {
                mInf.getSCInf().getCamCtx().getDirectCbMgr().setDisableCallback(CB_HISTOGRAM);
            }
        }
    }

    /**
     * Counts the luma (Y plane) of a preview frame and redraws; the image is closed after this
     * returns, so it is read here.
     */
    public void onImageData(Image image) {
        // Frames that arrive after disabling, before the callback actually stops, are ignored.
        if (!mEnabled || image == null) {
            return;
        }
        Image.Plane[] planes = image.getPlanes();
        if (planes == null || planes.length == 0 || planes[0].getBuffer() == null) {
            return;
        }
        ByteBuffer y = planes[0].getBuffer();
        int rowStride = planes[0].getRowStride();
        int pixelStride = planes[0].getPixelStride();
        // Counts go into a local array first, so the view never draws a half-filled histogram.
        int[] bins = new int[BINS];
        // One pixel in STEP*STEP is sampled, so a 1920x1080 frame gives 480*270 = 129600 counts.
        for (int row = 0; row < image.getHeight(); row += STEP) {
            for (int col = 0; col < image.getWidth(); col += STEP) {
                // The row and pixel strides locate the byte because rows can be padded; the limit
                // check skips positions past the buffer.
                int index = row * rowStride + col * pixelStride;
                if (index < y.limit()) {
                    // The byte is read unsigned and scaled to a bin, so luma 200 gives 200*64/256
                    // = 50.
                    bins[(y.get(index) & 0xff) * BINS / 256]++;
                }
            }
        }
        synchronized (mBins) {
            System.arraycopy(bins, 0, mBins, 0, BINS);
        }
        HistogramView view = mHistogramView;
        if (view != null) {
            // postInvalidate works from any thread, so the thread that delivers frames does not
            // matter.
            view.postInvalidate();
        }
    }

    public void unload() {
        enable(false, false);
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }

    public void unbind() {
        onDestroyUi();
    }

    /**
     * The bins as bars from dark (left) to bright (right) over a dim background.
     */
    static class HistogramView extends View {
        private final int[] mBins;
        private final Paint mPaint = new Paint();

        HistogramView(Context context, int[] bins) {
            super(context);
            mBins = bins;
            setBackgroundColor(0x80000000);
            mPaint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            synchronized (mBins) {
                // Starts at 1 so that an all-zero histogram draws empty bars rather than dividing
                // by zero.
                int max = 1;
                for (int count : mBins) {
                    max = Math.max(max, count);
                }
                // The bar width is fractional; 270 px over 64 bins is about 4.22 px.
                float barWidth = (float) getWidth() / mBins.length;
                for (int i = 0; i < mBins.length; i++) {
                    // Bars scale to the tallest bin: with a height of 135, a bin of 50 and a max
                    // of 200, top is 135 - 33.75 = 101.25.
                    float top = getHeight() - (float) getHeight() * mBins[i] / max;
                    canvas.drawRect(i * barWidth, top, (i + 1) * barWidth, getHeight(), mPaint);
                }
            }
        }
    }
}
