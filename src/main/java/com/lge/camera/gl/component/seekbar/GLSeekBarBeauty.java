/*
 * Lays out the same bar and cursor as GLSeekBar, but puts both text labels in a row above the bar
 * instead of beside it. The title is at the top left, lined up with the bar's left edge, and the
 * value is at the top right. Each label is one third of the view's height and uses size 14 text.
 * Only setBarPosParam is overridden.
 */
package com.lge.camera.gl.component.seekbar;

import android.text.Layout;
import android.view.View;

import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.utils.GLTextureUtils;
import com.lge.camera.util.Utils;

public class GLSeekBarBeauty extends GLSeekBar {

    public GLSeekBarBeauty(GLSeekBarInf glInf) {
        super(glInf);
    }

    @Override
    protected void setBarPosParam(GLPosParam barComp) {
        int[] size = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true);
        int realSize = (int) ((size[1] * (mMyPosition.left - mInf.getSCInf().getGLCtx().getScreenBound().left)) / mInf.getSCInf().getGLCtx().getScreenBound().width);
        mBarLeft = (mLayoutWidth - mBarWidth)/2 + realSize;
        
        GLPosParam pos = mBarBG.getPosParam();
        pos.setSize(mBarWidth, mBarHeight);
        pos.addRule(GLPosParam.ALIGN.CENTER);
        mBarBG.setPosParam(pos);
        
        pos = mCursor.getPosParam();
        pos.setSize(mCursorWidth, mCursorHeight);
        pos.addRule(GLPosParam.ALIGN.CENTER);
        pos.setMargin(mBarLeft + mBarWidth/2 - mCursorWidth/2, 0, 0, 0);
        mCursor.setPosParam(pos);
        mDefCurSorPos = mCursor.getPosition().clone();
        
        mProgressText.setTextSize(14);
        int[] bound = GLTextureUtils.getGLTextLayoutSize(
                mInf.getSCInf().getActCtx(), "000", 14, Layout.Alignment.ALIGN_NORMAL);
        int textWidth = bound[0];
        pos = mProgressText.getPosParam();
        // The label height is a third of this view's height: 90 gives 30.
        pos.setSize(textWidth, (int) (getPosParam().mHeight / 3.f));
        pos.addRule(GLPosParam.ALIGN.PARENT_RIGHT, GLPosParam.ALIGN.PARENT_TOP);
        mProgressText.setPosParam(pos);
        mProgressText.setText(Integer.toString(mCurValue));
        mProgressText.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        mProgressText.setRotatable(true);        
        mProgressText.setVisible(View.GONE);
        
        mTitle.setTextSize(14);
        pos = mTitle.getPosParam();
        pos.setSize(getPosParam().mHeight * 2, (int) (getPosParam().mHeight / 3.f));
        pos.addRule(GLPosParam.ALIGN.PARENT_LEFT, GLPosParam.ALIGN.PARENT_TOP);
        // Lines the title up with the unshifted bar start: a layout of 1000 and a bar of 600 give
        // 200, with no realSize term.
        pos.setMargin((mLayoutWidth - mBarWidth)/2, 0, 0, 0);
        mTitle.setPosParam(pos);
        // Unlike GLSeekBar, there is no fallback to the default string, so mTitleText is passed as
        // is even when setTitleText was never called.
        mTitle.setText(mTitleText);
        mTitle.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        mTitle.setRotatable(false);
    }
}
