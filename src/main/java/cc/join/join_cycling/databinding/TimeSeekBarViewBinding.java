/*
 * Groups a CustomSeekBar, a value TextView and a view named thumbView under a LinearLayout root,
 * all held as final fields.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.views.customSeekBar.CustomSeekBar;

public final class TimeSeekBarViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomSeekBar seekBar;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final View thumbView;

  /**
   * Arguments follow field order: root, seek bar, text, then thumbView. thumbView is typed only as
   * View, so any View subclass can fill it.
   */
  private TimeSeekBarViewBinding(@NonNull LinearLayout rootView, @NonNull CustomSeekBar seekBar,
      @NonNull TextView valueText, @NonNull View thumbView) {
    this.rootView = rootView;
    this.seekBar = seekBar;
    this.valueText = valueText;
    this.thumbView = thumbView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

}
