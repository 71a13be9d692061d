/*
 * Runs one session from start to feedback: ride for 2.5 s of pumped time, abort through the paused
 * overlay, then save on the summary screen. Along the way the test checks the JSON bodies that
 * standIn recorded for the stage and confirm paths. At the end it checks the activity handed over
 * to by the finishing player.
 */
package cc.join.workoutplayer

import cc.join.join_cycling.JobSetup
import cc.join.join_cycling.ShellScreens
import cc.join.join_cycling.classes.sections.smartTraining.feedback.containers.externalActivityFeedback.ExternalActivityFeedbackContainerActivity
import cc.join.workoutplayer.PlayerScreens.click
import cc.join.workoutplayer.PlayerScreens.shows
import cc.join.workoutplayer.PlayerScreens.until
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The end of a session: the summary stages the ride, saves it with the Strava choice and hands over to feedback. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PlayerSummaryJobTest : JobSetup(PlayerScreens::collect, PlayerScreens::close) {
    @Test
    fun `an ended workout is uploaded, saved for Strava and handed over to feedback`() {
        val player = PlayerScreens.openPlayer(standIn)
        PlayerScreens.startSession()
        ShellScreens.pump(2500)
        // Tapping the session pauses it. The overlay that appears is where the abort and its
        // confirmation are clicked.
        PlayerScreens.tapSession()
        until("the paused overlay") { "c" in PlayerScreens.texts() }
        click("c") // abort, then its confirmation
        click("r")
        until("the summary") { shows("Save workout") }
        // last throws when no stage request was recorded, so a missing upload fails here rather
        // than at the assertion.
        val staged = JSONObject(standIn.received.last { it.path == "/v3/activities/upload/stage" }.body)
        // After 2.5 s of riding, at least two samples are expected, and the workout id must be 7.
        assertTrue("$staged", staged.getJSONArray("samples").length() >= 2 && staged.getInt("workoutId") == 7)
        click("Save workout")
        until("the saved workout") { shows("Give feedback") }
        // The test never changes the upload choice, so the confirm body must carry uploadToStrava
        // as true with the choice left as it was.
        assertTrue(JSONObject(standIn.received.last { it.path == "/v3/activities/upload/confirm" }.body).getBoolean("uploadToStrava"))
        click("Give feedback")
        // The player must already be finishing when the feedback start is requested.
        assertTrue(player.get().isFinishing)
        until("the feedback screen") { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        // generateSequence keeps taking started intents until the queue returns null, and last
        // keeps the newest. Earlier starts left in the queue therefore cannot be mistaken for the
        // feedback screen.
        val feedback = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.last()
        assertEquals(ExternalActivityFeedbackContainerActivity::class.java.name, feedback.component?.className)
        assertTrue(feedback.getStringExtra("externalActivityKey")!!.isNotEmpty())
    }
}
