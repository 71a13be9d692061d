/*
 * Keeps an ImageView and an AutofitTextView label under a root typed only as View, so getRoot
 * offers no layout-specific type.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import me.grantland.widget.AutofitTextView;

public final class ViewDownloadGpxButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final AutofitTextView labelText;

  /**
   * The root may be any View subclass, and the constructor stores it without a cast.
   */
  private ViewDownloadGpxButtonBinding(@NonNull View rootView,
      @NonNull ImageView iconView, @NonNull AutofitTextView labelText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

}
