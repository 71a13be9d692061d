/*
 * Exposes a title TextView, a value TextView and their RelativeLayout root through final fields.
 */
package cc.join.join_cycling.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PickerCellWorkoutScoreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  /**
   * titleText and valueText share one type, so only the argument order keeps each field pointing
   * at the right view.
   */
  private PickerCellWorkoutScoreBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView titleText, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
