/*
 * Binds a settings row that has an icon, an auto-fitting title and a SwitchCompat toggle inside a
 * RelativeLayout, so a caller can read or set the toggle and its label without searching the view
 * tree.
 */
package cc.join.join_cycling.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import me.grantland.widget.AutofitTextView;

public final class CellNotificationSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final AutofitTextView titleText;

  /**
   * The checked state lives in the switch itself; the binding keeps no copy, so read it here each
   * time.
   */
  @NonNull
  public final SwitchCompat toggle;

  private CellNotificationSettingsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView icon,
      @NonNull AutofitTextView titleText, @NonNull SwitchCompat toggle) {
    this.rootView = rootView;
    this.icon = icon;
    this.titleText = titleText;
    this.toggle = toggle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
