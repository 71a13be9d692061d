/*
 * Renders one workout row as a card with a left-to-right colour gradient background, texts,
 * optional sections and an optional remote image, all written into a layout binding that is
 * inflated once when the view is built. Callers fill either an IntervalInfo and call
 * configureForInterval, or a FeedbackInfo and call bindFeedback. Both paths run through
 * bindWorkout, which sets the background, texts and section visibility. bindFeedback then adds
 * route source, training type, privacy overrides, image and summary on top, in a fixed order where
 * later writes replace earlier ones. Private helpers build spans for decimal parts and unit words,
 * and the per-corner radii.
 */
package cc.join.join_cycling.classes.views.workoutInfoView

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.PorterDuff
import android.graphics.Shader
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import cc.join.TrainingType
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.customTypefaceSpan.CustomTypefaceSpan
import cc.join.join_cycling.classes.enums.RouteSourceType
import cc.join.join_cycling.classes.extensions.toLabel
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.databinding.ViewWorkoutInfoBinding

import coil.Coil
import coil.request.ImageRequest

import java.util.Locale
import java.util.regex.Pattern

class WorkoutInfoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
): RelativeLayout(context, attrs) {
    /**
     * Inflated in init with this view as parent. Every bind call goes through the nullable
     * binding, so with a null binding a call changes nothing.
     */
    private var binding: ViewWorkoutInfoBinding? = null
    companion object {}
    init { binding = ViewWorkoutInfoBinding.inflate(LayoutInflater.from(context), this, true) }

    // Shrinks the text from the first decimal separator to the end
    private fun formatValue(text: String): SpannableString {
        val pattern = Pattern.compile("[,.]")
        val matcher = pattern.matcher(text)

        // Only the first ',' or '.' counts: for "12.5" the span covers indices 2 to 4, so ".5" is
        // drawn at 18sp while "12" keeps the view's own size. Text with no separator comes back
        // without spans.
        return if (matcher.find()) {
            val spannable = SpannableString(text)
            spannable.setSpan(
                AbsoluteSizeSpan(DimensionsUtils.spToPx(18f)),
                matcher.start(),
                text.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )

            spannable
        } else
            SpannableString(text)
    }

    /**
     * Sets the summary title and shows the value section only for a non-null value. The same
     * listener goes to both the secondary button and the top container, and a null action is
     * passed as null to both.
     */
    private fun bindSummary(label: String?, value: String?, action: OnClickListener?) {
        binding?.titleText?.text = label
        binding?.sectionContainer?.visibility = if (value != null) View.VISIBLE else View.GONE
        binding?.secondaryButton?.setOnClickListener(action)
        binding?.topContainer?.setOnClickListener(action)
        if (value != null) {
            // The value text is set before the gradient is built, so the gradient width is
            // measured on this value.
            binding?.sectionText?.text = formatValue(value)

            applyTitleGradient() // Apply gradient
        }
    }
    /**
     * Shows the source badge for any non-null source other than JOIN; null or JOIN hides it.
     */
    private fun bindRouteSource(source: RouteSourceType?) {
        if (source != null && source != RouteSourceType.JOIN) {
            binding?.routeSourceView?.showSource(source)
            binding?.routeSourceView?.visibility = View.VISIBLE
        } else {
            binding?.routeSourceView?.visibility = View.GONE
        }
    }
    private fun applyTitleGradient() {
        binding?.apply {
            sectionText.apply {
                val textWidth = paint.measureText(text.toString()) // Measure dynamic text width
                // The gradient runs from the origin to (text width, text size), so it follows the
                // current text; CLAMP keeps the end colours beyond those bounds. For text 100px
                // wide at 40px size, the colour shifts along the line from (0,0) to (100,40), and
                // the shader stays on the paint until replaced.
                val shader = LinearGradient(
                    0f, 0f, textWidth, textSize,
                    intArrayOf(
                        ContextCompat.getColor(JOINApplication.appContext, R.color.o),
                        ContextCompat.getColor(JOINApplication.appContext, R.color.g)
                    ),
                    null,
                    Shader.TileMode.CLAMP
                )
                paint.shader = shader
            }
        }
    }
    /**
     * Each of the three parts is hidden when its input is missing. Texts are written only for a
     * non-null id or type, so a hidden view may keep text from an earlier bind.
     */
    private fun bindTrainingType(trainingTypeInfo: FeedbackInfo.TrainingTypeInfo?) {
        binding?.extraDetailsLayout?.visibility = if (trainingTypeInfo != null) View.VISIBLE else View.GONE
        binding?.extraTitleText?.visibility = if (trainingTypeInfo?.explanationResId != null) View.VISIBLE else View.GONE
        binding?.iconImage?.visibility = if (trainingTypeInfo != null && trainingTypeInfo.shouldShowDifferentIcon) View.VISIBLE else View.GONE

        trainingTypeInfo?.explanationResId?.let { explanationResId ->
            binding?.extraTitleText?.text = context.resources.getString(explanationResId)
        }

        trainingTypeInfo?.actualTrainingType?.let { actualTrainingType ->
            binding?.extraValueText?.text = actualTrainingType.toLabel(context)
        }
    }
    /**
     * Each corner gets 6dp or 0 as both its x and y radius, in the eight-value form
     * GradientDrawable takes. The two top values match and the two bottom values match, so their
     * order within each half has no effect. With count 3, index 0 rounds the top, index 2 the
     * bottom and index 1 nothing; with count 1, index 0 rounds all four corners.
     */
    private fun cornerRadii(isFirst: Boolean, isLast: Boolean): FloatArray {
        val tl = if (isFirst) DimensionsUtils.dpToPx(6f).toFloat() else 0f
        val tr = if (isFirst) DimensionsUtils.dpToPx(6f).toFloat() else 0f
        val bl = if (isLast) DimensionsUtils.dpToPx(6f).toFloat() else 0f
        val br = if (isLast) DimensionsUtils.dpToPx(6f).toFloat() else 0f
        return floatArrayOf(tl, tr, tl, tr, bl, br, bl, br)
    }
    /**
     * Gives the first occurrence of each lowercased unit word the typeface span and 60% size. The
     * search is case-sensitive against the lowered word. A match at index 0 is skipped, as is a
     * missing word (-1), so only words after the first character are styled. For a word of length
     * 1 found at index 3, the spans cover 3 to 4.
     */
    private fun styleUnitWords(text: String): SpannableString {
        val dayWord = context.getString(R.string.d1).lowercase(Locale.ROOT)
        val hourWord = context.getString(R.string.i1).lowercase(Locale.ROOT)
        val dayIndex = text.indexOf(dayWord)
        val hourIndex = text.indexOf(hourWord)
        val spannable = SpannableString(text)
        if(dayIndex > 0) {
            spannable.setSpan(
                CustomTypefaceSpan("", JOINApplication.gothamBlackTypeface),
                dayIndex,
                dayIndex + dayWord.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                RelativeSizeSpan(0.6f),
                dayIndex,
                dayIndex + dayWord.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        if(hourIndex > 0) {
            spannable.setSpan(
                CustomTypefaceSpan("", JOINApplication.gothamBlackTypeface),
                hourIndex,
                hourIndex + hourWord.length,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                RelativeSizeSpan(0.6f),
                hourIndex,
                hourIndex + hourWord.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannable
    }

    /**
     * Coil loads the URL asynchronously into the image view with a crossfade. The colour filter is
     * set on the view right away, so it tints whatever drawable the request later delivers.
     */
    private fun loadImage(url: String) {
        binding?.chevronImage?.let { imageView ->
            val imageLoader = Coil.imageLoader(imageView.context)
            val request = ImageRequest.Builder(imageView.context)
                .data(url)
                .target(imageView)
                .apply {
                    crossfade(true)
                }
                .build()
            imageLoader.enqueue(request)
            imageView.setColorFilter(ContextCompat.getColor(context, R.color.w), PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * The nullable flags are compared with true, so null acts as false. By default only the
     * details section shows, and count 1 at index 0 rounds all four corners. The name goes to the
     * footer and the styled duration to nameText. The two '%' checks each pick one of two strings
     * for the text beside a label; bindFeedback may overwrite these afterwards.
     */
    fun bindWorkout(startColor: Int, endColor: Int, name: String, score: String?, duration: String, bottomLabel: String?, bottomValue: String?, caption: String?, showBottom: Boolean? = false, showStats: Boolean? = false, showDetails: Boolean? = true, count: Int? = 1, index: Int? = 0) {
        val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(startColor, endColor)).apply {
            // If count is null, isLast is always false, so the bottom corners stay square.
            cornerRadii = cornerRadii(isFirst = index == 0, isLast = index == count?.minus(1))
        }
        binding?.root?.background = gradient
        binding?.footerText?.text = name
        binding?.scoreText?.text = score
        val formattedDuration = styleUnitWords(duration)
        binding?.nameText?.text = formattedDuration
        binding?.bottomLayout?.visibility = if (showBottom == true) View.VISIBLE else View.GONE
        binding?.bottomLabelText?.text = bottomLabel
        binding?.bottomValueText?.text = if (bottomLabel != null && bottomLabel.contains("%")) {
            JOINApplication.appContext.resources.getString(R.string.Ob)
        } else {
            JOINApplication.appContext.resources.getString(R.string.Nb)
        }
        binding?.statsLayout?.visibility = if (showStats == true) View.VISIBLE else View.GONE
        binding?.statLabelText?.text = bottomValue
        binding?.subtitleText?.text = caption
        binding?.captionText?.text = if (caption != null && caption.contains("%")) {
            JOINApplication.appContext.resources.getString(R.string.Mb)
        } else {
            JOINApplication.appContext.resources.getString(R.string.Lb)
        }
        binding?.detailsLayout?.visibility = if (showDetails == true) View.VISIBLE else View.GONE
    }
    /**
     * One interval of a workout's block: its zone's gradient, name and RPE, its duration, and its
     * power and heart rate, shown only in the extended version. The row's position rounds the
     * corners of the first and last interval.
     */
    fun configureForInterval(info: IntervalInfo) {
        // Power fills the bottom label and heart rate the stat text. The caption is null and no
        // details flag is passed, so the details section stays visible.
        bindWorkout(info.fromColor, info.toColor, info.name, info.rpe, info.duration, info.power, info.heartRate, null,
            showBottom = info.showExtendedVersion, showStats = info.showExtendedVersion, count = info.total, index = info.position)
    }

    /**
     * Holder with '-' placeholders. Rows are rounded only when position is 0 or total - 1.
     */
    class IntervalInfo {
        var fromColor: Int = 0
        var toColor: Int = 0
        var name: String = "-"
        var rpe: String = "-"
        var duration: String = "-"
        var power: String = "-"
        var heartRate: String = "-"
        var showExtendedVersion: Boolean = false
        var total: Int = 1
        var position: Int = 0
    }

    /**
     * Order matters here. bindWorkout runs before the private overrides, so those two texts
     * replace the '%'-based choices. The image is cleared before any load, so a reused view shows
     * no earlier image while the new one loads. isPrivate swaps primaryValue for primaryValueAlt
     * and secondaryValueAlt for subtitleAlt, while secondaryValue is passed unchanged. count and
     * index keep their defaults, so all four corners are rounded.
     */
    fun bindFeedback(info: FeedbackInfo, isPrivate: Boolean, onEditFeedbackAction: OnClickListener) {
        binding?.actionButton?.visibility = View.VISIBLE
        bindRouteSource(info.routeSource)
        val primaryValue = if (isPrivate) info.primaryValueAlt else info.primaryValue
        val secondaryValue = if (isPrivate) info.subtitleAlt else info.secondaryValueAlt
        bindWorkout(info.startColor, info.endColor, info.name, info.subtitle, info.duration, primaryValue, info.secondaryValue, secondaryValue, info.showPrimaryIndicator, info.showSecondaryIndicator)
        bindTrainingType(info.trainingTypeInfo)
        if (isPrivate) {
            binding?.bottomValueText?.text = context.getString(R.string.D7)
            binding?.captionText?.text = context.getString(R.string.E7)
        }
        binding?.chevronImage?.setImageDrawable(null)
        binding?.chevronImage?.visibility = if (info.imageVisible) View.VISIBLE else View.GONE
        if (info.imageUrl != null) {
            // The !! is needed because imageUrl is a mutable property, which Kotlin cannot
            // smart-cast after the null check.
            loadImage(info.imageUrl!!)
        }
        binding?.actionButton?.setOnClickListener(onEditFeedbackAction)
        // Runs last, so its gradient is applied to the section text it has just set.
        bindSummary(info.label, info.value, info.clickAction)
    }

    /**
     * Mutable holder read by bindFeedback. Fields default to '-' or null, and a null value hides
     * the summary section.
     */
    class FeedbackInfo {
        var startColor: Int = 0
        var endColor: Int = 0
        var name: String = "-"
        var imageUrl: String? = null
        var trainingTypeInfo: TrainingTypeInfo? = null
        var subtitle: String = "-"
        var duration: String = "-"
        var primaryValue: String = "-"
        var secondaryValue: String = "-"
        var secondaryValueAlt: String = "-"
        var primaryValueAlt: String = "-"
        var subtitleAlt: String = "-"
        var routeSource: RouteSourceType? = null
        var extraText: String = "-"
        var showPrimaryIndicator: Boolean = false
        var showSecondaryIndicator: Boolean = false
        var imageVisible: Boolean = false
        var label: String = ""
        var value: String? = null
        var showValue: Boolean = false
        var clickAction: OnClickListener? = null

        /**
         * A null explanationResId hides the explanation text, and shouldShowDifferentIcon alone
         * decides whether the icon is visible.
         */
        data class TrainingTypeInfo(
            val explanationResId: Int?,
            val actualTrainingType: TrainingType?,
            val shouldShowDifferentIcon: Boolean = false
        )
    }
}
