package com.google.android.material.internal;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Mirrors the wrapped button's checked state, read at call time, into accessibility info and
 * events.
 */
class a_2
    extends androidx.core.i.a_2 {

  final CheckableImageButton   c;

  a_2(CheckableImageButton checkableImageButton) {
    super();
    this.c = checkableImageButton;
  }

  public void a(View view, androidx.core.i.a.c info) {
    super.a(view, info);
    info.a(true);
    info.b(c.isChecked());
  }

  public void b(View view, AccessibilityEvent accessibilityEvent) {
    super.b(view, accessibilityEvent);
    accessibilityEvent.setChecked(c.isChecked());
  }

}
