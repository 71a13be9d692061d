/*
 * Builds the running settings UI as a ComposeView inside a BaseFragment and sends back presses to
 * the shared view model. The composition is released when the fragment's view lifecycle is
 * destroyed, and the status bar is set to light on every resume.
 */
package cc.join.features.running.settings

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

/**
 * Hosts RunningSettingsScreen. The view model is activity-scoped, so the pace calculator pushed
 * over this screen hands its result to the same instance.
 */
class RunningSettingsFragment : BaseFragment() {
    private val viewModel by activityViewModels<RunningSettingsViewModel>()

    override fun isKeyboardAware(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Disposal follows the view tree's lifecycle, so the composition outlives a plain detach
        // and ends only when the fragment's view is destroyed.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            JoinTheme {
                RunningSettingsScreen(viewModel = viewModel)
            }
        }
    }

    override fun handleBackPress(): Boolean {
        viewModel.onBackPressed()
        // The view model is notified first, and false is returned in every case.
        return false
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the light status bar comes back after any screen shown
        // over this one has changed it.
        updateStatusBarAppearance(isLight = true)
    }

    companion object {
        fun newInstance() = RunningSettingsFragment()

        /**
         * Alias of newInstance(); both return a new fragment with no arguments.
         */
        fun create() = newInstance()
    }
}
