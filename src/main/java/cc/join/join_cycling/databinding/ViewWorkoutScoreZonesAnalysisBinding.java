/*
 * Binds the zones analysis layout to typed fields: the root, a title text view, an icon image view
 * and the zones container. The two inflate overloads share one path, first inflating detached and
 * then calling bind, which looks up the title, the icon and the container in that order. The first
 * view that cannot be found ends the lookup with an exception carrying that view's resource name.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;

/**
 * A titled block with an icon; WorkoutScoreZonesAnalysisView adds one row per zone to zonesContainer.
 */
public final class ViewWorkoutScoreZonesAnalysisBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final LinearLayoutCompat zonesContainer;

  private ViewWorkoutScoreZonesAnalysisBinding(@NonNull RelativeLayout rootView, @NonNull TextView titleText, @NonNull ImageView iconView, @NonNull LinearLayoutCompat zonesContainer) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.iconView = iconView;
    this.zonesContainer = zonesContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWorkoutScoreZonesAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWorkoutScoreZonesAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here. Adding the root to the parent happens
    // in the next step, and only when requested.
    View root = inflater.inflate(R.layout.view_workout_score_zones_analysis, parent, false);
    if (attachToParent) {
      // attachToParent set to true requires a non-null parent, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWorkoutScoreZonesAnalysisBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block. The code after it then reports the id held in
    // id at that moment.
    missingId: {
      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.icon_view;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.zones_container;
      // The container is looked up as LinearLayoutCompat, so the view in the layout must be that
      // class or a subclass for the assignment to hold.
      LinearLayoutCompat zonesContainer = ViewBindings.findChildViewById(rootView, id);
      if (zonesContainer == null) {
        break missingId;
      }

      // The root cast runs only after all three views are found. A root of another type fails here
      // with ClassCastException.
      return new ViewWorkoutScoreZonesAnalysisBinding((RelativeLayout) rootView, titleText, iconView, zonesContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the view that was missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
