/*
 * Binds the views of R.layout.K1 to typed fields for a screen with a LinearLayout root, a
 * ShadeImageButton, twelve TextViews, one RelativeLayout, a ScrollView, seven child LinearLayouts
 * and a plain divider View. inflate creates the tree and passes it to bind. bind resolves all
 * twenty-three required children in a fixed order before any object exists. It then either returns
 * a complete binding or throws a NullPointerException naming the first missing ID. The private
 * constructor copies the references into final fields, and getRoot returns the root.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;

public final class FragmentTrainingStatisticsExplanationBinding implements ViewBinding {
  /**
   * A LinearLayout root, so getRoot hands back a LinearLayout directly.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShadeImageButton shadeButton;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final TextView textFourth;

  @NonNull
  public final TextView textFifth;

  @NonNull
  public final TextView textSixth;

  @NonNull
  public final TextView textSeventh;

  @NonNull
  public final TextView textEighth;

  @NonNull
  public final TextView textNinth;

  @NonNull
  public final RelativeLayout layoutFirst;

  @NonNull
  public final TextView textTenth;

  @NonNull
  public final TextView textEleventh;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout linearFirst;

  @NonNull
  public final LinearLayout linearSecond;

  @NonNull
  public final LinearLayout linearThird;

  @NonNull
  public final LinearLayout linearFourth;

  @NonNull
  public final LinearLayout linearFifth;

  @NonNull
  public final TextView textTwelfth;

  @NonNull
  public final View dividerView;

  @NonNull
  public final LinearLayout sectionEFTPLayout;

  @NonNull
  public final LinearLayout sectionFTPProgressLayout;

  /**
   * The parameter list ends with textTwelfth, dividerView, sectionEFTPLayout and
   * sectionFTPProgressLayout, and bind must match that order. The two section layouts share a
   * type, so swapping them compiles silently. Any LinearLayout would also be accepted for
   * dividerView, because every LinearLayout is a View.
   */
  private FragmentTrainingStatisticsExplanationBinding(@NonNull LinearLayout rootView,
      @NonNull ShadeImageButton shadeButton, @NonNull TextView textFirst,
      @NonNull TextView textSecond, @NonNull TextView textThird, @NonNull TextView textFourth,
      @NonNull TextView textFifth, @NonNull TextView textSixth, @NonNull TextView textSeventh,
      @NonNull TextView textEighth, @NonNull TextView textNinth,
      @NonNull RelativeLayout layoutFirst, @NonNull TextView textTenth,
      @NonNull TextView textEleventh, @NonNull ScrollView scrollView,
      @NonNull LinearLayout linearFirst, @NonNull LinearLayout linearSecond,
      @NonNull LinearLayout linearThird, @NonNull LinearLayout linearFourth,
      @NonNull LinearLayout linearFifth, @NonNull TextView textTwelfth, @NonNull View dividerView, @NonNull LinearLayout sectionEFTPLayout, @NonNull LinearLayout sectionFTPProgressLayout) {
    this.rootView = rootView;
    this.shadeButton = shadeButton;
    this.textFirst = textFirst;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.textFourth = textFourth;
    this.textFifth = textFifth;
    this.textSixth = textSixth;
    this.textSeventh = textSeventh;
    this.textEighth = textEighth;
    this.textNinth = textNinth;
    this.layoutFirst = layoutFirst;
    this.textTenth = textTenth;
    this.textEleventh = textEleventh;
    this.scrollView = scrollView;
    this.linearFirst = linearFirst;
    this.linearSecond = linearSecond;
    this.linearThird = linearThird;
    this.linearFourth = linearFourth;
    this.linearFifth = linearFifth;
    this.textTwelfth = textTwelfth;
    // The last three fields are assigned in a different order from the parameter list; this has no
    // effect, because each assignment goes by name and every field is set before the constructor
    // returns.
    this.sectionEFTPLayout = sectionEFTPLayout;
    this.sectionFTPProgressLayout = sectionFTPProgressLayout;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTrainingStatisticsExplanationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the parent only supplies layout params, then adds the
    // view by hand when requested; a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.K1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTrainingStatisticsExplanationBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: every lookup sets id before searching, so a break leaves id pointing at the
    // missing view, which the code after the block turns into a resource name for the exception.
    missingId: {
      id = R.id.j0;
      ShadeImageButton shadeButton = ViewBindings.findChildViewById(rootView, id);
      if (shadeButton == null) {
        break missingId;
      }

      id = R.id.a3;
      TextView textFirst = ViewBindings.findChildViewById(rootView, id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.O3;
      TextView textSecond = ViewBindings.findChildViewById(rootView, id);
      if (textSecond == null) {
        break missingId;
      }

      id = R.id.P3;
      TextView textThird = ViewBindings.findChildViewById(rootView, id);
      if (textThird == null) {
        break missingId;
      }

      id = R.id.x5;
      TextView textFourth = ViewBindings.findChildViewById(rootView, id);
      if (textFourth == null) {
        break missingId;
      }

      id = R.id.y5;
      TextView textFifth = ViewBindings.findChildViewById(rootView, id);
      if (textFifth == null) {
        break missingId;
      }

      id = R.id.T5;
      TextView textSixth = ViewBindings.findChildViewById(rootView, id);
      if (textSixth == null) {
        break missingId;
      }

      id = R.id.U5;
      TextView textSeventh = ViewBindings.findChildViewById(rootView, id);
      if (textSeventh == null) {
        break missingId;
      }

      id = R.id.V5;
      TextView textEighth = ViewBindings.findChildViewById(rootView, id);
      if (textEighth == null) {
        break missingId;
      }

      id = R.id.W5;
      TextView textNinth = ViewBindings.findChildViewById(rootView, id);
      if (textNinth == null) {
        break missingId;
      }

      id = R.id.p9;
      RelativeLayout layoutFirst = ViewBindings.findChildViewById(rootView, id);
      if (layoutFirst == null) {
        break missingId;
      }

      id = R.id.pc;
      TextView textTenth = ViewBindings.findChildViewById(rootView, id);
      if (textTenth == null) {
        break missingId;
      }

      id = R.id.qc;
      TextView textEleventh = ViewBindings.findChildViewById(rootView, id);
      if (textEleventh == null) {
        break missingId;
      }

      id = R.id.Hd;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // The lookups here run in the order Vd, Td, Ud, Wd, Xd, and the fields are named by this
      // order rather than by ID; for example, linearSecond holds the view with R.id.Td.
      id = R.id.Vd;
      LinearLayout linearFirst = ViewBindings.findChildViewById(rootView, id);
      if (linearFirst == null) {
        break missingId;
      }

      id = R.id.Td;
      LinearLayout linearSecond = ViewBindings.findChildViewById(rootView, id);
      if (linearSecond == null) {
        break missingId;
      }

      id = R.id.Ud;
      LinearLayout linearThird = ViewBindings.findChildViewById(rootView, id);
      if (linearThird == null) {
        break missingId;
      }

      id = R.id.Wd;
      LinearLayout linearFourth = ViewBindings.findChildViewById(rootView, id);
      if (linearFourth == null) {
        break missingId;
      }

      id = R.id.Xd;
      LinearLayout linearFifth = ViewBindings.findChildViewById(rootView, id);
      if (linearFifth == null) {
        break missingId;
      }

      id = R.id.If;
      TextView textTwelfth = ViewBindings.findChildViewById(rootView, id);
      if (textTwelfth == null) {
        break missingId;
      }

      id = R.id.Rf;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The two section layouts are checked last, so if one of them and an earlier view are both
      // missing, the earlier view's ID is the one reported.
      id = R.id.section_e_f_t_p_layout;
      LinearLayout sectionEFTPLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionEFTPLayout == null) {
        break missingId;
      }

      id = R.id.section_f_t_p_progress_layout;
      LinearLayout sectionFTPProgressLayout = ViewBindings.findChildViewById(rootView, id);
      if (sectionFTPProgressLayout == null) {
        break missingId;
      }

      // Runs only after all twenty-three lookups succeed; the cast requires the root to be a
      // LinearLayout, and the arguments follow the constructor's order, with dividerView before
      // the two section layouts.
      return new FragmentTrainingStatisticsExplanationBinding((LinearLayout) rootView, shadeButton,
          textFirst, textSecond, textThird, textFourth, textFifth, textSixth, textSeventh,
          textEighth, textNinth, layoutFirst, textTenth, textEleventh, scrollView, linearFirst,
          linearSecond, linearThird, linearFourth, linearFifth, textTwelfth, dividerView, sectionEFTPLayout, sectionFTPProgressLayout);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the exception
    // identifies the missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
