/*
 * Bundles the leave, mute and report buttons of a group-chat detail bottom sheet with its root,
 * which is a ScrollView and is also the type getRoot returns. All four references are final and
 * assigned once in the private constructor.
 */
package cc.join.join_cycling.databinding;

import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class BottomSheetMultipersonChatDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button leaveButton;

  @NonNull
  public final Button muteButton;

  @NonNull
  public final Button reportButton;

  private BottomSheetMultipersonChatDetailBinding(@NonNull ScrollView rootView,
      @NonNull Button leaveButton, @NonNull Button muteButton, @NonNull Button reportButton) {
    this.rootView = rootView;
    this.leaveButton = leaveButton;
    this.muteButton = muteButton;
    this.reportButton = reportButton;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
