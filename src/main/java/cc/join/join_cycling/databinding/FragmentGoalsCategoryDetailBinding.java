/*
 * Binds the four fixed child views of the goals category detail layout (a close button, a
 * RecyclerView, a base RelativeLayout and a separator view) to final fields under a
 * RelativeLayoutWithStatusAndNavigation root. inflate builds
 * R.layout.fragment_goals_category_detail and passes its root to bind, which returns a binding
 * only when every id is present.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatusAndNavigation;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;

public final class FragmentGoalsCategoryDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayoutWithStatusAndNavigation rootView;

  @NonNull
  public final ShadeImageButton closeButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout baseLayout;

  @NonNull
  public final View topSeparatorView;

  private FragmentGoalsCategoryDetailBinding(
      @NonNull RelativeLayoutWithStatusAndNavigation rootView,
      @NonNull ShadeImageButton closeButton, @NonNull RecyclerView recyclerView,
      @NonNull RelativeLayout baseLayout, @NonNull View topSeparatorView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.recyclerView = recyclerView;
    this.baseLayout = baseLayout;
    this.topSeparatorView = topSeparatorView;
  }

  @Override
  @NonNull
  public RelativeLayoutWithStatusAndNavigation getRoot() {
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true. Inflating with attachToRoot false keeps
   * the returned view as the layout root that bind expects.
   */
  @NonNull
  public static FragmentGoalsCategoryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_goals_category_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGoalsCategoryDetailBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run closeButton, recyclerView, baseLayout, topSeparatorView. If both recyclerView
    // and baseLayout are absent, the error names recyclerView, because the first failure ends the
    // block.
    missingId: {
      id = R.id.closeButton;
      ShadeImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.baseLayout;
      RelativeLayout baseLayout = ViewBindings.findChildViewById(rootView, id);
      if (baseLayout == null) {
        break missingId;
      }

      id = R.id.topSeparatorView;
      View topSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (topSeparatorView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a
      // RelativeLayoutWithStatusAndNavigation.
      return new FragmentGoalsCategoryDetailBinding(
          (RelativeLayoutWithStatusAndNavigation) rootView, closeButton, recyclerView, baseLayout,
          topSeparatorView);
    }
    // id still holds the failing lookup, so its resource name identifies the missing view in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
