/*
 * Draws a group of child GL views as one button and moves the children around the group's center.
 * setPosParam lays the children out through setPosParamInner and then records that center. onDraw,
 * with blending off, places each child by its deployed center and the shared rotation before
 * pre-drawing and drawing it. Attaching to a parent adds the children through addViewInner, and
 * detaching removes all of them.
 */
package com.lge.camera.gl.glbase;

public abstract class GLCompositeButtonBase extends GLViewGroup {
    /**
     * Holds the x and y of the group's center, refreshed on every setPosParam.
     */
    protected float[] mRotateCenter = new float[2];

    public GLCompositeButtonBase(GLViewBaseInf inf) {
        super(inf);
    }


    protected abstract void createLayoutComp();
    protected abstract void addViewInner();

    /**
     * Set composite view position and layout
     */
    protected abstract void setPosParamInner();


    protected void setRotationCenter() {
        mRotateCenter[0] = mMyPosition.centerX();
        mRotateCenter[1] = mMyPosition.centerY();
    }

    @Override
    public void setPosParam(GLPosParam param) {
        super.setPosParam(param);
        setPosParamInner();
        // The center is recorded after the inner layout, so it reflects the new position.
        setRotationCenter();
    }

    @Override
    public void setVisible(int visible) {
        super.setVisible(visible);

        // Visibility is pushed to every child while holding the mChildren lock. Each child must be
        // a GLViewBase, or the cast throws ClassCastException.
        synchronized (mChildren) {
            for (RenderingInterface child : mChildren) {
                GLViewBase childBase = (GLViewBase) child;
                childBase.setVisible(visible);
            }
        }
    }

    @Override
    public void onDraw(float[] vpMatrixFromCommon, float rotateAmountFromCommon,
            RenderProgram program, RenderProgramStencil renderProgramStencil) {

        if (isVisible() == false) {
            return;
        }
        // Blending is off only while the children draw. An invisible group returns before this, so
        // it leaves the blend state unchanged.
        setBlendFunc(false);

        synchronized (mChildren) {
            if (mChildren != null && mChildren.size() > 0) {
                for (RenderingInterface child : mChildren) {
                    GLViewBase childBase = (GLViewBase) child;
                    // A child that is not rotatable gets an angle of 0 for both its placement and
                    // its draw.
                    float childRotateAmount = childBase.isRotatable() ? rotateAmountFromCommon : 0.0f;

                    // The offset is measured from the group center to the child's deployed center;
                    // for example, a child at (150, 100) with a center of (100, 100) gives (50,
                    // 0). That offset, the angle and the center go to getRotatedAndMovedPoint,
                    // whose result becomes the child's new center.
                    float[] kaet = new float[2];
                    kaet[0] = childBase.getDeployedCenterPoint()[0] - mRotateCenter[0];
                    kaet[1] = childBase.getDeployedCenterPoint()[1] - mRotateCenter[1];

                    float[] newPosition = getRotatedAndMovedPoint(kaet, childRotateAmount, mRotateCenter);
                    Position pos = childBase.getPosition();
                    pos.moveByCenterPoint(newPosition[0], newPosition[1]);

                    // Every child receives the group's animation info rather than its own.
                    child.onPreDraw(mAniInfo);
                    child.onDraw(vpMatrixFromCommon, childRotateAmount, program, renderProgramStencil);
                }
            }
        }

        setBlendFunc(true);
    }

    @Override
    public void setParent(RenderingInterface parent) {
        super.setParent(parent);
        if (parent == null) {
            removeAllViews();
        } else {
            addViewInner();
        }
    }
}
