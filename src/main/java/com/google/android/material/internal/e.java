package com.google.android.material.internal;

import android.view.View;

/**
 * Reads the item view's y field on every call, so changes show next time.
 */
class e
    extends androidx.core.i.a_2 {

  final NavigationMenuItemView c;

  e(NavigationMenuItemView navigationMenuItemView) {
    super();
    this.c = navigationMenuItemView;
  }

  public void a(View view, androidx.core.i.a.c info) {
    super.a(view, info);
    info.a(this.c.y);
  }

}
