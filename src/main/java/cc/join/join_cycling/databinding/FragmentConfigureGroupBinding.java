/*
 * Gathers the views of a group-configuration screen under a RelativeLayoutWithStatusAndNavigation
 * root: MaterialEditText and EditText inputs, a RoundedThumbnailView avatar, buttons, auto-fitting
 * texts, containers, dividers and a ScrollView. Every reference is final and set once by the
 * private constructor, which stores the views it is given and does no lookup. getRoot() returns
 * the root in its custom type. navigationBar is a separate field of that same type.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatusAndNavigation;
import cc.join.join_cycling.classes.views.RoundedThumbnailView;

import me.grantland.widget.AutofitTextView;

public final class FragmentConfigureGroupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayoutWithStatusAndNavigation rootView;

  @NonNull
  public final RoundedThumbnailView avatarView;

  @NonNull
  public final RelativeLayout avatarContainer;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final ImageButton clearButton;

  /**
   * emailInput, nameInput and phoneInput are MaterialEditText, while codeInput is a plain
   * EditText, so MaterialEditText methods are not available on codeInput without a cast.
   */
  @NonNull
  public final MaterialEditText emailInput;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final MaterialEditText nameInput;

  @NonNull
  public final ImageButton menuButton;

  @NonNull
  public final MaterialEditText phoneInput;

  /**
   * saveButton, skipButton, cancelButton, confirmButton and joinButton are separate Button fields.
   * The binding registers no listeners, so each one needs its own handler from the caller.
   */
  @NonNull
  public final Button saveButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * nicknameText, emailText and summaryText are AutofitTextView, which shrinks text size to fit
   * its bounds, unlike the plain TextView labels.
   */
  @NonNull
  public final AutofitTextView nicknameText;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final RelativeLayout nicknameContainer;

  @NonNull
  public final Button skipButton;

  @NonNull
  public final AutofitTextView emailText;

  @NonNull
  public final RelativeLayout formContainer;

  @NonNull
  public final AutofitTextView summaryText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView footnoteText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView descriptionText;

  /**
   * divider and bottomDivider are plain View fields, so only generic View methods such as setting
   * visibility apply to them.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final View divider;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final RelativeLayout detailsContainer;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RelativeLayout sectionContainer;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final Button joinButton;

  @NonNull
  public final RelativeLayout footerContainer;

  /**
   * navigationBar has the same type as the root but is its own reference; code must not assume it
   * is the same view that getRoot() returns.
   */
  @NonNull
  public final RelativeLayoutWithStatusAndNavigation navigationBar;

  @NonNull
  public final TextView headerText;

  /**
   * Arguments follow neither field order nor type grouping. With many RelativeLayout, TextView and
   * Button parameters, a swapped position still compiles and silently binds the wrong view, so
   * callers must pass arguments exactly in this order.
   */
  private FragmentConfigureGroupBinding(
      @NonNull RelativeLayoutWithStatusAndNavigation rootView, @NonNull ImageButton backButton,
      @NonNull TextView headerText, @NonNull ImageButton clearButton,
      @NonNull Button saveButton, @NonNull Button skipButton,
      @NonNull MaterialEditText emailInput, @NonNull View divider,
      @NonNull RoundedThumbnailView avatarView, @NonNull RelativeLayout avatarContainer,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull ProgressBar loadingIndicator, @NonNull TextView hintText,
      @NonNull MaterialEditText nameInput, @NonNull EditText codeInput,
      @NonNull Button cancelButton, @NonNull ImageButton menuButton,
      @NonNull TextView labelText, @NonNull MaterialEditText phoneInput,
      @NonNull AutofitTextView nicknameText, @NonNull RelativeLayout nicknameContainer,
      @NonNull AutofitTextView emailText, @NonNull RelativeLayout formContainer,
      @NonNull RelativeLayout detailsContainer, @NonNull ImageView iconImage,
      @NonNull TextView captionText, @NonNull TextView descriptionText,
      @NonNull RelativeLayout sectionContainer, @NonNull TextView footnoteText,
      @NonNull TextView valueText, @NonNull Button confirmButton,
      @NonNull RelativeLayoutWithStatusAndNavigation navigationBar,
      @NonNull ScrollView scrollView, @NonNull Button joinButton,
      @NonNull RelativeLayout footerContainer, @NonNull AutofitTextView summaryText,
      @NonNull View bottomDivider) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.headerText = headerText;
    this.clearButton = clearButton;
    this.saveButton = saveButton;
    this.skipButton = skipButton;
    this.emailInput = emailInput;
    this.divider = divider;
    this.avatarView = avatarView;
    this.avatarContainer = avatarContainer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.loadingIndicator = loadingIndicator;
    this.hintText = hintText;
    this.nameInput = nameInput;
    this.codeInput = codeInput;
    this.cancelButton = cancelButton;
    this.menuButton = menuButton;
    this.labelText = labelText;
    this.phoneInput = phoneInput;
    this.nicknameText = nicknameText;
    this.nicknameContainer = nicknameContainer;
    this.emailText = emailText;
    this.formContainer = formContainer;
    this.detailsContainer = detailsContainer;
    this.iconImage = iconImage;
    this.captionText = captionText;
    this.descriptionText = descriptionText;
    this.sectionContainer = sectionContainer;
    this.footnoteText = footnoteText;
    this.valueText = valueText;
    this.confirmButton = confirmButton;
    this.navigationBar = navigationBar;
    this.scrollView = scrollView;
    this.joinButton = joinButton;
    this.footerContainer = footerContainer;
    this.summaryText = summaryText;
    this.bottomDivider = bottomDivider;
  }

  /**
   * Returns the root as RelativeLayoutWithStatusAndNavigation, narrowing the View type that
   * ViewBinding declares, so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayoutWithStatusAndNavigation getRoot() {
    return rootView;
  }
}
