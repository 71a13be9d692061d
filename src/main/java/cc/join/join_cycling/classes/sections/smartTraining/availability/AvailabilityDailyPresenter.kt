/*
 * Drives availability editing for one day on top of the shared availability presenter. The stored
 * value is in seconds and the UI sees minutes. The bottom button and the positive
 * availability-check action both save, broadcast a local completion event and pop the back stack;
 * they differ only in the flag given to saveAvailability. Each minute edit re-evaluates hasChanges
 * to enable or disable confirm.
 */
package cc.join.join_cycling.classes.sections.smartTraining.availability

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cc.join.join_cycling.JOINApplication
import cc.join.join_cycling.R
import cc.join.join_cycling.classes.enums.WeekDay
import cc.join.join_cycling.classes.extensions.toCalendarDayOfWeek
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * This daily variant reads and writes only the first key of weekDays.
 */
class AvailabilityDailyPresenter(mInterface: AvailabilityInterface, date: String?) : AvailabilityPresenter(mInterface) {

    private val actionText = JOINApplication.appContext.getString(R.string.G0)

    private val dailyTitle = JOINApplication.appContext.getString(R.string.K6)

    private var selectedDate = date

    override fun bottomButtonAction() {
        saveAvailability(true) {
            finishFlow()
        }
    }

    override fun availabilityCheckPositiveAction() {
        saveAvailability(false) {
            finishFlow()
        }
    }

    /**
     * The broadcast action string must match the receivers' registration exactly. It is sent
     * before the back stack is popped.
     */
    private fun finishFlow() {
        val flowFinishedIntent = Intent("smartTrainingDetailSideFlowCompletedLB")
        LocalBroadcastManager.getInstance(JOINApplication.appContext).sendBroadcast(flowFinishedIntent)

        mInterface.popBackStack()
    }

    override val title: String
        get() = dailyTitle

    override val actionLabel: String
        get() = actionText

    override var date: String?
        get() = selectedDate
        set(value) {
            selectedDate = value
        }

    /**
     * The index argument is ignored. A null or empty weekDays yields an empty label and zero.
     */
    override fun getDayInfo(index: Int): Pair<String, Int> {
        val calendar = Calendar.getInstance(Locale.getDefault())
        val day = weekDays?.keys?.firstOrNull()
        if (day != null) {
            val dayOfWeek = calendar.toCalendarDayOfWeek(day)
            // weekdays is indexed by Calendar day constants starting at 1, with an empty entry at
            // 0. So dayOfWeek must be one of those constants.
            val dayStr: String = DateFormatSymbols(Locale.getDefault()).weekdays[dayOfWeek]

            // A missing value counts as 0 seconds. toMinutes truncates, so 5400 gives 90 and 119
            // gives 1; negative results are then clamped to 0.
            val minutes = TimeUnit.SECONDS.toMinutes(weekDays?.get(day)?.toLong() ?: 0).toInt()

            return Pair(dayStr.uppercase(Locale.ROOT), if (minutes > 0) minutes else 0)

        } else {
            return Pair("", 0)
        }
    }

    /**
     * Converts minutes to seconds, so 45 becomes 2700, and writes only when a day key exists. The
     * confirm state is refreshed either way.
     */
    override fun setDayMinutes(minutes: Int, index: Int) {
        val day = weekDays?.keys?.firstOrNull()
        if (day != null) {
            weekDays?.put(day, TimeUnit.MINUTES.toSeconds(minutes.toLong()).toInt())
        }
        mInterface.setConfirmEnabled(hasChanges())
    }
}
