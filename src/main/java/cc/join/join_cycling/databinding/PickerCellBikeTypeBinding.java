/*
 * Keeps final references to an ImageView and a TextView under a RelativeLayout root, which getRoot
 * returns with that concrete type.
 */
package cc.join.join_cycling.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PickerCellBikeTypeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView labelText;

  private PickerCellBikeTypeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconView, @NonNull TextView labelText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
