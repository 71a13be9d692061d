/*
 * Holds direct references to the views of one screen so callers reach each widget as a typed field
 * instead of searching the view tree. A private constructor takes the root, a
 * RelativeLayoutWithStatus, plus fifty child views, and stores each in a matching final field.
 * getRoot returns that root to satisfy the ViewBinding contract. Fields are set once and never
 * reassigned, so the binding stays tied to the exact view instances it was built with.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.customControls.relativeLayoutWithStatus.RelativeLayoutWithStatus;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeRelativeLayout;
import cc.join.join_cycling.classes.customControls.wheelRefreshLayout.WheelRefreshLayout;
import cc.join.join_cycling.classes.views.RoundedThumbnailView;
import cc.join.join_cycling.classes.views.StatsView;
import cc.join.join_cycling.classes.views.routeSourceView.RouteSourceView;

import me.grantland.widget.AutofitTextView;

/**
 * Final, with only a private constructor, so no other class can subclass it or create instances;
 * each public field exposes one view of the same tree.
 */
public final class FragmentRideDetailBinding implements ViewBinding {
  /**
   * Root of the tree, kept private and exposed only through getRoot; its custom layout type lets
   * getRoot return it without a cast.
   */
  @NonNull
  private final RelativeLayoutWithStatus rootView;

  /**
   * Typed as the project's ShadeImageButton rather than a platform button, so callers reach that
   * class's own methods directly; the same holds for the other custom-typed fields below.
   */
  @NonNull
  public final ShadeImageButton shadeButtonFirst;

  @NonNull
  public final RelativeLayout layoutFirst;

  @NonNull
  public final ShadeImageButton shadeButtonSecond;

  @NonNull
  public final ShadeImageButton shadeButtonThird;

  @NonNull
  public final RelativeLayout layoutSecond;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final RelativeLayout layoutThird;

  @NonNull
  public final TextView textSecond;

  @NonNull
  public final ShadeImageButton shadeButtonFourth;

  @NonNull
  public final RelativeLayout layoutFourth;

  @NonNull
  public final TextView textThird;

  @NonNull
  public final TextView textFourth;

  @NonNull
  public final RelativeLayout layoutFifth;

  @NonNull
  public final RelativeLayout layoutSixth;

  @NonNull
  public final TextView textFifth;

  @NonNull
  public final RelativeLayout layoutSeventh;

  @NonNull
  public final RoundedThumbnailView thumbnailView;

  @NonNull
  public final TextView textSixth;

  @NonNull
  public final ImageView imageFirst;

  @NonNull
  public final RelativeLayout layoutEighth;

  @NonNull
  public final TextView textSeventh;

  @NonNull
  public final RelativeLayout layoutNinth;

  @NonNull
  public final ImageView imageSecond;

  @NonNull
  public final ShadeRelativeLayout shadeLayout;

  @NonNull
  public final AutofitTextView autofitTextView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout layoutTenth;

  @NonNull
  public final RelativeLayout layoutEleventh;

  @NonNull
  public final FrameLayout frameLayout;

  /**
   * Declared as a plain View, so only methods common to all views are available on it without a
   * cast; footerView at the end is typed the same way.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final RelativeLayout layoutTwelfth;

  @NonNull
  public final TextView textEighth;

  @NonNull
  public final Button buttonFirst;

  @NonNull
  public final RelativeLayout layoutThirteenth;

  @NonNull
  public final RelativeLayout layoutFourteenth;

  @NonNull
  public final Button buttonSecond;

  @NonNull
  public final RelativeLayout layoutFifteenth;

  @NonNull
  public final TextView textNinth;

  @NonNull
  public final TextView textTenth;

  @NonNull
  public final ImageView imageThird;

  @NonNull
  public final WheelRefreshLayout refreshLayout;

  @NonNull
  public final TextView textEleventh;

  @NonNull
  public final Button buttonThird;

  @NonNull
  public final Button buttonFourth;

  @NonNull
  public final RouteSourceView routeSourceView;

  /**
   * Declared as the androidx NestedScrollView, whereas the startup message and subscriptions
   * bindings in this package use the platform ScrollView, so scroll APIs differ between these
   * screens.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final StatsView statsView;

  @NonNull
  public final TextView textTwelfth;

  @NonNull
  public final RelativeLayout layoutSixteenth;

  @NonNull
  public final View footerView;

  private FragmentRideDetailBinding(@NonNull RelativeLayoutWithStatus rootView,
      @NonNull ShadeImageButton shadeButtonFirst, @NonNull RelativeLayout layoutFirst,
      @NonNull ShadeImageButton shadeButtonSecond, @NonNull ShadeImageButton shadeButtonThird,
      @NonNull RelativeLayout layoutSecond, @NonNull TextView textFirst,
      @NonNull RelativeLayout layoutThird, @NonNull TextView textSecond,
      @NonNull ShadeImageButton shadeButtonFourth, @NonNull RelativeLayout layoutFourth,
      @NonNull TextView textThird, @NonNull TextView textFourth,
      @NonNull RelativeLayout layoutFifth, @NonNull RelativeLayout layoutSixth,
      @NonNull TextView textFifth, @NonNull RelativeLayout layoutSeventh,
      @NonNull RoundedThumbnailView thumbnailView, @NonNull TextView textSixth,
      @NonNull ImageView imageFirst, @NonNull RelativeLayout layoutEighth,
      @NonNull TextView textSeventh, @NonNull RelativeLayout layoutNinth,
      @NonNull ImageView imageSecond, @NonNull ShadeRelativeLayout shadeLayout,
      @NonNull AutofitTextView autofitTextView, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout layoutTenth, @NonNull RelativeLayout layoutEleventh,
      @NonNull FrameLayout frameLayout, @NonNull View dividerView,
      @NonNull RelativeLayout layoutTwelfth, @NonNull TextView textEighth,
      @NonNull Button buttonFirst, @NonNull RelativeLayout layoutThirteenth,
      @NonNull RelativeLayout layoutFourteenth, @NonNull Button buttonSecond,
      @NonNull RelativeLayout layoutFifteenth, @NonNull TextView textNinth,
      @NonNull TextView textTenth, @NonNull ImageView imageThird,
      @NonNull WheelRefreshLayout refreshLayout, @NonNull TextView textEleventh,
      @NonNull Button buttonThird, @NonNull Button buttonFourth,
      @NonNull RouteSourceView routeSourceView, @NonNull NestedScrollView scrollView,
      @NonNull StatsView statsView, @NonNull TextView textTwelfth,
      @NonNull RelativeLayout layoutSixteenth, @NonNull View footerView) {
    // Only plain assignments happen here, with no listeners, lookups or layout changes, so
    // building the binding leaves the views themselves untouched.
    this.rootView = rootView;
    this.shadeButtonFirst = shadeButtonFirst;
    this.layoutFirst = layoutFirst;
    this.shadeButtonSecond = shadeButtonSecond;
    this.shadeButtonThird = shadeButtonThird;
    this.layoutSecond = layoutSecond;
    this.textFirst = textFirst;
    this.layoutThird = layoutThird;
    this.textSecond = textSecond;
    this.shadeButtonFourth = shadeButtonFourth;
    this.layoutFourth = layoutFourth;
    this.textThird = textThird;
    this.textFourth = textFourth;
    this.layoutFifth = layoutFifth;
    this.layoutSixth = layoutSixth;
    this.textFifth = textFifth;
    this.layoutSeventh = layoutSeventh;
    this.thumbnailView = thumbnailView;
    this.textSixth = textSixth;
    this.imageFirst = imageFirst;
    this.layoutEighth = layoutEighth;
    this.textSeventh = textSeventh;
    this.layoutNinth = layoutNinth;
    this.imageSecond = imageSecond;
    this.shadeLayout = shadeLayout;
    this.autofitTextView = autofitTextView;
    this.progressBar = progressBar;
    this.layoutTenth = layoutTenth;
    this.layoutEleventh = layoutEleventh;
    this.frameLayout = frameLayout;
    this.dividerView = dividerView;
    this.layoutTwelfth = layoutTwelfth;
    this.textEighth = textEighth;
    this.buttonFirst = buttonFirst;
    this.layoutThirteenth = layoutThirteenth;
    this.layoutFourteenth = layoutFourteenth;
    this.buttonSecond = buttonSecond;
    this.layoutFifteenth = layoutFifteenth;
    this.textNinth = textNinth;
    this.textTenth = textTenth;
    this.imageThird = imageThird;
    this.refreshLayout = refreshLayout;
    this.textEleventh = textEleventh;
    this.buttonThird = buttonThird;
    this.buttonFourth = buttonFourth;
    this.routeSourceView = routeSourceView;
    this.scrollView = scrollView;
    this.statsView = statsView;
    this.textTwelfth = textTwelfth;
    this.layoutSixteenth = layoutSixteenth;
    this.footerView = footerView;
  }

  /**
   * Narrows the View return type declared by ViewBinding to RelativeLayoutWithStatus, which Java
   * allows for overrides, so callers get the custom layout without casting.
   */
  @Override
  @NonNull
  public RelativeLayoutWithStatus getRoot() {
    return rootView;
  }

}
