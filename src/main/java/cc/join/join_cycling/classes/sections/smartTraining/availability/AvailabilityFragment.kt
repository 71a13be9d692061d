/*
 * Runs a screen where the user sets available minutes for each day, with the logic held in an
 * AvailabilityPresenter that one of two factory methods picks: a daily one given a date, or a
 * weekly one. The lifecycle drives the presenter in a fixed order: onCreateView restores it from
 * saved state and binds views, onViewCreated calls setupViews, onResume calls refreshView, and
 * onDestroyView detaches the scroll listener and releases views. The presenter calls back through
 * AvailabilityInterface to build seek bar rows, switch progress and empty states and open dialogs.
 * The nullable view fields are set in bindViews and read by all helpers.
 */
package cc.join.join_cycling.classes.sections.smartTraining.availability

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.enums.AvailabilityStatus
import cc.join.join_cycling.classes.views.timeSeekBarView.TimeSeekBarView
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class AvailabilityFragment : BaseFragment(), AvailabilityInterface {

    private var rootView: View? = null
    private var scrollView: ScrollView? = null
    private var headerContainer: ViewGroup? = null
    private var shadowView: View? = null
    private var backButton: ShadeImageButton? = null

    private var emptyStateLayout: RelativeLayout? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var actionButton: Button? = null

    private var progressBar: ProgressBar? = null
    private var loadingLayout: RelativeLayout? = null

    private var infoView: TextView? = null
    private var descriptionView: TextView? = null
    private var summaryView: TextView? = null
    private var seekBarContainer: LinearLayout? = null
    private var confirmButton: Button? = null

    /**
     * Set by a factory method before the fragment is attached. After the fragment is recreated
     * from saved state it stays null until restorePresenter builds it again from the stored class
     * name.
     */
    private var presenter: AvailabilityPresenter? = null

    companion object {

        /**
         * The presenter receives this fragment as its view and the date string, which may be null.
         */
        fun createDailyFragment(dateIso: String?): AvailabilityFragment {

            return AvailabilityFragment().apply {
                presenter = AvailabilityDailyPresenter(
                    this,
                    dateIso
                )
            }

        }

        fun createWeeklyFragment(): AvailabilityFragment {

            return AvailabilityFragment().apply {
                presenter = AvailabilityWeeklyPresenter(this)
            }

        }

        /**
         * Shows the shadow and an opaque header only once the content has scrolled. With scrollY 0
         * the shadow is GONE and the header is transparent; with scrollY 12 the shadow is visible
         * and the header takes the resource colour.
         */
        private fun AvailabilityFragment.onScrollChanged() {

            shadowView?.visibility = if (
                (scrollView?.scrollY ?: 0) > 0
            ) View.VISIBLE else View.GONE

            headerContainer?.setBackgroundColor(
                if ((scrollView?.scrollY ?: 0) > 0) {
                    ContextCompat.getColor(
                        JOINApplication.appContext,
                        R.color.w
                    )
                } else {
                    android.graphics.Color.TRANSPARENT
                }
            )
        }

        // VIEW HELPERS
        private fun AvailabilityFragment.bindViews(view: View) {

            // Must run before setupViews, because every helper reads these fields. An id that the
            // layout lacks leaves its field null, and the safe calls then skip that view.
            scrollView = view.findViewById(R.id.Hd)
            backButton = view.findViewById(R.id.j0)

            headerContainer = view.findViewById(R.id.p9)
            shadowView = view.findViewById(R.id.Rf)

            emptyStateLayout = view.findViewById(R.id.f4)
            titleView = view.findViewById(R.id.j4)
            subtitleView = view.findViewById(R.id.h4)
            actionButton = view.findViewById(R.id.Ic)
            progressBar = view.findViewById(R.id.b6)
            loadingLayout = view.findViewById(R.id.i8)

            infoView = view.findViewById(R.id.If)

            descriptionView = view.findViewById(R.id.a3)
            summaryView = view.findViewById(R.id.h0)

            seekBarContainer = view.findViewById(R.id.gh)
            confirmButton = view.findViewById(R.id.D0)

            // Kept so that setupViews can look up the back button again.
            rootView = view
        }

        private fun AvailabilityFragment.applyTypefaces() {
            titleView?.typeface =
                JOINApplication.gothamBookTypeface

            subtitleView?.typeface =
                JOINApplication.gothamLightTypeface

            actionButton?.typeface =
                JOINApplication.gothamBoldTypeface

            infoView?.typeface =
                JOINApplication.gothamMediumTypeface

            descriptionView?.typeface =
                JOINApplication.gothamLightTypeface

            summaryView?.typeface =
                JOINApplication.gothamBookTypeface

            confirmButton?.typeface =
                JOINApplication.gothamBoldTypeface
        }

        // CLICKS
        private fun AvailabilityFragment.onCloseClicked(view: View) {
            // Back handling is left entirely to the presenter; nothing happens if none was set or
            // restored.
            presenter?.handleBack()
        }

        private fun AvailabilityFragment.onConfirmClicked(view: View) {
            presenter?.bottomButtonAction()
        }

        // UTILS
        private fun AvailabilityFragment.formatDuration(
            duration: Duration
        ): String {

            // Seconds are dropped and zero parts are left out. 90 minutes gives hours 1 and
            // minutes 30, so the result is "1", the hour suffix, "30", then the minute suffix. A
            // duration under one minute gives an empty string.
            val hours =
                duration.inWholeHours

            val minutes =
                duration.inWholeMinutes % 60

            return buildString {

                if (hours > 0) {
                    append(hours)
                    append(requireContext().getString(R.string.rb))
                }

                if (minutes > 0) {
                    append(minutes)
                    append(requireContext().getString(R.string.sb))
                }
            }
        }

        // PRESENTER
        // Recreates the presenter from the class name stored in onSaveInstanceState.
        private fun AvailabilityFragment.restorePresenter(
            savedInstanceState: Bundle?
        ) {

            // A null bundle means a first creation, so the presenter set by the factory method is
            // kept unchanged.
            if (savedInstanceState != null) {

                // If this instance survived with its presenter still set, that presenter is kept
                // and only its state is restored below.
                if (presenter == null) {

                    val presenterFinalClassName =
                        savedInstanceState.getString("presenterFinalClass")

                    if (presenterFinalClassName != null) {

                        // Throws ClassNotFoundException if the stored name cannot be loaded.
                        val clazz =
                            Class.forName(presenterFinalClassName)

                        presenter = when {

                            // The daily presenter is rebuilt with a null date, and restoreState
                            // below then receives the saved bundle. Any other class name leaves
                            // presenter null.
                            clazz == AvailabilityDailyPresenter::class.java ->
                                AvailabilityDailyPresenter(this, null)
                            clazz == AvailabilityWeeklyPresenter::class.java ->
                                AvailabilityWeeklyPresenter(this)
                            else -> null
                        }
                    }
                }

                // Runs for both a kept presenter and a rebuilt one.
                presenter?.restoreState(savedInstanceState)
            }
        }

        private fun AvailabilityFragment.onSaveConfirmed(
            dialog: DialogInterface,
            which: Int
        ) {
            // Reached only from the positive button of the not-saved dialog.
            presenter?.availabilityCheckPositiveAction()
        }

        private fun AvailabilityFragment.onExitConfirmed(
            dialog: DialogInterface,
            which: Int
        ) {
            // The screen is left only after the user confirms in the exit dialog.
            popBackStack()
        }
    }

    override fun isKeyboardAware(): Boolean {
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(
            R.layout.F0,
            container,
            false
        )

        // The presenter must exist before onViewCreated calls setupViews. Views are bound here so
        // that they are ready by then.
        restorePresenter(savedInstanceState)
        bindViews(view)

        return view
    }

    override fun onDestroyView() {
        // The isAlive check is needed because removing a listener from a dead ViewTreeObserver
        // throws IllegalStateException.
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        // Runs before super, while the views still exist.
        presenter?.releaseViews()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from another screen.
        presenter?.refreshView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // By this point onCreateView has bound the views that setupViews uses.
        presenter?.setupViews()
    }

    override fun onSaveInstanceState(outState: Bundle) {

        presenter?.let {
            // The class name lets restorePresenter choose which presenter to rebuild. The
            // presenter's own state goes into the same bundle next.
            outState.putString(
                "presenterFinalClass",
                it.javaClass.name
            )
        }

        presenter?.saveState(outState)

        super.onSaveInstanceState(outState)
    }

    override fun setupViews() {
        applyTypefaces()

        // Looked up again from rootView as an ImageButton, instead of being read from the
        // backButton field.
        rootView
            ?.findViewById<ImageButton>(R.id.j0)
            ?.setOnClickListener {
                onCloseClicked(it)
            }

        // With no presenter these texts are set to null, and the views then show nothing.
        descriptionView?.text = presenter?.title

        summaryView?.text = presenter?.getDateText()

        confirmButton?.text = presenter?.actionLabel

        confirmButton?.setOnClickListener {
            onConfirmClicked(it)
        }

        // The listener is added only while the observer is alive.
        scrollView?.viewTreeObserver?.let { observer ->

            if (observer.isAlive) {

                scrollView
                    ?.viewTreeObserver
                    ?.addOnScrollChangedListener(scrollListener)
            }
        }
    }

    /**
     * Created together with the fragment, so the same instance is both added and removed. Removal
     * matches listeners by reference.
     */
    private val scrollListener =
        ViewTreeObserver.OnScrollChangedListener {

            onScrollChanged()
        }

    /**
     * Clears the container first, so calling this again rebuilds the rows instead of adding
     * duplicates.
     */
    override fun populateSeekBars() {
        seekBarContainer?.removeAllViews()

        // Throws NullPointerException when no presenter is set.
        val totalDays = presenter?.weekDayCount!!

        for (dayIndex in 0 until totalDays) {
            // A null result from getDayInfo skips that day, so there can be fewer rows than
            // totalDays. The pair is split into the label and the starting minutes.
            val (label, initialMinutes) = presenter?.getDayInfo(dayIndex) ?: continue

            val seekBarView = TimeSeekBarView(JOINApplication.appContext)
            seekBarView.bind(
                label,
                initialMinutes,
                object : AvailabilitySeekBarInterface {
                    override fun onProgressChanged(minutes: Int) {
                        // dayIndex is captured for each loop pass, so each bar writes only to its
                        // own day. The third bar, for example, calls setDayMinutes(m, 2).
                        presenter?.setDayMinutes(minutes, dayIndex)
                    }

                    override fun onStartTrackingTouch() {
                        // The gradient is visible only while the user drags; onStopTrackingTouch
                        // hides it again.
                        seekBarView.setGradientVisibility(true)
                    }

                    override fun onStopTrackingTouch() {
                        seekBarView.setGradientVisibility(false)
                    }
                },
                false
            )
            seekBarContainer?.addView(seekBarView)
        }

        // When saving is enabled, only the first row is reset, and only if it is a
        // TimeSeekBarView.
        if (presenter?.isSaveEnabled() == true) {
            (seekBarContainer?.getChildAt(0) as? TimeSeekBarView)?.resetSeekBar()
        }
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(
            isLight = true
        )
    }

    override fun setConfirmEnabled(enabled: Boolean) {
        confirmButton?.isEnabled = enabled
    }

    /**
     * A null message falls back to a generic string. No dialog appears when the fragment has no
     * activity.
     */
    override fun showError(message: String?) {

        activity?.let { activity ->

            AlertDialog.Builder(activity)
                .setTitle(R.string.y)
                .setMessage(
                    message
                        ?: JOINApplication.appContext.getString(R.string.A)
                )
                .setCancelable(true)
                .setPositiveButton(R.string.M0, null)
                .create()
                .show()
        }
    }

    /**
     * Drops the view references so that destroyed views are not held after onDestroyView.
     */
    override fun releaseViews() {

        rootView = null
        scrollView = null
        headerContainer = null
        shadowView = null
        backButton = null
        emptyStateLayout = null
        titleView = null
        subtitleView = null
        actionButton = null
        progressBar = null
        loadingLayout = null
        infoView = null
        descriptionView = null
        summaryView = null
    }

    /**
     * INVISIBLE keeps the layout space of the progress bar. Touch on the whole activity is
     * disabled while progress shows, but only when the activity is a BaseActivity.
     */
    override fun setProgressVisible(visible: Boolean) {

        progressBar?.visibility =
            if (visible) {
                View.VISIBLE
            } else {
                View.INVISIBLE
            }

        (activity as? BaseActivity)?.setTouchEnabled(!visible)
    }

    /**
     * The empty state and the scrolling content are shown in turn, never together. Both loading
     * views are hidden in either case.
     */
    override fun showEmptyState(isEmpty: Boolean) {
        emptyStateLayout?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        scrollView?.visibility = if (isEmpty) View.GONE else View.VISIBLE
        progressBar?.visibility = View.GONE
        loadingLayout?.visibility = View.GONE
    }

    override fun showNotSavedDialog(
        status: AvailabilityStatus,
        duration: Duration?
    ) {

        // Any other status returns here without showing a dialog.
        val message = when (status) {

            AvailabilityStatus.NOT_SAVED_OVERALL -> {
                // A null duration is formatted as zero, so the message gets an empty duration.
                val formattedDuration = formatDuration(duration ?: 0.toDuration(DurationUnit.SECONDS))
                requireContext().getString(R.string.L6, formattedDuration)
            }

            AvailabilityStatus.NOT_SAVED_TIME_DISTRIBUTION -> {
                requireContext().getString(R.string.M6)
            }

            else -> return
        }

        AlertDialog.Builder(activity)
            .setTitle(R.string.H6)
            .setMessage(message)
            .setPositiveButton(R.string.D0) { dialog, which ->
                onSaveConfirmed(dialog, which)
            }
            .setNegativeButton(R.string.B0, null)
            .create()
            .show()
    }

    /**
     * Only the positive button leaves the screen; the negative button just dismisses the dialog.
     */
    override fun confirmExit() {

        AlertDialog.Builder(activity)
            .setTitle(R.string.y)
            .setMessage(R.string.f4)
            .setPositiveButton(R.string.K0) { dialog, which ->
                onExitConfirmed(dialog, which)
            }
            .setNegativeButton(R.string.B0, null)
            .create()
            .show()
    }

    /**
     * Lets code that holds only the interface reach fragment APIs.
     */
    override fun asBaseFragment(): BaseFragment {
        return this
    }
}
