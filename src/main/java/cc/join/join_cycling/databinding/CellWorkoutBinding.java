/*
 * Builds a typed holder for a workout card. inflate() creates layout R.layout.r0 without attaching
 * it, adds it to the parent if asked, and passes it to bind(). bind() looks up each required child
 * by ID in a fixed order and builds the binding only when every lookup succeeds; the first absent
 * view ends the search and raises a NullPointerException naming that ID. The result holds final
 * references to the card, texts, images, menu button and action row, and getRoot() returns the
 * RelativeLayout root.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;

public final class CellWorkoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView actionBadgeIcon;

  @NonNull
  public final RelativeLayout actionContainer;

  @NonNull
  public final ImageView actionIcon;

  @NonNull
  public final TextView actionLabel;

  @NonNull
  public final RelativeLayout badgeContainer;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final RelativeLayout contentContainer;

  @NonNull
  public final TextView distanceText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView sportTypeImageview;

  @NonNull
  public final RelativeLayout iconContainer;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final ImageView graphImageView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView externalPlatformImageView;

  @NonNull
  public final RelativeLayout graphContainer;

  /**
   * Parameter order follows the lookup order in bind(), not the order in which the fields are
   * declared. For example, actionLabel comes before the last two arguments but is assigned last;
   * this is harmless because each field is independent.
   */
  private CellWorkoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardView, @NonNull RelativeLayout contentContainer,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull ImageView sportTypeImageview, @NonNull RelativeLayout iconContainer,
      @NonNull ImageView graphImageView, @NonNull RelativeLayout badgeContainer,
      @NonNull ImageView badgeImage, @NonNull TextView durationText,
      @NonNull TextView distanceText, @NonNull ImageButton menuButton,
      @NonNull RelativeLayout actionContainer, @NonNull ImageView actionIcon,
      @NonNull ImageView actionBadgeIcon, @NonNull TextView actionLabel, @NonNull ImageView externalPlatformImageView, @NonNull RelativeLayout graphContainer) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.contentContainer = contentContainer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.sportTypeImageview = sportTypeImageview;
    this.iconContainer = iconContainer;
    this.graphImageView = graphImageView;
    this.badgeContainer = badgeContainer;
    this.badgeImage = badgeImage;
    this.durationText = durationText;
    this.distanceText = distanceText;
    this.menuButton = menuButton;
    this.actionContainer = actionContainer;
    this.actionIcon = actionIcon;
    this.actionBadgeIcon = actionBadgeIcon;
    this.externalPlatformImageView = externalPlatformImageView;
    this.graphContainer = graphContainer;
    this.actionLabel = actionLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflation is always detached so that bind() receives the layout's own root; with attaching on,
   * inflate would return parent instead. parent may be null only when attachToParent is false,
   * since addView would otherwise be called on null.
   */
  @NonNull
  public static CellWorkoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here still lets the inflater build layout params for the root that suit the
    // parent's type, even though attaching is done later.
    View root = inflater.inflate(R.layout.r0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labeled block lets any failed check jump straight to the throw without nesting, and a
   * successful pass returns from inside the block.
   */
  @NonNull
  public static CellWorkoutBinding bind(@NonNull View rootView) {
    // id is declared outside the block so that its last assigned value survives the break and
    // reaches getResourceName.
    int id;
    missingId: {
      id = R.id.R1;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when no view has the ID. If the view for R.id.B3 is absent while the two before it are
      // found, id still equals R.id.B3 at the break, and the message ends with that resource's
      // name.
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.W1;
      RelativeLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.B3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.C3;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.i5;
      ImageView sportTypeImageview = ViewBindings.findChildViewById(rootView, id);
      if (sportTypeImageview == null) {
        break missingId;
      }

      id = R.id.l6;
      RelativeLayout iconContainer = ViewBindings.findChildViewById(rootView, id);
      if (iconContainer == null) {
        break missingId;
      }

      id = R.id.m6;
      ImageView graphImageView = ViewBindings.findChildViewById(rootView, id);
      if (graphImageView == null) {
        break missingId;
      }

      id = R.id.w7;
      RelativeLayout badgeContainer = ViewBindings.findChildViewById(rootView, id);
      if (badgeContainer == null) {
        break missingId;
      }

      id = R.id.J7;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.K7;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.n9;
      TextView distanceText = ViewBindings.findChildViewById(rootView, id);
      if (distanceText == null) {
        break missingId;
      }

      id = R.id.zc;
      ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.ge;
      RelativeLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionContainer == null) {
        break missingId;
      }

      id = R.id.ze;
      ImageView actionIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.Re;
      ImageView actionBadgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (actionBadgeIcon == null) {
        break missingId;
      }

      id = R.id.Se;
      TextView actionLabel = ViewBindings.findChildViewById(rootView, id);
      if (actionLabel == null) {
        break missingId;
      }

      // The last two lookups use descriptive IDs but follow the same rule: each view is required,
      // and a missing one fails the whole bind.
      id = R.id.external_platform_image_view;
      ImageView externalPlatformImageView = ViewBindings.findChildViewById(rootView, id);
      if (externalPlatformImageView == null) {
        break missingId;
      }

      id = R.id.graph_container;
      RelativeLayout graphContainer = ViewBindings.findChildViewById(rootView, id);
      if (graphContainer == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout. A root of any other class throws ClassCastException
      // here, and only after every child lookup has passed.
      return new CellWorkoutBinding((RelativeLayout) rootView, cardView, contentContainer,
          titleText, subtitleText, sportTypeImageview, iconContainer, graphImageView, badgeContainer,
          badgeImage, durationText, distanceText, menuButton, actionContainer, actionIcon,
          actionBadgeIcon, actionLabel, externalPlatformImageView, graphContainer);
    }
    // getResourceName turns the failing ID into its package:type/entry name; an ID unknown to the
    // resources would instead throw Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
