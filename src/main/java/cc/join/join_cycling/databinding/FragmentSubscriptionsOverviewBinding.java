/*
 * Binds the views of R.layout.fragment_subscriptions_overview to typed fields. inflate builds the
 * tree and passes it to bind, which checks thirteen required children in a fixed order and wraps
 * them with the root, a RelativeLayoutWithStatusAndNavigation. A missing child stops the process
 * with an exception naming its ID. Several IDs here (R.id.j0, R.id.p9, R.id.Hd, R.id.If, R.id.Rf)
 * also appear in other bindings, which works because each lookup is confined to the given root.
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

public final class FragmentSubscriptionsOverviewBinding implements ViewBinding {
  /**
   * Kept in its custom type so getRoot can return it without a cast.
   */
  @NonNull
  private final RelativeLayoutWithStatusAndNavigation rootView;

  @NonNull
  public final ShadeImageButton shadeButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final RelativeLayout layoutFirst;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout layoutSecond;

  @NonNull
  public final RelativeLayout layoutThird;

  /**
   * A LinearLayout rather than a RelativeLayout; the binding holds only the reference and adds no
   * children to it.
   */
  @NonNull
  public final LinearLayout productsContainer;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final Button button;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final View dividerView;

  /**
   * Stores the fourteen arguments, root first, exactly as given; bind passes them in the declared
   * order, and same-typed neighbours would compile even if swapped.
   */
  private FragmentSubscriptionsOverviewBinding(@NonNull RelativeLayoutWithStatusAndNavigation rootView,
      @NonNull ShadeImageButton shadeButton, @NonNull TextView titleText,
      @NonNull RelativeLayout layoutFirst, @NonNull TextView textSecond,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout layoutSecond,
      @NonNull RelativeLayout layoutThird, @NonNull LinearLayout productsContainer,
      @NonNull ScrollView scrollView, @NonNull RelativeLayout bottomLayout, @NonNull Button button,
      @NonNull TextView textThird, @NonNull View dividerView) {
    this.rootView = rootView;
    this.shadeButton = shadeButton;
    this.titleText = titleText;
    this.layoutFirst = layoutFirst;
    this.textSecond = textSecond;
    this.progressBar = progressBar;
    this.layoutSecond = layoutSecond;
    this.layoutThird = layoutThird;
    this.productsContainer = productsContainer;
    this.scrollView = scrollView;
    this.bottomLayout = bottomLayout;
    this.button = button;
    this.textThird = textThird;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public RelativeLayoutWithStatusAndNavigation getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSubscriptionsOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to the inflater only for layout params, with attaching forced off; attaching
    // is done explicitly afterwards, so the flag takes effect once. A null parent with
    // attachToParent true throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.fragment_subscriptions_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSubscriptionsOverviewBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id first and then looks the view up. On the first null, the break jumps past
    // the return, and the code after the block reads id to name the failure. Views are checked top
    // to bottom, so when several are missing only the earliest in this order is reported.
    missingId: {
      id = R.id.j0;
      ShadeImageButton shadeButton = ViewBindings.findChildViewById(rootView, id);
      if (shadeButton == null) {
        break missingId;
      }

      id = R.id.G0;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.I0;
      RelativeLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirst == null) {
        break missingId;
      }

      id = R.id.N4;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.b6;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.i8;
      RelativeLayout layoutSecond = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecond == null) {
        break missingId;
      }

      // Example: the view with R.id.p9 is stored here as layoutThird, while
      // FragmentStartupMessageBinding stores the view with the same ID as layoutFirst; field names
      // follow each binding's own lookup order, not the ID.
      id = R.id.p9;
      RelativeLayout layoutThird = ViewBindings.findChildViewById(rootView, id);
      if (layoutThird == null) {
        break missingId;
      }

      id = R.id.bc;
      LinearLayout productsContainer = ViewBindings.findChildViewById(rootView, id);
      if (productsContainer == null) {
        break missingId;
      }

      id = R.id.Hd;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.Id;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.Ve;
      Button button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.If;
      TextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.Rf;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayoutWithStatusAndNavigation; any other root type
      // throws ClassCastException here, after every child lookup has already passed.
      return new FragmentSubscriptionsOverviewBinding((RelativeLayoutWithStatusAndNavigation) rootView,
          shadeButton, titleText, layoutFirst, textSecond, progressBar, layoutSecond, layoutThird,
          productsContainer, scrollView, bottomLayout, button, textThird, dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
