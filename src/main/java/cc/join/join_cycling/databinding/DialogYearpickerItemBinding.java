/*
 * Binds a year-picker list item whose root is a TextView, so getRoot() returns a TextView
 * directly, and yearText is the reference callers use to show the year.
 */
package cc.join.join_cycling.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogYearpickerItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView yearText;

  private DialogYearpickerItemBinding(@NonNull TextView rootView, @NonNull TextView yearText) {
    this.rootView = rootView;
    this.yearText = yearText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
