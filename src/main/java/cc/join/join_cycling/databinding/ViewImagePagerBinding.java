/*
 * Keeps two ImageViews and an inner RelativeLayout under a RelativeLayout root, all as final
 * fields.
 */
package cc.join.join_cycling.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewImagePagerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final RelativeLayout pagerLayout;

  @NonNull
  public final ImageView secondImage;

  /**
   * Order is root, firstImage, pagerLayout, secondImage. The two images share a type, so their
   * positions must stay matched to the fields.
   */
  private ViewImagePagerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView firstImage,
      @NonNull RelativeLayout pagerLayout, @NonNull ImageView secondImage) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.pagerLayout = pagerLayout;
    this.secondImage = secondImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
