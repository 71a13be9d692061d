/*
 * Binds a layout whose root is a RelativeLayoutWithStatus holding a FrameLayout and a
 * CoordinatorLayout. Both inflate overloads pass the new root to bind, and callers can also give
 * bind an existing root directly. bind looks up each required child by ID in a fixed order and
 * builds the binding only when every child is found; otherwise it throws and names the missing ID
 * by its resource name.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatus;

public final class ActivityWorkoutScoreContainerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayoutWithStatus rootView;

  @NonNull
  public final RelativeLayoutWithStatus statusView;

  @NonNull
  public final FrameLayout scoreContainer;

  @NonNull
  public final CoordinatorLayout snackBarCoordinatorLayout;

  private ActivityWorkoutScoreContainerBinding(@NonNull RelativeLayoutWithStatus rootView,
      @NonNull RelativeLayoutWithStatus statusView, @NonNull FrameLayout scoreContainer,
      @NonNull CoordinatorLayout snackBarCoordinatorLayout) {
    this.rootView = rootView;
    this.statusView = statusView;
    this.scoreContainer = scoreContainer;
    this.snackBarCoordinatorLayout = snackBarCoordinatorLayout;
  }

  @Override
  @NonNull
  public RelativeLayoutWithStatus getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWorkoutScoreContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so nothing is attached and the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWorkoutScoreContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and adds the view by hand, so the returned root is always the
    // inflated view, never the parent.
    View root = inflater.inflate(R.layout.o, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWorkoutScoreContainerBinding bind(@NonNull View rootView) {
    // The root doubles as statusView; a root of another type throws ClassCastException here.
    RelativeLayoutWithStatus statusView = (RelativeLayoutWithStatus) rootView;
    int id;
    missingId: {
      id = R.id.y8;
      FrameLayout scoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (scoreContainer == null) {
        break missingId;
      }

      id = R.id.se;
      CoordinatorLayout snackBarCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (snackBarCoordinatorLayout == null) {
        break missingId;
      }

      return new ActivityWorkoutScoreContainerBinding((RelativeLayoutWithStatus) rootView, statusView,
          scoreContainer, snackBarCoordinatorLayout);
    }
    // id holds the last ID tried: if the FrameLayout is found but the CoordinatorLayout is not,
    // the message names the second ID.
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
