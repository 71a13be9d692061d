/*
 * Holds typed references to the views of a feedback form: name, email, phone, comment and message
 * fields, a rating seek bar, a time seek bar, option rows, a switch, and text and status views.
 * The private constructor stores the references it is given without checking them, and getRoot
 * returns the stored root. Every field is final, so an instance stays tied to the one view tree it
 * was built from.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatusAndNavigation;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;
import cc.join.join_cycling.classes.views.timeSeekBarView.TimeSeekBarView;

/**
 * Field types decide what callers can do without a cast. messageEdit is a plain EditText, while
 * nameEdit, emailEdit, phoneEdit and commentEdit are MaterialEditText. timeSeekBar is declared as
 * TimeSeekBarView, apart from ratingSeekBar's SeekBar.
 */
public final class FragmentFeedbackDifferentBinding implements ViewBinding {
  /**
   * Private and returned through getRoot under its custom layout type.
   */
  @NonNull
  private final RelativeLayoutWithStatusAndNavigation rootView;

  @NonNull
  public final ShadeImageButton backButton;

  @NonNull
  public final RelativeLayout optionFourLayout;

  @NonNull
  public final View dividerView;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final MaterialEditText commentEdit;

  @NonNull
  public final SeekBar ratingSeekBar;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final MaterialEditText emailEdit;

  /**
   * The only input field declared with the platform EditText type rather than MaterialEditText.
   */
  @NonNull
  public final EditText messageEdit;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final LinearLayout optionsLayout;

  @NonNull
  public final MaterialEditText nameEdit;

  @NonNull
  public final MaterialEditText phoneEdit;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final TextView answerText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RelativeLayout optionOneLayout;

  @NonNull
  public final RelativeLayout optionTwoLayout;

  @NonNull
  public final RelativeLayout optionThreeLayout;

  @NonNull
  public final SwitchCompat notifySwitch;

  @NonNull
  public final TextView switchLabel;

  @NonNull
  public final TimeSeekBarView timeSeekBar;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final View footerDivider;

  private FragmentFeedbackDifferentBinding(@NonNull RelativeLayoutWithStatusAndNavigation rootView,
      @NonNull ShadeImageButton backButton, @NonNull RelativeLayout optionFourLayout,
      @NonNull View dividerView, @NonNull Button submitButton, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull MaterialEditText commentEdit,
      @NonNull SeekBar ratingSeekBar, @NonNull ProgressBar loadingBar,
      @NonNull MaterialEditText emailEdit, @NonNull EditText messageEdit,
      @NonNull RelativeLayout contentLayout, @NonNull LinearLayout optionsLayout,
      @NonNull MaterialEditText nameEdit, @NonNull MaterialEditText phoneEdit,
      @NonNull Button clearButton, @NonNull TextView questionText, @NonNull TextView answerText,
      @NonNull TextView noteText, @NonNull ScrollView scrollView,
      @NonNull RelativeLayout optionOneLayout, @NonNull RelativeLayout optionTwoLayout,
      @NonNull RelativeLayout optionThreeLayout, @NonNull SwitchCompat notifySwitch,
      @NonNull TextView switchLabel, @NonNull TimeSeekBarView timeSeekBar,
      @NonNull TextView footerText, @NonNull View footerDivider) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.optionFourLayout = optionFourLayout;
    this.dividerView = dividerView;
    this.submitButton = submitButton;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.commentEdit = commentEdit;
    this.ratingSeekBar = ratingSeekBar;
    this.loadingBar = loadingBar;
    this.emailEdit = emailEdit;
    this.messageEdit = messageEdit;
    this.contentLayout = contentLayout;
    this.optionsLayout = optionsLayout;
    this.nameEdit = nameEdit;
    this.phoneEdit = phoneEdit;
    this.clearButton = clearButton;
    this.questionText = questionText;
    this.answerText = answerText;
    this.noteText = noteText;
    this.scrollView = scrollView;
    this.optionOneLayout = optionOneLayout;
    this.optionTwoLayout = optionTwoLayout;
    this.optionThreeLayout = optionThreeLayout;
    this.notifySwitch = notifySwitch;
    this.switchLabel = switchLabel;
    this.timeSeekBar = timeSeekBar;
    this.footerText = footerText;
    this.footerDivider = footerDivider;
  }

  /**
   * Returns the same stored root on each call. The narrower custom layout type still satisfies
   * ViewBinding's View return, and it spares callers a cast.
   */
  @Override
  @NonNull
  public RelativeLayoutWithStatusAndNavigation getRoot() {
    return rootView;
  }
}
