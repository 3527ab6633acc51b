/*
 * Stores the settings for one wheel entry: how many marks it has, the angles before the first
 * mark, between marks and after the last, and one kind of content. The content is a drawable
 * resource id, a text string or a line with a width and heights. Every constructor first resets
 * the text and line fields, then copies its arguments and hands the count and the three angles to
 * SetAngleAndNumber. The getters return the stored values unchanged, and nothing here checks them.
 */
package com.lge.camera.components;

public class CircleWheelViewItem {
    protected float mFirstIntervalAngle;
    protected float mLastIntervalAngle;
    /**
     * Holds -1 for the default, text and line constructors. Only the two constructors that take a
     * resId store a real value.
     */
    protected int mResID;
    protected float mIntervalAngle;
    protected int mNumber;
    protected boolean isRotate;
    protected boolean isSection;
    protected boolean isText;
    /**
     * Public, and holds the empty default unless the text constructor set it. Only that
     * constructor also sets isText to true.
     */
    public String mText = "";
    protected boolean isLine;
    protected float mLineWidth;
    protected float mLineHeight;
    /**
     * Stays 0 unless the ten-argument line constructor is used.
     */
    protected float mUnitLineHeight;

    /**
     * Builds a placeholder item: one mark, an interval angle of 1, zero first and last angles, no
     * resource (-1), and every flag false.
     */
    public CircleWheelViewItem() {
        this.isText = false;
        this.isLine = false;
        this.mLineWidth = 0.0f;
        this.mLineHeight = 0.0f;
        this.mUnitLineHeight = 0.0f;
        this.mFirstIntervalAngle = 0.0f;
        this.mLastIntervalAngle = 0.0f;
        this.mResID = -1;
        this.mIntervalAngle = 1.0f;
        this.mNumber = 1;
        this.isRotate = false;
        this.isSection = false;
        this.isLine = false;
    }

    /**
     * isSection is never assigned here, so it keeps the Java default of false.
     */
    public CircleWheelViewItem(int resId, int number, float firstIntervalAngle, float intervalAngle, float lastIntervalAngle, boolean rotate) {
        this.isText = false;
        this.isLine = false;
        this.mLineWidth = 0.0f;
        this.mLineHeight = 0.0f;
        this.mUnitLineHeight = 0.0f;
        this.mResID = resId;
        this.isRotate = rotate;
        SetAngleAndNumber(number, firstIntervalAngle, intervalAngle, lastIntervalAngle);
    }

    public CircleWheelViewItem(int resId, int number, float firstIntervalAngle, float intervalAngle, float lastIntervalAngle, boolean rotate, boolean section) {
        this.isText = false;
        this.isLine = false;
        this.mLineWidth = 0.0f;
        this.mLineHeight = 0.0f;
        this.mUnitLineHeight = 0.0f;
        this.mResID = resId;
        this.isRotate = rotate;
        this.isSection = section;
        SetAngleAndNumber(number, firstIntervalAngle, intervalAngle, lastIntervalAngle);
    }

    /**
     * Clears isText first, like the other constructors, then sets it to true once the text is
     * stored.
     */
    public CircleWheelViewItem(String text, int number, float firstIntervalAngle, float intervalAngle, float lastIntervalAngle, boolean rotate, boolean section) {
        this.isText = false;
        this.isLine = false;
        this.mLineWidth = 0.0f;
        this.mLineHeight = 0.0f;
        this.mUnitLineHeight = 0.0f;
        this.mResID = -1;
        this.mText = text;
        this.isText = true;
        this.isRotate = rotate;
        this.isSection = section;
        SetAngleAndNumber(number, firstIntervalAngle, intervalAngle, lastIntervalAngle);
    }

    /**
     * Takes isline as passed. A false value gives an item with no resource, no text and no line
     * flag, while width and height are still stored.
     */
    public CircleWheelViewItem(boolean isline, float width, float height, int number, float firstIntervalAngle, float intervalAngle, float lastIntervalAngle, boolean rotate, boolean section) {
        this.isText = false;
        this.isLine = false;
        this.mLineWidth = 0.0f;
        this.mLineHeight = 0.0f;
        this.mUnitLineHeight = 0.0f;
        this.mResID = -1;
        this.isLine = isline;
        this.mLineWidth = width;
        this.mLineHeight = height;
        this.isRotate = rotate;
        this.isSection = section;
        SetAngleAndNumber(number, firstIntervalAngle, intervalAngle, lastIntervalAngle);
    }

    public CircleWheelViewItem(boolean isline, float width, float height, float unitheight, int number, float firstIntervalAngle, float intervalAngle, float lastIntervalAngle, boolean rotate, boolean section) {
        this.isText = false;
        this.isLine = false;
        this.mLineWidth = 0.0f;
        this.mLineHeight = 0.0f;
        this.mUnitLineHeight = 0.0f;
        this.mResID = -1;
        this.isLine = isline;
        this.mLineWidth = width;
        this.mLineHeight = height;
        this.mUnitLineHeight = unitheight;
        this.isRotate = rotate;
        this.isSection = section;
        SetAngleAndNumber(number, firstIntervalAngle, intervalAngle, lastIntervalAngle);
    }

    /**
     * Public, so the count and angles can be changed after construction. The values are stored as
     * given, so a count of 0 or a negative angle is kept as is.
     */
    public void SetAngleAndNumber(int number, float firstIntervalAngle, float intervalAngle, float lastIntervalAngle) {
        this.mFirstIntervalAngle = firstIntervalAngle;
        this.mLastIntervalAngle = lastIntervalAngle;
        this.mIntervalAngle = intervalAngle;
        this.mNumber = number;
    }

    public int getResID() {
        return this.mResID;
    }

    public float getIntervalAngle() {
        return this.mIntervalAngle;
    }

    public int getNumber() {
        return this.mNumber;
    }

    public float getFirstIntervalAngle() {
        return this.mFirstIntervalAngle;
    }

    public float getLastIntervalAngle() {
        return this.mLastIntervalAngle;
    }

    public float getLineWidth() {
        return this.mLineWidth;
    }

    public float getLineHeight() {
        return this.mLineHeight;
    }

    public float getUnitLineHeight() {
        return this.mUnitLineHeight;
    }

    public boolean isRotate() {
        return this.isRotate;
    }

    public boolean isSection() {
        return this.isSection;
    }

    public boolean isText() {
        return this.isText;
    }

    public boolean isLine() {
        return this.isLine;
    }
}
