/*
 * Listens on the app's local broadcast channel for one action and, when it arrives, finishes the
 * containing view with RESULT_OK; it also builds the flow's fragment. Registration happens in the
 * constructor, so each instance must later get a call to unregister, otherwise the receiver stays
 * registered and keeps its view reachable.
 */
package cc.join.join_cycling.classes.sections.smartTraining.congratulations

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import cc.join.backend.services.GoalService
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.listeners.RestorableInterface

class SmartTrainingCongratulationsContainerPresenter(private val view: SmartTrainingCongratulationsContainerInterface?) : RestorableInterface {
    /**
     * Ignores the intent's contents: any broadcast matching the filter triggers the finish, and a
     * null view makes it a no-op.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // let the container finish
            view?.finishWithResult(AppCompatActivity.RESULT_OK)
        }
    }

    init {
        // Registers through the application context, so registration does not depend on any
        // activity context.
        val context = JOINApplication.getAppContext()
        val localBroadcastManager = LocalBroadcastManager.getInstance(context)

        // listen for goal changes made from the congratulations screen
        val finishActivityFilter = IntentFilter("reversePlanCreationChangedGoalFromCongratulationsLB")
        localBroadcastManager.registerReceiver(receiver, finishActivityFilter)
    }

    /**
     * Creates and returns the congratulations fragment
     */
    fun createFragment(goalService: GoalService): BaseFragment {
        return SmartTrainingCongratulationsFragment.newInstance(goalService)
    }

    /**
     * Unregister from LocalBroadcastReceiver
     */
    fun unregister() {
        LocalBroadcastManager
                .getInstance(JOINApplication.getAppContext())
                .unregisterReceiver(receiver)
    }

    // The container keeps no state of its own.
    override fun saveState(outState: Bundle) {
    }

    /**
     * Accepts both saved state and intent extras from the container but reads nothing from either.
     */
    override fun restoreState(savedInstanceState: Bundle) {
    }
}
