/*
 * Turns the tree of R.layout.fragment_workout_score_explanation_description into four final view
 * fields and one nested binding. inflate builds the tree and passes its root to bind. bind checks
 * ids i0, Y2, p9, Cd and Gd in that order and throws at the first absent one, naming it. Success
 * also requires the root to be a ConstraintLayout, which getRoot then returns.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;

/**
 * Holds the views of R.layout.fragment_workout_score_explanation_description under a ConstraintLayout root. It shares ids i0, Y2, p9, Cd and
 * Gd with FragmentWorkoutScoreExplanationBinding, but here p9 is exposed as contentLayout and Cd
 * as scoreScrollView.
 */
public final class FragmentWorkoutScoreExplanationDescriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Filled from id Gd, the same id that the other explanation binding exposes as dividerView.
   */
  @NonNull
  public final View scrollTopSeparatorView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ScrollView scoreScrollView;

  @NonNull
  public final ShadeImageButton closeButton;

  @NonNull
  public final WorkoutscoreExplanationLayoutBinding explanationLayout;

  /**
   * Private, and bind is its only caller, so every argument has already been checked for null.
   */
  private FragmentWorkoutScoreExplanationDescriptionBinding(
      @NonNull ConstraintLayout rootView, @NonNull View scrollTopSeparatorView,
      @NonNull RelativeLayout contentLayout, @NonNull ScrollView scoreScrollView,
      @NonNull ShadeImageButton closeButton,
      @NonNull WorkoutscoreExplanationLayoutBinding explanationLayout) {
    this.rootView = rootView;
    this.scrollTopSeparatorView = scrollTopSeparatorView;
    this.contentLayout = contentLayout;
    this.scoreScrollView = scoreScrollView;
    this.closeButton = closeButton;
    this.explanationLayout = explanationLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Follows the same contract as the other inflate methods. It inflates without attaching, adds
   * the root to parent only when attachToParent is true (parent must then be non-null), and binds
   * the result.
   */
  @NonNull
  public static FragmentWorkoutScoreExplanationDescriptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_workout_score_explanation_description, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWorkoutScoreExplanationDescriptionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; its id is then reported.
    int id;
    missingId: {
      // Ids are checked in this fixed order, so when several are absent the message names the
      // earliest one. For example, if both i0 and Cd are missing, only i0 is reported.
      id = R.id.i0;
      ShadeImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.Y2;
      View explanationLayout = ViewBindings.findChildViewById(rootView, id);
      if (explanationLayout == null) {
        break missingId;
      }
      // This nested binding is built before contentLayout, scoreScrollView and scrollTopSeparatorView are checked.
      WorkoutscoreExplanationLayoutBinding binding_explanationLayout = WorkoutscoreExplanationLayoutBinding.bind(explanationLayout);

      id = R.id.p9;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.Cd;
      ScrollView scoreScrollView = ViewBindings.findChildViewById(rootView, id);
      if (scoreScrollView == null) {
        break missingId;
      }

      id = R.id.Gd;
      View scrollTopSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (scrollTopSeparatorView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. A root of another type throws ClassCastException
      // even when all five ids were found.
      return new FragmentWorkoutScoreExplanationDescriptionBinding((ConstraintLayout) rootView,
          scrollTopSeparatorView, contentLayout, scoreScrollView, closeButton, binding_explanationLayout);
    }
    // id still holds the last value assigned above, which is the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
