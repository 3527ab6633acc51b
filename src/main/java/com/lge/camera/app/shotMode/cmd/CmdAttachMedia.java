/*
 * Chooses how the captured media goes back to the attach caller and finishes the activity on every
 * path that has both media and an activity. set must be called before run with the media uri, an
 * extra value that is only logged, and the caller's request values. run records success in
 * mResult, and returnableExecute boxes that flag. The helpers refuse file targets inside the app's
 * data folder, copy between uris, tell videos apart, and decode a downscaled bitmap.
 */
package com.lge.camera.app.shotMode.cmd;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.content.Context;

import com.lge.camera.app.CtxInf;
import com.lge.camera.app.shotMode.attach.AttachCaptureValues;
import com.lge.camera.util.CamLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Returns the media just taken to the caller of an attach intent and finishes the activity:
 * written into the caller's EXTRA_OUTPUT uri when it gave one, else as the result's data uri
 * (a video) or as a small bitmap in the "data" extra (a picture, whose temporary file is then
 * deleted). returnableExecute gives whether the media was handed over.
 */
public class CmdAttachMedia extends CommandWrapper {
    /** The longer side of the bitmap returned in the "data" extra. */
    private static final int INLINE_SIZE = 512;

    private Uri mUri = null;
    private int mExtra = 0;
    private AttachCaptureValues mValues = null;
    private boolean mResult = false;

    public CmdAttachMedia(CtxInf inf) {
        super(inf);
    }

    public CmdAttachMedia set(Uri uri, int extra, AttachCaptureValues values) {
        mUri = uri;
        mExtra = extra;
        mValues = values;
        return this;
    }

    @Override
    public void run() {
        // Cleared first, so a repeated run reports false unless it reaches the end.
        mResult = false;
        Activity act = mInf.getSCInf().getAct();
        if (mUri == null || act == null) {
            CamLog.w("CameraApp", "attach : no media");
            return;
        }
        CamLog.d("CameraApp", "attach media : " + mUri + ", extra : " + mExtra);
        ContentResolver cr = mInf.getSCInf().getActCtx().getContentResolver();
        // A null mValues counts as no target; mValues is only used inside the target branch, where
        // it is therefore non-null.
        Uri target = mValues != null ? mValues.getTargetUri() : null;
        Intent result = new Intent();
        if (target != null) {
            boolean contentTarget = ContentResolver.SCHEME_CONTENT.equals(target.getScheme());
            if (!contentTarget) {
                // A file target inside the app's own data folder cancels the request instead of
                // being written.
                if (isPrivateTarget(act, target)) {
                    CamLog.w("CameraApp", "attach : target not allowed " + target);
                    act.setResult(Activity.RESULT_CANCELED);
                    act.finish();
                    return;
                }
                // File targets get their folder created before the copy. Content targets run
                // preProcessSaveUri only after a successful copy, when it deletes the temporary
                // capture file.
                mValues.preProcessSaveUri(mUri);
            }
            // A failed copy cancels and finishes without any result data.
            if (!copy(cr, mUri, target)) {
                act.setResult(Activity.RESULT_CANCELED);
                act.finish();
                return;
            }
            if (contentTarget) {
                mValues.preProcessSaveUri(mUri);
            }
            result.setData(target);
        } else if (isVideo(cr, mUri)) {
            result.setData(mUri);
            // The caller is given read access to the captured video's own uri.
            result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            Bitmap bitmap = decodeInline(cr, mUri);
            if (bitmap == null) {
                act.setResult(Activity.RESULT_CANCELED);
                act.finish();
                return;
            }
            result.putExtra("data", bitmap);
            // Only a file-scheme capture is deleted after decoding; a content uri is left in
            // place.
            if ("file".equals(mUri.getScheme()) && mUri.getPath() != null) {
                new File(mUri.getPath()).delete();
            }
        }
        act.setResult(Activity.RESULT_OK, result);
        act.finish();
        mResult = true;
    }

    @Override
    public Object returnableExecute() {
        run();
        return Boolean.valueOf(mResult);
    }

    private static boolean isPrivateTarget(Context ctx, Uri uri) {
        // Only file-scheme targets can be refused; content and other schemes return false.
        if (!ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return false;
        }
        if (uri.getPath() == null) {
            return true;
        }
        try {
            String path = new File(uri.getPath()).getCanonicalPath();
            String data = new File(ctx.getApplicationInfo().dataDir).getCanonicalPath();
            // Canonical paths resolve .. segments first. The separator check keeps a sibling
            // folder such as data2 from matching data. An IOException counts as private.
            return path.equals(data) || path.startsWith(data + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    private static boolean isVideo(ContentResolver cr, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath() != null && uri.getPath().endsWith(".mp4");
        }
        String type = cr.getType(uri);
        return type != null && type.startsWith("video/");
    }

    private static boolean copy(ContentResolver cr, Uri src, Uri dst) {
        try (InputStream in = cr.openInputStream(src); OutputStream out = cr.openOutputStream(dst, "w")) {
            if (in == null || out == null) {
                return false;
            }
            byte[] buffer = new byte[64 * 1024];
            int read;
            // Copies in 64 KiB chunks until read reports the end of the stream; both streams close
            // when the try block exits.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            CamLog.e("CameraApp", "attach : copy " + src + " to " + dst + " fail, " + e);
            return false;
        }
    }

    private static Bitmap decodeInline(ContentResolver cr, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            options.inJustDecodeBounds = true;
            try (InputStream in = cr.openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubles the sample until the longer side fits. For 4000x3000: 4000/1, 4000/2 and
            // 4000/4 are all above 512, and 4000/8 = 500 is not, so the sample is 8 and the bitmap
            // is about 500x375.
            while (Math.max(options.outWidth, options.outHeight) / sample > INLINE_SIZE) {
                sample *= 2;
            }
            // Fresh options turn bounds-only decoding off, and the stream is reopened because the
            // first one was consumed.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = cr.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | RuntimeException e) {
            CamLog.e("CameraApp", "attach : decode " + uri + " fail, " + e);
            return null;
        }
    }
}
