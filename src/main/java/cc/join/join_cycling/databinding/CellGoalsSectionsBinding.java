/*
 * Holds a typed reference to the TabSelectionView inside a cell layout whose root is a
 * RelativeLayout, and hands that root to callers through the ViewBinding contract.
 */
package cc.join.join_cycling.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.tabSelectionView.TabSelectionView;

public final class CellGoalsSectionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TabSelectionView tabSelectionView;

  /**
   * The constructor is private, so only code inside this class can create an instance.
   */
  private CellGoalsSectionsBinding(@NonNull RelativeLayout rootView,
      @NonNull TabSelectionView tabSelectionView) {
    this.rootView = rootView;
    this.tabSelectionView = tabSelectionView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
