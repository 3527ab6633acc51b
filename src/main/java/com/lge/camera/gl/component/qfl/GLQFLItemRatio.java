/*
 * Drives the picture aspect-ratio quick button. It offers five choices, and their icons,
 * description strings and reference ratios all sit in arrays indexed by the IDX_ constants. The
 * constructor and update read the current picture-size preference, classify it with findIndex, and
 * set the icon and selected index from the result. Slot 0 is overwritten from per-camera
 * raw-sensor info when that info exists.
 */
package com.lge.camera.gl.component.qfl;

import android.content.Context;

import com.lge.camera.R;
import com.lge.camera.device.CameraPictureSizeUtil;
import com.lge.camera.settings.ListPreference;
import com.lge.camera.ui.qfl.QFLBtns;
import com.lge.camera.ui.qfl.QFLUtil;
import com.lge.camera.util.MathUtil;
import com.lge.camera.util.SettingKeyWrapper;
import com.lge.camera.util.Utils;

public class GLQFLItemRatio extends GLQFLItem {

	private int[] mDescResIds;

	private int[] mDrawableIds;

	private final int IDX_1_1 = 4;

	private final int IDX_4_3 = 1;

	private final int IDX_4_3_RAW = 0;

	private final int IDX_16_9 = 2;

	private final int IDX_FULLVISION = 3;

	/**
	 * Second-over-first size ratio for each IDX_ slot. Both 4:3 slots share 0.75, so findIndex
	 * tells them apart with the raw-sensor size check instead.
	 */
	private float[] mRatios = {
			(float) 0.75,
			(float) 0.75,
			(float) 0.5625,
			(float) 0.5,
			(float) 1.0
	};	


	public GLQFLItemRatio(QFLBtns.QflBtnInf qflBtnInf) {
		// message ids: 4:3 raw, 4:3, 16:9, full vision, 1:1
		super(0, 38, qflBtnInf,
				new int[] { 
				350,
				351, 
				352,
				353,  
				354
				}, 
				EXPAND.GROUP, R.id.acc_qfl_ratio,
				null);

		mDrawableIds = new int[] { 
				R.drawable.selector_qfl_ratio_4_3_64mp, 
				R.drawable.selector_qfl_ratio_4_3, 
				R.drawable.selector_qfl_ratio_16_9, 
				R.drawable.selector_qfl_ratio_fullvision,
				R.drawable.selector_qfl_ratio_1_1 
		};

		mDescResIds = new int[] {
				R.string.qfl_ratio_4_3_64mp, 
				R.string.qfl_ratio_4_3, 
				R.string.qfl_ratio_16_9,
				R.string.qfl_ratio_fullvision, 
				R.string.qfl_ratio_1_1
		};

		QFLUtil.RAW_PICTURE_INFO rawInfo = QFLUtil.getRawSensorPictureInfo(qflBtnInf.getSCInf().getCamCtx().getCameraId());
		if(rawInfo != null){
			mDrawableIds[IDX_4_3_RAW] = rawInfo.getImageResId();
			mDescResIds[IDX_4_3_RAW] = rawInfo.getStringResId();
		}
		
		ListPreference pictureRatioPreference = qflBtnInf.getSCInf().getListPreference(SettingKeyWrapper.getPictureSizeKey(qflBtnInf.getSCInf().getCurShotMode(), qflBtnInf.getSCInf().getCamCtx().getCameraId()));
		// Without a preference the constructor stops here, and icon, selection and descriptions
		// keep whatever the base constructor gave them.
		if(pictureRatioPreference == null) return;
		int index = findIndex(pictureRatioPreference.getValue());
		mResId = mDrawableIds[index];
		mSelectIndex = index;
		mDescription = new String[mDescResIds.length];
		// Each description fills qfl_photo_message with the ratio label first and that slot's
		// resolution string second.
		for(int i=0; i<mDescResIds.length; i++){
			Context context = mQflBtnInf.getSCInf().getActCtx();
			String format = context.getString(R.string.qfl_photo_message);
			String ratio = context.getString(R.string.qfl_message_ratio);
			String resolution = context.getString(mDescResIds[i]);
			mDescription[i] = String.format(format, ratio, resolution);
		}
	}

	private int findIndex(String pictureRatioString){
		int result = IDX_4_3_RAW;
		int[] pictureSize = Utils.sizeStringToArray(pictureRatioString);
		if (pictureSize == null) {
			return IDX_4_3_RAW;
		} else {
			// Divides the second size value by the first. For values 4000 and 3000 this gives
			// 0.75, which is within 0.1 of the 4:3 entry.
			float ratio = (float)pictureSize[1] / (float)pictureSize[0];
			// Tested before the ratio checks because a 2:1 size gives 0.5, which is also within
			// 0.1 of the 16:9 entry 0.5625. So values 2880 and 1440 map to full vision.
			if (pictureSize[0] >= pictureSize[1] * 2) {
				result = IDX_FULLVISION;
			} else if(MathUtil.compare(ratio, mRatios[IDX_4_3], 0.1f) == 0){
				result = CameraPictureSizeUtil.isRawSensorPictureSize(pictureRatioString) ? IDX_4_3_RAW : IDX_4_3;
			} else if(MathUtil.compare(ratio, mRatios[IDX_16_9], 0.1f) == 0){
				result = IDX_16_9;
			} else if(MathUtil.compare(ratio, mRatios[IDX_1_1], 0.1f) == 0){
				result = IDX_1_1;
			} 
			// A ratio that matches no entry keeps the initial raw 4:3 index.
			return result;
		}
	}

	@Override
	public void update() {
		ListPreference pictureRatioPreference = mQflBtnInf.getSCInf().getListPreference(SettingKeyWrapper.getPictureSizeKey(mQflBtnInf.getSCInf().getCurShotMode(), mQflBtnInf.getSCInf().getCamCtx().getCameraId()));
		if(pictureRatioPreference == null) return;
		int index = findIndex(pictureRatioPreference.getValue());
		// Raw info is applied after findIndex, so the icon picked below already uses the current
		// camera's raw drawable.
		QFLUtil.RAW_PICTURE_INFO rawInfo = QFLUtil.getRawSensorPictureInfo(mQflBtnInf.getSCInf().getCamCtx().getCameraId());
		if(rawInfo != null){
			mDrawableIds[IDX_4_3_RAW] = rawInfo.getImageResId();
			mDescResIds[IDX_4_3_RAW] = rawInfo.getStringResId();
		}

		mResId = mDrawableIds[index];
		mSelectIndex = index;
	}

	@Override
	public boolean drawWithAccentColor() {
		// The raw 4:3 choice draws in the accent color even when the base rule would not.
		return super.drawWithAccentColor() || mSelectIndex == IDX_4_3_RAW;
	}
}
