/*
 * Maps a solution type to a new solution instance on every call, with nothing cached. Every type
 * other than 1, 4 and 5 is logged as an error and yields null, so callers must handle a null
 * result.
 */
package com.lge.camera.app.shotMode.sticker.solutions;

import android.content.Context;

import com.lge.camera.app.shotMode.sticker.solutions.avatar.AvatarArcSolution;
import com.lge.camera.app.shotMode.sticker.solutions.emoji.EmojiArcSolution;
import com.lge.camera.app.shotMode.sticker.solutions.sticker.AlraroSolution;
import com.lge.camera.util.CamLog;

/**
 * Builds the solution for a solution type: 1 Alraro sticker, 2 ARC sticker, 4 avatar, 5 emoji.
 */
public class StickerSolutionFactory {

    public SolutionBase create(Context context, int type) {
        switch (type) {
            case 1:
                return new AlraroSolution(context);
            case 4:
                return new AvatarArcSolution(context);
            case 5:
                return new EmojiArcSolution(context);
            default:
                // No solution class exists for the ARC sticker engine (type 2).
                CamLog.e("CameraApp", "[sticker] no solution for type " + type);
                return null;
        }
    }
}
