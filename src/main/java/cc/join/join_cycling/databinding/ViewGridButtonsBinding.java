/*
 * Holds a ConstraintLayout root, a Flow helper and an inner ConstraintLayout in final fields.
 */
package cc.join.join_cycling.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ViewGridButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Flow is a ConstraintLayout helper that positions the views it references. It is exposed so its
   * settings can be changed from code.
   */
  @NonNull
  public final Flow buttonFlow;

  @NonNull
  public final ConstraintLayout buttonsLayout;

  /**
   * rootView and buttonsLayout are both ConstraintLayout, so argument order alone keeps them
   * apart.
   */
  private ViewGridButtonsBinding(@NonNull ConstraintLayout rootView, @NonNull Flow buttonFlow,
      @NonNull ConstraintLayout buttonsLayout) {
    this.rootView = rootView;
    this.buttonFlow = buttonFlow;
    this.buttonsLayout = buttonsLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

}
