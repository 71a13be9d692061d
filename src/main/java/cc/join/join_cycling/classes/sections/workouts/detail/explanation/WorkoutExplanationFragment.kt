/*
 * Shows an explanation screen whose title and body text depend on a WorkoutExplanationType, with a
 * Compose slider below them. The fragment gets its presenter from newInstance, or, after
 * recreation, builds one from the saved Bundle, and forwards its lifecycle callbacks to it. It
 * implements WorkoutExplanationInterface, whose methods fill the texts, attach the close and
 * scroll listeners, and close the screen. Slider state is collected from a fragment-scoped view
 * model while the view is started, and each slider move is sent back to that view model.
 */
package cc.join.join_cycling.classes.sections.workouts.detail.explanation

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cc.join.features.base.BaseFragment
import cc.join.features.base.closeFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.extensions.zoneLabelRes
import cc.join.join_cycling.databinding.FragmentWorkoutExplanationBinding
import cc.join.ui.theme.JoinTheme
import cc.join.ui.theme.widgets.GradientColorSlider
import kotlinx.coroutines.launch

class WorkoutExplanationFragment: BaseFragment(), WorkoutExplanationInterface {

    companion object {

        /**
         * The presenter is set straight on the instance rather than passed through arguments, so a
         * fragment recreated by the system arrives without one and relies on initPresenter and the
         * saved Bundle.
         */
        fun newInstance(type: WorkoutExplanationType): WorkoutExplanationFragment {
            val fragment = WorkoutExplanationFragment()
            fragment.presenter = WorkoutExplanationPresenter(
                view = fragment,
                type = type
            )
            return fragment
        }
    }

    private lateinit var binding: FragmentWorkoutExplanationBinding
    /**
     * Null until newInstance or initPresenter sets it, and every call goes through ?. so lifecycle
     * forwarding is skipped while it is null.
     */
    private var presenter: WorkoutExplanationPresenter? = null
    private var explanationType: WorkoutExplanationType? = null

    /**
     * Scoped to this fragment, so the slider value survives configuration changes while the
     * fragment stays.
     */
    private val sliderViewModel: WorkoutExplanationSliderViewModel by viewModels {
        WorkoutExplanationSliderViewModel.getFactory()
    }

    // region Lifecycle

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentWorkoutExplanationBinding.inflate(layoutInflater, container, false)
        // Runs before the view exists, so a restored presenter is in place by the time
        // onViewCreated forwards to it.
        initPresenter(savedInstanceState)
        return binding.root
    }

    override fun onDestroyView() {
        // The isAlive check matters because removing a listener from a dead ViewTreeObserver
        // throws IllegalStateException.
        activity?.window?.decorView?.viewTreeObserver?.let {
            if (it.isAlive) it.removeOnScrollChangedListener(scrollListener)
        }
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presenter?.onViewCreated()
        observeFeedbackSliderState()
    }

    override fun onResume() {
        super.onResume()

        presenter?.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state first, before the base class saves its own.
        presenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    // endregion

    // region WorkoutExplanationInterface

    override fun showExplanation(type: WorkoutExplanationType?) {

        explanationType = type

        // Only WORKOUT_DETAIL_RUNNING gets its own strings; null, ATHLETIC_PROFILE and
        // WORKOUT_DETAIL_CYCLING share the default title and text.
        val titleRes = when (type) {
            null -> R.string.workout_explanation_title
            WorkoutExplanationType.ATHLETIC_PROFILE -> R.string.workout_explanation_title
            WorkoutExplanationType.WORKOUT_DETAIL_RUNNING -> R.string.workout_explanation_running_title
            WorkoutExplanationType.WORKOUT_DETAIL_CYCLING -> R.string.workout_explanation_title
        }
        // The title goes into bodyTextTwo and the body text into bodyTextOne.
        binding.bodyTextTwo.setText(getString(titleRes))

        val bodyRes = when (type) {
            null -> R.string.workout_explanation_text
            WorkoutExplanationType.ATHLETIC_PROFILE -> R.string.workout_explanation_text
            WorkoutExplanationType.WORKOUT_DETAIL_RUNNING -> R.string.workout_explanation_running_text
            WorkoutExplanationType.WORKOUT_DETAIL_CYCLING -> R.string.workout_explanation_text
        }
        binding.bodyTextOne.setText(getString(bodyRes))
    }

    override fun closeScreen() {

        closeFragment(true)
    }

    override fun setUpListeners() {

        binding.imageButton.setOnClickListener(::onCloseClicked)

        val listener = scrollListener
        val observer = binding.scrollView.viewTreeObserver
        // Adding a listener to an observer that is no longer alive would throw, so it is only
        // added while alive.
        if (observer != null && observer.isAlive) {
            observer.addOnScrollChangedListener(listener)
        }
    }

    // endregion

    // region Scroll Listener

    private val scrollListener = ViewTreeObserver.OnScrollChangedListener {
        // Kept as one stored instance so the same object can be removed again in onDestroyView.
        onScrollChanged()
    }

    // Shows the divider and tints the top navigation once the content is scrolled
    private fun onScrollChanged() {
        // At scrollY 0 the divider is hidden and the bar is transparent; at scrollY 12 the divider
        // shows and the bar takes the scrolled background colour.
        val scrollY = binding.scrollView.scrollY

        binding.divider.isVisible = scrollY > 0
        binding.topNavigation.setBackgroundColor(
            if (binding.scrollView.scrollY > 0) ContextCompat.getColor(
                JOINApplication.appContext,
                R.color.top_navigation_scrolled_background
            ) else Color.TRANSPARENT,
        )
    }

    // endregion

    // region Feedback Slider

    private fun observeFeedbackSliderState() {

        // Collection is tied to the view lifecycle; it is cancelled below STARTED, restarted on
        // return, and ends with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                sliderViewModel.state.collect { state ->
                    setSliderCompose(state)
                }
            }
        }
    }

    private fun setSliderCompose(state: WorkoutExplanationSliderViewModel.State) {
        binding.composeView.apply {
            // Dispose of the Composition when the view's LifecycleOwner is destroyed
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            // Each emitted state calls setContent again, replacing the composition content with
            // the new state.
            setContent {
                val haptics = LocalHapticFeedback.current

                // Every value change gives a long-press haptic before the view model is updated,
                // and the resulting new state comes back through observeFeedbackSliderState.
                SliderView(state) { value ->
                    haptics.performHapticFeedback(HapticFeedbackType.LongPress)

                    sliderViewModel.updateSliderValue(value)
                }
            }
        }
    }

    // endregion

    // region Action

    private fun initPresenter(savedInstanceState: Bundle?) {

        // Only applies on recreation without a presenter; a presenter is built without a type and
        // handed the saved Bundle through restoreState.
        if (savedInstanceState != null && presenter == null) {
            presenter = WorkoutExplanationPresenter(
                view = this
            ).apply {
                restoreState(savedInstanceState)
            }
        }
    }

    private fun onCloseClicked(view: View) {
        presenter?.goBack()
    }

    // endregion
}

@Composable
private fun SliderView(state: WorkoutExplanationSliderViewModel.State, onValueChange: (Float) -> Unit) {
    // The value, label, description, brush and zone title all come from one State, so they change
    // together on each emission.
    JoinTheme { GradientColorSlider(
        onValueChanged = onValueChange,
        value = state.sliderValue,
        valueRange = 2f..10f,
        steps = 7,
        displayValue = state.label,
        title = stringResource(id = state.zone.zoneLabelRes()),
        description = state.getDescription(),
        brush = state.createBrush(),
        modifier = Modifier
            .size(306.dp)
            .padding(0.dp)
    )}
}
