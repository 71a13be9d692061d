/*
 * Holds typed references to a layout's root view and three of its descendant views, all assigned
 * once in the constructor and marked non-null. getRoot returns the root, as the ViewBinding
 * contract requires.
 */
package cc.join.join_cycling.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithKeyboard;

public final class ActivitySelectWorkoutBinding implements ViewBinding {
  /**
   * Root of the bound view tree; kept private and exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayoutWithKeyboard rootView;

  @NonNull
  public final RelativeLayoutWithKeyboard keyboardLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private ActivitySelectWorkoutBinding(@NonNull RelativeLayoutWithKeyboard rootView,
      @NonNull RelativeLayoutWithKeyboard keyboardLayout, @NonNull FrameLayout frameLayout,
      @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.keyboardLayout = keyboardLayout;
    this.frameLayout = frameLayout;
    this.coordinatorLayout = coordinatorLayout;
  }

  /**
   * Returns the narrowed root type instead of a plain View, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayoutWithKeyboard getRoot() {
    return rootView;
  }
}
