/*
 * Keeps the camera's gallery-shortcut thumbnail in step with the newest photo or video. A refresh
 * starts UpdateThumbnailThread, which resolves a content URI (from a saved preference, the
 * secure-lock list or a MediaStore query over images and videos) and decodes its thumbnail. It
 * then rotates and masks the bitmap, caches a copy in mLastThumbBmp and passes the other to the SC
 * interface. Thumbnails built from a new capture's EXIF go through mQueue as
 * UpdateThumbnailRequest entries, which the thread or pollRequest consumes. File and content
 * observers schedule mCheckThumbRunnable through command 125 to drop the cache and reload; load,
 * unload and unbind register and release these observers.
 */
package com.lge.camera.file;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.FileObserver;
import android.os.Handler;
import android.provider.MediaStore;

import com.lge.camera.R;
import com.lge.camera.app.CtxInf;
import com.lge.camera.constants.StorageProperties;
import com.lge.camera.ctx.MgrBase;
import com.lge.camera.file.Exif.Exif;
import com.lge.camera.file.Exif.ExifInterface;
import com.lge.camera.util.AppControlUtil;
import com.lge.camera.util.BitmapManagingUtil;
import com.lge.camera.util.CamLog;
import com.lge.camera.util.ContentUriUtils;
import com.lge.camera.util.FileUtil;
import com.lge.camera.util.QuickWindowUtils;
import com.lge.camera.util.SecureImageUtil;
import com.lge.camera.util.SharedPreferenceUtil;
import com.lge.camera.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class LastThumbMgr implements MgrBase {
	/**
	 * Decoded thumbnail and its file path, written both by UpdateThumbnailThread and by
	 * retryRecentUri, which can overwrite them partway through a refresh.
	 */
	protected Bitmap mBitmap = null;
	protected String mFilePath = null;
	/**
	 * Cached copy of the thumbnail last shown; load hands out a further copy so this one stays
	 * owned here, and setLastThumbBmp replaces it under mSyncLastThumbBmp.
	 */
	protected Bitmap mLastThumbBmp = null;
	/**
	 * Set by checkLastThumbnailDeleted and consumed by the next load or onLazyInitializeDone;
	 * updateThumbnail clears it once the value has been passed in.
	 */
	protected boolean mIsNeedThumbnailAnimation = false;
	/**
	 * URI of the content the thumbnail currently shows; onContentsChanged ignores changes until it
	 * is set.
	 */
	protected Uri mRecentUri = null;
	protected Thread mUpdateThumbThread = null;
	/**
	 * Null whenever no observers are registered; registerFileObserver(true) replaces the list
	 * without stopping old entries.
	 */
	protected ArrayList<FileObserver> mFileObserverList = null;
	public static final boolean THUMB_DBG = true;

	public interface LastThumbMgrInf extends CtxInf {
	}

	public final LastThumbMgrInf mInf;

	public LastThumbMgr(LastThumbMgrInf inf) {
		mInf = inf;
	}

	@Override
	public void init() {
		if(THUMB_DBG)CamLog.i("CameraApp", "#[LastThumbMgr]-init-s");
	}

	@Override
	public void load() {
		if(THUMB_DBG)CamLog.i("CameraApp", "#[LastThumbMgr]-load-s");
		// While quick-shot capture is pending, no thumbnail is drawn, but the animation flag is
		// still reset and observers are still re-registered.
		if (!AppControlUtil.isNeedQuickShotTaking()) {
			if (mLastThumbBmp == null) {
				updateThumbnail(null, mIsNeedThumbnailAnimation, false);
			} else {
				mInf.getSCInf().updateThumbnail(mLastThumbBmp.copy(mLastThumbBmp.getConfig(), true), false);
			}
		}
		mIsNeedThumbnailAnimation = false;
		// Stopping first means existing observers are released before the new list replaces them,
		// so a repeated load leaves no stray watchers.
		registerFileObserver(false);
		registerFileObserver(true);
	}

	@Override
	public void unload() {
		if(THUMB_DBG)CamLog.i("CameraApp", "#[LastThumbMgr]-unload-s");
		setContentObserver(false, null);  //[Gallery Integration] Unregister
		// Only interrupts the refresh thread; the thread checks the flag once at the start of run,
		// so a refresh already past that check still finishes.
		if (mUpdateThumbThread != null && mUpdateThumbThread.isAlive())
			mUpdateThumbThread.interrupt();

		if(mQueue != null){
			mQueue.clear();
		}

		registerFileObserver(false);
		setLastThumbBmp(null);
	}

	@Override
	public void unbind() {
		if(THUMB_DBG)CamLog.i("CameraApp", "#[LastThumbMgr]-unbind-s");
		if(mQueue != null){
			mQueue.clear();
		}

		// Unlike unload, this keeps the thread running and only drops the reference, so the next
		// updateThumbnail starts a new thread without interrupting it.
		mUpdateThumbThread = null;
		registerFileObserver(false);
	}
	public void onLazyInitializeDone() {
		// When the secure-camera state is set up here, the thumbnail is reloaded because the
		// visible content may change.
		if (SecureImageUtil.isSecureCamera()) {
			SecureImageUtil.setSecureCamera(mInf.getSCInf().getAct());
			updateThumbnail(null, mIsNeedThumbnailAnimation, false);
		} else if(mRecentUri!=null && !mRecentUri.toString().equals(SharedPreferenceUtil.getLastThumbnailUri(mInf.getSCInf().getActCtx()))){
			CamLog.i("CameraApp", "#[LastThumbMgr] RecentUri updated. reload thumbnail");
			retryRecentUri();
			updateThumbnail(mRecentUri,true,false);
		}

	}


	/**
	 * Pass false before true: true builds a fresh list from getAllDir(true) and starts every
	 * observer, while false stops them, empties the list and sets it to null.
	 */
	public void registerFileObserver(boolean isWatching) {
		CamLog.d("CameraApp", "isWatching ? " + isWatching);

		if (isWatching) {
			ArrayList<String> paths = mInf.getSCInf().getAllDir(true);
			mFileObserverList = new ArrayList<FileObserver>();

			for (String path : paths) {
				// Paths containing the text "null" are skipped, so no watcher is created for an
				// unresolved directory.
				if(path.contains("null")) {
					continue;
				}

				mFileObserverList.add(new FileObserver(path, FileObserver.DELETE | FileObserver.DELETE_SELF
						| FileObserver.MOVED_FROM) {

					@Override
					public void onEvent(int event, String path) {
						CamLog.d("CameraApp", "event = " + event + ", file : " + path);
						// Files whose names start with "TEMP_" are ignored, so deleting or moving
						// such a file never triggers a reload.
						if (path != null && (path.indexOf("TEMP_") == 0)) {
							CamLog.d("CameraApp", "[FmkShot]skip event received");
							return;
						}
						if((event & (DELETE | DELETE_SELF | MOVED_FROM)) == 0){
							CamLog.d("CameraApp", "abnormal event received");
							return;
						}

						// Clearing the saved thumbnail makes the next getUri query MediaStore
						// again instead of trusting a URI that may point at the removed file.
						SharedPreferenceUtil.saveLastThumbnail(mInf.getSCInf().getActCtx(),null);

						// Remove-then-send debounces: several deletions within 100 ms replace each
						// other's pending command, so one reload runs.
						mInf.getSCInf().removeCmd(125, mCheckThumbRunnable);
						mInf.getSCInf().sendCmd(125, mCheckThumbRunnable, 100L);
					}
				});
				CamLog.d("CameraApp", "path : " + path);
			}
			if (mFileObserverList != null) {
				for (FileObserver f : mFileObserverList) {
					if (f != null)
						f.startWatching();
				}
			}
		} else {
			if (mFileObserverList != null) {
				for (FileObserver f : mFileObserverList) {
					if (f != null)
						f.stopWatching();
				}
				mFileObserverList.clear();
			}
			mFileObserverList = null;
		}
	}

	/**
	 * Source order: guest mode uses the newest MediaStore entry under getAllDir(false) when the
	 * gallery is allowed, otherwise the last secure-lock URI. Outside guest mode, secure-lock
	 * images take precedence; failing that the saved URI is used, or MediaStore is queried. May
	 * return null.
	 */
	public Uri getUri() {
		Uri uri = null;
		String thumbUri = null;
		if (AppControlUtil.isGuestMode()) {
			String path = null;
			ContentResolver cr = mInf.getSCInf().getActCtx().getContentResolver();
			if(AppControlUtil.checkGalleryEnabledOnGuestMode(cr)){
				path = FileUtil.getBucketIDStr(mInf.getSCInf().getAllDir(false));
				uri = getMostRecentContent(path);
			}else{
				SecureImageUtil.get().updateSecureLockRecentUri(mInf.getSCInf().getAct());
				// The last entry of the secure-lock list is taken; an empty list leaves uri null.
				if(!SecureImageUtil.get().isSecureLockUriListEmpty()){
					int iCount = SecureImageUtil.get().getSecureLockUriListSize();
					uri = (Uri) SecureImageUtil.get().getSecureLockUriList().get(iCount-1);
				}
			}
		} else  {
			if (SecureImageUtil.useSecureLockImage(mInf.getSCInf().getActCtx())) {
				SecureImageUtil.get().updateSecureLockRecentUri(mInf.getSCInf().getAct());
				if(!SecureImageUtil.get().isSecureLockUriListEmpty()){
					int iCount = SecureImageUtil.get().getSecureLockUriListSize();
					uri = (Uri) SecureImageUtil.get().getSecureLockUriList().get(iCount-1);
				}
			} else {
				thumbUri = SharedPreferenceUtil.getLastThumbnailUri(mInf.getSCInf().getActCtx());
				String filePath = SharedPreferenceUtil
						.getLastThumbnailPath(mInf.getSCInf().getActCtx());
				if(thumbUri!=null){
					// The saved URI is accepted only when it still resolves to the saved file
					// path; a null or differing path clears it.
					String realPath = FileUtil.getRealPathFromURI(mInf.getSCInf().getActCtx(),Uri.parse(thumbUri));
					//To prevent to use outdated URI
					if(realPath == null || !realPath.equals(filePath)){
						CamLog.d("CameraApp", String.format("Saved uri is not valid. Find most recent uri."));
						SharedPreferenceUtil.saveLastThumbnail(mInf.getSCInf().getActCtx(), null);
						thumbUri = null;
					}
				}
				if (thumbUri != null) {
					uri = Uri.parse(thumbUri);
				} else {
					String path = null;
					path = FileUtil.getBucketIDStr(mInf.getSCInf().getAllDir(true));
					uri = getMostRecentContent(path);
				}
				// A freshly looked-up result is saved even when it is null, so the next call
				// repeats the lookup.
				if (thumbUri == null) {
					CamLog.d("CameraApp", "save URI to sharedPreferenceUtil. uri = " + uri);
					SharedPreferenceUtil.saveLastThumbnail(mInf.getSCInf().getActCtx(), uri);
				}
			}
		}
		return uri;
	}

	/**
	 * Queries every image and video content URI that the mounted-storage flags select, limited to
	 * the given bucket clause, and leaves the choice between them to getRecentUri. Returns null
	 * with no activity, on a null cursor or on the caught exceptions; cursors are closed in every
	 * case.
	 */
	public Uri getMostRecentContent(String path) {
		Cursor[] imageCursor = null;
		Cursor[] videoCursor = null;

		boolean mounted_internal = StorageProperties.isMemoryMounted(mInf.getSCInf().getActCtx(), 0);
		boolean mounted_external = StorageProperties.isMemoryMounted(mInf.getSCInf().getActCtx(), 1);
		boolean mounted_usb = StorageProperties.isMemoryMounted(mInf.getSCInf().getActCtx(), 2);

		Uri[] mImageUriGroup = ContentUriUtils.getAllContentUris(1, mounted_internal, mounted_external, mounted_usb);
		Uri[] mVideoUriGroup  = ContentUriUtils.getAllContentUris(2, mounted_internal, mounted_external, mounted_usb);
		// The queries use the parameterized URIs, the result is built on the plain ones
		Uri[] mImageQueryUriGroup = ContentUriUtils.getAllContentUrisWithParam(mImageUriGroup, "1");
		Uri[] mVideoQueryUriGroup  = ContentUriUtils.getAllContentUrisWithParam(mVideoUriGroup, "1");

		String[] IMAGE_PROJECTION = new String[] { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.ORIENTATION, MediaStore.Images.ImageColumns.DATE_TAKEN,
				MediaStore.Images.ImageColumns.DISPLAY_NAME };
		String[] VIDEO_PROJECTION = new String[] { MediaStore.Video.VideoColumns._ID,
				MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DISPLAY_NAME };

		// path is pasted in as a SQL fragment, so it must already be a valid condition built by
		// FileUtil.getBucketIDStr.
		String mSelectionClause = "(mime_type='image/jpeg' OR mime_type='image/gif' OR mime_type='image/heic' OR mime_type='image/heif') AND ("
				+ path + ")";

		String mLastVideoSelectionClause = "(mime_type='video/mp4' OR mime_type='video/3gpp') AND (" + path + ")";

		String mLastVideoSortOrder = MediaStore.Video.Media.DATE_TAKEN + " DESC," + MediaStore.Video.Media._ID
				+ " DESC";

		try {
			if (mInf.getSCInf().getAct() == null) {
				return null;
			}
			CamLog.d("CameraApp", "getContentResolver start");
			ContentResolver resolver = mInf.getSCInf().getAct().getContentResolver();
			// Both queries sort by DATE_TAKEN then _ID descending, so each cursor's first row is
			// its newest entry; ties on date go to the higher id.
			imageCursor = ContentUriUtils.getAllCursorsWithContentUris(resolver, mImageQueryUriGroup, IMAGE_PROJECTION, mSelectionClause, null, mLastVideoSortOrder);
			videoCursor = ContentUriUtils.getAllCursorsWithContentUris(resolver, mVideoQueryUriGroup, VIDEO_PROJECTION, mLastVideoSelectionClause, null, mLastVideoSortOrder);
			// One null cursor in either group discards the whole result rather than picking from
			// the rest.
			if (checkCursorIsNull(imageCursor) || checkCursorIsNull(videoCursor)) {
				return null;
			}
			CamLog.d("CameraApp", "getContentResolver end");

			return getRecentUri(mImageUriGroup, mVideoUriGroup, imageCursor, videoCursor);
		} catch (SQLiteException se) {
			CamLog.e("CameraApp", "cursor error ", se);
		} catch (IllegalStateException ise) {
			CamLog.e("CameraApp", "cursor error ", ise);
		} catch (SecurityException e) {
			CamLog.e("CameraApp", "Security Exception error ", e);
		} finally {
			releaseCursor(imageCursor);
			releaseCursor(videoCursor);
		}
		return null;
	}
	
	/**
	 * Chooses image or video by taking the base index ContentUriUtils picks in each group and
	 * comparing their newest DATE_TAKEN. The result is the plain (unparameterised) URI with that
	 * row's id appended. If both groups are empty, or the picked cursor yields id -1, it returns
	 * null.
	 */
	protected Uri getRecentUri(Uri[] mImageUriGroup, Uri[] mVideoUriGroup, Cursor[] mImageCursorGroup, Cursor[] mVideoCursorGroup) {
		int imageBaseUriIndex;
		int videoBaseUriIndex;
		Long imageBaseUriRecentTaken = (long) (-1);
		Long videoBaseUriRecentTaken = (long) (-1);

		boolean isBaseUriFromImage;
		Uri baseUri;
		Long baseUriRecentId = (long) (-1);

		//check if the data from base URI is 0 or not
		boolean isImageDataZero = ContentUriUtils.checkIfCursorCountIsZero(mImageCursorGroup);
		boolean isVideoDataZero = ContentUriUtils.checkIfCursorCountIsZero(mVideoCursorGroup);

		//check if data from both Images URI and Videos URI is 0
		if (isImageDataZero && isVideoDataZero)  {
			return null;
		}

		//check if data from Images URI is 0
		if (isImageDataZero && !isVideoDataZero) {
			videoBaseUriIndex = ContentUriUtils.getBaseUriIndexFromCursor(mVideoCursorGroup);
			isBaseUriFromImage = false;
			baseUri = mVideoUriGroup[videoBaseUriIndex];
			baseUriRecentId = ContentUriUtils.getRecentIdFromCursor(mVideoCursorGroup[videoBaseUriIndex]);
		} else if (!isImageDataZero && isVideoDataZero) {
			imageBaseUriIndex = ContentUriUtils.getBaseUriIndexFromCursor(mImageCursorGroup);
			isBaseUriFromImage = true;
			baseUri = mImageUriGroup[imageBaseUriIndex];
			baseUriRecentId = ContentUriUtils.getRecentIdFromCursor(mImageCursorGroup[imageBaseUriIndex]);
		} else {
			videoBaseUriIndex = ContentUriUtils.getBaseUriIndexFromCursor(mVideoCursorGroup);
			imageBaseUriIndex = ContentUriUtils.getBaseUriIndexFromCursor(mImageCursorGroup);

			imageBaseUriRecentTaken = ContentUriUtils.getRecentTakenFromCursor(mImageCursorGroup[imageBaseUriIndex]);
			videoBaseUriRecentTaken = ContentUriUtils.getRecentTakenFromCursor(mVideoCursorGroup[videoBaseUriIndex]);

			// Strict comparison: equal dates pick the video, e.g. image 5000 and video 5000 gives
			// the video URI.
			if (imageBaseUriRecentTaken > videoBaseUriRecentTaken) {
				isBaseUriFromImage = true;
			} else {
				isBaseUriFromImage = false;
			}

			if (isBaseUriFromImage) {
				baseUri = mImageUriGroup[imageBaseUriIndex];
				baseUriRecentId = ContentUriUtils.getRecentIdFromCursor(mImageCursorGroup[imageBaseUriIndex]);
			} else {
				baseUri = mVideoUriGroup[videoBaseUriIndex];
				baseUriRecentId = ContentUriUtils.getRecentIdFromCursor(mVideoCursorGroup[videoBaseUriIndex]);
			}
		}

		if(baseUriRecentId == -1){
			return null;
		}
		return ContentUris.withAppendedId(baseUri, baseUriRecentId);
	}

	/**
	 * True for a null array or any null element.
	 */
	private boolean checkCursorIsNull(Cursor[] cursors) {
		if (cursors == null) {
			return true;
		}
		for (Cursor cursor : cursors) {
			if (cursor == null) {
				return true;
			}
		}
		return false;
	}

	private void releaseCursor(Cursor[] cursors) {
		if (cursors == null) {
			return;
		}
		for (Cursor cursor : cursors) {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Runs after the debounce delay: drops the content observer and cached bitmap, then starts a
	 * refresh with a null URI, which is skipped if a refresh thread is still alive.
	 */
	private Runnable mCheckThumbRunnable = new Runnable() {

		@Override
		public void run() {
			if (!AppControlUtil.isNeedQuickShotTaking()) {
				setContentObserver(false, null);
				setLastThumbBmp(null);
				updateThumbnail(null, false, false);

			}
		}
	};

	//[Gallery Integration] Reloads the thumbnail when the observed content changes
	public ContentObserver mContentObserver = new ContentObserver(new Handler()) {
		@Override
		public void onChange(boolean selfChange, Uri changeUri) {
			super.onChange(selfChange, changeUri);
			onContentsChanged(changeUri);
		}
	};
	 public void onContentsChanged(Uri changeUri) {
	  // Changes arriving before any thumbnail URI is known are ignored; otherwise reloads are
	  // debounced by 500 ms with the same command as the file observers.
	  if (changeUri != null && mRecentUri != null) {
	    CamLog.d("CameraApp", "changeUri : " + changeUri.toString());
	    mInf.getSCInf().removeCmd(125, mCheckThumbRunnable);
	    mInf.getSCInf().sendCmd(125, mCheckThumbRunnable, 500L);
	  }
	 }

	//[Gallery Integration] Register ContentObserver for updating thumbnail
	public void setContentObserver(boolean enable, Uri recentUri) {
		// Without a context or resolver, nothing is registered or unregistered.
		Context ctx = mInf.getSCInf().getActCtx();
		if(ctx == null) {
			return;
		}
		ContentResolver resolver = ctx.getContentResolver();
		if(resolver == null){
			return;
		}
		if (enable) {
			// Enabling with a null URI does nothing, leaving any earlier registration in place.
			if (recentUri == null) {
				return;
			}

			if(THUMB_DBG)CamLog.i("CameraApp", "#[LastThumbMgr]-setContentObserver : register");
			// Unregister before register to avoid duplication
			resolver.unregisterContentObserver(mContentObserver);
			resolver.registerContentObserver(recentUri, true, mContentObserver);
		} else {
			if(THUMB_DBG)CamLog.i("CameraApp", "#[LastThumbMgr]-setContentObserver : unregister");
			resolver.unregisterContentObserver(mContentObserver);
		}
	}

	//[Gallery Integration] Store the last thumbnail bitmap
	public void setLastThumbBmp(Bitmap srcBmp) {
		// Swaps the cached bitmap under the lock; the caller hands over ownership of srcBmp, and
		// null clears the cache.
		synchronized (mSyncLastThumbBmp) {
			Bitmap preThumbnailBmp = mLastThumbBmp;
			mLastThumbBmp = srcBmp;

            if (preThumbnailBmp != null) {
                if (preThumbnailBmp.isRecycled() == true) {
                    preThumbnailBmp.recycle();
                }
            }
		}
	}

	public void checkLastThumbnailDeleted(Uri uri) {
		// Only marks the next refresh as animated when the given URI is the one on screen.
		if (uri != null && mRecentUri != null && mRecentUri.equals(uri)) {
			if(THUMB_DBG)CamLog.d("CameraApp", "#[LastThumbMgr] uri = " + uri);
			mIsNeedThumbnailAnimation = true;
		}
	}

	/**
	 * Capture path: masks the EXIF thumbnail, queues it and immediately shows the queue head,
	 * which is this request when the queue was empty; without an EXIF thumbnail nothing happens.
	 * The bubble is skipped for burst shots.
	 */
	public void updateThumbnail(ExifInterface imageExif, int orientation, boolean isBurstShot) {
		CamLog.i("CameraApp", "updateThumbnail, exifDegree : " + orientation);
		Bitmap bitmap = imageExif.getThumbnailBitmap();
		if (bitmap == null) {
			return;
		}

		Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.review_thumbnail_size);

		bitmap = makeRoundBmp(bitmap.copy(Bitmap.Config.ARGB_8888, true), orientation);

		addRequest(new UpdateThumbnailRequest(bitmap, null, null, orientation, true, isBurstShot));
		pollRequest();

		if(mInf.getSCInf().isNeedQuickViewBubbleShow()) {
			if(!isBurstShot) {
				mInf.getSCInf().showBubble(true, 2);
			}
		}
	}

	/**
	 * Null uri means "look up the newest content"; such a request does not preempt a running
	 * thread unless force is set, while a concrete uri or force interrupts it and starts a new
	 * one.
	 */
	public void updateThumbnail(Uri uri, boolean isAni, boolean force) {
		if(THUMB_DBG)CamLog.i("CameraApp", "#[LastThumbMgr]-updateThumbnail-s");
		mIsNeedThumbnailAnimation = false;
		// In quick-window camera mode no refresh thread is started.
		if (QuickWindowUtils.isQuickWindowCameraMode()) {
			return;
		}
		if (mUpdateThumbThread != null && mUpdateThumbThread.isAlive()) {
			if (!force && uri == null) {
				CamLog.d("CameraApp", "#[LastThumbMgr] updateThumbnail return");
				return;
			}
			mUpdateThumbThread.interrupt();
			CamLog.d("CameraApp", "#[LastThumbMgr] updateThumbnail interrupt");
		}
		mUpdateThumbThread = new UpdateThumbnailThread(uri, isAni);
		mUpdateThumbThread.start();
	}

	/**
	 * Runs one refresh off the UI thread and writes mRecentUri, mBitmap and mFilePath on the
	 * manager.
	 */
	private class UpdateThumbnailThread extends Thread {
		private Uri mUri = null;
		private boolean mUseAni = false;

		public UpdateThumbnailThread(Uri uri, boolean isAni) {
			mUri = uri;
			mUseAni = isAni;
		}

		@Override
		public void run() {
			// When bailing out, one queued request is still flushed so a just-captured thumbnail
			// can appear.
			if (this.isInterrupted() || mInf.getSCInf().getAct().isFinishing() || mInf.getSCInf().getAct().isActStop()
					|| mInf.getSCInf().getAct().isAttachIntent()) {
				if(THUMB_DBG)CamLog.d("CameraApp", "#[LastThumbMgr] updateThumbnail interrupted");
				pollRequest();
				return;
			}

			if(THUMB_DBG)CamLog.d("CameraApp", "#[LastThumbMgr] mUpdateThumbThread-s");
			// A queued capture bitmap is considered only when a concrete URI was requested; a null
			// request always decodes from storage.
			boolean needExe = mUri == null;
			int exifDegree = 0;
			mRecentUri = mUri;
			if (mRecentUri == null) {
				mRecentUri = getUri();
				if(THUMB_DBG)CamLog.d("CameraApp", "#[LastThumbMgr] Recent uri = " + mRecentUri);
			}

			mBitmap = null;
			mFilePath = null;

			UpdateThumbnailRequest queueData = null;
			if (!needExe) {
				queueData = getRequest();
			}

			// Reuse requires the queued request's URI to equal the resolved URI as a string and a
			// bitmap to be present; a dequeued request that does not match is released at the end
			// without being shown.
			if (queueData != null && queueData.mUri != null
					&& mRecentUri.toString().equals(queueData.mUri.toString())
					&& queueData.mThumbBitmap != null) {
				mBitmap = queueData.mThumbBitmap;
				exifDegree = queueData.mExifDegree;
				boolean mIsBurstShot = queueData.mIsBurstShot;
			} else {
				if(THUMB_DBG)CamLog.d("CameraApp", "#[LastThumbMgr] getThumbnail image start");
				mBitmap = BitmapManagingUtil.getThumbnailFromUri(mInf.getSCInf().getAct(), mRecentUri, 1);
				if(THUMB_DBG)CamLog.d("CameraApp", "#[LastThumbMgr] getThumbnail image end. bitmap is "
						+ (mBitmap == null ? "null." : "not null."));
				mFilePath = FileUtil.getRealPathFromURI(mInf.getSCInf().getAct(), mRecentUri);
				if(THUMB_DBG)CamLog.d("CameraApp", "#[LastThumbMgr] filePath = " + mFilePath);
				// A missing path suggests a stale URI, so the lookup is repeated, which replaces
				// mRecentUri, mBitmap and mFilePath.
				if(mFilePath == null){
					retryRecentUri();
				}

				if(mRecentUri != null && mFilePath != null){
					ContentResolver cr = mInf.getSCInf().getActCtx().getContentResolver();
					String type = cr.getType(mRecentUri);

					boolean mimeType = false;
					if(type != null){
						mimeType = type.startsWith("image/");
					}

					// Only image MIME types get an orientation; videos keep 0.
					if(mimeType) {
						File f_mediafile = new File(mFilePath);

						// HEIC orientation always comes from the media database; other images read
						// EXIF when the file exists and fall back to the database when it does
						// not.
						if(mFilePath.endsWith(".heic")){
							exifDegree = FileUtil.getOrientationFromDB(cr, mRecentUri);
							CamLog.d("CameraApp", "[heif] getOrientationFromDB = "+exifDegree);
						}else{
							if(f_mediafile.exists()){
								exifDegree = Exif.getOrientation(mFilePath);
							}else{
								exifDegree = FileUtil.getOrientationFromDB(cr, mRecentUri);
							}
						}
					}
				}
			}
			if (mRecentUri != null && mBitmap != null) {
				Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.review_thumbnail_size);

				Bitmap rotateBmp;
				// With checkQOS true, the rotation is forced to 0 and exifDegree is ignored.
				if (Utils.checkQOS()) {
					rotateBmp = makeRoundBmp(mBitmap.copy(Bitmap.Config.ARGB_8888, true), 0);

				} else {
					rotateBmp = makeRoundBmp(mBitmap.copy(Bitmap.Config.ARGB_8888, true), exifDegree);

				}

				// The cache gets its own copy and rotateBmp goes to the UI, so the two never share
				// a bitmap.
				if (rotateBmp != null) {
					setLastThumbBmp(rotateBmp.copy(rotateBmp.getConfig(), true));
					mInf.getSCInf().updateThumbnail(rotateBmp, mUseAni);
				} else {
					CamLog.e("CameraApp", "#[LastThumbMgr] RoundBmp is null, error.");
				}
			} else {
				// No URI or no bitmap resets the shortcut to its default image and clears the
				// cache.
				setLastThumbBmp(null);
				mInf.getSCInf().resetDefaultThumbnail();

			}
			if (queueData != null) {
				queueData.unbind();
			}
		}
	}
	private Object mSyncLastThumbBmp = new Object();

	/**
	 * Repeats the lookup and decode on the calling thread, including getUri's database queries.
	 */
	public void retryRecentUri() {
		mRecentUri = getUri();
		if(THUMB_DBG)CamLog.i("CameraApp", "#[LastThumbMgr] Recent uri = " + mRecentUri);
		mBitmap = BitmapManagingUtil.getThumbnailFromUri(mInf.getSCInf().getAct(), mRecentUri, 1);
		if(THUMB_DBG)CamLog.i("CameraApp", "#[LastThumbMgr] getThumbnail image end. bitmap is "
				+ (mBitmap == null ? "null." : "not null."));

		mFilePath = FileUtil.getRealPathFromURI(mInf.getSCInf().getAct(), mRecentUri);
		if(THUMB_DBG)CamLog.i("CameraApp", "#[LastThumbMgr] filePath = " + mFilePath);
	}
	/**
	 * Rotates by degree and masks with the gallery-shutter drawable at the review thumbnail size
	 * in pixels, also passing 95% of that size; e.g. a 100 px size passes 95.
	 */
	private Bitmap makeRoundBmp(Bitmap bitmap, int degree) {

		int thumbnailSize = Utils.getPx(mInf.getSCInf().getActCtx(), R.dimen.review_thumbnail_size);
		return BitmapManagingUtil.getRotateAndMaskedImg(mInf.getSCInf().getActCtx(), bitmap,
				R.drawable.shutter_gallery_normal, degree, thumbnailSize, thumbnailSize,
				(int) ((float) thumbnailSize * 0.95f), false);
	}

	/**
	 * Unbounded, so put in addRequest never waits for space.
	 */
	protected LinkedBlockingQueue<UpdateThumbnailRequest> mQueue = new LinkedBlockingQueue<UpdateThumbnailRequest>();

	public void addRequest(UpdateThumbnailRequest data) {
		// Requests are dropped in quick-window mode, when null, or when there is no queue.
		if (QuickWindowUtils.isQuickWindowCameraMode()) {
			return;
		}
		if (data == null) {
			return;
		}

		if(mQueue == null) {
			return;
		}

		try {
			mQueue.put(data);
		} catch (InterruptedException e) {
			CamLog.e("CameraApp", "InterruptedException : ", e);
		}
	}

	/**
	 * Non-blocking: returns null at once when the queue is empty.
	 */
	public UpdateThumbnailRequest getRequest() {
		if(mQueue == null) {
			return null;
		}

		UpdateThumbnailRequest data = mQueue.poll();

		return data;
	}

	/**
	 * Takes the head; a live bitmap is cached as a copy and shown with animation, and every
	 * dequeued request is unbound whether shown or not.
	 */
	public void pollRequest() {
		if(mQueue == null) {
			return;
		}

		UpdateThumbnailRequest data = mQueue.poll();
		if (data != null) {
			if (data.mThumbBitmap != null && !data.mThumbBitmap.isRecycled()) {
				CamLog.d("CameraApp", "updateThumbnail");
				setLastThumbBmp(data.mThumbBitmap.copy(data.mThumbBitmap.getConfig(), true));
				mInf.getSCInf().updateThumbnail(data.mThumbBitmap, true);
			}
			data.unbind();
		}
	}

	/**
	 * The request is unbound even if it was no longer queued.
	 */
	public void removeRequest(UpdateThumbnailRequest data) {
		if(mQueue == null) {
			return;
		}

		mQueue.remove(data);
		data.unbind();
	}
	public void setContentsAddedAvailable() {
		// Clearing the saved thumbnail makes getUri() look up the most recent content again
		SharedPreferenceUtil.saveLastThumbnail(mInf.getSCInf().getActCtx(), null);
	}
}
