/*
 * Binds a card layout whose root is a SquircleCardView holding a title TextView, an ImageView and
 * a value TextView. bind casts the root, finds the three children by ID in order, and then either
 * builds the binding or throws, naming the first ID that was not found.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.ui.theme.widgets.SquircleCardView;

public final class CellGoalsInfoBinding implements ViewBinding {
  @NonNull
  private final SquircleCardView rootView;

  @NonNull
  public final SquircleCardView cardView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final TextView valueText;

  private CellGoalsInfoBinding(@NonNull SquircleCardView rootView,
      @NonNull SquircleCardView cardView, @NonNull TextView titleText,
      @NonNull ImageView iconImageView, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.titleText = titleText;
    this.iconImageView = iconImageView;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public SquircleCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellGoalsInfoBinding bind(@NonNull View rootView) {
    // cardView is the root itself, so the cardView field and getRoot return the same object; a
    // root of another type throws ClassCastException.
    SquircleCardView cardView = (SquircleCardView) rootView;
    int id;
    missingId: {
      // Lookups run title, then icon, then value; the first null result stops the chain, so the
      // error names only that ID even if later ones are also absent.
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

      return new CellGoalsInfoBinding((SquircleCardView) rootView, cardView, titleText, iconImageView,
          valueText);
    }
    String resourceName = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
