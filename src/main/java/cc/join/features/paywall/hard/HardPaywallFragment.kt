/*
 * Shows the hard paywall as a Compose screen inside a fragment, with its state read from a view
 * model shared with the host activity. Both the system back press and the screen's back action
 * report a dismissal to that view model.
 */
package cc.join.features.paywall.hard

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

class HardPaywallFragment : BaseFragment() {
    companion object {
        fun newInstance() = HardPaywallFragment()
    }

    /**
     * Scoped to the activity, so this fragment and others in the same activity get one shared
     * instance and its state.
     */
    private val viewModel: HardPaywallViewModel by activityViewModels()

    override fun isKeyboardAware(): Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        // Keeps the composition alive until the fragment's view lifecycle is destroyed, rather
        // than ending it when the ComposeView detaches.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

        setContent {
            JoinTheme {
                HardPaywallScreen(
                    viewModel = viewModel,
                    onBackPressed = {
                        viewModel.onDismissRequested()
                        popBackStack()
                    }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(isLight = true)
    }

    /**
     * Consumes the system back press and only notifies the view model; unlike the on-screen back
     * action, it does not pop the back stack here.
     */
    override fun handleBackPress(): Boolean {
        viewModel.onDismissRequested()
        return true
    }
}
