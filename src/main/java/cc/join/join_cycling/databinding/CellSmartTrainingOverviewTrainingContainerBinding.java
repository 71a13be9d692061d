/*
 * Holds direct references to the views of a training summary card: a label, an icon, a value with
 * its unit, a pause text and a subtitle. bind looks each one up by ID beneath the given root in a
 * fixed order and passes them to the private constructor. The root card serves as both rootView
 * and card. If any lookup returns null, the labeled block is left and a NullPointerException
 * naming the current ID is thrown.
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

public final class CellSmartTrainingOverviewTrainingContainerBinding implements ViewBinding {
  @NonNull
  private final SquircleCardView rootView;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final SquircleCardView card;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView valueTextView;

  @NonNull
  public final TextView unitTextView;

  @NonNull
  public final TextView pauseTextView;

  @NonNull
  public final TextView trainingSubtitleTextView;

  /**
   * Fields are assigned in a different order from the parameters, with unitTextView set last. This
   * has no effect, because each final field is assigned exactly once.
   */
  private CellSmartTrainingOverviewTrainingContainerBinding(
      @NonNull final SquircleCardView rootView, @NonNull final TextView labelTextView,
      @NonNull final SquircleCardView card, @NonNull final ImageView icon,
      @NonNull final TextView valueTextView, @NonNull final TextView unitTextView, @NonNull TextView pauseTextView, @NonNull TextView trainingSubtitleTextView) {
    this.rootView = rootView;
    this.labelTextView = labelTextView;
    this.card = card;
    this.icon = icon;
    this.valueTextView = valueTextView;
    this.pauseTextView = pauseTextView;
    this.trainingSubtitleTextView = trainingSubtitleTextView;
    this.unitTextView = unitTextView;
  }

  @Override
  @NonNull
  public SquircleCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSmartTrainingOverviewTrainingContainerBinding bind(
      @NonNull final View rootView) {
    int id;
    missingId: {
      id = R.id.tb;
      final TextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      // The cast happens after the label lookup. A missing label is therefore reported by ID
      // before a root that is not a card fails with a ClassCastException.
      final SquircleCardView card = (SquircleCardView) rootView;

      id = R.id.Fh;
      final ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.Uh;
      final TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      id = R.id.Vh;
      final TextView unitTextView = ViewBindings.findChildViewById(rootView, id);
      if (unitTextView == null) {
        break missingId;
      }

      id = R.id.pause_text_view;
      TextView pauseTextView = ViewBindings.findChildViewById(rootView, id);
      if (pauseTextView == null) {
        break missingId;
      }

      id = R.id.training_subtitle_text_view;
      TextView trainingSubtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (trainingSubtitleTextView == null) {
        break missingId;
      }

      return new CellSmartTrainingOverviewTrainingContainerBinding((SquircleCardView) rootView,
          labelTextView, card, icon, valueTextView, unitTextView, pauseTextView, trainingSubtitleTextView);
    }
    // id still holds the lookup that failed. For instance, if pauseTextView is absent, id is
    // R.id.pause_text_view and its resource name ends the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
