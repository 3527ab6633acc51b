/*
 * Holds the data for one mode entry in the drum: its title id, title, value, layout, index and
 * icon, its placement on screen and in the drum texture, an optional edit-grid size, an animation
 * flag and two paint widths. Each constructor fills a different subset; the rest keep their
 * defaults of -1 for edit size and image id, 0 for gap, 1 for scale and false or 0 elsewhere. All
 * members are plain accessors except setPosAtTexture, which derives start and end from a center
 * point and the text width, so that width must be set first.
 */
package com.lge.camera.ui.uspzone;

public class UspItem {
    private int mTitleId;
    private String mTitle;
    /**
     * Mode key string; it stays null unless a constructor or setValue supplies it.
     */
    private String mValue = null;

    private int mLayoutId;

    private int mIndex;
    private int mTextWidth;
    private boolean mIsSelected;

    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public int getTextWidth() {
        return mTextWidth;
    }

    public void setTextWidth(int mTextWidth) {
        this.mTextWidth = mTextWidth;
    }

    // Position at Drum Zone
    private float mCenterPosAtDisplay;
    private float mStartPosAtDisplay;
    private float mEndPosAtDisplay;

    // Position at Drum Texture
    private float mCenterPosAtTexture;
    private float mStartPosAtTexture;
    private float mEndPosAtTexture;

    // Degree at Drum Texture
    private float mCenterDegreeAtTexture;
    private float mStartDegreeAtTexture;


    /**
     * -1 means no edit size was given; only the width/height constructor sets these, and they have
     * no setters.
     */
    private int mEditItemWidth = -1;
    private int mEditItemHeight = -1;
    /**
     * -1 means no icon; it is set by the icon constructor or setImageId.
     */
    private int mImageId = -1;
    private boolean mNeedToAnimate = false;
    private int mRotateAngle = 0;
    private float mScaleValue = 1;

    private float mGap = 0.0f;

    private int mNormalPaintWidth;
    private int mSelectedPaintWidth;


    /**
     * Leaves the title, index, text width and selection unset.
     */
    public UspItem(int titleId, String value, int layoutID) {
        mTitleId = titleId;
        mValue = value;
        mLayoutId = layoutID;
    }

    /**
     * The file name becomes the item's title.
     */
    public UspItem(int titleId, boolean isSelected, String value, int layoutID, String fileName, int iconResId) {
        mTitleId = titleId;
        mIsSelected = isSelected;
        mValue = value;
        mLayoutId = layoutID;
        mTitle = fileName;
        mImageId = iconResId;
    }

    /**
     * Used for text-only items; title id and layout id stay 0, and the text width fixes the span
     * setPosAtTexture derives.
     */
    public UspItem(int index, int textWidth, boolean isSelected, String value, String title) {
        mIndex = index;
        mTextWidth = textWidth;
        mIsSelected = isSelected;
        mValue = value;
        mTitle = title;
    }

    /**
     * The only constructor that sets the edit-item width and height.
     */
    public UspItem(int titleId, String value, int layoutID, int width, int height) {
        mTitleId = titleId;
        mValue = value;
        mLayoutId = layoutID;
        mEditItemWidth = width;
        mEditItemHeight = height;
    }

    /**
     * Only a stored flag; nothing here starts an animation.
     */
    public void setNeedToBeAnimated(boolean need) {
        mNeedToAnimate = need;
    }

    public boolean isNeededToBeAnimated() {
        return mNeedToAnimate;
    }

    public int getTitleId() {
        return mTitleId;
    }

    public void setTitleId(int mTitleId) {
        this.mTitleId = mTitleId;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getWidth() {
        return mEditItemWidth;
    }

    public int getHeight() {
        return mEditItemHeight;
    }

    public void setImageId(int imageId) {
        mImageId = imageId;
    }

    public int getImageId() {
        return mImageId;
    }

    /**
     * Nothing here assigns mGap after its initializer, so this returns 0.
     */
    public float getGap() {
        return mGap;
    }

    /**
     * Degrees are stored as given; nothing here derives them from the texture positions.
     */
    public float getCenterDegreeAtTexture() {
        return mCenterDegreeAtTexture;
    }

    public void setCenterDegreeAtTexture(float centerDegree) {
        mCenterDegreeAtTexture = centerDegree;
    }

    public float getStartDegreeAtTexture() {
        return mStartDegreeAtTexture;
    }

    public void setStartDegreeAtTexture(float startDegree) {
        mStartDegreeAtTexture = startDegree;
    }

    public float getCenterPosAtTexture() {
        return mCenterPosAtTexture;
    }

    public void setCenterPosAtTexture(float centerPos) {
        mCenterPosAtTexture = centerPos;

    }

    /**
     * The span is centered on centerPos: with center 300 and text width 120, start is 240 and end
     * 360. Float division keeps halves, so a width of 121 gives 239.5 and 360.5, and a width of 0
     * makes all three equal.
     */
    public void setPosAtTexture(float centerPos) {
        setCenterPosAtTexture(centerPos);
        setStartPosAtTexture(centerPos - (getTextWidth()/2.0F));
        setEndPosAtTexture(centerPos + (getTextWidth()/2.0F));

    }

    public float getStartPosAtTexture() {
        return mStartPosAtTexture;
    }

    public void setStartPosAtTexture(float startPos) {
        mStartPosAtTexture = startPos;
    }

    public float getEndPosAtTexture() {
        return mEndPosAtTexture;
    }

    public void setEndPosAtTexture(float endPos) {
        mEndPosAtTexture = endPos;
    }

    public float getCenterPosAtDisplay() {
        return mCenterPosAtDisplay;
    }

    /**
     * Display positions are set separately from the texture ones; nothing here converts between
     * the two.
     */
    public void setCenterPosAtDisplay(float centerPos) {
        mCenterPosAtDisplay = centerPos;
    }

    public float getStartPosAtDisplay() {
        return mStartPosAtDisplay;
    }

    public void setStartPosAtDisplay(float startPos) {
        mStartPosAtDisplay = startPos;
    }

    public float getEndPosAtDisplay() {
        return mEndPosAtDisplay;
    }

    public void setEndPosAtDisplay(float endPos) {
        mEndPosAtDisplay = endPos;
    }

    /**
     * Normal and selected widths are stored separately; nothing here derives one from the other or
     * from mTextWidth.
     */
    public int getNormalPaintWidth() { return mNormalPaintWidth; }

    public void setNormalPaintWidth(int width) { mNormalPaintWidth = width; }

    public int getSelectedPaintWidth() { return mSelectedPaintWidth; }

    public void setSelectedPaintWidth(int width) { mSelectedPaintWidth = width; }


}
