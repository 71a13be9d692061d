/*
 * Binds the four fixed child views of the goals subcategories layout (a close button, a base
 * RelativeLayout, a RecyclerView and a separator view) to final fields under a
 * RelativeLayoutWithStatusAndNavigation root. inflate builds R.layout.fragment_goals_subcategories
 * and hands its root to bind, which returns a binding only when every id resolves.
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

public final class FragmentGoalsSubcategoriesBinding implements ViewBinding {
  @NonNull
  private final RelativeLayoutWithStatusAndNavigation rootView;

  @NonNull
  public final ShadeImageButton closeButton;

  @NonNull
  public final RelativeLayout baseLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View topSeparatorView;

  private FragmentGoalsSubcategoriesBinding(
      @NonNull RelativeLayoutWithStatusAndNavigation rootView,
      @NonNull ShadeImageButton closeButton, @NonNull RelativeLayout baseLayout,
      @NonNull RecyclerView recyclerView, @NonNull View topSeparatorView) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.baseLayout = baseLayout;
    this.recyclerView = recyclerView;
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
  public static FragmentGoalsSubcategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_goals_subcategories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGoalsSubcategoriesBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run closeButton, baseLayout, recyclerView, topSeparatorView, which differs from the
    // order in the category detail binding. If both recyclerView and baseLayout are absent, this
    // binding reports baseLayout.
    missingId: {
      id = R.id.closeButton;
      ShadeImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.baseLayout;
      RelativeLayout baseLayout = ViewBindings.findChildViewById(rootView, id);
      if (baseLayout == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.topSeparatorView;
      View topSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (topSeparatorView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a
      // RelativeLayoutWithStatusAndNavigation.
      return new FragmentGoalsSubcategoriesBinding(
          (RelativeLayoutWithStatusAndNavigation) rootView, closeButton, baseLayout,
          recyclerView, topSeparatorView);
    }
    // id still holds the failing lookup, so its resource name identifies the missing view in the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
