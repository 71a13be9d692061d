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

/**
 * Holds typed references to every view in R.layout.fragment_feedback_finished. Each is looked up
 * once in bind and is never null afterwards. Holding this object keeps the whole inflated view
 * tree reachable, so it should not outlive that tree.
 */
public final class FragmentFeedbackFinishedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayoutWithStatusAndNavigation rootView;

  @NonNull
  public final ShadeImageButton backButton;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final MaterialEditText commentEdit;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialEditText durationEdit;

  @NonNull
  public final EditText descriptionEdit;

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

  @NonNull
  public final SeekBar seekBar;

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
  public final SwitchCompat optionSwitch;

  @NonNull
  public final TextView switchText;

  @NonNull
  public final TimeSeekBarView timeSeekBarView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View topView;

  private FragmentFeedbackFinishedBinding(@NonNull RelativeLayoutWithStatusAndNavigation rootView,
      @NonNull ShadeImageButton backButton, @NonNull LinearLayout bottomLayout,
      @NonNull View bottomDivider, @NonNull Button doneButton, @NonNull TextView labelText,
      @NonNull TextView detailText, @NonNull MaterialEditText commentEdit,
      @NonNull ProgressBar progressBar, @NonNull MaterialEditText durationEdit,
      @NonNull EditText descriptionEdit, @NonNull MaterialEditText nameEdit,
      @NonNull MaterialEditText valueEdit, @NonNull RelativeLayout baseLayout,
      @NonNull RelativeLayout headerLayout, @NonNull SmartTrainingDetailHeaderView headerView,
      @NonNull MaterialEditText notesEdit, @NonNull TextView seekBarLabel,
      @NonNull TextView seekBarValueText, @NonNull SeekBar seekBar,
      @NonNull RelativeLayout seekBarLayout, @NonNull TextView seekBarHintText,
      @NonNull ScrollView scrollView, @NonNull RelativeLayout settingsLayout,
      @NonNull RelativeLayout switchLayout, @NonNull SwitchCompat optionSwitch,
      @NonNull TextView switchText, @NonNull TimeSeekBarView timeSeekBarView,
      @NonNull TextView titleText, @NonNull View topView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.bottomLayout = bottomLayout;
    this.bottomDivider = bottomDivider;
    this.doneButton = doneButton;
    this.labelText = labelText;
    this.detailText = detailText;
    this.commentEdit = commentEdit;
    this.progressBar = progressBar;
    this.durationEdit = durationEdit;
    this.descriptionEdit = descriptionEdit;
    this.nameEdit = nameEdit;
    this.valueEdit = valueEdit;
    this.baseLayout = baseLayout;
    this.headerLayout = headerLayout;
    this.headerView = headerView;
    this.notesEdit = notesEdit;
    this.seekBarLabel = seekBarLabel;
    this.seekBarValueText = seekBarValueText;
    this.seekBar = seekBar;
    this.seekBarLayout = seekBarLayout;
    this.seekBarHintText = seekBarHintText;
    this.scrollView = scrollView;
    this.settingsLayout = settingsLayout;
    this.switchLayout = switchLayout;
    this.optionSwitch = optionSwitch;
    this.switchText = switchText;
    this.timeSeekBarView = timeSeekBarView;
    this.titleText = titleText;
    this.topView = topView;
  }

  /**
   * Returns the narrowed root type instead of plain View, so callers can use
   * RelativeLayoutWithStatusAndNavigation methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayoutWithStatusAndNavigation getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds its views in one call. parent is given to the inflater so the
   * root's layout parameters are resolved against it. When attachToParent is true, parent must not
   * be null, or addView throws a NullPointerException.
   */
  @NonNull
  public static FragmentFeedbackFinishedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated view as the value handed to bind. Passing true would make
    // the inflater return parent instead, and bind would then search the wrong root.
    View root = inflater.inflate(R.layout.fragment_feedback_finished, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each required view under rootView and fails on the first one that is absent. The search
   * covers descendants only, so rootView's own id is never matched. If ids are duplicated, the
   * first match in child order wins. rootView must be a RelativeLayoutWithStatusAndNavigation, or
   * the cast at the end throws a ClassCastException.
   */
  @NonNull
  public static FragmentFeedbackFinishedBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id of the view that was missing.
    int id;
    // Every failed lookup breaks out of this block to the throw below. A complete pass never
    // reaches the throw, because the block ends in a return.
    missingId: {
      id = R.id.backButton;
      // The result is cast to the declared type on assignment. A view with this id but another
      // class therefore throws a ClassCastException here; it does not yield null.
      ShadeImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.bottomLayout;
      LinearLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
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

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.durationEdit;
      MaterialEditText durationEdit = ViewBindings.findChildViewById(rootView, id);
      if (durationEdit == null) {
        break missingId;
      }

      id = R.id.descriptionEdit;
      EditText descriptionEdit = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEdit == null) {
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

      id = R.id.seekBar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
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

      id = R.id.optionSwitch;
      SwitchCompat optionSwitch = ViewBindings.findChildViewById(rootView, id);
      if (optionSwitch == null) {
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

      id = R.id.topView;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Many share a type, such as
      // TextView or RelativeLayout, so swapping two would still compile and bind the wrong view.
      return new FragmentFeedbackFinishedBinding((RelativeLayoutWithStatusAndNavigation) rootView,
          backButton, bottomLayout, bottomDivider, doneButton, labelText, detailText, commentEdit,
          progressBar, durationEdit, descriptionEdit, nameEdit, valueEdit, baseLayout,
          headerLayout, headerView, notesEdit, seekBarLabel, seekBarValueText, seekBar,
          seekBarLayout, seekBarHintText, scrollView, settingsLayout, switchLayout, optionSwitch,
          switchText, timeSeekBarView, titleText, topView);
    }
    // Turns the numeric id into a readable name. For example, a missing back button gives a
    // message ending in ":id/backButton".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
