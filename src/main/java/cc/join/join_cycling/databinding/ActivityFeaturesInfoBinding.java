/*
 * Keeps direct references to the views of a features-info layout, so code showing the screen can
 * reach the frame container, the coordinator layout and the features layout without searching the
 * view tree again. Every field is final and set once by the private constructor.
 */
package cc.join.join_cycling.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatus;

public final class ActivityFeaturesInfoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayoutWithStatus rootView;

  @NonNull
  public final RelativeLayoutWithStatus featuresLayout;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private ActivityFeaturesInfoBinding(@NonNull RelativeLayoutWithStatus rootView,
      @NonNull RelativeLayoutWithStatus featuresLayout, @NonNull FrameLayout frameContainer,
      @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.featuresLayout = featuresLayout;
    this.frameContainer = frameContainer;
    this.coordinatorLayout = coordinatorLayout;
  }

  /**
   * Overrides the ViewBinding method with the narrower RelativeLayoutWithStatus return type, which
   * Java allows as a covariant return, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayoutWithStatus getRoot() {
    return rootView;
  }
}
