/*
 * Turns camera face-detection results into the square focus boxes a GLFocusResizable draws over
 * the preview, and highlights the widest face once a shutterless detection has been flagged. A
 * caller runs init before load so the GL view exists to receive its drawable sets, then feeds each
 * frame to drawFaceBox. drawFaceBox copies up to five face rects, picks the widest, updates the
 * face state from the flag set through setIsFaceDetected, and maps the rects into preview pixels
 * for setRectangles. clearFaceCoordinate empties every slot and resets the drawn boxes, and unbind
 * drops the GL view so later calls do nothing until init runs again.
 */
package com.lge.camera.app.engine.gestureShot;

import android.graphics.Rect;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.device.FaceCommon;
import com.lge.camera.gl.component.focus.GLFocusResizable;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.util.CamLog;

public class ShutterlessFocus implements GLViewBaseInf, UiBase {

    private final int STATE_NO_FACE = 0;
    private final int STATE_FACE_DETECTED = 1;
    private final int STATE_FACE_SHUTTERLESS_DETECTED = 2;
    public boolean mIsFirstDraw = true;
    private int mFaceRectCount;

    private int mFaceState = 0;
    private int mPreviewWidth = 0;
    private int mPreviewHeight = 0;
    private boolean mIsFaceDetected = false;

    /**
     * Five reusable slots shared by both drawing passes; faces past the fifth are ignored each
     * frame, and a frame's boxes overwrite the previous frame's in place.
     */
    private final Rect[] mFaceRect = new Rect[]{
            new Rect(),
            new Rect(),
            new Rect(),
            new Rect(),
            new Rect()
    };
    private int mLargestFaceIndex = 0;
    private CtxInf mInf;
    /**
     * Layout size is never assigned here and stays 0 unless set from outside; mLayoutW goes to
     * every updateInfo call.
     */
    public int mLayoutW = 0;
    public int mLayoutH = 0;
    public GLFocusResizable mGLFaceFocus = null;

    public ShutterlessFocus(CtxInf ctx){
        mInf = ctx;
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mInf.getSCInf();
    }


    @Override
    public void init() {
        // A new GL view is needed before load, whose null check otherwise skips loading the
        // unpressed and pressed drawable sets.
        mGLFaceFocus = new GLFocusResizable(this);
        mIsFirstDraw = true;
        mFaceState = 0;
        mIsFaceDetected = false;
    }

    @Override
    public void load() {
        if(mGLFaceFocus != null){
            mGLFaceFocus.init(
                    R.drawable.focus_off_left_top,
                    R.drawable.focus_off_left_bottom,
                    R.drawable.focus_off_right_top,
                    R.drawable.focus_off_right_bottom,
                    R.drawable.focus_off_left,
                    R.drawable.focus_off_right,
                    R.drawable.focus_off_top,
                    R.drawable.focus_off_bottom);
            mGLFaceFocus.setPressedImageRes(
                    R.drawable.focus_on_left_top,
                    R.drawable.focus_on_left_bottom,
                    R.drawable.focus_on_right_top,
                    R.drawable.focus_on_right_bottom,
                    R.drawable.focus_on_left,
                    R.drawable.focus_on_right,
                    R.drawable.focus_on_top,
                    R.drawable.focus_on_bottom);
        }
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onPressed(boolean isPressed) {
    }

    @Override
    public boolean onLongClick() {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public void unload() {
    }

    @Override
    public void unbind() {
        if(mGLFaceFocus != null){
            mGLFaceFocus.onUnbind();
            mGLFaceFocus = null;
        }
    }

    public GLViewBase getGLView() {
        return mGLFaceFocus;
    }

    /**
     * Throws if faces is null; an empty array gives a count of 0, which sets the no-face state and
     * sends zero rectangles.
     */
    public void drawFaceBox(FaceCommon[] faces , int[] previewSize) {
        mFaceRectCount = Math.min(faces.length , mFaceRect.length);
        int indexTemp = 0;

        for (int i = 0; i < mFaceRectCount; i++) {
            // Copy the face rect and track the widest one
            Rect rect = faces[i].getRect();
            mFaceRect[i].left = rect.left;
            mFaceRect[i].top = rect.top;
            mFaceRect[i].right = rect.right;
            mFaceRect[i].bottom = rect.bottom;

            // The widest-face search starts from the first slot of this frame. Widths compared
            // here are in the raw face coordinates, before mapping to the preview.
            if ((mFaceRect[indexTemp].right - mFaceRect[indexTemp].left) < (mFaceRect[i].right - mFaceRect[i].left)) {
                indexTemp = i;
            }
        }
        mLargestFaceIndex = indexTemp;
        // Must run after the count is set and before the mapping, because setRectangles reads the
        // resulting state to choose the highlighted index.
        changeFaceState();
        drawFaceDetectedRect(faces,previewSize);
    }

    private void drawFaceDetectedRect(FaceCommon[] faces,int[] previewSize) {
        mPreviewWidth = previewSize[0];
        mPreviewHeight = previewSize[1];

        int half = mPreviewWidth / 2;
        int halfPrevHeight = mPreviewHeight / 2;
        int mNumberofFaces = faces.length;

        if (mNumberofFaces > mFaceRect.length) {
            mNumberofFaces = mFaceRect.length;
        }
        for (int i = 0; i < mNumberofFaces; i++) {
            // A non-positive active size falls back to 2000, which also keeps the divisions below
            // away from zero.
            int mActiveWidth = faces[i].getPreviewWidthOfactiveSize() > 0 ? faces[i].getPreviewWidthOfactiveSize() : 2000;
            int mActiveHeight = faces[i].getPreviewHeightOfactiveSize() > 0 ? faces[i].getPreviewHeightOfactiveSize() : 2000;

            // Face coordinates are treated as centred on the preview: scaling by preview/active
            // size and adding half the preview moves them to top-left origin pixels. Integer
            // division runs before Math.round, so the result is truncated; with left -500, width
            // 1080 and active 2000, -500*1080/2000 = -270, plus 540 gives 270.
            this.mFaceRect[i].left = Math.round(faces[i].getRect().left * this.mPreviewWidth / mActiveWidth) + half;
            this.mFaceRect[i].right = Math.round(faces[i].getRect().right * this.mPreviewWidth / mActiveWidth) + half;
            this.mFaceRect[i].top = Math.round(faces[i].getRect().top * this.mPreviewHeight / mActiveHeight) + halfPrevHeight;
            this.mFaceRect[i].bottom = Math.round(faces[i].getRect().bottom * this.mPreviewHeight / mActiveHeight) + halfPrevHeight;
            int w = this.mFaceRect[i].right - this.mFaceRect[i].left;
            int h = this.mFaceRect[i].bottom - this.mFaceRect[i].top;
            // Small faces get a larger margin. On a 1080-wide preview the threshold is 216, so a
            // face 200 wide gets side 300 and one 300 wide gets side 360.
            float factorOfLenth = w < (this.mPreviewWidth / 5) ? 1.5f : 1.2f;
            // The side comes from width alone, so the box is always square whatever the face
            // height.
            int len = (int) (factorOfLenth * w);

            // Square box of side len around the face center
            this.mFaceRect[i].left = this.mFaceRect[i].left + (int) (w / 2f) - (int) (len / 2f);
            this.mFaceRect[i].right = this.mFaceRect[i].left + len;
            this.mFaceRect[i].top = this.mFaceRect[i].top + (int) (h / 2f) - (int) (len / 2f);
            this.mFaceRect[i].bottom = this.mFaceRect[i].top + len;

            // Each edge check shifts the box back inside the preview while keeping its side len
            // rather than shrinking it.
            if (this.mFaceRect[i].left < 0) {
                this.mFaceRect[i].left = 0;
                this.mFaceRect[i].right = len;
            }
            if (this.mFaceRect[i].right > this.mPreviewWidth) {
                this.mFaceRect[i].right = this.mPreviewWidth;
                this.mFaceRect[i].left = this.mPreviewWidth - len;
            }
            if (this.mFaceRect[i].top < 0) {
                this.mFaceRect[i].top = 0;
                this.mFaceRect[i].bottom = len;
            }
            if (this.mFaceRect[i].bottom > this.mPreviewHeight) {
                this.mFaceRect[i].bottom = this.mPreviewHeight;
                this.mFaceRect[i].top = this.mPreviewHeight - len;
            }
        }
        // Only the slots filled this frame are passed. Width and height are passed as
        // preview height then width.
        setRectangles(this.mFaceRect, mNumberofFaces, MarginProvider.PREV_MARGIN.START.mVal, MarginProvider.PREV_MARGIN.TOP.mVal, previewSize[1], previewSize[0], false);
    }

    /**
     * Mirrors the rect horizontally and vertically inside the preview, then swaps x and y. With a
     * 1080x1920 preview, (100,200,300,500) becomes (780,1420,980,1720) after mirroring and
     * (1420,780,1720,980) after the swap.
     */
    private void setReverseAndVertical(Rect rect) {
        int tempWidth = rect.right - rect.left;
        int tempHeight = rect.bottom - rect.top;

        //Reverse Matrix
        rect.right = mPreviewWidth - rect.left;
        rect.left = rect.right - tempWidth;

        //Vertical Matrix
        rect.bottom = mPreviewHeight - rect.top;
        rect.top = rect.bottom - tempHeight;

        //Change it width height
        int temp = rect.left;
        rect.left = rect.top;
        rect.top = temp;
        temp = rect.right;
        rect.right = rect.bottom;
        rect.bottom = temp;
    }


    /**
     * The shutterless state depends on setIsFaceDetected having been called before the frame is
     * drawn; any non-zero face count without that flag gives the plain detected state.
     */
    private void changeFaceState() {
        if (mFaceRectCount == 0) {
            mFaceState = STATE_NO_FACE;
        } else if (mIsFaceDetected) {
            mFaceState = STATE_FACE_SHUTTERLESS_DETECTED;
        } else {
            mFaceState = STATE_FACE_DETECTED;
        }
    }

    /**
     * Only stored here; it takes effect at the next drawFaceBox through changeFaceState.
     */
    public void setIsFaceDetected(boolean detected){
        mIsFaceDetected = detected;
    }

    /**
     * Clear face detection outputs.
     */
    public void clearFaceCoordinate() {
        if (mFaceRect == null) {
            return;
        }
        CamLog.d("CameraApp", "-sh- clearFaceCoordinate");


        // Every slot is emptied, not just those used by the last frame, before the GL view drops
        // its boxes.
        for(int i = 0; i< mFaceRect.length; i++){
            mFaceRect[i].setEmpty();
        }
        resetRectangles();
    }

    /**
     * All calls are skipped when the GL view is missing, before init or after unbind.
     */
    public void setRectangles(Rect[] rect,int size,int xOffset,int yOffset,int width,int height,boolean bRotate) {
        if(mGLFaceFocus != null) {
            // The widest-face index is passed only in the shutterless state; -1 goes to updateInfo
            // in every other state.
            if (mFaceState == STATE_FACE_SHUTTERLESS_DETECTED) {
                mGLFaceFocus.updateInfo(rect, size, xOffset, yOffset, width, height, mLayoutW, bRotate, mLargestFaceIndex);
            } else {
                mGLFaceFocus.updateInfo(rect, size, xOffset, yOffset, width, height, mLayoutW, bRotate, -1);
            }
        }
    }

    public void resetRectangles(){
        if(mGLFaceFocus != null){
            mGLFaceFocus.resetRectangles();
        }
    }
    /**
     * Reports false when no GL view exists.
     */
    public boolean isVisible(){
        if(mGLFaceFocus != null){
            return mGLFaceFocus.isVisible();
        }
        return false;
    }
    public void setVisibility(int visibility){
        if(mGLFaceFocus != null){
            mGLFaceFocus.setVisible(visibility);
        }
    }

    public int[] getLayoutSize(){
        // A new array on each call, so callers cannot change the stored layout size through it.
        int[] layoutSize = new int[2];
        layoutSize[0] = mLayoutW;
        layoutSize[1] = mLayoutH;
        return layoutSize;
    }
}
