/*
 * Holds typed references to a layout's root view and one further view of the same custom type,
 * both set once in the constructor and marked non-null. getRoot returns the root for the
 * ViewBinding contract.
 */
package cc.join.join_cycling.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithKeyboard;

public final class ActivitySoftpaywallBinding implements ViewBinding {
  @NonNull
  private final RelativeLayoutWithKeyboard rootView;

  @NonNull
  public final RelativeLayoutWithKeyboard keyboardLayout;

  private ActivitySoftpaywallBinding(@NonNull RelativeLayoutWithKeyboard rootView,
      @NonNull RelativeLayoutWithKeyboard keyboardLayout) {
    this.rootView = rootView;
    this.keyboardLayout = keyboardLayout;
  }

  /**
   * Returns the narrowed root type, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayoutWithKeyboard getRoot() {
    return rootView;
  }
}
