/*
 * Shows a workout explanation screen inside a fragment. newInstance stores the chosen
 * WorkoutExplanationType as its ordinal in the arguments. onCreateView reads that ordinal back and
 * returns a Compose view that renders WorkoutExplanationScreen in JoinTheme, with back presses
 * calling popBackStack.
 */
package cc.join.features.workouts.explanation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.ui.theme.JoinTheme

class WorkoutExplanationFragment : BaseFragment() {

    companion object {
        fun newInstance(type: WorkoutExplanationType): WorkoutExplanationFragment {
            return WorkoutExplanationFragment().apply {
                // Only the ordinal is stored, so the value read back depends on the enum keeping
                // its order.
                arguments = bundleOf("type" to type.ordinal)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A missing "type" key reads as 0, which selects the first entry; requireArguments throws
        // if the fragment has no arguments.
        val type = WorkoutExplanationType.entries[requireArguments().getInt("type")]
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                JoinTheme {
                    WorkoutExplanationScreen(workoutExplanationType = type, onBackPressed = { popBackStack() })
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(true)
    }
}
