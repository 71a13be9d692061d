/*
 * Holds an inner RelativeLayout and a TextView under a RelativeLayout root as final fields.
 */
package cc.join.join_cycling.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewLevelDotBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout dotLayout;

  @NonNull
  public final TextView levelText;

  /**
   * dotLayout and rootView are both RelativeLayout, so argument order alone keeps them apart.
   */
  private ViewLevelDotBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout dotLayout, @NonNull TextView levelText) {
    this.rootView = rootView;
    this.dotLayout = dotLayout;
    this.levelText = levelText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
