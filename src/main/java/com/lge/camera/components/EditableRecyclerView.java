/*
 * Lets the user press and hold an item in this list to lift a floating copy of it and drag it,
 * reporting positions to a DragEditableViewListener. setup must run after a UspRecyclerViewAdapter
 * is attached, because it installs the item touch listener through that adapter. In edit mode, a
 * touch-down arms a delayed hold message, and holding still long enough calls holdItem, which adds
 * a floating RotateImageButton to the WindowManager. While dragging, onTouchEvent moves that
 * window and reports the item under the finger. Up, cancel, leaving edit mode or setDegree end the
 * drag through stopDragging.
 */
package com.lge.camera.components;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lge.camera.R;
import com.lge.camera.moreview.UspRecyclerViewAdapter;
import com.lge.camera.ui.uspzone.UspItem;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ModeUtil;
import com.lge.camera.util.gui.RC;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class EditableRecyclerView extends RecyclerView implements IDragEditableView {
    private final float IMAGE_WIDTH = 0.175f;
    /**
     * Pixel distance a move may cover before a pending hold is cancelled. The touch listener uses
     * the literal 30.0f.
     */
    private final float MAX_HOLD_GAP = 30.0f;
    private final float TEXT_PADDING_TOP = 0.59f;
    private final float TEXT_SIZE = 0.029f;
    private final float TEXT_WIDTH = 0.93f;
    private final int WAIT_TOUCH = 101;
    public EditableRecyclerView mRecyclerView;
    /**
     * Offsets from the finger to the floating view's top-left corner, taken from the title view's
     * height when a hold starts.
     */
    private int mShowXGap = 0;
    private int mShowYGap = 0;
    private List<Animator> mAnimatorList = null;
    private Context mContext = null;
    private int mDegree = 0;
    private ImageView mDragView = null;
    private DragEditableViewListener mListener = null;
    private boolean mIsDragging = false;
    private boolean mIsEditMode = false;
    private int mMoveRawX = 0;
    private int mMoveRawY = 0;
    private int mMoveX = 0;
    private int mMoveY = 0;
    private OnTouchListener mOnTouchListener = null;
    private WindowManager.LayoutParams mWindowParams;
    private WindowManager mWindowManager = null;
    private float mStartPositionX = 0.0f;
    private float mStartPositionY = 0.0f;
    private long mStartTime = 0;
    /**
     * Minimum time, in milliseconds, between touch-down and a move before the move may start a
     * hold directly.
     */
    private final long HOLD_TIME_OFFSET = 100;
    private View mTouchHandlerView;
    private MotionEvent mTouchHandlerMotionEvent;
    private TouchHandler mHandler;

    /**
     * Runs holdItem with the view and the copied down event saved by the touch listener, so a hold
     * fired by the timer uses the touch-down position.
     */
    private class TouchHandler extends WeakReferencHandler<EditableRecyclerView> {
        public TouchHandler(EditableRecyclerView view) {
            super(view);
        }

        protected void handleMessage(EditableRecyclerView editableRecyclerView, Message msg) {
            if (msg.what == 101) {
                holdItem(mTouchHandlerView, mTouchHandlerMotionEvent);
            }
        }
    }

    /**
     * Keeps only a weak reference to its target, so a queued message does not keep the view alive.
     * Once the target is collected, the message is dropped.
     */
    private abstract class WeakReferencHandler<T> extends Handler {
        private WeakReference<T> mRef;

        protected abstract void handleMessage(T t, Message message);

        public WeakReferencHandler(T ref) {
            this.mRef = new WeakReference<>(ref);
        }

        public void handleMessage(Message msg) {
            T ref = this.mRef.get();
            if (ref != null) {
                handleMessage(ref, msg);
            }
        }
    }

    public EditableRecyclerView(Context context) {
        super(context);
    }

    public EditableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(DragEditableViewListener listener) {
        this.mListener = listener;
    }

    /**
     * Must be called before touch handling works: it creates the handler, the window params and
     * the item touch listener. The animator list is created only on the first call.
     */
    public void setup(Context context) {
        this.mContext = context;
        this.mRecyclerView = this;
        this.mHandler = new TouchHandler(this.mRecyclerView);
        if (this.mAnimatorList == null) {
            this.mAnimatorList = new LinkedList<>();
        }
        setWindowManager();
        setTouchListener();
    }

    private void setWindowManager() {
        this.mWindowManager = (WindowManager) this.mContext.getSystemService("window");
        if (this.mWindowParams != null) {
            this.mWindowParams = null;
        }
        // Width and height -2 are WRAP_CONTENT. x and y are filled in from touch positions when a
        // drag starts and while it moves.
        this.mWindowParams = new WindowManager.LayoutParams();
        this.mWindowParams.height = -2;
        this.mWindowParams.width = -2;
        this.mWindowParams.flags = 920;
        this.mWindowParams.format = -3;
        this.mWindowParams.windowAnimations = 0;
        this.mWindowParams.gravity = 8388659;
    }

    /**
     * The listener goes on each item through the adapter, while drag moves arrive through this
     * view's onTouchEvent.
     */
    private void setTouchListener() {
        this.mOnTouchListener = new OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                CamLog.d("CameraApp", "getAction : " + event);
                switch (event.getAction()) {
                    case 0:
                        if (EditableRecyclerView.this.mIsEditMode) {
                            mStartPositionX = event.getRawX();
                            mStartPositionY = event.getRawY();
                            mStartTime = System.currentTimeMillis();
                            mTouchHandlerView = view;
                            // The event is copied because the framework reuses MotionEvent objects
                            // after dispatch, and the handler reads it 200 ms later.
                            mTouchHandlerMotionEvent = event.copy();
                            if (mHandler != null) {
                                // If the finger stays down and no move or up removes it, message
                                // 101 fires holdItem after 200 ms.
                                mHandler.sendEmptyMessageDelayed(101, 200);
                            }
                            return true;
                        }
                        break;
                    case 1:
                        // Outside edit mode the item does not consume the up event, so normal
                        // clicks still work.
                        if (!EditableRecyclerView.this.mIsEditMode) {
                            return false;
                        }
                        if (mHandler != null && mHandler.hasMessages(101)) {
                            mHandler.removeMessages(101);
                        }
                        stopDragging();
                        return true;
                    case 2:
                        // Cancels the pending hold once dragging, outside edit mode, or after a
                        // move of 30 px or more. Because the raw difference is compared, a move of
                        // 35 px to the right cancels the hold.
                        if (!mIsEditMode || mIsDragging || event.getRawX() - mStartPositionX >= 30.0f || event.getRawY() - mStartPositionY >= 30.0f) {
                            if (mHandler != null && mHandler.hasMessages(101)) {
                                mHandler.removeMessages(101);
                            }
                            mStartTime = 0;
                            mStartPositionX = 0.0f;
                            mStartPositionY = 0.0f;
                            break;
                        } else if (System.currentTimeMillis() - mStartTime < HOLD_TIME_OFFSET) {
                            return false;
                        } else {
                            return EditableRecyclerView.this.holdItem(view, event);
                        }
                }
                return false;
            }
        };
        ((UspRecyclerViewAdapter) getAdapter()).setItemTouchListener(this.mOnTouchListener);
    }

    /**
     * Called from the timer or from a slow small move. Any other pending timer is removed first,
     * so one press starts at most one hold. The item view's tag must be its Integer position.
     */
    private boolean holdItem(View view, MotionEvent event) {
        if (this.mHandler != null && this.mHandler.hasMessages(101)) {
            this.mHandler.removeMessages(101);
        }
        if (this.mListener == null) {
            return false;
        }
        if (view == null) {
            return false;
        }
        View titleView = view.findViewById(R.id.usp_title_view);
        this.mShowXGap = titleView.getHeight();
        // For a title 40 px high, the floating view is placed 40 px left of and 120 px above the
        // finger.
        this.mShowYGap = (int) (((float) titleView.getHeight()) * 3.0f);
        String modeName = this.mListener.getShotMoode(((Integer) view.getTag()).intValue());
        // Dummy, auto and "more" items cannot be lifted, and such a hold enters neither edit mode
        // nor dragging.
        if ("usp_dummy".equals(modeName) || ModeUtil.isAutoMode(modeName) || "usp_more".equals(modeName)) {
            return false;
        }
        if (this.mListener.isOtherViewDragging(this.mRecyclerView)) {
            return false;
        }
        // Holding an item turns edit mode on and tells the listener, even if the list was not in
        // edit mode before.
        if (!this.mIsEditMode) {
            this.mIsEditMode = true;
            this.mListener.setEditMode(this.mIsEditMode);
        }
        // Stops a second hold while a drag is active, after edit mode has already been ensured.
        if (this.mIsDragging) {
            return false;
        }
        this.mIsDragging = true;
        this.mWindowParams.x = ((int) event.getRawX()) - this.mShowXGap;
        this.mWindowParams.y = ((int) event.getRawY()) - this.mShowYGap;
        this.mWindowParams.screenOrientation = 90;
        startDrag(modeName);
        // Passes the title view's size so the listener can size its drop target to match the
        // lifted item.
        this.mListener.startDraggingWithTag(((Integer) view.getTag()).intValue(), titleView.getWidth(), titleView.getHeight());
        this.mStartTime = 0;
        this.mStartPositionX = 0.0f;
        this.mStartPositionY = 0.0f;
        return true;
    }

    /**
     * Builds the floating copy from the adapter's UspItem for the mode. The copy is added to the
     * window only in edit mode, and it becomes mDragView for later moves and removal.
     */
    private void startDrag(String shotMode) {
        if (this.mIsEditMode) {
            UspItem usp = ((UspRecyclerViewAdapter) getAdapter()).getUspItem(shotMode);
            RotateImageButton view = new RotateImageButton(this.mContext);
            view.setStyle(R.style.mode_item_text_line);
            if (usp.getImageId() != 0) {
                view.setText(null);
                view.setImageResource(usp.getImageId());
            }
            boolean selected = usp.isSelected();
            float size = (float) RC.get(this.mContext).getSizeByPercentage(false, 0.175f);
            view.setTextSize((float) RC.get(this.mContext).getSizeByPercentage(false, 0.029f));
            // With a base size of 200 px, the text is padded 118 px from the top and limited to
            // 186 px wide.
            view.setTextPaddingTop((int) (0.59f * size));
            view.setTextWidth((int) (size * 0.93f));
            CamLog.i("CameraApp", "item title = " + usp.getTitle());
            view.setText(usp.getTitle());
            view.setTextColor(this.mContext.getColor(selected ? R.color.camera_pressed_txt : R.color.camera_white_txt));
            view.setImageLevel(getImageLevel(usp.getValue(), selected));
            view.setAlpha(1.0f);
            view.setEnabled(true);
            view.setContentDescription(usp.getTitle());
            this.mWindowManager.addView(view, this.mWindowParams);
            view.setRotation((float) this.mDegree);
            this.mDragView = view;
            return;
        }
        CamLog.d("CameraApp", "return due to edit mode");
    }

    protected int[] getViewSize() {
        // Returns {0, 0} before setup or after unBind, when there is no context.
        if (this.mContext == null) {
            return new int[]{0, 0};
        }
        return new int[]{RC.get(this.mContext).getSizeByPercentage(false, 0.25828f), RC.get(this.mContext).getSizeByPercentage(true, 0.10466f)};
    }

    /**
     * The result depends only on selected: 1 for a selected item, otherwise 0. value and mDegree
     * do not change it.
     */
    public int getImageLevel(String value, boolean selected) {
        if (value != null && this.mDegree != 0) {
        }
        return selected ? 1 : 0;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        CamLog.d("CameraApp", "getAction : " + action);
        switch (action) {
            case 0:
            case 2:
                // Any down or move reaching the list itself cancels a pending hold, since the
                // finger is now being tracked here.
                if (this.mHandler != null && this.mHandler.hasMessages(101)) {
                    this.mHandler.removeMessages(101);
                }
                if (this.mListener == null) {
                    return super.onTouchEvent(event);
                }
                if (this.mIsDragging) {
                    this.mMoveX = (int) event.getX();
                    this.mMoveY = (int) event.getY();
                    this.mMoveRawX = (int) event.getRawX();
                    this.mMoveRawY = (int) event.getRawY();
                    CamLog.i("CameraApp", "recy view x = " + this.mMoveX + "rowX = " + this.mMoveRawX);
                    CamLog.i("CameraApp", "recy view y =" + this.mMoveY + "rowY = " + this.mMoveRawY);
                    // Uses the same finger-to-corner offsets as holdItem, so the floating view
                    // keeps its place under the finger.
                    this.mWindowParams.x = this.mMoveRawX - this.mShowXGap;
                    this.mWindowParams.y = this.mMoveRawY - this.mShowYGap;
                    this.mWindowParams.screenOrientation = 90;
                    if (this.mDragView != null) {
                        CamLog.i("CameraApp", "call updatelayout");
                        this.mWindowManager.updateViewLayout(this.mDragView, this.mWindowParams);
                    }
                    // findChildViewUnder uses coordinates local to this view, while the listener
                    // gets raw screen coordinates.
                    View child = findChildViewUnder((float) this.mMoveX, (float) this.mMoveY);
                    if (child != null) {
                        int curPosition = ((Integer) child.getTag()).intValue();
                        CamLog.i("CameraApp", " " + curPosition);
                        if (curPosition != -1) {
                            this.mListener.drag(curPosition, this.mMoveRawX, this.mMoveRawY);
                        }
                    } else {
                        // Reports -1 when the finger is over no child, for example past the last
                        // item.
                        this.mListener.drag(-1, this.mMoveRawX, this.mMoveRawY);
                    }
                }
                return super.onTouchEvent(event);
            case 1:
            // Both up and cancel end a drag. stopDragging returns at once if no drag is active.
            case 3:
                if (this.mHandler != null && this.mHandler.hasMessages(101)) {
                    this.mHandler.removeMessages(101);
                }
                stopDragging();
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Ends a drag at most once: it returns early unless mIsDragging is set. It notifies the
     * listener before removing the floating view from the window.
     */
    public void stopDragging() {
        CamLog.d("CameraApp", "mIsDragging " + this.mIsDragging);
        if (!this.mIsDragging) {
            return;
        }
        if (this.mListener != null) {
            this.mListener.stopDragging();
        }
        if (this.mDragView != null) {
            this.mDragView.setVisibility(GONE);
            this.mWindowManager.removeView(this.mDragView);
            this.mDragView.setImageDrawable(null);
            this.mDragView = null;
        }
        this.mIsDragging = false;
    }

    /**
     * After this call the handler is null, so pending-hold checks are skipped and a new hold
     * cannot be scheduled. setup is needed before the view works again.
     */
    public void unBind() {
        this.mContext = null;
        this.mWindowManager = null;
        this.mAnimatorList = null;
        this.mTouchHandlerView = null;
        this.mTouchHandlerMotionEvent = null;
        this.mHandler = null;
        this.mRecyclerView = null;
    }

    public boolean isDragging() {
        return this.mIsDragging;
    }

    /**
     * Turning edit mode off while dragging ends the drag right away.
     */
    public void setEditMode(boolean isEditMode) {
        this.mIsEditMode = isEditMode;
        CamLog.d("CameraApp", "isEditMode " + this.mIsEditMode);
        if (!this.mIsEditMode && this.mIsDragging) {
            stopDragging();
        }
    }

    /**
     * Always resets the stored degree to 0, whatever value is passed, and ends any active drag.
     */
    public void setDegree(int degree) {
        this.mDegree = 0;
        if (this.mIsDragging) {
            stopDragging();
        }
    }
}
