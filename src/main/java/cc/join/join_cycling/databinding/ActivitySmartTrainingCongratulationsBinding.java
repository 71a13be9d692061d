/*
 * Holds typed references to a layout's root view and three of its descendant views, all assigned
 * once in the constructor and marked non-null. getRoot returns the root, which has the same custom
 * type as navigationLayout, as the ViewBinding contract requires.
 */
package cc.join.join_cycling.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatusAndNavigation;

public final class ActivitySmartTrainingCongratulationsBinding implements ViewBinding {
  /**
   * Root of the bound view tree; kept private and exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayoutWithStatusAndNavigation rootView;

  @NonNull
  public final RelativeLayoutWithStatusAndNavigation navigationLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private ActivitySmartTrainingCongratulationsBinding(
      @NonNull RelativeLayoutWithStatusAndNavigation rootView,
      @NonNull RelativeLayoutWithStatusAndNavigation navigationLayout,
      @NonNull FrameLayout frameLayout, @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.navigationLayout = navigationLayout;
    this.frameLayout = frameLayout;
    this.coordinatorLayout = coordinatorLayout;
  }

  /**
   * Returns the narrowed root type instead of a plain View, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayoutWithStatusAndNavigation getRoot() {
    return rootView;
  }
}
