/*
 * Binds the single ExternalActivityView of R.layout.f2, which sits under a RelativeLayout root.
 * inflate builds the tree and calls bind. bind finds the child with id f5 and either returns a new
 * binding or throws an exception naming that id.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.views.externalActivityView.ExternalActivityView;

public final class ViewActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ExternalActivityView activityView;

  private ViewActivityBinding(@NonNull RelativeLayout rootView,
      @NonNull ExternalActivityView activityView) {
    this.rootView = rootView;
    this.activityView = activityView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * When attachToParent is true, the new root is added to parent, which must then be non-null.
   * Otherwise the root stays detached and the caller must place it.
   */
  @NonNull
  public static ViewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.f2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout with f5 among its descendants. Only its children are
   * searched, not rootView itself, so a root carrying id f5 alone does not match.
   */
  @NonNull
  public static ViewActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; its id is then reported.
    int id;
    missingId: {
      id = R.id.f5;
      ExternalActivityView activityView = ViewBindings.findChildViewById(rootView, id);
      if (activityView == null) {
        break missingId;
      }

      return new ViewActivityBinding((RelativeLayout) rootView, activityView);
    }
    // With a single lookup, id here is always R.id.f5.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
