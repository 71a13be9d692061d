/*
 * Gathers the icon, badge and message views of a card-shaped feedback cell into one object, so
 * callers avoid repeated lookups. The static bind looks each child up by ID in a fixed order and
 * passes the results to the private constructor. The first missing child stops the search and
 * raises a NullPointerException naming that ID. The root card is stored twice, as rootView for
 * getRoot and as card.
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

public final class CellSmartTrainingOverviewFeedbackContainerBinding implements ViewBinding {
  @NonNull
  private final SquircleCardView rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final SquircleCardView card;

  @NonNull
  public final ImageView badge;

  @NonNull
  public final TextView message;

  private CellSmartTrainingOverviewFeedbackContainerBinding(
      @NonNull final SquircleCardView rootView, @NonNull final ImageView icon,
      @NonNull final SquircleCardView card, @NonNull final ImageView badge,
      @NonNull final TextView message) {
    this.rootView = rootView;
    this.icon = icon;
    this.card = card;
    this.badge = badge;
    this.message = message;
  }

  @Override
  @NonNull
  public SquircleCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSmartTrainingOverviewFeedbackContainerBinding bind(@NonNull final View rootView) {
    int id;
    missingId: {
      id = R.id.P;
      final ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root is reused as card. This cast runs only after the icon lookup succeeds, so a
      // missing icon is reported by ID before a root of the wrong type fails here with a
      // ClassCastException.
      final SquircleCardView card = (SquircleCardView) rootView;

      id = R.id.y5;
      final ImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.gg;
      final TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      return new CellSmartTrainingOverviewFeedbackContainerBinding((SquircleCardView) rootView, icon,
          card, badge, message);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
