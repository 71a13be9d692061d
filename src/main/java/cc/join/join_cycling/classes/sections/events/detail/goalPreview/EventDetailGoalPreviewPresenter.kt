/*
 * Presents the goal preview for an event: a start and end date, a distance, an elevation and the
 * rider's current smart training level. The base presenter reads the overridden text properties,
 * and this class fills them in with metric or imperial formatting based on `imperial`. `resetView`
 * either shows the empty state straight away or first fetches the training status to learn
 * `currentLevel`. `saveState` and `restoreState` carry the constructor values and `currentLevel`
 * through a Bundle. Keys are written only for non-null values, so absent keys restore as null.
 */
package cc.join.join_cycling.classes.sections.events.detail.goalPreview

import android.os.Bundle
import android.text.SpannableString
import cc.join.features.base.OnResponseReceivedListener
import cc.join.features.base.RestError
import cc.join.join_cycling.classes.extensions.formatFullDate
import cc.join.join_cycling.classes.extensions.parseDate
import cc.join.join_cycling.classes.managers.dataProviders.DefaultSmartTrainingDataProvider
import cc.join.join_cycling.classes.models.events.Event
import cc.join.join_cycling.classes.models.smartTraining.SmartTrainingStatus
import cc.join.join_cycling.classes.sections.events.detail.base.EventDetailBasePresenter
import cc.join.join_cycling.classes.sections.events.detail.base.EventDetailInterface
import cc.join.join_cycling.classes.utils.FormatUtils
import cc.join.join_cycling.classes.utils.UnitType

class EventDetailGoalPreviewPresenter(
  mInterface: EventDetailInterface,
  event: Event? = null,
  private var startDate: String? = null,
  private var endDate: String? = null,
  private var distance: Int? = null,
  private var elevation: Int? = null
) : EventDetailBasePresenter(mInterface, event) {

  /**
   * Stays null until a smart training status response arrives or a saved value is restored;
   * `hasCurrentLevel` turns this into the fetch-or-not decision in `resetView`.
   */
  private var currentLevel: Double? = null

  /**
   * This flag and `elevationVisible` never change, so `isRouteLoading` and `isShowingTrainingPlan`
   * always return true.
   */
  private val distanceVisible: Boolean = true

  private val elevationVisible: Boolean = true

  /**
   * A new provider is built on each call. When the response is a `SmartTrainingStatus`, its level
   * is stored before the empty state is shown. A null or mistyped response, or an error, changes
   * nothing, so the next `resetView` fetches again.
   */
  private fun loadSmartTrainingStatus() {

    val provider = DefaultSmartTrainingDataProvider()
    provider.getSmartTrainingStatus(object : OnResponseReceivedListener {
      override fun onResponseReceived(response: Any?, error: RestError?) {
        val trainingStatus = response as? SmartTrainingStatus
        if (trainingStatus != null) {
          currentLevel = trainingStatus.currentLevel
          mInterface?.showEmptyState()
        }
      }
    })
  }

  private val hasCurrentLevel: Boolean
    get() = this.currentLevel != null

  override val distanceText: SpannableString get() = formatDistance(this.secondaryDistance)
  override val elevationText: SpannableString get() = formatDistance(this.tertiaryDistance)
  override val formattedDate: String get() {
    // Returns an empty string both when no end date is set and when `parseDate` gives null.
    endDate ?: return ""
    return endDate?.let { parseDate(it) }?.formatFullDate ?: ""
  }

  /**
   * Null fields are skipped rather than stored, which is what lets `restoreState` tell "never set"
   * apart from 0.
   */
  override fun saveState(savedInstanceState: Bundle) {
    startDate?.let { savedInstanceState?.putString("startDateKey", it) }
    endDate?.let { savedInstanceState?.putString("endDateKey", it) }
    distance?.toInt()?.let { savedInstanceState?.putInt("distanceKey", it) }
    elevation?.toInt()?.let { savedInstanceState?.putInt("elevationKey", it) }
    currentLevel?.toDouble()?.let { savedInstanceState?.putDouble("currentLevelKey", it) }
  }

  override fun restoreState(savedInstanceState: Bundle) {
    startDate = savedInstanceState.getString("startDateKey")
    endDate = savedInstanceState.getString("endDateKey")
    // Bundle.getInt returns 0 for an absent key, so the key is checked first and a missing distance
    // stays null.
    distance = try {
      if (savedInstanceState.containsKey("distanceKey")) savedInstanceState.getInt("distanceKey") else null
    } catch (e: Exception) {
      null
    }
    elevation = try {
      if (savedInstanceState.containsKey("elevationKey")) savedInstanceState.getInt("elevationKey") else null
    } catch (e: Exception) {
      null
    }
    currentLevel = try {
      if (savedInstanceState.containsKey("currentLevelKey")) savedInstanceState.getDouble("currentLevelKey") else null
    } catch (e: Exception) {
      null
    }
  }

  override val formattedStartDate: String get() {
    startDate ?: return ""
    return startDate?.let { parseDate(it) }?.formatFullDate ?: ""
  }

  override val distanceString: String get() {
    // the stored value is always in metric units
    val distance = distance?.toDouble() ?: return "-"

    // `toInt` truncates toward zero rather than rounding, so a converted 12.9 displays as "12".
    return if (this.imperial) {
      FormatUtils.convertFromMetric(distance, UnitType.DISTANCE).toInt().toString()
    } else {
      distance.toInt().toString()
    }
  }

  /**
   * Reuses the distance formatter on the training level, and passes null through when no level has
   * been loaded yet.
   */
  override val defaultDistanceText: SpannableString get() {
    return formatDistance(currentLevel)
  }

  override fun resetView() {
    super.resetView()

    // The empty state is shown only once `currentLevel` is known. Otherwise it appears later, from
    // inside the status callback.
    when {
      hasCurrentLevel -> {
        mInterface?.showEmptyState()
      }
      else -> {
        loadSmartTrainingStatus()
      }
    }
  }

  override fun isRouteLoading(): Boolean {
    return distanceVisible
  }

  override fun isShowingTrainingPlan(): Boolean {
    return elevationVisible
  }

  override val distanceDisplay: String get() {
    // the stored value is always in metric units
    val elevation = this.elevation?.toDouble()
    // Unlike `distanceString`, a missing elevation is treated as 0.0 and shows "0" instead of "-".
    val displayElevation = if (this.imperial) FormatUtils.convertFromMetric(elevation ?: 0.0, UnitType.ELEVATION).toInt() else (elevation
      ?: 0.0).toInt()
    return displayElevation.toString()
  }

  companion object
}
