/*
 * Collects the views of a planned-training cell into one object: a LinearLayoutCompat content area
 * under a RelativeLayout root, a header group, and name-prefixed groups for an organized ride, a
 * quick ride, a ride, a training day and a workout. Each group is reached through its own
 * RelativeLayout container field plus a typed custom view and any title, divider or button that
 * goes with it. All references are final and set once by the private constructor, which does no
 * lookup or checking of its own. getRoot() returns the root as a RelativeLayout so callers can
 * attach it without a cast.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import cc.join.join_cycling.classes.views.SmartTrainingDetailHeaderView;
import cc.join.join_cycling.classes.views.organizedRideView.OrganizedRideView;
import cc.join.join_cycling.classes.views.quickRideView.QuickRideView;
import cc.join.join_cycling.classes.views.rideView.RideView;
import cc.join.join_cycling.classes.views.smartTrainingDetail.TrainingDayHeaderView;
import cc.join.join_cycling.classes.views.workoutView.WorkoutView;

public final class CellSmartTrainingPlannedSectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is typed as LinearLayoutCompat, unlike the RelativeLayout container fields, so
   * linear-layout methods are available on it directly.
   */
  @NonNull
  public final LinearLayoutCompat contentLayout;

  @NonNull
  public final RelativeLayout actionContainer;

  @NonNull
  public final TextView actionText;

  @NonNull
  public final RelativeLayout dayFooterContainer;

  @NonNull
  public final TextView dayFooterText;

  @NonNull
  public final View divider;

  /**
   * The header group is headerContainer, headerButton and smartTrainingHeader. The header view
   * keeps its own SmartTrainingDetailHeaderView type, so callers can use its methods without a
   * cast.
   */
  @NonNull
  public final RelativeLayout headerContainer;

  @NonNull
  public final Button headerButton;

  @NonNull
  public final SmartTrainingDetailHeaderView smartTrainingHeader;

  /**
   * The organized-ride, quick-ride, ride and workout groups each pair a RelativeLayout container
   * with a typed custom view (OrganizedRideView, QuickRideView, RideView, WorkoutView) and a
   * title, divider or button. Code that shows one kind of entry works through the fields of that
   * group.
   */
  @NonNull
  public final RelativeLayout organizedRideContainer;

  @NonNull
  public final TextView organizedRideTitle;

  @NonNull
  public final OrganizedRideView organizedRideView;

  @NonNull
  public final Button organizedRideButton;

  @NonNull
  public final RelativeLayout quickRideContainer;

  @NonNull
  public final View quickRideDivider;

  @NonNull
  public final QuickRideView quickRideView;

  @NonNull
  public final Button quickRideButton;

  /**
   * The ride group carries three RelativeLayout references: rideActionContainer, rideContainer and
   * rideSectionContainer. Each is a distinct view, so changing the visibility of one field affects
   * only that view and whatever the layout nests inside it.
   */
  @NonNull
  public final RelativeLayout rideActionContainer;

  @NonNull
  public final Button rideButton;

  @NonNull
  public final RelativeLayout rideContainer;

  @NonNull
  public final TextView rideTitle;

  @NonNull
  public final RideView rideView;

  @NonNull
  public final RelativeLayout rideSectionContainer;

  /**
   * The day fields share the day prefix but are declared apart from each other. dayHeaderText and
   * dayTitleText are separate TextViews, so setting one leaves the other unchanged.
   */
  @NonNull
  public final RelativeLayout dayBodyContainer;

  @NonNull
  public final TextView dayHeaderText;

  @NonNull
  public final RelativeLayout dayContainer;

  @NonNull
  public final RelativeLayout dayHeaderContainer;

  @NonNull
  public final TextView dayTitleText;

  @NonNull
  public final TrainingDayHeaderView dayHeaderView;

  @NonNull
  public final RelativeLayout workoutContainer;

  @NonNull
  public final RelativeLayout workoutFooterContainer;

  @NonNull
  public final TextView workoutTitle;

  @NonNull
  public final RelativeLayout workoutSectionContainer;

  @NonNull
  public final WorkoutView workoutView;

  /**
   * Arguments are stored strictly by position. Many parameters share a type (RelativeLayout,
   * TextView, Button), so two swapped arguments still compile but silently bind each field to the
   * wrong view. Callers must follow this exact order.
   */
  private CellSmartTrainingPlannedSectionBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayoutCompat contentLayout, @NonNull RelativeLayout actionContainer,
      @NonNull TextView actionText, @NonNull RelativeLayout dayFooterContainer,
      @NonNull TextView dayFooterText, @NonNull View divider,
      @NonNull RelativeLayout headerContainer, @NonNull Button headerButton,
      @NonNull SmartTrainingDetailHeaderView smartTrainingHeader,
      @NonNull RelativeLayout organizedRideContainer, @NonNull TextView organizedRideTitle,
      @NonNull OrganizedRideView organizedRideView, @NonNull Button organizedRideButton,
      @NonNull RelativeLayout quickRideContainer, @NonNull View quickRideDivider,
      @NonNull QuickRideView quickRideView, @NonNull Button quickRideButton,
      @NonNull RelativeLayout rideActionContainer, @NonNull Button rideButton,
      @NonNull RelativeLayout rideContainer, @NonNull TextView rideTitle,
      @NonNull RideView rideView, @NonNull RelativeLayout rideSectionContainer,
      @NonNull RelativeLayout dayBodyContainer, @NonNull TextView dayHeaderText,
      @NonNull RelativeLayout dayContainer, @NonNull RelativeLayout dayHeaderContainer,
      @NonNull TextView dayTitleText, @NonNull TrainingDayHeaderView dayHeaderView,
      @NonNull RelativeLayout workoutContainer, @NonNull RelativeLayout workoutFooterContainer,
      @NonNull TextView workoutTitle, @NonNull RelativeLayout workoutSectionContainer,
      @NonNull WorkoutView workoutView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.actionContainer = actionContainer;
    this.actionText = actionText;
    this.dayFooterContainer = dayFooterContainer;
    this.dayFooterText = dayFooterText;
    this.divider = divider;
    this.headerContainer = headerContainer;
    this.headerButton = headerButton;
    this.smartTrainingHeader = smartTrainingHeader;
    this.organizedRideContainer = organizedRideContainer;
    this.organizedRideTitle = organizedRideTitle;
    this.organizedRideView = organizedRideView;
    this.organizedRideButton = organizedRideButton;
    this.quickRideContainer = quickRideContainer;
    this.quickRideDivider = quickRideDivider;
    this.quickRideView = quickRideView;
    this.quickRideButton = quickRideButton;
    this.rideActionContainer = rideActionContainer;
    this.rideButton = rideButton;
    this.rideContainer = rideContainer;
    this.rideTitle = rideTitle;
    this.rideView = rideView;
    this.rideSectionContainer = rideSectionContainer;
    this.dayBodyContainer = dayBodyContainer;
    this.dayHeaderText = dayHeaderText;
    this.dayContainer = dayContainer;
    this.dayHeaderContainer = dayHeaderContainer;
    this.dayTitleText = dayTitleText;
    this.dayHeaderView = dayHeaderView;
    this.workoutContainer = workoutContainer;
    this.workoutFooterContainer = workoutFooterContainer;
    this.workoutTitle = workoutTitle;
    this.workoutSectionContainer = workoutSectionContainer;
    this.workoutView = workoutView;
  }

  /**
   * The RelativeLayout return type narrows the plain View that ViewBinding declares, so callers
   * get the concrete root type directly.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
