/*
 * Wraps the route source layout so callers reach its one image view through a typed field instead
 * of a lookup. Both inflate overloads end in bind, which finds that view once and fails at once if
 * the layout lacks it.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;

/**
 * The icon of the platform a route was imported from.
 */
public final class ViewRouteSourceBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView routeSourceImageView;

  private ViewRouteSourceBinding(@NonNull RelativeLayout rootView, @NonNull ImageView routeSourceImageView) {
    this.rootView = rootView;
    this.routeSourceImageView = routeSourceImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRouteSourceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRouteSourceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params that suit it. Attaching
    // happens separately below, so attachToParent set to true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.view_route_source, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRouteSourceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is stored before the lookup so that, if the lookup fails, the error after the block
      // names this view.
      id = R.id.route_source_image_view;
      ImageView routeSourceImageView = ViewBindings.findChildViewById(rootView, id);
      if (routeSourceImageView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout. Any other root throws
      // ClassCastException here, after the lookup has already succeeded.
      return new ViewRouteSourceBinding((RelativeLayout) rootView, routeSourceImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
