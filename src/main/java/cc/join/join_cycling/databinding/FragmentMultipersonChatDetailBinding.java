/*
 * Holds typed references to the views of a group-chat detail screen, among them a RecyclerView, a
 * WheelRefreshLayout, an EditText input with attach, emoji and send image buttons, avatar, name
 * and status views, and a join button. Every field is final and filled once by the private
 * constructor, and getRoot returns the outermost RelativeLayout.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout;
import cc.join.join_cycling.classes.views.RoundedThumbnailView;
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout;

public final class FragmentMultipersonChatDetailBinding implements ViewBinding {
  /**
   * Private and returned by getRoot; bodyLayout and chatHeaderLayout are other RelativeLayout
   * fields passed in separately, and getRoot never returns them.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backImageButton;

  @NonNull
  public final ImageButton sendImageButton;

  /**
   * topDivider, separatorOne, separatorTwo, inputDivider, footerDivider and bottomDivider are
   * typed as plain View, so the binding exposes only View methods on them.
   */
  @NonNull
  public final View topDivider;

  /**
   * RoundedThumbnailView is a project view class; the binding only stores the reference and sets
   * no image.
   */
  @NonNull
  public final RoundedThumbnailView avatarView;

  @NonNull
  public final RelativeLayout chatHeaderLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ProgressBar loadingProgress;

  @NonNull
  public final View separatorOne;

  @NonNull
  public final View separatorTwo;

  @NonNull
  public final ImageButton attachButton;

  @NonNull
  public final ImageButton emojiButton;

  @NonNull
  public final EditText messageInput;

  @NonNull
  public final View inputDivider;

  @NonNull
  public final TopNavigationLayout topNavigation;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final TextView dateText;

  /**
   * The RecyclerView gets no adapter or layout manager here; code using the binding must set both
   * before it can show items.
   */
  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final View footerDivider;

  /**
   * WheelRefreshLayout is a project control; the binding wires no refresh callbacks to it.
   */
  @NonNull
  public final WheelRefreshLayout refreshLayout;

  @NonNull
  public final Button joinButton;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final RelativeLayout bodyLayout;

  /**
   * A ScrollView field separate from the RelativeLayout root, so the scrolling container and the
   * root are different objects.
   */
  @NonNull
  public final ScrollView scrollContainer;

  @NonNull
  public final View bottomDivider;

  /**
   * The constructor takes twenty-eight parameters, with several runs of the same type
   * (ImageButton, View, TextView). The caller must pass them in this exact order, because swapped
   * arguments of one type still compile but land in the wrong fields.
   */
  private FragmentMultipersonChatDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton backImageButton, @NonNull ImageButton sendImageButton,
      @NonNull View topDivider, @NonNull RoundedThumbnailView avatarView,
      @NonNull RelativeLayout chatHeaderLayout, @NonNull TextView nameText,
      @NonNull TextView statusText, @NonNull ProgressBar loadingProgress,
      @NonNull View separatorOne, @NonNull View separatorTwo, @NonNull ImageButton attachButton,
      @NonNull ImageButton emojiButton, @NonNull EditText messageInput, @NonNull View inputDivider,
      @NonNull TopNavigationLayout topNavigation, @NonNull ImageButton moreButton,
      @NonNull TextView dateText, @NonNull RecyclerView messageList,
      @NonNull FrameLayout emptyContainer, @NonNull ImageView imageView,
      @NonNull View footerDivider, @NonNull WheelRefreshLayout refreshLayout,
      @NonNull Button joinButton, @NonNull LinearLayout actionLayout,
      @NonNull RelativeLayout bodyLayout, @NonNull ScrollView scrollContainer,
      @NonNull View bottomDivider) {
    // Every final field is assigned exactly once here, which the compiler checks; no view is read,
    // so the order of the assignments carries no meaning.
    this.rootView = rootView;
    this.backImageButton = backImageButton;
    this.sendImageButton = sendImageButton;
    this.topDivider = topDivider;
    this.avatarView = avatarView;
    this.chatHeaderLayout = chatHeaderLayout;
    this.nameText = nameText;
    this.statusText = statusText;
    this.loadingProgress = loadingProgress;
    this.separatorOne = separatorOne;
    this.separatorTwo = separatorTwo;
    this.attachButton = attachButton;
    this.emojiButton = emojiButton;
    this.messageInput = messageInput;
    this.inputDivider = inputDivider;
    this.topNavigation = topNavigation;
    this.moreButton = moreButton;
    this.dateText = dateText;
    this.messageList = messageList;
    this.emptyContainer = emptyContainer;
    this.imageView = imageView;
    this.footerDivider = footerDivider;
    this.refreshLayout = refreshLayout;
    this.joinButton = joinButton;
    this.actionLayout = actionLayout;
    this.bodyLayout = bodyLayout;
    this.scrollContainer = scrollContainer;
    this.bottomDivider = bottomDivider;
  }

  /**
   * Returns the same stored root on every call, typed as RelativeLayout so callers need no cast
   * from View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
