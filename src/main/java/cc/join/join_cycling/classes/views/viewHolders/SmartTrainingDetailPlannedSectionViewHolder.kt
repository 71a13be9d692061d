/*
 * Binds one planned-training row of a RecyclerView from a CellInfo value object. The child views
 * are looked up once when the holder is built and given fonts in init. bind then sets each section
 * (training day header, workout, ride, rest day, add ride, quick ride, organized ride, suggestion
 * explanations, external platform, feedback buttons) to VISIBLE or GONE from its own CellInfo
 * flag, fills texts, hands content to the child views' own bind methods and attaches the caller's
 * click listeners. The holder keeps nothing between bind calls except these view references, so
 * each bind must set every value a recycled row could otherwise carry over.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.text.SpannableString
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.SmartTrainingDetailHeaderView
import cc.join.join_cycling.classes.views.organizedRideView.OrganizedRideView
import cc.join.join_cycling.classes.views.quickRideView.QuickRideView
import cc.join.join_cycling.classes.views.rideView.RideView
import cc.join.join_cycling.classes.views.smartTrainingDetail.TrainingDayHeaderView
import cc.join.join_cycling.classes.views.workoutView.WorkoutView

class SmartTrainingDetailPlannedSectionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

    /**
     * Each reference is resolved once per holder and reused on every bind; members that bind
     * dereferences without ?. must exist in the inflated layout.
     */
    private val trainingDayHeaderView = itemView.findViewById<TrainingDayHeaderView>(R.id.ig)
    private val smartTrainingHeaderView = itemView.findViewById<SmartTrainingDetailHeaderView>(R.id.J6)

    private val rideLayout = itemView.findViewById<RelativeLayout>(R.id.Nc)
    private val rideView = itemView.findViewById<RideView>(R.id.Vc)
    private val rideTitleView = itemView.findViewById<TextView>(R.id.Rc)

    private val workoutLayout = itemView.findViewById<RelativeLayout>(R.id.lh)
    private val workoutView = itemView.findViewById<WorkoutView>(R.id.mh)
    private val restDayLayout = itemView.findViewById<RelativeLayout>(R.id.Bc)
    private val addRideLayout = itemView.findViewById<RelativeLayout>(R.id.z)
    private val descriptionView = itemView.findViewById<TextView>(R.id.y)
    private val addRideOrWorkoutLayout = itemView.findViewById<RelativeLayout>(R.id.x)
    private val titleView = itemView.findViewById<TextView>(R.id.A)
    private val suggestionExplanationWorkoutLayout = itemView.findViewById<RelativeLayout>(R.id.if_)
    private val suggestionExplanationLayout = itemView.findViewById<RelativeLayout>(R.id.hf)
    private val suggestionExplanationWorkoutText = itemView.findViewById<TextView>(R.id.jf)
    private val suggestionExplanationRestDayLayout = itemView.findViewById<RelativeLayout>(R.id.ff)
    private val suggestionExplanationRestDayClickLayout = itemView.findViewById<RelativeLayout>(R.id.ef)
    private val suggestionExplanationRestDayText = itemView.findViewById<TextView>(R.id.gf)
    private val externalPlatformLayout = itemView.findViewById<RelativeLayout>(R.id.Zg)
    private val externalPlatformClickLayout = itemView.findViewById<RelativeLayout>(R.id.Yg)
    private val headerTitleView = itemView.findViewById<TextView>(R.id.ah)

    private val quickRideLayout = itemView.findViewById<RelativeLayout>(R.id.jc)
    private val quickRideView = itemView.findViewById<QuickRideView>(R.id.kc)
    private val organizedRideView = itemView.findViewById<OrganizedRideView>(R.id.ha)
    private val feedbackContainer = itemView.findViewById<LinearLayoutCompat>(R.id.g)
    private val feedbackButton = itemView.findViewById<Button>(R.id.o5)
    private val rideFeedbackButton = itemView.findViewById<Button>(R.id.Mc)
    private val restDayFeedbackButton = itemView.findViewById<Button>(R.id.Ac)
    private val quickRideFeedbackButton = itemView.findViewById<Button>(R.id.ic)
    private val priceView = itemView.findViewById<TextView>(R.id.S9)
    private val separatorView = itemView.findViewById<View>(R.id.K0)

    /**
     * Fonts are set once here rather than in bind, since they do not change from row to row; the
     * safe calls skip any button or text view the layout lacks.
     */
    init {
        feedbackButton?.typeface = JOINApplication.gothamMediumTypeface
        rideFeedbackButton?.typeface = JOINApplication.gothamMediumTypeface
        restDayFeedbackButton?.typeface = JOINApplication.gothamMediumTypeface
        quickRideFeedbackButton?.typeface = JOINApplication.gothamMediumTypeface
        priceView?.typeface = JOINApplication.gothamBookTypeface
        rideTitleView?.typeface = JOINApplication.gothamBookTypeface
        descriptionView?.typeface = JOINApplication.gothamBookTypeface
        titleView?.typeface = JOINApplication.gothamBoldTypeface
        suggestionExplanationWorkoutText?.typeface = JOINApplication.gothamBoldTypeface
        suggestionExplanationRestDayText?.typeface = JOINApplication.gothamBoldTypeface
        headerTitleView?.typeface = JOINApplication.gothamBoldTypeface
    }

    /**
     * Called only when the ride section is visible; the summary text becomes the ride title and
     * the info goes straight to RideView.bind.
     */
    private fun updateRideView(rideInfo: RideView.Info?, rideTitle: String?) {
        rideTitleView?.text = rideTitle
        rideView?.bind(rideInfo)
    }

    /**
     * Mutable per-row description filled in by the caller before bind. The visibility flags are
     * independent of each other, so several sections can be shown at once. Defaults are false and
     * null, which binds as a row with every section hidden and texts cleared.
     */
    class CellInfo {
        var trainingDayVisible: Boolean = false
        var trainingDayInfo: TrainingDayHeaderView.Info? = null
        var subtitle: String? = null
        var distance: String? = null
        var completed: Boolean = false
        var highlighted: Boolean = false
        var clickListener: View.OnClickListener? = null
        var workoutInfo: WorkoutView.Info? = null
        var priceText: SpannableString? = null
        var rideSummary: String? = null
        var rideInfo: RideView.Info? = null
        var quickRideInfo: QuickRideView.Info? = null
        var description: String? = null
        var organizedRideInfo: OrganizedRideView.Info? = null
        var workoutVisible: Boolean = false
        var rideVisible: Boolean = false
        var quickRideVisible: Boolean = false
        var organizedRideVisible: Boolean = false
        var suggestionExplanationWorkout: Boolean = false
        var suggestionExplanationRestDay: Boolean = false
        var workoutInfoAvailable: Boolean = false
        var externalPlatform: Boolean = false
        var title: String? = null
        var messageResourceId: Int? = null
        var addRideVisible: Boolean = false
        var restDay: Boolean = false
        var feedbackEnabled: Boolean = false
        var restDayFeedback: Boolean = false
        var quickRideFeedback: Boolean = false
    }

    /**
     * Applies one CellInfo to the row. Visibility and text are set on every call, but a section's
     * content is rebound only while that section is visible. The ten listeners are attached to
     * fixed views on every call.
     */
    fun bind(info: CellInfo,
             onClickWorkoutAction: View.OnClickListener,
             onClickReplaceWorkoutAction: View.OnClickListener,
             onClickRideAction: View.OnClickListener,
             onAddRideOrWorkoutAction: View.OnClickListener,
             onEditQuickRideAction: View.OnClickListener,
             onOpenExternalPlatformAction: View.OnClickListener,
             onSuggestionExplanationAction: View.OnClickListener,
             onFeedbackAction: View.OnClickListener,
             onClickInfoWorkoutAction: View.OnClickListener) {
        // The smart-training header is bound on every call whatever the flags: highlighted drives
        // the pending badge, workoutInfoAvailable the info icon, and the info listener is passed
        // along with them.
        smartTrainingHeaderView.bind(
            title = info.subtitle,
            showPendingBadge = info.highlighted,
            showInfo = info.workoutInfoAvailable,
            infoListener = onClickInfoWorkoutAction
        )
        trainingDayHeaderView.visibility = if (info.trainingDayVisible) View.VISIBLE else View.GONE
        // bindInfo runs only when the header is shown and has info; otherwise the hidden header
        // keeps whatever it showed for an earlier row.
        if (info.trainingDayVisible) {
            info.trainingDayInfo?.let {
                trainingDayHeaderView.bindInfo(it)
            }
        }

        workoutLayout.visibility = if (info.workoutVisible) View.VISIBLE else View.GONE
        rideLayout.visibility = if (info.rideVisible) View.VISIBLE else View.GONE
        restDayLayout.visibility = if (info.restDay) View.VISIBLE else View.GONE
        addRideLayout.visibility = if (info.addRideVisible) View.VISIBLE else View.GONE
        suggestionExplanationWorkoutLayout.visibility = if (info.suggestionExplanationWorkout) View.VISIBLE else View.GONE
        suggestionExplanationRestDayLayout.visibility = if (info.suggestionExplanationRestDay) View.VISIBLE else View.GONE
        externalPlatformLayout.visibility = if (info.externalPlatform) View.VISIBLE else View.GONE
        // A null title clears the header text, so a recycled row does not keep the previous title.
        headerTitleView.text = info.title

        // The container is pulled upward by a negative top margin converted from dp to pixels: -40
        // dp when feedback is enabled, -15 dp otherwise. Assigning layoutParams again makes the
        // view request a new layout, so the changed margin takes effect.
        feedbackContainer.layoutParams = (feedbackContainer.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            topMargin = DimensionsUtils.dpToPx(if (info.feedbackEnabled) -40f else -15f)
        }

        // The workout and rest-day explanation texts both resolve the same messageResourceId; a
        // null id sets both texts to null and clears them.
        suggestionExplanationWorkoutText?.text =
            info.messageResourceId?.let {
                itemView.resources?.getString(it)
            }

        suggestionExplanationRestDayText?.text =
            info.messageResourceId?.let {
                itemView.resources?.getString(it)
            }


        // priceText is a SpannableString, so any spans the caller set on it are shown as they are.
        priceView?.text = info.priceText

        quickRideLayout.visibility = if (info.quickRideVisible) View.VISIBLE else View.GONE
        organizedRideView.visibility = if (info.organizedRideVisible) View.VISIBLE else View.GONE

        // Three of the feedback buttons follow feedbackEnabled, the rest-day button follows
        // restDayFeedback, and the separator follows quickRideFeedback.
        feedbackButton.visibility = if (info.feedbackEnabled) View.VISIBLE else View.GONE
        rideFeedbackButton.visibility = if (info.feedbackEnabled) View.VISIBLE else View.GONE
        restDayFeedbackButton.visibility = if (info.restDayFeedback) View.VISIBLE else View.GONE
        quickRideFeedbackButton.visibility = if (info.feedbackEnabled) View.VISIBLE else View.GONE
        separatorView.visibility = if (info.quickRideFeedback) View.VISIBLE else View.GONE

        descriptionView.text = info.description
        // Content is rebound only for visible sections; a GONE section keeps its old content,
        // which does not matter while it stays hidden.
        if (info.rideVisible) updateRideView(info.rideInfo, info.rideSummary)
        // The replace-workout listener goes into WorkoutView itself, while the whole workout view
        // gets onClickWorkoutAction further down.
        if (info.workoutVisible) workoutView?.bind(info.workoutInfo, onClickReplaceWorkoutAction)
        if (info.quickRideVisible) quickRideView?.bind(info.quickRideInfo, onEditQuickRideAction)
        // The organized ride view receives the same external-platform listener that is later set
        // on the external-platform click area.
        if (info.organizedRideVisible) organizedRideView?.bind(info.organizedRideInfo, onOpenExternalPlatformAction)

        // Listeners are set again on every bind so that a recycled row fires the actions of its
        // current item rather than those of the previous one.
        workoutView.setOnClickListener(onClickWorkoutAction)
        rideLayout.setOnClickListener (onClickRideAction )
        addRideOrWorkoutLayout.setOnClickListener(onAddRideOrWorkoutAction)
        suggestionExplanationLayout.setOnClickListener(onSuggestionExplanationAction)
        suggestionExplanationRestDayClickLayout.setOnClickListener(onSuggestionExplanationAction)
        externalPlatformClickLayout.setOnClickListener(onOpenExternalPlatformAction)

        // All four feedback buttons share one listener, which receives the clicked button as its
        // View argument.
        feedbackButton.setOnClickListener(onFeedbackAction)
        rideFeedbackButton.setOnClickListener(onFeedbackAction)
        restDayFeedbackButton.setOnClickListener(onFeedbackAction)
        quickRideFeedbackButton.setOnClickListener(onFeedbackAction)

    }

    companion object
}
