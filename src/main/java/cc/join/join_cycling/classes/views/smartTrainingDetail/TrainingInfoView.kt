/*
 * Shows training progress as two circular bars with number labels, plus pace and phase rows. Each
 * constructor inflates the layout, stores the child views in lateinit fields, then applies
 * typefaces and bar styling, except in the layout editor. bind fills labels from an Info value and
 * wires two click listeners. It then either sets both bars at once or posts an animation that
 * sweeps them up from zero. Both paths compute the days-to-goal percentage with the same formula.
 */
package cc.join.join_cycling.classes.views.smartTrainingDetail

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.CircleAngleAnimation
import cc.join.join_cycling.classes.views.CircularProgressView

class TrainingInfoView : RelativeLayout {
    companion object {}

    /**
     * These are assigned only in initViews; reading one before it runs, or in edit mode where it
     * is skipped, throws UninitializedPropertyAccessException.
     */
    private lateinit var trainingProgressBar: CircularProgressView
    private lateinit var trainingDaysToGoalProgressBar: CircularProgressView
    private lateinit var trainingPaceInfoButtonContainer: RelativeLayout
    private lateinit var checkPlanLayout: RelativeLayout
    private lateinit var checkPlanTextView: TextView
    private lateinit var trainingProgressTitleTextView: TextView
    private lateinit var trainingDaysToGoalTitleTextView: TextView
    private lateinit var trainingProgressTextView: TextView
    private lateinit var trainingPercentageTextView: TextView
    private lateinit var trainingDaysToGoalTextView: TextView
    private lateinit var trainingPaceImageView: ImageView
    private lateinit var trainingPaceTextView: TextView
    private lateinit var trainingPhaseImageView: ImageView
    private lateinit var trainingPhaseTextView: TextView

    constructor(context: Context?) : super(context) {
        if (!isInEditMode) {
            initViews()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            initViews()
        }
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        if (!isInEditMode) {
            initViews()
        }
    }

    /**
     * Each bar is reset to 0 before its CircleAngleAnimation starts with a decelerating curve.
     * This method also writes the days-to-goal label, which the non-animated path in bind writes
     * itself.
     */
    private fun animateProgress(info: Info, trainingInfoView: TrainingInfoView) {
        // Duration scales with the target value, with 100 taking 3000 ms. For example, progress 50
        // gives 150000 / 100 = 1500 ms. The second bar's duration comes from the percentage it
        // animates to.
        val progressAnimationDuration = info.progress * 3000 / 100.toLong()
        trainingInfoView.trainingProgressBar.setProgress(0f)

        val trainingProgressAnimation: Animation =
            CircleAngleAnimation(trainingInfoView.trainingProgressBar, info.progress)
        trainingProgressAnimation.duration = progressAnimationDuration
        trainingProgressAnimation.interpolator = DecelerateInterpolator()
        trainingInfoView.trainingProgressBar.startAnimation(trainingProgressAnimation)

        trainingInfoView.trainingDaysToGoalProgressBar.setProgress(0f)
        // Share of days already covered, in integer arithmetic: 30 total days with 12 to go gives
        // 18 * 100 / 30 = 60, animated over 60 * 3000 / 100 = 1800 ms. The totalDays guard avoids
        // dividing by zero.
        val percentage =
            if (info.totalDays > 0) (info.totalDays - info.daysToGoal) * 100 / info.totalDays else 0
        val trainingDaysToGoalProgressAnimation: Animation =
            CircleAngleAnimation(trainingInfoView.trainingDaysToGoalProgressBar, percentage)
        // If daysToGoal exceeds totalDays, the percentage turns negative: 10 total and 15 to go
        // gives -50. The clamp keeps the duration at 0 ms, because Animation rejects negative
        // durations.
        trainingDaysToGoalProgressAnimation.duration = (percentage * 3000 / 100.toLong()).coerceAtLeast(0L)
        trainingDaysToGoalProgressAnimation.interpolator = DecelerateInterpolator()
        trainingInfoView.trainingDaysToGoalProgressBar.startAnimation(
            trainingDaysToGoalProgressAnimation
        )

        trainingInfoView.trainingDaysToGoalTextView.text = info.daysToGoal.toString()
    }

    /**
     * Both bars get rounded ends and an 8.4 dp stroke; they differ only in their color resources.
     */
    private fun styleProgressBars() {
        trainingProgressBar.isRounded = true
        trainingProgressBar.progressWidth = DimensionsUtils.dpToPx(8.4f)
        trainingProgressBar.progressColor = context.getColor(R.color.g)
        trainingProgressBar.progressBackgroundColor = context.getColor(R.color.h)

        trainingDaysToGoalProgressBar.isRounded = true
        trainingDaysToGoalProgressBar.progressWidth = DimensionsUtils.dpToPx(8.4f)
        trainingDaysToGoalProgressBar.progressColor = context.getColor(R.color.n)
        trainingDaysToGoalProgressBar.progressBackgroundColor = context.getColor(R.color.p)
    }

    private fun applyTypefaces() {
        trainingProgressTitleTextView.typeface = JOINApplication.gothamBoldTypeface
        trainingDaysToGoalTitleTextView.typeface = JOINApplication.gothamBoldTypeface
        trainingProgressTextView.typeface = JOINApplication.gothamBlackTypeface
        trainingPercentageTextView.typeface = JOINApplication.gothamBlackTypeface
        trainingDaysToGoalTextView.typeface = JOINApplication.gothamBlackTypeface
        trainingPaceTextView.typeface = JOINApplication.gothamBoldTypeface
        trainingPhaseTextView.typeface = JOINApplication.gothamBoldTypeface
        checkPlanTextView.typeface = JOINApplication.gothamBoldTypeface
    }

    /**
     * Inflating with this as the root attaches the children to this view, so findViewById can find
     * them. Styling must come after the lookups because it reads the fields.
     */
    private fun initViews() {
        LayoutInflater.from(context)
            .inflate(R.layout.p2, this)
        trainingProgressTitleTextView = findViewById(R.id.wg)
        trainingPaceImageView = findViewById(R.id.ng)
        trainingPaceTextView = findViewById(R.id.pg)
        trainingPhaseImageView = findViewById(R.id.sg)
        trainingPhaseTextView = findViewById(R.id.tg)
        trainingProgressBar = findViewById(R.id.ug)
        trainingProgressTextView = findViewById(R.id.vg)
        trainingPercentageTextView = findViewById(R.id.rg)
        trainingDaysToGoalTitleTextView = findViewById(R.id.lg)
        trainingDaysToGoalTextView = findViewById(R.id.kg)
        trainingDaysToGoalProgressBar = findViewById(R.id.jg)
        trainingPaceInfoButtonContainer = findViewById(R.id.og)
        checkPlanLayout = findViewById(R.id.d1)
        checkPlanTextView = findViewById(R.id.e1)
        applyTypefaces()
        styleProgressBars()
    }

    /**
     * A null info does nothing: the labels, bars and both click listeners stay as they were.
     */
    fun bind(
        info: Info?,
        onPaceInfoClickListener: View.OnClickListener,
        onPhasesOverviewClickListener: View.OnClickListener
    ) {
        if (info != null) {
            trainingProgressTextView.text = info.progress.toString()
            // A null resource id keeps the image or text from an earlier bind.
            info.paceImageRes?.let {
                trainingPaceImageView.setImageResource(it)
            }
            info.paceTextRes?.let {
                trainingPaceTextView.text = context.getString(it)
            }
            info.phaseImageRes?.let {
                trainingPhaseImageView.setImageResource(it)
            }
            info.phaseTextRes?.let {
                trainingPhaseTextView.text = context.getString(it)
            }
            trainingPaceInfoButtonContainer.setOnClickListener(onPaceInfoClickListener)
            checkPlanLayout.setOnClickListener(onPhasesOverviewClickListener)
            // Posting to the main looper delays the animation until the main thread's current
            // message has finished, instead of starting it inside bind.
            if (info.shouldAnimate) {
                Handler(Looper.getMainLooper()).post { animateProgress(info, this@TrainingInfoView) }
            } else {
                // Without animation, both bars jump straight to their final values, computed as in
                // animateProgress.
                trainingProgressBar.setProgress(info.progress)
                val percentage =
                    if (info.totalDays > 0) (info.totalDays - info.daysToGoal) * 100 / info.totalDays else 0
                trainingDaysToGoalProgressBar.setProgress(percentage)
                trainingDaysToGoalTextView.text = info.daysToGoal.toString()
            }
        }
    }

    /**
     * Mutable holder with zero and false defaults. A fresh Info gives 0 progress, a 0 percentage
     * through the totalDays guard, and no animation.
     */
    class Info {
        var paceImageRes: Int? = null
        var paceTextRes: Int? = null
        var phaseImageRes: Int? = null
        var phaseTextRes: Int? = null
        var totalDays = 0
        var daysToGoal = 0
        var progress = 0
        var shouldAnimate = false
    }
}
