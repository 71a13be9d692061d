/*
 * Wraps a horizontal slider control whose only bound child is a RecyclerView; through sliderList a
 * caller can set its adapter and layout manager, and it attaches the plain View root.
 */
package cc.join.join_cycling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class CustomControlHorizontalSliderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView sliderList;

  private CustomControlHorizontalSliderBinding(@NonNull View rootView,
      @NonNull RecyclerView sliderList) {
    this.rootView = rootView;
    this.sliderList = sliderList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
