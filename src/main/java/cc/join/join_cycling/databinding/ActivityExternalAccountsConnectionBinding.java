/*
 * Holds typed references to a layout's root view and two of its descendant views, all assigned
 * once in the constructor and marked non-null. getRoot returns the root for the ViewBinding
 * contract.
 */
package cc.join.join_cycling.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatus;

public final class ActivityExternalAccountsConnectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayoutWithStatus rootView;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private ActivityExternalAccountsConnectionBinding(@NonNull RelativeLayoutWithStatus rootView,
      @NonNull FrameLayout frameLayout, @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.coordinatorLayout = coordinatorLayout;
  }

  /**
   * Returns the narrowed root type, so callers need no cast from View.
   */
  @Override
  @NonNull
  public RelativeLayoutWithStatus getRoot() {
    return rootView;
  }
}
