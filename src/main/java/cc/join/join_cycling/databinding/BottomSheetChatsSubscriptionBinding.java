/*
 * Groups the subscribe button and the subscription text view of a chat-subscription bottom sheet
 * with its RelativeLayout root; the private constructor stores each reference once, and getRoot
 * returns that root to the caller.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetChatsSubscriptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button subscribeButton;

  @NonNull
  public final TextView subscriptionText;

  private BottomSheetChatsSubscriptionBinding(@NonNull RelativeLayout rootView,
      @NonNull Button subscribeButton, @NonNull TextView subscriptionText) {
    this.rootView = rootView;
    this.subscribeButton = subscribeButton;
    this.subscriptionText = subscriptionText;
  }

  /**
   * Returns the stored root on every call; no view is created here.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
