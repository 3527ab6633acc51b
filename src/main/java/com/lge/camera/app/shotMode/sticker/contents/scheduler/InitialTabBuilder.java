/*
 * Creates the built-in tabs on first use. When StickerDBHelper reports the contents as not ready,
 * it first wipes the files dir and the sibling databases dir. It then runs each feature builder
 * whose feature is supported and whose tab is not yet recorded as created, and gathers their rows
 * into one list. That list goes to the provider in a single bulkInsert. A sticker or emoji builder
 * that reports an error stops the whole run, reports the error and discards every gathered row.
 * The AR and avatar builders are not checked for errors.
 */
package com.lge.camera.app.shotMode.sticker.contents.scheduler;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;

import com.lge.camera.R;
import com.lge.camera.app.shotMode.sticker.contents.db.StickerDBHelper;
import com.lge.camera.app.shotMode.sticker.contents.db.StickerDataProvider;
import com.lge.camera.app.shotMode.sticker.utils.StickerUtil;
import com.lge.camera.constants.ConfigurationUtil;
import com.lge.camera.constants.FunctionProperties;
import com.lge.camera.util.CamLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InitialTabBuilder extends TabBuilder {

    public InitialTabBuilder(Context context) {
        super(context);
    }

    @Override
    protected void prepareTrackingDatas(File basePath, Resources resources) {
        // These preparation steps belong to the concrete builders this class delegates to, so
        // calling them here throws.
        throw new RuntimeException("");
    }

    @Override
    protected File prepareResourceDatas(File basePath, Resources resources) {
        throw new RuntimeException("");
    }

    @Override
    public List<ContentValues> Build() {
        // The helper is fetched before the wipe below, and its "created" flags then decide which
        // builders run.
        StickerDBHelper helper = StickerDBHelper.getInstance(mContext);
        if(!StickerDBHelper.isContentReady(mContext)) { // contents not ready: clear stale files and databases
            File filesDir = mContext.getFilesDir();
            if(filesDir.exists()) {
                StickerUtil.deleteRecursive(filesDir);
            }
            // The databases folder sits beside the files folder under the app's data directory, so
            // it is reached through getParentFile().
            File dataBasesDir = new File(filesDir.getParentFile(), "databases");
            if(dataBasesDir.exists()) {
                StickerUtil.deleteRecursive(dataBasesDir);
            }
        }

        ArrayList<ContentValues> cons = new ArrayList<ContentValues>();

        // The Alraro and ARC sticker sets both unpack R.raw.sticker; only the configured
        // solution type is built.
        if(FunctionProperties.isSupportedSticker() && !helper.isPreLoadTabsCreated()) {
            if (FunctionProperties.isStickerSolutionType(mContext) == ConfigurationUtil.sALRARO_STICKER) {
                SeersStickerTabBuilder builder = new SeersStickerTabBuilder(mContext, R.raw.sticker);
                List<ContentValues> list = builder.Build();
                if(builder.getErrorState() != 0) {
                    CamLog.e("CameraApp", "[sticker] [Error] : tab not created : " + builder.getErrorState());
                    notifyENOSPC(builder.getErrorState());
                    // Returning here means no bulkInsert happens for this call. The error state is
                    // passed to notifyENOSPC first.
                    return null;
                }
                cons.addAll(list);
            } else if (FunctionProperties.isStickerSolutionType(mContext) == ConfigurationUtil.sARC_STICKER) {
                ArcStickerTabBuilder builder = new ArcStickerTabBuilder(mContext, R.raw.sticker);
                List<ContentValues> list = builder.Build();
                if(builder.getErrorState() != 0) {
                    CamLog.e("CameraApp", "[sticker] [Error] : tab not created : " + builder.getErrorState());
                    notifyENOSPC(builder.getErrorState());
                    return null;
                }
                cons.addAll(list);
            }
        }

        // At most one AR builder runs per call, with Uplus checked before SKT. Both are gated by
        // the same isIspARCreated flag, and their errors are not inspected.
        if (FunctionProperties.isSupportedUplusARApp() && !helper.isIspARCreated()) {
            UplusARTabTabBuilder builder = new UplusARTabTabBuilder(mContext);
            List<ContentValues> list = builder.Build();
            cons.addAll(list);
        } else if (FunctionProperties.isSupportedSKTARApp() && !helper.isIspARCreated()) {
            SKTARTabTabBuilder builder = new SKTARTabTabBuilder(mContext);
            List<ContentValues> list = builder.Build();
            cons.addAll(list);
        }

        if (FunctionProperties.isSupportedAvatar() && !helper.isAvatarTabCreated()) {
            AvatarTabTabBuilder avatarTabBuilder = new AvatarTabTabBuilder(mContext);
            List<ContentValues> list = avatarTabBuilder.Build();
            cons.addAll(list);
        }

        if(FunctionProperties.isSupportedEmoji() && !helper.isEMOJITabCreated()) {
            AnimalTabBuilder animalBuilder = new AnimalTabBuilder(mContext, R.raw.animal);
            List<ContentValues> list = animalBuilder.Build();
            if(animalBuilder.getErrorState() != 0) {
                CamLog.e("CameraApp", "[sticker] [Error] : tab not created : " + animalBuilder.getErrorState());
                notifyENOSPC(animalBuilder.getErrorState());
                // An emoji failure also drops any AR and avatar rows gathered above, because the
                // bulk insert below is skipped.
                return null;
            }
            cons.addAll(list);
        }

        // The provider is called only when at least one builder produced rows.
        if(cons.size() > 0) { // do not notify if not changed
            ContentValues[] cvs = (ContentValues[]) cons.toArray(new ContentValues[cons.size()]);
            mContext.getContentResolver().bulkInsert(StickerDataProvider.ADD_NEW_TAB_BULK_URI_BASE, cvs);
        }

        return null;
    }

    /**
     * Passes the builder's whole error value as "error_code" by inserting it into the error-check
     * URI. The provider decides what to do with it.
     */
    private void notifyENOSPC(int code) {
        CamLog.e("CameraApp", "[sticker] [Error] : notify error no space");
        ContentValues cv = new ContentValues();
        cv.put("error_code", code);
        mContext.getContentResolver().insert(StickerDataProvider.TRIGGER_ERROR_CHECK, cv);
    }

}
