/*
 * Binds an existing explanation layout to typed fields for its title and its score picker. There
 * is only bind and no inflate, so the caller must already hold the root view, and that root must
 * be a LinearLayout.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView;

/**
 * The explanation block that both workout score explanation screens include: a title and the
 * score picker. It is only bound through its include, never inflated on its own.
 */
public final class WorkoutscoreExplanationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView titleTextView;

  @NonNull
  public final HorizontalPickerView scorePickerView;

  private WorkoutscoreExplanationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView titleTextView, @NonNull HorizontalPickerView scorePickerView) {
    this.rootView = rootView;
    this.titleTextView = titleTextView;
    this.scorePickerView = scorePickerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkoutscoreExplanationLayoutBinding bind(@NonNull View rootView) {
    // The id is set before each lookup so that the error names the view that was not found.
    int id;
    missingId: {
      id = R.id.workoutscore_explanation_title;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      id = R.id.workoutscore_explanation_picker;
      // The picker is looked up as the custom HorizontalPickerView, so the matching view in the
      // layout must be that type.
      HorizontalPickerView scorePickerView = ViewBindings.findChildViewById(rootView, id);
      if (scorePickerView == null) {
        break missingId;
      }

      // This cast assumes the root is a LinearLayout. Any other root throws ClassCastException
      // here, after both lookups have passed.
      return new WorkoutscoreExplanationLayoutBinding((LinearLayout) rootView, titleTextView,
          scorePickerView);
    }
    // When either lookup fails, the block is left through its break, and the exception below names
    // the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
