/*
 * Wraps a RelativeLayout root with an icon, a divider and a label, all fixed once by the private
 * constructor; getRoot returns that root.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewSubscriptionCheckBinding implements ViewBinding {
  @NonNull private final RelativeLayout rootLayout;
  @NonNull public final ImageView iconImage;
  @NonNull public final View divider;
  @NonNull public final TextView labelText;

  /**
   * Stores the given views without checking them, so callers must pass non-null views as the
   * annotations require.
   */
  private ViewSubscriptionCheckBinding(@NonNull RelativeLayout rootLayout,
      @NonNull ImageView iconImage, @NonNull View divider, @NonNull TextView labelText) {
    this.rootLayout = rootLayout;
    this.iconImage = iconImage;
    this.divider = divider;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }
}
