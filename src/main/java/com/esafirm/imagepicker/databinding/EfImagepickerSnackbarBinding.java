/*
 * View binding for a layout whose only exposed view is its root, which getRoot hands back
 * unchanged.
 */
package com.esafirm.imagepicker.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class EfImagepickerSnackbarBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  public EfImagepickerSnackbarBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
