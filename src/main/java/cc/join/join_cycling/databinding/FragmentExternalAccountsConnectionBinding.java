/*
 * Binds the fragment_external_accounts_connection layout to typed view references, so a fragment
 * can reach its header, status views, dividers and account rows without repeated lookups. inflate
 * builds the view tree from the layout resource and hands it straight to bind. bind resolves every
 * child by ID and calls the private constructor only after all of them were found, so no binding
 * exists with a null field. The instance holds nothing but final references, and getRoot returns
 * the top-level view that the caller puts on screen.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatusAndNavigation;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;
import cc.join.join_cycling.classes.sections.common.activitySync.ExternalAccountConnectionView;

public final class FragmentExternalAccountsConnectionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. Its declared type is the custom
   * status-and-navigation layout, so bind succeeds only on a root of that class or a subclass.
   */
  @NonNull
  private final RelativeLayoutWithStatusAndNavigation rootView;

  @NonNull
  public final ShadeImageButton backButton;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final LinearLayout accountsLayout;

  /**
   * Six fields share the ExternalAccountConnectionView type, one per account row. Each is found by
   * its own ID, so rows differ only in which field holds them, not in type.
   */
  @NonNull
  public final ExternalAccountConnectionView trainingpeaksAccountView;

  @NonNull
  public final View trainingPeaksSeparator;

  @NonNull
  public final ExternalAccountConnectionView secondAccountView;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final RelativeLayout emptyStateLayout;

  @NonNull
  public final Button retryButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final View foodCoachSeparator;

  @NonNull
  public final ExternalAccountConnectionView thirdAccountView;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final View footerDivider;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ExternalAccountConnectionView foodCoachAccountView;

  @NonNull
  public final ExternalAccountConnectionView fifthAccountView;

  @NonNull
  public final ExternalAccountConnectionView sixthAccountView;

  @NonNull
  public final View topDivider;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null. It stores the references unchanged. Several parameters share a type, such as six
   * ExternalAccountConnectionViews and five plain Views, so a swapped argument still compiles; the
   * order here and in bind's call must stay in step.
   */
  private FragmentExternalAccountsConnectionBinding(
      @NonNull RelativeLayoutWithStatusAndNavigation rootView, @NonNull ShadeImageButton backButton,
      @NonNull TextView titleView, @NonNull RelativeLayout contentLayout,
      @NonNull TextView subtitleView, @NonNull TextView descriptionView,
      @NonNull LinearLayout accountsLayout, @NonNull ExternalAccountConnectionView trainingpeaksAccountView,
      @NonNull View trainingPeaksSeparator, @NonNull ExternalAccountConnectionView secondAccountView,
      @NonNull ProgressBar loadingBar, @NonNull RelativeLayout emptyStateLayout,
      @NonNull Button retryButton, @NonNull ScrollView scrollView, @NonNull View foodCoachSeparator,
      @NonNull ExternalAccountConnectionView thirdAccountView, @NonNull TextView footerText,
      @NonNull View footerDivider, @NonNull View bottomDivider,
      @NonNull ExternalAccountConnectionView foodCoachAccountView,
      @NonNull ExternalAccountConnectionView fifthAccountView,
      @NonNull ExternalAccountConnectionView sixthAccountView, @NonNull View topDivider) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.titleView = titleView;
    this.contentLayout = contentLayout;
    this.subtitleView = subtitleView;
    this.descriptionView = descriptionView;
    this.accountsLayout = accountsLayout;
    this.trainingpeaksAccountView = trainingpeaksAccountView;
    this.trainingPeaksSeparator = trainingPeaksSeparator;
    this.secondAccountView = secondAccountView;
    this.loadingBar = loadingBar;
    this.emptyStateLayout = emptyStateLayout;
    this.retryButton = retryButton;
    this.scrollView = scrollView;
    this.foodCoachSeparator = foodCoachSeparator;
    this.thirdAccountView = thirdAccountView;
    this.footerText = footerText;
    this.footerDivider = footerDivider;
    this.bottomDivider = bottomDivider;
    this.foodCoachAccountView = foodCoachAccountView;
    this.fifthAccountView = fifthAccountView;
    this.sixthAccountView = sixthAccountView;
    this.topDivider = topDivider;
  }

  /**
   * Returns the same root on every call. The narrower return type lets callers use the custom
   * layout's own methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayoutWithStatusAndNavigation getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot set to false, so the inflater returns the layout's own root rather
   * than the parent, and bind needs that root. parent is still passed, so the root's layout
   * parameters are built against it.
   */
  @NonNull
  public static FragmentExternalAccountsConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_external_accounts_connection, parent, false);
    if (attachToParent) {
      // Attaching is done by hand after inflation. When attachToParent is true, parent must be
      // non-null, or this call throws before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also works on a view inflated elsewhere, as long as its tree carries every ID below and its
   * root is the status-and-navigation layout. The order of the blocks fixes which ID is reported
   * when several are missing.
   */
  @NonNull
  public static FragmentExternalAccountsConnectionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out to report its ID.
    int id;
    // A break jumps to the error path after this block, while full success returns from inside it.
    // The code after the block therefore runs only on a failed lookup.
    missingId: {
      id = R.id.j0;
      // findChildViewById is generic, so the assignment casts the result. A view with this ID but
      // a different class throws ClassCastException here instead of breaking out.
      ShadeImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.a3;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.f4;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.h4;
      TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.j4;
      TextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      id = R.id.e5;
      LinearLayout accountsLayout = ViewBindings.findChildViewById(rootView, id);
      if (accountsLayout == null) {
        break missingId;
      }

      id = R.id.P5;
      ExternalAccountConnectionView trainingpeaksAccountView = ViewBindings.findChildViewById(rootView, id);
      if (trainingpeaksAccountView == null) {
        break missingId;
      }

      id = R.id.Q5;
      View trainingPeaksSeparator = ViewBindings.findChildViewById(rootView, id);
      if (trainingPeaksSeparator == null) {
        break missingId;
      }

      id = R.id.Y5;
      ExternalAccountConnectionView secondAccountView = ViewBindings.findChildViewById(rootView, id);
      if (secondAccountView == null) {
        break missingId;
      }

      id = R.id.b6;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.p9;
      RelativeLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateLayout == null) {
        break missingId;
      }

      id = R.id.Ic;
      Button retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.Hd;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.ve;
      View foodCoachSeparator = ViewBindings.findChildViewById(rootView, id);
      if (foodCoachSeparator == null) {
        break missingId;
      }

      id = R.id.Pe;
      ExternalAccountConnectionView thirdAccountView = ViewBindings.findChildViewById(rootView, id);
      if (thirdAccountView == null) {
        break missingId;
      }

      id = R.id.If;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      id = R.id.Rf;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      id = R.id.qg;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.Cg;
      ExternalAccountConnectionView foodCoachAccountView = ViewBindings.findChildViewById(rootView, id);
      if (foodCoachAccountView == null) {
        break missingId;
      }

      id = R.id.eh;
      ExternalAccountConnectionView fifthAccountView = ViewBindings.findChildViewById(rootView, id);
      if (fifthAccountView == null) {
        break missingId;
      }

      id = R.id.uh;
      ExternalAccountConnectionView sixthAccountView = ViewBindings.findChildViewById(rootView, id);
      if (sixthAccountView == null) {
        break missingId;
      }

      id = R.id.vh;
      View topDivider = ViewBindings.findChildViewById(rootView, id);
      if (topDivider == null) {
        break missingId;
      }

      // The root cast runs only after every child was found. A root of the wrong class that also
      // lacks a child reports the missing child, not a ClassCastException.
      return new FragmentExternalAccountsConnectionBinding((RelativeLayoutWithStatusAndNavigation) rootView,
          backButton, titleView, contentLayout, subtitleView, descriptionView, accountsLayout,
          trainingpeaksAccountView, trainingPeaksSeparator, secondAccountView, loadingBar, emptyStateLayout, retryButton,
          scrollView, foodCoachSeparator, thirdAccountView, footerText, footerDivider, bottomDivider,
          foodCoachAccountView, fifthAccountView, sixthAccountView, topDivider);
    }
    // Turns the numeric ID into its full resource name for the message. Example: if the views for
    // R.id.a3 and R.id.f4 are both absent, the a3 block breaks first, id still equals R.id.a3, and
    // the message names that entry; f4 is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    // Neither bind nor inflate catches this, so a layout that lacks a bound ID fails at binding
    // time rather than when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
