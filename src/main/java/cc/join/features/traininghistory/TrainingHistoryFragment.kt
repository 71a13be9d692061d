/*
 * Hosts the training history Compose screen inside a fragment. It shares a
 * TrainingHistoryViewModel scoped to the activity, so state outlives the fragment's view and is
 * shared with anything else using that activity's view model. Host code queries and reloads the
 * list through the small public helpers.
 */
package cc.join.features.traininghistory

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

class TrainingHistoryFragment : BaseFragment() {

    private val viewModel: TrainingHistoryViewModel by activityViewModels()

    /**
     * Returns false for any state other than Success, such as loading or error, and also for a
     * successful but empty list.
     */
    fun hasItems() = (viewModel.state.value as? TrainingHistoryViewModel.State.Success)?.items?.isNotEmpty() == true

    fun reload() = viewModel.refresh()

    /**
     * True when the shown state already matches the subscription status, so no reload is needed.
     */
    fun isSubscriptionChangeHandled() = viewModel.canLoadMore()

    /**
     * Android overrides
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Ties disposal to the view tree's lifecycle, so the composition is torn down with the
            // fragment's view and rebuilt on the next onCreateView.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                JoinTheme {
                    TrainingHistoryScreen(viewModel)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only at creation, so the status bar appearance is set again
        // whenever this fragment returns to the foreground.
        updateStatusBarAppearance(true)
    }

    companion object {
        fun newInstance() = TrainingHistoryFragment()
    }
}
