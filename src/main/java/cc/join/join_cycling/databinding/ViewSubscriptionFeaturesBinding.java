/*
 * Binds the view_subscription_features layout, whose binding keeps only its LinearLayoutCompat
 * root and resolves no child views. inflate builds the tree and passes it to bind, which casts the
 * root.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.R;

public final class ViewSubscriptionFeaturesBinding implements ViewBinding {
  @NonNull private final LinearLayoutCompat rootLayout;

  private ViewSubscriptionFeaturesBinding(@NonNull LinearLayoutCompat rootLayout) {
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ViewSubscriptionFeaturesBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_subscription_features, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSubscriptionFeaturesBinding bind(@NonNull View rootView) {
    // The explicit check turns a null argument into a NullPointerException with the message
    // rootView; the NonNull annotation alone does not stop a null at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No children are looked up, so past the null check the only failure is a ClassCastException
    // when the root is not a LinearLayoutCompat.
    return new ViewSubscriptionFeaturesBinding((LinearLayoutCompat) rootView);
  }
}
