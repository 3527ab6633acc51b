/*
 * Decides which guide text the top label shows and keeps that label's view alive across load,
 * unload and configuration changes. Passive texts stay in a map with their induce flag, optionally
 * ranked in a second priority map. A short text overrides them for a set delay. While its hide
 * runnable is pending, passive requests are only recorded, and when it fires the best remaining
 * passive text comes back. While a mode guide is showing, no guide text is displayed. View
 * creation, removal and text updates are posted to the UI thread, while the maps change on the
 * calling thread.
 */
package com.lge.camera.ui.topGuideText;

import android.view.View;
import android.view.ViewGroup;

import com.lge.camera.R;
import com.lge.camera.app.engine.EngineBaseImpl;
import com.lge.camera.app.engine.EngineLoaderInf;
import com.lge.camera.ctx.HandlerRunnable;
import com.lge.camera.util.CamLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TopGuideTextMgr extends EngineBaseImpl implements HandlerRunnable.OnRemoveHandler {

    private TopGuideText mTopGuideText;
    private final HashMap<CharSequence, Boolean> mPassiveGuideText = new HashMap<>();
    private final HashMap<CharSequence, Integer> mPassiveGuideTextPriority = new HashMap<>();
    private boolean mIsModeGuideShow = false;
    /**
     * Its pending state is how the other methods tell that a short text is on screen.
     */
    private final HandlerRunnable mHideGuideTextRunnable = new HandlerRunnable(this) {
        @Override
        public void handleRun() {
            hideShortGuideText();
        }
    };

    public TopGuideTextMgr(EngineLoaderInf inf, String s, int engineId) {
        super(inf, s, engineId);
    }

    @Override
    public void load() {
        createView();
    }

    @Override
    public void unload() {
        super.unload();
        release();
    }

    @Override
    public void unbind() {
        super.unbind();
        release();
    }

    public void onConfigurationChanged() {
        release();
        createView();
    }

    /**
     * The view is built inside the and_widget_base container at the current orientation, so
     * mTopGuideText stays null until this post runs.
     */
    private void createView() {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mTopGuideText = new TopGuideText(mInf.getSCInf().getActCtx(),
                        (ViewGroup) mInf.getSCInf().getAct().findViewById(R.id.and_widget_base),
                        mInf.getSCInf().getOrientationDegree());
            }
        });
    }

    /**
     * Besides removing the view, this clears every passive text and the mode-guide flag, so
     * nothing stored reappears after a reload or configuration change.
     */
    private void release() {
        mInf.getSCInf().removePostRunnable(mHideGuideTextRunnable);
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mTopGuideText != null) {
                    mTopGuideText.removeView();
                    mTopGuideText = null;
                }
            }
        });
        mPassiveGuideText.clear();
        mPassiveGuideTextPriority.clear();
        mIsModeGuideShow = false;
    }

    @Override
    public void setDegree(int degree) {
        if (mTopGuideText == null) return;
        mTopGuideText.setDegree(degree);
    }

    public void showShortGuideText(CharSequence text, boolean isInduce, long removeDelay) {
        // Short texts are dropped during a mode guide, not queued.
        if (mIsModeGuideShow) {
            CamLog.d("CameraApp", "mode guide is showing. do not show guide text : " + text);
            return;
        }
        // Removing before posting restarts the delay, so a second short text gets its full
        // removeDelay instead of ending on the first one's timer.
        mInf.getSCInf().removePostRunnable(mHideGuideTextRunnable);
        mInf.getSCInf().postOnUiThread(mHideGuideTextRunnable, removeDelay);
        showGuideTextForce(text, isInduce);
    }

    public void hideShortGuideText() {
        mInf.getSCInf().removePostRunnable(mHideGuideTextRunnable);
        hideOrShowNextPassiveGuideText();
    }

    public void showPassiveGuideText(CharSequence text, boolean isInduce) {
        // Recorded before any check, so the text can return after a short text or mode guide ends
        // even if it is not shown now.
        mPassiveGuideText.put(text, isInduce);
        if (mInf.getSCInf().hasUiRunnable(mHideGuideTextRunnable)) return;
        if (mIsModeGuideShow) {
            CamLog.d("CameraApp", "mode guide is showing. do not show guide text : " + text);
            return;
        }
        showGuideTextForce(text, isInduce);
    }

    public void showPriorityPassiveGuideText(CharSequence text, boolean isInduce, int priority) {
        mPassiveGuideText.put(text, isInduce);
        mPassiveGuideTextPriority.put(text, priority);
        if (mInf.getSCInf().hasUiRunnable(mHideGuideTextRunnable)) return;
        if (mIsModeGuideShow) {
            CamLog.d("CameraApp", "mode guide is showing. do not show guide text : " + text);
            return;
        }
        // Shown only if no stored priority is higher, and ties still show. Example: with A at 2
        // stored, B at 1 is kept but not shown, while C at 3 replaces the label.
        Iterator<Integer> iterator = mPassiveGuideTextPriority.values().iterator();
        while (iterator.hasNext()) {
            if (iterator.next() > priority) return;
        }
        showGuideTextForce(text, isInduce);
    }

    /**
     * A removed text is replaced by another stored text, or the label is hidden when none is left;
     * while a short text is pending, the hide runnable decides later.
     */
    public void hidePassiveGuideText(CharSequence text) {
        mPassiveGuideText.remove(text);
        mPassiveGuideTextPriority.remove(text);
        if (mInf.getSCInf().hasUiRunnable(mHideGuideTextRunnable)) return;
        hideOrShowNextPassiveGuideText();
    }

    private void hideOrShowNextPassiveGuideText() {
        if (mIsModeGuideShow) {
            CamLog.d("CameraApp", "mode guide is showing. do not show guide text");
            return;
        }
        if (mPassiveGuideText.isEmpty()) {
            mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
                @Override
                public void handleRun() {
                    if (mTopGuideText != null) mTopGuideText.setVisibility(View.GONE);
                }
            });
        } else if (mPassiveGuideTextPriority.size() > 1) {
            // With two or more ranked texts, the highest priority wins. On a tie the first one met
            // in HashMap order stays, because the test is strictly greater.
            Iterator<Map.Entry<CharSequence, Integer>> iterator = mPassiveGuideTextPriority.entrySet().iterator();
            Map.Entry<CharSequence, Integer> nextGuideText = null;
            while (iterator.hasNext()) {
                Map.Entry<CharSequence, Integer> current = iterator.next();
                if (nextGuideText == null || current.getValue() > nextGuideText.getValue()) {
                    nextGuideText = current;
                }
            }
            showGuideTextForce(nextGuideText.getKey(), mPassiveGuideText.get(nextGuideText.getKey()));
        } else {
            // An entry is taken in HashMap iteration order, so when only one text has a priority
            // it need not be the one chosen.
            Map.Entry<CharSequence, Boolean> nextGuideText = mPassiveGuideText.entrySet().iterator().next();
            showGuideTextForce(nextGuideText.getKey(), nextGuideText.getValue());
        }
    }

    /**
     * Makes none of the checks the public methods make, and asks the init guide manager to hide
     * the mode init text from the calling thread.
     */
    private void showGuideTextForce(CharSequence text, boolean isInduce) {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                if (mTopGuideText == null) return;
                mTopGuideText.setBackgroundResource(isInduce);
                mTopGuideText.setTextColor(isInduce);
                mTopGuideText.setText(text);
                mTopGuideText.setVisibility(View.VISIBLE);
            }
        });
        mInf.getSCInf().getInitGuideMgr().hideModeInitText(false);
    }

    @Override
    public void onRemoveRunnable(HandlerRunnable runnable) {
        mInf.getSCInf().removePostRunnable(runnable);
    }

    public void onShowModeGuide() {
        mInf.getSCInf().runOnUiThread(new HandlerRunnable(this) {
            @Override
            public void handleRun() {
                mIsModeGuideShow = true;
                if (mTopGuideText != null) mTopGuideText.setVisibility(View.GONE);
            }
        });
    }

    public void onCloseModeGuide() {
        mIsModeGuideShow = false;
        // Restores the first passive text in HashMap order without looking at priorities or at a
        // pending short text.
        if (!mPassiveGuideText.isEmpty()) {
            Map.Entry<CharSequence, Boolean> nextGuideText = mPassiveGuideText.entrySet().iterator().next();
            showGuideTextForce(nextGuideText.getKey(), nextGuideText.getValue());
        }
    }

}
