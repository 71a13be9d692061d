/*
 * Binds the views of an athletic-profile form to typed final fields. inflate builds the tree from
 * R.layout.fragment_athletic_profile, optionally adds it to a parent and hands the root to bind.
 * bind looks up each required child by ID in a fixed order and throws naming the first ID it
 * cannot find; otherwise it passes every view to the private constructor, after which callers read
 * views straight from the fields.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView;
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;
import cc.join.join_cycling.classes.views.topNavigationView.TopNavigationLayout;

public final class FragmentAthleticProfileBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, as the ViewBinding interface requires; bind stores
   * the same view it was given, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field type ShadeImageButton must match the class of the view at R.id.m0 in the layout;
   * changing one without the other breaks bind.
   */
  @NonNull
  public final ShadeImageButton backButton;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView labelOne;

  @NonNull
  public final TextView labelTwo;

  /**
   * heightPicker and weightPicker are HorizontalPickerView controls, separate objects from
   * heightPickerButton and weightPickerButton, which come from different IDs.
   */
  @NonNull
  public final HorizontalPickerView heightPicker;

  @NonNull
  public final TextView labelThree;

  @NonNull
  public final TextView labelFour;

  @NonNull
  public final HorizontalPickerView weightPicker;

  @NonNull
  public final TextView labelFive;

  /**
   * Typed as plain View, so any view class at R.id.E7 is accepted; the same holds for
   * bottomDivider and topSeparatorView.
   */
  @NonNull
  public final View firstDivider;

  /**
   * One of six MaterialEditText fields, numbered first to sixth in the order bind finds them:
   * R.id.G7, M7, aa, nd, Je, pk.
   */
  @NonNull
  public final MaterialEditText firstEditText;

  @NonNull
  public final RelativeLayout formLayout;

  @NonNull
  public final SwitchCompat notificationSwitch;

  @NonNull
  public final TextView switchLabel;

  @NonNull
  public final MaterialEditText secondEditText;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final EditText nameEditText;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final MaterialEditText thirdEditText;

  @NonNull
  public final TopNavigationLayout topNavigation;

  @NonNull
  public final TextView topLabel;

  @NonNull
  public final RelativeLayout bottomLayout;

  @NonNull
  public final TextView bottomLabel;

  @NonNull
  public final MaterialEditText fourthEditText;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final RelativeLayout sectionLayout;

  @NonNull
  public final SwitchCompat privacySwitch;

  @NonNull
  public final TextView privacyLabel;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final MaterialEditText fifthEditText;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView summaryLabel;

  @NonNull
  public final TextView detailLabel;

  @NonNull
  public final View topSeparatorView;

  @NonNull
  public final MaterialEditText sixthEditText;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final RelativeLayout errorLayout;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final HorizontalPickerView genderPickerView;

  @NonNull
  public final HorizontalPickerView experiencePickerView;

  @NonNull
  public final Button heightPickerButton;

  @NonNull
  public final Button weightPickerButton;

  /**
   * Parameter order must match the argument list in bind exactly; many neighbouring parameters
   * share a type, so swapping two of them still compiles but wires the wrong view to a field.
   */
  private FragmentAthleticProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull ShadeImageButton backButton, @NonNull Button actionButton,
      @NonNull TextView firstLabel, @NonNull RelativeLayout headerLayout,
      @NonNull TextView labelOne, @NonNull TextView labelTwo,
      @NonNull HorizontalPickerView heightPicker, @NonNull TextView labelThree,
      @NonNull TextView labelFour, @NonNull HorizontalPickerView weightPicker,
      @NonNull TextView labelFive, @NonNull View firstDivider,
      @NonNull MaterialEditText firstEditText, @NonNull RelativeLayout formLayout,
      @NonNull SwitchCompat notificationSwitch, @NonNull TextView switchLabel,
      @NonNull MaterialEditText secondEditText, @NonNull Button saveButton,
      @NonNull EditText nameEditText, @NonNull RelativeLayout contentLayout,
      @NonNull MaterialEditText thirdEditText, @NonNull TopNavigationLayout topNavigation,
      @NonNull TextView topLabel, @NonNull RelativeLayout bottomLayout,
      @NonNull TextView bottomLabel, @NonNull MaterialEditText fourthEditText,
      @NonNull View bottomDivider, @NonNull RelativeLayout sectionLayout,
      @NonNull SwitchCompat privacySwitch, @NonNull TextView privacyLabel,
      @NonNull ProgressBar progressBar, @NonNull MaterialEditText fifthEditText,
      @NonNull Button cancelButton, @NonNull ScrollView scrollView,
      @NonNull TextView summaryLabel, @NonNull TextView detailLabel, @NonNull View topSeparatorView,
      @NonNull MaterialEditText sixthEditText, @NonNull Button submitButton, @NonNull RelativeLayout errorLayout, @NonNull RelativeLayout loadingLayout, @NonNull HorizontalPickerView genderPickerView, @NonNull HorizontalPickerView experiencePickerView, @NonNull Button heightPickerButton, @NonNull Button weightPickerButton) {
    // The order of these assignments does not matter; the compiler only demands that each final
    // field is assigned exactly once before the constructor ends.
    this.rootView = rootView;
    this.backButton = backButton;
    this.actionButton = actionButton;
    this.firstLabel = firstLabel;
    this.headerLayout = headerLayout;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.heightPicker = heightPicker;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.weightPicker = weightPicker;
    this.labelFive = labelFive;
    this.firstDivider = firstDivider;
    this.firstEditText = firstEditText;
    this.formLayout = formLayout;
    this.notificationSwitch = notificationSwitch;
    this.switchLabel = switchLabel;
    this.secondEditText = secondEditText;
    this.saveButton = saveButton;
    this.nameEditText = nameEditText;
    this.contentLayout = contentLayout;
    this.thirdEditText = thirdEditText;
    this.topNavigation = topNavigation;
    this.topLabel = topLabel;
    this.bottomLayout = bottomLayout;
    this.bottomLabel = bottomLabel;
    this.fourthEditText = fourthEditText;
    this.bottomDivider = bottomDivider;
    this.sectionLayout = sectionLayout;
    this.privacySwitch = privacySwitch;
    this.privacyLabel = privacyLabel;
    this.progressBar = progressBar;
    this.fifthEditText = fifthEditText;
    this.cancelButton = cancelButton;
    this.scrollView = scrollView;
    this.summaryLabel = summaryLabel;
    this.detailLabel = detailLabel;
    this.topSeparatorView = topSeparatorView;
    this.sixthEditText = sixthEditText;
    this.errorLayout = errorLayout;
    this.loadingLayout = loadingLayout;
    this.genderPickerView = genderPickerView;
    this.experiencePickerView = experiencePickerView;
    this.heightPickerButton = heightPickerButton;
    this.weightPickerButton = weightPickerButton;
    // submitButton is set last although its parameter comes before errorLayout; this has no
    // effect, because each assignment reads only its parameter and no other field.
    this.submitButton = submitButton;
  }

  /**
   * Returns the stored root; the covariant RelativeLayout return type spares callers a cast from
   * View.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAthleticProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's own root rather than the parent; the
    // parent is still passed so the root's layout parameters are generated for that parent type.
    View root = inflater.inflate(R.layout.fragment_athletic_profile, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it; with
    // false, parent may be null and the caller attaches the root itself.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any tree whose root is a RelativeLayout and which holds every required ID below that
   * root; otherwise it throws rather than returning.
   */
  @NonNull
  public static FragmentAthleticProfileBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so it still holds the failing ID after a break leaves
    // the block, while the view locals inside go out of scope.
    int id;
    // A labelled block, not a loop: break missingId jumps past the closing brace, and reaching the
    // return inside means every lookup succeeded. The label and the later String local may share a
    // name because Java keeps labels and variables in separate namespaces.
    missingId: {
      // Each step stores the ID in id, then looks it up, then breaks on null; keeping this order
      // is what lets the error message name the right view.
      id = R.id.m0;
      // findChildViewById is generic and infers its type from the variable, so the cast to
      // ShadeImageButton happens at this assignment; a view of another class under this ID throws
      // ClassCastException here instead of producing the missing-ID message.
      ShadeImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      // On a null result, control skips every later lookup, so only the first absent view in this
      // sequence is reported even if several are missing.
      if (backButton == null) {
        break missingId;
      }

      id = R.id.a2;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.u3;
      TextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.z4;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.B4;
      TextView labelOne = ViewBindings.findChildViewById(rootView, id);
      if (labelOne == null) {
        break missingId;
      }

      id = R.id.D4;
      TextView labelTwo = ViewBindings.findChildViewById(rootView, id);
      if (labelTwo == null) {
        break missingId;
      }

      id = R.id.a5;
      HorizontalPickerView heightPicker = ViewBindings.findChildViewById(rootView, id);
      if (heightPicker == null) {
        break missingId;
      }

      id = R.id.b5;
      TextView labelThree = ViewBindings.findChildViewById(rootView, id);
      if (labelThree == null) {
        break missingId;
      }

      id = R.id.k5;
      TextView labelFour = ViewBindings.findChildViewById(rootView, id);
      if (labelFour == null) {
        break missingId;
      }

      id = R.id.J6;
      HorizontalPickerView weightPicker = ViewBindings.findChildViewById(rootView, id);
      if (weightPicker == null) {
        break missingId;
      }

      id = R.id.K6;
      TextView labelFive = ViewBindings.findChildViewById(rootView, id);
      if (labelFive == null) {
        break missingId;
      }

      // The target type here is View, so this step can fail only because the view is absent, never
      // because its class does not match.
      id = R.id.E7;
      View firstDivider = ViewBindings.findChildViewById(rootView, id);
      if (firstDivider == null) {
        break missingId;
      }

      id = R.id.G7;
      MaterialEditText firstEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstEditText == null) {
        break missingId;
      }

      id = R.id.H7;
      RelativeLayout formLayout = ViewBindings.findChildViewById(rootView, id);
      if (formLayout == null) {
        break missingId;
      }

      id = R.id.I7;
      SwitchCompat notificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationSwitch == null) {
        break missingId;
      }

      id = R.id.J7;
      TextView switchLabel = ViewBindings.findChildViewById(rootView, id);
      if (switchLabel == null) {
        break missingId;
      }

      id = R.id.M7;
      MaterialEditText secondEditText = ViewBindings.findChildViewById(rootView, id);
      if (secondEditText == null) {
        break missingId;
      }

      id = R.id.N7;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.R7;
      EditText nameEditText = ViewBindings.findChildViewById(rootView, id);
      if (nameEditText == null) {
        break missingId;
      }

      id = R.id.v9;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.aa;
      MaterialEditText thirdEditText = ViewBindings.findChildViewById(rootView, id);
      if (thirdEditText == null) {
        break missingId;
      }

      // Worked case: if the layout lacked the view with R.id.La, the lookups from R.id.m0 through
      // R.id.aa would succeed, id would hold R.id.La at the break, and the exception message would
      // name that resource.
      id = R.id.La;
      TopNavigationLayout topNavigation = ViewBindings.findChildViewById(rootView, id);
      if (topNavigation == null) {
        break missingId;
      }

      id = R.id.Hb;
      TextView topLabel = ViewBindings.findChildViewById(rootView, id);
      if (topLabel == null) {
        break missingId;
      }

      id = R.id.Ib;
      RelativeLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.Jb;
      TextView bottomLabel = ViewBindings.findChildViewById(rootView, id);
      if (bottomLabel == null) {
        break missingId;
      }

      id = R.id.nd;
      MaterialEditText fourthEditText = ViewBindings.findChildViewById(rootView, id);
      if (fourthEditText == null) {
        break missingId;
      }

      id = R.id.rd;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.sd;
      RelativeLayout sectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionLayout == null) {
        break missingId;
      }

      id = R.id.td;
      SwitchCompat privacySwitch = ViewBindings.findChildViewById(rootView, id);
      if (privacySwitch == null) {
        break missingId;
      }

      id = R.id.ud;
      TextView privacyLabel = ViewBindings.findChildViewById(rootView, id);
      if (privacyLabel == null) {
        break missingId;
      }

      id = R.id.Zd;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.Je;
      MaterialEditText fifthEditText = ViewBindings.findChildViewById(rootView, id);
      if (fifthEditText == null) {
        break missingId;
      }

      id = R.id.Pe;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.Uf;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.Fh;
      TextView summaryLabel = ViewBindings.findChildViewById(rootView, id);
      if (summaryLabel == null) {
        break missingId;
      }

      id = R.id.ui;
      TextView detailLabel = ViewBindings.findChildViewById(rootView, id);
      if (detailLabel == null) {
        break missingId;
      }

      id = R.id.Fi;
      View topSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (topSeparatorView == null) {
        break missingId;
      }

      id = R.id.pk;
      MaterialEditText sixthEditText = ViewBindings.findChildViewById(rootView, id);
      if (sixthEditText == null) {
        break missingId;
      }

      id = R.id.qk;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // From here on the IDs use descriptive resource names, but the steps are the same. A new
      // required view needs one more set-lookup-check step, a field, a constructor parameter and a
      // return argument, all in matching order.
      id = R.id.error_layout;
      RelativeLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      RelativeLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.gender_picker_view;
      HorizontalPickerView genderPickerView = ViewBindings.findChildViewById(rootView, id);
      if (genderPickerView == null) {
        break missingId;
      }

      id = R.id.experience_picker_view;
      HorizontalPickerView experiencePickerView = ViewBindings.findChildViewById(rootView, id);
      if (experiencePickerView == null) {
        break missingId;
      }

      id = R.id.height_picker_button;
      Button heightPickerButton = ViewBindings.findChildViewById(rootView, id);
      if (heightPickerButton == null) {
        break missingId;
      }

      id = R.id.weight_picker_button;
      Button weightPickerButton = ViewBindings.findChildViewById(rootView, id);
      if (weightPickerButton == null) {
        break missingId;
      }

      // Reached only when all 45 lookups returned non-null; the root is cast to RelativeLayout
      // only here, so a root of the wrong type is reported only after every child has been found.
      return new FragmentAthleticProfileBinding((RelativeLayout) rootView, backButton, actionButton,
          firstLabel, headerLayout, labelOne, labelTwo, heightPicker, labelThree, labelFour,
          weightPicker, labelFive, firstDivider, firstEditText, formLayout, notificationSwitch,
          switchLabel, secondEditText, saveButton, nameEditText, contentLayout, thirdEditText,
          topNavigation, topLabel, bottomLayout, bottomLabel, fourthEditText, bottomDivider,
          sectionLayout, privacySwitch, privacyLabel, progressBar, fifthEditText, cancelButton,
          scrollView, summaryLabel, detailLabel, topSeparatorView, sixthEditText, submitButton, errorLayout, loadingLayout, genderPickerView, experiencePickerView, heightPickerButton, weightPickerButton);
    }
    // Reachable only through a break; getResourceName turns the numeric id into its full resource
    // name, so the message names the view by resource rather than by a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means no caller ever receives a binding with an unset
    // field; inflate passes the exception on unchanged.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
