/*
 * Binds the views of the fragment_goals_overview layout to typed, non-null fields. inflate creates
 * the layout and hands its root to bind. bind finds eight child views by ID in field order, throws
 * naming the first one it cannot find, and only then builds the instance through the private
 * constructor. The instance's final fields never change afterwards.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatusAndNavigation;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;

/**
 * The goals overview screen: its navigation bar with the back button, the goals list, and the
 * loading and error states.
 */
public final class FragmentGoalsOverviewBinding implements ViewBinding {
  /**
   * Exposed by getRoot as the custom root class; bind casts the root it receives, so the layout's
   * top element must be of this class.
   */
  @NonNull
  private final RelativeLayoutWithStatusAndNavigation rootView;

  @NonNull
  public final RelativeLayout navigationLayout;

  @NonNull
  public final ShadeImageButton backButton;

  /**
   * Declared as plain View, so the lookup accepts a view of any class under this ID.
   */
  @NonNull
  public final View topSeparatorView;

  @NonNull
  public final RecyclerView goalsRecyclerView;

  @NonNull
  public final ProgressBar generalProgressBar;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final Button retryButton;

  private FragmentGoalsOverviewBinding(@NonNull RelativeLayoutWithStatusAndNavigation rootView, @NonNull RelativeLayout navigationLayout, @NonNull ShadeImageButton backButton, @NonNull View topSeparatorView, @NonNull RecyclerView goalsRecyclerView, @NonNull ProgressBar generalProgressBar, @NonNull RelativeLayout loadingLayout, @NonNull LinearLayout errorLayout, @NonNull Button retryButton) {
    this.rootView = rootView;
    this.navigationLayout = navigationLayout;
    this.backButton = backButton;
    this.topSeparatorView = topSeparatorView;
    this.goalsRecyclerView = goalsRecyclerView;
    this.generalProgressBar = generalProgressBar;
    this.loadingLayout = loadingLayout;
    this.errorLayout = errorLayout;
    this.retryButton = retryButton;
  }

  @Override
  @NonNull
  public RelativeLayoutWithStatusAndNavigation getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGoalsOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters until the caller adds it to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGoalsOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes layout parameters here; attaching is done by hand below so that bind
    // receives the layout's root, not the parent.
    View root = inflater.inflate(R.layout.fragment_goals_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGoalsOverviewBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labeled block leaves id at the lookup that failed; for example, a layout
    // without retry_button breaks at the last check and the message names retry_button.
    missingId: {
      id = R.id.navigation_layout;
      RelativeLayout navigationLayout = ViewBindings.findChildViewById(rootView, id);
      if (navigationLayout == null) {
        break missingId;
      }

      id = R.id.back_button;
      ShadeImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.top_separator_view;
      View topSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (topSeparatorView == null) {
        break missingId;
      }

      id = R.id.goals_recycler_view;
      // A view found under this ID but of another class fails with ClassCastException at the
      // assignment, not with the missing-ID error below.
      RecyclerView goalsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (goalsRecyclerView == null) {
        break missingId;
      }

      id = R.id.general_progress_bar;
      ProgressBar generalProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (generalProgressBar == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.error_layout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.retry_button;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      // Reached only after all eight lookups returned views.
      return new FragmentGoalsOverviewBinding((RelativeLayoutWithStatusAndNavigation) rootView, navigationLayout, backButton, topSeparatorView, goalsRecyclerView, generalProgressBar, loadingLayout, errorLayout, retryButton);
    }
    // getResourceName gives the package:id/entry form of the stored ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
