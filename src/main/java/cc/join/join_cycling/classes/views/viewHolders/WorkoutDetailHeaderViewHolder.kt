/*
 * Fills the header row of a workout detail list from a HeaderInfo snapshot. The constructor looks
 * up every child view once, sets fonts, and pushes the name below the status bar. bind then writes
 * the text and icons, loads the graph image through Glide with a placeholder on failure, and picks
 * a "not set" text for zero power or heart rate. It also syncs the extended switch and the
 * real/relative radio pair, and finally attaches the caller's listeners. The radio group listener
 * is removed before the checked states are written and re-added at the very end.
 */
package cc.join.join_cycling.classes.views.viewHolders

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import cc.join.features.base.WindowInsetsManager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class WorkoutDetailHeaderViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Fields declared non-null are used without safe calls, so the layout must contain those IDs.
     * Nullable fields are only reached through ?. calls, so a layout without those IDs just skips
     * them.
     */
    private var nameTextView: TextView
    private var durationTextView: TextView?
    private var durationTitleTextView: TextView?
    private var intensityImageView: ImageView?
    private var intensityTitleTextView: TextView?
    private var bodyStressImageView: ImageView?
    private var bodyStressTitleTextView: TextView?
    private var descriptionTitleTextView: TextView?
    private var descriptionTextView: TextView?
    private var graphImageView: ImageView
    private var extendedVersionTextView: TextView?
    private var extendedVersionSwitchButton: SwitchCompat
    private var explanationButton: Button?
    private var explanationTextView: TextView?
    private var powerTextView: TextView?
    private var powerTitleTextView: TextView?
    private var heartRateTextView: TextView?
    private var heartRateTitleTextView: TextView?
    private var workoutBreakDownTitleTextView: TextView?
    private var workoutBreakDownDescriptionTextView: TextView?
    private var editButtonLayout: RelativeLayout?
    private var editButtonTextView: TextView?
    private var exportButton: ImageButton?
    private var exportTextView: TextView?
    private var exportExplanationLayout: RelativeLayout
    private var radioGroupLayout: RadioGroup
    private var realValuesRadioButton: RadioButton
    private var relativeValuesRadioButton: RadioButton

    /**
     * Plain data carrier for bind. Text fields default to "-", and power or heart rate of 0 means
     * the user has not set a value.
     */
    class HeaderInfo {
        var name: String? = "-"
        var description: String? = "-"
        var duration: String? = "-"
        /**
         * bind only applies an icon when it is non-null, so null leaves whatever image the
         * recycled view already shows.
         */
        var intensityIcon: Int? = null
        var stressIcon: Int? = null
        var graphUrl: String? = "-"
        /**
         * Copied straight into the graph view's layout height, so the default 0 gives the graph no
         * height unless the caller sets it.
         */
        var graphHeightPx = 0
        /**
         * Drives the switch state and, together with power and heart rate, whether the radio group
         * is shown.
         */
        var shouldShowExtendedVersion: Boolean = true
        /**
         * true checks the real-values button and false checks the relative-values button, so
         * exactly one of the two ends up checked.
         */
        var showRealValues: Boolean = true
        var power: Int = 0
        var heartRate: Int = 0
    }

    /**
     * Typefaces and the name margin are set here, not in bind, because they do not depend on the
     * bound data.
     */
    init {
        descriptionTitleTextView = itemView.findViewById(R.id.description_title_text_view)
        descriptionTextView =  itemView.findViewById(R.id.description_text_view)
        extendedVersionTextView = itemView.findViewById(R.id.extended_version_text_view)
        extendedVersionSwitchButton = itemView.findViewById(R.id.extended_version_switch_button)
        explanationButton = itemView.findViewById(R.id.explanation_button)
        explanationTextView = itemView.findViewById(R.id.explanation_text_view)
        graphImageView = itemView.findViewById(R.id.graph_image_view)
        nameTextView = itemView.findViewById(R.id.name_text_view)
        durationTextView = itemView.findViewById(R.id.duration_text_view)
        durationTitleTextView = itemView.findViewById(R.id.duration_title_text_view)
        intensityImageView = itemView.findViewById(R.id.intensity_image_view)
        intensityTitleTextView = itemView.findViewById(R.id.intensity_title_text_view)
        bodyStressImageView = itemView.findViewById(R.id.stress_image_view)
        bodyStressTitleTextView = itemView.findViewById(R.id.stress_title_text_view)
        powerTextView = itemView.findViewById(R.id.user_power_text_view)
        powerTitleTextView = itemView.findViewById(R.id.power_title_text_view)
        heartRateTextView = itemView.findViewById(R.id.user_heart_rate_text_view)
        heartRateTitleTextView = itemView.findViewById(R.id.heart_rate_title_text_view)
        workoutBreakDownTitleTextView = itemView.findViewById(R.id.workout_breakdown_title_text_view)
        workoutBreakDownDescriptionTextView = itemView.findViewById(R.id.workout_breakdown_description_text_view)
        editButtonLayout = itemView.findViewById(R.id.edit_button_layout)
        editButtonTextView = itemView.findViewById(R.id.edit_button_text_view)
        exportButton = itemView.findViewById(R.id.export_button)
        exportTextView = itemView.findViewById(R.id.export_explanation_text_view)
        exportExplanationLayout = itemView.findViewById(R.id.export_explanation_layout)
        radioGroupLayout = itemView.findViewById(R.id.radio_group_layout)
        realValuesRadioButton = itemView.findViewById(R.id.real_values)
        relativeValuesRadioButton = itemView.findViewById(R.id.relative_values)

        nameTextView.typeface = JOINApplication.gothamBlackTypeface
        durationTextView?.typeface = JOINApplication.gothamBoldTypeface
        durationTitleTextView?.typeface = JOINApplication.gothamBookTypeface
        intensityTitleTextView?.typeface = JOINApplication.gothamBookTypeface
        bodyStressTitleTextView?.typeface = JOINApplication.gothamBookTypeface
        descriptionTitleTextView?.typeface = JOINApplication.gothamBlackTypeface
        descriptionTextView?.typeface = JOINApplication.gothamBookTypeface
        explanationTextView?.typeface = JOINApplication.gothamBoldTypeface
        extendedVersionTextView?.typeface = JOINApplication.gothamMediumTypeface
        powerTextView?.typeface = JOINApplication.gothamBoldTypeface
        powerTitleTextView?.typeface = JOINApplication.gothamBookTypeface
        heartRateTextView?.typeface = JOINApplication.gothamBoldTypeface
        heartRateTitleTextView?.typeface = JOINApplication.gothamBookTypeface
        workoutBreakDownTitleTextView?.typeface = JOINApplication.gothamBoldTypeface
        workoutBreakDownDescriptionTextView?.typeface = JOINApplication.gothamMediumTypeface
        editButtonTextView?.typeface = JOINApplication.gothamBoldTypeface
        exportTextView?.typeface = JOINApplication.gothamBoldTypeface

        val nameTextViewLayoutParams = nameTextView.layoutParams
        (nameTextViewLayoutParams as? RelativeLayout.LayoutParams)?.let {
            // The margin is the fixed dp offset in pixels plus the status bar height, with 0 used
            // when that height is null. For example, a converted 164 px plus a 48 px status bar
            // gives 212. It only applies when the parent is a RelativeLayout.
            it.topMargin = DimensionsUtils.dpToPx(NAME_TOP_MARGIN_WITHOUT_STATUS_DP) + (WindowInsetsManager.customStatusBarHeight ?: 0)
        }
    }

    /**
     * Reports the margin set in the constructor, or 0 when the name view's params are not
     * RelativeLayout params.
     */
    fun getNameTopMargin() : Int {
        val nameTextViewLayoutParams = nameTextView.layoutParams
        return (nameTextViewLayoutParams as? RelativeLayout.LayoutParams)?.topMargin ?: 0
    }

    fun bind(
        headerInfo: HeaderInfo,
        editButtonAction: View.OnClickListener,
        extendedVersionAction: View.OnClickListener,
        showExplanationAction: View.OnClickListener,
        exportWorkoutAction: View.OnClickListener,
        valuesFormatChangeAction: RadioGroup.OnCheckedChangeListener
    ) {
        nameTextView.text = headerInfo.name
        durationTextView?.text = headerInfo.duration
        headerInfo.intensityIcon?.let { drawable ->
            intensityImageView?.setImageResource(drawable)
        }
        headerInfo.stressIcon?.let { drawable ->
            bodyStressImageView?.setImageResource(drawable)
        }
        descriptionTextView?.text = headerInfo.description

        val graphImageViewLayoutParams = graphImageView.layoutParams
        // The height is set before the image request, so the view keeps the given height while the
        // image is still loading.
        graphImageViewLayoutParams?.height = headerInfo.graphHeightPx

        // The request uses the application context, so it follows the application lifecycle rather
        // than a screen's. fallback covers a null URL.
        graphImageView?.let { graphImageView ->
            Glide.with(JOINApplication.appContext).load(headerInfo.graphUrl)
                .fallback(R.drawable.graph_placeholder_big)
                .listener(object : RequestListener<Drawable> {
                    // Sets the placeholder itself and returns true, which tells Glide the failure
                    // is handled so it does not apply its own error handling to the target.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        this@WorkoutDetailHeaderViewHolder.graphImageView?.setImageResource(R.drawable.graph_placeholder_big)
                        return true
                    }

                    // Returning false lets Glide put the loaded drawable into the view, using the
                    // cross-fade transition.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(graphImageView)
        }

        // A value of 0 is shown as the "not set" string instead of "0". Heart rate below follows
        // the same rule.
        powerTextView?.text = if (headerInfo.power != 0) {
            headerInfo.power.toString()
        } else {
            JOINApplication.appContext.resources.getString(R.string.WORKOUTS_detail_user_input_not_set)
        }

        heartRateTextView?.text = if (headerInfo.heartRate != 0) {
            headerInfo.heartRate.toString()
        } else {
            JOINApplication.appContext.resources.getString(R.string.WORKOUTS_detail_user_input_not_set)
        }

        // The label reads "set" only when both values are 0. If either one is non-zero, it reads
        // "edit". For example, power 0 and heart rate 140 gives "edit".
        editButtonTextView?.text = JOINApplication.appContext.resources.getString(
            if (headerInfo.power == 0 && headerInfo.heartRate == 0) {
            R.string.WORKOUTS_detail_user_input_set
        } else {
            R.string.WORKOUTS_detail_user_input_edit
        })

        extendedVersionSwitchButton.isChecked = headerInfo.shouldShowExtendedVersion
        // Changing the checked button would fire the group listener, which may be the caller's
        // listener from an earlier bind. Detaching it first keeps these programmatic updates from
        // reaching the caller.
        radioGroupLayout.setOnCheckedChangeListener(null)
        realValuesRadioButton.isChecked = headerInfo.showRealValues
        relativeValuesRadioButton.isChecked = !headerInfo.showRealValues

        // The checked option is drawn in bold and the other in medium, to mark the current choice.
        realValuesRadioButton?.typeface = if (realValuesRadioButton.isChecked) {
            JOINApplication.gothamBoldTypeface
        } else {
            JOINApplication.gothamMediumTypeface
        }

        relativeValuesRadioButton?.typeface = if (relativeValuesRadioButton.isChecked) {
            JOINApplication.gothamBoldTypeface
        } else {
            JOINApplication.gothamMediumTypeface
        }

        // The group is shown only in extended mode and only when at least one value is set. For
        // example, power 250 with heart rate 0 in extended mode shows it, while the same values
        // with extended off hide it.
        radioGroupLayout.visibility = if (headerInfo.shouldShowExtendedVersion && (headerInfo.power != 0 || headerInfo.heartRate != 0)) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Listeners are reassigned on every bind, replacing those left by the previous item in a
        // recycled holder.
        editButtonLayout?.setOnClickListener(editButtonAction)
        extendedVersionSwitchButton.setOnClickListener(extendedVersionAction)
        explanationButton?.setOnClickListener(showExplanationAction)
        exportButton?.setOnClickListener(exportWorkoutAction)
        // The export action is shared by the export button and its explanation layout, so tapping
        // either one triggers it.
        exportExplanationLayout.setOnClickListener(exportWorkoutAction)
        // This is re-attached last, after the checked states above, so only user taps from here on
        // reach the caller.
        radioGroupLayout.setOnCheckedChangeListener(valuesFormatChangeAction)
    }

    companion object {
        /**
         * This is the name offset in dp before the status bar height is added.
         */
        private const val  NAME_TOP_MARGIN_WITHOUT_STATUS_DP = 82F
    }
}
