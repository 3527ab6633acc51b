/*
 * Robolectric test that walks the camera from its first start by touches dispatched to the
 * activities. At each stop, check gathers the shown controls and tests their size, their place
 * inside the window less its system bars, and whether a synthetic down at their centre is taken by
 * them. Faults go into mFaults instead of failing at once, so one run reports every bad control,
 * and the final assert fails with all of them. touchTarget follows the ViewGroup touch-target
 * chain by reflection through CameraStart.field, and top picks the newest window so a dialog is
 * checked in its own window.
 */
package com.lge.camera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.recyclerview.widget.RecyclerView;

import com.lge.camera.app.LGCameraApplication;
import com.lge.camera.dialog.initGuide.InitGuideMgr;
import com.lge.camera.gl.component.qfl.GLQFLItemSetting;
import com.lge.camera.settings.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The walk from the first start on a 360 x 740 dp phone, by touch: the help pages (swiped on), the
 * location-tag dialog (its button), the camera screen with the mode guide button (tapped: the
 * guide; Back), the quick bar's settings button (the settings screen; a row: its choices; the help row:
 * the help list). On each
 * screen every control the code shows (a clickable view, a text view with text) has a size, lies
 * inside the window and clear of its bars, and a finger at its centre reaches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xxhdpi", sdk = 35, application = LGCameraApplication.class, shadows = ShadowLenientAudioManager.class)
public class ScreenWalkTest {
    /**
     * Shared by every check in the walk. Each entry names the control, the screen, the control's
     * window rect and what failed.
     */
    private final List<String> mFaults = new ArrayList<>();

    @Test
    public void everyControlWithinThreeTouchesIsUsable() throws Exception {
        CameraStart.Started s = CameraStart.launch(Intent.ACTION_MAIN, "");
        Activity act = s.activity;
        InitGuideMgr mgr = s.shotCtx().getInitGuideMgr();
        View screen = act.getWindow().getDecorView();
        check("start", screen);
        assertTrue("help pages", UserInput.waitFor(mgr::isInitialHelpGuideVisible, 3000));
        // At most six pages are swiped, so a guide that never closes cannot hold the loop. Each
        // page is checked before the swipe from 80% to 20% of the width.
        for (int page = 0; mgr.isInitialHelpGuideVisible() && page < 6; page++) {
            CameraStart.settle(300);
            check("help page " + page, act.findViewById(R.id.mode_guide_parent_layout));
            UserInput.swipe(act, screen.getWidth() * 0.8f, screen.getWidth() * 0.2f, screen.getHeight() / 2f);
        }
        assertTrue("location-tag dialog", UserInput.waitFor(() -> s.shotCtx().isRotateDialogVisible(7), 3000));
        View cancel = act.findViewById(R.id.cancel_button);
        View dialog = cancel;
        // Climbs from the cancel button to the child of the content frame, so the whole dialog is
        // checked and not just its button.
        while (dialog.getParent() != act.findViewById(android.R.id.content)) {
            dialog = (View) dialog.getParent();
        }
        check("location-tag dialog", dialog);
        UserInput.tap(act, cancel);
        // Lets the dialog close and the camera screen come up before the whole window is checked
        // again.
        CameraStart.settle(1500);
        check("camera", screen);

        // The guide's button is a private field of the manager, read by reflection.
        UserInput.tap(act, (View) CameraStart.field(mgr, "mModeInitButton"));
        assertTrue("mode guide", UserInput.waitFor(mgr::isModeGuideVisible, 3000));
        CameraStart.settle(500);
        check("mode guide", act.findViewById(R.id.mode_guide_parent_layout));
        UserInput.back(act);
        CameraStart.settle(500);
        // Back has to close the guide. The negated assert fails the walk if the guide stays.
        assertTrue("guide closed", !mgr.isModeGuideVisible());

        // The quick bar takes a tap only a while after the last touch.
        CameraStart.settle(1000);
        UiDrive.tapGL(act, UiDrive.findGL(act, GLQFLItemSetting.class));
        // The settings button starts SettingActivity for a result. Robolectric only records that
        // intent, so the test builds the activity from the same intent itself.
        Intent settings = shadowOf(act).getNextStartedActivityForResult().intent;
        // The camera is paused and stopped first, as it would be once the settings screen comes in
        // front.
        s.controller.pause().stop();
        SettingActivity set = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        CameraStart.settle(500);
        check("settings", top());
        RecyclerView list = set.findViewById(R.id.setting_act_list);
        // settingRow gives the adapter position of the row with that key. Its view holder is
        // tapped at its centre.
        UserInput.tap(set, list.findViewHolderForAdapterPosition(UiDrive.settingRow(set, "picture-size")).itemView);
        CameraStart.settle(500);
        // The tap may commit a fragment transaction. Running the pending ones puts its views in
        // place before they are checked.
        set.getFragmentManager().executePendingTransactions();
        CameraStart.settle(500);
        // The choices come as a dialog window or as a list in the screen's fragment holder.
        ViewGroup choices = top() != set.getWindow().getDecorView() ? (ViewGroup) top() : set.findViewById(R.id.multi_select_fragment);
        assertTrue("choices", choices.getChildCount() > 0);
        check("choices", choices);
        // The bar's up button closes the choices; the last row opens the help list.
        UserInput.tap(set, ((Toolbar) set.findViewById(R.id.toolbar)).getChildAt(0));
        CameraStart.settle(500);
        int help = UiDrive.settingRow(set, "help");
        // The help row is scrolled into view first, so findViewHolderForAdapterPosition finds a
        // laid-out holder for it.
        list.scrollToPosition(help);
        CameraStart.settle(300);
        UserInput.tap(set, list.findViewHolderForAdapterPosition(help).itemView);
        set.getFragmentManager().executePendingTransactions();
        CameraStart.settle(500);
        assertTrue("help list", set.findViewById(R.id.help_recycler_view) != null);
        // Both the toolbar (title and up button) and the fragment holder that now holds the help
        // list are checked.
        check("help", set.findViewById(R.id.toolbar));
        check("help", set.findViewById(R.id.multi_select_fragment));
        // One failure carries every fault, one per line, as its message.
        assertTrue(String.join("\n", mFaults), mFaults.isEmpty());
    }

    /** The window on top (WindowManagerGlobal's last root). */
    private static View top() {
        // Takes the last of the root names as the window on top. With two roots, the settings
        // screen and then a dialog, that is the dialog.
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        String[] names = g.getViewRootNames();
        return g.getRootView(names[names.length - 1]);
    }

    /**
     * Every shown control under the view: a size, inside its window and clear of the window's bars, and
     * reached by a finger at its centre (the touch's deepest target is the control or inside it; over a
     * text, no other control takes the touch).
     */
    private void check(String screen, View scope) {
        View root = scope.getRootView();
        WindowInsets insets = root.getRootWindowInsets();
        // Without insets, no bars are taken off. Otherwise, on this 1080 x 2220 px screen with a
        // 63 px status bar and a 126 px navigation bar, the window rect would be 0,63 to
        // 1080,2094.
        Insets bars = insets == null ? Insets.NONE : insets.getInsets(WindowInsets.Type.systemBars());
        Rect window = new Rect(bars.left, bars.top, root.getWidth() - bars.right, root.getHeight() - bars.bottom);
        List<View> controls = new ArrayList<>();
        collect(scope, controls);
        // Drawing order covers the whole window and not just the scope, so a target outside the
        // scope can still be ranked against the control.
        List<View> order = drawn(root);
        for (View v : controls) {
            Rect r = rect(v);
            String name = name(v) + " on " + screen + " " + r.toShortString();
            View list = scroller(v);
            // Zero size fails first. Next, a control in a scroller whose visible rect it misses is
            // skipped. intersect also clips r to that scroller, so the window and centre tests
            // below use only the visible part, while name still shows the full rect.
            if (v.getWidth() <= 0 || v.getHeight() <= 0) {
                mFaults.add(name + ": 0 px");
            } else if (list != null && !r.intersect(rect(list))) {
                continue; // out of its list's or pager's view: a scroll brings it
            } else if (!window.contains(r)) {
                mFaults.add(name + ": off the window " + window.toShortString() + " (bars " + bars + ")");
            } else {
                // Reached means the deepest target is the control or lies inside it, as with a
                // button whose inner view takes the down.
                View target = touchTarget(root, r.exactCenterX(), r.exactCenterY());
                // A text is clear when what takes the touch lies under it or holds it.
                boolean reached = target != null && isInside(target, v);
                // Only a non-clickable view can be clear. A null target counts as clear, and a
                // target missing from the order ranks -1, below every view.
                boolean clear = !v.isClickable() && (target == null || isInside(v, target) || order.indexOf(target) < order.indexOf(v));
                if (!reached && !clear) {
                    mFaults.add(name + ": a touch at its centre reaches " + (target == null ? "nothing" : name(target)));
                }
            }
        }
    }

    /** The view's place in its window. */
    private static Rect rect(View v) {
        int[] at = new int[2];
        int[] win = new int[2];
        v.getLocationOnScreen(at);
        v.getRootView().getLocationOnScreen(win);
        // Both locations are screen coordinates, so subtracting the root's gives a rect in the
        // window, like the one built in check. For example, a view at screen 40,300 in a dialog
        // root at 0,200 gets 40,100 to 40+w,100+h.
        return new Rect(at[0] - win[0], at[1] - win[1], at[0] - win[0] + v.getWidth(), at[1] - win[1] + v.getHeight());
    }

    /** The nearest holder of the view that scrolls (a list, a pager), or null. */
    private static View scroller(View v) {
        // Returns the first ancestor that can scroll in any direction now. A list already at both
        // ends does not count, so its rows are tested against the window.
        for (ViewParent p = v.getParent(); p instanceof View; p = p.getParent()) {
            View g = (View) p;
            if (g.canScrollVertically(1) || g.canScrollVertically(-1) || g.canScrollHorizontally(1) || g.canScrollHorizontally(-1)) {
                return g;
            }
        }
        return null;
    }

    /** The shown clickable views and text views with text under the view. */
    private static void collect(View v, List<View> out) {
        // isShown also needs every ancestor to be visible, so a hidden subtree is skipped whole. A
        // clickable group is added and still searched.
        if (!v.isShown()) {
            return;
        }
        if (v.isClickable() || v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * The view that takes a finger put down at the window's point: the down goes to the window's root
     * as the system sends it, the touch targets are followed to the deepest, and the touch is cancelled.
     */
    private static View touchTarget(View root, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // dispatchTouchEvent tells whether any view took the down. When no child holds the touch,
        // the target stays the root.
        boolean taken = root.dispatchTouchEvent(down);
        down.recycle();
        View target = taken ? root : null;
        // mFirstTouchTarget is the head of ViewGroup's list of touch targets, and its child field
        // is the child that took the down. The loop follows each level's head until a level has
        // none.
        for (Object next = CameraStart.field(root, "mFirstTouchTarget"); next != null; ) {
            target = (View) CameraStart.field(next, "child");
            next = CameraStart.field(target, "mFirstTouchTarget");
        }
        // The cancel ends the probe's gesture, so no click fires and the pressed state is cleared
        // before the next control is tested.
        MotionEvent cancel = MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0);
        root.dispatchTouchEvent(cancel);
        cancel.recycle();
        return target;
    }

    /** The window's views in drawing order (a later one lies above an earlier one). */
    private static List<View> drawn(View v) {
        List<View> out = new ArrayList<>();
        // Pre-order: a parent comes before its children, and a child's whole subtree comes before
        // its later siblings.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(drawn(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    private static boolean isInside(View v, View group) {
        // Walks up from v through its View parents. It is true when group is v itself or one of
        // its ancestors.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == group) {
                return true;
            }
        }
        return false;
    }

    /** The view's id and class, or, without an id, its class in the nearest holder that has one. */
    private static String name(View v) {
        // Only ids above 0x7f000000 are named by their resource entry. Other ids and NO_ID fall
        // back to the class name plus the parent's name, recursing up to an ancestor with such an
        // id or to the root, e.g. "TextView in FrameLayout in help_recycler_view (RecyclerView)".
        if (v.getId() != View.NO_ID && v.getId() > 0x7f000000) {
            return v.getResources().getResourceEntryName(v.getId()) + " (" + v.getClass().getSimpleName() + ")";
        }
        return v.getClass().getSimpleName() + (v.getParent() instanceof View ? " in " + name((View) v.getParent()) : "");
    }
}
