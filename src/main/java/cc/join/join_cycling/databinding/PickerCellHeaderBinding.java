/*
 * Wraps a RelativeLayout root and one TextView in final fields, and getRoot returns that root
 * typed as RelativeLayout.
 */
package cc.join.join_cycling.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PickerCellHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView headerText;

  /**
   * Assigns both references once. Because the fields are final, this binding cannot later point at
   * other views.
   */
  private PickerCellHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView headerText) {
    this.rootView = rootView;
    this.headerText = headerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
