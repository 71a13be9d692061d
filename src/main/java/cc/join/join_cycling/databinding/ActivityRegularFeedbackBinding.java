/*
 * Binds a layout to typed fields. Both inflate overloads build the view tree and pass its root to
 * bind. bind casts the root, finds two required children by ID and throws if either is missing.
 * The root also serves as keyboardLayout, so both fields hold the same object.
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
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithKeyboard;

public final class ActivityRegularFeedbackBinding implements ViewBinding {
  @NonNull
  private final RelativeLayoutWithKeyboard rootView;

  /**
   * Same object as rootView, because bind assigns it from the cast root.
   */
  @NonNull
  public final RelativeLayoutWithKeyboard keyboardLayout;

  @NonNull
  public final FrameLayout frameLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private ActivityRegularFeedbackBinding(@NonNull RelativeLayoutWithKeyboard rootView,
      @NonNull RelativeLayoutWithKeyboard keyboardLayout, @NonNull FrameLayout frameLayout,
      @NonNull CoordinatorLayout coordinatorLayout) {
    this.rootView = rootView;
    this.keyboardLayout = keyboardLayout;
    this.frameLayout = frameLayout;
    this.coordinatorLayout = coordinatorLayout;
  }

  @Override
  @NonNull
  public RelativeLayoutWithKeyboard getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching, so no parent-derived layout params are applied.
   */
  @NonNull
  public static ActivityRegularFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegularFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attaching. With true, inflate would return the parent and
    // bind would get the wrong view. Passing parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_regular_feedback, parent, false);
    // If attaching is requested with a null parent, this line throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegularFeedbackBinding bind(@NonNull View rootView) {
    // Throws ClassCastException if the root is not a RelativeLayoutWithKeyboard.
    RelativeLayoutWithKeyboard keyboardLayout = (RelativeLayoutWithKeyboard) rootView;

    int id;
    // id tracks the lookup in progress, so a break reaches the error path with the failing ID.
    // frame_layout is checked first, so if both views are absent it is the one reported.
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

      return new ActivityRegularFeedbackBinding((RelativeLayoutWithKeyboard) rootView,
          keyboardLayout, frameLayout, coordinatorLayout);
    }
    // Resolves the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
