/*
 * Binds the fragment_subscriptions_features layout to typed fields: the header, navigation, scroll
 * content, reviews slider, feature list, free-trial panel, price and note texts, progress bar and
 * two buttons. inflate builds the view tree and passes its root to bind. bind looks up nineteen
 * required children by id and either returns a binding holding all of them or throws naming the
 * first id it could not find. After that the fields never change, and getRoot returns the root
 * RelativeLayout.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;
import cc.join.join_cycling.classes.views.subscriptions.SubscriptionFeaturesView;
import cc.join.join_cycling.classes.views.subscriptions.SubscriptionFreeTrialView;
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout;

/**
 * Holds the root and one final reference per required child view. Every field is set only by the
 * private constructor, so instances come only from bind, directly or through inflate.
 */
public final class FragmentSubscriptionsFeaturesBinding implements ViewBinding {
  /**
   * Private root, handed out by getRoot; bind casts the passed root view to RelativeLayout before
   * storing it here.
   */
  @NonNull private final RelativeLayout rootLayout;
  @NonNull public final ShadeImageButton shadeButton;
  @NonNull public final TextView titleText;
  @NonNull public final RelativeLayout headerLayout;
  @NonNull public final ConstraintLayout constraintLayout;
  @NonNull public final RelativeLayout footerLayout;
  @NonNull public final TextView subtitleText;
  @NonNull public final RelativeLayout freeTrialContainerLayout;
  @NonNull public final TopNavigationLayout topNavigation;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final HorizontalSliderView reviewsSliderView;
  @NonNull public final TextView priceText;
  @NonNull public final RelativeLayout reviewsLayout;
  @NonNull public final ScrollView scrollView;
  @NonNull public final Button primaryButton;
  @NonNull public final SubscriptionFeaturesView featuresView;
  @NonNull public final SubscriptionFreeTrialView freeTrialView;
  @NonNull public final TextView noteText;
  @NonNull public final View divider;
  @NonNull public final Button secondaryButton;

  /**
   * Private so that every instance passes through bind's lookups first; it stores the root and the
   * nineteen children as given and checks none of them.
   */
  private FragmentSubscriptionsFeaturesBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ShadeImageButton shadeButton, @NonNull TextView titleText,
      @NonNull RelativeLayout headerLayout, @NonNull ConstraintLayout constraintLayout,
      @NonNull RelativeLayout footerLayout, @NonNull TextView subtitleText,
      @NonNull RelativeLayout freeTrialContainerLayout, @NonNull TopNavigationLayout topNavigation,
      @NonNull ProgressBar progressBar, @NonNull HorizontalSliderView reviewsSliderView,
      @NonNull TextView priceText, @NonNull RelativeLayout reviewsLayout,
      @NonNull ScrollView scrollView, @NonNull Button primaryButton,
      @NonNull SubscriptionFeaturesView featuresView,
      @NonNull SubscriptionFreeTrialView freeTrialView, @NonNull TextView noteText,
      @NonNull View divider, @NonNull Button secondaryButton) {
    this.rootLayout = rootLayout;
    this.shadeButton = shadeButton;
    this.titleText = titleText;
    this.headerLayout = headerLayout;
    this.constraintLayout = constraintLayout;
    this.footerLayout = footerLayout;
    this.subtitleText = subtitleText;
    this.freeTrialContainerLayout = freeTrialContainerLayout;
    this.topNavigation = topNavigation;
    this.progressBar = progressBar;
    this.reviewsSliderView = reviewsSliderView;
    this.priceText = priceText;
    this.reviewsLayout = reviewsLayout;
    this.scrollView = scrollView;
    this.primaryButton = primaryButton;
    this.featuresView = featuresView;
    this.freeTrialView = freeTrialView;
    this.noteText = noteText;
    this.divider = divider;
    this.secondaryButton = secondaryButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentSubscriptionsFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach turned off still gives the root layout params from
    // parent without adding it.
    View root = inflater.inflate(R.layout.fragment_subscriptions_features, parent, false);
    // The root is added to parent only when attachToParent is true. Because addView runs before
    // bind, a missing child id throws after the root is already in parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionsFeaturesBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.k0;
      // The view type is inferred from the variable being assigned, so a view with this id but a
      // different class fails here with ClassCastException, not with the missing-id error.
      ShadeImageButton shadeButton = ViewBindings.findChildViewById(rootView, id);
      if (shadeButton == null) {
        break missingId;
      }

      id = R.id.I0;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.K0;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.L0;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.c6;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.d6;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.e6;
      RelativeLayout freeTrialContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (freeTrialContainerLayout == null) {
        break missingId;
      }

      id = R.id.R9;
      TopNavigationLayout topNavigation = ViewBindings.findChildViewById(rootView, id);
      if (topNavigation == null) {
        break missingId;
      }

      id = R.id.Pc;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.Dd;
      HorizontalSliderView reviewsSliderView = ViewBindings.findChildViewById(rootView, id);
      if (reviewsSliderView == null) {
        break missingId;
      }

      id = R.id.Ed;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.Ce;
      RelativeLayout reviewsLayout = ViewBindings.findChildViewById(rootView, id);
      if (reviewsLayout == null) {
        break missingId;
      }

      id = R.id.Ee;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.hg;
      Button primaryButton = ViewBindings.findChildViewById(rootView, id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.lg;
      SubscriptionFeaturesView featuresView = ViewBindings.findChildViewById(rootView, id);
      if (featuresView == null) {
        break missingId;
      }

      id = R.id.mg;
      SubscriptionFreeTrialView freeTrialView = ViewBindings.findChildViewById(rootView, id);
      if (freeTrialView == null) {
        break missingId;
      }

      id = R.id.Yg;
      TextView noteText = ViewBindings.findChildViewById(rootView, id);
      if (noteText == null) {
        break missingId;
      }

      id = R.id.ih;
      // Typed as plain View, so a view of any class carrying this id satisfies the lookup.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.Ai;
      Button secondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (secondaryButton == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the layout root is not a RelativeLayout, and
      // that check comes only after every child has been found.
      return new FragmentSubscriptionsFeaturesBinding((RelativeLayout) rootView, shadeButton,
          titleText, headerLayout, constraintLayout, footerLayout, subtitleText, freeTrialContainerLayout,
          topNavigation, progressBar, reviewsSliderView, priceText, reviewsLayout, scrollView,
          primaryButton, featuresView, freeTrialView, noteText, divider, secondaryButton);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
