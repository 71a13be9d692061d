/*
 * Shows one workout's detail screen in Compose and routes its UI callbacks to an activity-scoped
 * view model. The companion factories store the workout id and an optional date in the arguments,
 * and whether a date is present picks the screen mode. Exporting takes two steps. A click
 * registers a local broadcast receiver that remembers the chosen option and mode, and then asks
 * the view model to update user details. When a profile-edited or running-settings-edited
 * broadcast arrives, the receiver starts the export. Each export click replaces the receiver, and
 * onDestroy unregisters it.
 */
package cc.join.features.workouts.detail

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
import cc.join.HeartRate
import cc.join.Power
import cc.join.SportType
import cc.join.WorkoutId
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.features.workouts.R
import cc.join.features.workouts.detail.ui.WorkoutDetailScreen
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel
import cc.join.features.workouts.detail.viewmodel.WorkoutsDetailViewModel.Event.RequestThirdPartyConnection.Platform
import cc.join.ui.theme.JoinTheme
import java.time.LocalDate

class WorkoutDetailFragment : BaseFragment() {

    /**
     * Scoped to the host activity, so other fragments of that activity asking for this type get
     * the same instance.
     */
    private val viewModel: WorkoutsDetailViewModel by activityViewModels()

    /**
     * The date is the ISO-8601 text written by newInstanceForDate; LocalDate.parse throws if the
     * text is malformed, and without a date the mode is StartWorkout.
     */
    private fun parseMode(): WorkoutsDetailViewModel.Mode {
        val date = requireArguments().getString("date")
        return if (date != null) {
            WorkoutsDetailViewModel.Mode.ChooseForDate(LocalDate.parse(date))
        } else {
            WorkoutsDetailViewModel.Mode.StartWorkout
        }
    }

    /**
     * Bundle.getInt yields 0 when the key is missing; both factories always set it.
     */
    private fun resolveWorkoutId(): WorkoutId {
        return WorkoutId(requireArguments().getInt("workoutId"))
    }

    /**
     * At most one receiver is registered at a time; null means no export is waiting.
     */
    private var userDetailsReceiver: UserDetailsUpdatedBroadcastReceiver? = null

    private fun launchEmailChooser() {
        val intent = Intent(Intent.ACTION_MAIN)
        intent.addCategory(Intent.CATEGORY_APP_EMAIL)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(
            Intent.createChooser(
                intent,
                requireContext().getString(R.string.open_email_app)
            )
        )
    }

    /**
     * The old receiver is unregistered first, so repeated export clicks never leave several
     * receivers that each start an export; passing null only unregisters.
     */
    private fun updateUserDetailsReceiver(receiver: UserDetailsUpdatedBroadcastReceiver?) {
        userDetailsReceiver?.let { LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(it) }
        receiver?.let {
            LocalBroadcastManager.getInstance(requireContext()).apply {
                // The same instance is registered for both actions, so either broadcast triggers
                // the export.
                registerReceiver(it, IntentFilter("athleticProfileEditedLB"))
                registerReceiver(it, IntentFilter("runningSettingsEditedLB"))
            }
        }
        userDetailsReceiver = receiver
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Runs on every view creation, including a return from the back stack, so the view model
        // is re-pointed at this fragment's workout.
        viewModel.selectWorkout(resolveWorkoutId())

        return ComposeView(requireContext()).apply {
            // Disposes the composition with the fragment's view lifecycle rather than on window
            // detach.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                JoinTheme {
                    // The receiver is registered before the details update is requested, so a
                    // broadcast sent in response is not missed.
                    val handleExportClick = { option: WorkoutExportOption, mode: WorkoutExportMode, sportType: SportType, power: Power?, heartRate: HeartRate? ->
                        updateUserDetailsReceiver(
                            UserDetailsUpdatedBroadcastReceiver(
                                option,
                                mode
                            )
                        )
                        viewModel.eventsListener.onUpdateUserDetails(mode, sportType, power, heartRate)
                    }
                    WorkoutDetailScreen(
                        onResumeWorkoutClick = { viewModel.eventsListener.onResumeWorkout() },
                        onStartSpecificWorkoutClick = { viewModel.eventsListener.onStartWorkout(resolveWorkoutId()) },
                        onEditThresholdsClick = { power, heartRate -> viewModel.eventsListener.onEditThresholds(power, heartRate) },
                        onEditRunningSettingsClick = { viewModel.eventsListener.onEditRunningSettings() },
                        onWorkoutExportClick = handleExportClick,
                        onShareClick = { viewModel.eventsListener.onShareWorkout(resolveWorkoutId()) },
                        onSendViaEmailClick = { launchEmailChooser() },
                        onRequestThirdPartyConnection = {
                            when (it) {
                                Platform.Zwift -> viewModel.eventsListener.onConnectZwift()
                                Platform.TrainingPeaks -> viewModel.eventsListener.onConnectTrainingPeaks()
                                Platform.Garmin -> viewModel.eventsListener.onConnectGarmin()
                                Platform.Wahoo -> viewModel.eventsListener.onConnectWahoo()
                                else -> {}
                            }
                        },
                        mode = parseMode(),
                        workoutsDetailViewModel = viewModel
                    )
                }
            }
        }
    }

    /**
     * Unregistering here instead of in onDestroyView keeps a pending export alive while the view
     * is torn down and rebuilt.
     */
    override fun onDestroy() {
        super.onDestroy()
        updateUserDetailsReceiver(null)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume, so coming back from another screen restores this appearance.
        updateStatusBarAppearance(isLight = false)
    }

    /**
     * Inner, so it can reach the fragment's viewModel and arguments. It stays registered after
     * firing, so each later matching broadcast exports again until it is replaced or the fragment
     * is destroyed.
     */
    private inner class UserDetailsUpdatedBroadcastReceiver(
        private val workoutExportOption: WorkoutExportOption,
        private val workoutExportMode: WorkoutExportMode
    ) : BroadcastReceiver() {

        /**
         * User details updated - export the workout with the chosen option and mode
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            viewModel.exportWorkout(resolveWorkoutId(), workoutExportOption, workoutExportMode)
        }
    }

    companion object {
        /**
         * The date is stored as LocalDate.toString text, which parseMode turns back into
         * ChooseForDate mode.
         */
        fun newInstanceForDate(workoutId: WorkoutId, date: LocalDate): WorkoutDetailFragment {
            return WorkoutDetailFragment().apply {
                arguments = bundleOf(
                    "workoutId" to workoutId.value,
                    "date" to date.toString()
                )
            }
        }

        /**
         * No date is stored, so parseMode returns StartWorkout.
         */
        fun newInstance(workoutId: WorkoutId): WorkoutDetailFragment {
            return WorkoutDetailFragment().apply {
                arguments = bundleOf(
                    "workoutId" to workoutId.value
                )
            }
        }
    }

}
