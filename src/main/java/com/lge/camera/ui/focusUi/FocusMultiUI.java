/*
 * Draws nine small square markers over the preview, one at each of nine camera focus areas, and
 * only in manual camera mode. init computes the marker size in pixels. addMW builds the markers
 * once and inserts them into a view group, and initMWLayout sizes them. Each setAreaList call maps
 * the area rectangles into preview pixels, turns them into portrait, puts a marker at each centre
 * and enables or disables it by the area weight. setAreaList, setRectList and setPosition share
 * the preview size and the area list, and unbind clears every list.
 */
package com.lge.camera.ui.focusUi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Size;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.state.MarginProvider;
import com.lge.camera.util.ManualUtil;
import com.lge.camera.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FocusMultiUI extends FocusBaseUiImpl {
    /**
     * Number of markers; setAreaList ignores any list whose size differs.
     */
    public static final int FOCUS_NUM = 9;
    public static final float IMG_SIZE_DP = 8.8f;

    /**
     * This is stored in sensor (landscape) order, because setAreaList() swaps the preview width and
     * height.
     */
    public int mPreviewWidth = 1440;
    public int mPreviewHeight = 1080;

    /**
     * Square marker size in pixels, taken from IMG_SIZE_DP; init must set it before initPointImg
     * builds the bitmaps.
     */
    public int mPointWidth = 0;
    public int mPointHeight = 0;

    public ArrayList<GLImage> mGLPointImg = new ArrayList<GLImage>();
    public List<Camera.Area> mAreaList = new ArrayList<>();
    public List<Rect> mRectList = new ArrayList<>();
    public Paint mPaint = new Paint();

    public FocusMultiUI(FocusUiInf inf) {
        super(inf);
    }

    @Override
    public void init() {
        mPointWidth = mPointHeight = (int) Utils.dpToPx(mInf.getSCInf().getActCtx(), IMG_SIZE_DP);
    }

    @Override
    public void load() {
        // The points are updated by setAreaList().
    }

    public void initPointImg() {
        // Markers are built only once; later calls reuse the list until unbind clears it.
        if (mGLPointImg.size() == 0) {
            for (int i = 0; i < FOCUS_NUM; i++) {
                GLImage glImage = new GLImage(this);
                glImage.setVisible(View.GONE);
                mGLPointImg.add(glImage);
            }
            // Stroke style draws each marker as an outlined square, not a filled one.
            mPaint.setStrokeWidth(2.0f);
            mPaint.setStyle(Paint.Style.STROKE);
            for (int i = 0; i < mGLPointImg.size(); i++) {
                Bitmap bitmap = Bitmap.createBitmap(mPointWidth, mPointHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Each marker gets two outlines: the accent colour for the enabled image and
                // half-transparent white for the disabled one.
                mPaint.setColor(getSCInf().getActCtx().getColor(R.color.camera_accent_txt));
                canvas.drawRect(new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), mPaint);
                mGLPointImg.get(i).setImageBitmap(bitmap);

                Bitmap bitmapDisabled = Bitmap.createBitmap(mPointWidth, mPointHeight, Bitmap.Config.ARGB_8888);
                Canvas canvasDisabled = new Canvas(bitmapDisabled);
                mPaint.setColor(Color.parseColor("#80FFFFFF")); // 50%
                canvasDisabled.drawRect(new Rect(0, 0, canvasDisabled.getWidth(), canvasDisabled.getHeight()), mPaint);
                mGLPointImg.get(i).setImageBitmapDisabled(bitmapDisabled);
            }
        }
    }

    @Override
    public void unload() {
        setVisibility(View.GONE);
    }

    @Override
    public void unbind() {
        for (int i = 0; i < mGLPointImg.size(); i++) {
            mGLPointImg.get(i).onUnbind();
        }
        mGLPointImg.clear();
        mAreaList.clear();
        mRectList.clear();
    }

    @Override
    public void start() {
        setVisibility(View.GONE);
    }

    @Override
    public void stop() {
        setVisibility(View.GONE);
    }

    @Override
    public void onClick() {
        // Multi focus points take no clicks.
    }

    public void addMW(GLViewGroup glViewGroup) {
        if (!ManualUtil.isManualCameraMode(mInf.getSCInf().getCurShotMode())) {
            return;
        }
        initPointImg();
        for (int i = 0; i < mGLPointImg.size(); i++) {
            // Each marker is added at index 0 rather than appended.
            glViewGroup.addView(0, mGLPointImg.get(i));
        }
    }

    public void removeMW(GLViewGroup glViewGroup) {
        for (int i = 0; i < mGLPointImg.size(); i++) {
            glViewGroup.removeView(mGLPointImg.get(i));
        }
    }

    public void deleteTextures() {
        for (int i = 0; i < mGLPointImg.size(); i++) {
            mGLPointImg.get(i).deleteAllTexture();
        }
    }

    public void initMWLayout(Position position) {
        if (!ManualUtil.isManualCameraMode(mInf.getSCInf().getCurShotMode())) {
            return;
        }
        for (int i = 0; i < mGLPointImg.size(); i++) {
            GLImage image = mGLPointImg.get(i);
            GLPosParam imgPosParam = image.getPosParam();
            imgPosParam.setSize(mPointWidth, mPointHeight);
            // Margins are zeroed here; setAreaList sets the real positions later.
            imgPosParam.setMargin(0, 0, 0, 0);
            image.setPosParam(imgPosParam);
            image.onInitialize();
        }
    }

    public boolean isVisible() {
        // setVisibility applies one value to every marker, so the first marker stands for the
        // whole set.
        if (!mGLPointImg.isEmpty() && mGLPointImg.get(0) != null) {
            return mGLPointImg.get(0).isVisible();
        }
        return false;
    }

    public void setVisibility(int param) {
        for (int i = 0; i < mGLPointImg.size(); i++) {
            mGLPointImg.get(i).setVisible(param);
        }
    }

    public void setAreaList(List<Camera.Area> areaList, Size previewSize) {
        if (!ManualUtil.isManualCameraMode(mInf.getSCInf().getCurShotMode())) {
            return;
        }
        // Area updates are skipped while isDrumShowing(31) reports true.
        if (mInf.getSCInf().isDrumShowing(31)) {
            return;
        }
        if (areaList == null || areaList.size() != FOCUS_NUM) {
            return;
        }

        // Keeps a reference to the caller's list rather than a copy.
        mAreaList = areaList;
        // The preview size is passed in portrait order and stored in sensor (landscape) order.
        mPreviewWidth = previewSize.getHeight();
        mPreviewHeight = previewSize.getWidth();
        setRectList();
        setPosition();

        for (int i = 0; i < mGLPointImg.size(); i++) {
            GLImage glImage = mGLPointImg.get(i);
            // Weight 1 enables a marker; any other weight disables it.
            glImage.setEnabled((mAreaList.get(i).weight == 1));
            mGLPointImg.get(i).setVisible(View.VISIBLE);
        }
    }

    private void setRectList() {
        mRectList.clear();
        // Camera.Area coordinates run from -1000 to 1000, so adding 1000 and scaling by size/2000
        // maps them to preview pixels. With width 1440, left = -500 gives 500 * 0.72 = 360.
        float widthRatio = (float) mPreviewWidth / 2000;
        float heightRatio = (float) mPreviewHeight / 2000;

        for (int i = 0; i < mAreaList.size(); i++) {
            // A null area ends the mapping loop early.
            if (null == mAreaList.get(i)) {
                return;
            }

            int left = (int) ((mAreaList.get(i).rect.left + 1000) * widthRatio);
            int right = (int) ((mAreaList.get(i).rect.right + 1000) * widthRatio);
            int top = (int) ((mAreaList.get(i).rect.top + 1000) * heightRatio);
            int bottom = (int) ((mAreaList.get(i).rect.bottom + 1000) * heightRatio);

            // Turns the landscape rect a quarter turn into portrait: x comes from the flipped
            // sensor y, and y from sensor x. With height 1080, a top of 100 and a bottom of 200
            // become the x range 880 to 980.
            mRectList.add(new Rect(mPreviewHeight - bottom, left, mPreviewHeight - top, right));
        }
    }

    private void setPosition() {
        for (int i = 0; i < mGLPointImg.size(); i++) {
            Rect rect = mRectList.get(i);

            // The names are crossed: centerX is half the rect's height and centerY is half its
            // width, and below each is added on the axis it belongs to.
            int centerX = Math.abs(rect.bottom - rect.top) / 2;
            int centerY = Math.abs(rect.right - rect.left) / 2;

            int x = rect.left + centerY - mPointWidth / 2;
            int y = rect.top + centerX - mPointHeight / 2;

            GLImage image = mGLPointImg.get(i);
            GLPosParam imgPosParam = image.getPosParam();
            imgPosParam.setSize(mPointWidth, mPointHeight);
            // The start margin offsets y because the rect coordinates are relative to the top of
            // the preview.
            imgPosParam.setMargin(x, y + MarginProvider.PREV_MARGIN.START.mVal, 0, 0);
            image.setPosParam(imgPosParam);
        }
    }

}
