package cc.join.join_cycling.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;
import cc.join.join_cycling.classes.views.RoundedThumbnailView;

/**
 * Row binding with an action button, a name label and a rounded thumbnail.
 */
public final class CellUserSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShadeImageButton actionButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final RoundedThumbnailView thumbnailView;

  /**
   * Each argument has a distinct type, so a misordered call fails to compile rather than binding
   * the wrong view.
   */
  private CellUserSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ShadeImageButton actionButton, @NonNull TextView nameText,
      @NonNull RoundedThumbnailView thumbnailView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.nameText = nameText;
    this.thumbnailView = thumbnailView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
