/*
 * Gives typed access to a screen whose root is a plain RelativeLayout holding, among others, a
 * RecyclerView, a ViewPager, a PageControl, a HorizontalSliderView and two
 * RelativeLayoutWithStatus children. The private constructor stores thirty-two child references
 * plus the root in final fields, and getRoot returns that root. Unlike FragmentRideDetailBinding,
 * the status layouts here are nested views rather than the root. Code that needs their custom
 * behaviour must therefore go through statusLayout or statusLayoutSecond, not getRoot.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import cc.join.join_cycling.classes.customControls.horizontalSliderView.HorizontalSliderView;
import cc.join.join_cycling.classes.customControls.pageControl.PageControl;
import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatus;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;

public final class FragmentSmartTrainingDetailBinding implements ViewBinding {
  /**
   * The outermost view; because it is a plain RelativeLayout, getRoot offers only standard
   * RelativeLayout methods.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View dividerFirst;

  @NonNull
  public final RelativeLayout layoutFirst;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final ShadeImageButton shadeButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final RelativeLayout layoutSecond;

  /**
   * The first of two RelativeLayoutWithStatus children; statusLayoutSecond has the same type, so
   * only the field name tells the two apart.
   */
  @NonNull
  public final RelativeLayoutWithStatus statusLayout;

  @NonNull
  public final HorizontalSliderView sliderView;

  @NonNull
  public final View dividerSecond;

  @NonNull
  public final RelativeLayout layoutThird;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final Button buttonFirst;

  @NonNull
  public final RelativeLayout layoutFourth;

  @NonNull
  public final TextView textFourth;

  @NonNull
  public final TextView textFifth;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout layoutFifth;

  /**
   * A platform ImageButton, unlike shadeButton above, which uses the project's ShadeImageButton
   * type.
   */
  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final RelativeLayoutWithStatus statusLayoutSecond;

  @NonNull
  public final Button buttonSecond;

  @NonNull
  public final Button buttonThird;

  @NonNull
  public final RelativeLayout layoutSixth;

  @NonNull
  public final TextView textSixth;

  @NonNull
  public final TextView textSeventh;

  @NonNull
  public final Button buttonFourth;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RelativeLayout layoutSeventh;

  @NonNull
  public final PageControl pageControl;

  @NonNull
  public final View dividerThird;

  /**
   * This class only stores the ViewPager; it neither sets an adapter nor links it to pageControl,
   * so any such wiring is up to the code that uses the binding.
   */
  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final RelativeLayout layoutEighth;

  /**
   * Arguments are positional and many share a type, so a call must pass them in exactly the
   * declared order; the body stores each one unchanged, with no null checks.
   */
  private FragmentSmartTrainingDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull View dividerFirst, @NonNull RelativeLayout layoutFirst,
      @NonNull TextView textFirst, @NonNull ShadeImageButton shadeButton,
      @NonNull RecyclerView recyclerView, @NonNull RelativeLayout layoutSecond,
      @NonNull RelativeLayoutWithStatus statusLayout, @NonNull HorizontalSliderView sliderView,
      @NonNull View dividerSecond, @NonNull RelativeLayout layoutThird,
      @NonNull TextView textSecond, @NonNull TextView textThird, @NonNull Button buttonFirst,
      @NonNull RelativeLayout layoutFourth, @NonNull TextView textFourth,
      @NonNull TextView textFifth, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout layoutFifth, @NonNull ImageButton imageButton,
      @NonNull RelativeLayoutWithStatus statusLayoutSecond, @NonNull Button buttonSecond,
      @NonNull Button buttonThird, @NonNull RelativeLayout layoutSixth, @NonNull TextView textSixth,
      @NonNull TextView textSeventh, @NonNull Button buttonFourth,
      @NonNull NestedScrollView scrollView, @NonNull RelativeLayout layoutSeventh,
      @NonNull PageControl pageControl, @NonNull View dividerThird, @NonNull ViewPager viewPager,
      @NonNull RelativeLayout layoutEighth) {
    this.rootView = rootView;
    this.dividerFirst = dividerFirst;
    this.layoutFirst = layoutFirst;
    this.textFirst = textFirst;
    this.shadeButton = shadeButton;
    this.recyclerView = recyclerView;
    this.layoutSecond = layoutSecond;
    this.statusLayout = statusLayout;
    this.sliderView = sliderView;
    this.dividerSecond = dividerSecond;
    this.layoutThird = layoutThird;
    this.textSecond = textSecond;
    this.textThird = textThird;
    this.buttonFirst = buttonFirst;
    this.layoutFourth = layoutFourth;
    this.textFourth = textFourth;
    this.textFifth = textFifth;
    this.progressBar = progressBar;
    this.layoutFifth = layoutFifth;
    this.imageButton = imageButton;
    this.statusLayoutSecond = statusLayoutSecond;
    this.buttonSecond = buttonSecond;
    this.buttonThird = buttonThird;
    this.layoutSixth = layoutSixth;
    this.textSixth = textSixth;
    this.textSeventh = textSeventh;
    this.buttonFourth = buttonFourth;
    this.scrollView = scrollView;
    this.layoutSeventh = layoutSeventh;
    this.pageControl = pageControl;
    this.dividerThird = dividerThird;
    this.viewPager = viewPager;
    this.layoutEighth = layoutEighth;
  }

  /**
   * Returns the root as a RelativeLayout, narrowing the View return type declared by ViewBinding.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

}
