/*
 * Holds typed references to a layout's root view and three of its descendant views, all fixed once
 * by the constructor and marked non-null. getRoot returns the root, as the ViewBinding contract
 * requires.
 */
package cc.join.join_cycling.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithKeyboard;

public final class ActivityConfigureGroupBinding implements ViewBinding {
  /**
   * Root of the bound view tree; kept private and exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayoutWithKeyboard rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final RelativeLayoutWithKeyboard keyboardLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private ActivityConfigureGroupBinding(@NonNull RelativeLayoutWithKeyboard rootView,
      @NonNull FrameLayout frameLayout, @NonNull RelativeLayoutWithKeyboard keyboardLayout,
      @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.keyboardLayout = keyboardLayout;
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
