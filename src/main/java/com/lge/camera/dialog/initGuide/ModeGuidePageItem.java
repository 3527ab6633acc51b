/*
 * Holds the resource IDs for one guide page: an optional animation, a still image, a title string
 * and a description string. Zero means none, and the three-argument constructor leaves the
 * animation at 0. Setters let shared instances be changed after they are built.
 */
package com.lge.camera.dialog.initGuide;

public class ModeGuidePageItem {
	private int mAnimResId = 0;
	private int mImageResId = 0;
	private int mTitleId = 0;
	private int mDescId = 0;

	public ModeGuidePageItem(int image, int title, int desc){
		mImageResId = image;
		mTitleId = title;
		mDescId = desc;
	}

	public ModeGuidePageItem(int anim, int image, int title, int desc){
		mAnimResId = anim;
		mImageResId = image;
		mTitleId = title;
		mDescId = desc;
	}

	public int getImageResId() {
		return mImageResId;
	}

	public void setImageResId(int imageResId) {
		mImageResId = imageResId;
	}

	public int getAnimResId(){
		return mAnimResId;
	}

	public int getTitleId() {
		return mTitleId;
	}

	public void setTitleId(int titleId) {
		mTitleId = titleId;
	}

	public int getDescId() {
		return mDescId;
	}

	public void setDescId(int descId) {
		mDescId = descId;
	}
}
