/*
 * Shows a Compose screen for editing a menstrual cycle's discomfort, flow and period start and end
 * dates, seeded from the fragment's arguments. newInstance encodes each enum as its ordinal, with
 * -1 for null, and each date as text, with an empty string for null. On first creation,
 * loadArguments decodes these values into the activity-scoped view model. Confirming in the screen
 * writes its state back into the arguments in the same encoding. Dismissing sends a local
 * broadcast and then pops the back stack.
 */
package cc.join.features.readiness.menstrual

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.MenstrualCycle
import cc.join.MenstrualDiscomfort
import cc.join.MenstrualFlow
import cc.join.features.base.BaseFragment
import cc.join.features.base.updateStatusBarAppearance
import cc.join.ui.theme.JoinTheme
import java.time.LocalDate

class MenstrualCycleFragment : BaseFragment() {

    /**
     * activityViewModels scopes this view model to the hosting activity, so its state outlives
     * this fragment's view.
     */
    private val viewModel: MenstrualCycleViewModel by activityViewModels()

    private fun broadcastReadinessChanged() {
        // The intent carries no extras, so receivers in this process that listen for this action
        // learn only that readiness changed.
        val intent = Intent("smartTrainingDetailReadinessChangedLB")
        LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
    }

    private fun loadArguments() {
        // A stored -1 means no discomfort; any other value is an ordinal, so 0 selects
        // MenstrualDiscomfort.entries[0].
        val discomfortIndex = requireArguments().getInt("discomfort")
        val discomfort =
            if (discomfortIndex == -1) null else MenstrualDiscomfort.entries[discomfortIndex]
        val flowIndex = requireArguments().getInt("flow")
        val flow = if (flowIndex == -1) null else MenstrualFlow.entries[flowIndex]
        // The empty-string default means a missing key also gives an empty string, which the !!
        // relies on. Non-empty text is parsed in the yyyy-MM-dd form that LocalDate.toString
        // writes.
        val startDateString = requireArguments().getString("periodStartDate", "")!!
        val startDate =
            if (startDateString.isEmpty()) null else LocalDate.parse(startDateString)
        // An empty value gives a null end date.
        val endDateString = requireArguments().getString("periodEndDate", "")!!
        val endDate =
            if (endDateString.isEmpty()) null else LocalDate.parse(endDateString)
        // All four decoded values reach the view model together, each possibly null.
        viewModel.setInitialMenstrualCycle(
            discomfort = discomfort,
            flow = flow,
            startDate = startDate,
            endDate = endDate
        )
    }

    override fun isKeyboardAware(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs once per fragment, so a recreated view keeps the values held by the view
        // model. Once onPeriodConfirmed has replaced the arguments, they hold the confirmed values.
        if (savedInstanceState == null) loadArguments()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, which ties
            // it to the fragment's view.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                JoinTheme {
                    MenstrualCycleScreen(
                        viewModel = viewModel,
                        onBack = { popBackStack() },
                        onDismiss = { broadcastReadinessChanged(); popBackStack() },
                        onPeriodConfirmed = { confirmedState ->
                            // Store the confirmed values as the fragment's arguments.
                            arguments = bundleOf(
                                "discomfort" to (confirmedState.discomfort?.ordinal ?: -1),
                                "flow" to (confirmedState.flow?.ordinal ?: -1),
                                "periodStartDate" to (confirmedState.periodStartDate?.toString()
                                    ?: ""),
                                "periodEndDate" to (confirmedState.periodEndDate?.toString()
                                    ?: ""),
                            )
                        },
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The light status bar is applied on every resume, including a return from another screen.
        updateStatusBarAppearance(isLight = true)
    }

    override fun handleBackPress(): Boolean {
        // The view model is told of every back press, and this method always returns false.
        viewModel.onBackPressed()
        return false
    }

    companion object {
        /**
         * Nullable fields are stored as sentinels, a -1 ordinal or an empty string, because
         * loadArguments maps those sentinels back to null.
         */
        fun newInstance(menstrualCycle: MenstrualCycle): MenstrualCycleFragment {
            return MenstrualCycleFragment().apply {
                val discomfortIndex = menstrualCycle.discomfort?.ordinal ?: -1
                val flowIndex = menstrualCycle.flow?.ordinal ?: -1
                // A null currentPeriod yields empty start and end strings, so both dates load as
                // null.
                val periodStartDate = menstrualCycle.currentPeriod?.startDate?.toString() ?: ""
                val periodEndDate = menstrualCycle.currentPeriod?.endDate?.toString() ?: ""
                arguments = bundleOf(
                    "discomfort" to discomfortIndex,
                    "flow" to flowIndex,
                    "periodStartDate" to periodStartDate,
                    "periodEndDate" to periodEndDate,
                )
            }
        }
    }
}
