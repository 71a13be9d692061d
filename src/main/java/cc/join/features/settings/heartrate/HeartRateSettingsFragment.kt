/*
 * Hosts the heart rate settings screen as Compose content inside a fragment, reading from a view
 * model shared with the host activity. Back presses are passed to that view model before returning
 * false, and each resume asks for a light status bar appearance.
 */
package cc.join.features.settings.heartrate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.ui.theme.JoinTheme

class HeartRateSettingsFragment() : BaseFragment() {
    /**
     * Scoped to the activity, so the same instance and its state outlive this fragment's view and
     * are shared with other fragments of that activity.
     */
    private val viewModel by activityViewModels<HeartRateSettingsViewModel>()

    override fun isKeyboardAware(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so it follows
            // the fragment view rather than window attachment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                JoinTheme {
                    HeartRateSettingsScreen(viewModel = viewModel)
                }
            }
        }
    }

    override fun handleBackPress(): Boolean {
        viewModel.onBackPressed()
        return false
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(isLight = true)
    }

    companion object {
        fun newInstance() = HeartRateSettingsFragment()
    }
}
