/*
 * Gives typed access to the training day header: its root plus three views inside it, two layouts
 * and an image. Inflation always runs detached and then goes through bind. bind checks the three
 * ids in order and either builds the binding or throws an exception that names the first id it
 * could not find.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;

/**
 * The header of a training day: the multi-day event notice and the last-day layout with its image.
 */
public final class ViewTrainingDayHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout multidayEventLayout;

  @NonNull
  public final RelativeLayout lastDayLayout;

  @NonNull
  public final ImageView lastDayImageView;

  private ViewTrainingDayHeaderBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout multidayEventLayout, @NonNull RelativeLayout lastDayLayout, @NonNull ImageView lastDayImageView) {
    this.rootView = rootView;
    this.multidayEventLayout = multidayEventLayout;
    this.lastDayLayout = lastDayLayout;
    this.lastDayImageView = lastDayImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTrainingDayHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTrainingDayHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here because attaching is done by hand below. The parent
    // still lets the inflater create layout params for the root.
    View root = inflater.inflate(R.layout.view_training_day_header, parent, false);
    if (attachToParent) {
      // A true flag with a null parent throws at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTrainingDayHeaderBinding bind(@NonNull View rootView) {
    // The id is updated before each lookup, so whichever lookup fails leaves its own id here for
    // the error message.
    int id;
    // A break from any lookup skips the return and falls through to the exception. Reaching the
    // return therefore means all three views were found.
    missingId: {
      id = R.id.multiday_event_layout;
      RelativeLayout multidayEventLayout = ViewBindings.findChildViewById(rootView, id);
      if (multidayEventLayout == null) {
        break missingId;
      }

      id = R.id.last_day_layout;
      RelativeLayout lastDayLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastDayLayout == null) {
        break missingId;
      }

      id = R.id.last_day_image_view;
      ImageView lastDayImageView = ViewBindings.findChildViewById(rootView, id);
      if (lastDayImageView == null) {
        break missingId;
      }

      // The cast is checked only after the lookups succeed. A root of any other type throws
      // ClassCastException instead of the missing-view error.
      return new ViewTrainingDayHeaderBinding((RelativeLayout) rootView, multidayEventLayout, lastDayLayout, lastDayImageView);
    }
    // Converting the id to its resource name makes the error readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
