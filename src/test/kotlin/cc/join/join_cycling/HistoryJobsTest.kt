/*
 * Drives a subscriber through the training history tab against the backend standIn.
 * historyWithARide signs in as a subscriber, uploads one ride with Recorded.upload, opens the
 * history tab and waits for the ride's title; it returns the screen together with the uploaded
 * ride's id. The first test checks the history request's query and the month header. The second
 * opens the ride, deletes it, and checks both the DELETE call and the reloaded list.
 */
package cc.join.join_cycling

import android.app.Activity
import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.time.LocalDate

/** The training history tab and an activity's detail, for a subscriber. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class HistoryJobsTest : JobSetup() {
    /** A subscriber who recorded a ride today, on the history tab. */
    private fun historyWithARide(): Pair<Activity, String> {
        // Set before signing in, so the account that signIn reaches is a subscriber's.
        standIn.subscribed = true
        val home = JobRun.signIn(standIn)
        // The upload comes before the tab opens, so the first history request already finds this
        // ride; the returned id is the one the DELETE path must carry later.
        val detailId = Recorded.upload(standIn, watts = 210, bpm = 145)
        home.findViewById<View>(R.id.tab_training_history).performClick()
        assertTrue(ShellScreens.until { "Sweet spot 2x20" in ShellScreens.texts(home) })
        return home to detailId
    }

    @Test
    fun `the history tab lists this month's rides from the last three months, its line with their count and time`() {
        val (home, _) = historyWithARide()
        // Takes the latest history request, because reloads repeat the same path; orEmpty gives
        // the contains checks and the failure message a string when the query is absent.
        val query = standIn.received.last { it.path == "/v2/trainingHistory" }.query.orEmpty()
        val today = LocalDate.now()
        // The window runs from the first day of the month two months back to the last day of this
        // month. A day in a 30-day month gives endDate on its 30th, and startDate on the 1st of
        // the month two before it.
        assertTrue(query, "startDate=${today.withDayOfMonth(1).minusMonths(2)}" in query && "endDate=${today.withDayOfMonth(today.lengthOfMonth())}" in query)
        // Month.name is all upper case, as in MAY, so it is lowered and its first letter raised to
        // match a header such as May.
        val month = today.month.name.lowercase().replaceFirstChar { it.uppercase() }
        assertTrue(ShellScreens.texts(home).toString(), month in ShellScreens.texts(home))
        assertTrue(ShellScreens.texts(home).toString(), "1 activity, 9 min" in ShellScreens.texts(home)) // the ride recorded: 9:59 from its first sample to its last
    }

    @Test
    fun `a ride's detail shows its figures, and deleting it takes it off the history`() {
        val (home, detailId) = historyWithARide()
        // The check below waits for a label of the detail screen before reading its figures.
        ShellScreens.tap("Sweet spot 2x20")
        assertTrue(ShellScreens.until { "Normalized power" in ShellScreens.texts(home) })
        // 210 and 145 are the watts and bpm the upload sent, so the detail must show the figures
        // of this very ride.
        assertTrue(ShellScreens.texts(home).toString(), listOf("210", "145", "Average heart rate").all { it in ShellScreens.texts(home) })

        ShellScreens.tap("ADD FEEDBACK") // a ride without feedback offers feedback and delete
        ShellScreens.pump(500)
        ShellScreens.tap("p") // delete
        ShellScreens.pump(500)
        ShellScreens.tap("c") // confirm
        // The delete must reach the backend under the id the upload returned.
        assertTrue(ShellScreens.until { standIn.received.any { it.method == "DELETE" && it.path == "/v2/activities/$detailId" } })
        // A second history request, besides the title going, shows the list was loaded again from
        // the backend and not just hidden on screen.
        assertTrue(ShellScreens.until { "Sweet spot 2x20" !in ShellScreens.texts(home) && standIn.received.count { it.path == "/v2/trainingHistory" } > 1 })
    }
}
