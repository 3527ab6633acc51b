package com.google.android.libraries.lens.lenslite;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lenslite.ahu;
import lenslite.ato;
import lenslite.atr;
import lenslite.cz;
import lenslite.nu;
import lenslite.nv;
import lenslite.nw;
import lenslite.nx;
import lenslite.ny;
import lenslite.og;
import lenslite.oh;
import lenslite.oj;
import lenslite.ok;
import lenslite.om;
import lenslite.on;
import lenslite.oo;
import lenslite.op;
import lenslite.or;
import lenslite.os;
import lenslite.ot;
import lenslite.ou;
import lenslite.ov;
import lenslite.ow;
import lenslite.ox;
import lenslite.oy;
import lenslite.ph;
import lenslite.pj;
import lenslite.qp;
import lenslite.rc;
import lenslite.si;
import lenslite.sj;
import lenslite.tr;
import lenslite.uh;
import lenslite.wk;
import lenslite.wo;
import lenslite.wp;
import lenslite.wq;
import lenslite.zg;

/** A controller for the Lens-Lite UI components. */
@Keep
public class LensliteUiController implements wq {

  public final ph experiments;
  private final DisplayMetrics displayMetrics;
  private final BoundingBoxState boundingBox;

  /** Touch-and-hold timers. */
  public final TimerState timers = new TimerState();

  public tr holdListener;
  public final uh actionHandler;
  public final og gleamConfig;
  public final ok eventLogger;

  private ato renderTimer;
  private final si uiThread;

  /** Whether the controller is initialized. */
  public boolean initialized;

  private boolean uiVisible = true;
  private boolean postCaptureEnabled = true;
  private boolean touchAndHoldEnabled = true;
  private boolean suggestionsEnabled = true;
  /** If true, Lens-Lite suggestions are suppressed. */
  public boolean suppressed;

  public wp currentResult;

  public ViewGroup root;
  public ViewGroup chipContainer;
  public ViewStub stub;
  private final Handler mainHandler;
  public nu chipViews;
  public oh gleamController;
  public oj suggestionViews;
  public FrameLayout boundingBoxContainer;

  private int lastState = 0;

  /** Contains the state of the boundingBoxView. */
  static final class BoundingBoxState {
    public boolean visible;
    public LensliteBoundingBoxView boundingBoxView;
    public final rc projector;

    BoundingBoxState(rc projector) {
      this.projector = projector;
    }
  }

  /** Contains the timers. */
  public final class TimerState {
    public CountDownTimer holdTimer;
    public CountDownTimer dismissTimer;
    public CountDownTimer idleTimer;
    public CountDownTimer fadeTimer;

    public boolean focusActive;

    TimerState() {}

    /** Cancels the timers and hides the gleam controller's view. */
    public final void reset() {
      if (holdTimer != null) {
        holdTimer.cancel();
      }
      if (idleTimer != null) {
        idleTimer.cancel();
      }
      if (dismissTimer != null) {
        dismissTimer.cancel();
      }

      oh lensliteGleamController = ahu.c(gleamController);
      if (lensliteGleamController.f != null) {
        ahu.c(lensliteGleamController.f).setVisibility(View.GONE);
      }
      focusActive = false;
    }
  }

  /**
   * Identifies which kind of UI gesture is triggering the {@link
   * LensliteUiController#onFocusChange(int, PointF)} event.
   */
  @Keep
  public @interface FocusType {
    int FOCUS_SET = 0;
    int FOCUS_RELEASE = 1;
    int FOCUS_TOUCH_AND_HOLD = 2;
  }

  public LensliteUiController(
      DisplayMetrics displayMetrics,
      ph experiments,
      rc projector,
      og gleamConfig,
      ok eventLogger,
      uh actionHandler) {
    this.displayMetrics = displayMetrics;
    this.experiments = experiments;
    this.boundingBox = new BoundingBoxState(projector);
    this.mainHandler = new Handler(Looper.getMainLooper());
    this.gleamConfig = gleamConfig;
    this.eventLogger = eventLogger;
    this.actionHandler = actionHandler;
    uiThread = new si();
    if (qp.d) {
      renderTimer = new ato(atr.a().a());
    }
  }

  @Override
  public final void a(final wp result) {
    uiThread.a(new oo(this, result));
  }

  /**
   * Displays a result with the gleam, chip, suggestion and bounding box UI.
   *
   * @param silent When true, skips the gleam animation, the chip logging and creating the bounding
   *     box view. The result is only shown if there is an existing result already showing.
   */
  public final void showSmartsResults(wp result, boolean silent) {
    // Start time for the render-latency sample, read only when qp.d is set; taken before any early
    // return is checked.
    long startNs = System.nanoTime();
    si.a();
    // An external result blocks all other results, and a silent call only refreshes a result that
    // is already showing, so it needs a non-null currentResult.
    if (isExternalResult()
        || suppressed
        || !uiVisible
        || !suggestionsEnabled
        || (silent && currentResult == null)) {
      // While an external result is showing, no other results are displayed.
      return;
    }

    if (!postCaptureEnabled && sj.a(result.e())) {
      // Don't show post-capture results while they are disabled.
      return;
    }

    // Assumes chipViews is set once the controller is initialized; ahu.c is applied to every view
    // field before use.
    nu oobeChipController = ahu.c(chipViews);
    if (oobeChipController.k != null && oobeChipController.k.getVisibility() == View.VISIBLE) {
      // Don't show a new result while the OOBE UI is showing.
      return;
    }

    // Stored before any drawing, so even a result whose chip has no drawable or label becomes
    // currentResult and can later be hidden or withdrawn.
    this.currentResult = result;
    oh lensliteGleamController = ahu.c(gleamController);

    Point point = result.a();
    if (point != null) {
      LensliteAnimatedGleamView gleamView = lensliteGleamController.b;
      rc gleamProjector = lensliteGleamController.e;
      PointF[] gleamPoints = {new PointF(point.x, point.y)};
      // The point is first mapped in place through the projector's transform c, then into the
      // gleam container's width and height; a null outcome skips the animation.
      rc.a(gleamProjector.c, gleamPoints);
      Point gleamPoint =
          gleamProjector.a(
              gleamPoints[0],
              ahu.c(lensliteGleamController.a).getWidth(),
              ahu.c(lensliteGleamController.a).getHeight());
      if (gleamPoint != null && !silent) {
        si.a();
        gleamView.a.setBounds(
            gleamPoint.x - gleamView.c,
            gleamPoint.y - gleamView.c,
            gleamPoint.x + gleamView.c,
            gleamPoint.y + gleamView.c);
        // Hiding and then showing with restart=true resets the drawable, so a gleam that is
        // already running plays again from the start at the new bounds.
        gleamView.a.setVisible(false /* visible */, false /* restart */);
        gleamView.a.setVisible(true /* visible */, true /* restart */);
        gleamView.a.start();
        gleamView.b.cancel();
        // Full opacity is restored before the fade animator b starts again, so an earlier fade
        // that stopped partway does not leave the dot dimmed.
        gleamView.a.setAlpha(255);
        gleamView.b.start();
        gleamView.setVisibility(View.VISIBLE);
      }
      // This is logged whenever the result has a point, even when silent or when projection
      // failed.
      lensliteGleamController.d.a(wk.LENSLITE_GLEAM_DOT.name());
    }

    nu lensliteChipViewController = ahu.c(chipViews);
    Drawable drawable = result.h();
    String chipLabel = result.d();
    Runnable onChipClick = result.k();

    // An icon registered for this result type through setIconForResultType replaces the drawable
    // the result carries.
    Map<zg.a_2, Drawable> drawableMap = lensliteChipViewController.m;
    if (drawableMap.containsKey(result.e())) {
      drawable = drawableMap.get(result.e());
    }

    // With neither an icon nor a label there is nothing to show on the chip, so it is cleared the
    // same way as on hide.
    if (drawable == null && chipLabel == null) {
      lensliteChipViewController.b();
    } else {
      // Updating the drawable or chip label as there are available resources.
      // If there are no available chip resources, treat as if the result is cleared.

      // Set the label and label animation.
      if (chipLabel != null) {
        lensliteChipViewController.d.setText(chipLabel);
        lensliteChipViewController.d.setAnimation(lensliteChipViewController.o);
        lensliteChipViewController.d.setVisibility(View.VISIBLE);
      } else {
        lensliteChipViewController.d.clearAnimation();
        lensliteChipViewController.d.setVisibility(View.GONE);
      }

      // Set the drawable.
      if (drawable != null) {
        lensliteChipViewController.c.setImageDrawable(drawable);
        lensliteChipViewController.c.setVisibility(View.VISIBLE);
      } else {
        lensliteChipViewController.c.setVisibility(View.GONE);
      }

      if (sj.a(result.e())) {
        lensliteChipViewController.a.setOnClickListener(
            new nv(lensliteChipViewController, result));
      } else {
        Runnable onChipHold = result.i();
        if (onChipHold != null) {
          lensliteChipViewController.a.setClickable(true);

          // For non-post-capture types the click handler is chosen by flag 7829 (default false);
          // when the flag is off, ny is used.
          if (!sj.a(result.e())
              && !((Boolean) lensliteChipViewController.h.a()
              .a(7829)
              .a(false))) {
            lensliteChipViewController.a.setOnClickListener(
                new ny(lensliteChipViewController, result, onChipHold));
          } else {
            lensliteChipViewController.a.setOnClickListener(
                new nx(lensliteChipViewController, result, onChipHold));
          }
        }
      }

      if (onChipClick != null) {
        lensliteChipViewController.e.setOnClickListener(
            new nw(lensliteChipViewController, result, onChipClick));
      }

      // Two log events (0 and 1) are written for each non-silent display; silent refreshes are not
      // counted again.
      if (!silent) {
        lensliteChipViewController.i.a(result.f(), result.e(), 0);
        lensliteChipViewController.i.a(result.f(), result.e(), 1);
      }

      sj.b("LensliteChipViewCtr", "Chip Result Type: %s label %s", result.e().name(), result.d());
      lensliteChipViewController.a.setContentDescription(result.j());

      // Animate new chip
      if (lensliteChipViewController.a.getVisibility() != View.VISIBLE) {
        lensliteChipViewController.a.setVisibility(View.VISIBLE);
        lensliteChipViewController.a.setAnimation(lensliteChipViewController.n);
        lensliteChipViewController.n.start();
        lensliteChipViewController.o.start();

        if (drawable != null) {
          lensliteChipViewController.g.a(0.0f);
          lensliteChipViewController.g.e();
        }
      }
    }

    oj lensliteSuggestionsController = ahu.c(suggestionViews);
    String suggestion = result.l();

    if (suggestion != null) {
      // Repeating the same suggestion text does not replay the animation or extend the display
      // time.
      if (lensliteSuggestionsController.f == null
          || !suggestion.equals(lensliteSuggestionsController.f)) {
        lensliteSuggestionsController.f = suggestion;
        lensliteSuggestionsController.c.setText(suggestion);
        lensliteSuggestionsController.b.setVisibility(View.VISIBLE);

        // Show and set animation for having the suggestion go from transparent to opaque and back.
        int inAnimationDurationMillis = 350;
        int outAnimationDurationMillis = 350;
        // Timeline: 0 to 350 ms fades the scrim in to 0.6, then 350 to 700 ms fades it back to 0.
        // The background fades in to 0.5 from 350 to 700 ms.
        AlphaAnimation in = new AlphaAnimation(0.0f /* fromAlpha */, 0.6f /* toAlpha */);
        in.setDuration(inAnimationDurationMillis);
        in.setFillAfter(true);
        AlphaAnimation out =
            new AlphaAnimation(0.6f /* fromAlpha */, 0.0f /* toAlpha */);
        out.setDuration(outAnimationDurationMillis);
        out.setFillAfter(true);
        out.setStartOffset(inAnimationDurationMillis);
        AnimationSet suggestionAnimation = new AnimationSet(true /* shareInterpolator */);
        suggestionAnimation.addAnimation(in);
        suggestionAnimation.addAnimation(out);
        suggestionAnimation.setAnimationListener(new om(lensliteSuggestionsController));

        // Show and set animation for having the "opaque" scrim fade in and out.
        View scrim = lensliteSuggestionsController.e;
        scrim.setVisibility(View.VISIBLE);
        scrim.startAnimation(suggestionAnimation);

        AlphaAnimation backgroundIn = new AlphaAnimation(0.0f /* fromAlpha */, 0.5f /* toAlpha */);
        backgroundIn.setDuration(inAnimationDurationMillis);
        backgroundIn.setFillAfter(true);
        backgroundIn.setStartOffset(outAnimationDurationMillis);
        View scrimBg = lensliteSuggestionsController.d;
        scrimBg.setVisibility(View.VISIBLE);
        scrimBg.startAnimation(backgroundIn);

        // Extend by the sum of the in and out animation durations.
        int totalDurationMillis = inAnimationDurationMillis + outAnimationDurationMillis;
        lensliteSuggestionsController.a(lensliteSuggestionsController.a + totalDurationMillis);
      }
    }
    // Update UI for bounding box (if box exists).
    if (result.b() != null) {
      if (!silent) {
        BoundingBoxState boundingBoxManager = boundingBox;
        ViewGroup boundingBoxContainer = ahu.c(this.boundingBoxContainer);

        // The bounding box layout is inflated lazily on the first non-silent result that has a box
        // and is then reused. Silent calls never create it.
        if (boundingBoxManager.boundingBoxView == null) {
          View view =
              View.inflate(
                  boundingBoxContainer.getContext(),
                  R.layout.bounding_box_layout,
                  boundingBoxContainer);
          boundingBoxManager.boundingBoxView = view.findViewById(R.id.bounding_box_view);
          LensliteBoundingBoxView boundingBoxView = boundingBoxManager.boundingBoxView;
          boundingBoxView.b = new Paint();
          boundingBoxView.b.setColor(Color.YELLOW);
          boundingBoxView.b.setStrokeWidth(2);
          boundingBoxView.b.setStyle(LensliteBoundingBoxView.f);
          boundingBoxView.b.setTextSize(32);

          if (boundingBoxManager.visible) {
            boundingBoxContainer.setVisibility(View.VISIBLE);
          }

          // Set visibility of the bounding box view.
          boolean visible = boundingBoxManager.visible;
          if (boundingBoxManager.boundingBoxView != null) {
            boundingBoxManager.boundingBoxView.setVisibility(visible ? View.VISIBLE : View.GONE);
          }
        }
      }

      final BoundingBoxState boundingBoxManager = boundingBox;
      List<PointF> boundingBox = result.b();
      // A polygon needs at least three points; shorter lists leave the previous overlay unchanged.
      if (boundingBox != null && boundingBox.size() >= 3) {
        // Points are projected only while the view is shown, because projection uses the parent's
        // current size.
        if (boundingBoxManager.boundingBoxView != null
            && boundingBoxManager.boundingBoxView.getVisibility() == View.VISIBLE) {
          View parent = (View) boundingBoxManager.boundingBoxView.getParent();
          LensliteBoundingBoxView boundingBoxView = boundingBoxManager.boundingBoxView;
          int previewWidth = parent.getWidth();
          int previewHeight = parent.getHeight();
          rc projector = boundingBoxManager.projector;

          // Project each point in the bounding box.
          PointF[] array = new PointF[boundingBox.size()];
          array = boundingBox.toArray(array);
          PointF[] arrayCopy = array;
          // Projection changes the array in place; arrayCopy is the same array, not a separate
          // copy.
          rc.a(projector.c, arrayCopy);
          List<PointF> projectedPoints = Arrays.asList(arrayCopy);
          List<Point> pointList = new ArrayList<>();
          for (PointF p : projectedPoints) {
            Point projectedPoint = projector.a(p, previewWidth, previewHeight);
            if (projectedPoint != null) {
              pointList.add(projectedPoint);
            }
          }

          String label = result.d();
          boundingBoxView.c = pointList;
          boundingBoxView.d = label;

          // Compute a polygon containing all the boundingBox points.
          Path polygonPath = new Path();
          // The path starts at the center of the points and then draws to each vertex in list
          // order. The closing edge back to the first vertex is not added.
          if (!pointList.isEmpty()) {
            Point center = ahu.h(pointList);
            polygonPath.moveTo(center.x, center.y);
            for (Point p : pointList) {
              polygonPath.lineTo(p.x, p.y);
            }
          }

          // The shape's bounds use the view's last measured size; before the first layout pass
          // these values are 0.
          boundingBoxView.a =
              new ShapeDrawable(
                  new PathShape(
                      polygonPath, boundingBoxView.getMeasuredWidth(), boundingBoxView.getMeasuredHeight()));
          Paint polygonPaint = boundingBoxView.a.getPaint();
          polygonPaint.setColor(Color.WHITE);
          polygonPaint.setStyle(LensliteBoundingBoxView.e);
          polygonPaint.setStrokeWidth(5);
          boundingBoxView.setBackground(boundingBoxView.a);
        }
      }
    }

    // A positive delay schedules on to run later with this result. A zero or negative delay
    // schedules nothing, and nothing posted here is ever cancelled.
    long longTapToActionDelayMs = result.c();
    if (longTapToActionDelayMs > 0) {
      mainHandler.postDelayed(
          new on(this, result), longTapToActionDelayMs);
    }
    if (qp.d) {
      long endNs = System.nanoTime();
      long latencyNs = endNs - startNs;
      // Conversion truncates to whole milliseconds before widening, so the fraction is lost; for
      // example, 1.9 ms is recorded as 1.0.
      double latencyMillis = TimeUnit.MILLISECONDS.convert(latencyNs, TimeUnit.NANOSECONDS);
      ahu.c(renderTimer).a(latencyMillis, 1.0);
      sj.b("LensliteUiController", "Latency for running showSmartsResults on UI thread: %f ms", latencyMillis);
      sj.b("LensliteUiController", "UI Thread rendering latency (ms): %s", renderTimer);
    }
  }

  @Override
  public final void b(final wp result) {
    uiThread.a(new op(this, result));
  }

  @Override
  public final void a() {
    uiThread.a(new os(this));
  }

  /**
   * Hides the Lens-Lite UI components of the current result.
   *
   * @param result The result should be dismissed. Passing null dismisses the current result.
   * @param canWithdraw When true, the current result is also cleared.
   */
  public final void hideSmartsResults(wp result, boolean canWithdraw) {
    si.a();
    // Hides only when something is showing and the call targets that result or passes null. A null
    // call never hides an external result; only an explicit match does.
    if (currentResult != null
        && (currentResult == result || result == null)
        && (currentResult == result || !isExternalResult())) {
      LensliteAnimatedGleamView lensliteAnimatedGleamView =
          ahu.c(gleamController).b;
      si.a();
      lensliteAnimatedGleamView.a.setVisible(
          false /* visible */, false /* restart */);
      lensliteAnimatedGleamView.setVisibility(View.INVISIBLE);
      ahu.c(chipViews).b();
      ahu.c(suggestionViews).a(0);

      final BoundingBoxState boundingBoxManager = boundingBox;
      if (boundingBoxManager.boundingBoxView != null) {
        LensliteBoundingBoxView boundingBoxView = boundingBoxManager.boundingBoxView;
        boundingBoxView.a = null;
        boundingBoxView.d = null;
        boundingBoxView.setBackground(null);
      }
      // Without withdraw, currentResult is kept, so a later silent showSmartsResults can still
      // refresh it.
      if (canWithdraw) {
        currentResult = null;
      }
    }
  }

  /** Sets the drawable used for the Lens-Lite chip. */
  @Keep
  public void setChipDrawable(int drawableResourceId) {
    checkInitialized();

    nu lensliteChipViewController =
        ahu.c(chipViews);

    lensliteChipViewController.a.setBackgroundResource(drawableResourceId);
  }

  /**
   * Sets the vertical location of the Lens-Lite chip. Only the y coordinate is used; the chip stays
   * horizontally centered.
   */
  @Keep
  public void setChipLocation(PointF location) {
    checkInitialized();

    FrameLayout.LayoutParams layoutParams =
        (FrameLayout.LayoutParams) ahu.c(chipContainer).getLayoutParams();
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    ahu.c(chipContainer).setLayoutParams(layoutParams);
    ViewGroup container = ahu.c(chipContainer);
    // location.y is in dp and is converted to pixels for setY, truncated to an int.
    container.setY(
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, location.y, displayMetrics));
  }

  /** Sets the side padding on the left and right size of the Lens-Lite chip. */
  @Keep
  public void setChipSidePadding(int paddingDp) {
    checkInitialized();

    nu lensliteChipViewController =
        ahu.c(chipViews);

    int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paddingDp, displayMetrics);
    lensliteChipViewController.a.setPadding(paddingPx, 0, paddingPx, 0);
  }

  /** Sets the size of the result icon (button content) of the Lens-Lite chip. */
  @Keep
  public void setIconSize(int sizeDp) {
    checkInitialized();

    nu lensliteChipViewController =
        ahu.c(chipViews);

    // Convert the size from a "density-independent pixel" (dp) into raw pixels (px).
    lensliteChipViewController.l =
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp, displayMetrics);

    // The sentinel -1 skips resizing; a converted size is -1 only if the input dp is negative.
    if (lensliteChipViewController.l != -1) {
      LinearLayout.LayoutParams layoutParams =
          (LinearLayout.LayoutParams) lensliteChipViewController.f.getLayoutParams();
      layoutParams.height = lensliteChipViewController.l;
      layoutParams.width = lensliteChipViewController.l;
      lensliteChipViewController.f.setLayoutParams(layoutParams);
    }
  }

  /** Sets the styles used for the Lens-Lite Chip text. */
  @Keep
  public void setChipTextStyle(int textStyleResourceId) {
    checkInitialized();

    nu lensliteChipViewController =
        ahu.c(chipViews);
    cz.a(lensliteChipViewController.d, textStyleResourceId);

    lensliteChipViewController.d.getCurrentTextColor();
  }

  @Keep
  public @interface VerticalPlacement {
    int TOP = 0;
    int BOTTOM = 1;
  }

  /**
   * Sets the OOBE card vertical location by specifying whether it is at the top of the layout or at
   * the bottom of the layout and its position.
   *
   * @param verticalPlacement Specifies whether OOBE card should be positioned in the top or bottom
   *     of layout.
   * @param offsetDp Represents how much the OOBE card should be offset from the top or bottom of
   *     layout.
   */
  @Keep
  public void setOobeLocation(@VerticalPlacement int verticalPlacement, float offsetDp) {
    checkInitialized();

    nu chipController =
        ahu.c(chipViews);

    int offsetPx =
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetDp, displayMetrics);

    // The OOBE view k is created on demand so it can be styled before it is first shown.
    if (chipController.k == null) {
      chipController.a();
    }
    View oobeContents =
        ahu.c(chipController.k )
            .findViewById(R.id.oobe_contents);
    FrameLayout.LayoutParams layoutParams =
        (FrameLayout.LayoutParams)
            ahu.c(oobeContents).getLayoutParams();

    // Any other placement value leaves the gravity and margins as they were, while the params are
    // still reapplied.
    if (verticalPlacement == VerticalPlacement.TOP) {
      layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      layoutParams.setMargins(/* left = */ 0, offsetPx, /* right= */ 0, /* bottom= */ 0);
    } else if (verticalPlacement == VerticalPlacement.BOTTOM) {
      layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
      layoutParams.setMargins(/* left = */ 0, /* top= */ 0, /* right= */ 0, offsetPx);
    }

    ahu.c(oobeContents).setLayoutParams(layoutParams);
  }

  @Keep
  public void setOobeTextStyles(
      int titleTextStyleResId,
      int bodyTextStyleResId,
      int positiveTextStyleResId,
      int negativeTextStyleResId) {
    checkInitialized();
    nu lensliteChipViewController =
        ahu.c(chipViews);

    if (lensliteChipViewController.k == null) {
      lensliteChipViewController.a();
    }

    // A resource id of 0 means leave that text view's style unchanged.
    if (titleTextStyleResId != 0) {
      TextView titleTextView =
          ahu.c((TextView) lensliteChipViewController.k .findViewById(R.id.oobe_title));
      cz.a(titleTextView, titleTextStyleResId);
    }

    if (bodyTextStyleResId != 0) {
      TextView bodyTextView =
          ahu.c((TextView) lensliteChipViewController.k .findViewById(R.id.oobe_body));
      cz.a(bodyTextView, bodyTextStyleResId);
    }

    if (positiveTextStyleResId != 0) {
      TextView continueTextView =
          ahu.c(
              (TextView) lensliteChipViewController.k .findViewById(R.id.oobe_continue));
      cz.a(continueTextView, positiveTextStyleResId);
    }

    if (negativeTextStyleResId != 0) {
      TextView cancelTextView =
          ahu.c((TextView) lensliteChipViewController.k .findViewById(R.id.oobe_cancel));
      cz.a(cancelTextView, negativeTextStyleResId);
    }
  }

  /** Sets the close button icon. */
  @Keep
  public void setCloseButton(int closeButtonSizeDp, Drawable closeButtonDrawable) {
    checkInitialized();

    nu lensliteChipViewController =
        ahu.c(chipViews);

    int closeButtonSizePx =
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, closeButtonSizeDp, displayMetrics);

    ViewGroup.LayoutParams params = lensliteChipViewController.e.getLayoutParams();
    int buttonSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    // A size of zero or less makes the button wrap its content.
    if (closeButtonSizePx > 0) {
      buttonSize = closeButtonSizePx;
    }
    params.height = buttonSize;
    params.width = buttonSize;
    lensliteChipViewController.e.setLayoutParams(params);

    if (closeButtonDrawable != null) {
      ahu.c(chipViews).e.setImageDrawable(closeButtonDrawable);
      // Clearing the tint keeps the supplied drawable's own colors.
      ahu.c(chipViews).e.setImageTintList(null);
    }
  }

  /** Sets that Lens-Lite UI is visible or hidden. */
  @Keep
  public void setLensliteUiVisibility(boolean visible) {
    uiVisible = visible;
    // Hiding is skipped before initialization because the views do not exist yet; currentResult is
    // kept.
    if (!uiVisible && initialized) {
      hideSmartsResults(null, false /* do not withdraw */);
    }
  }

  /** Sets that post-capture results are enabled or not. */
  @Keep
  public void setPostCaptureEnabled(boolean enabled) {
    checkInitialized();
    postCaptureEnabled = enabled;
  }

  /**
   * Sets if Lens-Lite suggestions are enabled or not.
   *
   * <p>Internally, disabling Lens-Lite suggestions will dismiss any current results. Also, enabling
   * will /not/ show previous results that have been disabled.
   */
  @Keep
  public void setLensSuggestionsEnabled(boolean enabled) {
    checkInitialized();

    suggestionsEnabled = enabled;
    if (!suggestionsEnabled) {
      hideSmartsResults(null, false /* do not withdraw */);
    }
  }

  /** Sets that touch and hold is enabled or not. */
  @Keep
  public void setTouchAndHoldEnabled(boolean enabled) {
    // Unlike the other setters, this one may be called before initialization.
    touchAndHoldEnabled = enabled;
  }

  /** Sets the external chip content. */
  @Keep
  public void setExternalChipContent(final ExternalChipContent externalChipContent) {
    checkInitialized();
    // A null argument removes the external chip through ow; otherwise an EXTERNAL result is built
    // and shown on the UI thread.
    if (externalChipContent != null) {
      final wo resultBuilder =
          wp.n().a(zg.a_2.EXTERNAL);
      if (externalChipContent.a() != null) {
        resultBuilder.a((String) ahu.c(externalChipContent.a()));
      }
      if (externalChipContent.b() != null) {
        resultBuilder.a(ahu.c(externalChipContent.b()));
      }
      if (externalChipContent.c() != null) {
        resultBuilder.a(new or(externalChipContent));
      }
      resultBuilder.b(new ou(this));
      uiThread.a(new ot(this, resultBuilder));
    } else {
      uiThread.a(new ow(this));
    }
  }

  /** Identifies the content to be rendered on the chip. */
  @Keep
  public @interface ResultType {
    int ADDRESS = 0;
    int EMAIL = 1;
    int URL = 2;
    int PHONE = 3;
    int CONTACT = 4;
    int QR = 5;
    int RAW_BARCODE = 6;
    int QR_WIFI = 7;
    int PRODUCT_UPC = 8;

    int QR_GEO = 12;
    int SMS = 13;
    int CALENDAR_ENTRY = 14;
    int UNKNOWN = 18;
  }

  /** Sets the drawable for a particular ResultType . */
  @Keep
  public void setIconForResultType(@ResultType int resultType, Drawable drawable) {
    checkInitialized();
    Map<zg.a_2, Drawable> drawableMap =
        ahu.c(chipViews).m;
    zg.a_2 zResultType;
    switch (resultType) {
      case ResultType.ADDRESS:
        zResultType = zg.a_2.ADDRESS;
        break;
      case ResultType.EMAIL:
        zResultType = zg.a_2.EMAIL;
        break;
      case ResultType.URL:
        zResultType = zg.a_2.URL;
        break;
      case ResultType.PHONE:
        zResultType = zg.a_2.PHONE;
        break;
      case ResultType.CONTACT:
        zResultType = zg.a_2.CONTACT;
        break;
      case ResultType.QR:
        zResultType = zg.a_2.QR;
        break;
      case ResultType.RAW_BARCODE:
        zResultType = zg.a_2.RAW_BARCODE;
        break;
      case ResultType.QR_WIFI:
        zResultType = zg.a_2.QR_WIFI;
        break;
      case ResultType.PRODUCT_UPC:
        zResultType = zg.a_2.PRODUCT_UPC;
        break;
      case ResultType.QR_GEO:
        zResultType = zg.a_2.QR_GEO;
        break;
      case ResultType.SMS:
        zResultType = zg.a_2.SMS;
        break;
      case ResultType.CALENDAR_ENTRY:
        zResultType = zg.a_2.CALENDAR_ENTRY;
        break;
      // Unmapped values, including UNKNOWN (18) and the gaps 9 to 11 and 15 to 17, all share a
      // single UNKNOWN_TYPE icon slot.
      default:
        // If it is not one of the above cases, then the type is undefined (UNKNOWN_TYPE).
        sj.b("LensliteChipViewCtr", "Unsupported ResultType.");
        zResultType = zg.a_2.UNKNOWN_TYPE;
    }
    drawableMap.put(zResultType, drawable);
  }

  /**
   * Forwards View-related focus events into this class, for use in touch-related interaction (e.g.
   * touch-and-hold listener).
   *
   * @param focusType Identifies which kind of focus event is being received.
   * @param point The point that is getting focused.
   * @return whether the event was handled.
   */
  @Keep
  public boolean onFocusChange(@FocusType int focusType, PointF point) {
    boolean handled = false;
    checkInitialized();
    // While the UI is hidden, every focus event is reported as unhandled, even an invalid
    // focusType.
    if (!uiVisible) {
      return handled;
    }
    pj flags = experiments.a();

    switch (focusType) {
      case FocusType.FOCUS_RELEASE:
        // Flag 7484 (default true) turns the touch-and-hold paths on or off. A release resets the
        // timers only if the hold has not become active.
        if ((Boolean) flags.a(7484).a(true)
            && postCaptureEnabled
            && touchAndHoldEnabled
            && !timers.focusActive) {
          timers.reset();
          handled = true;
        }
        // On release, the hold listener gets the point unless an external result is showing; flag
        // 7485 is on by default.
        if (holdListener != null
            && (Boolean) flags.a(7485).a(true)
            && !isExternalResult()
            && point != null) {
          holdListener.a(ahu.c(point));
          handled = true;
        }
        break;
      case FocusType.FOCUS_SET:
        if ((Boolean) flags.a(7484).a(true)
            && postCaptureEnabled
            && touchAndHoldEnabled
            && point != null) {
          // Each press starts a new 250 ms hold timer, with one tick per interval. The previous
          // timer is replaced without being cancelled.
          timers.holdTimer =
              new oy(
                  timers, 250L /* millisInFuture */, 250L /* countDownInterval */, ahu.c(point));
          timers.holdTimer.start();
          handled = true;
        }
        break;
      case FocusType.FOCUS_TOUCH_AND_HOLD:
        if ((Boolean) flags.a(7484).a(true) && postCaptureEnabled && touchAndHoldEnabled) {
          // Passes currentResult, which may be null if no result is showing.
          actionHandler.a(null, currentResult);
          handled = true;
        }
        break;
      default:
        // Focus types other than 0, 1 and 2 are rejected, but only when the UI is visible.
        throw new IllegalArgumentException("Unsupported FocusType: " + focusType);
    }
    return handled;
  }

  /** Logs the UI thread rendering latency. */
  final void reportRenderLatency() {
    uiThread.a(new ov(this));

    // This logs on the calling thread right away, so the line may print before ov has run.
    sj.b("LensliteUiController", "UI Thread rendering latency (ms): %s", renderTimer);
  }

  final void hideAllUi() {
    uiThread.a(new ox(this));
  }

  private final boolean isExternalResult() {
    return currentResult != null && currentResult.e() == zg.a_2.EXTERNAL;
  }

  private final void checkInitialized() {
    // Every public setter except the visibility and touch-and-hold ones requires initialized to be
    // set first.
    if (!initialized) {
      throw new IllegalStateException("LensliteUiController is not initialized!");
    }
  }
}
