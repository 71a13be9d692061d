package cc.join.features.paywall.soft

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.ui.theme.JoinTheme

class SoftPaywallFragment : BaseFragment() {

    /**
     * Activity-scoped, so the activity's SoftPaywallViewModelProviderFactory builds it and it
     * outlives the key-action fragments pushed over this one.
     */
    private val viewModel: SoftPaywallViewModel by activityViewModels()

    /**
     * A key action finished in a pushed screen: the pages are loaded again so it shows completed.
     */
    private val keyActionCompletedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            viewModel.loadPages()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The opening page is handed to the view model once; after recreation it keeps its own.
        if (savedInstanceState == null) {
            viewModel.onPageSelected(requireArguments().getInt(KEY_INITIAL_INDEX))
            viewModel.loadPages()
        }
        LocalBroadcastManager.getInstance(requireContext())
            .registerReceiver(keyActionCompletedReceiver, IntentFilter(KEY_ACTION_COMPLETED_ACTION))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(keyActionCompletedReceiver)
        super.onDestroy()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)

        setContent {
            JoinTheme {
                SoftPaywallScreen(
                    viewModel = viewModel,
                    onBackPressed = {
                        viewModel.dismiss()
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
     * The view model reports the dismissal; returning true lets the activity go back, which
     * finishes the container when only this fragment is in it.
     */
    override fun handleBackPress(): Boolean {
        viewModel.dismiss()
        return true
    }

    companion object {
        private const val KEY_INITIAL_INDEX = "initialIndex"
        // Sent by SoftPaywallContainerActivity and the screens of the key actions.
        private const val KEY_ACTION_COMPLETED_ACTION = "softPaywallKeyActionCompletedLB"

        fun newInstance(initialIndex: Int) = SoftPaywallFragment().apply {
            arguments = bundleOf(KEY_INITIAL_INDEX to initialIndex)
        }
    }
}
