/*
 * Loads a camera status and a size status off the main thread. On listed device models it takes
 * them from the owner's readiness check; otherwise it reads the first row of a content query for
 * each URI. When the task finishes, or when TimeoutRunnable fires after 2 seconds with ERROR
 * values, applyStatus copies the owner's result, stores both codes, marks the owner loaded, and
 * notifies and then clears the owner's listeners.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

final class SdkParamsTask extends AsyncTask {
    private int cameraStatus;
    final LensSdkParams owner;
    private int sizeStatus;

    public SdkParamsTask(LensSdkParams sdkParams) {
        super();
        owner = sdkParams;
    }

    @Override
    protected final Object doInBackground(Object[] voids) {
        cameraStatus = readStatus(LensSdkParams.CAMERA_STATUS_URI);
        sizeStatus = readStatus(LensSdkParams.SIZE_STATUS_URI);
        return null;
    }

    public final void applyStatus(int cameraStatus, int sizeStatus) {
        // 0 stands for a missing status
        if (cameraStatus == 0) {
            throw new NullPointerException();
        }
        if (sizeStatus == 0) {
            throw new NullPointerException();
        }

        // the message stores each status offset by 2
        int cameraCode = cameraStatus - 2;
        // For example, a status of 5 is stored as 3.
        int sizeCode = sizeStatus - 2;

        GeneratedMessage mi = owner.result;
        // Case 5 of the dynamic method yields a builder; mergeFrom fills it from the current
        // result so that fields not written below carry over.
        MessageBuilder res = (MessageBuilder) mi.callDynamicMethod(5);
        res.mergeFrom(mi);
        ResultBuilder rb = (ResultBuilder) res;

        if(rb.isBuilt) {
            rb.copyOnWriteInternal();
            rb.isBuilt = false;
        }

        ((ResultMessage)rb.instance).cameraStatus = cameraCode;
        ((ResultMessage)rb.instance).bitField0 |= 4;

        ((ResultMessage)rb.instance).sizeStatus = sizeCode;
        ((ResultMessage)rb.instance).bitField0 |= 8;

        // The bits 4 and 8 set above mark both fields as present before the built message replaces
        // the owner's result.
        owner.result = (ResultMessage) rb.build();
        owner.loaded = true;

        // The count is read once, so listeners added during a callback are not called in this pass
        // but are still removed by the clear below.
        List listeners = owner.listeners;
        int listenerCount = listeners.size();

        int i = 0;
        while(i < listenerCount) {
            ResultListener listener = (ResultListener) listeners.get(i);
            listener.onResult(owner.result);
            ++i;
        }

        owner.listeners.clear();
    }

    @Override
    protected final void onPostExecute(Object v) {
        applyStatus(cameraStatus, sizeStatus);
    }

    @Override
    protected final void onPreExecute() {
        Looper looper = owner.context.getMainLooper();
        Handler handler = new Handler(looper);
        // Runs on the main looper after 2000 ms, whatever thread started the task. It applies
        // ERROR only if the task has not finished by then, and its cancel call stops onPostExecute
        // from applying a second time.
        handler.postDelayed(new TimeoutRunnable(this), 2000L);
    }

    private final int readStatus(String url) {
        // Listed device models skip the content query and get READY or NOT_READY straight from the
        // owner.
        if(LensSdkParams.KNOWN_DEVICE_MODELS.contains(Build.MODEL)) {
            if(owner.isLensReady()) {
                return LensStatus.READY;
            }

            return LensStatus.NOT_READY;
        }

        Cursor cursor = null;

        try {
            try {
                Context context = owner.context;
                ContentResolver cr = context.getContentResolver();
                Uri uri = Uri.parse(url);
                // Only the query is inside this catch; any exception there is logged and reported
                // as ERROR. A null or empty cursor also ends as ERROR below.
                cursor = cr.query(uri, null, null, null, null);
            } catch(Exception e) {
                Log.e("LensSdkParamsReader", "Failed to start Lens due to unexpected exception.", e);
                return LensStatus.ERROR;
            }

            if(cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                int statusCode = Integer.parseInt(cursor.getString(0));

                // codes above 12 are read as 12
                if(statusCode > 12) {
                    statusCode = 12;
                }

                // A code that forNumber maps to 0 is reported as UNRECOGNIZED.
                if(LensStatus.forNumber(statusCode) != 0) {
                    return LensStatus.forNumber(statusCode);
                }

                return LensStatus.UNRECOGNIZED;
            }

            return LensStatus.ERROR;
        } finally {
            // Runs on every return path, including the early ones, so any cursor that was opened
            // gets closed.
            if(cursor != null) {
                cursor.close();
            }
        }
    }
}
