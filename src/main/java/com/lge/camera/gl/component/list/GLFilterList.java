/*
 * Draws a horizontal strip of filter thumbnails with OpenGL and handles its touch input: taps,
 * drags, flings, long-press reordering and deleting downloaded filters. Each thumbnail is the live
 * camera texture passed through that filter's 3D LUT texture and drawn into a rounded-rectangle
 * mesh. Touch handlers set drag offsets and arm a timed scroll, which calculateScrollPosition
 * advances at the start of every onDraw. init must run first because it fills the layout fields
 * and mViewRect, and setPosParamBefore must then build the meshes that draw() reads. Each draw
 * stores the item's viewport in mViewRect by LUT number, and getNearestView and getDeleteView
 * hit-test against those rectangles; onDraw, init and the haptic-reset loops lock mListSync.
 */
package com.lge.camera.gl.component.list;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.file.FileManager;
import com.lge.camera.gl.glbase.GLViewBase;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.RenderProgramPreview;
import com.lge.camera.gl.preview.program.PreviewProgram2DTex;
import com.lge.camera.gl.preview.program.PreviewProgramColor;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.gl.utils.animator.AniInfo;
import com.lge.camera.gl.utils.animator.ExpoEaseOutInterpolator;
import com.lge.camera.ui.filter.FilterUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.TalkBackUtil;
import com.lge.camera.util.gui.RC;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class GLFilterList  extends GLViewBase {

   /**
    * Alpha given to all four vertices of the black menu background colour set in onPreDraw, so the
    * backdrop is 70 percent opaque.
    */
   protected  static final float FILTER_MENU_BG_ALPHA = 0.7f;

    /**
     * Horizontal thresholds set in init from mCenterPosition and mItemWidth. On a 1440-wide screen
     * with 200-wide items the centre is 720, the focus span is 620..820, the left baseline is 520
     * and the right baseline is 720. doHapticEffect and checkCurrentSelectedLutNumber compare item
     * x positions against them.
     */
    protected int mCenterFocusLeft;
    protected int mCenterFocusRight;
    protected int mLeftBaseLine;
    protected int mRightBaseLine;

    protected PreviewProgramColor mBg;
    protected PreviewProgram2DTex mDeleteBtn;
    protected PreviewProgram2DTex mTitle;

    /**
     * Items in display order, each with its own x, size and position slot; onDraw reorders or
     * removes entries here once their animations finish.
     */
    protected ArrayList<FilterMenuItem> mList = new ArrayList();
    /**
     * Texture transform read from the SurfaceTexture in init and passed as the texture matrix for
     * every thumbnail and the delete button.
     */
    protected float[] mTransformMatrix = new float[16];
    protected ExpoEaseOutInterpolator mInterpolator = new ExpoEaseOutInterpolator();
    /**
     * Created in init and cleared in onUnbind; onTouchEvent skips it while it is null.
     */
    protected GestureDetector mGLListGestureDetector = null;

    protected int mCamTextureId;

    /**
     * Aspect ratio of a thumbnail as used by setPosParamBefore; 1 stands for a square.
     */
    protected float mThumbMenuRatio = 1;

    protected boolean mIsRTL = false;
    protected int mCenterPosition;
    protected int mItemWidth;
    /**
     * Set in init to 4 in the smart cam shot modes and 7 otherwise; outside smart cam,
     * checkFilterMenuBoundary pins a list of this many items or fewer so it cannot scroll.
     */
    protected int mItemCntPerRow = 7;
    protected int mLcdWidth;
    protected int mLcdHeight;
    protected int mCurLutNumber = 0;
    protected int mCurListIndex = 0;
    protected int mCurSceneIndex = 0;

    /**
     * Hit rectangles indexed by LUT number, not by list index, so every LUT number must be below
     * 107. draw fills a rectangle with the item's last viewport in bottom-up GL coordinates, and
     * resetLutViewRect moves it off screen when the filter is deleted.
     */
    protected Rect[] mViewRect = new Rect[107];

    protected boolean mFilterItemFourWayRotation = false;
    protected boolean mIsRearCamera = true;
    protected String mCurFilterValue = "0_film.dat";

    protected int mItemGap = 0;
    protected int mMenuHeight = 0;
    protected int mMenuTopMargin = 0;
    protected int mMenuStartMargin = 0;
    protected int mMenuEndMargin = 0;
    protected int mMenuBottomMargin = 0;
    protected int mItemHeight;

    protected int mFilterMenuBgHeight = 0;
    protected int mFilterMenuBgBottomMargin = 0;
    protected int mFilterMenuBgStartMargin = 0;
    protected int mDeleteBtnSize = 0;

    /**
     * Delete button textures: slot 0 holds the normal image and slot 1 the pressed one, both
     * rasterised in onPreDraw.
     */
    protected int[] mDeleteBtnTexId = new int[2];
    /**
     * Both arrays are indexed by LUT number: draw binds the LUT texture as a 3D texture on unit 1,
     * and edit mode draws the title texture over the thumbnail.
     */
    protected int[] mLutTextureIds;
    protected int[] mFilterTitleTextureIds;

    /**
     * Uptime at which the current reorder or delete animation began; 0 means none is running.
     * onDraw sets it once mIsPositionChanged turns true and clears it after mAnimationDuration.
     */
    protected long mAnimationStartTime;
    private Object mListSync = new Object();

    /**
     * Item size in pixels handed to the mesh generators. An x above 1 shows that init has supplied
     * a real size, which setCornerRadius checks before building meshes.
     */
    private final Point mViewPortSize = new Point();

    /**
     * Corner radii in pixels for the rounded mesh; the bounds span the whole viewport in GL
     * coordinates, with top at 1 and bottom at -1.
     */
    private RectF mRoundRadius = new RectF();
    private RectF mViewPortGLBounds = new RectF(-1.0f, 1.0f, 1.0f, -1.0f);

    /**
     * Two generators produce the same rounded mesh: one gives positions and triangle indices, the
     * other is given mCropRect and supplies the UV half of the vertices that draw reads.
     */
    private GLRoundedRectGeometry mRoundedGeometry;
    private short[] mTriangleIndicesData;
    private float[] mTriangleVerticesData;
    private FloatBuffer mTriangleVertices;
    private ShortBuffer mTriangleIndices;
    /**
     * 0 when idle, 1 after the finger moves right (mPrevX - mX < 0), 2 after it moves left;
     * onFling sets it from the sign of its move distance and releaseTouchUp clears it.
     */
    private int mScrollDirection = 0;
    private RectF mCropRect;
    private FloatBuffer mTriangleVerticesUV;
    private float[] mTriangleVerticesDataUV;
    private GLRoundedRectGeometry mRoundedGeometryUV;
    /**
     * Filled by setPosParamBefore from the preview aspect ratio.
     */
    protected float mPreviewRatio;
    protected float mSquareResolution;
    protected float mTopDownMargin;
    protected float mBorderSize;
    private static final int FLOAT_SIZE_BYTES = 4;
    private static final int SHORT_SIZE_BYTES = 2;
    /**
     * Each vertex holds 5 floats (20 bytes): 3 for position followed by 2 for UV. The UV offset
     * counts floats, not bytes, because draw uses it as a buffer position.
     */
    private static final int TRIANGLE_VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
    private static final int TRIANGLE_VERTICES_DATA_POS_OFFSET = 0;
    private static final int TRIANGLE_VERTICES_DATA_UV_OFFSET = 3;
    private static final boolean USE_ROUND_ITEM = true;

    /**
     * While SCROLLING, calculateScrollPosition changes mDx each frame; IDLE lets long presses
     * through.
     */
    protected static final int SCROLL_STATE_IDLE = 0;
    protected static final int SCROLL_STATE_SCROLLING = 1;

    /**
     * TOUCH animations test the menu boundary on every frame and stop at it; FLING and NONE apply
     * each frame's offset directly, NONE also takes the longer 650 ms duration and raises
     * onAnimationEndBefore near its end.
     */
    protected static final int SCROLL_TYPE_NONE = 0;
    protected static final int SCROLL_TYPE_TOUCH = 1;
    protected static final int SCROLL_TYPE_FLING = 2;

    /**
     * Length in milliseconds of the reorder and delete slide animation played in onDraw.
     */
    protected final float mAnimationDuration = 150f;

    /**
     * True while the slide animation is playing; doTouchMoveAction picks no new drop target until
     * it ends.
     */
    protected boolean mIsFilterItemChanging = false;
    protected boolean mIsScrolled = false;
    protected boolean mIsPositionChanged = false;
    protected boolean mIsValidTouchEvent = false;
    protected boolean mIsDeleteButtonTouched = false;

    /**
     * deleteDownloadedFilter sets both fields; the next onDraw removes mList[mDeletedIndex] and
     * sets the index back to -1.
     */
    protected boolean mIsDeleteFilter = false;
    protected int mDeletedIndex = -1;

    /**
     * Touch coordinates in screen pixels. mDx is mDownX - mX, so it is positive when the finger
     * moves left; items are drawn at mX - mDx - mScrollPosition, so the strip follows the finger.
     */
    protected int mDownX = 0;
    protected int mDownY = 0;
    protected int mPrevX = 0;
    protected int mPrevY = 0;
    protected int mX = 0;
    protected int mY = 0;
    protected int mDx = 0;
    protected int mDy = 0;
    protected int mLPDownX = 0;
    protected int mLPDownY = 0;
    protected int mLPDx = 0;
    protected int mLPDy = 0;

    /**
     * mScrollPosition is the committed scroll offset taken off every item x. mLpScrollPosition is
     * extra edge scrolling during a long-press drag, added into mScrollPosition on release.
     */
    protected int mScrollPosition = 0;
    protected int mLpScrollPosition = 0;

    /**
     * Wall-clock window of the current scroll animation in milliseconds; onLongPress also uses the
     * start time to refuse presses that come too soon after a scroll.
     */
    protected long mScrollStartTime;
    protected long mScrollEndTime;

    /**
     * A release counts as a tap only if it comes less than 300 ms after this down time.
     */
    protected long mTouchDownTime = 0;

    protected boolean mIsEditMode = false;
    protected boolean mIsLongPressed = false;
    /**
     * mLongPressedIndex is the list index of the dragged item (-1 for none), mPressedLutNumber is
     * the LUT under the finger at touch down (-1 for none), and mSelectedFilterMenuIndex is the
     * list index the dragged item will drop into.
     */
    protected int mLongPressedIndex = -1;
    protected int mPressedLutNumber = -1;
    protected int mSelectedFilterMenuIndex = 0;

    /**
     * Starting item position of the dragged thumbnail; onDraw moves it by the finger delta from
     * here.
     */
    protected int mLongPresseStartX = 0;
    protected int mLongPresseStartY = 0;

    /**
     * LUT whose delete button was tapped. It is kept until deleteDownloadedFilter runs after the
     * confirmation dialog.
     */
    private int mDeleteLutNumber = -1;
    protected FilterListInf mListInf;

    /**
     * Scroll animation parameters: mMovePosition is the total distance in pixels,
     * mScrollStartPosition the mDx value at start, mScrollDuration the length in ms, and
     * mSelectedLut the LUT shown as selected.
     */
    protected int mScrollState = 0;
    protected int mMovePosition;
    protected int mScrollStartPosition;
    protected int mSelectedLut;
    protected int mScrollType = 0;
    protected int mScrollDuration;

    /**
     * The strip starts hidden (GONE) until setVisible shows it.
     */
    public GLFilterList(GLViewBaseInf inf, FilterListInf listinf) {
        super(inf);

        this.mVisibility = View.GONE;
        this.mListInf = listinf;

        setBlendFuncType(2);
    }

    /**
     * Stores the radii and rebuilds the meshes only once the item size is known (mViewPortSize.x >
     * 1); a call made before that only records the values.
     */
    public void setCornerRadius(float left, float top, float right, float bottom) {
        mRoundRadius.left = left;
        mRoundRadius.top = top;
        mRoundRadius.right = right;
        mRoundRadius.bottom = bottom;

        if (mViewPortSize.x > 1) {
            if (USE_ROUND_ITEM) {
                updateVertexData();
            }
        }
    }

    /**
     * Regenerates the position, index and UV meshes from the current radii, item size and preview
     * ratio. mRoundedGeometry and mRoundedGeometryUV must already exist, which setPosParamBefore
     * ensures. Direct native-order buffers are allocated on the first call with that call's array
     * lengths, and later calls clear and refill the same buffers.
     */
    private void updateVertexData() {
        GLRoundedRectGeometry.GeometryArrays arrays = mRoundedGeometry.generateVertexData(mRoundRadius, mViewPortGLBounds, mViewPortSize, null);
        mTriangleVerticesData = arrays.mTriangleVertices;
        mTriangleIndicesData = arrays.mTriangleIndices;

        if (mTriangleVertices != null) {
            mTriangleVertices.clear();
        } else {
            mTriangleVertices = ByteBuffer.allocateDirect(mTriangleVerticesData.length
                    * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }

        if (mTriangleIndices != null) {
            mTriangleIndices.clear();
        } else {
            mTriangleIndices = ByteBuffer.allocateDirect(mTriangleIndicesData.length
                    * SHORT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asShortBuffer();
        }

        // Rewinds each buffer after put so the GL pointers and glDrawElements read from the first
        // element.
        mTriangleVertices.put(mTriangleVerticesData).position(0);
        mTriangleIndices.put(mTriangleIndicesData).position(0);

        // The vertical extent shrinks by the preview ratio: a ratio of 1.333 gives top 0.75 and
        // bottom -0.75. The UV generator receives it as its crop rectangle.
        mCropRect = new RectF(-1.0f, 1.0f/mPreviewRatio, 1.0f, -1.0f/mPreviewRatio);

        // Only the vertex array of the UV mesh is kept; its indices match the position mesh, so
        // the single index buffer serves both.
        float[] triangleVerticesDataUV = mTriangleVerticesDataUV =
                mRoundedGeometryUV.generateVertexData(mRoundRadius, mViewPortGLBounds, mViewPortSize, mCropRect).mTriangleVertices;

        if (mTriangleVerticesUV != null) {
            mTriangleVerticesUV.clear();
        } else {
            mTriangleVerticesUV = ByteBuffer.allocateDirect(triangleVerticesDataUV.length
                    * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
        }
        mTriangleVerticesUV.put(triangleVerticesDataUV).position(0);
    }

    /**
     * Computes the top and bottom margin and border size for the given preview ratio, then builds
     * the rounded meshes. With ratio 1.333 and square ratio 1, subValue is 0.333 and the margin is
     * 0.333 / 2 / 1.333 = 0.125 (mSquareResolution 0). With ratio 0.75, subValue is 0.25 and the
     * margin is 0.25 / 2 / 1 = 0.125 (mSquareResolution 1). It needs mItemWidth and mItemHeight
     * from init.
     */
    public void setPosParamBefore(float previewRatio) {
        mPreviewRatio = previewRatio;

        float squareRatio = mThumbMenuRatio;

        float subValue = (mPreviewRatio - squareRatio);
        float topDownMargin = (subValue / 2) / mPreviewRatio;

        if (mPreviewRatio > squareRatio) {
            mSquareResolution = 0;
        } else {
            subValue = (squareRatio - mPreviewRatio);
            topDownMargin = (subValue / 2) / squareRatio;
            mSquareResolution = 1;
        }

        // Rounds to three decimals, for example 0.12549 becomes 0.125.
        mTopDownMargin = Math.round(topDownMargin * 1000) / 1000f;

        mBorderSize = 1 / mPreviewRatio;

        CamLog.i("CameraApp", "previewRatio" + " : " + mPreviewRatio + ", mBorderSize" + " : " + mBorderSize + ", " +
                "mSqure" + " : " + mSquareResolution + ", mTOpDownMargin" + " : " + mTopDownMargin);

        if (USE_ROUND_ITEM) {
            if (mRoundedGeometry == null) {
                mRoundedGeometry = new GLRoundedRectGeometry();
            }
            if (mRoundedGeometryUV == null) {
                mRoundedGeometryUV = new GLRoundedRectGeometry();
            }
            mViewPortSize.set(mItemWidth, mItemHeight);
            // The corner radius is the size that RC gives for 0.0127, used equally for all four
            // corners.
            float r = RC.get(this).getSizeByPercentage(true, 0.0127f);
            setCornerRadius(r, r, r, r);
        }
    }


    /**
     * Loads the list, textures and screen layout, and resets the long-press and scroll flags. A
     * null list leaves mList unchanged; an empty list clears mList. Both return before any layout
     * field is touched, though the gesture detector has already been replaced.
     */
    public void init(ArrayList<FilterMenuItem> list, int curLutNumber, int camTextureId, int[] lutTextureIds,
                     int[] filterTitleTextureIds, SurfaceTexture st, int lcdWidth, int lcdHeight,
                     int menuStartMargin, int menuEndMargin, int menuTopMargin, int menuHeight, int deleteBtnSize,
                     boolean frontCameraForList, boolean isRTL) {

        mGLListGestureDetector = new GestureDetector(getSCInf().getActCtx(), new FilterMenuGestureDetector());

        synchronized(mListSync) {
            if (list != null) {
                mList.clear();
                mList.addAll(list);
            }
        }

        if (list == null || list.size() < 1)
            return;

        mCamTextureId = camTextureId;
        mLutTextureIds = lutTextureIds;
        mFilterTitleTextureIds = filterTitleTextureIds;

        if (st != null) {
            st.getTransformMatrix(mTransformMatrix);
        }

        mLcdWidth = lcdWidth;
        mLcdHeight = lcdHeight;
        mMenuHeight = menuHeight;
        mMenuTopMargin = menuTopMargin;
        mDeleteBtnSize = deleteBtnSize;

        // Replaces all 107 rectangles with empty ones so hit areas from an earlier list are gone;
        // a rectangle fills in again only when its LUT is drawn.
        for (int i = 0; i < mViewRect.length; i++) {
            mViewRect[i] = new Rect();
        }

        boolean isSmartCamMode = ("mode_smart_cam".equals(getSCInf().getCurShotMode())
                || "mode_smart_cam_front".equals(getSCInf().getCurShotMode()));
        if(isSmartCamMode) {
            mItemCntPerRow = 4;
        } else {
            mItemCntPerRow = 7;
        }

        // Item size and gap are read from the first item only, so every item is treated as having
        // the same size.
        mItemWidth = list.get(0).mWidth;
        mItemHeight = list.get(0).mHeight;

        mMenuStartMargin = menuStartMargin;
        mMenuEndMargin = menuEndMargin;
        mItemGap = list.get(0).mHorizontalGap;
        // For a 2000-high screen with a 300-high menu and a 1500 top margin, the bottom margin is
        // 200 and the background is 500 high.
        mMenuBottomMargin = mLcdHeight - mMenuHeight - mMenuTopMargin;
        mFilterMenuBgHeight = mMenuHeight + mMenuBottomMargin;

        mCurLutNumber = curLutNumber;
        // The returned value indexes mList directly in the next line.
        mCurListIndex = FilterUtil.getSelectedIndex(mList, mCurLutNumber);
        mSelectedLut = mCurLutNumber;
        mCurFilterValue = mList.get(mCurListIndex).mEntryValue;
        mIsRTL = isRTL;

        // All baselines derive from the screen centre; see the fields they fill.
        mCenterPosition = mLcdWidth/2;
        mLeftBaseLine = mCenterPosition - mItemWidth;
        mRightBaseLine = mCenterPosition;
        mCenterFocusLeft = mCenterPosition - mItemWidth/2;
        mCenterFocusRight = mCenterPosition + mItemWidth/2;
        mIsLongPressed = false;
        mIsRearCamera = frontCameraForList;
        mIsScrolled = false;

    }

    /**
     * Creates the background colour program, delete button program and title program once, and
     * only while the strip is visible. The delete button bitmaps are drawn at mDeleteBtnSize, so
     * init must have set that size first.
     */
    @Override
    public void onPreDraw(AniInfo aniInfo) {
        super.onPreDraw(aniInfo);

        if (!isVisible())
            return;

        if (mBg == null) {
            mBg = new PreviewProgramColor(getSCInf().getActCtx());
            float[] bgColor = new float[] {
                    // R. G, B, A
                    0.0f, 0.0f, 0.0f, FILTER_MENU_BG_ALPHA,
                    0.0f, 0.0f, 0.0f, FILTER_MENU_BG_ALPHA,
                    0.0f, 0.0f, 0.0f, FILTER_MENU_BG_ALPHA,
                    0.0f, 0.0f, 0.0f, FILTER_MENU_BG_ALPHA
            };

            mBg.changeColor(bgColor);
        }

        if (mDeleteBtn == null) {
            mDeleteBtn = new PreviewProgram2DTex(getSCInf().getActCtx());

            Bitmap bitmap;
            //normal button
            Drawable drawable = getSCInf().getActCtx().getDrawable(R.drawable.btn_camera_edit_deleted_normal);
            // Each button state is painted into a square ARGB bitmap of the button size and
            // uploaded as its own texture.
            bitmap = Bitmap.createBitmap(mDeleteBtnSize, mDeleteBtnSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            mDeleteBtnTexId[0] = GLTextureUtils.loadTexture(bitmap);

            //pressed button
            drawable = getSCInf().getActCtx().getDrawable(R.drawable.btn_camera_edit_deleted_pressed);
            bitmap = Bitmap.createBitmap(mDeleteBtnSize, mDeleteBtnSize, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            mDeleteBtnTexId[1] = GLTextureUtils.loadTexture(bitmap);
        }

        if (mTitle == null) {
            mTitle = new PreviewProgram2DTex(getSCInf().getActCtx());
        }
    }

    /**
     * Draws one frame while holding mListSync. The steps run in order: advance the scroll
     * animation, apply a pending deletion, finish or start the slide animation, draw the items
     * from last to first, place the original mark and download button, draw the dragged item
     * enlarged on top, and finally settle positions after a deletion.
     */
    @Override
    public void onDraw(float[] mvpMatrix, float zRotation, RenderProgramPreview program) {
        if (!isVisible())
            return;


        // Blending is switched off for the thumbnails and switched back on after the lock is
        // released.
        setBlendFunc(false);

        synchronized(mListSync) {
            float[] matrix = new float[16];
            float[] rsmatrix = new float[16];

            Matrix.setIdentityM(matrix, 0);
            Matrix.setIdentityM(rsmatrix, 0);

            // Runs first so that mDx and mScrollPosition already hold this frame's animated
            // offset.
            calculateScrollPosition();

            int height = mFilterMenuBgHeight;
            int startMargin = mFilterMenuBgStartMargin;
            int bottomMargin = mFilterMenuBgBottomMargin;
            int width = mLcdWidth;

            RenderProgramPreview.glUseProgram(0);
            glViewport(startMargin, bottomMargin, width, height);
            int orientationDegree = getSCInf().getOrientationDegree();

            // Snapshot of the finger delta, used to place the dragged item.
            int dx = mDx;
            int dy = mDy;

            int scrollPosition = mScrollPosition;

            // During a long press the finger moves only the dragged item, so the other items
            // ignore the drag delta.
            int correctOffsetX = mIsLongPressed ? 0 : mDx;

            //delete item
            if (mIsDeleteFilter && mDeletedIndex != -1) {
                resetLutViewRect(mList.get(mDeletedIndex).mLUTNumber);
                mList.remove(mDeletedIndex);
                mDeletedIndex =-1;
            }

            long currentTime = 0;
            long diffTime = 0;

            boolean checkPostion = false;

            // diffTime stays 0 when no animation is running, so the completion branch below does
            // not run.
            if (mAnimationStartTime != 0) {
                currentTime = SystemClock.uptimeMillis();
                diffTime = currentTime - mAnimationStartTime;
            }

            // Once 150 ms have passed, the planned moves are made permanent. For a drag, the
            // dragged item moves to its drop index and all items are renumbered: A B C D with
            // index 3 dropped at 1 becomes A D B C. mLongPressedIndex then follows the item so the
            // drag can continue.
            if (diffTime >= mAnimationDuration) {
                mIsPositionChanged = false;
                mAnimationStartTime = 0;

                if (mLongPressedIndex != -1) {
                    // update list
                    FilterMenuItem tempItem ;

                    /*update index list*/
                    tempItem =  mList.get(mLongPressedIndex);
                    mList.remove(mLongPressedIndex);
                    mList.add(mSelectedFilterMenuIndex, tempItem);

                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setPosition(i);
                    }
                    mLongPressedIndex = mSelectedFilterMenuIndex;

                } else if(mIsDeleteFilter) {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setPosition(mList.get(i).mNextPosition);
                    }
                    mIsDeleteFilter = false;
                    checkPostion = true;
                } else {
                    for (int i = 0; i < mList.size(); i++) {
                        mList.get(i).setPosition(i);
                    }
                }

                mIsFilterItemChanging = false;
            }

            // Starts the slide on the first frame after arrangeNextPostion or
            // deleteDownloadedFilter has set mIsPositionChanged.
            if (mIsPositionChanged && mAnimationStartTime == 0) {
                mAnimationStartTime = SystemClock.uptimeMillis();
                mIsFilterItemChanging = true;
            }

            int[] moveOffset = new int[2];
            moveOffset[0] = 0;
            moveOffset[1] = 0;

            // Rotation follows the device orientation; the flip is vertical at 0 and 180 degrees
            // and horizontal at 90 and 270. Both are combined for the title overlay.
            Matrix.setIdentityM(mScaleMatrix,0);
            Matrix.setIdentityM(mRotateMatrix,0);

            Matrix.rotateM(mRotateMatrix, 0, orientationDegree, 0, 0, 1);

            if (orientationDegree == 0 || orientationDegree == 180) {
                Matrix.scaleM(mScaleMatrix, 0, 1f, -1f, 1f);
            } else {
                Matrix.scaleM(mScaleMatrix, 0, -1f, 1f, 1f);
            }

            // Items are drawn from last to first. During a drag or a slide the dragged item is
            // skipped here and drawn last, so it appears above the others.
            for (int i = mList.size() - 1; i >= 0; i--){
                if (mIsLongPressed || mIsPositionChanged) {
                    if (mLongPressedIndex == i) {
                        // the long-pressed item is drawn separately below
                        continue;
                    }
                }

                FilterMenuItem item = mList.get(i);

                // The offset comes from the item's own interpolation toward mNextPosition over the
                // elapsed time; when no slide is running it stays at 0,0.
                if (mIsPositionChanged && i < mList.size())
                    moveOffset = item.movePosition(item.mNextPosition, mAnimationDuration, diffTime, orientationDegree);

                int x = 0;
                int y = 0;

                // x is the item's layout x minus the slide offset, the drag delta, the committed
                // scroll and the long-press scroll; for example 900 - 0 - 100 - 300 - 0 = 500.
                // Only the slide offset changes y.
                if (orientationDegree == 0 || orientationDegree == 180) {
                    x = item.mX - moveOffset[0] - correctOffsetX - scrollPosition - mLpScrollPosition;
                    y = item.mY - moveOffset[1];
                } else {
                    x = item.mX - moveOffset[0] - correctOffsetX - scrollPosition - mLpScrollPosition;
                    y = item.mY - moveOffset[1];
                }

                // draw() reads this viewport back into mViewRect for hit testing.
                glViewport(x, y, item.mWidth, item.mHeight);
                draw(item.mLUTNumber, matrix, orientationDegree, program);

                doHapticEffect(i, x);

                // In edit mode the title texture is drawn over the thumbnail with the rotate and
                // flip matrix; downloaded filters also get a delete button, shown pressed when the
                // finger is on this item's button.
                if (mIsEditMode) {
                    Matrix.setIdentityM(rsmatrix, 0);
                    Matrix.multiplyMM(rsmatrix, 0, rsmatrix, 0, mScaleMatrix, 0);
                    Matrix.multiplyMM(rsmatrix, 0, rsmatrix, 0, mRotateMatrix, 0);

                    mTitle.draw(rsmatrix, mFilterTitleTextureIds[item.mLUTNumber], -1f);
                    Matrix.setIdentityM(matrix, 0);

                    if (item.mIsDownlodaded == true) {
                        setDeleteButtonPosition(orientationDegree, x, y, item.mWidth, item.mHeight);
                        drawDeleteButton(matrix, mIsDeleteButtonTouched, program,
                                (mPressedLutNumber == item.mLUTNumber && mIsDeleteButtonTouched));
                    }
                }
            }

            // Converts the scroll offset from screen pixels to this view's own width: an offset of
            // 200 with a 1080 width on a 1440 screen gives 150.
            float roatedDx = mMyPosition.width * (mDx + scrollPosition) / mLcdWidth;
            mListInf.drawOriginalMark(roatedDx);

            // The download button sits one item slot past the last item (to its left in RTL, to
            // its right otherwise) and moves with the same scroll offsets. mList must not be empty
            // here.
            int downloadPosX = (mIsRTL) ?
                    (mList.get(mList.size() - 1).mX - mList.get(0).mWidth - mList.get(0).mHorizontalGap - correctOffsetX - scrollPosition) - mLpScrollPosition
                    :
                    (mList.get(mList.size() - 1).mX + mList.get(0).mWidth + mList.get(0).mHorizontalGap - correctOffsetX - scrollPosition) - mLpScrollPosition;


            // Changes the button x into a negated offset from the screen centre in view units: x
            // 1000 on a 1440 screen gives an offset of 280, passed as -280 * width / 1440.
            float downloadOffsetX = downloadPosX - mLcdWidth / 2f;
            float roatedDownloadPosX = mMyPosition.width * -downloadOffsetX / mLcdWidth;
            mListInf.drawDownloadBtn(roatedDownloadPosX);

            // The dragged item starts at its press position and moves with the finger. Its
            // viewport is 50 pixels larger and shifted by 25 so it grows around its centre. dy is
            // added because the touch y axis points down while the viewport y axis points up.
            if (mIsLongPressed && mLongPressedIndex != -1) {
                FilterMenuItem item = mList.get(mLongPressedIndex);
                int x = mLongPresseStartX - dx - correctOffsetX - scrollPosition - 25;
                int y = mLongPresseStartY + dy - 25 ;

                glViewport(x, y, mItemWidth + 50, mItemHeight + 50);
                draw(item.mLUTNumber, matrix, orientationDegree, program);

                if (mIsEditMode) {
                    Matrix.setIdentityM(rsmatrix, 0);
                    Matrix.multiplyMM(rsmatrix, 0, rsmatrix, 0, mScaleMatrix, 0);
                    Matrix.multiplyMM(rsmatrix, 0, rsmatrix, 0, mRotateMatrix, 0);

                    mTitle.draw(rsmatrix, mFilterTitleTextureIds[item.mLUTNumber], -1f);
                    Matrix.setIdentityM(matrix, 0);

                    if(item.mIsDownlodaded == true) {
                        setDeleteButtonPosition(orientationDegree, x, y, mItemWidth + 50, mItemHeight + 50);
                        drawDeleteButton(matrix, mIsDeleteButtonTouched, program, false);
                    }
                }
            }

            // Runs only on the frame a delete animation ends: renumbers the items and clamps the
            // scroll so the shorter list stays inside its bounds.
            if (checkPostion) {
                for (int i = 0; i < mList.size(); i++) {
                    mList.get(i).setPosition(i);
                }
                checkFilterMenuBoundary(mDx, mDy, 0);
            }
        }
        setBlendFunc(true);
    }

    /**
     * Vibrates once per item as it crosses the centre in the current scroll direction; the done
     * flag is cleared on touch down and when the direction changes. With centre 720, width 200 and
     * direction 2, an item at x 480 has its right edge at 680, inside 620..720, so it vibrates.
     */
    protected void doHapticEffect(int index, int x) {

        if (mList.get(index).isHapticDone())
            return;

        if(mScrollDirection == 2/*SCROLLBAR_PRESSED_LEFT*/ && (x < mLeftBaseLine) && (x + mItemWidth<mCenterPosition)  && x + mItemWidth >mCenterFocusLeft ){
            getSCInf().getGLCtx().doHapticEffect();
            mList.get(index).setHapticDone(true);
            return;
        }

        if(mScrollDirection == 1/*SCROLLBAR_PRESSED_RIGHT*/ && (x > mRightBaseLine)  && (x > mCenterPosition) && (x < mCenterFocusRight)){
            getSCInf().getGLCtx().doHapticEffect();
            mList.get(index).setHapticDone(true);
            return;
        }
    }

    /**
     * Draws the current viewport as the camera texture (unit 0) through the given LUT texture
     * (unit 1) at full strength, with alpha from the running animation. It also records the
     * viewport in mViewRect[curLut], inset 10 pixels at left and bottom and 20 at right and top:
     * viewport (100, 50, 200, 200) gives left 110, right 280, top 60, bottom 230.
     */
    private void draw(int curLut, float[] matrix, float orientation, RenderProgramPreview program) {
        RenderProgramPreview.glUseProgram(program.program);

        int[] view = new int[4];
        glGetIntegerv(GLES20.GL_VIEWPORT, view, 0);

        mViewRect[curLut].left = view[0]+10;
        mViewRect[curLut].top = view[1]+10;
        mViewRect[curLut].right = view[0]+view[2]-20;
        mViewRect[curLut].bottom = view[1]+view[3]-20;

        glUniformMatrix4fv(program.muMVPMatrixLoc, 1, false, matrix, 0);
        glUniformMatrix4fv(program.muTexMatrixLoc, 1, false, mTransformMatrix, 0);

        glActiveTexture(GLES30.GL_TEXTURE0);
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mCamTextureId);

        glUniform1i(program.uTexture, 0);

        glActiveTexture(GLES30.GL_TEXTURE1);
        glBindTexture(GLES30.GL_TEXTURE_3D, mLutTextureIds[curLut]);

        glUniform1i(program.mLutLoc, 1);
        glUniform1f(program.mStrengthLoc, 1f);
        glUniform1f(program.mAlphaLoc, mAniInfo.mAlpha);
        glUniform1i(program.mIsClearBufferLoc, 0);

        // Both attribute pointers use the 20-byte stride: positions read the first 3 floats of the
        // position mesh, UVs read from float 3 of the UV mesh.
        mTriangleVertices.position(TRIANGLE_VERTICES_DATA_POS_OFFSET);
        glVertexAttribPointer(program.aCoord, 3, GLES30.GL_FLOAT, false,
                TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVertices);
        glEnableVertexAttribArray(program.aCoord);

        mTriangleVerticesUV.position(TRIANGLE_VERTICES_DATA_UV_OFFSET);
        glVertexAttribPointer(program.aTexCoord, 2, GLES30.GL_FLOAT, false,
                TRIANGLE_VERTICES_DATA_STRIDE_BYTES, mTriangleVerticesUV);
        glEnableVertexAttribArray(program.aTexCoord);

        // Draws the whole rounded mesh as indexed triangles using every index.
        glDrawElements(GLES30.GL_TRIANGLES ,mTriangleIndicesData.length ,GLES30.GL_UNSIGNED_SHORT, mTriangleIndices);

        glDisableVertexAttribArray(program.aCoord);
        glDisableVertexAttribArray(program.aTexCoord);

        glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        glBindTexture(GLES30.GL_TEXTURE_3D, 0);

        RenderProgramPreview.glUseProgram(0);
    }

    /**
     * Uses the pressed texture when isPressed is true, otherwise the normal one, and draws in the
     * viewport set by setDeleteButtonPosition.
     */
    public void drawDeleteButton(float[] matrix, boolean isTouching, RenderProgramPreview program, boolean isPressed) {
        if(isPressed) {
            mDeleteBtn.draw(matrix, mTransformMatrix, mDeleteBtnTexId[1], -1f);
        } else {
            mDeleteBtn.draw(matrix, mTransformMatrix, mDeleteBtnTexId[0], -1f);
        }
    }

    /**
     * Returns the LUT number (not the list index) of the first rectangle containing the touch,
     * skipping curSelectedIndex. Touch y is flipped into GL coordinates: on a 2000-high screen, y
     * 1800 becomes 200. When nothing is hit it returns curSelectedIndex if that is not -1, so a
     * caller passing a LUT gets the same LUT back for no hit.
     */
    public int getNearestView(int xPos, int yPos, int curSelectedIndex) {
        int index = 0;
        int yPosition = mLcdHeight - yPos;
        for(index = 0; index < mViewRect.length; index++) {
            if(index == curSelectedIndex) {
                continue;
            }
            if(xPos < mViewRect[index].left || xPos > mViewRect[index].right)
                continue;

            if (yPosition < mViewRect[index].top || yPosition > mViewRect[index].bottom)
                continue;

            break;
        }
        if(index == mViewRect.length) index = -1;

        if(index == -1 && curSelectedIndex != -1) {
            return curSelectedIndex;
        }
        else {
            return index;
        }
    }

    /**
     * Tests whether the touch lies in the quarter of the item at the corner where
     * setDeleteButtonPosition draws the button: top right at 0 degrees, top left at 90, bottom
     * left at 180 and bottom right at 270, in screen terms. For a rectangle with left 110 and
     * width 170, x must be at least 237 at 0 degrees. Any other orientation or an out-of-range
     * index gives false.
     */
    public boolean getDeleteView(int xPos, int yPos, int selectedIndex, int orientationDegree) {
        if(selectedIndex >= mViewRect.length || selectedIndex < 0)
            return false;

        int yPosition = mLcdHeight - yPos;

        if(orientationDegree == 0) {
            if(xPos < mViewRect[selectedIndex].left + (mViewRect[selectedIndex].width()*3/4) || xPos > mViewRect[selectedIndex].right)
                return false;
            if (yPosition < mViewRect[selectedIndex].top + (mViewRect[selectedIndex].height()*3/4) || yPosition > mViewRect[selectedIndex].bottom)
                return false;
            return true;
        }

        if(orientationDegree == 270) {
            if(xPos < mViewRect[selectedIndex].left + (mViewRect[selectedIndex].width()*3/4) || xPos > mViewRect[selectedIndex].right)
                return false;
            if (yPosition < mViewRect[selectedIndex].top || yPosition > mViewRect[selectedIndex].bottom - (mViewRect[selectedIndex].height()*3/4))
                return false;
            return true;
        }

        if(orientationDegree == 90) {
            if(xPos < mViewRect[selectedIndex].left || xPos > mViewRect[selectedIndex].right - (mViewRect[selectedIndex].width()*3/4))
                return false;
            if (yPosition < mViewRect[selectedIndex].top + (mViewRect[selectedIndex].height()*3/4) || yPosition > mViewRect[selectedIndex].bottom)
                return false;
            return true;
        }

        if(orientationDegree == 180) {
            if(xPos < mViewRect[selectedIndex].left || xPos > mViewRect[selectedIndex].right - (mViewRect[selectedIndex].width()*3/4))
                return false;
            if (yPosition < mViewRect[selectedIndex].top || yPosition > mViewRect[selectedIndex].bottom - (mViewRect[selectedIndex].height()*3/4))
                return false;
            return true;
        }
        return false;
    }

    /**
     * The coords argument is ignored; the raw event is handled as is.
     */
    @Override
    public boolean onTouchEvent(MotionEvent rotateEvent, float[] coords) {
        return onTouchEvent(rotateEvent);
    }


    /**
     * Refuses events while the strip is disabled, hidden or its bar is touched. When the host
     * forbids scrolling it only records coordinates and validity and consumes the event. The
     * gesture detector then gets first look, and an event it reports as handled is not processed
     * further.
     */
    public boolean onTouchEvent(MotionEvent event) {

        if (!this.mIsEnabled || !this.isVisible() || mListInf.isBarTouched()) {
            CamLog.d("CameraApp", "[Film] onTouch return false");
            return false;
        }

        // checkValidTouchEvent is always given 0, so only the vertical menu band test applies.
        if (!mListInf.isAvailableScroll()) {
            mPrevX = mX;
            mPrevY = mY;
            mX = (int)event.getX();
            mY = (int)event.getY();
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                mDownX = mX;
                mDownY = mY;
                mIsValidTouchEvent = checkValidTouchEvent(0);
            }
            return true;
        }

        if (mGLListGestureDetector != null && mGLListGestureDetector.onTouchEvent(event)) {
            return true;
        }

        int orientationDegree = getSCInf().getOrientationDegree();

        mPrevX = mX;
        mPrevY = mY;
        mX = (int)event.getX();
        mY = (int)event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // A touch down during a scroll animation stops it and adds the current mDx into
                // mScrollPosition, so the strip stays where it is. A down outside the menu band
                // returns false and lets the animation run on.
                if (mScrollState != SCROLL_STATE_IDLE) {
                    if (!checkValidTouchEvent(0)) {
                        CamLog.d("CameraApp", "[Film] onTouch return false, " +
                                " mY : " + mY +
                                " , mMenuTopMargin : " + mMenuTopMargin +
                                " , mMenuHeight : " + mMenuHeight);
                        return false;
                    }
                    mScrollEndTime = 0;
                    mScrollState = SCROLL_STATE_IDLE;
                    mScrollPosition += mDx;
                    releaseTouchUp();
                }

                doTouchDownAction();

                if (!mIsValidTouchEvent) {
                    return false;
                } else {
                    return true;
                }

            case MotionEvent.ACTION_MOVE:

                if (!mIsValidTouchEvent) {
                    return false;
                }

                // Moves are consumed without scrolling while the delete button is held.
                if(mIsDeleteButtonTouched == true) {
                    return true;
                }

                doTouchMoveAction(orientationDegree);

                return true;
            // Both up and cancel run the release logic for a valid gesture; the pressed LUT is
            // cleared in every case.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean isTouchUpActionExecuted = false;

                if (mIsValidTouchEvent) {
                    doTouchUpAction(event, orientationDegree);
                    isTouchUpActionExecuted = true;
                }

                mPressedLutNumber = -1;
                return isTouchUpActionExecuted;
        }

        return true;
    }


    /**
     * Records the down point and time, then finds the LUT under the finger; in edit mode it marks
     * a press on a downloaded filter's delete corner. With no item under the finger it returns
     * early, before the haptic flags are reset.
     */
    private void doTouchDownAction() {
        CamLog.i("CameraApp", "[Film] doTouchDownAction");

        mDownX = mX;
        mDownY = mY;
        mIsScrolled = false;

        mScrollType = SCROLL_TYPE_TOUCH;
        // Factor 1.5 is used for the settling animation after a touch; show and fling animations
        // reset it instead.
        mInterpolator.setFactor(1.5f);
        mTouchDownTime = System.currentTimeMillis();

        mIsValidTouchEvent = checkValidTouchEvent(0);

        int pressedLut = getNearestView(mX, mY, -1);
        if(pressedLut == -1)
            return;

        mPressedLutNumber = pressedLut;
        mIsDeleteButtonTouched = false;

        if(mIsEditMode == true) {
            // Converts the hit LUT number to its list index before reading the item.
            int downloadedFilmListIndex = FilterUtil.getIndexByLutNumber(mList, pressedLut);
            FilterMenuItem pressedItem = mList.get(downloadedFilmListIndex);
            if(pressedItem.mIsDownlodaded == true && (getDeleteView(mX, mY, mPressedLutNumber, getSCInf().getOrientationDegree())==true)) {
                mIsDeleteButtonTouched = true;
            }
        }

        synchronized (mListSync) {
            for (ListItemBase item : mList) {
                item.setHapticDone(false);
            }
        }
    }

    /**
     * At 0 or 90 degrees y must lie inside the menu band: with top 1500 and height 300 that is
     * 1500..1800. At 180 y must be at most the menu height, and at 270 at most the menu height
     * plus the quick button width; any other value passes.
     */
    private boolean checkValidTouchEvent(int orientationDegree) {
        if (orientationDegree == 0 || orientationDegree == 90) {
            if (mY < mMenuTopMargin || mY > mMenuTopMargin + mMenuHeight) {
                return false;
            }
        }

        if (orientationDegree == 180 && mY > mMenuHeight) {
            return false;
        }

        if (orientationDegree == 270 && mY > mMenuHeight + RC.get(mInf)
                .getQuickButtonWidth()) {
            return false;
        }

        return true;
    }

    /**
     * dx is measured from the down point: down at 800 and now at 650 gives 150. Outside a long
     * press the drag is clamped by checkFilterMenuBoundary; when it fails, mDx and mDy become 0
     * and false is returned, and the check has already rebased mDownX and moved mScrollPosition to
     * the limit. During a long press the strip scrolls at the edges instead, and a new drop target
     * is planned.
     */
    public boolean doTouchMoveAction(int orientationDegree) {
        CamLog.i("CameraApp", "[Film] doTouchMoveAction");

        int dx = 0;
        int dy = 0;

        mIsDeleteButtonTouched = false;

        dx = mDownX - mX;
        dy = mDownY - mY;
        mIsScrolled = true;

        int oldDirection = mScrollDirection;
        CamLog.i("CameraApp", "[Film] diff : " + (mPrevX - mX));
        // Direction comes from the last step only and changes only for steps over 5 pixels, so
        // jitter does not re-arm every item's vibration.
        int newDirection = (mPrevX - mX) < 0 ? 1 : 2;

        if (Math.abs(mPrevX - mX) > 5 && oldDirection != newDirection) {
            mScrollDirection = newDirection;
            synchronized (mListSync) {
                for (FilterMenuItem item : mList) {
                    item.setHapticDone(false);
                }
            }
        }

        // Moves the selection by at most one item per move event as items cross the baselines.
        mSelectedLut = mCurLutNumber = checkCurrentSelectedLutNumber(dx, mPrevX - mX);

        if (!mIsLongPressed) {
            if (Math.abs(mX - mDownX) > 30) {
                mListInf.onListScrolled();
            }
            if (!checkFilterMenuBoundary(dx, dy, orientationDegree)) {
                mDx = 0;
                mDy = 0;
                return false;
            }
        } else {
            checkScrollpositionOnLongPressed(dx, dy, orientationDegree);
        }

        mDx = dx;
        mDy = dy;

        // Past 50 pixels of drag the press stops counting for the delete button's pressed image.
        if (!mIsLongPressed && (Math.abs(dx) > 50 || Math.abs(dy) > 50)) {
            mPressedLutNumber = -1;
        }

        // While dragging with no slide running, finds another item under the finger. No hit (-1),
        // the dragged item itself, or LUT 0 is not accepted as a drop target.
        if (mIsLongPressed && !mIsFilterItemChanging) {
            FilterMenuItem item = mList.get(mLongPressedIndex);
            int nearestNumber = getNearestView(mX, mY, item.mLUTNumber);
            if (nearestNumber == -1 || item.mLUTNumber == nearestNumber || nearestNumber <= 0) {
                return false;
            }
            mSelectedFilterMenuIndex = FilterUtil.getIndexByLutNumber(mList, nearestNumber);
            arrangeNextPostion(nearestNumber);
        }
        return true;
    }

    /**
     * Chooses which ends of the list count as visually first and last: they are swapped in RTL, or
     * when four-way rotation is on and the orientation is 180 or 270.
     */
    private void checkScrollpositionOnLongPressed(int dx, int dy,  int orientationDegree) {
        if(mIsRTL || (mFilterItemFourWayRotation) && !(orientationDegree == 0 || orientationDegree == 90)) {
            checkLandscapeScrollBoundaryOnLongPressed(mList.get(mList.size()-1), mList.get(0));
        } else {
            checkLandscapeScrollBoundaryOnLongPressed(mList.get(0), mList.get(mList.size()-1));
        }
    }

    /**
     * Scrolls 20 pixels per move event while the finger is within half an item of a screen edge
     * and the list still extends past that edge. The right end is the last item x plus its mHeight
     * plus the end margin. Lowering mLpScrollPosition shifts the items right, revealing the left
     * end.
     */
    private void checkLandscapeScrollBoundaryOnLongPressed(FilterMenuItem firstItem, FilterMenuItem lastItem) {

        int childLeft = firstItem.mX - mMenuStartMargin - mScrollPosition;
        int childRight = lastItem.mX + lastItem.mHeight + mMenuEndMargin - mScrollPosition;

        if (mX < mItemWidth / 2.0f) {
            if (childLeft - mLpScrollPosition < 0) {
                mLpScrollPosition -= 20;
            }
        } else if (mX > mLcdWidth - mItemWidth / 2.0f) {
            if (childRight - mLpScrollPosition > mLcdWidth) {
                mLpScrollPosition += 20;
            }
        }
    }

    /**
     * Plans the slide for dropping the dragged item at mSelectedFilterMenuIndex; the list itself
     * is reordered in onDraw when the slide ends. Moving index 4 to 1 gives item 4 slot 1, and
     * items 1..3 take the next item's slot, moving one place right. Moving 1 to 4 shifts items
     * 2..4 one place left. Equal indices plan no slide.
     */
    private void arrangeNextPostion(int selectedLut) {
        CamLog.d("CameraApp", "[Film] selected Lut : " + selectedLut +
                ", selectedFilmMenuIndex : " + mSelectedFilterMenuIndex);

        if (mLongPressedIndex > mSelectedFilterMenuIndex) {
            for(int index=0; index<mList.size(); index++) {
                FilterMenuItem item = mList.get(index);
                if (index == mLongPressedIndex) {
                    item.mNextPosition = mSelectedFilterMenuIndex;
                } else if (index >= mSelectedFilterMenuIndex && index < mLongPressedIndex) {
                    FilterMenuItem to = mList.get(index+1);
                    item.mNextPosition = to.mItemPosition;
                } else {
                    item.mNextPosition = item.mItemPosition;
                }
            }
            mIsPositionChanged = true;
        } else if (mLongPressedIndex < mSelectedFilterMenuIndex) {
            for(int index=0; index<mList.size(); index++) {
                FilterMenuItem item = mList.get(index);
                if (index == mLongPressedIndex) {
                    item.mNextPosition = mSelectedFilterMenuIndex;
                } else if (index > mLongPressedIndex && index <= mSelectedFilterMenuIndex) {
                    FilterMenuItem to = mList.get(index-1);
                    item.mNextPosition = to.mItemPosition;
                } else {
                    item.mNextPosition = item.mItemPosition;
                }
            }
            mIsPositionChanged = true;
        } else {
            mIsPositionChanged = false;
        }
    }

    /**
     * Ignored with false while a scroll animation runs. A delete button press saves the LUT and
     * opens the confirmation dialog. A tap under 30 pixels and 300 ms selects the item under the
     * finger and centres it; any other release slides the current selection back to the centre.
     */
    public boolean doTouchUpAction(MotionEvent event, int orientationDegree) {
        CamLog.i("CameraApp", "[Film] doTouchUpAction");

        if(mScrollState == SCROLL_STATE_SCROLLING)
            return false;

        int pressedNumber = -1;

        int nearestLutNumber;

        if(mIsDeleteButtonTouched == true) {
            mDeleteLutNumber = mPressedLutNumber;
            mInf.getSCInf().playSoundEffect(0);
            mInf.getSCInf().showDialog(149);
        }
        else {
            long diffTime = System.currentTimeMillis() - mTouchDownTime;
            int diffX = (int)event.getX() - mDownX;
            int diffY = (int)event.getY() - mDownY;

            if (!mIsLongPressed && Math.abs(diffX) < 30 && Math.abs(diffY) < 30) {
                nearestLutNumber = getNearestView(mX, mY, -1);
                if(nearestLutNumber != -1 && diffTime < 300) {
                    pressedNumber = nearestLutNumber;

                    FilterMenuItem item = FilterUtil.getSelectedFilterItem(mList, pressedNumber);
                    if(item == null)
                        return false;

                    boolean isSceneSelected = ("mode_smart_cam".equals(getSCInf().getCurShotMode())
                            || "mode_smart_cam_front".equals(getSCInf().getCurShotMode()));
                    String filterValue = item.mEntryValue;

                    if (mListInf != null) {
                        mListInf.onItemClicked(pressedNumber, 4, true, false);
                        mInf.getSCInf().playSoundEffect(0);
                        getSCInf().getGLCtx().doHapticEffect();
                    }

                    mSelectedLut = pressedNumber;
                    mCurFilterValue = filterValue;
                    if (isSceneSelected) {
                        mCurSceneIndex = pressedNumber;
                        // Smart cam entries use scene numbers: scene 6 gives list index (6 - 1) %
                        // 4 = 1.
                        mCurListIndex = (mCurSceneIndex - 1) % 4;
                        moveSelectedPosition(mCurListIndex, mDx);
                    } else {
                        mCurLutNumber = pressedNumber;
                        mCurListIndex = FilterUtil.getSelectedIndex(mList, mCurLutNumber);
                        moveSelectedPosition(mCurListIndex, mDx);
                    }
                } else {
                    mCurListIndex = FilterUtil.getSelectedIndex(mList, mCurLutNumber);
                    moveSelectedPosition(mCurListIndex, mDx);
                }
            }
            else {
                mCurListIndex = FilterUtil.getSelectedIndex(mList, mCurLutNumber);
                moveSelectedPosition(mCurListIndex, mDx);
            }
        }

        // moveSelectedPosition above was computed while mDx still held the drag. Adding the drag
        // into mScrollPosition and clearing mDx in releaseTouchUp makes the animation start from
        // the item's current screen place.
        if(!mIsLongPressed) {
            mScrollPosition += mDx;
        }
        else {
            // Ending a long press adds the edge-scroll offset into the committed scroll, selects
            // the dragged item at its new index, reports it to the host and centres it.
            mScrollPosition += mLpScrollPosition;
            mLpScrollPosition = 0;
            mCurFilterValue = mList.get(mLongPressedIndex).mEntryValue;
            mCurListIndex = mLongPressedIndex;
            mSelectedLut = mList.get(mCurListIndex).mLUTNumber;
            mCurLutNumber = mSelectedLut;

            mListInf.onLongPressTouchReleased(mSelectedLut);
            moveSelectedPosition(mCurListIndex, mLPDx);
        }

        releaseTouchUp();
        return true;
    }

    /**
     * Clears all per-gesture state. It leaves mScrollPosition and the scroll state alone, so the
     * committed position and any running animation survive.
     */
    protected void releaseTouchUp() {
        mIsScrolled = false;
        mDownX = 0;
        mDownY = 0;
        mDx = 0;
        mDy = 0;
        mLPDownX = 0;
        mLPDownY = 0;
        mLPDx = 0;
        mLPDy = 0;
        mIsLongPressed = false;
        mLongPressedIndex = -1;

        mIsDeleteButtonTouched = false;
        mIsValidTouchEvent = false;
        mPrevX = 0;
        mPrevY = 0;

        mScrollDirection = 0;
    }

    /**
     * Advances a running scroll animation by one frame. Progress is elapsed time over duration,
     * capped at 1 and eased by the interpolator; mDx becomes the start position plus mMovePosition
     * times the eased factor. At 250 ms of 500, progress is 0.5. After the end time, mDx snaps to
     * the final value, is added into mScrollPosition, and the centred item becomes the selection.
     */
    protected void calculateScrollPosition() {

        if (mScrollState != SCROLL_STATE_SCROLLING)
            return;

        long currentTime = System.currentTimeMillis();
        // No time has passed since the start, so there is nothing to move yet.
        if (currentTime == mScrollStartTime)
            return;

        if (currentTime <= mScrollEndTime) {
            float progress = Math.min((float)(currentTime - mScrollStartTime) / mScrollDuration, 1);
            float factor = mInterpolator.getInterpolation(progress);
            double move = mMovePosition * factor;

            // A NONE-type animation (show or select) tells the host 100 ms before its end, unless
            // the centre box is already showing.
            if ((mScrollType == SCROLL_TYPE_NONE) && !mListInf.isShowingCenterBox()
                    && ((mScrollEndTime - currentTime) <= 100)) {
                mListInf.onAnimationEndBefore();
            }

            int scrollPosition = mScrollStartPosition + (int) move;

            // Touch-driven animations stop at the list bounds. checkFilterMenuBoundary has already
            // pinned mScrollPosition to the limit, so mDx is just cleared and the centred item is
            // selected.
            if (mScrollType == SCROLL_TYPE_TOUCH) {
                if (checkFilterMenuBoundary(scrollPosition, 0,0 )) {
                    mDx = scrollPosition;
                } else {
                    mMenuStartMargin = 0;
                    mScrollEndTime = 0;
                    mScrollState = SCROLL_STATE_IDLE;
                    mScrollType = SCROLL_TYPE_NONE;
                    releaseTouchUp();
                    checkSelectedItemAfterFling();

                    CamLog.d("CameraApp", "[Film] fling - end");
                }
            } else {
                mDx = scrollPosition;
            }

        } else {
            mScrollEndTime = 0;
            mScrollState = SCROLL_STATE_IDLE;
            mScrollType = SCROLL_TYPE_NONE;
            mDx = mScrollStartPosition + mMovePosition;
            mScrollPosition += mDx;

            releaseTouchUp();
            checkSelectedItemAfterFling();
            CamLog.d("CameraApp", "[Film] fling - end");
        }
    }

    /**
     * Selects the first item whose left edge lies within one item width left of the centre: with
     * centre 720 and width 200 that is x 520..720. If none qualifies, the previous selection
     * stays. It then informs the host, sends an accessibility announcement and clears the
     * animation values.
     */
    protected void checkSelectedItemAfterFling() {
        for (FilterMenuItem item : mList) {
            int itemX = item.mX - mScrollPosition;

            if (itemX >= (mCenterPosition - mItemWidth) && itemX <= mCenterPosition) {
                mCurLutNumber = item.mLUTNumber;
                mSelectedLut = mCurLutNumber;
                mCurListIndex = FilterUtil.getSelectedIndex(mList, mCurLutNumber);
                break;
            }
        }

        mListInf.onItemClicked(mCurLutNumber, 4, true, false);
        if (!mListInf.isShowingCenterBox()) {
            mListInf.onAnimationEndBefore();
        }
        TalkBackUtil.sendAccessibilityEvent(getSCInf().getActCtx(), this.getClass().getName(),
                mList.get(mCurListIndex).getEntry());

        mMovePosition = 0;
        mScrollStartPosition = 0;
        mCurFilterValue = mList.get(mCurListIndex).mEntryValue;
    }

    /**
     * Outside smart cam, a list that fits in one row cannot scroll: the scroll is pinned to 0,
     * mDownX is rebased and false is returned. Otherwise the visually first and last items are
     * chosen as in the long-press check.
     */
    protected boolean checkFilterMenuBoundary(int dx, int dy, int orientationDegree) {

        boolean isSmartCamMode = ("mode_smart_cam".equals(getSCInf().getCurShotMode())
                || "mode_smart_cam_front".equals(getSCInf().getCurShotMode()));
        if(isSmartCamMode == false && mList.size() <= mItemCntPerRow) {
            mDownX = mX;
            mScrollPosition = 0;
            return false;
        }

        if (mIsRTL || (mFilterItemFourWayRotation)  && !(orientationDegree == 0 || orientationDegree == 90)) {
            return checkLandscapeBoundary(mList.get(mList.size() - 1), mList.get(0), dx, mScrollPosition);
        } else {
            return checkLandscapeBoundary(mList.get(0), mList.get(mList.size() - 1), dx, mScrollPosition);
        }
    }

    /**
     * Keeps the first item from going right of the centred position and the last item from going
     * left of it. Example with centre 720, width 200, first mX 100, no margin, no scroll and dx
     * -600: childLeft is 700, at least 620, so mScrollPosition becomes 100 - 620 = -520, which
     * centres the first item once mDx is cleared. mDownX is rebased so later drags measure from
     * here.
     */
    public boolean checkLandscapeBoundary(FilterMenuItem firstItem, FilterMenuItem lastItem,
                                                    int dx, int scrollposition) {

        int childLeft = 0;
        int childRight = 0;

        boolean isSmartCamMode = ("mode_smart_cam".equals(getSCInf().getCurShotMode())
                || "mode_smart_cam_front".equals(getSCInf().getCurShotMode()));

        childLeft = firstItem.mX - dx - scrollposition - mMenuStartMargin;

        if (childLeft >= (mCenterPosition - firstItem.mWidth/2)) {
            mDownX = mX;
            mScrollPosition = firstItem.mX - mMenuStartMargin - (mCenterPosition - firstItem.mWidth/2);
            return false;
        }

        childRight = lastItem.mX + lastItem.mWidth - dx - scrollposition;

        if (childRight <= mCenterPosition + lastItem.mWidth/2) {
            mDownX = mX;
            mScrollPosition = (-(mCenterPosition + lastItem.mWidth/2) + lastItem.mX + lastItem.mWidth);
            return false;
        }

        return true;
    }

    /**
     * Places a square viewport of the button size at the item corner for the orientation; the
     * vertical offset is also taken from width. With x 100, y 50, width 200 and size 40 at 0
     * degrees, the button is at (260, 210).
     */
    private void setDeleteButtonPosition(int orientation, int x, int y, int width, int height) {
        int[] orientingPosition = new int[2];

        if(orientation == 0) {
            orientingPosition[0] = x + (width - mDeleteBtnSize);
            orientingPosition[1] = y + (width - mDeleteBtnSize);
        }
        else if(orientation == 90) {
            orientingPosition[0] = x;
            orientingPosition[1] = y + (width - mDeleteBtnSize);
        }
        else if(orientation == 180) {
            orientingPosition[0] = x ;
            orientingPosition[1] = y;
        }
        else {
            orientingPosition[0] = x + (width - mDeleteBtnSize);
            orientingPosition[1] = y ;
        }
        glViewport(orientingPosition[0], orientingPosition[1], mDeleteBtnSize, mDeleteBtnSize);
    }

    /**
     * Moves the rectangle far off screen so that no touch can fall inside it.
     */
    public void resetLutViewRect(int lutNumber) {
        mViewRect[lutNumber].left = -10000;
        mViewRect[lutNumber].right = -10000;
        mViewRect[lutNumber].top = -10000;
        mViewRect[lutNumber].bottom = -10000;
    }

    /**
     * Releases the background and delete button programs; clearing the gesture detector makes
     * onTouchEvent skip it until init runs again.
     */
    @Override
    public void onUnbind() {
        super.onUnbind();
        mGLListGestureDetector = null;

        if (mBg != null) {
            mBg.release();
        }

        if (mDeleteBtn != null) {
            mDeleteBtn.release();
        }
    }

    /**
     * Entrance animation: mDx is set to -(720 + 100) = -820 for centre 720 and width 200, and is
     * added into the scroll, pushing the strip 820 pixels right. It then slides back over 650 ms
     * (type NONE) until the current item is centred.
     */
    public void showFilterList() {
        mScrollType = SCROLL_TYPE_NONE;
        mInterpolator.resetFactor();

        mCurListIndex = FilterUtil.getSelectedIndex(mList, mCurLutNumber);
        mDx = -(mCenterPosition + mItemWidth / 2);

        moveSelectedPosition(mCurListIndex, mDx);
        mScrollPosition += mDx;
        releaseTouchUp();
    }

    /**
     * Hiding drops gesture state and stops scrolling. Showing centres the current LUT and plays
     * the entrance slide; when that LUT is not in the list it returns before super.setVisible, so
     * visibility does not change.
     */
    @Override
    public void setVisible(int visible) {
        if (visible != View.VISIBLE) {
            releaseTouchUp();
            mScrollState = SCROLL_STATE_IDLE;
        } else {
            int selectedIndex = FilterUtil.getIndexByLutNumber(mList, mCurLutNumber);
            if (selectedIndex == -1) return;

            releaseTouchUp();
            mScrollPosition = FilterUtil.getCenterScrollPosition(selectedIndex, 0, mList,
                    new int[]{mLcdHeight, mLcdWidth}, mMenuEndMargin, mIsRTL);
            mCurListIndex = FilterUtil.getSelectedIndex(mList, mCurLutNumber);
            mSelectedLut = mCurLutNumber;
            mCurFilterValue = mList.get(mCurListIndex).mEntryValue;

            showFilterList();
        }
        super.setVisible(visible);

        CamLog.d("CameraApp", "[Film] setVisible : " + visible +
                ", mCurListIndex : " + mCurListIndex +
                ", cut lut : " + mCurLutNumber);
    }

    /**
     * Clamps mCurListIndex into the list, then steps it by one when the current item's on-screen x
     * passes a baseline in the drag direction. With the left baseline at 520, an item at 500 while
     * the finger moves left advances to the next item (the previous one in RTL). Returns the LUT
     * number at the new index.
     */
    public int checkCurrentSelectedLutNumber(int dx, int diff) {

        if(mCurListIndex < 0) {
            mCurListIndex = 0;
        }
        if(mCurListIndex > mList.size() - 1) {
            mCurListIndex = mList.size() - 1;
        }

        int x = mList.get(mCurListIndex).mX - dx - mScrollPosition - mMenuStartMargin;

        if(diff > 0) {
            if(x < mLeftBaseLine ) {
                if(mIsRTL){
                    mCurListIndex--;
                    if (mCurListIndex < 0){
                        mCurListIndex = 0;
                    }
                } else {
                    if (++mCurListIndex > (mList.size() - 1)){
                        mCurListIndex = (mList.size() - 1);
                    }
                }
            }
        }
        else if(diff < 0) {
            if(x > mRightBaseLine) {
                if(mIsRTL){
                    if (++mCurListIndex > (mList.size() - 1)){
                        mCurListIndex = (mList.size() - 1);
                    }
                }else{
                    if(--mCurListIndex < 0){
                        mCurListIndex = 0;
                    }
                }
            }
        }
        return mList.get(mCurListIndex).mLUTNumber;
    }

    /**
     * Starts an animation that brings the item's left edge to centre minus half a width. Item mX
     * 1000 with no scroll, diffX 0 and target 620 gives a move of 380. NONE-type scrolls last 650
     * ms, all others 500 ms. The animation starts from mDx 0, so callers clear mDx after calling.
     */
    public void moveSelectedPosition(int index, int diffX) {

        CamLog.d("CameraApp", "[Film] moveSelctedPosition to : " + index);

        if(index < 0) {
            index = 0;
        }

        if(index > mList.size() - 1) {
            index = (mList.size() - 1);
        }

        if (mScrollType == SCROLL_TYPE_NONE) {
            mScrollDuration = 650;
        } else {
            mScrollDuration = 500;
        }
        int position = mCenterPosition - mItemWidth/2;  //target position
        int itemPosition = mList.get(index).mX - mScrollPosition -  diffX;

        mMovePosition = itemPosition - position;

        CamLog.d("CameraApp", ("[Film] difference "  + " to : " + (itemPosition - mMovePosition)));

        mScrollState = SCROLL_STATE_SCROLLING;
        mScrollStartTime = System.currentTimeMillis();
        mScrollEndTime = mScrollStartTime + mScrollDuration;
        mScrollStartPosition = 0;
    }

    /**
     * Restores the selection as given, without checking it against the list.
     */
    public void resumeFilter(int cutLut, int selectedIndex, String value) {
        mCurLutNumber = cutLut;
        mCurListIndex = selectedIndex;
        mCurFilterValue = value;
    }


    /**
     * Resets the selection to LUT 0 at index 0 with the default entry value.
     */
    public void stopFilter() {
        mCurLutNumber = 0;
        mCurListIndex = 0;
        mCurFilterValue = "0_film.dat";
    }

    public float[] getmTransformMatrix() {
        return mTransformMatrix;
    }

    /**
     * Leaving edit mode reports the list, possibly reordered, and the current LUT to the host.
     */
    public void setEditMode(boolean edit) {
        mIsEditMode = edit;
        if(edit == false) {
            mListInf.onListUpdated(mList, mCurLutNumber);
        }
    }

    /**
     * Runs after the delete dialog for mDeleteLutNumber and plans how the remaining items close
     * the gap. When the last item is at or left of the centre, items up to and including the
     * deleted one move one slot right; otherwise the items after it move one slot left. The file
     * at the entry value is deleted now, while onDraw removes the item after the slide.
     */
    public void deleteDownloadedFilter() {

        mDeletedIndex = FilterUtil.getIndexByLutNumber(mList, mDeleteLutNumber);

        if (mList.get(mList.size() - 1).mX - mScrollPosition <= mCenterPosition) {
            for (int i=0; i<mList.size(); i++) {
                FilterMenuItem item = mList.get(i);
                if (i <= mDeletedIndex) {
                    item.mNextPosition = item.mItemPosition + 1;
                } else {
                    item.mNextPosition = item.mItemPosition;
                }
            }

        } else {
            for (int i = 0; i < mList.size(); i++) {
                FilterMenuItem item = mList.get(i);
                if (i <= mDeletedIndex) {
                    item.mNextPosition = item.mItemPosition;
                } else {
                    item.mNextPosition = item.mItemPosition - 1;
                }
            }
        }

        //delete file
        String deletePath = mList.get(mDeletedIndex).mEntryValue;
        CamLog.d("CameraApp", "[Film], deletePath : " + deletePath);
        FileManager.deleteFile(deletePath);

        // When the current filter is the one deleted, the selection moves to the list entry just
        // before it.
        if(mCurLutNumber == mDeleteLutNumber) {
           mCurFilterValue = mList.get(mDeletedIndex -1).mEntryValue;
           mCurLutNumber = mList.get(mDeletedIndex - 1).mLUTNumber;
           mCurListIndex = FilterUtil.getIndexByLutNumber(mList, mCurLutNumber);
           mSelectedLut = mCurLutNumber;
        }

        moveSelectedPosition(mCurListIndex, 0);
        mIsPositionChanged = true;
        mIsDeleteFilter = true;
    }

    public boolean isLongPressed() {
        return mIsLongPressed;
    }

    public boolean isListScrolled() {
        return mIsScrolled;
    }

    /**
     * Builds UVs for a quad cropped equally at both ends of the second axis. Viewport 1000 and
     * crop 750 give crop 0.125, so v runs from 0.125 to 0.875.
     */
    private float[] calcFragCoordForCrop(float viewPortW, float cropPortW) {
        float crop = (viewPortW - cropPortW)/(2 * viewPortW);
        return new float[] {
                // X, Y
                0.0f         , 1 - crop ,
                0.0f         , crop ,
                1.0f         , crop ,
                1.0f         , 1 - crop ,
        };
    }

    /**
     * Left empty; the mesh buffers come from updateVertexData.
     */
    @Override
    protected void makeVertexBuffer() {
    }

    @Override
    protected void makeTextureBuffer() {

    }

    /**
     * Turns a long press into a drag that reorders the list and a fast fling into a scroll that
     * snaps to an item.
     */
    protected class FilterMenuGestureDetector extends GestureDetector.SimpleOnGestureListener {

        /**
         * Allowed only when filter download is supported, the strip is idle, and at least the
         * scroll duration plus 500 ms has passed since the last scroll started (1000 ms after a
         * fling). A press on a delete corner is ignored, and LUT 0 or an empty spot starts no
         * drag.
         */
        @Override
        public void onLongPress(MotionEvent e) {
            if(FunctionProperties.isSupportedFilterDownload() == false ||
                    mScrollState != SCROLL_STATE_IDLE) {
                CamLog.d("CameraApp", "cannot long press, scroll state : " + mScrollState);
                return;
            }

            long diffTime = System.currentTimeMillis()-mScrollStartTime;
            if(diffTime < mScrollDuration+500) {
                CamLog.e("CameraApp", "[Film] not ready to onLongPress");
                return;
            }

            int x = (int)e.getX();
            int y = (int)e.getY();
            int longpressIndex = getNearestView(x, y, -1);

            if (getDeleteView(x, y, longpressIndex, getSCInf().getOrientationDegree())) {
                return;
            }

            CamLog.d("CameraApp", "[Film] onLongPress - selected LUT idx : " + longpressIndex);
            if (longpressIndex != -1 && longpressIndex != 0) {
                mIsLongPressed = true;
                mLongPressedIndex = FilterUtil.getIndexByLutNumber(mList, longpressIndex);
                FilterMenuItem item = mList.get(mLongPressedIndex);
                mLongPresseStartX = item.mX;
                mLongPresseStartY = item.mY  ;

                if (mListInf != null) {
                    mListInf.onItemLongClicked(mLongPressedIndex);
                }
            }

            mIsDeleteButtonTouched = false;
            mAnimationStartTime = 0;

            CamLog.d("CameraApp", "[Film] onLongPress - selected Index : " + mLongPressedIndex);
        }

        /**
         * Ignores flings slower than 900 pixels per second and all flings in smart cam. A velocity
         * of -3000 gives a first distance of 3000 / 2000 * 500 = 750. With a start mDx of 100 and
         * a 220 slot that is 850 / 220 = 3 items (negated in RTL). The target index is clamped to
         * the list, and the move is then recomputed to centre that item exactly, from the current
         * mDx.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 != null && e2 != null) {

                if (Math.abs(velocityX) < 900)
                    return false;

                boolean isSmartCamMode = ("mode_smart_cam".equals(getSCInf().getCurShotMode())
                        || "mode_smart_cam_front".equals(getSCInf().getCurShotMode()));

                if (isSmartCamMode) {
                    CamLog.d("CameraApp", "smartcam mode is not long press.");
                    return false;
                }

                mScrollDuration = 500;
                mMovePosition = (int)(-1f * velocityX / 2000.0f * mScrollDuration);

                mScrollState = SCROLL_STATE_SCROLLING;
                mScrollType = SCROLL_TYPE_FLING;

                mInterpolator.resetFactor();
                mScrollStartTime = System.currentTimeMillis();
                mScrollEndTime = mScrollStartTime + mScrollDuration;
                mScrollStartPosition = mDx;

                CamLog.i("CameraApp", "[Film] onFling - start, mMovePosition : " + mMovePosition +
                        ", mScrollStartPosition : " + mScrollStartPosition +
                        ", total : " + (mMovePosition+mScrollStartPosition));

                int scrollCount = (mMovePosition+mScrollStartPosition) / (mItemWidth + mItemGap);
                if(mIsRTL) {
                    scrollCount *= -1; //스크롤해야하는 아이템 갯수
                }
                CamLog.i("CameraApp", "[Film] scroll item cnt : " + scrollCount);

                int targetIndex = mCurListIndex + scrollCount; //목표로 하는 인덱스 번호

                //이미 last와 head를 벗어난 인덱스 처리
                if (targetIndex > mList.size() -1) {
                    targetIndex = mList.size()-1;
                }else if(targetIndex < 0) {
                    targetIndex = 0;
                }
                CamLog.i("CameraApp", "[Film] target scroll item index : " + targetIndex);

                int headPosition = mCenterPosition - mItemWidth/2;  //head position
                int move = mList.get(targetIndex).mX - mScrollPosition -  mDx - headPosition;
                mMovePosition = move;
                mPressedLutNumber = -1;

                // A positive move shifts the strip left, which counts as direction 2 for haptics.
                if(mMovePosition > 0) {
                    mScrollDirection = 2; //SCROLLBAR_PRESSED_LEFT;
                } else {
                    mScrollDirection = 1; //SCROLLBAR_PRESSED_RIGHT;
                }

                CamLog.i("CameraApp", "[Film] onFling - mMovePosition : " + mMovePosition +
                        ", mScrollStartPosition : " + mScrollStartPosition);

                // Returns the result of the superclass.
                return super.onFling(e1, e2, velocityX, velocityY);
            }
            return false;
        }
    }

    /**
     * Callbacks the host provides: long-press release, list updates after editing, permission to
     * scroll, placing the download button, and the centre box and animation-end hooks.
     */
    public interface FilterListInf extends GLListInterface{
        void onLongPressTouchReleased(int lutNumber);
        void onListUpdated(ArrayList<FilterMenuItem> list, int selectedLut);
        boolean isAvailableScroll();
        void drawDownloadBtn(float displayX);
        @Override
        boolean isShowingCenterBox();
        @Override
        void onAnimationEndBefore();
    }

    /**
     * Returns true so the preview keeps rendering every frame, which the live camera thumbnails
     * need.
     */
    @Override
    public boolean isNeedPrevGLRenderContinuously() {
        return true;
    }

    @Override
    public boolean isPreviewProgram() {
        return true;
    }
}
