/*
 * Binds the readiness cell's title, status icon and secondary button bar. It also binds two
 * containers with their texts: an available block with score, label and trend, and a not-available
 * block with details. inflate adds the layout's views into a caller-supplied parent and then binds
 * that parent. bind can also be called directly on a view that is already inflated. Every view is
 * required, and the lookup stops at the first absent one with a NullPointerException naming its
 * ID.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;

public final class CellSmartTrainingReadinessBinding implements ViewBinding {
  /**
   * Unlike the other cell bindings, this root is kept as a plain View and never cast, so bind
   * accepts any view type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatImageView statusIcon;

  @NonNull
  public final ConstraintLayout readinessAvailableView;

  @NonNull
  public final TextView scoreText;

  @NonNull
  public final TextView scoreLabel;

  @NonNull
  public final TextView trendText;

  @NonNull
  public final ConstraintLayout readinessNotAvailableView;

  @NonNull
  public final TextView detailsText;

  @NonNull
  public final LinearLayoutCompat secondaryButtonBar;

  private CellSmartTrainingReadinessBinding(@NonNull final View rootView,
      @NonNull final TextView titleText, @NonNull final AppCompatImageView statusIcon,
      @NonNull final ConstraintLayout readinessAvailableView,
      @NonNull final TextView scoreText,
      @NonNull final TextView scoreLabel,
      @NonNull final TextView trendText,
      @NonNull final ConstraintLayout readinessNotAvailableView,
      @NonNull final TextView detailsText,
      @NonNull final LinearLayoutCompat secondaryButtonBar) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.statusIcon = statusIcon;
    this.readinessAvailableView = readinessAvailableView;
    this.scoreText = scoreText;
    this.scoreLabel = scoreLabel;
    this.trendText = trendText;
    this.readinessNotAvailableView = readinessNotAvailableView;
    this.detailsText = detailsText;
    this.secondaryButtonBar = secondaryButtonBar;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * With a non-null parent, LayoutInflater.inflate(int, ViewGroup) attaches the inflated views to
   * the parent and returns the parent, so the binding's root is the parent itself. The search then
   * covers the parent's whole subtree. An earlier child of the parent that shares one of these IDs
   * is matched first, because findChildViewById returns the first match in child order.
   */
  @NonNull
  public static CellSmartTrainingReadinessBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // This check exists despite @NonNull, so a null parent fails here with the message parent,
    // before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.cell_smart_training_readiness, parent);
    return bind(parent);
  }

  @NonNull
  public static CellSmartTrainingReadinessBinding bind(@NonNull final View rootView) {
    // If rootView is not a ViewGroup, findChildViewById finds nothing and titleText's ID is
    // reported missing. Otherwise, the first absent view in the order below is named.
    int id;
    missingId: {
      id = R.id.P3;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.D7;
      final AppCompatImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      // The available and not-available containers are looked up the same way. A layout lacking
      // either one fails the bind, even though this class does not change their visibility.
      id = R.id.dd;
      final ConstraintLayout readinessAvailableView = ViewBindings.findChildViewById(rootView, id);
      if (readinessAvailableView == null) {
        break missingId;
      }

      id = R.id.ed;
      final TextView scoreText = ViewBindings.findChildViewById(rootView, id);
      if (scoreText == null) {
        break missingId;
      }

      id = R.id.fd;
      final TextView scoreLabel = ViewBindings.findChildViewById(rootView, id);
      if (scoreLabel == null) {
        break missingId;
      }

      id = R.id.gd;
      final TextView trendText = ViewBindings.findChildViewById(rootView, id);
      if (trendText == null) {
        break missingId;
      }

      id = R.id.hd;
      final ConstraintLayout readinessNotAvailableView = ViewBindings.findChildViewById(rootView, id);
      if (readinessNotAvailableView == null) {
        break missingId;
      }

      id = R.id.id;
      final TextView detailsText = ViewBindings.findChildViewById(rootView, id);
      if (detailsText == null) {
        break missingId;
      }

      id = R.id.Vg;
      final LinearLayoutCompat secondaryButtonBar = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButtonBar == null) {
        break missingId;
      }

      // rootView is passed uncast, so getRoot returns exactly the view given to bind, which after
      // inflate is the parent.
      return new CellSmartTrainingReadinessBinding(rootView, titleText, statusIcon,
          readinessAvailableView, scoreText, scoreLabel,
          trendText, readinessNotAvailableView, detailsText,
          secondaryButtonBar);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
