/*
 * Pairs a title text view and a detail text view for one chat-status cell with the cell's
 * RelativeLayout root; the private constructor stores the three references once, and getRoot
 * returns the root for the caller to place in its view tree.
 */
package cc.join.join_cycling.databinding;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CellChatStatusBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView statusTitleText;

  @NonNull
  public final TextView statusDetailText;

  private CellChatStatusBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView statusTitleText, @NonNull TextView statusDetailText) {
    this.rootView = rootView;
    this.statusTitleText = statusTitleText;
    this.statusDetailText = statusDetailText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
