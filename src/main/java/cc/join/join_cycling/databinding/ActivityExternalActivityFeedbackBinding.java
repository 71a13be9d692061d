/*
 * Binds a layout to typed fields. Both inflate overloads build the view tree and pass its root to
 * bind. bind casts the root, looks up two required children by ID and throws if either is absent.
 * The root also serves as statusLayout, so both fields refer to the same object.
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

public final class ActivityExternalActivityFeedbackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayoutWithStatus rootView;

  /**
   * Same object as rootView, because bind assigns it from the cast root.
   */
  @NonNull
  public final RelativeLayoutWithStatus statusLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private ActivityExternalActivityFeedbackBinding(@NonNull RelativeLayoutWithStatus rootView,
      @NonNull RelativeLayoutWithStatus statusLayout, @NonNull FrameLayout frameLayout,
      @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.statusLayout = statusLayout;
    this.frameLayout = frameLayout;
    this.coordinatorLayout = coordinatorLayout;
  }

  @Override
  @NonNull
  public RelativeLayoutWithStatus getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so the root gets no layout params derived from
   * a parent.
   */
  @NonNull
  public static ActivityExternalActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExternalActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching. With true, inflate would return the parent and
    // bind would receive the wrong view. Passing parent still lets layout params be generated from
    // it.
    View root = inflater.inflate(R.layout.activity_external_activity_feedback, parent, false);
    // If attaching is requested with a null parent, this line throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExternalActivityFeedbackBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a RelativeLayoutWithStatus.
    RelativeLayoutWithStatus statusLayout = (RelativeLayoutWithStatus) rootView;

    int id;
    // id records the lookup in progress, so a break lands on the error path with the right ID.
    // frame_layout is checked first, so if both views are missing the message names frame_layout.
    missingId: {
      id = R.id.frame_layout;
      FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
      if (frameLayout == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      return new ActivityExternalActivityFeedbackBinding((RelativeLayoutWithStatus) rootView,
          statusLayout, frameLayout, coordinatorLayout);
    }
    // Converts the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
