/*
 * Picks and hosts the first screen of a training plan creation flow, and closes the host once
 * creation finishes. On construction it registers a local broadcast receiver. When the finish
 * broadcast arrives, the receiver reports OK or CANCELED to the interface, so unregisterReceiver
 * must be called when the host goes away. createFragment branches on fromType, and saveState and
 * restoreState carry fromType and the optional event across host recreation.
 */
package cc.join.join_cycling.classes.sections.smartTraining.create

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.athleticprofile.AthleticProfileFragment
import cc.join.features.base.BaseFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.helpers.ZendeskChatHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.sections.events.distance.EventDistanceFragment
import cc.join.join_cycling.classes.sections.smartTraining.introduction.SmartTrainingIntroductionFragment
import com.google.gson.Gson

class CreateSmartTrainingContainerPresenter(
    private val mInterface: CreateSmartTrainingContainerInterface
) : RestorableInterface {

    companion object

    /**
     * Only restoreState changes this, so a fresh presenter starts the standard flow.
     */
    var fromType = FromType.STANDARD_PLAN_CREATION
        private set
    private val trainingReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        public override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent and a missing extra both count as false, so the host then finishes
            // with RESULT_CANCELED.
            val trainingCreated = intent?.getBooleanExtra("trainingCreatedKey", false) ?: false
            mInterface.finishWithResult(if (trainingCreated) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        }
    }
    private var event: Event? = null

    init {
        // The manager is application-wide, so it keeps this presenter reachable until
        // unregisterReceiver runs.
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext()).registerReceiver(trainingReceiver, IntentFilter(
            "standardPlanCreationFinishedLB"
        ))
    }

    fun createFragment(): BaseFragment {
        when (fromType) {
            // With no restored event, a blank Event is passed rather than null, together with a
            // fixed 0.
            FromType.REVERSE_PLAN_CREATION_EVENT_GOAL -> return EventDistanceFragment.newInstance(
                event ?: Event(), 0)

            FromType.REVERSE_PLAN_CREATION_REGULAR_GOAL -> return AthleticProfileFragment.newInstance(
                false)

            else -> return SmartTrainingIntroductionFragment.newInstance(
                ZendeskChatHelper(mInterface.getActivity()))
        }
    }

    fun unregisterReceiver() {
        LocalBroadcastManager.getInstance(JOINApplication.getAppContext())
            .unregisterReceiver(trainingReceiver)
    }

    /**
     * Writes the keys restoreState reads, so a recreated host opens the same first fragment.
     */
    override fun saveState(outState: Bundle) {
        // Stored by ordinal, so reordering the FromType entries changes what an older saved bundle
        // restores to.
        outState.putInt("fromTypeKey", fromType.ordinal)
        event?.let { outState.putString("eventKey", GsonHelper.buildSerializerGson().toJson(it)) }
    }

    public override fun restoreState(savedInstanceState: Bundle) {
        // A bundle without the key yields 0, which is STANDARD_PLAN_CREATION.
        fromType = FromType.entries[savedInstanceState.getInt("fromTypeKey")]
        val gson: Gson = GsonHelper.buildDeserializerGson()
        val eventString = savedInstanceState.getString("eventKey", "")

        var restoredEvent: Event? = null
        // Any parse failure leaves event null, which createFragment turns into a blank Event for
        // the event-goal flow.
        try {
            restoredEvent = gson.fromJson<Event?>(eventString, Event::class.java)
        } catch (ignored: Exception) {
        }
        event = restoredEvent
    }

    enum class FromType {
        STANDARD_PLAN_CREATION,
        REVERSE_PLAN_CREATION_REGULAR_GOAL,
        REVERSE_PLAN_CREATION_EVENT_GOAL
    }
}
