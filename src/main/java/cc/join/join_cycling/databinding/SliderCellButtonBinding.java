/*
 * Holds a single Button and the RelativeLayout that contains it, and getRoot returns that layout
 * with its concrete type.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SliderCellButtonBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button actionButton;

  /**
   * Assigns both references once. The final fields keep the binding tied to these exact views.
   */
  private SliderCellButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull Button actionButton) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
