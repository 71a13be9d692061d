/*
 * Holds the confirm and cancel buttons and the title text of an event-creation bottom sheet
 * alongside its RelativeLayout root. Each reference is final and set once through the private
 * constructor, and getRoot exposes the root so the caller can show or attach it.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetCreateEventBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView eventTitleText;

  private BottomSheetCreateEventBinding(@NonNull RelativeLayout rootView,
      @NonNull Button confirmButton, @NonNull Button cancelButton,
      @NonNull TextView eventTitleText) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.eventTitleText = eventTitleText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
