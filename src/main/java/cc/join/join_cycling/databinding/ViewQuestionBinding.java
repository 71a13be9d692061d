/*
 * Keeps an icon ImageView and a question TextView under a RelativeLayout root as final fields.
 */
package cc.join.join_cycling.databinding;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ViewQuestionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView questionText;

  /**
   * Stores the three references as passed. This private constructor does no lookup, so every view
   * must arrive already resolved.
   */
  private ViewQuestionBinding(@NonNull RelativeLayout rootView, @NonNull ImageView iconView,
      @NonNull TextView questionText) {
    this.rootView = rootView;
    this.iconView = iconView;
    this.questionText = questionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
