/*
 * Shows an article in its own full-screen window above the current activity, with a
 * swipe-right-to-dismiss gesture and live theme recoloring. open() builds a WindowView that hosts
 * contentLayout and an inflated article layout whose RecyclerView adapter is assembled from block
 * delegates and filled by BlockLoader. It then adds the window through the activity's
 * WindowManager and fades it in. While the viewer shows, `activity` is non-null and serves as the
 * showing flag; close(), dismiss(), a finished swipe or the owner's destruction all end in
 * destroyView(), which detaches the window and clears the shared state. Themed paints, views and
 * drawables are registered in themeTracker, and refresh() recolors them when the theme changes.
 */
package com.fensanix.metbugat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;
import android.util.Property;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.article.BaseLifecycleActivity;
import app.article.UserSession;
import app.article.ViewerAnimationEndListener;
import app.article.ViewerAnimationListener;
import app.article.ui.ArticleAdapterDelegates;
import unnamed.PageBlockFilter;
import unnamed.ItemTypeFilter;
import app.article.ui.BlockLoader;
import app.article.ui.TextBlockFactory;
import app.article.ui.ErrorStateBinder;
import app.article.ui.DividerBlockFactory;
import app.article.ui.PhotoBlockFactory;
import app.article.ui.PaymentInProgressBinder;
import app.article.ui.QuoteViewCreator;
import app.article.ui.UnsupportedBlockFactory;
import app.ui.widget.ArrowDrawable;
import app.theme.ThemeColorDrawable;
import app.theme.ThemeManager;
import app.theme.ThemeObserver;
import app.theme.TintTarget;
import app.theme.TintTargets;
import app.theme.ThemeSelector;
import app.ui.AppUtils;
import app.ui.DisplayUtils;
import app.ui.PaintUtils;
import app.ui.UiUtils;
import app.diff.ItemAdapter;
import app.diff.ViewDelegate;

import com.fensanix.metbugat.data.PageBlock;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import kotlin.jvm.internal.Ref;
import unnamed.TextSizeListener;

/**
 * Single shared viewer, held in INSTANCE, so only one article can be shown at a time; it listens
 * to the owning activity's lifecycle and to theme changes through weak references taken in open().
 */
public final class ArticleViewer implements BaseLifecycleActivity.LifecycleListener, ThemeObserver, BlockLoader.BlockHost {

  @SuppressLint("StaticFieldLeak")
  public static final ArticleViewer INSTANCE = new ArticleViewer();

  /**
   * Owner of the shown window; non-null exactly while showing, and cleared before teardown so
   * isShowing() turns false at once.
   */
  public BaseLifecycleActivity activity;
  public WindowView windowView;
  public FrameLayout contentLayout;
  /**
   * The latest open or close animation, kept so a newer open, close or destroy can cancel it.
   */
  public AnimatorSet animatorSet;

  /**
   * Walks every registered tint target and recolors it for the current theme; with forced set,
   * views not attached to a parent are skipped but kept registered.
   */
  @Override
  public void refresh(boolean forced) {
    TintTargets tracker = this.themeTracker;
    if (!tracker.targets.isEmpty()) {
      // walked backwards so that targets whose object is gone can be removed in place
      for (int index = tracker.targets.size() - 1; index >= 0; index--) {
        TintTarget target = tracker.targets.get(index);
        Object object = target.target.get();
        boolean alive = false;
        if (object != null) {
          // A detached view under a forced refresh is neither touched nor dropped, because alive
          // is still set below.
          if (!forced || !(object instanceof View) || ((View) object).getParent() != null) {
            // type 0: redraw only, type 1: background color, type 2: text / drawable / paint color
            if (target.kind == 0) {
              if (object instanceof View) {
                ((View) object).invalidate();
              }
            } else {
              boolean colorChanged = false;
              int colorId = target.colorId;
              // A color id of 0 never changes color, so kind-0 targets registered with id 0 only
              // get the redraw above.
              if (colorId != 0) {
                ThemeManager manager = ThemeManager.instance;
                int themeId = manager.currentTheme;
                // Recoloring happens only when the theme actually switched and the id resolves to
                // a different color in the two themes, which avoids resetting colors that are
                // identical across themes.
                if (themeId != manager.previousTheme
                        && ThemeManager.getColorForTheme(colorId, themeId) != ThemeManager.getColorForTheme(colorId, ThemeManager.instance.previousTheme)) {
                  colorChanged = true;
                }
              }
              if (colorChanged) {
                int color = ThemeManager.getColor(target.colorId);
                if (target.kind == 1) {
                  if (object instanceof View) {
                    ((View) object).setBackgroundColor(color);
                  }
                } else if (target.kind == 2) {
                  if (object instanceof TextView) {
                    ((TextView) object).setTextColor(color);
                  } else if (object instanceof ThemeSelector) {
                    ((ThemeSelector) object).select(color);
                  } else if (object instanceof Paint) {
                    ((Paint) object).setColor(color);
                  }
                }
              }
            }
          }
          alive = true;
        }
        // Only targets whose weakly held object has been collected reach here.
        if (!alive) {
          tracker.targets.remove(index);
        }
      }
    }
  }

  /**
   * Root view of the viewer window: draws the background, status bar and navigation bar bands
   * itself from the last window insets, lays out contentLayout inside those insets, and turns a
   * rightward horizontal drag into a slide-out that dismisses the viewer.
   */
  public class WindowView extends FrameLayout {

    /**
     * Pointer that began the current gesture; later move and up events from other pointers are
     * ignored.
     */
    public int pointerId;
    public int downX;
    public int downY;
    /**
     * A down was seen but the gesture is not yet judged a horizontal swipe.
     */
    public boolean touchDown;
    public boolean dragging;
    /**
     * A settle animation is running; handleTouch ignores all input until it ends.
     */
    public boolean animating;

    public VelocityTracker velocityTracker;
    /**
     * Opacity of the background fill painted in onDraw, animated through the overridden setAlpha
     * instead of the view's real alpha.
     */
    public float alpha;
    /**
     * Horizontal offset of the swipe; children are clipped to its right and the area to its left
     * is dimmed in drawChild.
     */
    public float innerTranslationX;
    /**
     * Stored as Object and cast to WindowInsets only behind Lollipop checks.
     */
    public Object lastInsets;
    /**
     * Top-left corner of the navigation bar strip, set in onLayout from which side the inset is
     * on.
     */
    public int offsetX;
    public int offsetY;
    /**
     * Size of the navigation bar strip, set in onMeasure; the strip is drawn only when both are
     * non-zero.
     */
    public int insetWidth;
    public int insetHeight;

    public final Drawable shadowDrawable;

    public WindowView(Context context) {
      super(context);
      shadowDrawable = context.getResources().getDrawable(R.drawable.layer_shadow);
    }

    @Override
    public WindowInsets dispatchApplyWindowInsets(WindowInsets insets) {
      // Insets are compared through their string form, so a new layout is requested only when they
      // differ or on the first call.
      WindowInsets lastIns = (WindowInsets) lastInsets;
      lastInsets = insets;
      if (lastIns == null || !lastIns.toString().equals(insets.toString())) {
        requestLayout();
      }
      return super.dispatchApplyWindowInsets(insets);
    }

    @Keep
    public void setInnerTranslationX(float value) {
      innerTranslationX = value;
      invalidate();
    }

    @Keep
    public float getInnerTranslationX() {
      return innerTranslationX;
    }

    /**
     * Consumes the Back key release before the input method sees it and closes the viewer; the key
     * is consumed even when no activity is set.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
      if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
        if (activity != null) {
          close();
        }
        return true;
      }
      return super.dispatchKeyEventPreIme(event);
    }

    /**
     * Drives the swipe gesture and returns whether a drag is in progress, which makes
     * onInterceptTouchEvent steal the events from the article content once the drag starts.
     */
    public boolean handleTouch(MotionEvent ev) {
      if (animating) {
        return false;
      }
      // A new gesture starts only when no drag or pending down exists; the tracker is cleared so
      // velocity from an earlier gesture is not reused.
      if (ev != null && ev.getAction() == MotionEvent.ACTION_DOWN && !dragging && !touchDown) {
        pointerId = ev.getPointerId(0);
        touchDown = true;
        downX = (int) ev.getX();
        downY = (int) ev.getY();

        if (velocityTracker != null) {
          velocityTracker.clear();
        }
      } else if (ev != null && ev.getAction() == MotionEvent.ACTION_MOVE && ev.getPointerId(0) == pointerId) {
        if (velocityTracker == null) {
          velocityTracker = VelocityTracker.obtain();
        }
        // Leftward movement is clamped to 0, so dragging left never moves the content past its
        // resting place.
        int moveDx = Math.max(0, (int) (ev.getX() - downX));
        int moveDy = Math.abs((int) ev.getY() - downY);
        velocityTracker.addMovement(ev);
        // Starts a drag once the finger has moved right by xdpi * 0.15748031 pixels and more than
        // three times as far across as vertically. At xdpi 320 the threshold is about 50.4 px; a
        // 60 px move then needs a vertical move below 20 px.
        if (touchDown && !dragging && moveDx >= AppUtils.getResources().getDisplayMetrics().xdpi * 0.15748031f && Math.abs(moveDx) / 3 > moveDy) {
          touchDown = false;
          dragging = true;
          // Resetting downX makes the content start from 0 at the moment the drag begins instead
          // of jumping by the threshold distance.
          downX = (int) ev.getX();
        } else if (dragging) {
          contentLayout.setTranslationX(moveDx);
          setInnerTranslationX(moveDx);
        }
      } else if (ev != null && ev.getPointerId(0) == pointerId && (ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_POINTER_UP)) {
        if (velocityTracker == null) {
          velocityTracker = VelocityTracker.obtain();
        }
        // Velocity in pixels per second; a tracker obtained only here has no movements and reports
        // 0.
        velocityTracker.computeCurrentVelocity(1000);
        float velX = velocityTracker.getXVelocity();
        float velY = velocityTracker.getYVelocity();
        if (!dragging) {
          // A quick rightward fling of at least 3500 px/s that is more horizontal than vertical
          // counts as a drag even if the slop was never passed, so the release below slides the
          // viewer out.
          if (velX >= 3500 && velX > Math.abs(velY)) {
            touchDown = false;
            dragging = true;
            downX = (int) ev.getX();
          }
        }
        if (dragging) {
          float translationX = contentLayout.getX();
          // Springs back only when the content has moved less than a third of its width and the
          // release was not a fast rightward fling. With width 900 and x 250, a slow release
          // returns to 0; x 300 or more slides out.
          boolean backAnimation = translationX < contentLayout.getMeasuredWidth() / 3.0f && (velX < 3500 || velX < velY);
          AnimatorSet animatorSet = new AnimatorSet();
          if (!backAnimation) {
            // For the slide-out, translationX becomes the distance still to travel, which sets the
            // duration below.
            translationX = contentLayout.getMeasuredWidth() - translationX;
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(contentLayout, TRANSLATION_X, contentLayout.getMeasuredWidth()),
                    ObjectAnimator.ofFloat(this, INNER_TRANSLATION_X, contentLayout.getMeasuredWidth())
            );
          } else {
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(contentLayout, TRANSLATION_X, 0),
                    ObjectAnimator.ofFloat(this, INNER_TRANSLATION_X, 0)
            );
          }
          // Duration scales with the distance left, 200 ms for a full width, with a floor of 50
          // ms. Width 1000 and 400 px left give 80 ms; springing back from 200 px gives 40, raised
          // to 50.
          int duration = Math.max((int) (200.0f / contentLayout.getMeasuredWidth() * translationX), 50);
          animatorSet.setDuration(duration);
          animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
              // Teardown is posted, not run inside the animator callback, so it happens after the
              // current frame's animation work.
              if (!backAnimation) {
                post(new Runnable() {
                  @Override
                  public void run() {
                    // A close or dismiss that came first has already torn the viewer down.
                    if (isShowing()) {
                      dismissFrom(ArticleViewer.this, activity);
                    }
                  }
                });
              }
              dragging = false;
              animating = false;
            }
          });
          animatorSet.start();
          // Set after start(), so touches are ignored for the whole settle animation.
          animating = true;
        } else {
          touchDown = false;
          dragging = false;
        }
        if (velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
      } else if (ev == null) {
        touchDown = false;
        dragging = false;
        if (velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
      }
      return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
      return handleTouch(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      return handleTouch(event) || super.onTouchEvent(event);
    }

    /**
     * Any child asking to keep its events cancels the swipe gesture first, so a scrolling child
     * never shares a gesture with the slide.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
      handleTouch(null);
      super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    /**
     * Clips each child to the right of the swipe offset, then, for contentLayout only, dims the
     * uncovered left area and draws a shadow along the content's left edge.
     */
    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
      boolean result;
      int width = getMeasuredWidth();
      int translationX = (int) innerTranslationX;
      int restoreCount = canvas.save();
      canvas.clipRect(translationX, 0, width, getHeight());
      result = super.drawChild(canvas, child, drawingTime);
      canvas.restoreToCount(restoreCount);

      if (translationX != 0 && child == contentLayout) {
        // Dim strength falls as the content moves right, capped at 0.8 of 153. Width 1000 and
        // offset 250 give 0.75 * 153 = 114; offset 100 gives 0.9, capped to 0.8, so 122.
        float opacity = Math.min(0.8f, (width - translationX) / (float) width);
        int alpha = (int) ((opacity < 0 ? 0 : opacity) * 153.0f);
        Paint paint = PaintUtils.getSolidPaint(alpha << 24);
        canvas.drawRect(0, 0, translationX, getHeight(), paint);

        // The shadow stays fully opaque until the content is within 20 dp of the right edge, then
        // fades out. With 20 dp = 40 px and width 1000, offset 980 gives 20 / 40 = 0.5, alpha 127.
        float translationPct = (width - (float) translationX) / DisplayUtils.dpToPxFloat(20f);
        translationPct = Math.max(0, Math.min(translationPct, 1));
        shadowDrawable.setBounds(translationX - shadowDrawable.getIntrinsicWidth(), child.getTop(), translationX, child.getBottom());
        shadowDrawable.setAlpha((int) (255 * translationPct));
        shadowDrawable.draw(canvas);
      }

      return result;
    }

    /**
     * Paints the fill color at the animated alpha, then blends the saved status bar color over the
     * top inset and the saved navigation bar color over the strip found in measure and layout.
     */
    @Override
    public void onDraw(Canvas canvas) {
      int measuredWidth = getMeasuredWidth();
      int measuredHeight = getMeasuredHeight();
      Paint paint = PaintUtils.getSolidPaint(PaintUtils.withAlpha((byte) (alpha * 255), ThemeManager.getFillingColor()));
      canvas.drawRect(innerTranslationX, 0, measuredWidth, measuredHeight, paint);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        WindowInsets insets = (WindowInsets) lastInsets;
        if (insets != null) {
          paint = PaintUtils.getSolidPaint(UiUtils.alphaBlend(ThemeManager.getFillingColor(),
                  statusBarColor));
          canvas.drawRect(innerTranslationX, 0, measuredWidth, insets.getSystemWindowInsetTop(), paint);
        }
      }

      if (insetWidth != 0 && insetHeight != 0) {
        paint = PaintUtils.getSolidPaint(UiUtils.alphaBlend(ThemeManager.getFillingColor(),
                navigationBarColor));
        if (offsetX == 0 && offsetY == 0) {
          canvas.drawRect(0, 0, insetWidth, insetHeight, paint);
        } else {
          // The view's own translation is subtracted so the strip keeps its screen position while
          // the open and close animations slide the window view.
          canvas.drawRect(offsetX - getTranslationX(), offsetY, offsetX + insetWidth - getTranslationX(), offsetY + insetHeight, paint);
        }
      }
    }

    /**
     * Places contentLayout below the top inset and right of the left inset, and positions the
     * navigation bar strip on the side that has the inset: right edge, left edge, or otherwise the
     * bottom.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
      int x = 0;
      int y = 0;
      int width = r - l;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && lastInsets != null) {
        WindowInsets insets = (WindowInsets) lastInsets;
        x += insets.getSystemWindowInsetLeft();
        if (insets.getSystemWindowInsetRight() != 0) {
          offsetX = width - insetWidth;
          offsetY = 0;
        } else if (insets.getSystemWindowInsetLeft() != 0) {
          offsetX = 0;
          offsetY = 0;
        } else {
          offsetX = 0;
          offsetY = b - t - insetHeight;
        }
        y += insets.getSystemWindowInsetTop();
      }
      contentLayout.layout(x, y, x + contentLayout.getMeasuredWidth(), y + contentLayout.getMeasuredHeight());
    }

    /**
     * The window keeps the full size, while contentLayout is measured exactly to the space left
     * after all system window insets. For 1080 x 2000 with insets top 50 and bottom 100, content
     * gets 1080 x 1850 and the strip is 1080 wide by the stable bottom inset.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && lastInsets != null) {
        setMeasuredDimension(width, height);
        WindowInsets insets = (WindowInsets) lastInsets;
        height -= insets.getSystemWindowInsetBottom();
        width -= insets.getSystemWindowInsetRight() + insets.getSystemWindowInsetLeft();
        if (insets.getSystemWindowInsetRight() != 0) {
          insetWidth = insets.getSystemWindowInsetRight();
          // For a side strip the height is taken after the bottom inset is removed but before the
          // top inset is.
          insetHeight = height;
        } else if (insets.getSystemWindowInsetLeft() != 0) {
          insetWidth = insets.getSystemWindowInsetLeft();
          insetHeight = height;
        } else {
          insetWidth = width;
          insetHeight = insets.getStableInsetBottom();
        }
        height -= insets.getSystemWindowInsetTop();
      } else {
        setMeasuredDimension(width, height);
      }
      contentLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /**
     * View.ALPHA animators call this, so animating the window view's alpha fades only the
     * background painted in onDraw, while children keep their own alpha.
     */
    @Override
    public void setAlpha(float value) {
      alpha = value;
      invalidate();
    }

    @Override
    @Keep
    public float getAlpha() {
      return alpha;
    }
  }

  /**
   * One paint per header level, created on first use.
   */
  public final SparseArray<TextPaint> headerPaints = new SparseArray<>();
  public TextPaint subheaderPaint;
  public TextPaint enumerationPaint;
  public TextPaint paragraphPaint;
  public TextPaint quotePaint;

  /**
   * Registry of everything recolored by refresh(); open() and getTextPaint() add to it.
   */
  public final TintTargets themeTracker = new TintTargets();

  /**
   * Returns the shared paint for a text block's kind, creating and registering it with the theme
   * tracker on first use, and sets its text size from the user's font setting. The paint is shared
   * by all blocks of that kind, so each call resets the size for all of them.
   */
  public TextPaint getTextPaint(PageBlock.Text textBlock) {
    TextPaint paint;
    int size;
    if (textBlock instanceof PageBlock.Header) {
      int level = ((PageBlock.Header)textBlock).level;
      paint = headerPaints.get(level);
      if (paint == null) {
        paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(ThemeManager.getTextAccentColor());
        paint.setTypeface(ResourcesCompat.getFont(AppUtils.getContext(), R.font.playfairdisplay_bold));
        themeTracker.targets.add(new TintTarget(2, R.id.theme_color_textAccent, paint));
        headerPaints.put(level, paint);
      }
      // Levels are 1-based: level 1 reads textSizeByLevel[0], and 0 or anything above MAX_LEVEL
      // throws.
      if (level == 0 || level > PageBlock.Header.MAX_LEVEL) {
        throw new IllegalArgumentException();
      }
      size = PageBlock.Header.textSizeByLevel[level - 1];
    } else if (textBlock instanceof PageBlock.Subheader) {
      if (subheaderPaint == null) {
        subheaderPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        subheaderPaint.setColor(ThemeManager.getColor(R.id.theme_color_textDecent));
        subheaderPaint.setTypeface(ResourcesCompat.getFont(AppUtils.getContext(), R.font.ttcommons_medium));
        themeTracker.addPaint(subheaderPaint, R.id.theme_color_textDecent);
      }
      paint = subheaderPaint;
      size = 15;
    } else if (textBlock instanceof PageBlock.Paragraph) {
      if (paragraphPaint == null) {
        paragraphPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paragraphPaint.setColor(ThemeManager.getTextAccentColor());
        paragraphPaint.setTypeface(ResourcesCompat.getFont(AppUtils.getContext(), R.font.notoserif_regular));
        themeTracker.addPaint(paragraphPaint, R.id.theme_color_textAccent);
      }
      paint = paragraphPaint;
      size = 16;
    } else if (textBlock instanceof PageBlock.Enumeration) {
      if (enumerationPaint == null) {
        enumerationPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        enumerationPaint.setColor(ThemeManager.getTextAccentColor());
        enumerationPaint.setTypeface(ResourcesCompat.getFont(AppUtils.getContext(), R.font.notoserif_regular));
        themeTracker.addPaint(enumerationPaint, R.id.theme_color_textAccent);
      }
      paint = enumerationPaint;
      size = 16;
    } else if (textBlock instanceof PageBlock.Quote) {
      if (quotePaint == null) {
        quotePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        quotePaint.setColor(ThemeManager.getTextAccentColor());
        quotePaint.setTypeface(ResourcesCompat.getFont(AppUtils.getContext(), R.font.notoserif_regular));
        themeTracker.addPaint(quotePaint, R.id.theme_color_textAccent);
      }
      paint = quotePaint;
      size = 16;
    } else {
      throw new IllegalArgumentException("unknown Text type");
    }

    // the user's font size is relative to the default of 16
    paint.setTextSize(DisplayUtils.intDpToPx(UserSession.INSTANCE.getAvFontSize() - 16 + size));

    return paint;
  }

  /**
   * Bar colors copied from the activity window in open(), used to blend the bar bands in onDraw,
   * and reset to black in destroyView().
   */
  public int statusBarColor = Color.BLACK;
  public int navigationBarColor = Color.BLACK;

  /**
   * Shared by the open and close animations.
   */
  public static DecelerateInterpolator interpolator = new DecelerateInterpolator(1.5f);

  /**
   * Animation property for the swipe offset, used by the settle animation in handleTouch; it goes
   * through the setter so each frame redraws.
   */
  public static final Property<WindowView, Float> INNER_TRANSLATION_X = new Property<WindowView, Float>(Float.class, "innerTranslationX") {
    @Override
    public Float get(WindowView object) {
      return object.getInnerTranslationX();
    }

    @Override
    public void set(WindowView object, Float value) {
      object.setInnerTranslationX(value);
    }
  };

  /**
   * Returns false, changing nothing, when there is no current activity, the viewer is already
   * showing, or the request id is 0.
   */
  public boolean open(BlockLoader.LoadRequest request) {
    BaseLifecycleActivity baseActivity = AppUtils.getCurrentActivity();
    if (baseActivity == null) {
      Log.w("NewsReader", String.format("ArticleViewer.open(): UiContext not present"), new IllegalStateException());
      return false;
    }
    if (isShowing()) {
      Log.w("NewsReader", String.format("ArticleViewer.open() called when already in showing state"), new IllegalStateException());
      return false;
    }
    if (request.id == 0L) {
      return false;
    }
    // Cancels any previous open or close animation still running before this one starts, so a
    // close that ends now tears down its own window and not the one built below.
    if (animatorSet != null) {
      animatorSet.cancel();
    }
    // From here on isShowing() is true, before the window is even built.
    activity = baseActivity;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      statusBarColor = activity.getWindow().getStatusBarColor();
      navigationBarColor = activity.getWindow().getNavigationBarColor();
    } else {
      navigationBarColor = statusBarColor = Color.BLACK;
    }

    windowView = new WindowView(activity);
    windowView.setWillNotDraw(false);
    windowView.setClipChildren(true);
    windowView.setFocusable(false);
    // The window view is tracked so theme changes redraw its background fill.
    themeTracker.addView(windowView);

    contentLayout = new FrameLayout(activity);
    contentLayout.setFocusable(false);
    FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    contentParams.gravity = Gravity.LEFT | Gravity.TOP;
    windowView.addView(contentLayout, contentParams);

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      windowView.setFitsSystemWindows(true);
      // Content consumes the insets, so views inside are not padded again; WindowView applies the
      // insets itself in measure and layout.
      contentLayout.setOnApplyWindowInsetsListener((view, windowInsets) -> windowInsets.consumeSystemWindowInsets());
    }

    FrameLayout container = contentLayout;
    Context context = container.getContext();
    TintTargets tracker = themeTracker;
    View articleView = LayoutInflater.from(context).inflate(R.layout.article_layout, null, false);
    articleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    View appBarLayout = articleView.findViewById(R.id.appBarLayout);
    ViewCompat.setBackground(appBarLayout, new ThemeColorDrawable(R.id.theme_color_filling));
    tracker.addView(appBarLayout);

    ImageView closeButton = articleView.findViewById(R.id.btnClose);
    closeButton.setOnClickListener(new ActionClickListener(ActionClickListener.ACTION_CLOSE));
    ArrowDrawable closeDrawable = new ArrowDrawable(DisplayUtils.intDpToPx(30), ThemeManager.getTextAccentColor());
    closeButton.setImageDrawable(closeDrawable);
    tracker.targets.add(new TintTarget(2, R.id.theme_color_textAccent, closeDrawable));

    TextView titleView = articleView.findViewById(R.id.txTitle);
    titleView.setTextColor(ThemeManager.getTextAccentColor());
    tracker.targets.add(new TintTarget(2, R.id.theme_color_textAccent, titleView));

    View controlsPanel = articleView.findViewById(R.id.controlsPanel);
    controlsPanel.setBackground(new ThemeColorDrawable(R.id.theme_color_filling));
    tracker.targets.add(new TintTarget(0, 0, controlsPanel));

    TextView fontSizeIncTitle = articleView.findViewById(R.id.fontSizeIncTitle);
    fontSizeIncTitle.setTextColor(ThemeManager.getTextAccentColor());
    tracker.targets.add(new TintTarget(2, R.id.theme_color_textAccent, fontSizeIncTitle));

    TextView fontSizeDecTitle = articleView.findViewById(R.id.fontSizeDecTitle);
    fontSizeDecTitle.setTextColor(ThemeManager.getTextAccentColor());
    tracker.targets.add(new TintTarget(2, R.id.theme_color_textAccent, fontSizeDecTitle));

    articleView.findViewById(R.id.theme_light).setOnClickListener(new ActionClickListener(ActionClickListener.ACTION_THEME_LIGHT));
    articleView.findViewById(R.id.theme_tana).setOnClickListener(new ActionClickListener(ActionClickListener.ACTION_THEME_WARM));
    articleView.findViewById(R.id.theme_dark).setOnClickListener(new ActionClickListener(ActionClickListener.ACTION_THEME_DARK));

    RecyclerView recyclerView = articleView.findViewById(R.id.rv_article_blocks);
    recyclerView.setHasFixedSize(true);
    recyclerView.setNestedScrollingEnabled(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    articleView.findViewById(R.id.btn_fontSizeInc).setOnClickListener(new TextSizeListener(0, recyclerView));
    articleView.findViewById(R.id.btn_fontSizeDec).setOnClickListener(new TextSizeListener(1, recyclerView));

    // filled once the adapter exists; the block binders read the adapter through it
    Ref.ObjectRef<Object> adapterHolder = new Ref.ObjectRef<>();
    adapterHolder.element = null;
    if (recyclerView.getLayoutManager() == null) {
      throw new IllegalArgumentException("RecyclerView needs a layoutManager assigned.");
    }
    ItemAdapter.AdapterBuilder builder = new ItemAdapter.AdapterBuilder<>();
    builder.diff = ArticleAdapterDelegates.defaultDiff;

    ViewDelegate unsupportedDelegate = new ViewDelegate<>(PageBlockFilter.UNSUPPORTED);
    unsupportedDelegate.createBlock = UnsupportedBlockFactory.instance;
    builder.delegates.add(unsupportedDelegate);

    // a quote is also a Text: its delegate goes first
    ViewDelegate quoteDelegate = new ViewDelegate<>(PageBlockFilter.QUOTE);
    quoteDelegate.createBlock = new QuoteViewCreator(this, tracker, adapterHolder, request);
    builder.delegates.add(quoteDelegate);

    ViewDelegate textDelegate = new ViewDelegate<>(PageBlockFilter.TEXT);
    textDelegate.createBlock = new TextBlockFactory(this, tracker, adapterHolder, request);
    builder.delegates.add(textDelegate);

    ViewDelegate photoDelegate = new ViewDelegate<>(PageBlockFilter.PHOTO);
    photoDelegate.createBlock = PhotoBlockFactory.instance;
    builder.delegates.add(photoDelegate);

    ViewDelegate dividerDelegate = new ViewDelegate<>(PageBlockFilter.DIVIDER);
    dividerDelegate.createBlock = new DividerBlockFactory(this, tracker, adapterHolder, request);
    builder.delegates.add(dividerDelegate);

    // Delegates for ordinary items go in delegates in this order; the error and locked markers go
    // in defaultDelegates.
    ArticleAdapterDelegates.addCenteredLoadingDelegate(builder);

    ViewDelegate errorDelegate = new ViewDelegate<>(ItemTypeFilter.FAILED_LOAD_MARKER);
    errorDelegate.createBlock = new ErrorStateBinder(R.layout.error_layout, this, tracker, adapterHolder, request);
    builder.defaultDelegates.add(errorDelegate);

    ViewDelegate retryDelegate = new ViewDelegate<>(ItemTypeFilter.LOCKED_MARKER);
    retryDelegate.createBlock = new PaymentInProgressBinder(R.layout.error_layout, this, tracker, adapterHolder, request);
    builder.defaultDelegates.add(retryDelegate);

    ItemAdapter adapter = new ItemAdapter<>(recyclerView, builder);
    // Must be set before loadBlocks so binders created for the first items find the adapter.
    adapterHolder.element = adapter;
    BlockLoader.INSTANCE.loadBlocks(adapter, request);

    container.addView(articleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // A translucent full-screen window over the activity that does not take the input method
    // focus.
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    params.width = WindowManager.LayoutParams.MATCH_PARENT;
    params.height = WindowManager.LayoutParams.MATCH_PARENT;
    params.gravity = Gravity.TOP | Gravity.LEFT;
    params.format = PixelFormat.TRANSLUCENT;
    params.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
    params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // On Lollipop the window also lays out under the system bars, which is why WindowView draws
      // and insets around them itself.
      params.flags = WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
    }

    WindowManager wm = baseActivity.getWindowManager();
    try {
      wm.addView(windowView, params);
    } catch (Throwable e) {
      Log.e("NewsReader", "", e);
      activity = null;
      windowView = null;
      contentLayout = null;
      return false;
    }

    // Registered only after the window exists; destroyView removes both registrations.
    UiUtils.addWeakReference(ThemeManager.instance.listeners, this);
    if (!baseActivity.destroyed && !baseActivity.isFinishing()) {
      UiUtils.addWeakReference(baseActivity.lifecycleListeners, this);
    } else {
      Log.e("NewsReader", "BaseActivity.addActivityListener() called in destroyed state", new IllegalStateException());
    }

    // Fades the background and content in while sliding the window 56 dp from the right to 0, over
    // 150 ms.
    animatorSet = new AnimatorSet();
    animatorSet.playTogether(ObjectAnimator.ofFloat(windowView, View.ALPHA, 0.0f, 1.0f),
            ObjectAnimator.ofFloat(contentLayout, View.ALPHA, 0.0f, 1.0f),
                             ObjectAnimator.ofFloat(windowView, View.TRANSLATION_X, DisplayUtils.dpToPxFloat(56f), 0.0f)
    );
    animatorSet.addListener(new ViewerAnimationListener(this));
    animatorSet.setDuration(150);
    animatorSet.setInterpolator(interpolator);
    animatorSet.start();

    return true;
  }

  /**
   * The tana swatch selects ThemeManager's warm theme.
   */
  private class ActionClickListener implements View.OnClickListener {

    private static final int ACTION_CLOSE = 0;
    private static final int ACTION_THEME_LIGHT = 1;
    private static final int ACTION_THEME_DARK = 2;
    private static final int ACTION_THEME_WARM = 3;

    private final int action;

    public ActionClickListener(int action) {
      super();
      this.action = action;
    }

    @Override
    public void onClick(View v) {
      switch (action) {
        case ACTION_CLOSE: {
          close();
          break;
        }
        case ACTION_THEME_LIGHT: {
          ThemeManager.instance.setTheme(ThemeManager.THEME_LIGHT);
          break;
        }
        case ACTION_THEME_DARK: {
          ThemeManager.instance.setTheme(ThemeManager.THEME_DARK);
          break;
        }
        case ACTION_THEME_WARM: {
          ThemeManager.instance.setTheme(ThemeManager.THEME_WARM);
          break;
        }
      }
    }
  }

  /**
   * Static entry used by the swipe gesture's slide-out to tear the viewer down.
   */
  public static void dismissFrom(final ArticleViewer instance, BaseLifecycleActivity owner) {
    instance.destroyView(owner);
  }

  /**
   * Unregisters from theme and lifecycle callbacks, removes the window at once if it is attached,
   * and resets all viewer state; errors from the window manager are swallowed so the state is
   * still cleared.
   */
  public final void destroyView(BaseLifecycleActivity owner) {

    UiUtils.removeWeakReference(ThemeManager.instance.listeners, this);
    UiUtils.removeWeakReference(owner.lifecycleListeners, this);
    try {
      if (windowView.getParent() != null) {
        WindowManager wm = owner.getWindowManager();
        wm.removeViewImmediate(windowView);
      }
    } catch (Throwable ignored) { }
    activity = null;
    windowView = null;
    contentLayout = null;
    statusBarColor = navigationBarColor = Color.BLACK;
  }

  /**
   * Animated close: isShowing() turns false at once, then the window fades and slides 56 dp right
   * over 150 ms and is destroyed when the animation ends.
   */
  public void close() {
    if (!isShowing()) {
      return;
    }
    // Owner is captured because activity is cleared before the animation, and destroyView needs it
    // to remove the window.
    final BaseLifecycleActivity owner = activity;
    activity = null;
    Runnable onClosed = () -> destroyView(owner);
    if (animatorSet != null) {
      // Cancels a still-running open animation so it does not fight the close.
      animatorSet.cancel();
    }
    animatorSet = new AnimatorSet();
    animatorSet.playTogether(ObjectAnimator.ofFloat(windowView, View.ALPHA, 0.0f),
            ObjectAnimator.ofFloat(contentLayout, View.ALPHA, 0.0f),
            ObjectAnimator.ofFloat(windowView, View.TRANSLATION_X, 0.0f, DisplayUtils.intDpToPxFloat(56))
    );
    animatorSet.addListener(new ViewerAnimationEndListener(this, onClosed));
    animatorSet.setDuration(150);
    animatorSet.setInterpolator(interpolator);
    animatorSet.start();
  }

  /**
   * Like close() but without animation: the window is removed right away.
   */
  public void dismiss() {
    if (!isShowing()) {
      return;
    }
    final BaseLifecycleActivity owner = activity;
    activity = null;
    destroyView(owner);
  }

  @Override
  public void onActivityPaused(BaseLifecycleActivity owner) { /* do nothing */ }

  @Override
  public void onActivityResumed(BaseLifecycleActivity owner) { /* do nothing */ }

  /**
   * When the owning activity is destroyed while showing, the window is removed at once; otherwise
   * only a running animation is cancelled.
   */
  @Override
  public void onActivityDestroyed(BaseLifecycleActivity owner) {
    if (owner == activity && isShowing()) {
      destroyView(activity);
    } else {
      if (animatorSet != null) {
        animatorSet.cancel();
      }
    }
  }

  @Override
  public void onThemeChanged(int oldPageThemeId, int newPageThemeId) { /* do nothing */ }

  /**
   * The owning activity doubles as the showing flag.
   */
  public boolean isShowing() {
    return activity != null;
  }

  @Override
  public boolean shouldRefresh() {
    return isShowing();
  }
}
