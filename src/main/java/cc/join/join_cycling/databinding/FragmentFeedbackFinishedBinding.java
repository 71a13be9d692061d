/*
 * Holds typed references to the views of the feedback-finished layout, so callers can reach each
 * view without repeated lookups. inflate builds R.layout.fragment_feedback_finished, optionally
 * adds it to a parent, and hands the root to bind. bind looks up each child id in a fixed order
 * and passes the views, with the root cast to RelativeLayoutWithStatusAndNavigation, to the
 * private constructor. The first id that cannot be found stops binding with a NullPointerException
 * that names it, so every public field of a returned instance is non-null. All fields are final,
 * so a binding cannot be pointed at other views later.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatusAndNavigation;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;
import cc.join.join_cycling.classes.views.SmartTrainingDetailHeaderView;
import cc.join.join_cycling.classes.views.timeSeekBarView.TimeSeekBarView;

public final class FragmentFeedbackFinishedBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept with its concrete RelativeLayoutWithStatusAndNavigation type
   * so getRoot can return it without a cast. bind obtains it by casting the view it was given.
   */
  @NonNull
  private final RelativeLayoutWithStatusAndNavigation rootView;

  @NonNull
  public final ShadeImageButton backButton;

  @NonNull
  public final LinearLayout bottomDataContainer;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final MaterialEditText commentEdit;

  @NonNull
  public final ProgressBar generalProgressBar;

  @NonNull
  public final MaterialEditText durationEdit;

  @NonNull
  public final EditText feedbackInput;

  @NonNull
  public final MaterialEditText nameEdit;

  @NonNull
  public final MaterialEditText valueEdit;

  @NonNull
  public final RelativeLayout baseLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final SmartTrainingDetailHeaderView headerView;

  @NonNull
  public final MaterialEditText notesEdit;

  @NonNull
  public final TextView seekBarLabel;

  @NonNull
  public final TextView seekBarValueText;

  /**
   * A plain SeekBar bound by R.id.ratingSeekBar. It is a separate view from ratingEdit, a
   * MaterialEditText bound by R.id.rating_edit, and binding succeeds only if the layout contains
   * both.
   */
  @NonNull
  public final SeekBar ratingSeekBar;

  @NonNull
  public final RelativeLayout seekBarLayout;

  @NonNull
  public final TextView seekBarHintText;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RelativeLayout settingsLayout;

  @NonNull
  public final RelativeLayout switchLayout;

  @NonNull
  public final SwitchCompat enableSwitch;

  @NonNull
  public final TextView switchText;

  @NonNull
  public final TimeSeekBarView timeSeekBarView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View topSeparatorView;

  /**
   * Looked up by R.id.close_button, a different resource id from the R.id.closeButton used by the
   * goals bindings. The two ids are separate resources and must be renamed independently.
   */
  @NonNull
  public final ShadeImageButton closeButton;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView deleteTextView;

  @NonNull
  public final RelativeLayout ratingLayout;

  @NonNull
  public final LinearLayout performanceTestDataContainer;

  /**
   * The second SmartTrainingDetailHeaderView besides headerView. The two are told apart only by
   * their ids, R.id.performance_test_data_header_view and R.id.headerView.
   */
  @NonNull
  public final SmartTrainingDetailHeaderView performanceTestDataHeaderView;

  @NonNull
  public final RelativeLayout suggestedWorkoutContainer;

  @NonNull
  public final TextView seekBarText;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final MaterialEditText powerEditText;

  @NonNull
  public final MaterialEditText distanceEditText;

  @NonNull
  public final MaterialEditText ratingEdit;

  @NonNull
  public final MaterialEditText emailEdit;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   * The parameter order must match the argument list at the end of bind. Many parameters share a
   * type (twelve are TextView), so a swap would still compile but would wire the wrong view to a
   * field.
   */
  private FragmentFeedbackFinishedBinding(@NonNull RelativeLayoutWithStatusAndNavigation rootView,
      @NonNull ShadeImageButton backButton, @NonNull LinearLayout bottomDataContainer,
      @NonNull View bottomDivider, @NonNull Button saveButton, @NonNull TextView labelText,
      @NonNull TextView detailText, @NonNull MaterialEditText commentEdit,
      @NonNull ProgressBar generalProgressBar, @NonNull MaterialEditText durationEdit,
      @NonNull EditText feedbackInput, @NonNull MaterialEditText nameEdit,
      @NonNull MaterialEditText valueEdit, @NonNull RelativeLayout baseLayout,
      @NonNull RelativeLayout headerLayout, @NonNull SmartTrainingDetailHeaderView headerView,
      @NonNull MaterialEditText notesEdit, @NonNull TextView seekBarLabel,
      @NonNull TextView seekBarValueText, @NonNull SeekBar ratingSeekBar,
      @NonNull RelativeLayout seekBarLayout, @NonNull TextView seekBarHintText,
      @NonNull ScrollView scrollView, @NonNull RelativeLayout settingsLayout,
      @NonNull RelativeLayout switchLayout, @NonNull SwitchCompat enableSwitch,
      @NonNull TextView switchText, @NonNull TimeSeekBarView timeSeekBarView,
      @NonNull TextView titleText, @NonNull View topSeparatorView, @NonNull ShadeImageButton closeButton, @NonNull TextView timeText, @NonNull TextView descriptionText, @NonNull TextView deleteTextView, @NonNull RelativeLayout ratingLayout, @NonNull LinearLayout performanceTestDataContainer, @NonNull SmartTrainingDetailHeaderView performanceTestDataHeaderView, @NonNull RelativeLayout suggestedWorkoutContainer, @NonNull TextView seekBarText, @NonNull TextView valueText, @NonNull MaterialEditText powerEditText, @NonNull MaterialEditText distanceEditText, @NonNull MaterialEditText ratingEdit, @NonNull MaterialEditText emailEdit) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomDataContainer = bottomDataContainer;
    this.bottomDivider = bottomDivider;
    this.saveButton = saveButton;
    this.labelText = labelText;
    this.detailText = detailText;
    this.commentEdit = commentEdit;
    this.generalProgressBar = generalProgressBar;
    this.durationEdit = durationEdit;
    this.feedbackInput = feedbackInput;
    this.nameEdit = nameEdit;
    this.valueEdit = valueEdit;
    this.baseLayout = baseLayout;
    this.headerLayout = headerLayout;
    this.headerView = headerView;
    this.notesEdit = notesEdit;
    this.seekBarLabel = seekBarLabel;
    this.seekBarValueText = seekBarValueText;
    this.ratingSeekBar = ratingSeekBar;
    this.seekBarLayout = seekBarLayout;
    this.seekBarHintText = seekBarHintText;
    this.scrollView = scrollView;
    this.settingsLayout = settingsLayout;
    this.switchLayout = switchLayout;
    this.enableSwitch = enableSwitch;
    this.switchText = switchText;
    this.timeSeekBarView = timeSeekBarView;
    this.titleText = titleText;
    this.closeButton = closeButton;
    this.timeText = timeText;
    this.descriptionText = descriptionText;
    this.deleteTextView = deleteTextView;
    this.ratingLayout = ratingLayout;
    this.performanceTestDataContainer = performanceTestDataContainer;
    this.performanceTestDataHeaderView = performanceTestDataHeaderView;
    this.suggestedWorkoutContainer = suggestedWorkoutContainer;
    this.seekBarText = seekBarText;
    this.valueText = valueText;
    this.powerEditText = powerEditText;
    this.distanceEditText = distanceEditText;
    this.ratingEdit = ratingEdit;
    this.emailEdit = emailEdit;
    // topSeparatorView is assigned last rather than in parameter order. Every field is final and
    // set exactly once here, so the order of these assignments has no effect.
    this.topSeparatorView = topSeparatorView;
  }

  /**
   * Narrows ViewBinding.getRoot's View return type to RelativeLayoutWithStatusAndNavigation and
   * returns the same root instance on every call.
   */
  @Override
  @NonNull
  public RelativeLayoutWithStatusAndNavigation getRoot() {
    return rootView;
  }

  /**
   * Builds the layout and binds it in one step. When attachToParent is true, parent must be
   * non-null, because the code calls parent.addView on it. When attachToParent is false, parent
   * may be null and the returned root is left detached for the caller to add.
   */
  @NonNull
  public static FragmentFeedbackFinishedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops the inflater from attaching the view itself, so inflate returns the
    // layout's own root, which bind needs, rather than parent. A non-null parent still lets the
    // inflater build layout parameters for the root.
    View root = inflater.inflate(R.layout.fragment_feedback_finished, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, gives the same final tree as attaching during inflation,
      // while root remains the value bound below.
      parent.addView(root);
    }
    // If a required child is absent, bind throws after root has already been added to parent, so a
    // failed call can leave the view in the hierarchy.
    return bind(root);
  }

  /**
   * Checks each child id in the order written and stops at the first one that
   * ViewBindings.findChildViewById cannot find below rootView. The binding is built only when all
   * of them are present. rootView must be a RelativeLayoutWithStatusAndNavigation, or the cast at
   * the end throws ClassCastException.
   */
  @NonNull
  public static FragmentFeedbackFinishedBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. After a break it still holds the id that failed,
    // which is how the error message below names the missing view.
    int id;
    // A labeled block used as a forward jump: each break leaves the block, skips the constructor
    // call and lands on the error path. Example: if backButton and bottomDataContainer are found
    // but bottomDivider is not, the break happens with id equal to R.id.bottomDivider, and no
    // later id is looked up.
    missingId: {
      id = R.id.backButton;
      // The variable's declared type fixes the generic return type of findChildViewById. If the
      // view under this id has another class, a ClassCastException is thrown here instead of a
      // null being returned.
      ShadeImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomDataContainer;
      LinearLayout bottomDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomDataContainer == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.labelText;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.detailText;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.commentEdit;
      MaterialEditText commentEdit = ViewBindings.findChildViewById(rootView, id);
      if (commentEdit == null) {
        break missingId;
      }

      id = R.id.generalProgressBar;
      ProgressBar generalProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (generalProgressBar == null) {
        break missingId;
      }

      id = R.id.durationEdit;
      MaterialEditText durationEdit = ViewBindings.findChildViewById(rootView, id);
      if (durationEdit == null) {
        break missingId;
      }

      id = R.id.feedbackInput;
      EditText feedbackInput = ViewBindings.findChildViewById(rootView, id);
      if (feedbackInput == null) {
        break missingId;
      }

      id = R.id.nameEdit;
      MaterialEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.valueEdit;
      MaterialEditText valueEdit = ViewBindings.findChildViewById(rootView, id);
      if (valueEdit == null) {
        break missingId;
      }

      id = R.id.baseLayout;
      RelativeLayout baseLayout = ViewBindings.findChildViewById(rootView, id);
      if (baseLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.headerView;
      SmartTrainingDetailHeaderView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.notesEdit;
      MaterialEditText notesEdit = ViewBindings.findChildViewById(rootView, id);
      if (notesEdit == null) {
        break missingId;
      }

      id = R.id.seekBarLabel;
      TextView seekBarLabel = ViewBindings.findChildViewById(rootView, id);
      if (seekBarLabel == null) {
        break missingId;
      }

      id = R.id.seekBarValueText;
      TextView seekBarValueText = ViewBindings.findChildViewById(rootView, id);
      if (seekBarValueText == null) {
        break missingId;
      }

      id = R.id.ratingSeekBar;
      SeekBar ratingSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingSeekBar == null) {
        break missingId;
      }

      id = R.id.seekBarLayout;
      RelativeLayout seekBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekBarLayout == null) {
        break missingId;
      }

      id = R.id.seekBarHintText;
      TextView seekBarHintText = ViewBindings.findChildViewById(rootView, id);
      if (seekBarHintText == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.settingsLayout;
      RelativeLayout settingsLayout = ViewBindings.findChildViewById(rootView, id);
      if (settingsLayout == null) {
        break missingId;
      }

      id = R.id.switchLayout;
      RelativeLayout switchLayout = ViewBindings.findChildViewById(rootView, id);
      if (switchLayout == null) {
        break missingId;
      }

      id = R.id.enableSwitch;
      SwitchCompat enableSwitch = ViewBindings.findChildViewById(rootView, id);
      if (enableSwitch == null) {
        break missingId;
      }

      id = R.id.switchText;
      TextView switchText = ViewBindings.findChildViewById(rootView, id);
      if (switchText == null) {
        break missingId;
      }

      id = R.id.timeSeekBarView;
      TimeSeekBarView timeSeekBarView = ViewBindings.findChildViewById(rootView, id);
      if (timeSeekBarView == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.topSeparatorView;
      View topSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (topSeparatorView == null) {
        break missingId;
      }

      // From here on the ids use underscore names such as close_button and time_text, while the
      // fields keep camel-case names. The id, not the field name, is what must match the layout.
      id = R.id.close_button;
      ShadeImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.time_text;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.delete_text_view;
      TextView deleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (deleteTextView == null) {
        break missingId;
      }

      id = R.id.rating_layout;
      RelativeLayout ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }

      id = R.id.performance_test_data_container;
      LinearLayout performanceTestDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (performanceTestDataContainer == null) {
        break missingId;
      }

      id = R.id.performance_test_data_header_view;
      SmartTrainingDetailHeaderView performanceTestDataHeaderView = ViewBindings.findChildViewById(rootView, id);
      if (performanceTestDataHeaderView == null) {
        break missingId;
      }

      id = R.id.suggested_workout_container;
      RelativeLayout suggestedWorkoutContainer = ViewBindings.findChildViewById(rootView, id);
      if (suggestedWorkoutContainer == null) {
        break missingId;
      }

      id = R.id.seek_bar_text;
      TextView seekBarText = ViewBindings.findChildViewById(rootView, id);
      if (seekBarText == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.power_edit_text;
      MaterialEditText powerEditText = ViewBindings.findChildViewById(rootView, id);
      if (powerEditText == null) {
        break missingId;
      }

      id = R.id.distance_edit_text;
      MaterialEditText distanceEditText = ViewBindings.findChildViewById(rootView, id);
      if (distanceEditText == null) {
        break missingId;
      }

      id = R.id.rating_edit;
      MaterialEditText ratingEdit = ViewBindings.findChildViewById(rootView, id);
      if (ratingEdit == null) {
        break missingId;
      }

      id = R.id.email_edit;
      MaterialEditText emailEdit = ViewBindings.findChildViewById(rootView, id);
      if (emailEdit == null) {
        break missingId;
      }

      // Reached only after every lookup returned a non-null view. The cast requires the bound root
      // to be a RelativeLayoutWithStatusAndNavigation, and the argument order must line up with
      // the constructor's parameter list.
      return new FragmentFeedbackFinishedBinding((RelativeLayoutWithStatusAndNavigation) rootView,
          backButton, bottomDataContainer, bottomDivider, saveButton, labelText, detailText, commentEdit,
          generalProgressBar, durationEdit, feedbackInput, nameEdit, valueEdit, baseLayout,
          headerLayout, headerView, notesEdit, seekBarLabel, seekBarValueText, ratingSeekBar,
          seekBarLayout, seekBarHintText, scrollView, settingsLayout, switchLayout, enableSwitch,
          switchText, timeSeekBarView, titleText, topSeparatorView, closeButton, timeText, descriptionText, deleteTextView, ratingLayout, performanceTestDataContainer, performanceTestDataHeaderView, suggestedWorkoutContainer, seekBarText, valueText, powerEditText, distanceEditText, ratingEdit, emailEdit);
    }
    // getResourceName turns the numeric id into its full resource name, so the message shows a
    // readable name instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The absent view is reported by throwing, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
