/*
 * Displays one training phase as a tile whose top margin comes from the phase's offset, or, for an
 * injury, as a card whose height comes from its span. Each tile shows training hours, a
 * performance-test marker and a level prediction line. The constructors inflate the layout and
 * cache its child views, so every other method relies on them. bindInfo fills the views from an
 * Info and keeps its PhaseOverview, which setPhaseVisible reads later. applyPhaseStyle switches
 * between focused and unfocused looks, and it takes the phase separately from the stored overview.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail.phases

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.res.ResourcesCompat

import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.Phase
import cc.join.join_cycling.classes.models.smartTraining.PhaseOverview
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.levelPredictionLineView.LevelPredictionLineView

class PhaseView : RelativeLayout {

    private lateinit var phasesContainerView: RelativeLayout
    private lateinit var phaseView: RelativeLayout
    private lateinit var durationTextView: TextView
    private lateinit var levelPredictionContainerLayout: RelativeLayout
    private lateinit var performanceTestIndicator: ImageView
    private lateinit var phaseIndicatorDefaultTextView: TextView
    /**
     * Set by bindInfo and read by setPhaseVisible. Before any bind it stays null, so
     * setPhaseVisible then hides the injury container and the test label.
     */
    private var phaseOverview: PhaseOverview? = null

    private lateinit var injuryViewCardView: CardView
    private lateinit var injuryIconView: View
    private lateinit var injuryViewContainer: RelativeLayout
    private lateinit var injuryDurationTextView: TextView

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    /**
     * Called by every constructor, so all lateinit views are assigned before any public method can
     * run. The duration texts get the application's black typeface and the test label gets its
     * bold one.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.q2, this)
        phasesContainerView = findViewById(R.id.kb)
        phaseView = findViewById(R.id.jb)
        injuryIconView = findViewById(R.id.E7)
        injuryViewCardView = findViewById(R.id.C7)
        injuryViewContainer = findViewById(R.id.D7)
        durationTextView = findViewById(R.id.B3)
        injuryDurationTextView = findViewById(R.id.B7)
        levelPredictionContainerLayout = findViewById(R.id.d8)
        phaseIndicatorDefaultTextView = findViewById(R.id.hb)
        performanceTestIndicator = findViewById(R.id.Xa)
        durationTextView.typeface = JOINApplication.gothamBlackTypeface
        injuryDurationTextView.typeface = JOINApplication.gothamBlackTypeface
        phaseIndicatorDefaultTextView.typeface = JOINApplication.gothamBoldTypeface
    }

    /**
     * A null info leaves the view unchanged. An injury phase hides the regular tile with
     * INVISIBLE, so its space is kept, and shows the injury container in its place.
     */
    fun bindInfo(info: Info?, onViewClickedListener: OnClickListener) {
        if (info == null) return

        phaseOverview = info.phaseOverview

        phasesContainerView.visibility = if (info.phaseOverview?.phase == Phase.INJURY) {
            View.INVISIBLE
        } else {
            View.VISIBLE
        }

        injuryViewContainer.visibility = if (info.phaseOverview?.phase == Phase.INJURY) {
            View.VISIBLE
        } else {
            View.GONE
        }

        injuryViewCardView.setBackgroundColor(Color.TRANSPARENT)
        injuryViewCardView.setBackgroundResource(R.drawable.Q)

        if (info.phaseOverview?.phase != Phase.INJURY) {
            // The cast is safe-called, so if the params are not margin params, null is assigned
            // back and no margin is applied. Example: offset 2 gives a top margin of dpToPx(24 ×
            // 2) = 48 dp.
            val layoutParams = phaseView.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.setMargins(0, DimensionsUtils.dpToPx(DEFAULT_SPACING.toFloat() * info.offset), 0, 0)
            phaseView.layoutParams = layoutParams

            performanceTestIndicator.visibility = if (info.phaseOverview?.hasPerformanceTest == true) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

            // Shows "0" when the overview or its training hours are null. Otherwise it shows the
            // hours value's toString().
            durationTextView.text = if (info.phaseOverview?.getTrainingHours() != null) {
                info.phaseOverview?.getTrainingHours().toString()
            } else {
                "0"
            }
        } else {
            // The 1 dp is added after the multiplication. Example: span 3 gives dpToPx(24 × 3 + 1)
            // = 73 dp, applied to both the card and its container.
            injuryViewCardView.layoutParams.height = DimensionsUtils.dpToPx(DEFAULT_SPACING.toFloat() * info.span + 1f)
            injuryViewContainer.layoutParams.height = DimensionsUtils.dpToPx(DEFAULT_SPACING.toFloat() * info.span + 1f)
            injuryDurationTextView.text = if (info.phaseOverview?.getTrainingHours() != null) {
                info.phaseOverview?.getTrainingHours().toString()
            } else {
                "0"
            }
        }

        // This label depends only on hasPerformanceTest, for injury and non-injury phases alike.
        phaseIndicatorDefaultTextView.visibility = if (info.phaseOverview?.hasPerformanceTest == true) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // The same listener is set on both the regular tile and the injury container, so a tap
        // works whichever one is showing.
        phaseView.setOnClickListener(onViewClickedListener)
        injuryViewContainer.setOnClickListener(onViewClickedListener)

        // Each bind adds a new prediction line to the container.
        this@PhaseView.addLevelPredictionLine(info.startLevel, info.endLevel)
    }

    fun setLevelPredictionVisible(isVisible: Boolean) {
        levelPredictionContainerLayout.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * The injury container is shown only when the stored phase is INJURY and isVisible is true.
     * The test label ignores isVisible and follows hasPerformanceTest alone.
     */
    fun setPhaseVisible(isVisible: Boolean) {
        phaseView.visibility = if (isVisible) VISIBLE else INVISIBLE
        levelPredictionContainerLayout.visibility = if (isVisible) VISIBLE else INVISIBLE

        injuryViewContainer.visibility = if (phaseOverview?.phase == Phase.INJURY && isVisible) VISIBLE else INVISIBLE

        val testIndicatorVisibility = phaseOverview?.hasPerformanceTest == true
        phaseIndicatorDefaultTextView.visibility = if (testIndicatorVisibility) VISIBLE else GONE
    }

    /**
     * A null shouldApplyFocusedStyle is treated like false. Focused uses 14 sp text, the phase's
     * badgeIcon and full test-marker opacity. Unfocused uses 11 sp, the plain icon and 0.43 alpha.
     * Only the injury views or only the regular tile views are restyled, depending on the phase
     * argument.
     */
    fun applyPhaseStyle(shouldApplyFocusedStyle: Boolean?, phase: Phase) {
        val phaseTextSize = if (shouldApplyFocusedStyle == true) 14f else 11f
        val opacityColor = JOINApplication.appContext.getColor(if (shouldApplyFocusedStyle == true) R.color.w else R.color.y)
        val phaseIcon = if (shouldApplyFocusedStyle == true) {
            phase.badgeIcon
        } else {
            phase.icon
        }

        performanceTestIndicator.alpha = if (shouldApplyFocusedStyle == true) 1.0f else 0.43f

        phaseIndicatorDefaultTextView.setTextColor(opacityColor)

        if (phase == Phase.INJURY) {
            injuryDurationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, phaseTextSize)
            injuryDurationTextView.setTextColor(opacityColor)

            injuryViewContainer.background = ResourcesCompat.getDrawable(resources, phaseIcon, JOINApplication.appContext.theme)
        } else {
            durationTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, phaseTextSize)
            durationTextView.setTextColor(opacityColor)

            phaseView.background = ResourcesCompat.getDrawable(resources, phaseIcon, JOINApplication.appContext.theme)
        }
    }

    /**
     * The line view is built with the start and end levels and given MATCH_PARENT in both
     * directions, so it fills the prediction container.
     */
    private fun addLevelPredictionLine(startLevel: Float, endLevel: Float) {
        val levelPredictionLineView = LevelPredictionLineView(context, startLevel, endLevel)
        levelPredictionLineView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        levelPredictionContainerLayout.addView(levelPredictionLineView)
    }

    /**
     * Holds the values used to configure a PhaseView
     */
    class Info {
        var phaseOverview: PhaseOverview? = null
        var span = 0
        var offset = 0
        var startLevel = 0f
        var endLevel = 0f
    }

    companion object {
        /**
         * The dp size of one span or offset unit, used by bindInfo for both the margin and the
         * injury card height.
         */
        private const val DEFAULT_SPACING = 24
    }
}
