/*
 * Binds the view_subscriptions_free_trial layout to typed fields: a RelativeLayout root and
 * thirteen children, grouped as plan, benefit, price and footer sections, each with its own
 * layout, texts and, for the first three sections, an icon. inflate builds the tree and passes it
 * to bind. bind resolves every child by id in a fixed order and returns a binding only when all
 * are present, otherwise it throws naming the first id not found. The fields never change after
 * construction.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;

/**
 * One final field per required child plus the private root. Instances exist only after bind has
 * found every child.
 */
public final class ViewSubscriptionsFreeTrialBinding implements ViewBinding {
  @NonNull private final RelativeLayout rootLayout;
  @NonNull public final RelativeLayout planLayout;
  @NonNull public final TextView planTitle;
  @NonNull public final ImageView planIcon;
  @NonNull public final RelativeLayout benefitLayout;
  @NonNull public final TextView benefitText;
  @NonNull public final TextView benefitSubtext;
  @NonNull public final ImageView benefitIcon;
  @NonNull public final RelativeLayout priceLayout;
  @NonNull public final TextView priceText;
  @NonNull public final TextView priceSubtext;
  @NonNull public final ImageView priceIcon;
  @NonNull public final RelativeLayout footerLayout;
  @NonNull public final TextView footerText;

  /**
   * Private so that each instance comes from bind; it copies the fourteen views into fields
   * without checking them.
   */
  private ViewSubscriptionsFreeTrialBinding(@NonNull RelativeLayout rootLayout,
      @NonNull RelativeLayout planLayout, @NonNull TextView planTitle,
      @NonNull ImageView planIcon, @NonNull RelativeLayout benefitLayout,
      @NonNull TextView benefitText, @NonNull TextView benefitSubtext,
      @NonNull ImageView benefitIcon, @NonNull RelativeLayout priceLayout,
      @NonNull TextView priceText, @NonNull TextView priceSubtext, @NonNull ImageView priceIcon,
      @NonNull RelativeLayout footerLayout, @NonNull TextView footerText) {
    this.rootLayout = rootLayout;
    this.planLayout = planLayout;
    this.planTitle = planTitle;
    this.planIcon = planIcon;
    this.benefitLayout = benefitLayout;
    this.benefitText = benefitText;
    this.benefitSubtext = benefitSubtext;
    this.benefitIcon = benefitIcon;
    this.priceLayout = priceLayout;
    this.priceText = priceText;
    this.priceSubtext = priceSubtext;
    this.priceIcon = priceIcon;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ViewSubscriptionsFreeTrialBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while the root stays detached; it is added only when
    // attachToParent is true and before bind runs. So when a child is missing, an attached root is
    // left in parent as the exception propagates.
    View root = inflater.inflate(R.layout.view_subscriptions_free_trial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSubscriptionsFreeTrialBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.C6;
      RelativeLayout planLayout = ViewBindings.findChildViewById(rootView, id);
      if (planLayout == null) {
        break missingId;
      }

      id = R.id.Lf;
      TextView planTitle = ViewBindings.findChildViewById(rootView, id);
      if (planTitle == null) {
        break missingId;
      }

      id = R.id.Mf;
      ImageView planIcon = ViewBindings.findChildViewById(rootView, id);
      if (planIcon == null) {
        break missingId;
      }

      id = R.id.Nf;
      RelativeLayout benefitLayout = ViewBindings.findChildViewById(rootView, id);
      if (benefitLayout == null) {
        break missingId;
      }

      id = R.id.Of;
      TextView benefitText = ViewBindings.findChildViewById(rootView, id);
      if (benefitText == null) {
        break missingId;
      }

      id = R.id.Pf;
      TextView benefitSubtext = ViewBindings.findChildViewById(rootView, id);
      if (benefitSubtext == null) {
        break missingId;
      }

      id = R.id.Qf;
      ImageView benefitIcon = ViewBindings.findChildViewById(rootView, id);
      if (benefitIcon == null) {
        break missingId;
      }

      id = R.id.Rf;
      RelativeLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.Sf;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.Tf;
      TextView priceSubtext = ViewBindings.findChildViewById(rootView, id);
      if (priceSubtext == null) {
        break missingId;
      }

      id = R.id.Uf;
      ImageView priceIcon = ViewBindings.findChildViewById(rootView, id);
      if (priceIcon == null) {
        break missingId;
      }

      id = R.id.Vf;
      RelativeLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.Wf;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The cast to RelativeLayout happens only after all thirteen children are found, and throws
      // ClassCastException if the root is another type.
      return new ViewSubscriptionsFreeTrialBinding((RelativeLayout) rootView, planLayout,
          planTitle, planIcon, benefitLayout, benefitText, benefitSubtext, benefitIcon, priceLayout,
          priceText, priceSubtext, priceIcon, footerLayout, footerText);
    }
    // Reached only through a break; the numeric id is turned into its package:type/entry resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
