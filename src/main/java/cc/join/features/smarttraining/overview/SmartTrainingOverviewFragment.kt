/*
 * Hosts the smart training overview as a Compose screen and keeps its activity-scoped view model
 * current. A local broadcast receiver, registered when the view is created and removed in
 * onDestroy, turns any of a fixed set of actions into a view model reload. Successful results for
 * three request codes ask the view model to open training detail. The screen reports overlay state
 * through publishStatus, which updates the status bar and keeps the value so onResume can apply it
 * again.
 */
package cc.join.features.smarttraining.overview

import android.app.Activity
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
import androidx.fragment.app.activityViewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.features.smarttraining.overview.ui.SmartTrainingOverviewScreen
import cc.join.ui.theme.JoinTheme

class SmartTrainingOverviewFragment : BaseFragment() {

    override fun isKeyboardAware() = false

    companion object {

        fun create(): SmartTrainingOverviewFragment {
            return SmartTrainingOverviewFragment()
        }
    }

    /**
     * Scoped to the hosting activity, so this instance is shared within that activity and outlives
     * the fragment's view.
     */
    private val viewModel: SmartTrainingOverviewViewModel by activityViewModels()

    private val updateSmartTrainingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The intent's action and extras are ignored; every matching broadcast takes the same
            // retry path.
            viewModel.onRetryPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) return
        when {
            requestCode in listOf(11100, 12200) ->
                viewModel.onOpenTrainingDetail()

            requestCode == 15555 -> {
                viewModel.onOpenTrainingDetail()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Unregistering first keeps a repeated onCreateView from registering the receiver twice
        // and getting each broadcast twice.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateSmartTrainingReceiver)
        registerReceiver()

        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                JoinTheme {
                    SmartTrainingOverviewScreen(
                        viewModel,
                        { publishStatus(it) }
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(updateSmartTrainingReceiver)
    }

    private fun registerReceiver() {
        val filter = IntentFilter().apply {
            addAction("smartTrainingPauseStatusChangedLB")
            addAction("smartTrainingDetailSideFlowCompletedLB")
            addAction("newTrainingActivityPushLB")
            addAction("smartTrainingSubscriptionStatusChangedLB")
            addAction("standardPlanCreationFinishedLB")
            addAction("smartTrainingGoalChangedOutsideTrainingTabLB")
            addAction("subscriptionStatusUpToDateOnForegroundReceivedLB")
            addAction("smartTrainingDetailReadinessChangedLB")
            addAction("reversePlanCreationChangedGoalFromExploreLB")
            addAction("reversePlanCreationChangedGoalFromCongratulationsLB")
            addAction("athleticProfileEditedLB")
            addAction("userEditedLB")
            addAction("loginLB")
        }

        LocalBroadcastManager.getInstance(
            requireContext()
        ).registerReceiver(updateSmartTrainingReceiver, filter)
    }

    /**
     * Last overlay state reported by the screen; it stays null until the screen reports a value.
     */
    private var pendingVisible: Boolean? = null

    override fun onResume() {
        super.onResume()
        // Applies the stored appearance again each time the fragment resumes.
        pendingVisible?.let { updateStatusBarAppearance(it) }
    }

    private fun publishStatus(withOverlay: Boolean?) {
        pendingVisible = withOverlay
        withOverlay?.let { updateStatusBarAppearance(it) }
    }

    override fun handleBackPress(): Boolean {
        return true
    }
}
