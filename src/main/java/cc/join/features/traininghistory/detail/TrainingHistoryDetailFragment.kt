/*
 * Hosts the training history detail screen in a ComposeView. It reads the detail id from its
 * arguments and asks the shared view model to load it before composing. newInstance is what puts
 * the id into the arguments.
 */
package cc.join.features.traininghistory.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import cc.join.TrainingDetailId
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.ui.theme.JoinTheme

class TrainingHistoryDetailFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this instance is shared with other fragments of that activity and
     * outlives this fragment.
     */
    private val viewModel by activityViewModels<TrainingHistoryDetailViewModel>()
    private val detailId by lazy {
        // A missing argument yields an empty string wrapped as the id, not an exception.
        requireArguments().getString(ARG_DETAIL_ID, "").let(::TrainingDetailId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every view creation, including after returning from the back stack, so the
        // details are requested again each time.
        viewModel.loadDetails(detailId)
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the view's lifecycle rather than to the
            // fragment's.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                JoinTheme { TrainingHistoryDetailScreen(viewModel) }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateStatusBarAppearance(isLight = false)
    }

    companion object {
        private const val ARG_DETAIL_ID = "detailId"

        fun newInstance(detailId: TrainingDetailId) =
            TrainingHistoryDetailFragment().apply { arguments = bundleOf(ARG_DETAIL_ID to detailId.value) }
    }
}
