/*
 * Keeps a RelativeLayout root and one AppCompatTextView as final fields, so callers see the text
 * view's AppCompat type without a cast.
 */
package cc.join.join_cycling.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class PickerCellStringBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatTextView valueText;

  /**
   * Stores the given references. This private constructor does no view lookup of its own.
   */
  private PickerCellStringBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatTextView valueText) {
    this.rootView = rootView;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
