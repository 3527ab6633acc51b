/*
 * Shows one mode tutorial page with a single title/description pair and an image that becomes a
 * frame animation. The first bind shows a static image while an AsyncTask parses the animation
 * XML, then swaps in and starts the animation. Later binds and page selections reuse the cached
 * drawable.
 */
package com.lge.camera.app.shotMode.gimbal.tutorial;

import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

import com.lge.camera.app.gimbal.tutorial.GimbalShowcase;
import com.lge.camera.app.gimbal.tutorial.GimbalShowcaseMode;
import com.lge.camera.app.gimbal.tutorial.GimbalShowcaseView;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class GimbalTutorialPageMode extends GimbalTutorialPage {

    private GimbalShowcase mShowcase = null;
    /**
     * Resource ids come from the constructor; -1 is only the value before assignment.
     */
    private int mImgRes = -1;
    private int mAnimRes = -1;
    private int mTitleRes = -1;
    private int mDescRes = -1;

    private AnimationDrawable mAnimDrawable = null;

    public GimbalTutorialPageMode(GimbalShowcaseMode.GimbalShowcaseModeInf inf, GimbalShowcaseView showcaseView, View[] focusedViews, int radius, int gap, int imgRes, int animRes, int titleRes, int descRes) {
        super(showcaseView);
        mShowcase = new GimbalShowcaseMode(inf, focusedViews, radius, gap);
        mImgRes = imgRes;
        mAnimRes = animRes;
        mTitleRes = titleRes;
        mDescRes = descRes;
    }

    @Override
    public GimbalShowcase getShowcase() {
        return mShowcase;
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
        // Restarts the animation only once it has loaded; before that, onPostExecute starts it.
        if (mAnimDrawable != null) {
            mAnimDrawable.start();
        }
    }

    @Override
    public void release() {
        super.release();
        mShowcase.release();
        mShowcase = null;
        mAnimDrawable = null;
    }

    @Override
    public void onBindViewHolder(GimbalPageViewHolder holder) {
        if (mAnimDrawable == null) {
            holder.mImg.setImageResource(mImgRes);
            // Parsing runs in doInBackground, and onPostExecute runs on the main thread, where the
            // drawable is attached to the holder passed in. If parsing throws, the stack trace is
            // printed, mAnimDrawable stays null and the static image remains, so the next bind
            // tries again.
            new AsyncTask<GimbalPageViewHolder, Void, GimbalPageViewHolder> () {
                @Override
                protected GimbalPageViewHolder doInBackground(GimbalPageViewHolder... gimbalPageViewHolders) {
                    Resources res = gimbalPageViewHolders[0].itemView.getResources();

                    try {
                        mAnimDrawable = (AnimationDrawable) Drawable.createFromXml(res, res.getXml(mAnimRes));
                    } catch (IOException | XmlPullParserException e) {
                        e.printStackTrace();
                    }

                    return gimbalPageViewHolders[0];
                }

                @Override
                protected void onPostExecute(GimbalPageViewHolder gimbalPageViewHolder) {
                    if (mAnimDrawable != null) {
                        gimbalPageViewHolder.mImg.setImageDrawable(mAnimDrawable);
                        mAnimDrawable.start();
                    }
                }
            }.execute(holder);
        } else {
            holder.mImg.setImageDrawable(mAnimDrawable);
            mAnimDrawable.start();
        }
        holder.mTitle1.setText(mTitleRes);
        holder.mDesc1.setText(mDescRes);
        // Mode pages use one text pair, so the second pair is hidden; the joystick page makes it
        // visible again.
        holder.mTitle2.setVisibility(View.GONE);
        holder.mDesc2.setVisibility(View.GONE);
    }
}
