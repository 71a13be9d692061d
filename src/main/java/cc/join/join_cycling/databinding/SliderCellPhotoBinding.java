/*
 * Keeps two ImageViews, photoView and thumbnailView, beside their RelativeLayout root as final
 * fields.
 */
package cc.join.join_cycling.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SliderCellPhotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView photoView;

  @NonNull
  public final ImageView thumbnailView;

  /**
   * Both images share the ImageView type, so the argument order alone decides which field receives
   * which view.
   */
  private SliderCellPhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView photoView, @NonNull ImageView thumbnailView) {
    this.rootView = rootView;
    this.photoView = photoView;
    this.thumbnailView = thumbnailView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
