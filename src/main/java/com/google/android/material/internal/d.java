package com.google.android.material.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.P;

import com.google.android.material.R;

/**
 * Layout that draws a foreground drawable over its children, placed by gravity s over the whole
 * view or inside its padding.
 */
public class d
    extends P {

  private Drawable   p;
  private final Rect q_2      = new Rect();
  private final Rect r        = new Rect();
  private int        s        = 119;
  protected boolean  t        = true;
  boolean            u        = false;

  public d(Context context) {
    this(context, null);
  }

  public d(Context context, AttributeSet attributeSet) {
    this(context, attributeSet, 0);
  }

  public d(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
    TypedArray typedArray = h.a(context, attributeSet, R.styleable.ForegroundLinearLayout, defStyleAttr, 0);
    // Without the attribute the gravity stays 119, Gravity.FILL, and t defaults to true.
    s = typedArray.getInt(R.styleable.ForegroundLinearLayout_android_foregroundGravity, s);
    Drawable drawable = typedArray.getDrawable(R.styleable.ForegroundLinearLayout_android_foreground);
    if (drawable != null)
      setForeground(drawable);
    t = typedArray.getBoolean(R.styleable.ForegroundLinearLayout_foregroundInsidePadding, true);
    typedArray.recycle();
  }

  public void draw(Canvas canvas) {
    // The foreground is drawn after super.draw, so it covers the children.
    super.draw(canvas);
    Drawable drawable = p;
    if (drawable != null) {
      // Bounds are recomputed only after a size change or a changed layout, not on every frame.
      if (u) {
        u = false;
        Rect container = q_2;
        Rect bounds = r;
        // Sizes are view-local because the canvas is already translated to this view's origin.
        int right = getRight() - getLeft();
        int bottom = getBottom() - getTop();
        // When t is true the padding is ignored and the drawable may span the full view.
        if (t) {
          container.set(0, 0, right, bottom);
        } else {
          container.set(getPaddingLeft(), getPaddingTop(), right - getPaddingRight(), bottom - getPaddingBottom());
        }
        Gravity.apply(s, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), container, bounds);
        drawable.setBounds(bounds);
      }
      drawable.draw(canvas);
    }
  }

  @android.annotation.TargetApi(value = 21)
  public void drawableHotspotChanged(float x, float y) {
    // Lets a ripple foreground follow the touch point; setHotspot exists only from API 21.
    super.drawableHotspotChanged(x, y);
    Drawable drawable = p;
    if (drawable != null)
      drawable.setHotspot(x, y);
  }

  protected void drawableStateChanged() {
    super.drawableStateChanged();
    Drawable drawable = p;
    if (drawable != null && drawable.isStateful())
      p.setState(getDrawableState());
  }

  public Drawable getForeground() {
    return p;
  }

  public int getForegroundGravity() {
    return s;
  }

  public void jumpDrawablesToCurrentState() {
    super.jumpDrawablesToCurrentState();
    Drawable drawable = p;
    if (drawable != null)
      drawable.jumpToCurrentState();
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // The OR keeps an earlier pending recompute when this layout reports no change.
    u = changed | u;
  }

  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
    super.onSizeChanged(width, height, oldWidth, oldHeight);
    u = true;
  }

  public void setForeground(Drawable drawable) {
    Drawable temp = p;
    if (temp != drawable) {
      if (temp != null) {
        // Detaching the old drawable stops it invalidating or scheduling work on this view.
        temp.setCallback(null);
        unscheduleDrawable(p);
      }
      p = drawable;
      if (drawable != null) {
        // Once a foreground is set, draw() must run even without a background.
        setWillNotDraw(false);
        drawable.setCallback(this);
        if (drawable.isStateful())
          drawable.setState(getDrawableState());
        if (s == 119)
          drawable.getPadding(new Rect());
      } else {
        setWillNotDraw(true);
      }
      requestLayout();
      invalidate();
    }
  }

  public void setForegroundGravity(int gravity) {
    if (s != gravity) {
      int foregroundGravity2 = gravity;
      // Missing axes are filled in: Gravity.BOTTOM (0x50) has no horizontal bits, so it is stored
      // as 0x800053, bottom and start.
      if ((0x800007 & foregroundGravity2) == 0)
        foregroundGravity2 |= 0x800003;
      if ((foregroundGravity2 & 112) == 0)
        foregroundGravity2 |= 48;
      this.s = foregroundGravity2;
      if (foregroundGravity2 == 119 && p != null) {
        Rect rect = new Rect();
        p.getPadding(rect);
      }
      requestLayout();
    }
  }

  protected boolean verifyDrawable(Drawable drawable) {
    // Claiming p lets its invalidations and animation callbacks reach this view.
    return super.verifyDrawable(drawable) || drawable == p;
  }

}
