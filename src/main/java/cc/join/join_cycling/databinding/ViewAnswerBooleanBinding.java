/*
 * Holds two Buttons, noButton and yesButton, and their RelativeLayout root as final fields.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewAnswerBooleanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button noButton;

  @NonNull
  public final Button yesButton;

  /**
   * noButton comes before yesButton. Both are Button, so the compiler cannot catch a swapped pair.
   */
  private ViewAnswerBooleanBinding(@NonNull RelativeLayout rootView, @NonNull Button noButton,
      @NonNull Button yesButton) {
    this.rootView = rootView;
    this.noButton = noButton;
    this.yesButton = yesButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
