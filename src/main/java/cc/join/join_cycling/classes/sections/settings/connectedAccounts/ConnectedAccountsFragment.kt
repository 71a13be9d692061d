/*
 * Shows the user's connected external accounts in a Compose view inside a view-binding layout,
 * driven by a view model whose state flow is collected while the view is started. Each state
 * emission re-renders the Compose content, whose callbacks either open the matching auth activity
 * or send a local broadcast. While the fragment is paused, two local broadcast receivers listen
 * for auth results: one refreshes the view model and the other records an analytics event.
 */
package cc.join.join_cycling.classes.sections.settings.connectedAccounts

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.analytics.KeyActionCompletedEvents
import cc.join.analytics.KeyActionCompletedKeys
import cc.join.analytics.manager
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.classes.sections.settings.accountAuth.ConnectedAccountType
import cc.join.join_cycling.classes.sections.settings.accountAuth.foodcoach.FoodCoachAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.garmin.GarminAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.strava.StravaAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.trainingpeaks.TrainingPeaksAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.wahoo.WahooAuthContainerActivity
import cc.join.join_cycling.classes.sections.settings.accountAuth.zwift.ZwiftAuthContainerActivity
import cc.join.join_cycling.databinding.FragmentConnectedAccountsBinding
import cc.join.ui.theme.JoinTheme
import kotlinx.coroutines.launch

class ConnectedAccountsFragment : BaseFragment() {

    companion object {
        fun newInstance() = ConnectedAccountsFragment()
    }

    /**
     * Set in onCreateView. It must not be read before the view is created.
     */
    private lateinit var binding: FragmentConnectedAccountsBinding

    /**
     * The factory receives the hosting activity, not the fragment's context.
     */
    private val viewModel: ConnectedAccountsViewModel by viewModels {
        DefaultConnectedAccountsViewModel.Factory(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentConnectedAccountsBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This reloads on every view creation, including when the fragment returns from the back
        // stack with a new view.
        viewModel.reload()

        binding.shadeButton.setOnClickListener { popBackStack() }

        observeState()
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts from the flow's
            // current state when it is started again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { state ->
                    setContentCompose(state)
                }
            }
        }
    }

    private fun setContentCompose(state: ConnectedAccountsViewModel.State) {
        // Every emission calls setContent again, which replaces the previous composition with one
        // built from the new state.
        binding.composeView.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.composeView.setContent {
            JoinTheme {
                ConnectedAccountsView(
                    viewModel = viewModel,
                    state = state,
                    onProceedToConnectAccount = { type ->
                        val activityClass = when (type) {
                            // The when is an expression with no else branch, so each
                            // ConnectedAccountType needs its own branch here or the code will not
                            // compile.
                            ConnectedAccountType.ZWIFT -> ZwiftAuthContainerActivity::class.java
                            ConnectedAccountType.GARMIN -> GarminAuthContainerActivity::class.java
                            ConnectedAccountType.WAHOO -> WahooAuthContainerActivity::class.java
                            ConnectedAccountType.TRAINING_PEAKS -> TrainingPeaksAuthContainerActivity::class.java
                            ConnectedAccountType.FOOD_COACH -> FoodCoachAuthContainerActivity::class.java
                            ConnectedAccountType.STRAVA -> StravaAuthContainerActivity::class.java
                        }
                        startActivity(Intent(requireContext(), activityClass))
                    },
                    onSendAuthChangedBroadcast = { action -> sendLocalBroadcast(action) }
                )
            }
        }
    }

    /**
     * Matches any of the six provider actions in registerReceivers and only asks the view model to
     * refresh. The intent's contents are ignored.
     */
    private val authActionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            viewModel.refresh()
        }
    }

    /**
     * Tracks a completed "connect_accounts" key action for each accountAuthSuccessLB broadcast
     * received while registered.
     */
    private val authSuccessReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            manager.trackEvent(KeyActionCompletedEvents.Completed, KeyActionCompletedKeys.KeyAction to "connect_accounts")
        }
    }

    // Receivers are registered while the fragment is paused and removed again on resume.
    override fun onPause() {
        // Starting an auth activity pauses this fragment, so broadcasts sent while that activity
        // is on top reach these receivers.
        registerReceivers()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // On the first resume nothing is registered yet. LocalBroadcastManager ignores
        // unregistering an unknown receiver, so this call has no effect then.
        unregisterReceivers()
    }

    /**
     * This covers a fragment destroyed while still paused, when its receivers are still
     * registered.
     */
    override fun onDestroy() {
        unregisterReceivers()
        super.onDestroy()
    }

    /**
     * Local broadcasts only reach receivers registered with LocalBroadcastManager in this app
     * process.
     */
    private fun sendLocalBroadcast(action: String) {
        val intent = Intent(action)
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.sendBroadcast(intent)
    }

    /**
     * Each onPause is preceded by an onResume that unregistered both receivers, so they are never
     * registered twice.
     */
    private fun registerReceivers() {
        val filter = IntentFilter().apply {
            addAction("zwiftAuthLB")
            addAction("garminAuthLB")
            addAction("wahooAuthLB")
            addAction("stravaAuthLB")
            addAction("trainingPeaksAuthLB")
            addAction("foodCoachAuthLB")
        }

        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.apply {
            registerReceiver(authActionReceiver, filter)
            registerReceiver(authSuccessReceiver, IntentFilter("accountAuthSuccessLB"))
        }
    }

    /**
     * Both receivers are always removed together, mirroring registerReceivers.
     */
    private fun unregisterReceivers() {
        val localBroadcastManager = LocalBroadcastManager.getInstance(requireContext())
        localBroadcastManager.apply {
            unregisterReceiver(authActionReceiver)
            unregisterReceiver(authSuccessReceiver)
        }
    }
}
