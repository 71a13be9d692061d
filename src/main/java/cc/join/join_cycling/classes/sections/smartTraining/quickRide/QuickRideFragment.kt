/*
 * Fragment for showing and editing one quick ride. It acts as the view for QuickRidePresenter: it
 * renders what the presenter pushes through QuickRideInterface and passes user input back to it.
 * onCreateView restores the presenter if needed and binds the views. onViewCreated then hands over
 * to presenter.setUpViews, and the fragment's own setUpViews attaches listeners and seeds the
 * controls from presenter values. Changes from the effort seek bar, importance picker and time bar
 * go to presenter setters, while the interface methods let the presenter set summary text, hints,
 * background colors, loading and button state. Every view field is nullable and used only through
 * safe calls.
 */
package cc.join.join_cycling.classes.sections.smartTraining.quickRide

import android.app.AlertDialog
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView

import cc.join.Rpe
import cc.join.features.base.BaseActivity
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.ImportanceFactorPickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnImportanceFactorSelectedListener
import cc.join.join_cycling.classes.customControls.shadeViews.ShadeImageButton
import cc.join.join_cycling.classes.models.smartTraining.QuickRide
import cc.join.join_cycling.classes.sections.smartTraining.availability.AvailabilitySeekBarInterface
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.classes.views.timeSeekBarView.TimeSeekBarView

import java.util.Locale

class QuickRideFragment : BaseFragment(), QuickRideInterface {

    companion object {

        /**
         * The presenter is injected straight into the new instance instead of through fragment
         * arguments, so a fragment the system recreates starts with no presenter; initPresenter
         * covers that case from saved state.
         */
        fun createInstance(ride: QuickRide?, selectedDateISO: String): QuickRideFragment {
            val fragment = QuickRideFragment()
            fragment.presenter = QuickRidePresenter(fragment, ride, selectedDateISO)
            return fragment
        }

    }

    //region view components

    private var scrollView: ScrollView? = null
    private var scrollShadowView: View? = null
    private var closeButton: ShadeImageButton? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null

    private var gradientContainer: RelativeLayout? = null
    private var valueView: TextView? = null
    private var nameView: TextView? = null
    private var explanationView: TextView? = null

    private var rpeSeekBar: SeekBar? = null

    private var importancePicker: HorizontalPickerView? = null
    private var hintView: TextView? = null

    private var timeSeekBar: TimeSeekBarView? = null

    //endregion

    private var deleteOptionView: TextView? = null
    private var primaryButton: Button? = null
    private var loadingBar: ProgressBar? = null

    private var presenter: QuickRidePresenter? = null

    //region lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.q1, container, false)
        // This must run before bindViews and onViewCreated, because setUpViews reads presenter
        // values such as the duration and importance factor.
        initPresenter(savedInstanceState)
        bindViews(view)
        return view
    }

    override fun onDestroyView() {
        // The scroll listener is removed through the window's tree observer, and isAlive is
        // checked first because removing from a dead ViewTreeObserver throws
        // IllegalStateException.
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        // The presenter is told the view is closing before super tears the view down.
        presenter?.closeView()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The zone display is refreshed on every resume, not only on first creation.
        presenter?.updateZoneDisplay()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state before super, into the same outState bundle that
        // initPresenter later receives on recreation.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter?.setUpViews()
    }

    //endregion

    //region state

    override fun setLoading(loading: Boolean) {
        // Touches on the host are blocked while loading only when the host is a BaseActivity;
        // otherwise only the progress bar changes.
        loadingBar?.visibility = if (loading) View.VISIBLE else View.GONE
        (activity as? BaseActivity)?.setTouchEnabled(!loading)
    }

    //endregion

    //region view bindings

    private fun bindViews(view: View) {
        scrollView = view.findViewById(R.id.Hd)
        closeButton = view.findViewById(R.id.j0)
        scrollShadowView = view.findViewById(R.id.r9)

        gradientContainer = view.findViewById(R.id.s4)
        titleView = view.findViewById(R.id.If)
        subtitleView = view.findViewById(R.id.a3)

        valueView = view.findViewById(R.id.x4)
        nameView = view.findViewById(R.id.u4)
        explanationView = view.findViewById(R.id.t4)

        rpeSeekBar = view.findViewById(R.id.v4)

        importancePicker = view.findViewById(R.id.r7)
        hintView = view.findViewById(R.id.q7)

        timeSeekBar = view.findViewById(R.id.A3)

        deleteOptionView = view.findViewById(R.id.yc)
        primaryButton = view.findViewById(R.id.M1)
        loadingBar = view.findViewById(R.id.ec)

        applyTypefaces(view)
        bindClickListeners(view)
    }

    private fun bindClickListeners(view: View) {
        // The close button is looked up again by the same id as closeButton, typed as ImageButton,
        // and close requests go to the presenter instead of popping the fragment here.
        view.findViewById<ImageButton>(R.id.j0)?.setOnClickListener {
            presenter?.onCloseRequested()
        }

        deleteOptionView?.setOnClickListener {
            presenter?.showDeleteDialog()
        }

        primaryButton?.setOnClickListener {
            presenter?.save()
        }
    }

    //endregion

    //region rpe

    private val rpeSeekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seek: SeekBar, progress: Int, fromUser: Boolean) {
            // The haptic tick fires only for user drags, but the presenter receives every change,
            // including programmatic ones from setRpeProgress once this listener is attached.
            if (fromUser) {
                seek.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
            presenter?.setPerceivedEffort(progress)
        }

        override fun onStartTrackingTouch(seek: SeekBar) {}

        override fun onStopTrackingTouch(seek: SeekBar) {}
    }

    override fun setRpeProgress(rpe: Rpe) {
        // The Rpe value is used unconverted as progress, and a change here also reaches
        // rpeSeekBarListener.
        rpeSeekBar?.progress = rpe.value
    }

    //endregion

    //region importance

    private fun setupImportancePicker() {
        importancePicker?.let {
            // A new adapter is created on each call and preselected with the presenter's current
            // factor; later selections come back through importanceListener.
            val adapter = ImportanceFactorPickerAdapter(it, importanceListener)
            it.recyclerView.adapter = adapter
            adapter.setSelectedFactor(presenter?.importanceFactor, true)
        }
    }

    private val importanceListener = object : OnImportanceFactorSelectedListener {
        override fun onSelected(
            pickerView: HorizontalPickerView,
            importanceFactor: QuickRide.ImportanceFactor
        ) {
            presenter?.setImportanceFactor(importanceFactor)
        }
    }

    //endregion

    private fun applyTypefaces(view: View) {
        // These three labels are styled here but not kept as fields.
        view.findViewById<TextView?>(R.id.w4)?.typeface =
            JOINApplication.gothamBookTypeface
        view.findViewById<TextView?>(R.id.s7)?.typeface =
            JOINApplication.gothamBookTypeface
        view.findViewById<TextView?>(R.id.C3)?.typeface =
            JOINApplication.gothamBookTypeface
        titleView?.typeface = JOINApplication.gothamBookTypeface
        subtitleView?.typeface = JOINApplication.gothamMediumTypeface
        valueView?.typeface = JOINApplication.gothamBookTypeface
        nameView?.typeface = JOINApplication.gothamBookTypeface
        explanationView?.typeface = JOINApplication.gothamBoldTypeface
        hintView?.typeface = JOINApplication.gothamMediumTypeface
        deleteOptionView?.typeface = JOINApplication.gothamMediumTypeface
        primaryButton?.typeface = JOINApplication.gothamBoldTypeface
    }

    override fun setUpViews() {

        // Listeners are attached here rather than in bindViews, so nothing reaches the presenter
        // before setUpViews.
        attachListeners()

        setupTimeSeekBar()

        setupImportancePicker()

        // The delete option appears only for a ride that already exists, and the primary button
        // takes the presenter's title text.
        deleteOptionView?.visibility = if (presenter?.hasExistingRide() == true) View.VISIBLE else View.GONE

        primaryButton?.text = presenter?.title
    }

    private fun setupTimeSeekBar() {
        // The label is uppercased with Locale.ROOT so its casing does not depend on the device
        // locale; with no presenter the bar starts at 0 minutes.
        timeSeekBar?.bind(
            JOINApplication.appContext
                .getString(R.string.W0)
                .uppercase(Locale.ROOT),
            presenter?.durationMinutes ?: 0,
            timeSeekBarListener
        )
        timeSeekBar?.styleTopName(
            JOINApplication.appContext.getColor(R.color.j)
        )
    }

    private fun attachListeners() {
        // The listener is registered on the scroll view's tree observer only while it is alive,
        // since adding to a dead observer throws.
        scrollView
            ?.takeIf { it.viewTreeObserver.isAlive }
            ?.viewTreeObserver
            ?.addOnScrollChangedListener(scrollListener)

        rpeSeekBar?.setOnSeekBarChangeListener(rpeSeekBarListener)
    }

    override fun showSummary(value: String, name: String, explanation: String) {
        valueView?.text = value
        nameView?.text = name
        explanationView?.text = explanation
    }

    override fun showHint(explanation: String) {
        hintView?.text = explanation
    }

    // Shows the shadow below the header only while the content is scrolled
    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        // Example: scrollY 0 or a missing scroll view hides the shadow, and scrollY 1 or more
        // shows it.
        scrollShadowView?.visibility =
            if ((scrollView?.scrollY ?: 0) > 0) View.VISIBLE else View.GONE
    }

    //region dialogs

    override fun showDeleteConfirmDialog() {
        // Confirming deletes through the presenter; the negative button has no listener, so it
        // only dismisses the dialog.
        AlertDialog.Builder(context)
            .setTitle(R.string.n9)
            .setMessage(R.string.m9)
            .setPositiveButton(R.string.h1) { _, _ -> presenter?.deleteQuickRide() }
            .setNegativeButton(R.string.B0, null)
            .create()
            .show()
    }

    override fun showDiscardChangesDialog() {
        // Confirming leaves through the presenter's navigateBack, while the negative button only
        // dismisses and keeps the screen open.
        AlertDialog.Builder(activity)
            .setTitle(R.string.y)
            .setMessage(R.string.f4)
            .setPositiveButton(R.string.K0) { _, _ -> presenter?.navigateBack() }
            .setNegativeButton(R.string.B0, null)
            .create()
            .show()
    }

    override fun showErrorMessage(message: String?) {
        // A null message falls back to a generic string resource; the dialog is cancelable and its
        // only button just dismisses it.
        AlertDialog.Builder(context).run {
            setTitle(R.string.y)
            setMessage(
                message ?: JOINApplication.appContext.getString(R.string.A)
            )
            setCancelable(true)
            setPositiveButton(R.string.M0, null)
            create().run {
                show()
            }
        }
    }

    //endregion

    override fun setButtonEnabled(enabled: Boolean) {
        primaryButton?.isEnabled = enabled
    }

    //region background animation

    override fun animateBackgroundColor(fromColor: Int, toColor: Int) {
        // Equal colors return early, so no new drawable or transition is created.
        if (fromColor == toColor) {
            return
        }

        // The current background, which may itself be an earlier TransitionDrawable, becomes the
        // first layer, so each call cross-fades from whatever is showing.
        val fromDrawable: Drawable? = gradientContainer?.background
        // The target is a left-to-right gradient from fromColor to toColor, with the same 6 dp
        // corners as setBackgroundGradient.
        val toDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(fromColor, toColor)
        )
        toDrawable.cornerRadius = DimensionsUtils.dpToPx(6.0f).toFloat()

        val transition = TransitionDrawable(
            arrayOf(
                fromDrawable,
                toDrawable.current
            )
        )
        gradientContainer?.background = transition
        // The cross-fade runs over 300 ms.
        transition.startTransition(300)
    }

    override fun setBackgroundGradient(startColor: Int, endColor: Int) {
        // Unlike animateBackgroundColor, this replaces the background at once with no transition.
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(startColor, endColor)
        )
        drawable.cornerRadius = DimensionsUtils.dpToPx(6.0f).toFloat()
        gradientContainer?.background = drawable
    }

    //endregion

    //region helpers

    private fun initPresenter(savedInstanceState: Bundle?) {
        // The presenter is rebuilt only when restoring and none exists, so a fragment from
        // createInstance keeps its injected presenter; with neither, the presenter stays null and
        // every presenter call is skipped.
        if (savedInstanceState != null && presenter == null) {
            presenter = QuickRidePresenter(this).apply {
                restoreState(savedInstanceState)
            }
        }
    }

    override fun applyLightStatusBar() {
        updateStatusBarAppearance(true)
    }

    override fun clearViews() {
        // Dropping the references lets the view hierarchy be collected, and later calls through
        // the safe-call fields do nothing.
        scrollView = null
        scrollShadowView = null
        closeButton = null
        titleView = null
        subtitleView = null
        gradientContainer = null
        valueView = null
        nameView = null
        explanationView = null
        rpeSeekBar = null
        importancePicker = null
        hintView = null
        timeSeekBar = null
        deleteOptionView = null
        primaryButton = null
        loadingBar = null
    }

    //endregion

    //region time seek bar

    private val timeSeekBarListener = object : AvailabilitySeekBarInterface {

        override fun onStartTrackingTouch() {
            // The bar's gradient is shown only while it is being dragged.
            timeSeekBar?.setGradientVisibility(true)
        }

        override fun onProgressChanged(progress: Int) {
            // Progress is passed on as minutes, the same unit as the durationMinutes that seeds
            // the bar.
            presenter?.setDurationMinutes(progress)
        }

        override fun onStopTrackingTouch() {
            timeSeekBar?.setGradientVisibility(false)
        }
    }

    //endregion
}
