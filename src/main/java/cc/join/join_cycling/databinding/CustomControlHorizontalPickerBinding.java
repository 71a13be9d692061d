/*
 * Holds a horizontal picker's RecyclerView list together with a top and a bottom divider View, and
 * exposes a plain View root through getRoot().
 */
package cc.join.join_cycling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class CustomControlHorizontalPickerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final View topDivider;

  /**
   * Arguments run top divider, list, bottom divider. Both dividers are typed View, so swapping
   * them compiles but wires each field to the other view.
   */
  private CustomControlHorizontalPickerBinding(@NonNull View rootView,
      @NonNull View topDivider, @NonNull RecyclerView itemList,
      @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.topDivider = topDivider;
    this.itemList = itemList;
    this.bottomDivider = bottomDivider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
