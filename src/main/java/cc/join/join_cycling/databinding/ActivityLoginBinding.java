/*
 * Holds typed references to a layout's root view and three of its descendant views, all assigned
 * once in the constructor and marked non-null. getRoot returns the root, as ViewBinding requires.
 */
package cc.join.join_cycling.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithKeyboard;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Root of the bound view tree; private and reachable only through getRoot.
   */
  @NonNull
  private final RelativeLayoutWithKeyboard rootView;

  @NonNull
  public final RelativeLayoutWithKeyboard keyboardLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private ActivityLoginBinding(@NonNull RelativeLayoutWithKeyboard rootView,
      @NonNull RelativeLayoutWithKeyboard keyboardLayout, @NonNull FrameLayout frameLayout,
      @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.keyboardLayout = keyboardLayout;
    this.frameLayout = frameLayout;
    this.coordinatorLayout = coordinatorLayout;
  }

  /**
   * Returns the narrowed root type, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayoutWithKeyboard getRoot() {
    return rootView;
  }
}
