/*
 * Gathers the views of the smart training overview header into one object: a title row, summary
 * texts, two progress rings with their value texts, a readiness status view, a shade button, a
 * goal and training-data area, a no-training card and a pill label. bind walks a fixed list of IDs
 * under the root and stops at the first absent one, throwing a NullPointerException that names it.
 * Two included cells are not kept as raw views. Each is wrapped in its own binding, created
 * partway through the walk by calling that class's bind. The resulting object stores references
 * and holds no other state.
 */
package cc.join.join_cycling.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cc.join.join_cycling.R;
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton;
import cc.join.join_cycling.classes.views.CircularProgressView;
import cc.join.join_cycling.classes.views.smartTrainingOverview.SmartTrainingOverviewReadinessStatusView;
import cc.join.ui.theme.widgets.SquircleCardView;

/**
 * Instances come only from bind, because the constructor is private. Every field is final and set
 * to a found view before construction ends, so callers can read any field without a null check.
 */
public final class CellSmartTrainingOverviewHeaderBinding implements ViewBinding {
  /**
   * This is the ConstraintLayout handed to bind, and getRoot returns it. The root itself is not
   * searched, because findChildViewById looks only at its descendants.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Barrier and the Guideline in verticalCenter are layout helpers rather than visible
   * content. They are still looked up and required like any other child, so removing either from
   * the layout makes bind throw.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final View iconDivider;

  @NonNull
  public final RelativeLayout layHeader;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final View lineHeaderDivider;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final LinearLayout summaryDetailStack;

  @NonNull
  public final TextView summaryDetailTextView;

  @NonNull
  public final TextView summaryPrimaryTextView;

  /**
   * This is a binding over the included feedback cell, not the included view itself. Its card
   * field and its getRoot both refer to that included view.
   */
  @NonNull
  public final CellSmartTrainingOverviewFeedbackContainerBinding summaryView;

  /**
   * This is a binding over the included training cell. Its texts are reached through this object,
   * for example summaryView1.valueTextView.
   */
  @NonNull
  public final CellSmartTrainingOverviewTrainingContainerBinding summaryView1;

  @NonNull
  public final TextView supportLineText;

  @NonNull
  public final FrameLayout trainingSummaryBlock;

  @NonNull
  public final View trainingSummarySpacer;

  @NonNull
  public final TextView trainingSummaryStatusText;

  @NonNull
  public final RelativeLayout trainingSummaryStatusTextLayout;

  @NonNull
  public final View trainingSummaryStatusTextLayoutDivider;

  /**
   * This ConstraintLayout is nested inside the root and is a separate field from rootView. bind
   * finds it among the descendants instead of treating it as the root.
   */
  @NonNull
  public final ConstraintLayout trainingSummaryView;

  @NonNull
  public final Guideline verticalCenter;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout viewMainDataContainer;

  @NonNull
  public final SmartTrainingOverviewReadinessStatusView readinessStatusView;

  @NonNull
  public final ShadeImageButton shadeButton;

  @NonNull
  public final TextView viewText1;

  @NonNull
  public final TextView viewText2;

  @NonNull
  public final ConstraintLayout viewTrainingMainBackView;

  @NonNull
  public final LinearLayout viewTrainingMainCircle1Container;

  @NonNull
  public final CircularProgressView leftProgress;

  @NonNull
  public final TextView leftValueText;

  @NonNull
  public final TextView viewTrainingMainCircle1ViewText2;

  @NonNull
  public final TextView viewTrainingMainCircle1ViewText3;

  @NonNull
  public final CircularProgressView rightProgress;

  @NonNull
  public final LinearLayout viewTrainingMainCircle2ViewContainer;

  @NonNull
  public final TextView rightValueText;

  @NonNull
  public final TextView viewTrainingMainCircle2ViewText3;

  @NonNull
  public final RelativeLayout goalContainer;

  @NonNull
  public final LinearLayout trainingDataContainer;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView overviewTitle;

  @NonNull
  public final SquircleCardView noTrainingCard;

  @NonNull
  public final TextView menstrualCyclePill;

  /**
   * Private and called only from bind. Many neighbouring parameters share a type, so a swapped
   * argument in that call would still compile and silently bind the wrong view.
   */
  private CellSmartTrainingOverviewHeaderBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final Barrier barrier, @NonNull final View iconDivider,
      @NonNull final RelativeLayout layHeader, @NonNull final TextView titleText,
      @NonNull final View lineHeaderDivider, @NonNull final TextView subtitle,
      @NonNull final LinearLayout summaryDetailStack, @NonNull final TextView summaryDetailTextView,
      @NonNull final TextView summaryPrimaryTextView,
      @NonNull final CellSmartTrainingOverviewFeedbackContainerBinding summaryView,
      @NonNull final CellSmartTrainingOverviewTrainingContainerBinding summaryView1,
      @NonNull final TextView supportLineText,
      @NonNull final FrameLayout trainingSummaryBlock,
      @NonNull final View trainingSummarySpacer, @NonNull final TextView trainingSummaryStatusText,
      @NonNull final RelativeLayout trainingSummaryStatusTextLayout,
      @NonNull final View trainingSummaryStatusTextLayoutDivider,
      @NonNull final ConstraintLayout trainingSummaryView,
      @NonNull final Guideline verticalCenter, @NonNull final ImageView iconImage,
      @NonNull final LinearLayout viewMainDataContainer,
      @NonNull final SmartTrainingOverviewReadinessStatusView readinessStatusView,
      @NonNull final ShadeImageButton shadeButton, @NonNull final TextView viewText1,
      @NonNull final TextView viewText2,
      @NonNull final ConstraintLayout viewTrainingMainBackView,
      @NonNull final LinearLayout viewTrainingMainCircle1Container,
      @NonNull final CircularProgressView leftProgress,
      @NonNull final TextView leftValueText,
      @NonNull final TextView viewTrainingMainCircle1ViewText2,
      @NonNull final TextView viewTrainingMainCircle1ViewText3,
      @NonNull final CircularProgressView rightProgress,
      @NonNull final LinearLayout viewTrainingMainCircle2ViewContainer,
      @NonNull final TextView rightValueText,
      @NonNull final TextView viewTrainingMainCircle2ViewText3, @NonNull RelativeLayout goalContainer, @NonNull LinearLayout trainingDataContainer, @NonNull TextView valueText, @NonNull TextView overviewTitle, @NonNull SquircleCardView noTrainingCard, @NonNull TextView menstrualCyclePill) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.iconDivider = iconDivider;
    this.layHeader = layHeader;
    this.titleText = titleText;
    this.lineHeaderDivider = lineHeaderDivider;
    this.subtitle = subtitle;
    this.summaryDetailStack = summaryDetailStack;
    this.summaryDetailTextView = summaryDetailTextView;
    this.summaryPrimaryTextView = summaryPrimaryTextView;
    this.summaryView = summaryView;
    this.summaryView1 = summaryView1;
    this.supportLineText = supportLineText;
    this.trainingSummaryBlock = trainingSummaryBlock;
    this.trainingSummarySpacer = trainingSummarySpacer;
    this.trainingSummaryStatusText = trainingSummaryStatusText;
    this.trainingSummaryStatusTextLayout = trainingSummaryStatusTextLayout;
    this.trainingSummaryStatusTextLayoutDivider = trainingSummaryStatusTextLayoutDivider;
    this.trainingSummaryView = trainingSummaryView;
    this.verticalCenter = verticalCenter;
    this.iconImage = iconImage;
    this.viewMainDataContainer = viewMainDataContainer;
    this.readinessStatusView = readinessStatusView;
    this.shadeButton = shadeButton;
    this.viewText1 = viewText1;
    this.viewText2 = viewText2;
    this.viewTrainingMainBackView = viewTrainingMainBackView;
    this.viewTrainingMainCircle1Container = viewTrainingMainCircle1Container;
    this.leftProgress = leftProgress;
    this.leftValueText = leftValueText;
    this.viewTrainingMainCircle1ViewText2 = viewTrainingMainCircle1ViewText2;
    this.viewTrainingMainCircle1ViewText3 = viewTrainingMainCircle1ViewText3;
    this.rightProgress = rightProgress;
    this.viewTrainingMainCircle2ViewContainer = viewTrainingMainCircle2ViewContainer;
    this.rightValueText = rightValueText;
    this.goalContainer = goalContainer;
    this.trainingDataContainer = trainingDataContainer;
    this.valueText = valueText;
    this.overviewTitle = overviewTitle;
    this.noTrainingCard = noTrainingCard;
    this.menstrualCyclePill = menstrualCyclePill;
    // This field is assigned last even though its parameter comes earlier. The order has no
    // effect, because each final field is set once before the constructor returns.
    this.viewTrainingMainCircle2ViewText3 = viewTrainingMainCircle2ViewText3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up each required child by ID in the order below, creates the two nested bindings as
   * their included views are found, and returns a fully populated binding. The first absent view
   * ends the walk with a NullPointerException naming that view's resource. Later views are not
   * checked, so fixing one missing ID can reveal the next.
   */
  @NonNull
  public static CellSmartTrainingOverviewHeaderBinding bind(@NonNull final View rootView) {
    // This is updated before every lookup, so after a break it still holds the ID that was not
    // found.
    int id;
    // A break out of this labeled block skips the return and falls through to the throw below. The
    // success path never reaches that throw, because the block ends in a return.
    missingId: {
      id = R.id.m0;
      // findChildViewById returns null when no descendant has the ID. When several descendants
      // share an ID, it returns the first match in child order, so an ID repeated between the
      // header and an included cell can resolve to an unexpected view.
      final Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.f1;
      final View iconDivider = ViewBindings.findChildViewById(rootView, id);
      if (iconDivider == null) {
        break missingId;
      }

      id = R.id.n1;
      final RelativeLayout layHeader = ViewBindings.findChildViewById(rootView, id);
      if (layHeader == null) {
        break missingId;
      }

      id = R.id.h2;
      final TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.o3;
      final View lineHeaderDivider = ViewBindings.findChildViewById(rootView, id);
      if (lineHeaderDivider == null) {
        break missingId;
      }

      id = R.id.q6;
      final TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.u6;
      final LinearLayout summaryDetailStack = ViewBindings.findChildViewById(rootView, id);
      if (summaryDetailStack == null) {
        break missingId;
      }

      id = R.id.v6;
      final TextView summaryDetailTextView = ViewBindings.findChildViewById(rootView, id);
      if (summaryDetailTextView == null) {
        break missingId;
      }

      id = R.id.x6;
      final TextView summaryPrimaryTextView = ViewBindings.findChildViewById(rootView, id);
      if (summaryPrimaryTextView == null) {
        break missingId;
      }

      // The included view is found by its include ID and then handed to the nested bind, which
      // checks the included view's own children. If one of those is missing, the nested call
      // throws with the inner ID and the rest of this walk never runs.
      id = R.id.feedbackContainer;
      final View summaryView = ViewBindings.findChildViewById(rootView, id);
      if (summaryView == null) {
        break missingId;
      }
      // The nested bind also casts the included view to SquircleCardView, so this include must
      // have a card as its root.
      final CellSmartTrainingOverviewFeedbackContainerBinding binding_summaryView = CellSmartTrainingOverviewFeedbackContainerBinding.bind(summaryView);

      id = R.id.trainingContainer;
      final View summaryView1 = ViewBindings.findChildViewById(rootView, id);
      if (summaryView1 == null) {
        break missingId;
      }
      // This follows the same pattern as the feedback cell. A missing label, icon, value, unit,
      // pause or subtitle view inside the training include fails here, before the remaining header
      // views are checked.
      final CellSmartTrainingOverviewTrainingContainerBinding binding_summaryView1 = CellSmartTrainingOverviewTrainingContainerBinding.bind(summaryView1);

      id = R.id.k9;
      final TextView supportLineText = ViewBindings.findChildViewById(rootView, id);
      if (supportLineText == null) {
        break missingId;
      }

      id = R.id.ta;
      final FrameLayout trainingSummaryBlock = ViewBindings.findChildViewById(rootView, id);
      if (trainingSummaryBlock == null) {
        break missingId;
      }

      id = R.id.ua;
      final View trainingSummarySpacer = ViewBindings.findChildViewById(rootView, id);
      if (trainingSummarySpacer == null) {
        break missingId;
      }

      id = R.id.Qa;
      final TextView trainingSummaryStatusText = ViewBindings.findChildViewById(rootView, id);
      if (trainingSummaryStatusText == null) {
        break missingId;
      }

      id = R.id.Ra;
      final RelativeLayout trainingSummaryStatusTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (trainingSummaryStatusTextLayout == null) {
        break missingId;
      }

      id = R.id.Sa;
      final View trainingSummaryStatusTextLayoutDivider = ViewBindings.findChildViewById(rootView, id);
      if (trainingSummaryStatusTextLayoutDivider == null) {
        break missingId;
      }

      id = R.id.Ta;
      final ConstraintLayout trainingSummaryView = ViewBindings.findChildViewById(rootView, id);
      if (trainingSummaryView == null) {
        break missingId;
      }

      id = R.id.Ua;
      final Guideline verticalCenter = ViewBindings.findChildViewById(rootView, id);
      if (verticalCenter == null) {
        break missingId;
      }

      id = R.id.Yb;
      final ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.Qc;
      final LinearLayout viewMainDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewMainDataContainer == null) {
        break missingId;
      }

      id = R.id.jd;
      // The generic result of findChildViewById is cast to the declared type on assignment. An ID
      // that exists but belongs to a different class of view therefore fails here with a
      // ClassCastException, not with the missing-view message.
      final SmartTrainingOverviewReadinessStatusView readinessStatusView = ViewBindings.findChildViewById(rootView, id);
      if (readinessStatusView == null) {
        break missingId;
      }

      id = R.id.cf;
      final ShadeImageButton shadeButton = ViewBindings.findChildViewById(rootView, id);
      if (shadeButton == null) {
        break missingId;
      }

      id = R.id.pf;
      final TextView viewText1 = ViewBindings.findChildViewById(rootView, id);
      if (viewText1 == null) {
        break missingId;
      }

      id = R.id.qf;
      final TextView viewText2 = ViewBindings.findChildViewById(rootView, id);
      if (viewText2 == null) {
        break missingId;
      }

      id = R.id.oh;
      final ConstraintLayout viewTrainingMainBackView = ViewBindings.findChildViewById(rootView, id);
      if (viewTrainingMainBackView == null) {
        break missingId;
      }

      id = R.id.xh;
      final LinearLayout viewTrainingMainCircle1Container = ViewBindings.findChildViewById(rootView, id);
      if (viewTrainingMainCircle1Container == null) {
        break missingId;
      }

      id = R.id.Ch;
      // leftProgress and rightProgress come from separate IDs. Swapping those IDs in the layout
      // would swap which ring each field refers to, and nothing here would report an error.
      final CircularProgressView leftProgress = ViewBindings.findChildViewById(rootView, id);
      if (leftProgress == null) {
        break missingId;
      }

      id = R.id.Dh;
      final TextView leftValueText = ViewBindings.findChildViewById(rootView, id);
      if (leftValueText == null) {
        break missingId;
      }

      id = R.id.Eh;
      final TextView viewTrainingMainCircle1ViewText2 = ViewBindings.findChildViewById(rootView, id);
      if (viewTrainingMainCircle1ViewText2 == null) {
        break missingId;
      }

      id = R.id.Lh;
      final TextView viewTrainingMainCircle1ViewText3 = ViewBindings.findChildViewById(rootView, id);
      if (viewTrainingMainCircle1ViewText3 == null) {
        break missingId;
      }

      id = R.id.Oh;
      final CircularProgressView rightProgress = ViewBindings.findChildViewById(rootView, id);
      if (rightProgress == null) {
        break missingId;
      }

      id = R.id.Ph;
      final LinearLayout viewTrainingMainCircle2ViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewTrainingMainCircle2ViewContainer == null) {
        break missingId;
      }

      id = R.id.Qh;
      final TextView rightValueText = ViewBindings.findChildViewById(rootView, id);
      if (rightValueText == null) {
        break missingId;
      }

      id = R.id.Rh;
      final TextView viewTrainingMainCircle2ViewText3 = ViewBindings.findChildViewById(rootView, id);
      if (viewTrainingMainCircle2ViewText3 == null) {
        break missingId;
      }

      // The last six lookups follow the same rule as the earlier ones. All are required, so a
      // layout variant that lacks the goal, training-data, value, title, no-training card or pill
      // view cannot be bound.
      id = R.id.goal_container;
      RelativeLayout goalContainer = ViewBindings.findChildViewById(rootView, id);
      if (goalContainer == null) {
        break missingId;
      }

      id = R.id.training_data_container;
      LinearLayout trainingDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (trainingDataContainer == null) {
        break missingId;
      }

      id = R.id.value_text;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.overview_title;
      TextView overviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (overviewTitle == null) {
        break missingId;
      }

      id = R.id.no_training_card;
      SquircleCardView noTrainingCard = ViewBindings.findChildViewById(rootView, id);
      if (noTrainingCard == null) {
        break missingId;
      }

      id = R.id.menstrual_cycle_pill;
      TextView menstrualCyclePill = ViewBindings.findChildViewById(rootView, id);
      if (menstrualCyclePill == null) {
        break missingId;
      }

      // The cast of rootView runs only after every lookup has passed. A root that is not a
      // ConstraintLayout is therefore reported by a ClassCastException here, not by the
      // missing-view message.
      return new CellSmartTrainingOverviewHeaderBinding((ConstraintLayout) rootView, barrier,
          iconDivider, layHeader, titleText, lineHeaderDivider, subtitle, summaryDetailStack,
          summaryDetailTextView, summaryPrimaryTextView, binding_summaryView, binding_summaryView1,
          supportLineText, trainingSummaryBlock, trainingSummarySpacer, trainingSummaryStatusText,
          trainingSummaryStatusTextLayout, trainingSummaryStatusTextLayoutDivider,
          trainingSummaryView, verticalCenter, iconImage, viewMainDataContainer, readinessStatusView,
          shadeButton, viewText1, viewText2, viewTrainingMainBackView,
          viewTrainingMainCircle1Container, leftProgress,
          leftValueText, viewTrainingMainCircle1ViewText2,
          viewTrainingMainCircle1ViewText3, rightProgress,
          viewTrainingMainCircle2ViewContainer, rightValueText,
          viewTrainingMainCircle2ViewText3, goalContainer, trainingDataContainer, valueText, overviewTitle, noTrainingCard, menstrualCyclePill);
    }
    // getResourceName turns the numeric ID into its full resource name so the message is readable.
    // For example, if the subtitle view is absent, id holds R.id.q6 here and the message ends with
    // that ID's name.
    final String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException, not a custom type, for any missing view, including those
    // reported from the nested bind calls.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
