/*
 * Shows a training plan's phases as a horizontally scrolling row of equal-width columns, with week
 * markers above them, a level dot at the end of each column and a summary card for one phase. A
 * presenter drives the screen. The create and createForGoal factories set the presenter before the
 * fragment is shown, and restorePresenter rebuilds it from saved state. onCreateView binds every
 * view into nullable fields, and onViewCreated asks the presenter to reload. The presenter then
 * calls back through the interface methods, such as initialize, showLoadedState or showErrorState,
 * updateSummary and updateOverviewType. Every view access goes through a safe call, so callbacks
 * that arrive after clearViews do nothing.
 */
package cc.join.join_cycling.classes.sections.smartTraining.detail.phases

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.radioGroupSelectionView.RadioGroupSelectionView
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.extensions.getChildViews
import cc.join.join_cycling.classes.models.goals.Goal
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.views.levelDotView.LevelDotView

class SmartTrainingPhasesOverviewFragment : BaseFragment(), SmartTrainingPhasesOverviewInterface {

    private var rootView: View? = null
    private var containerLayout: RelativeLayout? = null
    private var errorLayout: RelativeLayout? = null

    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var actionButton: Button? = null
    private var phaseScroll: HorizontalScrollView? = null
    private var scrollView: NestedScrollView? = null
    private var phaseContainer: LinearLayout? = null
    private var weekContainer: LinearLayout? = null
    private var backButton: ShadeImageButton? = null
    private var bottomContainer: RelativeLayout? = null
    private var progressContainer: RelativeLayout? = null
    private var progressBar: ProgressBar? = null

    private var levelDotContainer: RelativeLayout? = null

    private var summaryIcon: ImageView? = null
    private var summaryTitle: TextView? = null
    private var summaryValue: TextView? = null
    private var summaryLabel: TextView? = null
    private var summaryNote: TextView? = null

    private var radioSelection: RadioGroupSelectionView? = null

    private var presenter: SmartTrainingPhasesOverviewPresenter? = null

    /**
     * Removes itself on its first call, so the status bar is updated once, just before the first
     * frame is drawn, when layout has already run.
     */
    private val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            rootView?.viewTreeObserver?.removeOnPreDrawListener(this)
            updateStatusBar()

            return true
        }

    }

    /**
     * Must run before initialize, because initialize registers its listener on rootView.
     */
    private fun bindViews(view: View) {
        containerLayout = view.findViewById(R.id.Lf)
        errorLayout = view.findViewById(R.id.f4)
        titleView = view.findViewById(R.id.j4)
        subtitleView = view.findViewById(R.id.h4)
        actionButton = view.findViewById(R.id.Ic)
        backButton = view.findViewById(R.id.j0)
        phaseScroll = view.findViewById(R.id.Wf)
        weekContainer = view.findViewById(R.id.hh)
        phaseContainer = view.findViewById(R.id.kb)
        scrollView = view.findViewById(R.id.Hd)
        bottomContainer = view.findViewById(R.id.I0)
        levelDotContainer = view.findViewById(R.id.Vf)
        progressContainer = view.findViewById(R.id.i8)
        progressBar = view.findViewById(R.id.b6)
        summaryIcon = view.findViewById(R.id.gb)
        summaryTitle = view.findViewById(R.id.ib)
        summaryValue = view.findViewById(R.id.fb)
        summaryLabel = view.findViewById(R.id.a3)
        summaryNote = view.findViewById(R.id.Ya)
        radioSelection = view.findViewById(R.id.oc)

        rootView = view
    }

    /**
     * Item width is the screen width minus 32dp, split over at most four columns. For example,
     * with a 1080px screen and density 3, 32dp is 96px, so four or more phases give columns of
     * (1080-96)/4 = 246px. Fewer phases split the same width between them.
     */
    private fun renderPhases() {
        presenter?.let { presenter ->

            // Compute item width
            val dm = DisplayMetrics()
            val windowManager = JOINApplication.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            windowManager.defaultDisplay.getMetrics(dm)
            val size = presenter.getOverviewSize()
            var itemWidth = (dm.widthPixels - DimensionsUtils.dpToPx(32f)) / (if (size >= 4) 4 else size)

            // Render weeks
            var i = 0
            // Adds size + 1 week markers, one per column boundary, and only the last one is
            // flagged as final.
            while (i <= size) {
                val week = WeekIndicatorView(context)
                week.setWeekNumber(i, i == size)

                var weekItemWidth = itemWidth
                // The first marker is a fixed 32dp wide and the second is 16dp narrower than a
                // column. Together the first two take itemWidth + 16dp, and every later marker is
                // exactly one column wide.
                if (i == 0) {
                    weekItemWidth = DimensionsUtils.dpToPx(32f)
                } else if (i == 1) {
                    weekItemWidth -= DimensionsUtils.dpToPx(16f)
                }

                val params = LinearLayout.LayoutParams(weekItemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                week.layoutParams = params

                weekContainer?.addView(week)
                i ++
            }

            // Render phases
            val totalWidth = presenter.phasesCount * DimensionsUtils.dpToPx(24f)
            val positions = presenter.getIndicatorPositions(totalWidth)
            var lastLevel: Float? = null

            i = 0
            while (i < size) {
                val phaseView = PhaseView(context)
                val info = PhaseView.Info()

                val phaseOverview = presenter.getPhaseAt(i)
                info.phaseOverview = phaseOverview
                info.span  = presenter.phasesCount
                // offset is only set when the phase reports training hours. The hours are cut to
                // an Int before the presenter looks them up.
                phaseOverview.getTrainingHours()?.toInt()?.let { info.offset = presenter.indexOfPhase(it) }

                // Each column starts where the previous one ended, so neighbouring columns join
                // up. With positions [10, 40, 70] and three phases, the spans are 10→40, 40→70 and
                // 70→0, because a phase with no next position ends at 0.
                val startLevel = if (i == 0 && positions.count() > 0) {
                    positions[0]
                } else {
                    lastLevel ?: 0f
                }

                val endLevel = if (i < positions.count() - 1) {
                    positions[i + 1]
                } else {
                    0f
                }
                lastLevel = endLevel

                info.startLevel = startLevel
                info.endLevel = endLevel

                // The listener captures this copy because i is a var. A lambda that captured i
                // would see its value after the loop ends.
                val index = i
                phaseView.bindInfo(info, View.OnClickListener {
                    presenter.selectPhase(index)
                    highlightPhase(index)
                })

                // Phases without a phase model stay unstyled. The current phase also refreshes the
                // summary card while the columns are built.
                phaseOverview.phase?.let { phase ->
                    phaseView.applyPhaseStyle(phaseOverview.isCurrentPhase(), phase)
                    if (phaseOverview.isCurrentPhase()) {
                        this.updateSummary()
                    }
                }

                val params = LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
                phaseView.layoutParams = params

                phaseContainer?.addView(phaseView)

                // A missing level is shown as 0.
                addLevelDot(i, itemWidth, phaseOverview.level ?: 0f, positions)
                i ++
            }

            // Only scrolls when the selected column lies beyond the first four visible ones. post
            // defers the scroll until after layout. Multiplication binds first, so with index 5
            // and 246px columns the offset is 1229px.
            if (presenter.selectedPhaseIndex >= 4) {
                phaseScroll?.post {
                    phaseScroll?.scrollTo(itemWidth * presenter.selectedPhaseIndex - 1, 0)
                }
            }
        }

    }

    private fun bindClickListeners() {
        backButton?.setOnClickListener {
            presenter?.navigateBack()
        }
    }

    /**
     * Centres a 48dp-wide dot on the right edge of the column. With 246px columns at density 3,
     * phase 0 gets a start margin of 246 - 72 = 174px. The first position marks where column 0
     * starts, so it is dropped, and dot i lines up with positions[i + 1], the same value
     * renderPhases uses as that phase's end. A missing position gives a top margin of 0.
     */
    private fun addLevelDot(phaseIndex: Int, itemWidth: Int, level: Float, positions: List<Float>) {
        val width = DimensionsUtils.dpToPx(48f)
        val topMargin = DimensionsUtils.dpToPx(84f)

        // Only the 12dp value is halved, so each position is shifted by 84dp - 48dp + 6dp.
        var dotPositions = positions.map { it + topMargin - width + DimensionsUtils.dpToPx(12f) / 2 }.toMutableList()

        if (dotPositions.count() > 0) {
            dotPositions.removeFirst()
        }

        // Set label content and params
        val leftPadding = (phaseIndex + 1) * itemWidth - width / 2
        val upPadding = if (dotPositions.count() > phaseIndex) dotPositions[phaseIndex].toInt() else 0
        val levelDotView = LevelDotView(context)

        val levelText = FormatUtils.formatDecimal(level, 1)
        val info = LevelDotView.Info(levelText)
        levelDotView.bindInfo(info)

        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.ALIGN_PARENT_START)
        params.topMargin = upPadding
        params.marginStart = leftPadding
        levelDotView.layoutParams = params

        levelDotContainer?.addView(levelDotView)

    }

    /**
     * Relies on the child order matching the presenter's phase indices, which holds because
     * renderPhases adds columns in index order. Only the selected column gets the highlighted
     * style.
     */
    private fun highlightPhase(selectedIndex: Int) {
        phaseContainer?.let { pContainer ->
            for (i in 0 until pContainer.childCount) {
                pContainer.getChildAt(i)?.let {  childView ->

                    if(childView is PhaseView) {

                        presenter?.let { presenter ->
                            val phaseOverview = presenter.getPhaseAt(i)
                            phaseOverview?.phase?.let { phase ->
                                childView.applyPhaseStyle(i == selectedIndex, phase)
                            }
                        }
                    }
                }

            }
        }
    }

    private fun applyTypefaces() {
        titleView?.typeface = JOINApplication.gothamBookTypeface
        subtitleView?.typeface = JOINApplication.gothamLightTypeface
        actionButton?.typeface = JOINApplication.gothamMediumTypeface
        summaryTitle?.typeface = JOINApplication.gothamBoldTypeface
        summaryValue?.typeface = JOINApplication.gothamBookTypeface
        summaryLabel?.typeface = JOINApplication.gothamLightTypeface
        summaryNote?.typeface = JOINApplication.gothamBookTypeface
    }

    /**
     * Only rebuilds when there is saved state and no presenter yet, so a presenter set by a
     * factory is kept.
     */
    private fun restorePresenter(bundle: Bundle?) {
        if (bundle != null && presenter == null) {
            presenter = SmartTrainingPhasesOverviewPresenter(this).also {
                it.restoreState(bundle)
            }
        }
    }

    /**
     * LEVEL hides the phase bars, TIME hides the level predictions, and any other type shows both.
     * Level dots show only for LEVEL.
     */
    override fun updateOverviewType(type: SmartTrainingPhasesOverviewPresenter.OverviewType) {
        phaseContainer?.getChildViews()?.forEach {
            (it as? PhaseView)?.setPhaseVisible(type != SmartTrainingPhasesOverviewPresenter.OverviewType.LEVEL)
            (it as? PhaseView)?.setLevelPredictionVisible(type != SmartTrainingPhasesOverviewPresenter.OverviewType.TIME)
        }
        levelDotContainer?.getChildViews()?.forEach {
            (it as? LevelDotView)?.visibility =
                if (type == SmartTrainingPhasesOverviewPresenter.OverviewType.LEVEL) View.VISIBLE else View.GONE

            (it as? LevelDotView)?.setLevelVisible(type == SmartTrainingPhasesOverviewPresenter.OverviewType.LEVEL)
        }
    }

    override fun setSelectionInfo(info: RadioGroupSelectionView.Info) {
        radioSelection?.bindInfo(info)
    }

    override fun isKeyboardAware() = true

    /**
     * Needs rootView to be bound already, otherwise the pre-draw listener is never registered.
     */
    override fun initialize() {
        applyTypefaces()
        bindClickListeners()

        // Set views scrollability
        phaseScroll?.isSmoothScrollingEnabled = true

        // Set layout listener
        rootView?.viewTreeObserver?.addOnPreDrawListener(this.preDrawListener)

    }

    /**
     * Passes true while the scroll offset is still above the container height minus a dimension
     * resource and 40dp, and false once it scrolls past that point. A missing scroll view counts
     * as offset 0.
     */
    override fun updateStatusBar() {
        updateStatusBarAppearance(
            (scrollView?.scrollY ?: 0) < (containerLayout?.layoutParams?.height ?: 0) -
                    JOINApplication.appContext.resources.getDimension(R.dimen.b) -
                    DimensionsUtils.dpToPx(40f)
        )
    }

    override fun hideProgress() {
        progressContainer?.visibility = View.GONE
    }

    /**
     * Drops every view reference so none outlives the destroyed view. Later calls that touch these
     * fields become no-ops.
     */
    override fun clearViews() {
        rootView = null
        errorLayout = null

        titleView = null
        subtitleView = null
        actionButton = null
        containerLayout = null
        backButton = null

        phaseContainer = null
        phaseScroll = null
        weekContainer = null
        scrollView = null
        progressContainer = null
        progressBar = null
        bottomContainer = null
        levelDotContainer = null

        summaryIcon = null
        summaryTitle = null
        summaryValue = null
        summaryLabel = null
        summaryNote = null

        radioSelection = null
    }

    override fun showErrorState() {
        errorLayout?.visibility = View.VISIBLE
        progressContainer?.visibility = View.GONE
    }

    /**
     * Does nothing when the fragment is not attached to an activity, because the colour lookup
     * needs one.
     */
    override fun showLoadedState() {
        val activity = activity ?: return

        errorLayout?.visibility = View.GONE
        scrollView?.visibility = View.VISIBLE

        backButton?.setColorFilter(ContextCompat.getColor(activity, R.color.w), PorterDuff.Mode.SRC_ATOP)

        // The height is 24dp per phase plus a fixed 306dp. For example, 5 phases give 426dp.
        phaseScroll?.layoutParams?.let { scrollParams ->
            scrollParams.height = DimensionsUtils.dpToPx(
                (presenter?.phasesCount ?: 0) * 24f + 286f + 20f
            )
        }
        // Setting the params object back on the view makes it lay out again with the new height.
        phaseScroll?.layoutParams = phaseScroll?.layoutParams

        updateStatusBar()

        renderPhases()

        // Selects the first radio option once the columns exist.
        radioSelection?.selectIndex(0)
    }

    /**
     * Every value comes from the presenter's current selection. The note is shown only when that
     * phase has a performance test.
     */
    override fun updateSummary() {
        presenter?.let { presenter ->
            summaryIcon?.setImageResource(presenter.selectedPhaseIcon)
            summaryTitle?.text = presenter.getPhaseTitle()
            summaryValue?.text = presenter.getPhaseDurationText()
            summaryLabel?.text = presenter.getPhaseDescription()

            summaryNote?.visibility = if (presenter.selectedPhaseHasPerformanceTest()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Both factories attach a presenter before the fragment is added. createForGoal also passes
     * the goal to it.
     */
    companion object {
        fun create(): SmartTrainingPhasesOverviewFragment {
            return SmartTrainingPhasesOverviewFragment().apply {
                this.presenter = SmartTrainingPhasesOverviewPresenter(this)
            }
        }

        fun createForGoal(goal: Goal): SmartTrainingPhasesOverviewFragment {
            return SmartTrainingPhasesOverviewFragment().apply {
                this.presenter = SmartTrainingPhasesOverviewPresenter(this, goal)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Falls back to a blank View if inflation yields null. The presenter is restored before
        // the views are bound.
        val sView = inflater.inflate(R.layout.F1, container, false) ?: View(activity)

        restorePresenter(savedInstanceState)
        bindViews(sView)

        return sView
    }

    /**
     * The presenter is told first, while the fragment's view still exists.
     */
    override fun onDestroyView() {
        presenter?.clearViews()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        presenter?.updateStatusBar()
    }

    /**
     * This state is what restorePresenter reads back when the fragment is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The reload starts only after the view exists, so the presenter's callbacks find bound
        // views.
        presenter?.reloadOverview()
    }
}
