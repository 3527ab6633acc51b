/*
 * Draws the camera angle button as a GL texture: either the current ANGLE's icon or ratio-text
 * texture, or an override text texture set through setText. setImageSrc and setForceImageSrc load
 * per-angle textures into GLTextureWrapper caches. onPreDraw builds those caches and applies the
 * press or animation scale, and getTextureHandle picks which texture is shown. Touches shrink the
 * button while pressed. A 180 ms long press, or a drag that leaves the button's bounds, hands the
 * touch to the wheel zoom through GLAngleBtnInf.onMove.
 */
package com.lge.camera.gl.component.angle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.opengl.Matrix;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.gl.glbase.GLBtn;
import com.lge.camera.gl.glbase.GLTextureWrapper;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.RenderProgram;
import com.lge.camera.gl.glbase.RenderProgramStencil;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.state.PropMgr;
import com.lge.camera.ui.msg.ToastMgr;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.Utils;

import java.util.HashMap;

public class GLAngleBtn extends GLBtn {
    /**
     * Marks an AngleResource with no image; getResource compares against the same value written as
     * -1.
     */
    private final int INVALID_RESID = -1;
    /**
     * Delay in ms between ACTION_DOWN and mTouchZoomRunnable setting the long-press flag.
     */
    private final int ZOOM_INVOKE_DURATION = 180;

    /**
     * Holds one AngleResource per ANGLE, filled in the constructor and emptied in onUnbind.
     */
    private HashMap<ANGLE, AngleResource> mButtonInfoMap = new HashMap<>();
    private GLAngleBtnInf mGlAngleBtnInf;
    /**
     * Press scale: 0.9 while touched, then grows back by 0.01 per frame; animation scales replace
     * it.
     */
    private float mCurrentScaleX = 1.0f;
    private float mCurrentScaleY = 1.0f;
    private static final float PRESSED_SCALE = 0.9f;
    /**
     * When nonzero, getTextureHandle returns this ahead of every other texture; reset() sets it
     * and setImageSrc/setForceImageSrc clear it.
     */
    private int mLastTextureHandle = 0;
    /**
     * Texture for the override text passed to setText, shown in place of the angle textures while
     * that text is non-null.
     */
    private GLTextureWrapper mRatioTextCache = new GLTextureWrapper(this.toString());
    private ANGLE mCurrentAngle = ANGLE.NORMAL;
    /**
     * Text size in pixels for makeTextBitmap; stays -1 until setTextSize is called.
     */
    private float mTextSize = -1f;
    private String mTextString = null;
    /**
     * Set by mTouchZoomRunnable and consumed by the next touch event, which then enters wheel
     * zoom.
     */
    private boolean mIsLongPressZoom = false;
    private float mGap = -1f;
    /**
     * mPreX/mCurrX hold the last two x samples of a drag outside the button; -1 means no sample
     * yet, and mGap is their difference.
     */
    private float mPreX = -1f;
    private float mCurrX = -1f;

    public enum ANGLE {
        /**
         * WIDE and ULTRA_WIDE share angle type 2.
         */
        WIDE(2),
        NORMAL(1),
        TELE(4),
        ULTRA_WIDE(2);

        // Added to the camera id to mark a crop angle
        private static final int CROP_ANGLE_OFFSET = 100;
        private int mAngleType = 0;
        /**
         * Enum constants are single instances, so this id is shared by every user of the constant;
         * crop angles store the id plus CROP_ANGLE_OFFSET.
         */
        private int mCameraId = -1;

        ANGLE(int angleType) {
            mAngleType = angleType;
        }

        public int getAngleType() {
            return mAngleType;
        }

        public void setCameraId(int cameraId, boolean isCropAngle) {
            // Example: setCameraId(1, true) stores 101, so getCameraId returns 1 and isCropAngle
            // returns true.
            mCameraId = isCropAngle ? cameraId + CROP_ANGLE_OFFSET : cameraId;
        }

        public int getCameraId() {
            // Before any setCameraId this yields -1, since Java's remainder keeps the sign (-1 %
            // 100 == -1).
            return mCameraId % CROP_ANGLE_OFFSET;
        }

        public boolean isCropAngle() {
            return mCameraId >= CROP_ANGLE_OFFSET;
        }
    }

    public GLAngleBtn(GLAngleBtnInf inf) {
        super(inf);
        mGlAngleBtnInf = inf;

        for (ANGLE angle : ANGLE.values()) {
            mButtonInfoMap.put(angle, new AngleResource(angle.getAngleType()));
        }
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        // The map is cleared below, so a second unbind skips the per-angle texture deletion.
        if (mButtonInfoMap.isEmpty() == false) {
            for (ANGLE angle : ANGLE.values()) {
                AngleResource info = mButtonInfoMap.get(angle);
                info.deleteTexture();
            }
            mButtonInfoMap.clear();
        }
        mRatioTextCache.deleteTexture();
        // Unbinding returns the button to the NORMAL angle.
        mCurrentAngle = ANGLE.NORMAL;
    }

    public void setCurrentAngle(ANGLE angle) {
        mCurrentAngle = angle;
        requestRender();
        setContentsDescription();
    }

    public String getTalkbackString() {
        // Prefers the override text, then the current angle's resource; a leading "x" is dropped
        // so "x2.0" is read as "2.0".
        String description = mTextString;
        if (description == null) {
            AngleResource angleRes = mButtonInfoMap.get(mCurrentAngle);
            description = angleRes.getTalkbackString(mInf.getSCInf().getActCtx());
        }
        if (description != null && description.startsWith("x")) {
            description = description.substring(1);
        }

        return description;
    }

    public void setContentsDescription() {
        setContentsDescription(R.id.acc_btn_angle, getTalkbackString() + " "
                + mInf.getSCInf().getActCtx().getString(R.string.button));
    }

    public void setTextSize(float textSize) {
        // Scales the value by the screen density; bitmaps already made by setText keep the old
        // size until the text changes.
        mTextSize = textSize
                * Utils.getWindowRealMetrics(mInf.getSCInf().getActCtx()).density;
    }

    public void setText(String text) {
        // Null clears the override so the angle texture shows again; the same text as before skips
        // rebuilding the bitmap.
        if (text == null) {
            mTextString = null;
            requestRender();
            setContentsDescription();
        } else {
            if (!text.equals(mTextString)) {
                mTextString = text;
                Bitmap bitmap = makeTextBitmap(text);
                // Only the bitmap is stored here; onPreDraw later builds it into a texture.
                mRatioTextCache.setBitmap(bitmap);
                requestRender();
                setContentsDescription();
            }
        }
    }

    public String getText() {
        return mTextString;
    }

    public void reset() {
        // Freezes the currently shown texture, so the old image stays on screen until setImageSrc
        // or setForceImageSrc clears it.
        mLastTextureHandle = getTextureHandle();
        mCurrentAngle = ANGLE.NORMAL;
        mTextString = null;
    }

    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);

        // The press effect runs only while no scale animation is active (both animation scales
        // exactly 1).
        if (Float.compare(mAniInfo.mScaleX, 1f) == 0 && Float.compare(mAniInfo.mScaleY, 1f) == 0) {
            if (mIsTouched == true) {
                mCurrentScaleX = PRESSED_SCALE;
                mCurrentScaleY = PRESSED_SCALE;
            } else {
                // From 0.9 the scale returns to 1.0 in ten 0.01 steps, one per frame.
                if (mCurrentScaleX < 1.0f && mCurrentScaleY < 1.0f) {
                    mCurrentScaleX += 0.01f;
                    mCurrentScaleX = Math.min(1.0f, mCurrentScaleX);
                    mCurrentScaleY += 0.01f;
                    mCurrentScaleY = Math.min(1.0f, mCurrentScaleY);
                } else {
                    mCurrentScaleX = 1.0f;
                    mCurrentScaleY = 1.0f;
                }
            }
            // Keep rendering until the press scale has grown back to 1.0 (about 16.6ms per step)
            long duration = Math.max(mDurationForRendering, (int) ((1.0 - mCurrentScaleX)
                    / 0.01f * 16.6f));
            // Example: at scale 0.9 this asks for about (0.1 / 0.01) * 16.6 ≈ 166 ms more
            // rendering; it never shortens a longer request.
            mDurationForRendering = duration;
        } else {
            // An active scale animation overrides the press scale, and adds no extra rendering
            // time.
            mCurrentScaleX = mAniInfo.mScaleX;
            mCurrentScaleY = mAniInfo.mScaleY;
            long duration = 0;
            mDurationForRendering = Math.max(mDurationForRendering, duration);
        }

        Matrix.scaleM(mScaleMatrix, 0, mCurrentScaleX, mCurrentScaleY, 1f);
        // Texture caches are built on the draw path, after setText or setImageSrc has queued their
        // bitmaps.
        mRatioTextCache.buildTexture();

        for (ANGLE angle : ANGLE.values()) {
            AngleResource info = mButtonInfoMap.get(angle);
            info.buildTexture();
        }
    }

    @Override
    public int getTextureHandle() {
        // Precedence: frozen handle, then override text texture, then the current angle's texture,
        // with the text texture as fallback.
        if (mLastTextureHandle != 0) {
            return mLastTextureHandle;
        }

        if (mTextString != null && mRatioTextCache.mTextureHandle != 0) {
            return mRatioTextCache.mTextureHandle;
        }

        if(mCurrentAngle == null) {
            CamLog.i("CameraApp", " mCurrentAngle is null ");
            return 0;
        }

        // When the current angle has no texture, the text texture's handle is returned, which may
        // itself be 0.
        if (mButtonInfoMap.get(mCurrentAngle).getTextureHandler() == 0) {
            CamLog.i("CameraApp", "current angle getTextureHandler is 0 "
                    + mRatioTextCache.mTextureHandle);
            return mRatioTextCache.mTextureHandle;
        }

        return mButtonInfoMap.get(mCurrentAngle).getTextureHandler();
    }

    /**
     * Handles touches; a long press or a drag outside the button starts the wheel zoom.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event, float[] motionPt) {
        float x = event.getX();
        float y = event.getY();

        if (mIsEnabled == false || isVisible() == false) {
            return false;
        }

        // Set 180 ms after ACTION_DOWN; whatever event arrives next triggers the zoom handoff
        // before its own action is handled.
        if (mIsLongPressZoom == true) {
            resetLongPressZoom();
            if (PropMgr.SUPPORT.ZOOM.mSpt && mInf.getSCInf().isZoomAvailable()) {
                // Long press zoom visual effect start...
                if (mInf.getSCInf().getWheelZoom() != null) {
                    mGlAngleBtnInf.onMove(x, y, true);
                    ((GLViewGroup) getParent()).setCoordViewForcely(mInf.getSCInf()
                            .getWheelZoom().getGLWheelView());
                    // Clearing the touch flag lets the press scale grow back while the wheel zoom
                    // takes the touch.
                    mIsTouched = false;
                }
            } else {
                ToastMgr.get(mInf).showShortToast(mInf.getSCInf().getZoomUnAvailableToast(), false);
                // With zoom unsupported or unavailable, the event is consumed after the toast and
                // not passed to GLBtn.
                return true;
            }
        }

        switch (event.getActionMasked() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            resetLongPressZoom();
            // Schedules the long-press flag under command 202; resetLongPressZoom cancels it on
            // up, cancel or handoff.
            mInf.getSCInf().getGLCtx().sendCmd(202, mTouchZoomRunnable, ZOOM_INVOKE_DURATION);
            break;

        case MotionEvent.ACTION_MOVE:
            // motionPt is tested against the button bounds; the raw event x is what the drag
            // tracking uses.
            if (!mMyPosition.contains(motionPt[0], motionPt[1])) {
                // The first sample outside only records x; the next outside move starts the zoom
                // handoff.
                if (mPreX == -1) {
                    mPreX = x;
                    mCurrX = x;

                    break;
                }

                mPreX = mCurrX;
                mCurrX = x;
                mGap = mCurrX - mPreX;

                if (PropMgr.SUPPORT.ZOOM.mSpt && mInf.getSCInf().isZoomAvailable()) {
                    // Long press zoom visual effect start...
                    mGlAngleBtnInf.onMove(x, y, true);
                    if (mInf.getSCInf().getWheelZoom() != null) {
                        ((GLViewGroup) getParent()).setCoordViewForcely(mInf.getSCInf()
                                .getWheelZoom().getGLWheelView());
                    }
                    resetLongPressZoom();
                    return true;
                } else {
                    ToastMgr.get(mInf).showShortToast(
                            mInf.getSCInf().getZoomUnAvailableToast(), false);
                    return true;
                }

            } else {
                // Moving back inside discards the drag samples, so leaving again needs two samples
                // once more.
                mPreX = -1f;
                mCurrX = -1f;
            }

            break;

        case MotionEvent.ACTION_UP:
            resetLongPressZoom();
            break;

        case MotionEvent.ACTION_CANCEL:
            resetLongPressZoom();
            break;
        default:
            break;
        }
        // Every path not returned above falls through to GLBtn's normal press and click handling.
        return super.onTouchEvent(event, motionPt);
    }

    /**
     * Returns 0 when no scale animator exists.
     */
    public long getRemainDur() {
        long remainDur = 0;
        GLAnimator animator = mAnimatorMap.get(GLAnimatorCreator.TYPE.SCALE);
        if (animator != null) {
            remainDur = animator.getRemainDur();
        }

        return remainDur;
    }

    public ANGLE getCurrentAngle() {
        return mCurrentAngle;
    }

    public Object getCurrentResource() {
        // Returns the override text, else the angle's image id or ratio text; setForceImageSrc
        // accepts these same String and Integer forms.
        if(mTextString != null) {
            return mTextString;
        }
        AngleResource info = mButtonInfoMap.get(mCurrentAngle);
        if(info == null) {
            return null;
        }
        return info.getResource();
    }

    @Override
    public void setVisible(int visible) {
        super.setVisible(visible);
    }

    @Override
    public void onDraw(float[] vpMatrix, float zRotation, RenderProgram program,
            RenderProgramStencil programStencil) {
        super.onDraw(vpMatrix, zRotation, program, programStencil);
        // Keeps rendering at least until the scale animator finishes.
        mDurationForRendering = Math.max(mDurationForRendering, getRemainDur());
    }

    @Override
    public void updateAniInfo(AniInfo aniInfo) {
        super.updateAniInfo(aniInfo);
    }

    public void setImageSrc(boolean isRearCam, boolean isSupportCrop) {
        // With crop support the rear labels shift up: WIDE reads "x1.0" and NORMAL "x2.0", instead
        // of "x0.5" and "x1.0".
        if (isRearCam) {
            // Rear camera image setting
            mButtonInfoMap.get(ANGLE.WIDE).setResources(
                    R.string.wide_angle_lens, isSupportCrop ? "x1.0" : "x0.5");
            mButtonInfoMap.get(ANGLE.NORMAL).setResources(
                    R.string.normal_angle_lens, isSupportCrop ? "x2.0" : "x1.0");
            mButtonInfoMap.get(ANGLE.TELE).setResources(R.string.tele_lens, "x2.0");
            mButtonInfoMap.get(ANGLE.ULTRA_WIDE).setResources(R.string.wide_angle_lens,
                    R.drawable.ic_camera_zoom_super_wide);
        } else {
            // Front camera image setting
            mButtonInfoMap.get(ANGLE.WIDE).setResources(R.string.groupfie_camera,
                    R.drawable.ic_camera_zoom_front_wide);
            mButtonInfoMap.get(ANGLE.NORMAL).setResources(
                    R.string.selfie_camera, R.drawable.ic_camera_zoom_front_normal);
        }

        // Angles with neither an image nor text are skipped inside loadTexture.
        for (ANGLE angle : ANGLE.values()) {
            AngleResource info = mButtonInfoMap.get(angle);
            info.loadTexture(mGlAngleBtnInf);
        }

        setContentsDescription();
        // Unfreezes the texture so the freshly loaded angle image shows.
        mLastTextureHandle = 0;
    }

    public void setForceImageSrc(Object resource) {
        // Null or unsupported types leave the button unchanged; the String and Integer cases
        // unfreeze the texture.
        if (resource == null) {
            return;
        }

        mLastTextureHandle = 0;
        if (resource instanceof String) {
            String text = (String) resource;
            mButtonInfoMap.get(ANGLE.NORMAL).setResources(
                    R.string.normal_angle_lens, text);
        } else if (resource instanceof Integer) {
            int resId = (Integer) resource;
            mButtonInfoMap.get(ANGLE.NORMAL).setResources(
                    R.string.normal_angle_lens, resId);
        } else {
            return;
        }

        // A forced source always lands in NORMAL and clears any override text, so getTextureHandle
        // shows it.
        mButtonInfoMap.get(ANGLE.NORMAL).loadTexture(mGlAngleBtnInf);
        mCurrentAngle = ANGLE.NORMAL;
        mTextString = null;
    }
    private int getBGResourcdID(){
        // Chooses the background drawable by swivel state, for both text bitmaps and composite
        // icons.
        return  mInf.getSCInf().isSwivelState() ?         R.drawable.swivel_btn_camera_zoom : R.drawable.btn_camera_zoom;
    }

    private Bitmap makeTextBitmap(String text) {
        // The bitmap takes the background drawable's intrinsic size and the text is centred on it.
        Drawable bgRes = getSCInf().getActCtx().getDrawable(getBGResourcdID());
        int width = bgRes.getIntrinsicWidth();
        int height = bgRes.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        bgRes.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        bgRes.draw(canvas);

        // Null text yields the bare background.
        if (text == null) {
            return bitmap;
        }

        DisplayMetrics dm = Utils.getWindowRealMetrics(mInf.getSCInf().getActCtx());
        TextPaint textPaint = GLTextureUtils.getTextPaint(mTextSize, dm.widthPixels);
        textPaint.setColor(Color.WHITE);
        float width2 =  textPaint.measureText(text);

        // The layout width is the measured text width and is limited to one line, so the text is
        // not wrapped.
        StaticLayout staticLayout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, (int)width2)
                .setLineSpacing(0f, 0f)
                .setMaxLines(1)
                .build();

        float textHeightOffset = (canvas.getHeight() - staticLayout.getHeight()) / 2f;
        // Example: a 120x120 background with a 60x30 layout gives offsets 30 and 45.
        float textWidthOffset = (canvas.getWidth() - staticLayout.getWidth()) / 2f;

        canvas.save();
        canvas.translate(textWidthOffset, textHeightOffset);
        staticLayout.draw(canvas);
        canvas.restore();

        return bitmap;
    }

    /**
     * Per-angle talkback string, image or ratio text, and lazily created texture cache.
     */
    private class AngleResource {
        private int mAngleType = 0;
        private int mTalkbackResId = R.string.normal_angle_lens;
        private int mImgResId = INVALID_RESID;
        /**
         * mImgResId takes precedence over mRatioText in getResource and loadTexture.
         */
        private String mRatioText = null;
        private GLTextureWrapper mGlBtnCache = null;

        public int getAngleType() {
            return mAngleType;
        }

        AngleResource(int angleType) {
            mAngleType = angleType;
        }
        public Object getResource() {
            if (mImgResId != -1) {
                return mImgResId;
            } else if (mRatioText != null) {
                return mRatioText;
            }

            return null;
        }
        public void setResources(int talkbackResId, int imgId) {
            // Keeps any earlier ratio text; getResource and loadTexture still prefer the image
            // because they test mImgResId first.
            mTalkbackResId = talkbackResId;
            mImgResId = imgId;
        }

        public void setResources(int talkbackResId, String text) {
            mTalkbackResId = talkbackResId;
            mImgResId = INVALID_RESID;
            mRatioText = text;
        }

        public String getTalkbackString(Context context) {
            // Ratio text, when present, is spoken instead of the talkback string resource.
            if (mRatioText == null) {
                return context.getString(mTalkbackResId);
            } else {
                return mRatioText;
            }
        }

        public void loadTexture(CtxInf inf) {
            // Nothing to load when neither an image nor text was set; no cache is created.
            if (mImgResId == INVALID_RESID && mRatioText == null) {
                return;
            }

            if (mGlBtnCache == null) {
                mGlBtnCache = new GLTextureWrapper(this.toString());
            }

            if (mImgResId != INVALID_RESID) {
                // An image becomes a composite of the background and the icon; otherwise the ratio
                // text is drawn onto the background.
                mGlBtnCache.setCompositeDrawable(getBGResourcdID(), mImgResId, inf);
            } else {
                Bitmap bitmap = makeTextBitmap(mRatioText);
                mGlBtnCache.setBitmap(bitmap);
            }
        }

        public void deleteTexture() {
            // Drops the wrapper so the next loadTexture creates a new one.
            if (mGlBtnCache != null) {
                mGlBtnCache.deleteTexture();
                mGlBtnCache = null;
            }
        }

        public void buildTexture() {
            if (mGlBtnCache != null) {
                mGlBtnCache.buildTexture();
            }
        }

        public int getTextureHandler() {
            return mGlBtnCache != null ? mGlBtnCache.mTextureHandle : 0;
        }
    }

    protected void resetLongPressZoom() {
        // Cancels the pending 180 ms command and clears the flag, so a stale long press cannot
        // trigger later.
        mInf.getSCInf().getGLCtx().removeCmd(202, mTouchZoomRunnable);
        mIsLongPressZoom = false;
    }

    final Runnable mTouchZoomRunnable = new Runnable() {
        @Override
        public void run() {
            mIsLongPressZoom = true;
            return;
        }
    };
}
