/*
 * Binds one ImageView whose root is a CardView, and getRoot returns that root typed as CardView
 * rather than plain View.
 */
package cc.join.join_cycling.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

public final class SliderCellRouteBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView routeImage;

  /**
   * Stores the card and the image exactly as they are passed in.
   */
  private SliderCellRouteBinding(@NonNull CardView rootView, @NonNull ImageView routeImage) {
    this.rootView = rootView;
    this.routeImage = routeImage;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

}
