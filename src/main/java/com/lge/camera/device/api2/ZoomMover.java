/*
 * Moves the current zoom rect in ZoomData between the origin rect and a target rect in steps tied
 * to an integer zoom level. First call init, then caculateDeltaToTarget or caculateDeltaToOrigin
 * to fix the per-level edge deltas. After that, each doZoom(float) call moves the rect by those
 * deltas scaled to the level change. validateRect then clamps the result, snapping to the origin
 * with level 0 or to the target with the max level.
 */
package com.lge.camera.device.api2;

import android.graphics.Rect;
import android.graphics.RectF;

public class ZoomMover {
    private int mPointZoomLevel;
    /**
     * Fraction of a level carried between doZoom calls, so small ratios still add up to whole
     * levels.
     */
    private float mPointZoomRemainder;
    private ZoomData mZoomData;
    /**
     * Per-level edge moves, all measured inward: left and top grow, while right and bottom shrink,
     * when the zoom ratio is positive.
     */
    private float mDLeft;
    private float mDTop;
    private float mDRight;
    private float mDBottom;
    private int mSteps;

    public ZoomMover(ZoomData zoomData) {
        mPointZoomLevel = 0;
        mZoomData = zoomData;
    }

    /**
     * Resets to level 0 with no carried fraction. The origin becomes the base again.
     */
    public void init(){
        mPointZoomLevel = 0;
        mPointZoomRemainder = 0;
        if(mZoomData != null){
            mZoomData.setBaseRect(mZoomData.getOriginRect());
        }
    }

    public void caculateDeltaToTarget(){
        if(mZoomData != null){
            // Steps are the levels still left to reach max. Example: max 10 at level 0 gives 10
            // steps. At or past max there are 0 steps or fewer, and the deltas from the previous
            // calculation stay in effect.
            mSteps = mZoomData.getMaxLevel() - mPointZoomLevel;
            RectF currRectF = mZoomData.getCurrRectF();
            Rect currRect = mZoomData.getCurrRect();
            Rect targetRect = mZoomData.getTargetRect();
            mZoomData.setBaseRect(currRect);
            if(currRectF != null && currRect != null && targetRect != null && mSteps > 0){
                // Example: current edges left 0 and right 4000, target edges 1000 and 3000, with
                // 10 steps, give dLeft = 100 and dRight = 100.
                mDLeft = (targetRect.left - currRectF.left) / mSteps;
                mDTop = (targetRect.top - currRectF.top) / mSteps;
                mDRight = (currRectF.right - targetRect.right) / mSteps;
                mDBottom = (currRectF.bottom - targetRect.bottom) / mSteps;
            }
        }
    }

    public void caculateDeltaToOrigin(){
        if(mZoomData != null){
            // Steps back to the origin equal the current level, so at level 0 the deltas are left
            // unchanged.
            mSteps = mPointZoomLevel;
            Rect originRect = mZoomData.getOriginRect();
            RectF currRectF = mZoomData.getCurrRectF();
            mZoomData.setBaseRect(originRect);
            if(originRect != null && currRectF != null && mSteps > 0){
                // Treats the origin as starting at 0,0: left and top move toward zero, while right
                // and bottom move toward its width and height. A negative zoom ratio in doZoom
                // drives this outward motion.
                mDLeft = (currRectF.left) / mSteps;
                mDTop = (currRectF.top) / mSteps;
                mDRight = (originRect.width() - currRectF.right) / mSteps;
                mDBottom = (originRect.height() - currRectF.bottom) / mSteps;
            }
        }
    }

    public Rect doZoomIn(){
        return null;
    }

    public Rect doZoomOut(){
        return null;
    }

    public Rect doZoom(int level){
        return null;
    }

    public Rect doZoom(){
        return null;
    }

    /**
     * zoomRatio is scaled by maxLevel/speed to get a level change. Because the level is an int,
     * the fractional part of the change is carried in a remainder so the level follows the rect.
     */
    public Rect doZoom(float zoomRatio){
        Rect validatedRect = null;
        if(mZoomData != null){
            RectF currRectF = mZoomData.getCurrRectF();
            int maxLevel = mZoomData.getMaxLevel();
            int speed = mZoomData.getSpeed();
            if(speed != 0 && currRectF != null) {
                // The scaled ratio is a change in level. Example: max 10, speed 5 and ratio 0.8
                // give 1.6. From level 0 that leads to level 1 with remainder 0.6, and a second
                // identical call reaches 3.2, which is level 3 with remainder 0.2.
                zoomRatio *= maxLevel;
                zoomRatio /= speed;
                float level = mPointZoomLevel + mPointZoomRemainder + zoomRatio;
                mPointZoomLevel = (int) level;
                mPointZoomRemainder = level - mPointZoomLevel;
                // The edges use the same scaled ratio, so one whole level moves each edge by
                // exactly one stored delta.
                float deltaLeft = mDLeft * zoomRatio;
                float deltaTop = mDTop * zoomRatio;
                float deltaRight = mDRight * zoomRatio;
                float deltaBottom = mDBottom * zoomRatio;
                float newLeft = currRectF.left + deltaLeft;
                float newTop = currRectF.top + deltaTop;
                float newRight = currRectF.right - deltaRight;
                float newBottom = currRectF.bottom - deltaBottom;
                // The float rect keeps fractional positions for the next call, and the int rect
                // gets the truncated values.
                mZoomData.setCurrRectF(newLeft,newTop,newRight,newBottom);
                mZoomData.setCurrRect((int)newLeft,(int)newTop,(int)newRight,(int)newBottom);
            }
            // Clamping runs even when speed is 0 and nothing moved.
            validatedRect = validateRect();
        }
        return validatedRect;
    }

    private Rect validateRect(){
        if(mZoomData != null){
            Rect originRect = mZoomData.getOriginRect();
            Rect currRect = mZoomData.getCurrRect();
            Rect targetRect = mZoomData.getTargetRect();
           if(originRect != null && currRect != null && targetRect != null){
                // Zoomed out past the origin: snap back to the origin and level 0. This check runs
                // first, so it wins if both conditions fail.
                if(!originRect.contains(currRect)){
                    mZoomData.setCurrRectF(originRect);
                    mZoomData.setCurrRect(originRect);
                    mPointZoomLevel = 0;
                    mPointZoomRemainder = 0;
                    return originRect;
                }
                // Zoomed in past the target: snap to the target and treat the level as max.
                if(!currRect.contains(targetRect)){
                    mZoomData.setCurrRectF(targetRect);
                    mZoomData.setCurrRect(targetRect);
                    mPointZoomLevel = mZoomData.getMaxLevel();
                    mPointZoomRemainder = 0;
                    return targetRect;
                }
               return currRect;
           }
        }
        return null;
    }

    public Rect moveCurrRect(int direction){
         return null;
    }
}
