package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

import me.grantland.widget.AutofitTextView;

public final class CellUserDisclosureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final View divider;

  @NonNull
  public final AutofitTextView titleText;

  /**
   * Parameters run title, avatar, divider, unlike the field order above. Callers pass by position,
   * so follow this list, not the declarations.
   */
  private CellUserDisclosureBinding(@NonNull RelativeLayout rootView,
      @NonNull AutofitTextView titleText, @NonNull CircleImageView avatarImage,
      @NonNull View divider) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.avatarImage = avatarImage;
    this.divider = divider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
