/*
 * Keeps a HorizontalPickerView, an inner RelativeLayout and a question TextView together with the
 * outer RelativeLayout root.
 */
package cc.join.join_cycling.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView;

public final class ViewAnswerOptionsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final HorizontalPickerView pickerView;

  /**
   * A field separate from rootView. getRoot returns rootView, not this field.
   */
  @NonNull
  public final RelativeLayout optionsLayout;

  @NonNull
  public final TextView questionText;

  /**
   * Arguments follow field order: root, picker, optionsLayout, questionText. Both the root and
   * optionsLayout are RelativeLayout, so their positions must not be swapped.
   */
  private ViewAnswerOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull HorizontalPickerView pickerView, @NonNull RelativeLayout optionsLayout,
      @NonNull TextView questionText) {
    this.rootView = rootView;
    this.pickerView = pickerView;
    this.optionsLayout = optionsLayout;
    this.questionText = questionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
