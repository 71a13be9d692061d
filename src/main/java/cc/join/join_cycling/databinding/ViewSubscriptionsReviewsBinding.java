/*
 * Binds the view_subscriptions_reviews layout: a ConstraintLayout root holding one
 * HorizontalSliderView. inflate builds the tree and passes it to bind, which resolves the slider
 * or throws naming its id, so a binding always holds a slider.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView;

public final class ViewSubscriptionsReviewsBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootLayout;
  @NonNull public final HorizontalSliderView reviewsSlider;

  private ViewSubscriptionsReviewsBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull HorizontalSliderView reviewsSlider) {
    this.rootLayout = rootLayout;
    this.reviewsSlider = reviewsSlider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ViewSubscriptionsReviewsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflated with parent for layout params only; the root is added to parent before bind, so it
    // stays attached if the slider lookup throws.
    View root = inflater.inflate(R.layout.view_subscriptions_reviews, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSubscriptionsReviewsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // FragmentSubscriptionsFeaturesBinding looks up this same R.id.Dd for its reviewsSliderView.
      // A view of another class with this id fails here with ClassCastException, not with the
      // missing-id message.
      id = R.id.Dd;
      HorizontalSliderView reviewsSlider = ViewBindings.findChildViewById(rootView, id);
      if (reviewsSlider == null) {
        break missingId;
      }

      return new ViewSubscriptionsReviewsBinding((ConstraintLayout) rootView, reviewsSlider);
    }
    // Reached only when the slider lookup returns null; id still holds R.id.Dd, and
    // getResourceName gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
