/*
 * Builds a blurred background for the swivel recording preview from a captured image or video.
 * createGLcomponent creates three full-size GL layers: the image, a fading overlay and a fixed
 * translucent cover. addSwivelPrevGrp then inserts them into a preview group. showBGView starts a
 * worker thread that loads the media for a Uri, shrinks it, crops it to a centred square and blurs
 * it, then passes it to applyBitmap, which sets the image and can run a fade. release, also
 * reached through unload, interrupts that thread and waits for it. createGLcomponent must run
 * first, or applyBitmap does nothing.
 */
package com.lge.camera.app.swivel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.ShotCtxInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.ctx.UiBase;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.gl.glbase.GLImage;
import com.lge.camera.gl.glbase.GLPosParam;
import com.lge.camera.gl.glbase.GLViewBaseInf;
import com.lge.camera.gl.glbase.GLViewGroup;
import com.lge.camera.gl.utils.animator.AnimatorListener;
import com.lge.camera.gl.utils.animator.GLAnimator;
import com.lge.camera.gl.utils.animator.GLAnimatorCreator;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.FileUtil;
import com.lge.camera.util.Utils;

public class SwivelPreviewBGMgr implements UiBase, HandlerRunnable.OnRemoveHandler {
	/**
	 * All three layers get this size and align to the parent bottom, so they lie exactly on top of
	 * one another.
	 */
	public static int SWIVEL_LAYOUT_HEIGHT = 1240;
	public static int SWIVEL_LAYOUT_WIDTH = 1080;
	public static int SHOW_ANIMATION_DUR = 1000;
	/**
	 * Strength passed to BitmapManagingUtil.getBlurImage for every background bitmap.
	 */
	public static int BLUR_LEVEL = 25;
	/**
	 * Alpha of the cover layer drawn over the blurred image, which darkens it.
	 */
	public static float BG_COVER_ALPHA = 0.6f;
    public CtxInf mInf = null;

	/**
	 * GLView
	 */
	protected GLImage mSwivelbg = null;
	/**
	 * Always-visible cover layer.
	 */
	protected GLViewGroup mAlphabg = null;
	/**
	 * Overlay shown only while the fade from applyBitmap runs.
	 */
	protected GLViewGroup mAnimationbg = null;
	/**
	 * Internal Values
	 */
	private Thread mImageMakeThread = null;
	/**
	 * Written by showBGView just before the worker starts and read inside its run method.
	 */
	private Uri mUri = null;
	private boolean mIsAnimation = false;
	/**
	 * The worker's body runs inside this lock, so two workers never load and apply a bitmap at the
	 * same time.
	 */
	private final Object mDrawSync = new Object();
	
	public SwivelPreviewBGMgr(CtxInf inf) {
		mInf = inf;
	}
	
	/**
	 * outputSize is only logged; the layer sizes come from the SWIVEL_LAYOUT constants.
	 */
	private void initGLViewLayout(int[] outputSize) {
		CamLog.i("CameraApp", "initGLViewLayout lcdW = " + outputSize[0] + " lcdH = " + outputSize[1]);
		// Each of the three views gets a listener that forwards getSCInf, returning null when mInf
		// is null, and ignores clicks, presses and long clicks.
		mAnimationbg = new GLViewGroup(new GLViewBaseInf() {
			@Override
			public ShotCtxInf getSCInf() {
				return mInf == null ? null : mInf.getSCInf();
			}

			@Override
			public void onClick() {};

			@Override
			public void onPressed(final boolean pressed) {};

			@Override
			public boolean onLongClick() {
				return false;
			}
		});
		mSwivelbg = new GLImage(new GLViewBaseInf() {
			@Override
			public ShotCtxInf getSCInf() {
				return mInf == null ? null : mInf.getSCInf();
			}

			@Override
			public void onClick() {};

			@Override
			public void onPressed(final boolean pressed) {};

			@Override
			public boolean onLongClick() {
				return false;
			}			
		});
		mAlphabg = new GLViewGroup(new GLViewBaseInf() {
			@Override
			public ShotCtxInf getSCInf() {
				return mInf == null ? null : mInf.getSCInf();
			}

			@Override
			public void onClick() {};

			@Override
			public void onPressed(final boolean pressed) {};

			@Override
			public boolean onLongClick() {
				return false;
			}			
		});

		GLPosParam pos = mSwivelbg.getPosParam();
		pos.setSize(SWIVEL_LAYOUT_WIDTH, SWIVEL_LAYOUT_HEIGHT);
		pos.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
		pos.setMargin(0, 0, 0, 0);
		mSwivelbg.setPosParam(pos);
		mSwivelbg.setVisible(View.VISIBLE);
		mSwivelbg.setRotatable(false);
		
		GLPosParam posalpha = mAlphabg.getPosParam();
		posalpha.setSize(SWIVEL_LAYOUT_WIDTH, SWIVEL_LAYOUT_HEIGHT);
		posalpha.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
		posalpha.setMargin(0, 0, 0, 0);
		mAlphabg.setPosParam(posalpha);
		mAlphabg.setVisible(View.VISIBLE);
		mAlphabg.setRotatable(false);
		mAlphabg.setBackgroundAlpha(BG_COVER_ALPHA);
		mAlphabg.setDrawBackground(true);
		
		GLPosParam subpos = mAnimationbg.getPosParam();
		subpos.setSize(SWIVEL_LAYOUT_WIDTH, SWIVEL_LAYOUT_HEIGHT);
		subpos.addRule(GLPosParam.ALIGN.PARENT_BOTTOM);
		subpos.setMargin(0, 0, 0, 0);
		mAnimationbg.setPosParam(subpos);
		// Starts hidden; applyBitmap makes it visible only for the fade.
		mAnimationbg.setVisible(View.INVISIBLE);
		mAnimationbg.setRotatable(false);
		mAnimationbg.setBackgroundAlpha(0.7f);
		mAnimationbg.setDrawBackground(true);
	}
	
	public void createGLcomponent() {
		// Needs mInf and its getSCInf() to be non-null, or this throws.
		initGLViewLayout(Utils.getLCDsize(this.mInf.getSCInf().getActCtx(), false, true));
	}
	
	public void addSwivelPrevGrp(GLViewGroup recordingPrevGrp){
		if(recordingPrevGrp == null) return;
		// Each addView inserts at index 0, so the final order is mSwivelbg, mAnimationbg,
		// mAlphabg, followed by the group's existing children.
		recordingPrevGrp.addView(0, mAlphabg);
		recordingPrevGrp.addView(0, mAnimationbg);
		recordingPrevGrp.addView(0, mSwivelbg);
	}
	
	public void removeGLBaseViewGroup(GLViewGroup baseViewGroup) {
		if(baseViewGroup == null) return;
		baseViewGroup.removeView(mAlphabg);
		baseViewGroup.removeView(mSwivelbg);
		baseViewGroup.removeView(mAnimationbg);
	}
	
	public void applyBitmap(final Bitmap bit, boolean isAnimation) {
		// A null mAnimationbg means createGLcomponent has not run yet; mSwivelbg is created in the
		// same call.
		if (null != bit && !bit.isRecycled() && null != mAnimationbg) {
			mSwivelbg.setImageBitmap(bit);
			if (isAnimation) {
				mAnimationbg.setVisible(View.VISIBLE);
				// Alpha goes from 0.8 to 0 over SHOW_ANIMATION_DUR ms with a decelerating curve,
				// and the layer is hidden again when the fade ends.
				mAnimationbg.startAnimator(0.8f, 0f, GLAnimatorCreator.TYPE.ALPHA, SHOW_ANIMATION_DUR, new AnimatorListener() {
					@Override
					public void onAnimationEnd(GLAnimator animation) {
						mAnimationbg.setVisible(View.INVISIBLE);
					}

					@Override
					public void onAnimationStart(GLAnimator animation) {
					}
				}).setInterpolator(new DecelerateInterpolator(1.5f));
			}
		}
	}
	
	/**
	 * For example, a 4000x3000 bitmap with isBigSize becomes 1000x750, is centre-cropped to
	 * 750x750 and is then blurred.
	 */
	Bitmap getCenteredBlurImage(Bitmap bm, boolean isBigSize) {
		if (isBigSize) {
			bm = BitmapManagingUtil.resizeBitmapImage(bm,
					bm.getWidth() / 4, bm.getHeight() / 4);
		}
		int newSize = Math.min(bm.getWidth(), bm.getHeight());

		bm = BitmapManagingUtil.getCenterCropBitmap(bm, newSize, newSize);
		return BitmapManagingUtil.getBlurImage(mInf.getSCInf().getActCtx(), bm,
				BLUR_LEVEL);
	}
	
	public void showBGView() {
		// Shows the most recent capture with no fade, and only while in swivel state.
		if (!mInf.getSCInf().isSwivelState()) {
			return;
		}
		Uri uri = null;
		uri = mInf.getSCInf().getLastUri();
		if (uri == null) {
			return;
		}
		showBGView(uri, false);
	}
	
	/**
	 * The method is synchronized, and a call made while an earlier worker is still alive is
	 * dropped, not queued.
	 */
	public synchronized void showBGView(Uri uri, final boolean isAnimation) {
		if (!mInf.getSCInf().isSwivelState() || uri == null) {
			return;
		}
		if (mImageMakeThread != null && mImageMakeThread.isAlive()) { 
			return;
		}
		mUri = uri;
		mIsAnimation = isAnimation;
		mImageMakeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (mDrawSync) {
					// Skips the work once the activity has stopped.
					if (null != mInf && null != mInf.getSCInf()
							&& null != mInf.getSCInf().getAct()
							&& !mInf.getSCInf().getAct().isActStop()) {
						Bitmap bmap = getBitmap(mUri);
						if (null != bmap) {
							// Loaded bitmaps are always quartered before cropping.
							bmap = getCenteredBlurImage(bmap, true);
							applyBitmap(bmap, mIsAnimation);
						}
					}
				}
			}
		});
		mImageMakeThread.start();
	}
	
	public void release() {
		// Blocks the caller until the worker ends; mImageMakeThread is cleared only if it was
		// still alive.
		if (mImageMakeThread != null && mImageMakeThread.isAlive()) {
			mImageMakeThread.interrupt();
			try {
				mImageMakeThread.join();
			} catch (InterruptedException e) {
				CamLog.e("CameraApp",
						"mStartAudioRecordThread wait exception : ", e);
			}
			mImageMakeThread = null;
		}
	}
	
	/**
	 * Decodes only the bounds from the file path, so no pixel memory is allocated.
	 */
	private int[] getImageSizeInFile(Uri uri) {
		String filePath = FileUtil.getRealPathFromURI(
				mInf.getSCInf().getAct(),
				uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		CamLog.d("CameraApp",
				"getImageSizeInFile : width = " + options.outWidth
						+ ", height = " + options.outHeight);
		return new int[] { options.outWidth, options.outHeight };
	}
	
	/**
	 * Chooses between image and video by MIME type; a null or non-image type takes the video path.
	 */
	public Bitmap getBitmap(Uri uri){
		Bitmap bmap = null;
		if (uri == null) {
			return null;
		}
		String filePath = FileUtil.getRealPathFromURI(
				mInf.getSCInf().getActCtx(),
				uri);

		String mimeType = mInf.getSCInf().getActCtx().getContentResolver().getType(uri);
		boolean isImage = false;
		if (mimeType != null && mimeType.startsWith("image/")) {
			isImage = true;
		}
		if (isImage) {
			ExifInterface exif = Exif.readExif(filePath);
			int degree = isImage ? Exif.getOrientation(exif) : 0;
			// The size falls back from the EXIF size to Exif.getImageSize, and then to decoding
			// the file bounds, whenever a width or height is 0.
			int[] thumbSize = Exif.getExifSize(exif);
			if (thumbSize[0] == 0 || thumbSize[1] == 0) {
				thumbSize = Exif.getImageSize(exif);
			}
			if (thumbSize[0] == 0 || thumbSize[1] == 0) {
				thumbSize = getImageSizeInFile(uri);
			}
			// The size is fitted to the LCD using the EXIF rotation, then the bitmap is loaded
			// already scaled and rotated.
			int[] size = BitmapManagingUtil.getFitSizeOfBitmapForLCD(mInf
					.getSCInf().getAct(), thumbSize[0], thumbSize[1], degree);
			bmap = BitmapManagingUtil.loadScaledandRotatedBitmap(mInf.getSCInf()
					.getActCtx().getContentResolver(), uri.toString(),
					size[0], size[1], degree);
		} else { // video
			// Non-image media uses a MINI_KIND thumbnail.
			bmap = BitmapManagingUtil.getThumbnailFromUri(
					mInf.getSCInf().getAct(),
					uri, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		if (bmap == null) {
			return null;
		}
		return bmap;
	}
	
	/**
	 * Uses the EXIF thumbnail, which is small enough to skip the quarter resize, and always fades
	 * in.
	 */
	public void changeBGViewByExif(ExifInterface exif, int orientation) {
		int orientationwithPreview = changeDegree(orientation);
		Bitmap bmap = BitmapManagingUtil.getRotatedImage(exif.getThumbnailBitmap(), orientationwithPreview, false);
		if (bmap == null) return;
		applyBitmap(getCenteredBlurImage(bmap, false), true);
	}
	
	/**
	 * Maps 90 to 180 and 270 to 0, and returns any other value unchanged; for example, 90 gives
	 * 180 and 180 stays 180.
	 */
	private int changeDegree(int orientation) {
		if (orientation == 90)
			orientation = 180;
		else if (orientation == 270)
			orientation = 0;

		return orientation;
	}

	/**
	 * UiBase override method
	 */
	
	@Override
	public void init() {
		
	}

	@Override
	public void load() {
	}

	@Override
	public void unload() {
		// Stops and joins any running background worker.
		release();
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	@Override
	public void unbind() {

	}

	@Override
	public void setDegree(int degree) {
	}

	/**
	 * HandlerRunnable override method
	 */

	@Override
	public void onRemoveRunnable(HandlerRunnable runnable) {
		// Removes the runnable from the shot context's handler.
		mInf.getSCInf().removeCallbacks(runnable);
	}
	
	
}
