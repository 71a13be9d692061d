/*
 * Binds a user carousel control that exposes one RecyclerView, carouselList, along with the plain
 * View root; the items shown come from whatever adapter a caller gives that list.
 */
package cc.join.join_cycling.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class CustomControlUserCarouselBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView carouselList;

  private CustomControlUserCarouselBinding(@NonNull View rootView,
      @NonNull RecyclerView carouselList) {
    this.rootView = rootView;
    this.carouselList = carouselList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
