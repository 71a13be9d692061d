/*
 * Binds the stats row layout to typed fields: the root, the stats layout, the icon, the sport text
 * view, and seven pairs of a layout and a text view. Both inflate overloads inflate the view
 * detached and then hand the root to bind. bind looks up seventeen child ids in declaration order
 * and stops at the first one the layout lacks, so a binding exists only when every view is
 * present. The binding keeps no state beyond these references, which are final and set once in the
 * private constructor.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;

/**
 * The stats row of an activity: one column each for the sport, counts, distance, extra text,
 * label, speed and elevation. StatsView shares the width among the visible columns by weight.
 */
public final class ViewStatsBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. Every other field is a view found beneath it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout statsLayout;

  @NonNull
  public final ImageView iconImageView;

  @NonNull
  public final TextView sportTextView;

  @NonNull
  public final LinearLayout primaryCountLayout;

  @NonNull
  public final TextView primaryCountTextView;

  @NonNull
  public final LinearLayout distanceLayout;

  @NonNull
  public final TextView distanceTextView;

  @NonNull
  public final LinearLayout extraLayout;

  @NonNull
  public final TextView extraTextView;

  @NonNull
  public final LinearLayout labelLayout;

  @NonNull
  public final TextView labelTextView;

  @NonNull
  public final LinearLayout speedLayout;

  @NonNull
  public final TextView speedTextView;

  @NonNull
  public final LinearLayout secondaryCountLayout;

  @NonNull
  public final TextView secondaryCountTextView;

  @NonNull
  public final LinearLayout elevationLayout;

  @NonNull
  public final TextView elevationTextView;

  /**
   * The constructor is private, so instances come only from bind, which passes every argument
   * non-null. Its parameter order must match the argument order of the call in bind, because many
   * parameters share a type and a swap would still compile.
   */
  private ViewStatsBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout statsLayout, @NonNull ImageView iconImageView, @NonNull TextView sportTextView, @NonNull LinearLayout primaryCountLayout, @NonNull TextView primaryCountTextView, @NonNull LinearLayout distanceLayout, @NonNull TextView distanceTextView, @NonNull LinearLayout extraLayout, @NonNull TextView extraTextView, @NonNull LinearLayout labelLayout, @NonNull TextView labelTextView, @NonNull LinearLayout speedLayout, @NonNull TextView speedTextView, @NonNull LinearLayout secondaryCountLayout, @NonNull TextView secondaryCountTextView, @NonNull LinearLayout elevationLayout, @NonNull TextView elevationTextView) {
    this.rootView = rootView;
    this.statsLayout = statsLayout;
    this.iconImageView = iconImageView;
    this.sportTextView = sportTextView;
    this.primaryCountLayout = primaryCountLayout;
    this.primaryCountTextView = primaryCountTextView;
    this.distanceLayout = distanceLayout;
    this.distanceTextView = distanceTextView;
    this.extraLayout = extraLayout;
    this.extraTextView = extraTextView;
    this.labelLayout = labelLayout;
    this.labelTextView = labelTextView;
    this.speedLayout = speedLayout;
    this.speedTextView = speedTextView;
    this.secondaryCountLayout = secondaryCountLayout;
    this.secondaryCountTextView = secondaryCountTextView;
    this.elevationLayout = elevationLayout;
    this.elevationTextView = elevationTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container until the caller adds it to
   * one.
   */
  @NonNull
  public static ViewStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false here because attaching is done by hand below. The parent
    // still lets the inflater create layout params for the root.
    View root = inflater.inflate(R.layout.view_stats, parent, false);
    if (attachToParent) {
      // This path needs a non-null parent. The one-argument overload passes false, so it never
      // reaches this branch.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewStatsBinding bind(@NonNull View rootView) {
    // Holds the id of the current lookup, so after a break it names the view that was missing.
    int id;
    // The labeled block gives failed lookups a single exit. Any break jumps past the return to the
    // error path, so the constructor runs only when all seventeen views were found.
    missingId: {
      id = R.id.stats_layout;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // when nothing matches.
      LinearLayout statsLayout = ViewBindings.findChildViewById(rootView, id);
      if (statsLayout == null) {
        break missingId;
      }

      id = R.id.icon_image_view;
      ImageView iconImageView = ViewBindings.findChildViewById(rootView, id);
      if (iconImageView == null) {
        break missingId;
      }

      id = R.id.sport_text_view;
      TextView sportTextView = ViewBindings.findChildViewById(rootView, id);
      if (sportTextView == null) {
        break missingId;
      }

      id = R.id.primary_count_layout;
      LinearLayout primaryCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (primaryCountLayout == null) {
        break missingId;
      }

      id = R.id.primary_count_text_view;
      TextView primaryCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (primaryCountTextView == null) {
        break missingId;
      }

      id = R.id.distance_layout;
      LinearLayout distanceLayout = ViewBindings.findChildViewById(rootView, id);
      if (distanceLayout == null) {
        break missingId;
      }

      id = R.id.distance_text_view;
      TextView distanceTextView = ViewBindings.findChildViewById(rootView, id);
      if (distanceTextView == null) {
        break missingId;
      }

      id = R.id.extra_layout;
      LinearLayout extraLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraLayout == null) {
        break missingId;
      }

      id = R.id.extra_text_view;
      TextView extraTextView = ViewBindings.findChildViewById(rootView, id);
      if (extraTextView == null) {
        break missingId;
      }

      id = R.id.label_layout;
      LinearLayout labelLayout = ViewBindings.findChildViewById(rootView, id);
      if (labelLayout == null) {
        break missingId;
      }

      id = R.id.label_text_view;
      TextView labelTextView = ViewBindings.findChildViewById(rootView, id);
      if (labelTextView == null) {
        break missingId;
      }

      id = R.id.speed_layout;
      LinearLayout speedLayout = ViewBindings.findChildViewById(rootView, id);
      if (speedLayout == null) {
        break missingId;
      }

      id = R.id.speed_text_view;
      TextView speedTextView = ViewBindings.findChildViewById(rootView, id);
      if (speedTextView == null) {
        break missingId;
      }

      id = R.id.secondary_count_layout;
      LinearLayout secondaryCountLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondaryCountLayout == null) {
        break missingId;
      }

      id = R.id.secondary_count_text_view;
      TextView secondaryCountTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryCountTextView == null) {
        break missingId;
      }

      id = R.id.elevation_layout;
      LinearLayout elevationLayout = ViewBindings.findChildViewById(rootView, id);
      if (elevationLayout == null) {
        break missingId;
      }

      id = R.id.elevation_text_view;
      TextView elevationTextView = ViewBindings.findChildViewById(rootView, id);
      if (elevationTextView == null) {
        break missingId;
      }

      // The root is cast only after every lookup has passed. A root that is not a RelativeLayout
      // throws ClassCastException rather than the missing-view error.
      return new ViewStatsBinding((RelativeLayout) rootView, statsLayout, iconImageView, sportTextView, primaryCountLayout, primaryCountTextView, distanceLayout, distanceTextView, extraLayout, extraTextView, labelLayout, labelTextView, speedLayout, speedTextView, secondaryCountLayout, secondaryCountTextView, elevationLayout, elevationTextView);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message shows
    // the layout's id name rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is thrown rather than returning null, so no caller ever receives a binding
    // with an empty field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
