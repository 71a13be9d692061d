/*
 * Binds a layout whose root is a ConstraintLayout holding three TextViews (title, value and
 * description) and an ImageView. bind looks up each child by ID in a fixed order and constructs
 * the binding only after all four are found. Any miss throws a NullPointerException that carries
 * the resource name of the ID that failed.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;

public final class CellGoalsInfoHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView descriptionTextView;

  /**
   * Parameter order is title, icon, value, description; the assignments below run in a different
   * order, but each lands in its matching field.
   */
  private CellGoalsInfoHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView titleText, @NonNull ImageView iconImageView, @NonNull TextView valueText, @NonNull TextView descriptionTextView) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.iconImageView = iconImageView;
    this.descriptionTextView = descriptionTextView;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGoalsInfoHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.a3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.k7;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.n9;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.description_text_view;
      TextView descriptionTextView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTextView == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all lookups succeed, so a root of the wrong
      // type surfaces as a ClassCastException, not the missing-view error.
      return new CellGoalsInfoHeaderBinding((ConstraintLayout) rootView, titleText, iconImageView,
          valueText, descriptionTextView);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
