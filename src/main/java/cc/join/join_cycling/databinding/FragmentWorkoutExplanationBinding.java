/*
 * Binds a fragment layout's view tree to typed fields. inflate builds the views from a layout
 * resource and hands the root to bind, which looks up thirteen required children by ID and passes
 * them, with the root cast to RelativeLayout, to the private constructor. The resulting object
 * only holds those views, and getRoot returns the same root that bind received. Whether callers
 * inflate a new tree or bind an existing one, a missing child raises an exception, so no partly
 * filled binding is ever returned.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout;

public final class FragmentWorkoutExplanationBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot as the tree's outer RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShadeImageButton imageButton;

  @NonNull
  public final TextView titleText;

  /**
   * Hosts Compose UI content inside this view-based layout.
   */
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TopNavigationLayout topNavigation;

  @NonNull
  public final TextView stepOneText;

  @NonNull
  public final TextView stepTwoText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView bodyTextOne;

  @NonNull
  public final TextView bodyTextTwo;

  @NonNull
  public final TextView footerText;

  /**
   * Typed as a plain View, so any view class at this ID satisfies the lookup.
   */
  @NonNull
  public final View divider;

  /**
   * Private, so instances come only from bind, after every argument has been found non-null.
   */
  private FragmentWorkoutExplanationBinding(@NonNull RelativeLayout rootView,
      @NonNull ShadeImageButton imageButton, @NonNull TextView titleText,
      @NonNull ComposeView composeView, @NonNull TextView descriptionText,
      @NonNull TextView subtitleText, @NonNull TopNavigationLayout topNavigation,
      @NonNull TextView stepOneText, @NonNull TextView stepTwoText, @NonNull ScrollView scrollView,
      @NonNull TextView bodyTextOne, @NonNull TextView bodyTextTwo, @NonNull TextView footerText,
      @NonNull View divider) {
    this.rootView = rootView;
    this.imageButton = imageButton;
    this.titleText = titleText;
    this.composeView = composeView;
    this.descriptionText = descriptionText;
    this.subtitleText = subtitleText;
    this.topNavigation = topNavigation;
    this.stepOneText = stepOneText;
    this.stepTwoText = stepTwoText;
    this.scrollView = scrollView;
    this.bodyTextOne = bodyTextOne;
    this.bodyTextTwo = bodyTextTwo;
    this.footerText = footerText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWorkoutExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the root get layout params from the parent
    // while the add happens explicitly below, so when attachToParent is true, parent must not be
    // null.
    View root = inflater.inflate(R.layout.l2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Throws NullPointerException if any required child is absent from the inflated tree.
    return bind(root);
  }

  @NonNull
  public static FragmentWorkoutExplanationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Any failed lookup breaks out of this labelled block with id still holding the ID that was
    // not found, which skips the return.
    missingId: {
      id = R.id.m0;
      ShadeImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.s3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.R5;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.d8;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.e8;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.La;
      TopNavigationLayout topNavigation = ViewBindings.findChildViewById(rootView, id);
      if (topNavigation == null) {
        break missingId;
      }

      id = R.id.xf;
      TextView stepOneText = ViewBindings.findChildViewById(rootView, id);
      if (stepOneText == null) {
        break missingId;
      }

      id = R.id.Gf;
      TextView stepTwoText = ViewBindings.findChildViewById(rootView, id);
      if (stepTwoText == null) {
        break missingId;
      }

      id = R.id.Uf;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.Og;
      TextView bodyTextOne = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextOne == null) {
        break missingId;
      }

      id = R.id.Pg;
      TextView bodyTextTwo = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextTwo == null) {
        break missingId;
      }

      id = R.id.ui;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.Fi;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a RelativeLayout; any other view type
      // raises ClassCastException here.
      return new FragmentWorkoutExplanationBinding((RelativeLayout) rootView, imageButton,
          titleText, composeView, descriptionText, subtitleText, topNavigation, stepOneText,
          stepTwoText, scrollView, bodyTextOne, bodyTextTwo, footerText, divider);
    }
    // Reached only after a break, where getResourceName turns the numeric ID into its resource
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
