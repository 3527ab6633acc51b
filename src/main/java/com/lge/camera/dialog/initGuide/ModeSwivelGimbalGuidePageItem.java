/*
 * A guide page that carries text already resolved instead of string IDs. The base class gets 0 for
 * its title and description IDs, so readers use mTitle1 and mDesc1. An optional second title and
 * description pair stays null unless the chainable setSecondContents is called.
 */
package com.lge.camera.dialog.initGuide;

public class ModeSwivelGimbalGuidePageItem extends ModeGuidePageItem{
	private String mTitle1, mDesc1, mTitle2, mDesc2;
	public ModeSwivelGimbalGuidePageItem(int image, String title, String desc) {
		super(image, 0, 0);
		mTitle1 = title;
		mDesc1 = desc;
	}

	public ModeSwivelGimbalGuidePageItem(int anim, int image, String title, String desc) {
		super(anim, image, 0, 0);
		mTitle1 = title;
		mDesc1 = desc;
	}

	public String getTitle1(){
		return mTitle1;
	}

	public String getDesc1(){
		return mDesc1;
	}

	public ModeSwivelGimbalGuidePageItem setSecondContents(String title2, String desc2){
		mTitle2 = title2;
		mDesc2 = desc2;
		return this;
	}

	public String getTitle2(){
		return mTitle2;
	}

	public String getDesc2(){
		return mDesc2;
	}
}
