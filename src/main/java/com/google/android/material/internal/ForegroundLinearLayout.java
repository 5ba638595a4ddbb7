/*
 * Draws an optional foreground drawable over a LinearLayoutCompat's children once the normal
 * drawing is done. Its bounds are worked out lazily: onLayout and onSizeChanged raise
 * foregroundBoundsChanged, and the next draw clears the flag and fits the drawable by its gravity
 * into the view or its padded area. State, hotspot and jump-to-state calls go on to the drawable.
 * setForeground makes this view the drawable's callback, which verifyDrawable then accepts.
 */
package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.google.android.material.R;

/**
 * Layout that draws a foreground drawable over its children, placed by its gravity over the whole
 * view or inside its padding.
 */
public class ForegroundLinearLayout
    extends LinearLayoutCompat {

  /**
   * Null means nothing extra is drawn, and setForeground then lets the framework skip this view's
   * draw.
   */
  private Drawable   foreground;
  /**
   * selfBounds is the area the gravity works within, and overlayBounds receives the result; both
   * are reused so draw allocates nothing.
   */
  private final Rect selfBounds        = new Rect();
  private final Rect overlayBounds     = new Rect();
  private int        foregroundGravity = Gravity.FILL;
  protected boolean  foregroundInsidePadding = true;
  /**
   * Dirty flag that layout and size changes raise and draw clears, so bounds are worked out only
   * when needed.
   */
  boolean            foregroundBoundsChanged = false;

  public ForegroundLinearLayout(Context context) {
    this(context, null);
  }

  public ForegroundLinearLayout(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public ForegroundLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(context, attributeSet, R.styleable.ForegroundLinearLayout, defStyleAttr, 0);
    // Without the attribute the gravity stays Gravity.FILL, and foregroundInsidePadding defaults
    // to true.
    foregroundGravity = typedArray.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, foregroundGravity);
    Drawable drawable = typedArray.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
    // Goes through setForeground rather than the field, so the callback, state and will-not-draw
    // flag are set up too.
    if (drawable != null)
      setForeground(drawable);
    foregroundInsidePadding = typedArray.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
    typedArray.recycle();
  }

  public void draw(Canvas canvas) {
    // The children are drawn first, so the foreground lands on top of them.
    super.draw(canvas);
    if (foreground != null) {
      if (foregroundBoundsChanged) {
        foregroundBoundsChanged = false;
        // Bounds are in the view's own coordinates, starting at 0,0, so only width and height
        // matter.
        int right = getRight() - getLeft();
        int bottom = getBottom() - getTop();
        // When foregroundInsidePadding is true the padding is ignored and the drawable may span the
        // full view.
        if (foregroundInsidePadding) {
          selfBounds.set(0, 0, right, bottom);
        } else {
          selfBounds.set(getPaddingLeft(), getPaddingTop(), right - getPaddingRight(), bottom - getPaddingBottom());
        }
        // For example, a 200x100 view with Gravity.CENTER and a 40x20 drawable gives overlayBounds
        // (80,40,120,60); with FILL it gives the whole selfBounds.
        Gravity.apply(foregroundGravity, foreground.getIntrinsicWidth(), foreground.getIntrinsicHeight(), selfBounds, overlayBounds);
        foreground.setBounds(overlayBounds);
      }
      foreground.draw(canvas);
    }
  }

  /**
   * Hotspots exist from API 21 on, and they let a ripple foreground start where the touch is.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public void drawableHotspotChanged(float x, float y) {
    super.drawableHotspotChanged(x, y);
    if (foreground != null)
      foreground.setHotspot(x, y);
  }

  protected void drawableStateChanged() {
    super.drawableStateChanged();
    if (foreground != null && foreground.isStateful())
      foreground.setState(getDrawableState());
  }

  public Drawable getForeground() {
    return foreground;
  }

  public int getForegroundGravity() {
    return foregroundGravity;
  }

  public void jumpDrawablesToCurrentState() {
    super.jumpDrawablesToCurrentState();
    if (foreground != null)
      foreground.jumpToCurrentState();
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The OR keeps a pending recompute from being lost when a later layout reports no change.
    foregroundBoundsChanged = changed | foregroundBoundsChanged;
  }

  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    foregroundBoundsChanged = true;
  }

  public void setForeground(Drawable drawable) {
    // Setting the same drawable again does nothing and does not re-layout.
    if (foreground != drawable) {
      if (foreground != null) {
        // Detaches the old drawable so its invalidations and scheduled frames stop reaching this
        // view.
        foreground.setCallback(null);
        unscheduleDrawable(foreground);
      }
      foreground = drawable;
      if (drawable != null) {
        // A ViewGroup normally skips draw(); clearing the flag makes the framework call it, so the
        // foreground gets painted.
        setWillNotDraw(false);
        drawable.setCallback(this);
        if (drawable.isStateful())
          drawable.setState(getDrawableState());
        if (foregroundGravity == Gravity.FILL)
          drawable.getPadding(new Rect());
      } else {
        setWillNotDraw(true);
      }
      requestLayout();
      invalidate();
    }
  }

  public void setForegroundGravity(int gravity) {
    // Gravity without horizontal bits gets START, and without vertical bits gets TOP; for example,
    // 0 becomes START|TOP, and CENTER_HORIZONTAL gains only TOP.
    if (foregroundGravity != gravity) {
      if ((Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK & gravity) == 0)
        gravity |= Gravity.START;
      if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0)
        gravity |= Gravity.TOP;
      this.foregroundGravity = gravity;
      if (gravity == Gravity.FILL && foreground != null) {
        Rect rect = new Rect();
        foreground.getPadding(rect);
      }
      requestLayout();
    }
  }

  protected boolean verifyDrawable(Drawable drawable) {
    // Claiming the foreground lets its invalidations and animation callbacks reach this view.
    return super.verifyDrawable(drawable) || drawable == foreground;
  }

}
