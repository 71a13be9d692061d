/*
 * Binds the fragment_external_activity_feedback layout to typed view references for a header, a
 * seek bar, three option rows, a switch with its label, and text and status views. inflate builds
 * the tree from the layout resource and passes it to bind. bind resolves each child by ID and
 * builds the binding only once all were found; otherwise it throws, naming the first ID it could
 * not find. The result holds only final references, and getRoot gives the caller the top-level
 * view to display.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatusAndNavigation;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;

/**
 * All fields are final and non-null. IDs shared with other bindings in this package, such as
 * R.id.j0 for the back button, match whichever view in this tree carries that ID.
 */
public final class FragmentExternalActivityFeedbackBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot. bind casts it to the custom layout type before
   * storing it.
   */
  @NonNull
  private final RelativeLayoutWithStatusAndNavigation rootView;

  @NonNull
  public final ShadeImageButton backButton;

  @NonNull
  public final View headerDivider;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final SeekBar ratingSeekBar;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final TextView questionView;

  @NonNull
  public final TextView answerView;

  @NonNull
  public final TextView noteView;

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
  public final TextView hintText;

  @NonNull
  public final View footerDivider;

  /**
   * Only bind calls this, and it copies each reference unchanged. Parameters of the same type,
   * such as the three option layouts or the seven TextViews, can be swapped without a compile
   * error, so this list and bind's call must match position by position.
   */
  private FragmentExternalActivityFeedbackBinding(
      @NonNull RelativeLayoutWithStatusAndNavigation rootView, @NonNull ShadeImageButton backButton,
      @NonNull View headerDivider, @NonNull Button submitButton, @NonNull TextView titleText,
      @NonNull SeekBar ratingSeekBar, @NonNull ProgressBar loadingBar,
      @NonNull RelativeLayout contentLayout, @NonNull TextView questionView,
      @NonNull TextView answerView, @NonNull TextView noteView, @NonNull ScrollView scrollView,
      @NonNull RelativeLayout optionOneLayout, @NonNull RelativeLayout optionTwoLayout,
      @NonNull RelativeLayout optionThreeLayout, @NonNull SwitchCompat notifySwitch,
      @NonNull TextView switchLabel, @NonNull TextView hintText, @NonNull View footerDivider) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.headerDivider = headerDivider;
    this.submitButton = submitButton;
    this.titleText = titleText;
    this.ratingSeekBar = ratingSeekBar;
    this.loadingBar = loadingBar;
    this.contentLayout = contentLayout;
    this.questionView = questionView;
    this.answerView = answerView;
    this.noteView = noteView;
    this.scrollView = scrollView;
    this.optionOneLayout = optionOneLayout;
    this.optionTwoLayout = optionTwoLayout;
    this.optionThreeLayout = optionThreeLayout;
    this.notifySwitch = notifySwitch;
    this.switchLabel = switchLabel;
    this.hintText = hintText;
    this.footerDivider = footerDivider;
  }

  /**
   * Returns the stored root on every call, typed as the custom layout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayoutWithStatusAndNavigation getRoot() {
    return rootView;
  }

  /**
   * Uses the same two steps as the other bindings. It inflates without attaching, so the returned
   * view is the layout root, then adds that root to parent only on request. parent may be null
   * only when attachToParent is false.
   */
  @NonNull
  public static FragmentExternalActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_external_activity_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree carries all eighteen IDs below and whose root is the
   * status-and-navigation layout, not only one made by inflate.
   */
  @NonNull
  public static FragmentExternalActivityFeedbackBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out to report its ID.
    int id;
    // Success returns from inside this labeled block, so the lines after it are reached only
    // through a break.
    missingId: {
      id = R.id.j0;
      // The generic result is cast on assignment. A view with this ID but the wrong class throws
      // ClassCastException rather than taking the break.
      ShadeImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.K0;
      View headerDivider = ViewBindings.findChildViewById(rootView, id);
      if (headerDivider == null) {
        break missingId;
      }

      id = R.id.M1;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.a3;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.M4;
      SeekBar ratingSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingSeekBar == null) {
        break missingId;
      }

      id = R.id.b6;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = R.id.p9;
      RelativeLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.nd;
      TextView questionView = ViewBindings.findChildViewById(rootView, id);
      if (questionView == null) {
        break missingId;
      }

      id = R.id.qd;
      TextView answerView = ViewBindings.findChildViewById(rootView, id);
      if (answerView == null) {
        break missingId;
      }

      id = R.id.vd;
      TextView noteView = ViewBindings.findChildViewById(rootView, id);
      if (noteView == null) {
        break missingId;
      }

      id = R.id.Hd;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.Zd;
      RelativeLayout optionOneLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionOneLayout == null) {
        break missingId;
      }

      id = R.id.af;
      RelativeLayout optionTwoLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionTwoLayout == null) {
        break missingId;
      }

      id = R.id.bf;
      RelativeLayout optionThreeLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionThreeLayout == null) {
        break missingId;
      }

      id = R.id.cf;
      SwitchCompat notifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (notifySwitch == null) {
        break missingId;
      }

      id = R.id.df;
      TextView switchLabel = ViewBindings.findChildViewById(rootView, id);
      if (switchLabel == null) {
        break missingId;
      }

      id = R.id.If;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = R.id.Rf;
      View footerDivider = ViewBindings.findChildViewById(rootView, id);
      if (footerDivider == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is always reported before a wrong root type.
      return new FragmentExternalActivityFeedbackBinding((RelativeLayoutWithStatusAndNavigation) rootView,
          backButton, headerDivider, submitButton, titleText, ratingSeekBar, loadingBar,
          contentLayout, questionView, answerView, noteView, scrollView, optionOneLayout,
          optionTwoLayout, optionThreeLayout, notifySwitch, switchLabel, hintText, footerDivider);
    }
    // Example: if R.id.nd and R.id.qd are both absent, the nd block breaks first and id still
    // holds R.id.nd. The message then names that entry's full resource name, and qd is never
    // looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // Not caught here or in inflate, so a layout without one of these IDs fails at binding time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
