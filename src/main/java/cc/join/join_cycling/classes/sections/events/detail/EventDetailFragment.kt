/*
 * Shows an event's detail screen whose content and actions come from a presenter, and implements
 * the view interface that presenter calls back into. One of three factory methods attaches the
 * presenter, and lifecycle callbacks and button clicks are forwarded to it. When the presenter
 * calls clearSelection, the views are filled and a one-shot layout listener is registered. That
 * listener sizes the photo header, hides the loading layout and starts the header image request.
 * The scroll listener, registered from hideLoading, then drives the parallax and the header's
 * colour blend. The presenter's class name is saved with the instance state so that
 * restorePresenter can rebuild the matching presenter after the fragment is recreated.
 */
package cc.join.join_cycling.classes.sections.events.detail

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.customControls.horizontalPickerView.HorizontalPickerView
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.DistancePickerAdapter
import cc.join.join_cycling.classes.customControls.horizontalPickerView.adapters.OnDistancePositionSelectedListener
import cc.join.join_cycling.classes.customControls.multiplePicturesView.MultiplePicturesGravityType
import cc.join.join_cycling.classes.enums.WeekDay
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.sections.events.detail.base.EventDetailBasePresenter
import cc.join.join_cycling.classes.sections.events.detail.base.EventDetailInterface
import cc.join.join_cycling.classes.sections.events.detail.goalDetail.EventDetailGoalPresenter
import cc.join.join_cycling.classes.sections.events.detail.goalPreview.EventDetailGoalPreviewPresenter
import cc.join.join_cycling.classes.sections.events.detail.standalone.EventDetailStandalonePresenter
import cc.join.join_cycling.classes.sections.subscriptions.SubscriptionsContainerActivity
import cc.join.join_cycling.classes.utils.DimensionsUtils
import cc.join.join_cycling.databinding.FragmentEventDetailBinding
import cc.join.logging.logger
import coil.Coil
import coil.request.ImageRequest
import coil.target.Target
import java.util.Date

class EventDetailFragment : BaseFragment(), EventDetailInterface {
    companion object {
        /**
         * Each factory builds the fragment first and then hands it to the presenter as its view,
         * so the presenter exists before onCreateView and onViewCreated run.
         */
        fun createGoalFragment(event: Event, extraInfo: HashMap<WeekDay, Int>? = null): EventDetailFragment = EventDetailFragment().apply {
            presenter = EventDetailGoalPresenter(this@apply, event, extraInfo)
        }

        /**
         * Every argument is nullable and is passed to the presenter unchanged.
         */
        fun createGoalPreviewFragment(
            event: Event?,
            startDate: String?,
            endDate: String?,
            radius: Int?,
            climb: Int?,
        ): EventDetailFragment =
            EventDetailFragment().apply {
                presenter = EventDetailGoalPreviewPresenter(this@apply, event, startDate, endDate, radius, climb)
            }

        /**
         * Only the id is passed, so any loading of the event is left to the presenter.
         */
        fun createStandaloneFragment(eventId: Int): EventDetailFragment = EventDetailFragment().apply {
            presenter = EventDetailStandalonePresenter(this@apply, eventId)
        }
    }

    /**
     * Assigned in onCreateView; reading it before that, or from a callback that fires with no
     * view, throws because it is lateinit.
     */
    private lateinit var binding: FragmentEventDetailBinding

    /**
     * Null when the fragment was created without a factory and no saved class name could be
     * matched; every use is a safe call, so the screen then stays unfilled.
     */
    private var presenter: EventDetailBasePresenter? = null

    /**
     * Runs after the layout that follows clearSelection, so the subtitle already has a measured
     * height for the new text.
     */
    private val onPhotoContentGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The subtitle height is converted to dp before the presenter compares it; with no
                // presenter the result is false and the shorter header is used.
                val isAboveThreshold =
                    presenter?.aboveThreshold(DimensionsUtils.pxToDp(binding.subtitleTextView.height)) ?: false

                binding.photoContentLayout.layoutParams?.apply {
                    // For example, a taller subtitle gives 267 dp, so on a 3x density screen the
                    // header becomes 801 px instead of 720 px.
                    height = DimensionsUtils.dpToPx(if (isAboveThreshold) 267f else 240f)
                }

                binding.photoContentLayout.layoutParams?.apply {
                    // Pins the width to the width just measured, so later relayouts keep that
                    // size.
                    width = binding.photoContentLayout.width
                }

                // The listener removes itself here, so it runs once per registration;
                // clearSelection adds it again on each call.
                binding.photoContentLayout.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                binding.photoContentLayout.invalidate()
                binding.photoContentLayout.requestLayout()

                binding.loadingLayout.isVisible = false

                // The image is requested only after the header has its final size.
                loadHeaderImage()
            }
        }

    private val scrollListener =
        ViewTreeObserver.OnScrollChangedListener {
            updateScrollHeader()
        }

    /**
     * Before the chosen index reaches the presenter, showDatePicker hides the keyboard and moves
     * focus to the distance layout.
     */
    private val onDistancePositionSelectedListener =
        object : OnDistancePositionSelectedListener {
            override fun onDistancePositionSelected(
                pickerView: HorizontalPickerView,
                position: Int,
            ) {
                showDatePicker()
                presenter?.selectDistance(position)
            }
        }

    override fun setDistanceTexts(
        minValue: SpannableString,
        maxValue: SpannableString,
    ) {
        binding.minValueTextView.text = minValue
        binding.maxValueTextView.text = maxValue
    }

    /**
     * Applied once a header image has loaded; it resets the text and back-button tints and derives
     * the bar state from the current scroll. The full scroll-dependent styling still comes from
     * updateScrollHeader.
     */
    private fun refreshScrollStyle() {
        binding.backButton.setColorFilter(ContextCompat.getColor(requireContext(), R.color.w), PorterDuff.Mode.SRC_ATOP)
        binding.titleTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.z))
        binding.subtitleTextView.setTextColor(ContextCompat.getColor(requireContext(), R.color.w))

        // A scrollY above zero counts as scrolled, so even a 1 px scroll switches the status bar,
        // the separator and the bar background.
        updateStatusBarAppearance(binding.scrollView.scrollY > 0)

        binding.navigationTopSeparatorView.isVisible = binding.scrollView.scrollY > 0

        binding.navigationBarLayout.setBackgroundColor(
            if (binding.scrollView.scrollY > 0) ContextCompat.getColor(JOINApplication.appContext, R.color.w) else Color.TRANSPARENT,
        )

        // Makes the overlay over the photo visible, so the colour set on it by updateScrollHeader
        // can be seen.
        binding.dimmPhotoView.isVisible = true
    }

    private fun loadHeaderImage() {
        // Copied to a local so the same presenter reference is used for both colour choices and
        // for the request data.
        val presenter = presenter
        binding.titleTextView.setTextColor(
            ContextCompat.getColor(
                JOINApplication.appContext,
                if (presenter?.coverImageRetrieved == true) R.color.z else R.color.j,
            ),
        )
        binding.subtitleTextView.setTextColor(
            ContextCompat.getColor(
                JOINApplication.appContext,
                if (presenter?.coverImageRetrieved == true) android.R.color.white else R.color.j,
            ),
        )

        // The request is sent to the application-wide Coil loader with a target built in code, so
        // the drawable goes straight into photoImageView, with a crossfade.
        val request =
            ImageRequest
                .Builder(requireContext())
                .data(presenter?.eventName)
                .target(
                    object : Target {
                        override fun onSuccess(result: Drawable) {
                            // The result can arrive after the fragment is detached; returning here
                            // keeps the fragment from touching views or a context it no longer
                            // has.
                            if (!isAdded) return
                            refreshScrollStyle()

                            binding.photoImageView.setImageDrawable(result)
                        }

                        override fun onStart(placeholder: Drawable?) {
                            // No action needed
                        }

                        override fun onError(error: Drawable?) {
                            logger.logDebug("EventDetailFragment", "Failed to load drawable $error")
                            // A failed load clears the image, so updateScrollHeader uses its
                            // simpler no-image branch from then on.
                            binding.photoImageView.setImageDrawable(null)
                        }
                    },
                ).crossfade(true)
                .build()
        Coil.imageLoader(JOINApplication.appContext).enqueue(request)
    }

    private fun updateScrollHeader() {
        // Returns while the fragment has no activity, because the colours below are resolved
        // through it.
        val context = activity ?: return

        val currentScroll = binding.scrollView.scrollY

        // The photo and its overlay move at half the scroll speed. For example, at scrollY 200
        // both are shifted down by 100 px.
        if (binding.photoImageView.drawable != null) {
            binding.photoImageView.translationY = currentScroll * 0.5f // Parallax
            binding.dimmPhotoView.translationY = currentScroll * 0.5f // Parallax
            val toolbarHeight = resources.getDimension(R.dimen.b)
            val fadeDistance = DimensionsUtils.dpToPx(40f).toFloat()
            // The header is fully collapsed once the scroll reaches the photo height minus a
            // dimension resource. The fade starts 40 dp before that point.
            val collapseScroll = binding.photoImageView.height - toolbarHeight
            val maxScroll = collapseScroll - fadeDistance

            // Example: photo 600 px, dimension 168 px, 40 dp as 120 px. Then collapseScroll is 432
            // and maxScroll is 312. A scroll of 100 is expanded, 372 is mid-fade and 500 is
            // collapsed.
            when {
                currentScroll < maxScroll -> {
                    // Header expanded
                    updateStatusBarAppearance(false)

                    binding.navigationTopSeparatorView.isVisible = false

                    binding.navigationBarLayout.setBackgroundColor(Color.TRANSPARENT)

                    binding.backButton.setColorFilter(ContextCompat.getColor(context, R.color.w), PorterDuff.Mode.SRC_ATOP)

                    binding.dimmPhotoView.setBackgroundColor(ContextCompat.getColor(context, R.color.f))
                }

                currentScroll < collapseScroll -> {
                    // Transitioning between states
                    updateStatusBarAppearance(false)

                    binding.navigationTopSeparatorView.isVisible = false

                    binding.navigationBarLayout.setBackgroundColor(Color.TRANSPARENT)

                    // This branch only runs for maxScroll ≤ scroll < collapseScroll, so progress
                    // stays in [0, 1). At scroll 372 in the example, (372 − 312) / 120 gives 0.5.
                    val progress = (currentScroll - maxScroll) / fadeDistance

                    @ColorInt
                    val iconColor =
                        ColorUtils.blendARGB(
                            ContextCompat.getColor(context, R.color.w),
                            ContextCompat.getColor(context, R.color.j),
                            progress,
                        )
                    binding.backButton.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP)

                    @ColorInt
                    val headerColor =
                        ColorUtils.blendARGB(
                            ContextCompat.getColor(context, R.color.f),
                            ContextCompat.getColor(context, R.color.w),
                            progress,
                        )
                    binding.dimmPhotoView.setBackgroundColor(headerColor)
                }

                else -> {
                    // Header collapsed
                    updateStatusBarAppearance(true)

                    binding.navigationTopSeparatorView.isVisible = true

                    binding.navigationBarLayout.setBackgroundColor(ContextCompat.getColor(JOINApplication.appContext, R.color.w))
                    // Removes the tint so the back icon falls back to its own drawable colours.
                    binding.backButton.clearColorFilter()
                }
            }
        } else {
            // With no image there is no parallax or fade: the bar is simply transparent at the top
            // and filled once scrolled.
            binding.navigationTopSeparatorView.isVisible = binding.scrollView.scrollY > 0

            binding.navigationBarLayout.setBackgroundColor(
                if (binding.scrollView.scrollY > 0) ContextCompat.getColor(JOINApplication.appContext, R.color.w) else Color.TRANSPARENT,
            )
        }
    }

    /**
     * The deprecated result callback is still overridden so that results reach the presenter after
     * the base class has handled them.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.onActivityResult(requestCode, resultCode, data)
    }

    override fun showDialog(
        message: String,
        onAcceptClickListener: DialogInterface.OnClickListener,
    ) {
        // No dialog is shown while the fragment has no activity. Cancel only closes the dialog;
        // only the accept button reaches the caller's listener.
        activity?.let {
            AlertDialog
                .Builder(it)
                .setTitle(R.string.y)
                .setMessage(message)
                .setCancelable(true)
                .setPositiveButton(R.string.M0, onAcceptClickListener)
                .setNegativeButton(R.string.B0, null)
                .create()
                .show()
        }
    }

    /**
     * Reported to the base fragment, which uses it in its keyboard handling.
     */
    override fun isKeyboardAware(): Boolean = true

    override fun showEmptyState() {
        presenter?.apply {
            // Uses the resource-id overload of setText, so these presenter values are passed as
            // string resource ids rather than text.
            binding.minValueTextView.setText(elevationText)
            binding.maxValueTextView.setText(distanceText)
            binding.valueRangeTextView.setText(defaultDistanceText)
        }
    }

    override fun getViewContext(): Context? = context

    override fun setEndDate(value: String?) {
        binding.endDateEditText.setText(value)
    }

    override fun showConfirmation(positiveAction: () -> Unit) {
        // The caller's action runs only when the positive button is pressed; the negative button
        // just closes the dialog.
        AlertDialog
            .Builder(activity)
            .setTitle(R.string.S6)
            .setMessage(R.string.R6)
            .setPositiveButton(R.string.T0) { _, _ ->
                positiveAction()
            }.setNegativeButton(R.string.B0, null)
            .create()
            .show()
    }

    override fun setDistanceValue(value: String) {
        binding.elevationEditText.setText(value)
    }

    override fun dismiss() {
        // Recomputes the fade start as in updateScrollHeader. The status bar gets its scrolled
        // appearance when there is no image or the scroll is past that point.
        val currentScroll = binding.scrollView.scrollY
        val maxScroll =
            binding.photoImageView.height -
                resources.getDimension(R.dimen.b) -
                DimensionsUtils.dpToPx(40f)
        updateStatusBarAppearance(binding.photoImageView.drawable == null || currentScroll > maxScroll)
    }

    override fun showAuthDialog(positiveAction: () -> Unit) {
        AlertDialog
            .Builder(activity)
            .setTitle(R.string.a2)
            .setMessage(R.string.Y1)
            .setPositiveButton(R.string.D0) { _, _ ->
                positiveAction()
            }.setNegativeButton(R.string.B0, null)
            .create()
            .show()
    }

    override fun showError(error: String?) {
        // A null message falls back to a string resource read through the application context, so
        // the text can be loaded without an activity.
        activity?.let {
            AlertDialog
                .Builder(it)
                .setTitle(R.string.y)
                .setMessage(error ?: JOINApplication.appContext.getString(R.string.A))
                .setCancelable(true)
                .setPositiveButton(R.string.M0, null)
                .create()
                .show()
        }
    }

    override fun setLoading(isLoading: Boolean) {
        binding.loaderProgressBar.isVisible = isLoading
    }

    override fun setFavorite(isFavorite: Boolean) {
        binding.participantsLayout.isVisible = isFavorite
    }

    override fun getHostActivity(): Activity? = activity

    override fun setStartDate(value: String) {
        binding.startDateEditText.setText(value)
    }

    override fun showDetails() {
        // Hides the content and the loading layout and shows errorLayout; clearSelection hides
        // errorLayout again when it refills the screen.
        binding.scrollView.isVisible = false
        binding.errorLayout.isVisible = true
        binding.loadingLayout.isVisible = false
    }

    override fun showAlertDialog(
        title: String,
        message: String,
        negativeTitle: String,
        positiveTitle: String,
        onClickListener: DialogInterface.OnClickListener,
    ) {
        activity?.let {
            AlertDialog
                .Builder(it)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(negativeTitle, null)
                .setPositiveButton(positiveTitle, onClickListener)
                .create()
                .show()
        }
    }

    override fun showDatePicker() {
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)?.hideSoftInputFromWindow(binding.startDateEditText.windowToken, 0)

        binding.distanceLayout.requestFocus()
    }

    override fun showMessage(
        title: String,
        background: Int,
    ) {
        // The background is a drawable resource id set on the action button.
        binding.actionButton.text = title
        binding.actionButton.setBackgroundResource(background)
    }

    override fun showSmartTrainingList(
        pairs: List<Pair<String, String>>?,
        names: String,
        explanation: String,
    ) {
        // A null list leaves whatever pictures the view already shows; only the names and
        // explanation are replaced.
        if (pairs != null) {
            binding.participantsPicturesView.setPictures(
                pairs.toTypedArray(),
                MultiplePicturesGravityType.LEFT,
            )
        }

        binding.participantsNamesTextView.text = names
        binding.participantsExplanationTextView.text = explanation
        binding.participantsLayout.isVisible = true

        // A 200 ms fade from transparent to opaque; fillAfter keeps the final opacity once the
        // animation ends.
        val fadeInAnimation = AlphaAnimation(0f, 1f).apply { duration = 200; fillAfter = true }
        binding.participantsLayout.startAnimation(fadeInAnimation)
    }

    override fun clearSelection() {
        // Nothing is filled without a presenter, and focus is turned off before any text is set
        // into the edit fields.
        val presenter = presenter ?: return
        disableEditFocus()

        binding.distanceEditText.setTopMessage(presenter.distanceLabel)
        binding.elevationEditText.setTopMessage(presenter.elevationLabel)

        // Rebuilt on every call, so the picker always reflects the presenter's current list and
        // selected index.
        setupDistancePicker()

        binding.endDateEditText.isVisible = presenter.hasLoadedEvent()
        binding.bikeTypesLayout.isVisible = presenter.hasBikeTypes()
        binding.distanceEditText.isVisible = presenter.isShowingTrainingPlan()
        binding.distanceTitleTextView.isVisible = presenter.isOffline()
        binding.distancePickerView.isVisible = presenter.isFavorite()
        binding.changeGoalLayout.isVisible = presenter.isRouteLoading()
        binding.changeDateLayout.isVisible = presenter.isMapLoaded()
        binding.changeDateButton.isVisible = presenter.isMapLoaded()
        binding.standaloneEventContainerLayout.isVisible = presenter.isEditable()
        binding.phasesOverviewButton.isVisible = presenter.isCompleted()
        binding.startTrainingTitleLayout.isVisible = presenter.isLoading()
        binding.startTrainingDescriptionTextView.isVisible = presenter.isPaused()
        binding.confirmButtonLayout.isVisible = presenter.isDistanceLoaded()
        binding.confirmButton.text = presenter.placeholder
        // The confirm button's width is chosen by presenter.isNotCompleted(): full width when it
        // is true, otherwise its content width.
        binding.confirmButton.layoutParams?.width = if (presenter.isNotCompleted()) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        binding.subtitleTextView.text = presenter.eventSubtitle
        binding.descriptionTextView.isVisible = presenter.hasDescription()
        binding.descriptionTextView.text = presenter.description
        binding.startDateEditText.setText(presenter.formattedStartDate)
        binding.endDateEditText.setText(presenter.formattedDate)
        binding.bikeTypesTitleTextView.text = presenter.bikeTypeCountLabel
        binding.bikeTypesView.setButtons(presenter.buildBikeTypeInfo())
        binding.distanceEditText.setText(presenter.distanceString)
        binding.elevationEditText.setText(presenter.distanceDisplay)
        binding.errorLayout.isVisible = false
        binding.titleTextView.text = presenter.defaultTitle

        // The content must be visible again before the layout pass below, or the global layout
        // listener would measure an empty header.
        binding.scrollView.isVisible = true

        // The listener is added before the layout is requested so it sees the pass that measures
        // the new subtitle text.
        binding.photoContentLayout.viewTreeObserver?.addOnGlobalLayoutListener(onPhotoContentGlobalLayoutListener)
        binding.photoContentLayout.invalidate()
        binding.photoContentLayout.requestLayout()
    }

    override fun openDatePicker(
        day: Int,
        month: Int,
        year: Int,
    ) {
        // Without an activity no picker is shown. The listener passes the chosen day, month and
        // year to the presenter in that order, even though DatePickerDialog reports them as year,
        // month, day.
        activity?.let { theCurrentActivity ->
            val datePicker =
                DatePickerDialog(
                    theCurrentActivity,
                    R.style.b,
                    { _, selectedYear, selectedMonth, selectedDay ->
                        presenter?.setSelectedDate(selectedDay, selectedMonth, selectedYear)
                    },
                    year,
                    month,
                    day,
                )

            // The presenter supplies the selectable range in epoch milliseconds. Without one, min
            // and max are both the current time, so only today can be picked.
            presenter?.let {
                datePicker.datePicker.minDate = it.currentTimeMillis
                datePicker.datePicker.maxDate = it.maxSelectableTimeMillis
            } ?: run {
                datePicker.datePicker.minDate = Date().time
                datePicker.datePicker.maxDate = Date().time
            }
            datePicker.show()
        }
    }

    /**
     * Each listener reads the presenter at click time, so a presenter set later still receives the
     * clicks.
     */
    private fun bindClickListeners() {
        binding.retryButton.setOnClickListener { presenter?.onRefresh() }
        binding.backButton.setOnClickListener { presenter?.goBack() }
        binding.changeGoalLayout.setOnClickListener { presenter?.openGoalsOverview() }
        binding.changeDateLayout.setOnClickListener { presenter?.showDatePicker() }
        binding.changeDateButton.setOnClickListener { presenter?.showDatePicker() }
        binding.actionButton.setOnClickListener { presenter?.onPrimaryAction() }
        binding.phasesOverviewButton.setOnClickListener { presenter?.onStop() }
        binding.confirmButton.setOnClickListener { presenter?.onStart() }
        binding.participantsLayout.setOnClickListener { presenter?.onParticipantsClick() }
        binding.linkButton.setOnClickListener { presenter?.openUrl() }
        binding.trainingStatisticsInfoButton.setOnClickListener { presenter?.showTrainingStatisticsExplanation() }
    }

    /**
     * Called from clearSelection and hideLoading so the four fields cannot be focused.
     */
    private fun disableEditFocus() {
        binding.startDateEditText.setEditTextIsFocusable(false)
        binding.endDateEditText.setEditTextIsFocusable(false)
        binding.distanceEditText.setEditTextIsFocusable(false)
        binding.elevationEditText.setEditTextIsFocusable(false)
    }

    /**
     * The listener is removed before it is added, so repeated hideLoading calls keep one
     * registration instead of stacking duplicates.
     */
    override fun hideLoading() {
        bindClickListeners()
        disableEditFocus()

        binding.scrollView.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        binding.scrollView.viewTreeObserver?.addOnScrollChangedListener(scrollListener)
    }

    override fun onDestroyView() {
        // Unregisters before the view goes away, so scroll events no longer reach
        // updateScrollHeader after the view is destroyed.
        binding.scrollView.viewTreeObserver?.removeOnScrollChangedListener(scrollListener)
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the presenter was attached by a factory or rebuilt in onCreateView, so it
        // sees the final presenter.
        presenter?.resetView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding is created before restorePresenter, because a rebuilt presenter may use the
        // view during restoreState.
        binding = FragmentEventDetailBinding.inflate(inflater, container, false)

        restorePresenter(savedInstanceState)

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // The presenter is told after the fragment has finished its own destroy work.
        presenter?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        presenter?.finishView()
    }

    override fun onResume() {
        super.onResume()
        presenter?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the presenter's runtime class name so restorePresenter can pick the same
        // presenter type. The presenter then adds its own state to the same bundle.
        presenter?.apply { outState.putString("presenterFinalClass", this::class.java.name) }

        presenter?.saveState(outState)

        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        presenter?.connectCustomTabs()
    }

    /**
     * A plain explicit intent for the subscriptions activity, or null when the fragment is
     * detached.
     */
    override fun createShareIntent(): Intent? = activity?.let { Intent(it, SubscriptionsContainerActivity::class.java) }

    private fun restorePresenter(bundle: Bundle?) {
        // Only a saved state triggers anything. Without one, the presenter set by a factory is
        // left as is.
        if (bundle != null) {
            // A presenter already present keeps its instance and only restores state. A missing
            // one is rebuilt from the saved class name with its single-argument constructor.
            if (presenter == null) {
                bundle
                    .getString("presenterFinalClass")
                    ?.apply {
                        presenter =
                            when (Class.forName(this)) {
                                EventDetailGoalPresenter::class.java -> EventDetailGoalPresenter(this@EventDetailFragment)
                                EventDetailGoalPreviewPresenter::class.java -> EventDetailGoalPreviewPresenter(this@EventDetailFragment)
                                EventDetailStandalonePresenter::class.java -> EventDetailStandalonePresenter(this@EventDetailFragment)
                                else -> null
                            }
                    }
            }
            presenter?.restoreState(bundle)
        }
    }

    private fun setupDistancePicker() {
        // Nothing is shown without a presenter. Otherwise the distance section is made visible and
        // given a new adapter over distanceValues.
        presenter?.apply {
            binding.distanceLayout.isVisible = true
            val adapter =
                DistancePickerAdapter(
                    binding.distancePickerView,
                    positionListener = onDistancePositionSelectedListener,
                    values = distanceValues,
                )
            binding.distancePickerView.setAdapter(adapter)
            // The adapter is attached before the presenter's stored index is selected, so the
            // selection lands on the new list.
            adapter.selectPosition(selectedDistanceIndex)
        }
    }
}
