/*
 * Hosts the Compose readiness input screen as a fragment that shares its view model with the
 * activity. On each view creation it seeds the model from fragment arguments. It then hands the
 * screen callbacks that write edits back into the arguments, send a local broadcast when input is
 * finished and pop the back stack.
 */
package cc.join.features.readiness.input

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.RecoveryScore
import cc.join.Soreness
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.ui.theme.JoinTheme
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy

class InputReadinessFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so this instance is shared with other fragments of the same
     * activity rather than owned by this fragment.
     */
    private val viewModel: InputReadinessViewModel by activityViewModels()

    override fun isKeyboardAware(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every onCreateView, including after recreation, so the arguments are the source
        // of the restored input; an ordinal outside Soreness.entries throws here.
        viewModel.initialize(
            presetRecovery = RecoveryScore(requireArguments().getInt("presetRecoveryScore")),
            recovery = RecoveryScore(requireArguments().getInt("recoveryScore")),
            soreness = Soreness.entries[requireArguments().getInt("soreness")],
        )

        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, not when
            // the ComposeView detaches.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                JoinTheme {
                    // onInputChanged replaces the arguments bundle and carries presetRecoveryScore
                    // forward unchanged, so a recreated fragment reinitializes with the edited
                    // values while keeping the original preset.
                    InputReadinessScreen(
                        viewModel = viewModel,
                        onBackPressed = { popBackStack() },
                        onFinished = {
                            sendReadinessChangedBroadcast()
                            popBackStack()
                        },
                        onInputChanged = { recoveryScore, soreness ->
                            arguments = bundleOf(
                                "presetRecoveryScore" to requireArguments().getInt(
                                    "presetRecoveryScore"
                                ),
                                "recoveryScore" to recoveryScore.value,
                                "soreness" to soreness.ordinal
                            )
                        }
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(isLight = true)
    }

    /**
     * Calls cancel before returning false; the return value's meaning is defined by BaseFragment.
     */
    override fun handleBackPress(): Boolean {
        viewModel.cancel()
        return false
    }

    /**
     * Sent before popBackStack, while requireContext still succeeds; only receivers registered
     * with LocalBroadcastManager for this action in the same process receive it.
     */
    private fun sendReadinessChangedBroadcast() {
        (Intent("smartTrainingDetailReadinessChangedLB")).also {
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(it)
        }
    }

    companion object {
        /**
         * Both score keys get the same value, so for example a score of 70 seeds presetRecovery
         * and recovery as 70.
         */
        fun create(recoveryScore: RecoveryScore, soreness: Soreness) =
            InputReadinessFragment().apply {
                arguments = bundleOf(
                    "presetRecoveryScore" to recoveryScore.value,
                    "recoveryScore" to recoveryScore.value,
                    "soreness" to soreness.ordinal
                )
            }
    }
}
