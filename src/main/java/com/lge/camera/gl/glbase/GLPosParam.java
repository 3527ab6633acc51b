/*
 * Computes a GL view's position and size from alignment rules, a margin and a size, all given in
 * LCD pixels. The rules live as bits in one int mask that addRule and removeRule edit, while the
 * margin and size are set separately. glPosParam scales each LCD-pixel value by the ratio of
 * decodedSize to the LCD size. It then places the result inside the parent view's Position, or
 * inside decodedSize when there is no parent. Horizontal placement is mirrored only when the
 * parent's param has RTL ableness 0 and the system layout direction is RTL.
 */
package com.lge.camera.gl.glbase;

import android.view.View;

import com.lge.camera.app.CtxInf;
import com.lge.camera.util.Utils;

// 각 View의 배치 관련 param만 구성되었으며 rotate / scale 은 포함하지 않음.

public class GLPosParam {
    /**
     * Bitmask of ALIGN values. With 0, glPosParam falls through to start/top placement offset by
     * the margins.
     */
    private int mRule;

    /**
     * Each constant owns one bit, so several can be OR-ed into one mask.
     */
    public enum ALIGN {
        MATCH_PARENT(0x0001), CENTER(0x0002),
        CENTER_VERT(0x0004), CENTER_HORI(0x0008),
        PARENT_LEFT(0x0010), PARENT_TOP(0x0020),
        PARENT_RIGHT(0x0040), PARENT_BOTTOM(0x0080);

        private int mVal;

        ALIGN(int i) {
            mVal = 0x0000;
            mVal = i;
        }

        public int getVal() {
            return mVal;
        }

        /**
         * True when this constant's bit is set in the given mask.
         */
        public boolean hasRule(int rule) {
            return (getVal() & rule) != 0;
        }
    }

    public static final boolean DBG = false;
    /**
     * Supplies the activity context, used for the LCD size and layout direction, and the parent
     * view; glPosParam and isRTLDirection dereference it without a null check.
     */
    public GLPosParamInf mInf;

    private MarginParams mMargin;
    public int mWidth;  // unit : px
    public int mHeight; // unit : px
    private int mRTLAbleness; // default : 0x00000001 : RTL 미적용
    // 0x00000000 : 시스템 레이아웃 방향에 따라 RTL 적용

    public interface GLPosParamInf extends CtxInf {
        GLViewBase getParentView();
    }


    public class MarginParams {
        public int left;
        public int top;
        public int right;
        public int bottom;

        public MarginParams() {
            left = 0;
            top = 0;
            right = 0;
            bottom = 0;
        }

        public void set(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        public void reset() {
            this.left = 0;
            this.top = 0;
            this.right = 0;
            this.bottom = 0;
        }

        // LCD 기준 값을 아이템에 스케일 적용하는 기능을 한다. ex. 30을 아이템 크기에 맞게.
        // lcdSize[1] : width, lcdSize[0] : height
        public float getScaledLeft(int[] lcdSize, Position decodedSize) {
            // Example: decoded width 1080, LCD width 1440, left 48 gives 1080 * 48 / 1440 = 36.
            return ((decodedSize.width * left) / lcdSize[1]);
        }

        public float getScaledRight(int[] lcdSize, Position decodedSize) {
            return ((decodedSize.width * right) / lcdSize[1]);
        }

        public float getScaledTop(int[] lcdSize, Position decodedSize) {
            return ((decodedSize.height * top) / lcdSize[0]);
        }

        public float getScaledBottom(int[] lcdSize, Position decodedSize) {
            return ((decodedSize.height * bottom) / lcdSize[0]);
        }

    }

    public GLPosParam(GLPosParamInf inf) {
        mRule = 0x0000;
        mMargin = new MarginParams();
        mWidth = 0;
        mHeight = 0;
        mInf = inf;
        mRTLAbleness = 0x00000001;
    }

    public boolean hasRule(ALIGN align) {
        return align.hasRule(mRule);
    }

    /**
     * A null decodedSize yields 0. Otherwise this is the same width scaling that the margin
     * getters use, applied to an arbitrary value.
     */
    public static float getScaledValueByWidth(Position decodedSize, int value, int[] lcdSize) {
        if (decodedSize == null) {
            return 0;
        }

        return ((decodedSize.width * value) / lcdSize[1]);
    }

    public static float getScaledValueByHeight(Position decodedSize, int value, int[] lcdSize) {
        if (decodedSize == null){
            return 0;
        }

        return ((decodedSize.height * value) / lcdSize[0]);
    }

    public void setRTLAbleness(int ableness) {
        mRTLAbleness = ableness;
    }

    public int getRTLAbleness() {
        return mRTLAbleness;
    }

    // mWidth , mHeight 해당 뷰의 x,y 크기. lcd 크기를 기준으로 한다.  현재는 px 기준.
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Clears only the rules; margin, size and RTL ableness keep their values.
     */
    public void unbind() {
        mRule = 0x0000;
    }

    /**
     * PARENT_LEFT and PARENT_RIGHT evict each other, as do PARENT_TOP and PARENT_BOTTOM. The later
     * argument wins, so addRule(PARENT_LEFT, PARENT_RIGHT) leaves only PARENT_RIGHT.
     */
    public void addRule(ALIGN... aligns) {
        for (ALIGN align : aligns) {
            if (align == ALIGN.PARENT_LEFT && ALIGN.PARENT_RIGHT.hasRule(mRule)) {
                mRule &= ~ALIGN.PARENT_RIGHT.getVal();
            }
            if (align == ALIGN.PARENT_RIGHT && ALIGN.PARENT_LEFT.hasRule(mRule)) {
                mRule &= ~ALIGN.PARENT_LEFT.getVal();
            }
            if (align == ALIGN.PARENT_TOP && ALIGN.PARENT_BOTTOM.hasRule(mRule)) {
                mRule &= ~ALIGN.PARENT_BOTTOM.getVal();
            }
            if (align == ALIGN.PARENT_BOTTOM && ALIGN.PARENT_TOP.hasRule(mRule)) {
                mRule &= ~ALIGN.PARENT_TOP.getVal();
            }

            mRule |= align.getVal();
        }

        // Both center bits collapse into the single CENTER bit. After that,
        // removeRule(CENTER_HORI) finds nothing to clear; only CENTER undoes the pair.
        if (ALIGN.CENTER_HORI.hasRule(mRule) && ALIGN.CENTER_VERT.hasRule(mRule)) {
            mRule |= ALIGN.CENTER.getVal();
            mRule &= ~ALIGN.CENTER_HORI.getVal();
            mRule &= ~ALIGN.CENTER_VERT.getVal();
        }
    }

    /**
     * Clears just the listed bits; absent bits are ignored.
     */
    public void removeRule(ALIGN... aligns) {
        for (ALIGN align : aligns) {
            if (align.hasRule(mRule)) {
                mRule = mRule & ~align.getVal();
            }
        }
    }

    public void removeRuleAll() {
        mRule = 0x0000;
    }

    public void clearRule() {
        mRule = 0x0000;
    }

    public MarginParams getMargin() {
        return mMargin;
    }

    // GL 내에서의 마진 값을 설정함 unit : px
    public void setMargin(int left, int top, int right, int bottom) {
        mMargin.set(left, top, right, bottom);
    }

    public Position glPosParam(Position decodedSize) {
        return glPosParam(decodedSize, false);
    }

    // 부모 뷰의 RTLAbleness 가 0 이고 시스템 레이아웃 방향이 RTL 일 경우 좌우 반전이 return 값에 적용된다.
    // margin 값은 항상 좌에서 우로 값이 적용되기 때문.
    public Position glPosParam(Position decodedSize, boolean fullScreen) {
        // Index 0 is the height and index 1 is the width. fullScreen is passed through to the LCD
        // size lookup.
        final int[] LcdSize = Utils.getLCDsize(mInf.getSCInf().getActCtx(), true, fullScreen);
        int lcdW = LcdSize[1];
        int lcdH = LcdSize[0];

        Position overrideParam = null;

        // The reference rectangle is the parent's position, or decodedSize for a view without a
        // parent.
        if (mInf.getParentView() != null) {
            overrideParam = mInf.getParentView().getPosition();
        } else {
            overrideParam = decodedSize;
        }

        // for image size fitting

        float iw = (decodedSize.width * mWidth) / lcdW;
        // Scales the LCD-pixel size into decoded units. Example: mWidth 200, decoded width 1080,
        // lcdW 1440 gives iw = 150.
        float ih = (decodedSize.height * mHeight) / lcdH;

        float posX = 0.0f;
        float posY = 0.0f;

        Position position = new Position();

        // MATCH_PARENT is tested first and returns, so any other bits are ignored. The size is the
        // larger of the scaled size and the reference size less its margins.
        if (ALIGN.MATCH_PARENT.hasRule(mRule)) {
            float pw = overrideParam.width
                    - mMargin.getScaledLeft(LcdSize, decodedSize) - mMargin.getScaledRight(LcdSize, decodedSize);
            float ph = overrideParam.height
                    - mMargin.getScaledTop(LcdSize, decodedSize) - mMargin.getScaledBottom(LcdSize, decodedSize);

            float maxW = Math.max(iw, pw);
            float maxH = Math.max(ih, ph);

            posX = overrideParam.left + mMargin.getScaledLeft(LcdSize, decodedSize);
            // Mirrors x by measuring the left margin inward from the reference's right edge.
            if (isRTLDirection()) {
                posX = overrideParam.getRight() - mMargin.getScaledLeft(LcdSize, decodedSize) - maxW ;
            }
            posY = overrideParam.top - mMargin.getScaledTop(LcdSize, decodedSize);

            return position.set(posX, posY, maxW, maxH);
        }

        // Checked before the per-axis rules and ignores margins. posY is centerY + ih/2, the
        // item's top edge, because y grows upward here.
        if (ALIGN.CENTER.hasRule(mRule)) {
            posX = overrideParam.centerX() - (iw / 2);
            posY = overrideParam.centerY() + (ih / 2);

            return position.set(posX, posY, iw, ih);
        }


        // Works on a copy so that clearing PARENT bits for a centered axis does not alter the
        // stored mask.
        int ruleTemp = mRule;

        // Default placement, used when no horizontal or vertical rule overrides it: the start edge
        // plus the left margin, and the top edge minus the top margin.
        posX = overrideParam.left + mMargin.getScaledLeft(LcdSize, decodedSize);
        /*
         * PARENT_RIGHT 가 따로 설정 되어 있어도, RTL 모드인 경우
         * PARENT_LEFT rule에 따른 마진을 유지해야 하기 때문에 getScaledLeft 의 값을 사용함.
         */
        if (isRTLDirection()) {
            posX = overrideParam.getRight() - mMargin.getScaledLeft(LcdSize, decodedSize) - iw;
        }
        posY = overrideParam.top - mMargin.getScaledTop(LcdSize, decodedSize);

        // CENTER_HORI overrides PARENT_LEFT and PARENT_RIGHT by removing them from the copy;
        // CENTER_VERT does the same for top and bottom.
        if (ALIGN.CENTER_HORI.hasRule(ruleTemp)) {
            ruleTemp &= ~ALIGN.PARENT_LEFT.getVal();
            ruleTemp &= ~ALIGN.PARENT_RIGHT.getVal();

            posX = overrideParam.centerX() - (iw / 2);
        }

        if (ALIGN.CENTER_VERT.hasRule(ruleTemp)) {
            ruleTemp &= ~ALIGN.PARENT_TOP.getVal();
            ruleTemp &= ~ALIGN.PARENT_BOTTOM.getVal();

            posY = overrideParam.centerY() + (ih / 2);
        }

        if (ALIGN.PARENT_LEFT.hasRule(ruleTemp)) {
            if (isRTLDirection()) {
                posX = overrideParam.getRight() - mMargin.getScaledLeft(LcdSize, decodedSize) - iw;
            } else {
                posX = overrideParam.left + mMargin.getScaledLeft(LcdSize, decodedSize);
            }
        }

        // In RTL, PARENT_RIGHT mirrors to the left edge and still uses the left margin; in LTR it
        // uses the right margin.
        if (ALIGN.PARENT_RIGHT.hasRule(ruleTemp)) {
            if (isRTLDirection()) {
                posX = overrideParam.left + mMargin.getScaledLeft(LcdSize, decodedSize);
            } else {
                posX = overrideParam.getRight() - mMargin.getScaledRight(LcdSize, decodedSize) - iw;
            }
        }

        if (ALIGN.PARENT_TOP.hasRule(ruleTemp)) {
            posY = overrideParam.top - mMargin.getScaledTop(LcdSize, decodedSize);
        }

        if (ALIGN.PARENT_BOTTOM.hasRule(ruleTemp)) {
            // Starts from the reference's bottom edge, raised by the bottom margin and then by ih
            // to reach the item's top. Example: top 1000, height 800, margin 36, ih 150 gives 386.
            posY = overrideParam.top - overrideParam.height + mMargin.getScaledBottom(LcdSize, decodedSize) + ih;
        }

        return position.set(posX, posY, iw, ih);
    }

    /**
     * False without a parent. It reads the parent's ableness, not this param's, so setRTLAbleness
     * on a view affects how its children are placed.
     */
    private boolean isRTLDirection() {
        return (mInf.getParentView() != null) && (
                (mInf.getParentView().getPosParam().getRTLAbleness() == 0x00000000)
                        && (mInf.getSCInf().getActCtx().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL));
    }

}
