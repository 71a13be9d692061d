/*
 * Holds an event and one of its distances, and turns their metric values into display values
 * according to the app's unit setting. The fragment calls in for the picker values, the selected
 * index and the elevation text. Calls go back out through `EventDistanceInterface`. Finishing and
 * moving on act differently depending on whether the host activity is a
 * `SoftPaywallContainerActivity`: they either pop the back stack and broadcast locally, or
 * broadcast or push the next fragment. State survives recreation as Gson JSON strings in the
 * Bundle.
 */
package cc.join.join_cycling.classes.sections.events.distance

import android.content.Intent
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.features.athleticprofile.AthleticProfileFragment
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.helpers.GsonHelper
import cc.join.join_cycling.classes.listeners.RestorableInterface
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.sections.softpaywall.SoftPaywallContainerActivity
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType
import cc.join.logging.logger

class EventDistancePresenter(private val mInterface: EventDistanceInterface, private var event: Event? = null, private val index: Int = 0) : RestorableInterface {
  private var selectedDistance: Event.Distance? = null

  /**
   * Picks the distance at `index` from the event. With no event or no distance list, the selection
   * stays null.
   */
  init {
    this.selectedDistance = this.event?.distances?.get(this.index)
  }

  private val elevationUnitLabel: String
    get() = FormatUtils.unitSymbol(UnitType.ELEVATION)

  /**
   * A null selection or a null elevation counts as 0.0. In imperial mode the value is converted
   * from metric first.
   */
  private val selectedElevation: Double
    get() {
      return if (isImperial) {
        FormatUtils.convertFromMetric(this.selectedDistance?.elevation ?: 0.0, UnitType.ELEVATION)
      } else {
        this.selectedDistance?.elevation ?: 0.0
      }
    }

  /**
   * Inside the soft paywall the screen just pops itself. Otherwise it broadcasts that plan
   * creation finished with `trainingCreatedKey` set to false.
   */
  fun finish() {
    if (isSoftPaywall()) {
      this.mInterface.popBackStack()
    } else {
      val intent = Intent("standardPlanCreationFinishedLB")
      intent.putExtra("trainingCreatedKey", false)
      LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(intent)
    }
  }

  /**
   * Stores the newly picked distance and pushes its truncated elevation text back to the view
   * right away.
   */
  fun selectDistance(index: Int) {
    this.selectedDistance = this.event?.distances?.get(index)
    mInterface.setValueText(getSelectedElevationText())
  }

  private fun isSoftPaywall(): Boolean = mInterface.getHostActivity() is SoftPaywallContainerActivity

  fun getSelectedElevationText(): String {
    return selectedElevation.toInt().toString()
  }

  fun getTitleText(): String {
    return "${JOINApplication.appContext.getString(R.string.Y0)} $elevationUnitLabel"
  }

  private val isImperial: Boolean
    get() = !FormatUtils.isMetric()

  /**
   * Gives one display value per event distance, in list order, so picker positions match indices
   * in `event.distances`. A null distance becomes 0.0, and a missing event gives an empty array.
   */
  fun getDistanceValues(): Array<Double> {
    return this.event?.distances?.map {
      (if (this.isImperial) {
        FormatUtils.convertFromMetric(it.distance ?: 0.0, UnitType.DISTANCE)
      } else {
        it.distance ?: 0.0
      })
    }?.toTypedArray() ?: emptyArray()
  }

  /**
   * Looks the selection up by `indexOf`, so it depends on the distance's equality. If the
   * selection is not found (-1), or there is no selection or event, the result is 0, the first
   * picker position.
   */
  fun getSelectedIndex(): Int {
    val distance = this.selectedDistance ?: return 0
    val distances = this.event?.distances ?: return 0
    return distances.indexOf(distance).let {
      when {
        it != -1 -> it
        else -> 0
      }
    }
  }

  /**
   * In the soft paywall it broadcasts that an event was selected and leaves. Otherwise it moves on
   * to the athletic profile screen.
   */
  fun onNextClicked() {
    if (isSoftPaywall()) {
      val localIntent = Intent("softPaywallEventSelectedLB")
      LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(localIntent)
      this.mInterface.popBackStack()
    } else {
      val fragment = AthleticProfileFragment.newInstance(false)
      mInterface.pushFragment(fragment)
    }
  }

  fun onViewDestroyed() {
    this.mInterface.clearViews()
  }

  /**
   * Runs on each resume, so the status bar, the value field and the button label are set again
   * every time the screen returns. The label depends on the host activity.
   */
  fun onResume() {
    mInterface.applyLightStatusBar()
    mInterface.updateValueEditText()
    if (isSoftPaywall()) {
      mInterface.setConfirmButtonText(R.string.G0)
    } else {
      mInterface.setConfirmButtonText(R.string.L0)
    }
  }

  /**
   * Each JSON string is parsed on its own. A parse failure is logged and leaves that field null,
   * so a broken event does not stop the selection from being restored.
   */
  override fun restoreState(savedInstanceState: Bundle) {
    val eventJson = savedInstanceState.getString("eventKey", "")
    val gson = GsonHelper.buildDeserializerGson()
    try {
      this.event = gson.fromJson(eventJson, Event::class.java)
    } catch (e: Exception) {
      logger.logDebug("EventDistancePresenter", e)
      event = null
    }
    val selectedDistanceJson = savedInstanceState.getString("selectedDistanceKey", "")
    try {
      this.selectedDistance = gson.fromJson(selectedDistanceJson, Event.Distance::class.java)
    } catch (e: Exception) {
      logger.logDebug("EventDistancePresenter", e)
      this.selectedDistance = null
    }
  }

  fun onViewCreated() {
    mInterface.setUpViews()
  }

  /**
   * Serialisation failures are logged and the key is still written, holding null. This mirrors
   * `restoreState`, which reads both keys independently.
   */
  override fun saveState(savedInstanceState: Bundle) {
    var dataJson: String? = null
    var selectedDistanceJson: String? = null

    val gson = GsonHelper.buildSerializerGson()

    try {
      dataJson = gson.toJson(event)
    } catch (e: Exception) {
      logger.logDebug("EventDistancePresenter", e)
    }

    savedInstanceState?.putString("eventKey", dataJson)

    try {
      selectedDistanceJson = gson.toJson(this.selectedDistance)
    } catch (e: Exception) {
      logger.logDebug("EventDistancePresenter", e)
    }

    savedInstanceState?.putString("selectedDistanceKey", selectedDistanceJson)
  }

  companion object
}
