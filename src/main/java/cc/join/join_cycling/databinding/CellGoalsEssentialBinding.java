/*
 * Holds a goal card's title and value text views. The root and goalCard are both CardView fields
 * passed separately to the constructor, so they may be the same view or different ones; getRoot
 * returns rootView, never goalCard.
 */
package cc.join.join_cycling.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class CellGoalsEssentialBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView goalCard;

  @NonNull
  public final TextView goalTitleText;

  @NonNull
  public final TextView goalValueText;

  private CellGoalsEssentialBinding(@NonNull CardView rootView, @NonNull CardView goalCard,
      @NonNull TextView goalTitleText, @NonNull TextView goalValueText) {
    this.rootView = rootView;
    this.goalCard = goalCard;
    this.goalTitleText = goalTitleText;
    this.goalValueText = goalValueText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }
}
