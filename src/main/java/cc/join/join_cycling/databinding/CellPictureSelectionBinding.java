/*
 * Keeps the picture image and the selection-mark image of one picture-selection cell together with
 * its RelativeLayout root, so callers can set either image directly; each reference is final and
 * set once in the private constructor.
 */
package cc.join.join_cycling.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CellPictureSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView pictureImage;

  @NonNull
  public final ImageView selectionMarkImage;

  private CellPictureSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView pictureImage, @NonNull ImageView selectionMarkImage) {
    this.rootView = rootView;
    this.pictureImage = pictureImage;
    this.selectionMarkImage = selectionMarkImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
