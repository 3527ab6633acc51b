/*
 * Models one quick-function-list button drawn through GL. It holds the icon resource, a cyclic
 * selection index over the message array, and the touched, pressed, selected and enabled flags
 * that drawing code reads back. A tap that starts and ends inside the item's rectangle toggles
 * selection, starts the scale effect and plays a sound. It then either passes an expand request to
 * the button interface or calls doTouchUp, which reports the next message through onQFLClicked and
 * rolls the index back if that call refuses. When Lottie is supported and json files are given, an
 * animation view replays the selected or unselected clip after a click. Animators register in a
 * type-keyed map under a lock, so getAniDur can report the longest remaining time.
 */
package com.lge.camera.gl.component.qfl;

import android.view.MotionEvent;
import android.view.View;

import com.lge.camera.R;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.gl.glbase.Position;
import com.lge.camera.gl.glbase.VirtualView;
import com.lge.camera.gl.utils.ReverseCosineScale;
import com.lge.camera.gl.utils.RotationAni;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorAddable;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.gl.utils.lottie.LottieRotateLayoutWrapper;
import com.lge.camera.gl.utils.lottie.LottieWrapperQFLInf;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.util.CamLog;

import java.util.HashMap;

public class GLQFLItem implements GLAnimatorAddable, HandlerRunnable.OnRemoveHandler, LottieWrapperQFLInf {
    /**
     * Peak ratio handed to the reverse-cosine scaler, always with a 300 ms duration, both on a tap
     * and in startScaleAnimation.
     */
    protected final float MAX_RATIO = 0.33f;
    public QFLBtns.QflBtnInf mQflBtnInf = null;
    protected QFLRenderingInformation mRenderInfo = new QFLRenderingInformation();
    public int mResId = 0;
    public int mQFLtype = 0;
    public int[] mMessages = null;
    public String[] mDescription = null;
    public int[] mStringFormatValue = null;
    /**
     * One index is shared by mMessages, mDescription and mStringFormatValue, so any of these
     * arrays that is present should be at least as long as mMessages for the lookups below to stay
     * in range.
     */
    public int mSelectIndex = 0;
    protected boolean mIsVisible = true;
    protected boolean mIsSelected = false;
    protected boolean mSelectable = true;
    protected boolean mIsPressed = false;
    protected boolean mIsEnabled = true;
    protected boolean mScalableEffet = true;
    protected boolean mRotatableEffect = false;
    protected boolean mIndexRestorable = false;
    /**
     * GROUP turns off selectability in the constructor, and any value other than NONE sends taps
     * to onQFLExpand instead of doTouchUp.
     */
    public EXPAND mExpand = EXPAND.NONE;
    public int mGroupType = 0;
    public enum EXPAND {
        NONE(0), GROUP(1), SUB(2);
        private int mIdx = 0;
        private EXPAND(int idx) {
            mIdx = idx;
        }
    }
    public VirtualView mVirtualView = null;
    public int mVirtualId = -1;
    public String[] mAniJsonFile = null;
    public LottieRotateLayoutWrapper mAniView = null;
    public int mJsonFileSize = 0;
    /**
     * Applies a pending resource id once: setResId arms it by clearing mUpdated, and handleRun
     * does nothing if it has already applied the id or the id is zero or negative.
     */
    protected UpdateResIdHandlerRunnable mUpdateResIdRunnable = new UpdateResIdHandlerRunnable(this) {
        @Override
        public void handleRun() {
            if (mUpdated || mLocalResId <= 0) {
                return;
            }
            mResId = mLocalResId;
            mUpdated = true;
        }
    };

    private HashMap<GLAnimatorCreator.TYPE, GLAnimator> mAnimatorMap = new HashMap<>();
    /**
     * Lock for mAnimatorMap, which the add and remove callbacks and getAniDur all touch.
     */
    private Object mSyncAniMap = new Object();

    public GLQFLItem(int resId, int qflType, QFLBtns.QflBtnInf btnItf, int virtualId) {
        mResId = resId;
        mQFLtype = qflType;
        mRenderInfo.reset();
        mQflBtnInf = btnItf;
        mVirtualId = virtualId;
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        if (mQflBtnInf == null) {
            return;
        }
        // The shot context that posts runnables also removes them; without a button interface
        // there is nothing to remove from.
        mQflBtnInf.getSCInf().removePostRunnable(runnable);
    }

    @Override
    public ShotCtxInf getSCInf() {
        return mQflBtnInf.getSCInf();
    }

    @Override
    public void setGLViewVisible(boolean visible, boolean force) {
        final boolean wasVisible = mIsVisible;
        mIsVisible = visible;
        // The new flag is stored either way; only the render request is skipped when the value is
        // unchanged and force is false.
        if (wasVisible == visible && force == false) {
            return;
        }
        requestRender();
    }

    public GLQFLItem(int resId, int qflType, QFLBtns.QflBtnInf btnItf, int[] messages, int virtualId) {
        this(resId, qflType, btnItf, virtualId);
        mMessages = messages;
    }

    public GLQFLItem(int resId, int qflType, QFLBtns.QflBtnInf btnInf, int[] messages, EXPAND exp, int virtualId) {
        this(resId, qflType, btnInf, messages, virtualId);
        mExpand = exp;
        // A GROUP header only opens its sub-items, so isSelected must never report it as selected.
        if (mExpand == EXPAND.GROUP) {
            mSelectable = false;
        }
    }

    public GLQFLItem(int resId, int qflType, QFLBtns.QflBtnInf btnInf, int[] messages, EXPAND exp, int virtualId, String[] aniFile) {
        this(resId, qflType, btnInf, messages, exp, virtualId);
        initLottieAniView(aniFile);
    }

    public GLQFLItem(int resId, int qflType, QFLBtns.QflBtnInf btnItf, int[] messages, String[] desc, EXPAND exp, int virtualId) {
        this(resId, qflType, btnItf, messages, exp, virtualId);
        mDescription = desc;
    }

    public GLQFLItem(int resId, int qflType, QFLBtns.QflBtnInf btnInf, int[] messages, int[] desc, EXPAND exp, int virtualId) {
        this(resId, qflType, btnInf, messages, exp, virtualId);
        // Description ids become strings right away through the activity context, so btnInf must
        // already be usable here.
        mDescription = new String[desc.length];
        for (int i = 0; i < desc.length; i++) {
            mDescription[i] = btnInf.getSCInf().getActCtx().getString(desc[i]);
        }
    }

    public GLQFLItem(int resId, int qflType, QFLBtns.QflBtnInf btnInf, int[] messages, int[] desc, EXPAND exp, int virtualId, String[] aniFile) {
        this(resId, qflType, btnInf, messages, desc, exp, virtualId);
        initLottieAniView(aniFile);
    }

    public GLQFLItem(int resId, int qflType, QFLBtns.QflBtnInf btnItf, int[] messages, String[] desc, EXPAND exp, int groupType, int virtualId) {
        this(resId, qflType, btnItf, messages, desc, exp, virtualId);
        mGroupType = groupType;
    }

    public GLQFLItem(int resId, int qflType, QFLBtns.QflBtnInf btnInf, int[] messages, int[] desc, EXPAND exp, int groupType, int virtualId) {
        this(resId, qflType, btnInf, messages, desc, exp, virtualId);
        mGroupType = groupType;
    }

    public GLQFLItem(int resId, int qflType, QFLBtns.QflBtnInf btnInf, int[] messages, int[] desc, int[] stringValues, EXPAND exp, int groupType, int virtualId) {
        this(resId, qflType, btnInf, messages, desc, exp, groupType, virtualId);
        mStringFormatValue = stringValues;
    }

    public GLQFLItem(int resId, int qflType, QFLBtns.QflBtnInf btnInf, int[] messages, int[] desc, int[] stringValues, EXPAND exp, int groupType, int virtualId, String[] aniFile) {
        this(resId, qflType, btnInf, messages, desc, stringValues, exp, groupType, virtualId);
        initLottieAniView(aniFile);
    }

    public void initLottieAniView(String[] aniFile) {
        // Returns before creating any view, so mAniView stays as it was and the Lottie helpers
        // below, which all check for null, do nothing.
        if (!FunctionProperties.isSupportedLottie() || aniFile == null) return;
        mAniJsonFile = aniFile;
        mJsonFileSize = mAniJsonFile.length;
        // The view is inflated once; later calls only replace the json list and its size.
        if (mAniView == null) {
            mAniView = (LottieRotateLayoutWrapper) mQflBtnInf.getSCInf().getAct().getLayoutInflater().inflate(R.layout.rotate_lottie_base_wrapper, null);
            mAniView.createLottieView(mAniView.findViewById(R.id.lottie_wrapper_view), this);
        }
    }

    public void unbind() {
        // The Lottie view is torn down on the UI thread, while the json list and the visibility
        // flag are reset at once on the calling thread, before that runnable runs.
        mQflBtnInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mAniView == null) return;
                mAniView.cancelLottieAnimationDirectly();
                if (mAniView != null) {
                    mAniView.unbind();
                    mAniView = null;
                }
            }
        });
        mAniJsonFile = null;
        mIsVisible = true;
    }

    public int getQFLType() {
        return mQFLtype;
    }

    /**
     * Moves the index forward with wrap-around and returns the new message. With three messages
     * and index 2, the index becomes 0 and mMessages[0] is returned; with no messages it returns
     * 0.
     */
    public int select() {
        if (mMessages == null) {
            mSelectIndex = 0;
            return 0;
        }
        mSelectIndex++;
        if (mSelectIndex >= mMessages.length) {
            mSelectIndex = 0;
        }
        return mMessages[mSelectIndex];
    }

    /**
     * Undoes one select step: index 0 wraps to the last entry, so with three messages 0 becomes 2.
     */
    public void restoreSelIdx() {
        if (mMessages == null) {
            mSelectIndex = 0;
            return;
        }
        mSelectIndex--;
        if (mSelectIndex < 0) {
            mSelectIndex = mMessages.length - 1;
        }
    }

    public void resetSelIdx() {
        if (mSelectIndex != 0) {
            requestRender();
        }
        mSelectIndex = 0;
    }

    public boolean isClickable() {
        return mQflBtnInf.getSCInf().isQFLClickable();
    }

    /**
     * When mIndexRestorable is set, each click's index step and selection are undone. This always
     * returns false here, so the magnet checks in doTouchUp and doTouchUpSyncWithAnimation fall
     * through unless a subclass overrides it.
     */
    public boolean onQFLClickedAfter() {
        if (mIndexRestorable) {
            restoreSelIdx();
            mIsSelected = false;
        }
        return false;
    }

    public boolean onTouchEvent(MotionEvent event, float[] touchXY) {
        if (!mIsEnabled) {
            return false;
        }
        boolean result;
        // Masking again keeps only the action code, so pointer-index bits never reach the switch.
        final int action = MotionEvent.ACTION_MASK & event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // DOWN claims the gesture only when it lands inside the item; MOVE just repeats
                // that result, so a drag that leaves the item stays claimed until UP.
                mRenderInfo.mIsTouched = mRenderInfo.mItemPosition.contains(touchXY[0], touchXY[1]);
                mQflBtnInf.getSCInf().getGLCtx().checkTimeStamp();
                result = mRenderInfo.mIsTouched;
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                result = mRenderInfo.mIsTouched;
            }
            break;

            case MotionEvent.ACTION_UP: {
                // A click needs both the DOWN and the UP inside the rectangle.
                result = mRenderInfo.mIsTouched && mRenderInfo.mItemPosition.contains(touchXY[0], touchXY[1]);
                if (result) {
                    CamLog.d("CameraApp", "[QFL] action up " + mExpand);
                    // While clicks are blocked, the event is still consumed, but selection and the
                    // message index stay as they are.
                    if (isClickable() == false) {
                        mIsPressed = false;
                        mRenderInfo.mIsTouched = false;
                        return true;
                    }
                    if(mQflBtnInf.getSCInf().getWheelZoom() != null) {
                        mQflBtnInf.getSCInf().getWheelZoom().hideAnimation();
                    }
                    // Flips selection: mIsTouched is true on this path, so an unselected item
                    // becomes selected and a selected one becomes unselected.
                    mIsSelected = !mIsSelected ? mRenderInfo.mIsTouched : false;
                    if (mScalableEffet) {
                        mRenderInfo.mScaler.stop();
                        mRenderInfo.mScaler.start(MAX_RATIO, 300L);
                    }
                    doRotatableEffect();
                    mQflBtnInf.getSCInf().playSoundEffect(0);
                    if (mExpand != EXPAND.NONE) {
                        // The expand path does not move the index; it sends the current message
                        // and description, which must exist for expandable items, and -1 when
                        // there are no format values.
                        mQflBtnInf.onQFLExpand(mExpand, mQFLtype, mMessages[mSelectIndex], mDescription[mSelectIndex], mStringFormatValue == null ? -1 : mStringFormatValue[mSelectIndex]);
                    } else {
                        doTouchUp();
                    }
                    // The redraw is queued on the GL view's UI path so it shows the state set
                    // above.
                    mQflBtnInf.getSCInf().getGLCtx().runOnUiGLView(new Runnable() {
                        @Override
                        public void run() {
                            requestRender();
                        }
                    });
                }
            }
            // Touch state is cleared after every UP, click or not, so a new gesture must begin
            // with DOWN.
            mRenderInfo.mIsTouched = false;
            mIsPressed = false;
            break;

            case MotionEvent.ACTION_CANCEL: {
                mRenderInfo.mIsTouched = false;
                mIsSelected = false;
                mIsPressed = false;
                result = false;
            }
            break;

            default:
                return false;
        }
        // For DOWN and MOVE, pressed mirrors touched; after UP it ends up false.
        mIsPressed = mRenderInfo.mIsTouched;
        return result;
    }

    protected void doTouchUp() {
        // select() moves the index before the click is reported, so a refused click must step it
        // back and drop the selection.
        if (mQflBtnInf.onQFLClicked(select()) == false) {
            restoreSelIdx();
            mIsSelected = false;
            return;
        }
        if (onQFLClickedAfter() && mQflBtnInf.getSCInf().isQFLMagnet()) {
            return;
        }
        // A null json makes playLottieAnimation choose the clip from the selection state just set.
        playLottieAnimation(null);
    }

    /**
     * Unlike doTouchUp, when a Lottie view exists this reports the next message without moving the
     * index. The index advances only on the magnet path through updateSelIdx; the
     * updateSelIdxAfterPlayAnimation hook is empty here.
     */
    protected void doTouchUpSyncWithAnimation() {
        if (mAniView == null) {
            if (mQflBtnInf.onQFLClicked(select()) == false) {
                restoreSelIdx();
                mIsSelected = false;
                return;
            }
            return;
        }
        int sel = 0;
        if (mMessages == null) {
            mSelectIndex = 0;
            sel = 0;
        } else {
            int nextSelIndex = mSelectIndex+1;
            // Wrap-around preview: with two messages and index 1, the next index is 0 and
            // mMessages[0] is reported.
            if (nextSelIndex >= mMessages.length) {
                nextSelIndex = 0;
            }

            sel = mMessages[nextSelIndex];
        }

        if (mQflBtnInf.onQFLClicked(sel) == false) {
            // The index was never moved, so a refusal needs no rollback, only clearing selection.
            mIsSelected = false;
            return;
        }
        if (onQFLClickedAfter() && mQflBtnInf.getSCInf().isQFLMagnet()) {
            if (isPlayLottieAniSelf() == false) {
                updateSelIdx();
            }
            return;
        }
        // A subclass that plays its own animation skips the default clip here.
        if (isPlayLottieAniSelf()) {
            return;
        }
        playLottieAnimation(null);
    }

    protected void updateSelIdx() {
        if(mMessages != null) {
            mSelectIndex++;
            if (mSelectIndex >= mMessages.length) {
                mSelectIndex = 0;
            }
        }

    }

    /**
     * Empty hook that the tap path calls so a subclass can add a rotation effect.
     */
    protected void doRotatableEffect() {

    }

    public boolean isPlayLottieAniSelf() {
        return false;
    }

    public GLQFLItem setEnabled(boolean isEnabled) {
        final boolean changed = mIsEnabled != isEnabled;
        mIsEnabled = isEnabled;
        if (changed) {
            requestRender();
        }
        return this;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    public boolean isTouched() {
        return mRenderInfo.mIsTouched;
    }

    public boolean isSelected() {
        // GROUP items have mSelectable false, so they never report as selected even after a tap
        // toggles mIsSelected.
        return mIsSelected && mSelectable;
    }

    public boolean isPressed() {
        return mIsPressed;
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    public boolean drawWithAccentColor() {
        // Pressing highlights the icon only when there is no Lottie view to show feedback instead.
        return isSelected() || ((mAniView == null) && isPressed());
    }

    public void updateIconIdx(int resId) {
        final int prevResId = mResId;
        mResId = resId;
        if (prevResId != resId) {
            requestRender();
        }
    }

    public void updateIconIdxWithAni(int resId) {
        updateIconIdx(resId);
    }

    public GLQFLItem setSelected(boolean isSelected) {
        final boolean changed = mIsSelected != isSelected;
        mIsSelected = isSelected;
        if (changed) {
            requestRender();
        }
        return this;
    }

    public GLQFLItem updateSelIdx(int selIdx) {
        final int prevSelIdx = mSelectIndex;
        mSelectIndex = selIdx;
        if (prevSelIdx != selIdx) {
            requestRender();
        }
        return this;
    }

    public void setPosition(float left, float top, float right, float bottom) {
        mRenderInfo.mItemPosition.set(left, top, right, bottom);
        if (mVirtualView != null) {
            mVirtualView.setPosition(mRenderInfo.mItemPosition);
        }
        if (mAniView != null) {
            mAniView.setPosition(left, top, right, bottom);
        }
    }

    /**
     * Per-item drawing state: the hit and draw rectangle, the scale and rotation animations, and
     * whether the current gesture started on the item.
     */
    public final class QFLRenderingInformation {
        public Position mItemPosition = new Position();
        public ReverseCosineScale mScaler = new ReverseCosineScale();
        public RotationAni mRot = new RotationAni();
        public boolean mIsTouched = false;

        public void reset() {
            mScaler.stop();
            mRot.stop();
            mIsTouched = false;
        }
    }

    public void setLottieAnimationLoop(boolean loop) {
        if (mAniView == null) return;
        mAniView.setLottieAnimationLoop(loop);
    }

    public boolean isLottieAnimationLoop() {
        if (mAniView == null) return false;
        return mAniView.isLottieAnimationLoop();
    }

    public void playLottieAnimation(String json) {
        if (mAniView == null) return;

        if (json == null) {
            if (mIsSelected) {
                // Index 0 holds the selected clip and index 1 the unselected one, so the file list
                // needs at least two entries.
                json = mAniJsonFile[0];
            } else {
                json = mAniJsonFile[1];
            }

        }
        mAniView.playLottieAnimation(json);
    }

    public void cancelLottieAnimation() {
        if (mAniView == null) return;
        mAniView.cancelLottieAnimation();
    }

    public boolean isAnimDrawingStarted() {
        return mAniView != null && mAniView.isAnimDrawingStarted();
    }

    public float getScale() {
        return mRenderInfo.mScaler.getScaleDelta();
    }

    public float getRotDegree() {
        return mRenderInfo.mRot.getRotatedDelta();
    }

    public Position getOriginalPosition() {
        return mRenderInfo.mItemPosition;
    }

    /**
     * Returns the item to enabled and unselected, stops its effects, forgets registered animators,
     * and releases the Lottie view through unbind.
     */
    public void reset() {
        mIsSelected = false;
        mIsEnabled = true;
        mRenderInfo.reset();
        synchronized (mSyncAniMap) {
            mAnimatorMap.clear();
        }
        unbind();
    }

    public HashMap<GLAnimatorCreator.TYPE, GLAnimator> getAnimatorMap() {
        return mAnimatorMap;
    }

    public GLAnimator startAnimator(float start, float end, GLAnimatorCreator.TYPE type, long duration, AnimatorListener listener) {
        // Returns null when the creator builds nothing for this type. A missing listener is
        // replaced with an empty one, so the animator always has one.
        final GLAnimator animtor = GLAnimatorCreator.create(this, type);
        if (animtor == null) {
            return null;
        }
        animtor.startValue(start);
        animtor.targetValue(end);
        animtor.setDuration(duration);
        animtor.addListener(listener == null ? new AnimatorListener() {
            @Override
            public void onAnimationStart(GLAnimator animator) {

            }

            @Override
            public void onAnimationEnd(GLAnimator animator) {

            }
        } : listener);
        animtor.start();
        return animtor;
    }

    public void startScaleAnimation() {
        if (mScalableEffet) {
            mRenderInfo.mScaler.stop();
            mRenderInfo.mScaler.start(MAX_RATIO, 300L);
        }
    }

    @Override
    public void onAnimatorAdd(GLAnimator animator) {
        synchronized (mSyncAniMap) {
            mAnimatorMap.put(animator.getType(), animator);
        }
    }

    @Override
    public void onAnimatorRemove(GLAnimator animator) {
        synchronized (mSyncAniMap) {
            mAnimatorMap.remove(animator.getType());
        }
    }

    public boolean isChangingModeAnimatorRunning() {
        // Any registered animator counts as running, whatever its type.
        return mAnimatorMap.size() > 0;
    }

    public void setContentsDesc() {
        // The accessibility view is created on first use with the virtual id; later calls only
        // update its text, then its position and visibility are refreshed.
        if (mRenderInfo == null || mDescription == null) {
            return;
        }
        String desc = getCurrentDescription();
        if (mVirtualView == null) {
            mVirtualView = new VirtualView(mVirtualId, desc);
        } else {
            mVirtualView.updateText(desc);
        }
        mVirtualView.setPosition(mRenderInfo.mItemPosition);
        mVirtualView.setVisibility(View.VISIBLE);
    }

    protected String getCurrentDescription() {
        String desc;
        if (mStringFormatValue == null) {
            desc = mDescription[mSelectIndex];
        } else {
            // Each description is a format pattern with one value at the same index, so "%d" with
            // value 3 gives "3".
            desc = String.format(mDescription[mSelectIndex], mStringFormatValue[mSelectIndex]);
        }
        return desc;
    }

    public VirtualView getVirtualView() {
        return mVirtualView;
    }
    
    public int getVirtualViewId() {
        return mVirtualId;
    }
    
    public void setVirtualViewVisibility(int visibility) {
        if (mVirtualView == null) {
            return;
        }
        mVirtualView.setVisibility(visibility);
    }

    /**
     * Returns the longest remaining time across registered animators, the scaler and the rotation,
     * or 0 when nothing is running.
     */
    public long getAniDur() {
        long dur = 0;
        synchronized (mSyncAniMap) {
            if (mAnimatorMap != null) {
                for (GLAnimatorCreator.TYPE key : mAnimatorMap.keySet()) {
                    final GLAnimator anim = mAnimatorMap.get(key);
                    dur = Math.max(anim.getRemainDur(), dur);
                }
            }
        }
        if (mRenderInfo != null) {
            dur = Math.max(mRenderInfo.mScaler.getRemainDur(), dur);
            dur = Math.max(mRenderInfo.mRot.getRemainDur(), dur);
        }
        return dur;
    }

    /**
     * This method is necessary to make Item able to request Render itself.
     */
    public final void requestRender() {
        // With no GL context there is nothing to redraw, so the request is dropped.
        if (mQflBtnInf.getSCInf().getGLCtx() != null) {
            mQflBtnInf.getSCInf().getGLCtx().requestRender();
        }
    }

    public void update() {

    }

    public String getDescriptionId() {
        return mDescription[mSelectIndex];
    }

    public boolean hasLottieAnimation() {
        return mAniView != null;
    }

    public boolean isLottieAnimDrawing() {
        return (mAniView != null && mAniView.isLottieAnimating());
    }

    /**
     * mUpdated starts true, so handleRun does nothing until setResId arms it; setResId returns
     * this so arming and posting can be chained.
     */
    protected abstract class UpdateResIdHandlerRunnable extends HandlerRunnable {
        public int mLocalResId = 0;
        public boolean mUpdated = true;

        public UpdateResIdHandlerRunnable(HandlerRunnable.OnRemoveHandler hr) {
            super(hr);
        }

        public UpdateResIdHandlerRunnable setResId(int resId) {
            mLocalResId = resId;
            mUpdated = false;
            return this;
        }
    }

    /**
     * Empty implementation of the interface callback; subclasses that move the index after their
     * own animation put that step here.
     */
    @Override
    public void updateSelIdxAfterPlayAnimation() {

    }
}
