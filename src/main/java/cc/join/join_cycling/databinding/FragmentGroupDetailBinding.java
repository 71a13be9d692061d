/*
 * Holds final, typed references to the views of a group detail screen whose root is a plain
 * RelativeLayout. The private constructor takes the root plus one argument per public field and
 * stores each in the field of the same name, and getRoot hands the root back. Fields named as
 * buttons are of two kinds. eventsButton, joinButton and settingsButton are ShadeRelativeLayout
 * instances, while inviteButton, leaveButton, requestButton and shareButton are plain Button
 * widgets, so click handling attaches to different view classes.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatus;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeRelativeLayout;
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout;
import cc.join.join_cycling.classes.views.RoundedThumbnailView;

import me.grantland.widget.AutofitTextView;

public final class FragmentGroupDetailBinding implements ViewBinding {
  /**
   * Root of the layout. Unlike the feedback and goals bindings, it is an ordinary RelativeLayout,
   * and RelativeLayoutWithStatus appears only as the separate statusLayout field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ShadeImageButton backButton;

  @NonNull
  public final RelativeLayout bannerLayout;

  /**
   * One of two RoundedThumbnailView fields, eventThumbnailView being the other, so code must pick
   * the field by name, not by type.
   */
  @NonNull
  public final RoundedThumbnailView bannerThumbnailView;

  @NonNull
  public final TextView bannerTitleText;

  @NonNull
  public final TextView bannerSubtitleText;

  @NonNull
  public final ShadeImageButton menuButton;

  @NonNull
  public final RelativeLayout chatLayout;

  @NonNull
  public final View chatSeparator;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RelativeLayout coverLayout;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final ImageView coverImageView;

  @NonNull
  public final RelativeLayout descriptionLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final View descriptionSeparator;

  @NonNull
  public final RelativeLayout emptyLayout;

  @NonNull
  public final TextView emptyTitleText;

  @NonNull
  public final TextView emptyDetailText;

  @NonNull
  public final RelativeLayout eventLayout;

  @NonNull
  public final RoundedThumbnailView eventThumbnailView;

  @NonNull
  public final RelativeLayout eventsLayout;

  @NonNull
  public final ImageView eventsImageView;

  @NonNull
  public final ShadeRelativeLayout eventsButton;

  /**
   * Typed as AutofitTextView, a TextView subclass from the me.grantland.widget library, not a
   * plain TextView like the other labels here.
   */
  @NonNull
  public final AutofitTextView eventsTitleText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView headerTitleText;

  @NonNull
  public final Button inviteButton;

  @NonNull
  public final RelativeLayout inviteLayout;

  @NonNull
  public final TextView inviteText;

  @NonNull
  public final TextView inviteCountText;

  @NonNull
  public final ShadeRelativeLayout joinButton;

  @NonNull
  public final TextView joinText;

  /**
   * Typed as RelativeLayoutWithStatus, a different class from the
   * RelativeLayoutWithStatusAndNavigation roots of the other bindings, so code written against one
   * cannot assume the other's type.
   */
  @NonNull
  public final RelativeLayoutWithStatus statusLayout;

  @NonNull
  public final Button leaveButton;

  @NonNull
  public final RelativeLayout leaveLayout;

  @NonNull
  public final TextView leaveText;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RelativeLayout membersLayout;

  @NonNull
  public final ImageView membersImageView;

  @NonNull
  public final RelativeLayout membersHeaderLayout;

  @NonNull
  public final TextView membersText;

  @NonNull
  public final RelativeLayout privacyLayout;

  @NonNull
  public final TextView privacyText;

  @NonNull
  public final ImageView privacyImageView;

  /**
   * A WheelRefreshLayout from the customControls package, held here only as a reference. This
   * class sets no listener on it.
   */
  @NonNull
  public final WheelRefreshLayout refreshLayout;

  @NonNull
  public final Button requestButton;

  @NonNull
  public final TextView requestText;

  @NonNull
  public final TextView requestCountText;

  @NonNull
  public final ShadeRelativeLayout settingsButton;

  @NonNull
  public final RelativeLayout settingsLayout;

  @NonNull
  public final TextView settingsText;

  @NonNull
  public final RelativeLayout shareLayout;

  @NonNull
  public final Button shareButton;

  @NonNull
  public final HorizontalSliderView sliderView;

  @NonNull
  public final TextView sliderTitleText;

  /**
   * Typed as androidx NestedScrollView, not the android.widget.ScrollView used in the feedback
   * binding, so code shared between the two fields must account for the different types.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final LinearLayout toolbarLayout;

  /**
   * One of three fields typed only as View, with chatSeparator and descriptionSeparator. These are
   * the only fields not narrowed to a widget or layout class.
   */
  @NonNull
  public final View topView;

  private FragmentGroupDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull ShadeImageButton backButton, @NonNull RelativeLayout bannerLayout,
      @NonNull RoundedThumbnailView bannerThumbnailView, @NonNull TextView bannerTitleText,
      @NonNull TextView bannerSubtitleText, @NonNull ShadeImageButton menuButton,
      @NonNull RelativeLayout chatLayout, @NonNull View chatSeparator,
      @NonNull RelativeLayout contentLayout, @NonNull RelativeLayout coverLayout,
      @NonNull LinearLayout detailsLayout, @NonNull ImageView coverImageView,
      @NonNull RelativeLayout descriptionLayout, @NonNull TextView descriptionText,
      @NonNull View descriptionSeparator, @NonNull RelativeLayout emptyLayout,
      @NonNull TextView emptyTitleText, @NonNull TextView emptyDetailText,
      @NonNull RelativeLayout eventLayout, @NonNull RoundedThumbnailView eventThumbnailView,
      @NonNull RelativeLayout eventsLayout, @NonNull ImageView eventsImageView,
      @NonNull ShadeRelativeLayout eventsButton, @NonNull AutofitTextView eventsTitleText,
      @NonNull ProgressBar progressBar, @NonNull RelativeLayout headerLayout,
      @NonNull TextView headerTitleText, @NonNull Button inviteButton,
      @NonNull RelativeLayout inviteLayout, @NonNull TextView inviteText,
      @NonNull TextView inviteCountText, @NonNull ShadeRelativeLayout joinButton,
      @NonNull TextView joinText, @NonNull RelativeLayoutWithStatus statusLayout,
      @NonNull Button leaveButton, @NonNull RelativeLayout leaveLayout,
      @NonNull TextView leaveText, @NonNull RelativeLayout mainLayout,
      @NonNull RelativeLayout membersLayout, @NonNull ImageView membersImageView,
      @NonNull RelativeLayout membersHeaderLayout, @NonNull TextView membersText,
      @NonNull RelativeLayout privacyLayout, @NonNull TextView privacyText,
      @NonNull ImageView privacyImageView, @NonNull WheelRefreshLayout refreshLayout,
      @NonNull Button requestButton, @NonNull TextView requestText,
      @NonNull TextView requestCountText, @NonNull ShadeRelativeLayout settingsButton,
      @NonNull RelativeLayout settingsLayout, @NonNull TextView settingsText,
      @NonNull RelativeLayout shareLayout, @NonNull Button shareButton,
      @NonNull HorizontalSliderView sliderView, @NonNull TextView sliderTitleText,
      @NonNull NestedScrollView scrollView, @NonNull RelativeLayout titleLayout,
      @NonNull LinearLayout toolbarLayout, @NonNull View topView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bannerLayout = bannerLayout;
    this.bannerThumbnailView = bannerThumbnailView;
    this.bannerTitleText = bannerTitleText;
    this.bannerSubtitleText = bannerSubtitleText;
    this.menuButton = menuButton;
    this.chatLayout = chatLayout;
    this.chatSeparator = chatSeparator;
    this.contentLayout = contentLayout;
    this.coverLayout = coverLayout;
    this.detailsLayout = detailsLayout;
    this.coverImageView = coverImageView;
    this.descriptionLayout = descriptionLayout;
    this.descriptionText = descriptionText;
    this.descriptionSeparator = descriptionSeparator;
    this.emptyLayout = emptyLayout;
    this.emptyTitleText = emptyTitleText;
    this.emptyDetailText = emptyDetailText;
    this.eventLayout = eventLayout;
    this.eventThumbnailView = eventThumbnailView;
    this.eventsLayout = eventsLayout;
    this.eventsImageView = eventsImageView;
    this.eventsButton = eventsButton;
    this.eventsTitleText = eventsTitleText;
    this.progressBar = progressBar;
    this.headerLayout = headerLayout;
    this.headerTitleText = headerTitleText;
    this.inviteButton = inviteButton;
    this.inviteLayout = inviteLayout;
    this.inviteText = inviteText;
    this.inviteCountText = inviteCountText;
    this.joinButton = joinButton;
    this.joinText = joinText;
    this.statusLayout = statusLayout;
    this.leaveButton = leaveButton;
    this.leaveLayout = leaveLayout;
    this.leaveText = leaveText;
    this.mainLayout = mainLayout;
    this.membersLayout = membersLayout;
    this.membersImageView = membersImageView;
    this.membersHeaderLayout = membersHeaderLayout;
    this.membersText = membersText;
    this.privacyLayout = privacyLayout;
    this.privacyText = privacyText;
    this.privacyImageView = privacyImageView;
    this.refreshLayout = refreshLayout;
    this.requestButton = requestButton;
    this.requestText = requestText;
    this.requestCountText = requestCountText;
    this.settingsButton = settingsButton;
    this.settingsLayout = settingsLayout;
    this.settingsText = settingsText;
    this.shareLayout = shareLayout;
    this.shareButton = shareButton;
    this.sliderView = sliderView;
    this.sliderTitleText = sliderTitleText;
    this.scrollView = scrollView;
    this.titleLayout = titleLayout;
    this.toolbarLayout = toolbarLayout;
    this.topView = topView;
  }

  /**
   * Returns the same RelativeLayout passed to the constructor, narrowing ViewBinding.getRoot's
   * View return type so callers can use RelativeLayout methods directly.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
