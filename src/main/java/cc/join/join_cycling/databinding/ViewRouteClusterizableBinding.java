/*
 * Holds typed, non-null references to a layout's root RelativeLayout, an AutofitTextView and an
 * inner RelativeLayout container, and getRoot hands back the root.
 */
package cc.join.join_cycling.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import me.grantland.widget.AutofitTextView;

public final class ViewRouteClusterizableBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AutofitTextView autofitText;

  @NonNull
  public final RelativeLayout container;

  /**
   * Private constructor; all three views are final and kept exactly as passed in.
   */
  private ViewRouteClusterizableBinding(@NonNull RelativeLayout rootView,
      @NonNull AutofitTextView autofitText, @NonNull RelativeLayout container) {
    this.rootView = rootView;
    this.autofitText = autofitText;
    this.container = container;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
