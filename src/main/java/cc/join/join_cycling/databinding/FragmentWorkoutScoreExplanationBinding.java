/*
 * Collects the views of one inflated layout into a single object of final, typed references, so
 * callers reach them without repeated lookups. inflate builds the view tree from R.layout.O1 and
 * passes its root to bind. bind looks up eighteen ids in a fixed order and stops at the first one
 * that is absent, throwing with that id's resource name. The region under id Y2 is wrapped in its
 * own WorkoutscoreExplanationLayoutBinding during that same pass. Once constructed, no field
 * changes, so a binding stays tied to the one tree it was made from.
 */
package cc.join.join_cycling.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;
import cc.join.join_cycling.classes.customControls.tabSelectionView.TabSelectionView;
import cc.join.join_cycling.classes.sections.workoutScore.views.WorkoutScoreMetricsAnalysisView;
import cc.join.join_cycling.classes.sections.workoutScore.views.WorkoutScoreZonesAnalysisView;

public final class FragmentWorkoutScoreExplanationBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is kept private and handed out through getRoot, which returns it
   * typed as RelativeLayout rather than plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View separatorView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final View overlayView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout panelLayout;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ScrollView zonesScrollView;

  @NonNull
  public final ShadeImageButton closeButton;

  @NonNull
  public final TabSelectionView tabSelectionView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final WorkoutScoreMetricsAnalysisView metricsAnalysisView;

  @NonNull
  public final WorkoutScoreZonesAnalysisView zonesAnalysisView;

  /**
   * This is a binding object, not a view. It wraps the sub-tree found under id Y2, so its own
   * fields reach the views inside that region.
   */
  @NonNull
  public final WorkoutscoreExplanationLayoutBinding explanationLayout;

  @NonNull
  public final View scrollTopSeparatorView;

  @NonNull
  public final ScrollView scoreScrollView;

  @NonNull
  public final ScrollView analysisScrollView;

  /**
   * Private, and called only from bind, so every argument has already passed a null check there.
   * The constructor itself just stores the references.
   */
  private FragmentWorkoutScoreExplanationBinding(@NonNull RelativeLayout rootView,
      @NonNull View separatorView, @NonNull View dividerView, @NonNull View overlayView,
      @NonNull ConstraintLayout contentLayout, @NonNull ProgressBar progressBar,
      @NonNull RelativeLayout panelLayout, @NonNull ScrollView scrollView,
      @NonNull ScrollView zonesScrollView, @NonNull ShadeImageButton closeButton,
      @NonNull TabSelectionView tabSelectionView, @NonNull TextView subtitleText,
      @NonNull TextView titleText, @NonNull WorkoutScoreMetricsAnalysisView metricsAnalysisView,
      @NonNull WorkoutScoreZonesAnalysisView zonesAnalysisView,
      @NonNull WorkoutscoreExplanationLayoutBinding explanationLayout, @NonNull View scrollTopSeparatorView, @NonNull ScrollView scoreScrollView, @NonNull ScrollView analysisScrollView) {
    this.rootView = rootView;
    this.separatorView = separatorView;
    this.dividerView = dividerView;
    this.overlayView = overlayView;
    this.contentLayout = contentLayout;
    this.progressBar = progressBar;
    this.panelLayout = panelLayout;
    this.scrollView = scrollView;
    this.zonesScrollView = zonesScrollView;
    this.closeButton = closeButton;
    this.tabSelectionView = tabSelectionView;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.metricsAnalysisView = metricsAnalysisView;
    this.zonesAnalysisView = zonesAnalysisView;
    this.scrollTopSeparatorView = scrollTopSeparatorView;
    this.scoreScrollView = scoreScrollView;
    this.analysisScrollView = analysisScrollView;
    this.explanationLayout = explanationLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false so that parent can still supply layout params, then adds
   * the root itself when asked. parent is dereferenced in that case, so it must be non-null
   * whenever attachToParent is true.
   */
  @NonNull
  public static FragmentWorkoutScoreExplanationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.O1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be a RelativeLayout, and every required id must sit somewhere
   * below it. findChildViewById searches only the children of rootView, never rootView itself, and
   * returns null when nothing matches. Example: if id p is absent, the lookup stops right after l,
   * id still holds R.id.p, and the thrown message carries the resource name of R.id.p.
   */
  @NonNull
  public static FragmentWorkoutScoreExplanationBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block; its id is then reported.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after any break it holds exactly the id whose
      // lookup failed.
      id = R.id.l;
      // The result is cast to the declared type at the assignment. A view of the wrong class under
      // this id throws ClassCastException here instead of reaching the missing-id message.
      View overlayView = ViewBindings.findChildViewById(rootView, id);
      if (overlayView == null) {
        break missingId;
      }

      id = R.id.p;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.H;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.K;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.i0;
      ShadeImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.Y2;
      // Kept as a plain View because it is only passed on to the nested bind below.
      View explanationLayout = ViewBindings.findChildViewById(rootView, id);
      if (explanationLayout == null) {
        break missingId;
      }
      // The nested binding is built as soon as Y2 is found, before the later ids are checked. Any
      // exception from it leaves this bind immediately.
      WorkoutscoreExplanationLayoutBinding binding_explanationLayout = WorkoutscoreExplanationLayoutBinding.bind(explanationLayout);

      id = R.id.p4;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.y4;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.Y8;
      WorkoutScoreMetricsAnalysisView metricsAnalysisView = ViewBindings.findChildViewById(rootView, id);
      if (metricsAnalysisView == null) {
        break missingId;
      }

      id = R.id.p9;
      RelativeLayout panelLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelLayout == null) {
        break missingId;
      }

      id = R.id.ec;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.Cd;
      ScrollView zonesScrollView = ViewBindings.findChildViewById(rootView, id);
      if (zonesScrollView == null) {
        break missingId;
      }

      id = R.id.Gd;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.pf;
      TabSelectionView tabSelectionView = ViewBindings.findChildViewById(rootView, id);
      if (tabSelectionView == null) {
        break missingId;
      }

      id = R.id.sh;
      WorkoutScoreZonesAnalysisView zonesAnalysisView = ViewBindings.findChildViewById(rootView, id);
      if (zonesAnalysisView == null) {
        break missingId;
      }

      id = R.id.scroll_top_separator_view;
      View scrollTopSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (scrollTopSeparatorView == null) {
        break missingId;
      }

      id = R.id.score_scroll_view;
      ScrollView scoreScrollView = ViewBindings.findChildViewById(rootView, id);
      if (scoreScrollView == null) {
        break missingId;
      }

      id = R.id.analysis_scroll_view;
      ScrollView analysisScrollView = ViewBindings.findChildViewById(rootView, id);
      if (analysisScrollView == null) {
        break missingId;
      }

      // The cast assumes the root is a RelativeLayout. A root of any other type fails here with
      // ClassCastException, even after all eighteen lookups have succeeded.
      return new FragmentWorkoutScoreExplanationBinding((RelativeLayout) rootView, separatorView,
          dividerView, overlayView, contentLayout, progressBar, panelLayout, scrollView,
          zonesScrollView, closeButton, tabSelectionView, subtitleText, titleText,
          metricsAnalysisView, zonesAnalysisView, binding_explanationLayout, scrollTopSeparatorView, scoreScrollView, analysisScrollView);
    }
    // Reached only through a break. getResourceName turns the failing numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned. The caller gets only this exception, naming one missing id
    // even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
