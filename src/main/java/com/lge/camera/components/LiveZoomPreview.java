/*
 * Draws a bitmap scaled and centred by a matrix, optionally shifted sideways, and reports the
 * centre crop rectangle for the current zoom. setScale and setTranslate only store values; setSize
 * then sizes the frames, builds the loading ring and computes the matrices, and onDraw relies on
 * that state. While animating, a handler reposts itself every 50 ms and turns a two-colour
 * gradient through eight directions on a hollow rectangle drawn over the picture; otherwise a
 * selected or normal nine-patch frame is drawn.
 */
package com.lge.camera.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lge.camera.R;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

public class LiveZoomPreview extends ImageView {

    protected static final int MSG_ANIMATE = 1000;
    protected static final int ANIMATION_FRAME_DURATION = 50;

    private float mScale = 1.0f;
    private Rect mCropRect;
    private Matrix mCropMatrix;
    private float mXTranslate = 0.0f;

    // ///////////////////////////////////////////////
    // loading variables
    private final int[] mLoadingColors = new int[]{
        Color.rgb(90, 167, 234),
        Color.rgb(111, 210, 121)
    };
    private Path mLoadingPath;
    private Paint mStrokePaint;
    RectF mLoadingOuterRect;
    RectF mLoadingInnerRect;
    private int mLoadingThickness;
    // ///////////////////////////////////////////////

    private NinePatchDrawable mFrameImage;
    private NinePatchDrawable mFrameImageSelected;

    private boolean mIsShowFrame = true;

    /**
     * Chooses loading ring or frame in onDraw and decides whether doAnimation keeps posting
     * frames.
     */
    protected boolean mAnimating = false;

    private long mCurrentAnimationTime;
    private final Handler mAnimationHandler = new AnimationHandler();
    private Paint mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Starts at -1 so the first updateLoadingShader call always builds a shader; afterwards it
     * cycles 0 to 7.
     */
    private int mGradientIndex = -1;

    private Bitmap mDrawable = null;

    Matrix mMatrix;

    public LiveZoomPreview(Context context) {
        super(context);
        initResources();
    }

    public LiveZoomPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveZoomPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.LiveZoomPreview, defStyle, 0);

        // First attribute of the LiveZoomPreview styleable; frame drawing stays on when it is
        // absent.
        mIsShowFrame = a.getBoolean(0, true);

        initResources();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mDrawable = bm;
        invalidate();
    }

    private void initResources() {
        mFrameImage = (NinePatchDrawable) getContext().getDrawable(
                R.drawable.camera_live_zoom_frame_normal);
        mFrameImageSelected = (NinePatchDrawable) getContext().getDrawable(
                R.drawable.camera_live_zoom_frame_selected);

        // Ring width in pixels is the dimension value plus two.
        mLoadingThickness = Utils.getPx(getContext(), R.dimen.live_zoom_loading_progress) + 2;

        mStrokePaint = new Paint();
        mStrokePaint.setStrokeWidth(1);
        mStrokePaint.setStyle(Paint.Style.STROKE);
    }

    private void configureMatirx(int w, int h, float bw, float bh) {
        mMatrix = new Matrix();

        // Equals mScale * w / bw, so mScale 1 fits the bitmap width to the view. Example: w 200,
        // bw 800, mScale 2 gives 0.5, drawing the bitmap 400 px wide.
        float scale = mScale / (bw / w);

        CamLog.i("CamLog","mScale  " + mScale + " viewScale " + scale + " view size " + w + " x " + h + " drawable size " + bw + " x " + bh );

        mMatrix.setScale(scale, scale);

        // The offset is in bitmap pixels and is halved with the rest. With w 200, bw 800, scale
        // 0.5, mXTranslate 0.1: trans 80, dx round((200 - 400 - 80) * 0.5) = -140 instead of -100.
        int trans= (int) (mXTranslate*bw);
        mMatrix.postTranslate(Math.round((w - bw*scale-trans) * 0.5F), Math.round((h - bh*scale) * 0.5F));

        // Centre crop of 1/mScale of the bitmap, ignoring mXTranslate. With 800 x 600 and mScale
        // 2: 400 x 300 at (200, 150).
        int cropWidth = (int) (bw /mScale);
        int cropHeight = (int)(bh /mScale);
        int cropX = (int) ((bw - cropWidth)/2);
        int cropY =  (int) ((bh - cropHeight)/2);

        mCropRect = new Rect(cropX,cropY, cropX + cropWidth,cropY + cropHeight);
        mCropMatrix = new Matrix();
        // The crop matrix only shrinks, as scale 0.5 does; any scale of 1 or more becomes
        // identity.
        if(scale<1) {
            mCropMatrix.setScale(scale, scale);
        } else {
            mCropMatrix.setScale(1,1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDrawable != null) {
            canvas.save();
            canvas.drawBitmap(mDrawable, mMatrix, mGradientPaint);
            canvas.restore();
        } else {
            // With no bitmap, a half-transparent dark grey fill is drawn.
            canvas.drawARGB(128, 30, 30, 30);
        }

        // While loading, no frame is drawn; pressed or selected takes precedence over the normal
        // frame.
        if (mAnimating) {
            canvas.drawPath(mLoadingPath, mGradientPaint);
            canvas.drawRect(mLoadingOuterRect, mStrokePaint);
            canvas.drawRect(mLoadingInnerRect, mStrokePaint);
        } else if (isPressed() || isSelected()) {
            mFrameImageSelected.draw(canvas);
        } else if(mIsShowFrame) {
            mFrameImage.draw(canvas);
        }
    }

    /**
     * Takes effect at the next setSize, which rebuilds both matrices.
     */
    public void setScale(float scale) {
        mScale = scale;
    }

    public void setTranslate(float f) {
        mXTranslate = f;
    }

    /**
     * Both values come from the last setSize and are null before it.
     */
    public Matrix getCropMatrix() {
        return mCropMatrix;
    }

    public Rect getCropRect() {
        return mCropRect;
    }

    public void setSize(int width, int height, float bw, float bh) {
        Rect r = new Rect (0, 0, width, height);
        mFrameImageSelected.setBounds(r);
        mFrameImage.setBounds(r);

        initLoadingResource(r);
        configureMatirx(width, height, bw, bh);
    }

    private void initLoadingResource(Rect r) {
        mLoadingOuterRect = new RectF(r);

        // Inset by the ring width on every side; the left and top values assume r starts at 0, as
        // setSize passes.
        mLoadingInnerRect = new RectF(
                mLoadingThickness,
                mLoadingThickness,
                r.right - mLoadingThickness,
                r.bottom - mLoadingThickness);

        mLoadingPath = new Path();
        // Opposite directions make the inner rectangle a hole under the path's default winding
        // fill, leaving only the ring.
        mLoadingPath.addRect(mLoadingOuterRect, Path.Direction.CW);
        mLoadingPath.addRect(mLoadingInnerRect, Path.Direction.CCW);

        updateLoadingShader(mLoadingOuterRect, 0);
    }

    private void updateLoadingShader(RectF bound, int gradientIndex) {
        // An unchanged index keeps the existing shader.
        if (gradientIndex == mGradientIndex) return;

        mGradientIndex = gradientIndex;

        float x0 = bound.left;
        float y0 = bound.top;
        float x1 = bound.right * 1F;
        float y1 = bound.bottom * 1F;

        // Each index turns the gradient 45 degrees: 0 top-left to bottom-right, 1 downward, 2
        // top-right to bottom-left, 3 leftward, 4 bottom-right to top-left, 5 upward, 6
        // bottom-left to top-right, 7 rightward. Other values act as 0.
        switch(gradientIndex) {
        case 1:
            x1 = x0;
            y1 = bound.bottom * 1F;
            break;
        case 2:
            x0 = bound.right;
            x1 = bound.left * 1F;
            break;
        case 3:
            x0 = bound.right;
            x1 = bound.left * 1F;
            y1 = y0;
            break;
        case 4:
            x0 = bound.right;
            x1 = bound.left * 1F;
            y0 = bound.bottom;
            y1 = bound.top * 1F;
            break;
        case 5:
            x1 = x0;
            y0 = bound.bottom;
            y1 = bound.top * 1F;
            break;
        case 6:
            x1 = bound.right * 1F;
            y0 = bound.bottom;
            y1 = bound.top * 1F;
            break;
        case 7:
            x1 = bound.right * 1F;
            y1 = y0;
            break;
        }

        // Null positions spread the two colours evenly; CLAMP extends the end colours past the
        // gradient line.
        mGradientPaint.setShader(new LinearGradient(x0, y0, x1, y1, mLoadingColors, null, Shader.TileMode.CLAMP));
    }

    public void startAnimation() {
        // Prevents a second chain of frame messages.
        if (mAnimating) return;
        mAnimating = true;
        updateLoadingShader(mLoadingOuterRect,0);
        invalidate();

        // The first step comes one frame duration (50 ms) after the reset to index 0.
        mAnimationHandler.sendMessageDelayed(mAnimationHandler.obtainMessage(MSG_ANIMATE), ANIMATION_FRAME_DURATION);
    }

    public void stopAnimation() {
        if (!mAnimating) return;
        mAnimating = false;
        // Drops the pending frame; doAnimation also checks the flag for a message already being
        // handled.
        mAnimationHandler.removeMessages(MSG_ANIMATE);
        invalidate();
    }

    /**
     * Bound to the looper of the thread that built the view; each MSG_ANIMATE advances one frame.
     */
    private class AnimationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ANIMATE) {
                doAnimation();
            }
        }
    }

    private void doAnimation() {
        if (!mAnimating) return;
        // Clearing before posting keeps one pending frame.
        mAnimationHandler.removeMessages(MSG_ANIMATE);
        // Wraps from 7 back to 0.
        updateLoadingShader(mLoadingOuterRect, (mGradientIndex + 1) % 8);
        invalidate();
        mAnimationHandler.sendMessageDelayed(mAnimationHandler.obtainMessage(MSG_ANIMATE), ANIMATION_FRAME_DURATION);
    }
}
