/*
 * Binds the view_subscription_feature layout, a ConstraintLayout root holding a title text and an
 * icon image. inflate builds the tree and hands it to bind, which resolves both children or throws
 * naming the missing id.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;

public final class ViewSubscriptionFeatureBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootLayout;
  @NonNull public final TextView titleText;
  @NonNull public final ImageView iconImage;

  private ViewSubscriptionFeatureBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull TextView titleText, @NonNull ImageView iconImage) {
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.iconImage = iconImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ViewSubscriptionFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout params only, attaches the root if asked, then binds. If a
    // child is missing, the root may already be in parent when bind throws.
    View root = inflater.inflate(R.layout.view_subscription_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSubscriptionFeatureBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.V4;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.C7;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      return new ViewSubscriptionFeatureBinding((ConstraintLayout) rootView, titleText, iconImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
