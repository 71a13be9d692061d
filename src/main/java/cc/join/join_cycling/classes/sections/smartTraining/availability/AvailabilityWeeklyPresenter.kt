/*
 * Weekly form of the availability presenter: it sets the title, picks the action label from the
 * host's creation flow and, after a successful save, routes to the next screen. Both save paths
 * share onAvailabilityCompleted. That method logs an analytics event and then, depending on the
 * host activity, pushes the goals overview, finishes the host with a result, or broadcasts a local
 * intent and pops back.
 */
package cc.join.join_cycling.classes.sections.smartTraining.availability

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.analytics.KeyActionCompletedEvents
import cc.join.analytics.KeyActionCompletedKeys
import cc.join.analytics.manager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.getJoinApplicationFromContext
import cc.join.join_cycling.classes.sections.events.overview.DefaultInitialCountryFilterProvider
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.DefaultGoalsOverviewProvider
import cc.join.join_cycling.classes.sections.smartTraining.goals.overview.GoalsOverviewFragment

class AvailabilityWeeklyPresenter(
    mInterface: AvailabilityInterface,
) : AvailabilityPresenter(mInterface) {
    /**
     * Resolved once at construction; title returns this instead of the base title.
     */
    private val weeklyTitle = JOINApplication.getAppContext().getString(R.string.I6)

    /**
     * A getter, so the label follows the host activity each time it is read.
     */
    override val actionLabel: String
        get() =
            JOINApplication.getAppContext().getString(
                when {
                    isStandardPlanCreation() -> R.string.L0
                    isReversePlanCreation() -> R.string.C0
                    else -> R.string.G0
                },
            )

    override val title: String
        get() = weeklyTitle

    override fun bottomButtonAction() {
        // Passes forceSave as true; availabilityCheckPositiveAction below uses the default of
        // false.
        saveAvailability(
            true,
            onSuccess = {
                onAvailabilityCompleted()
            },
        )
    }

    override fun availabilityCheckPositiveAction() {
        saveAvailability(
            onSuccess = {
                onAvailabilityCompleted()
            },
        )
    }

    private fun onAvailabilityCompleted() {
        // Tracked before routing, so the event is logged in every branch.
        manager.trackEvent(KeyActionCompletedEvents.Completed, KeyActionCompletedKeys.KeyAction to "set_availability")
        if (isStandardPlanCreation()) {
            showGoalsOverview()
        } else if (isReversePlanCreation()) {
            // The host gets -1 as its result, and a local broadcast carries trainingCreatedKey set
            // to true.
            mInterface.finishWithResult(-1)
            LocalBroadcastManager
                .getInstance(
                    JOINApplication.getAppContext(),
                ).sendBroadcast(
                    Intent("standardPlanCreationFinishedLB").putExtra("trainingCreatedKey", true),
                )
        } else {
            // Outside both creation flows, the broadcast name depends on whether the host is the
            // soft paywall; both branches then pop back.
            if (isSoftPaywall()) {
                LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(Intent("softPaywallKeyActionCompletedLB"))
                mInterface.popBackStack()
            } else {
                LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).sendBroadcast(Intent("smartTrainingDetailSideFlowCompletedLB"))
                mInterface.popBackStack()
            }
        }
    }

    private fun showGoalsOverview() {
        // Throws if the fragment has no context.
        val context = mInterface.asBaseFragment().requireContext()
        // The same weekDays map that was just saved is handed to the goals overview.
        val fragment =
            GoalsOverviewFragment.create(
                DefaultInitialCountryFilterProvider.create(context),
                DefaultGoalsOverviewProvider(context.getJoinApplicationFromContext().backend.goalService),
                null,
                null,
                weekDays,
            )
        mInterface.pushFragment(fragment)
    }
}
