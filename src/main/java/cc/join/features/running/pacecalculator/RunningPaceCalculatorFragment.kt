/*
 * Hosts the pace calculator screen as a Compose view bound to a view model shared across the
 * activity. Durations travel in the arguments as whole seconds, with 0 meaning "none": newInstance
 * writes them and onCreate reads them back into the view model before the view exists. The back
 * press is forwarded to the view model, and the fragment then reports false to its base class.
 */
package cc.join.features.running.pacecalculator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.ui.theme.JoinTheme
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class RunningPaceCalculatorFragment : BaseFragment() {

    /**
     * Activity-scoped, so the same instance and its state outlive this fragment's view and can be
     * shared with other fragments in the activity.
     */
    private val viewModel: RunningPaceCalculatorViewModel by activityViewModels()

    override fun isKeyboardAware(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity-scoped ViewModel is seeded from the arguments only on first creation, so
        // edits survive view recreation and configuration changes.
        if (savedInstanceState == null) {
            viewModel.setInitialDurations(
                duration5km = requireArguments().getNonZeroLong(ARG_DURATION_5KM)?.toDuration(DurationUnit.SECONDS),
                duration10km = requireArguments().getNonZeroLong(ARG_DURATION_10KM)?.toDuration(DurationUnit.SECONDS)
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Ties the composition to the fragment's view lifecycle, so it is released when the
            // view is destroyed, not when the fragment itself goes away.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                JoinTheme {
                    RunningPaceCalculatorScreen(viewModel = viewModel)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the light status bar holds after returning from another
        // screen.
        updateStatusBarAppearance(isLight = true)
    }

    override fun handleBackPress(): Boolean {
        viewModel.onBackPressed()
        return false
    }

    companion object {
        private const val ARG_DURATION_5KM = "duration5km"
        private const val ARG_DURATION_10KM = "duration10km"

        fun newInstance(duration5km: Duration?, duration10km: Duration?) =
            RunningPaceCalculatorFragment().apply {
                // A null duration is stored as 0; so is anything under one second, since
                // inWholeSeconds truncates (500 ms gives 0), and it reads back as null.
                arguments = bundleOf(
                    ARG_DURATION_5KM to (duration5km?.inWholeSeconds ?: 0L),
                    ARG_DURATION_10KM to (duration10km?.inWholeSeconds ?: 0L)
                )
            }

        /**
         * getLong yields 0 for a missing key, so a missing key and a stored 0 both become null.
         */
        private fun Bundle.getNonZeroLong(key: String) = getLong(key).takeIf { it != 0L }
    }
}
