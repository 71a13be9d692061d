package cc.join.join_cycling

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import cc.join.ActivityId
import cc.join.Rpe
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.databinding.FragmentExternalActivityFeedbackBinding
import cc.join.join_cycling.databinding.FragmentFeedbackFinishedBinding
import cc.join.workoutplayer.getWorkoutPlayerComponent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.time.LocalDateTime

/** Feedback for a new activity, and viewing or editing feedback, as the app opens them. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class FeedbackJobsTest : JobSetup() {
    /** Taps the new-feedback screen's submit; returns the feedback it sent. */
    private fun submitNewFeedback(screen: Activity): String {
        // The feedback form is the last fragment in the screen's fragment manager.
        val fragment = (screen as FragmentActivity).supportFragmentManager.fragments.last()
        FragmentExternalActivityFeedbackBinding.bind(fragment.requireView()).submitButton.performClick()
        // Submitting closes the screen. The wait comes before received is read, so the POST has
        // gone out by then.
        assertTrue(ShellScreens.until { screen.isFinishing })
        // Only the last POST to the feedback path is returned, so earlier posts in the same test
        // are not read.
        return standIn.received.last { it.method == "POST" && it.path == "/v2/trainingAdvice/feedback" }.body
    }

    /** Opens the history tab, the detail of the ride titled [title], and there the chip showing [chip]. */
    private fun openFeedbackFromDetail(home: Activity, title: String, chip: String): Intent {
        home.findViewById<View>(R.id.tab_training_history).performClick()
        assertTrue(ShellScreens.until { title in ShellScreens.texts(home) })
        ShellScreens.tap(title)
        assertTrue(ShellScreens.until { chip in ShellScreens.texts(home) })
        ShellScreens.tap(chip)
        if (chip == "ADD FEEDBACK") { // the chip's sheet: give feedback, or delete
            // The sheet gets half a second to show before its item is tapped.
            ShellScreens.pump(500)
            ShellScreens.tap("o")
        }
        // peek waits without consuming the started intent; nextStartedActivity then takes it so
        // the caller can open it.
        assertTrue(ShellScreens.until { shadowOf(app).peekNextStartedActivity() != null })
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun `the player's completed workout for the plan day opens feedback that goes out as done with the expected RPE`() {
        JobRun.signIn(standIn)
        val activityId = Recorded.upload(standIn)
        // What WorkoutPlayerActivity does when the summary's feedback button is tapped, for the plan day's workout
        getWorkoutPlayerComponent(app).listener.onWorkoutCompleted(ActivityId(activityId.toInt()), LocalDateTime.now(), Rpe(6), true, true)
        // The listener's call starts the feedback activity, whose intent is taken from the started
        // ones and opened.
        val screen = JobRun.open(ShellScreens.started())

        val sent = submitNewFeedback(screen)
        // The sent body must carry the done status, the uploaded activity's id and the RPE of 6
        // that was passed to the listener.
        assertTrue(sent, "\"status\":\"done\"" in sent && "\"activityId\":$activityId" in sent && "\"rpe\":6" in sent)
        // The screen must finish with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }

    @Test
    fun `a ride in the history gets its first feedback starting at its own expected RPE, then its detail reloads`() {
        standIn.subscribed = true
        val home = JobRun.signIn(standIn)
        val detailId = Recorded.upload(standIn)
        val intent = openFeedbackFromDetail(home, "Sweet spot 2x20", "ADD FEEDBACK")
        val screen = JobRun.open(intent)

        // The stand-in works this ride's expected RPE out as 6; the screen starts there
        val sent = submitNewFeedback(screen)
        assertTrue(sent, "\"rpe\":6" in sent && "\"status\":\"different\"" in sent && "\"activityId\":$detailId" in sent)
        // Detail loads are counted before the result is handed back, so a later, higher count
        // shows the result caused a reload.
        val loads = standIn.received.count { it.path == "/v2/trainingHistory/details/$detailId" }
        // receiveResult hands the feedback screen's result code and intent to the home activity,
        // as the system would on its return.
        shadowOf(home).receiveResult(intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        assertTrue(ShellScreens.until { standIn.received.count { it.path == "/v2/trainingHistory/details/$detailId" } > loads })
    }

    /** Opens the feedback of a ride recorded and given feedback with [status]: history, its detail, EDIT FEEDBACK. */
    private fun openGivenFeedback(status: String, workoutId: Int = 7, minutes: Int = 10, title: String = "Sweet spot 2x20", sport: String = "cycling"): FragmentActivity {
        standIn.subscribed = true
        val home = JobRun.signIn(standIn)
        // The upload is recorded with 260 watts and 170 bpm, and feedback with the given status is
        // stored for it before the history is opened.
        Recorded.feedback(standIn, Recorded.upload(standIn, workoutId, minutes, watts = 260, bpm = 170), status, sport = sport)
        // The screen is cast to FragmentActivity so the tests can reach its fragments.
        return JobRun.open(openFeedbackFromDetail(home, title, "EDIT FEEDBACK")) as FragmentActivity
    }

    /** Waits for the edit the open screen sent and for the screen to close with it. */
    private fun sentEdit(screen: Activity): String {
        // Both the finish and RESULT_OK are required before the edit's body is read.
        assertTrue(ShellScreens.until { screen.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Edits are posted to a path under the feedback path, so the match is by prefix.
        return standIn.received.last { it.method == "POST" && it.path.startsWith("/v2/trainingAdvice/feedback/") }.body
    }

    @Test
    fun `finished feedback opens for editing and a new RPE is saved to it`() {
        val screen = openGivenFeedback("done")
        val binding = FragmentFeedbackFinishedBinding.bind(screen.supportFragmentManager.fragments.last().requireView())
        // The seek bar's progress of 8 is what goes out as the RPE.
        binding.ratingSeekBar.progress = 8
        binding.saveButton.performClick()
        val sent = sentEdit(screen)
        assertTrue(sent, "\"status\":\"done\"" in sent && "\"rpe\":8" in sent)
    }

    @Test
    fun `feedback of a different activity is saved with the kind of ride chosen`() {
        val screen = openGivenFeedback("different")
        val view = screen.supportFragmentManager.fragments.last().requireView()
        view.findViewById<View>(R.id.Uc).performClick() // the ride-type field opens its sheet
        ShellScreens.dialog { it.findViewById<View>(R.id.te) != null }.findViewById<View>(R.id.te).performClick() // Solo
        view.findViewById<View>(R.id.M1).performClick()
        val sent = sentEdit(screen)
        // The body must keep the different status and carry the solo ride type that was chosen.
        assertTrue(sent, "\"status\":\"different\"" in sent && "\"rideType\":\"solo\"" in sent)
    }

    @Test
    fun `a run's distance typed with a decimal comma is saved with the feedback`() {
        val screen = openGivenFeedback("different", sport = "running")
        val view = screen.supportFragmentManager.fragments.last().requireView()
        // The distance is typed with a comma as the decimal sign, meaning 5.5.
        view.findViewById<MaterialEditText>(R.id.o3).setText("5,5")
        view.findViewById<View>(R.id.M1).performClick()
        // 5.5 mi × 1609.344 = 8851.4 m, and 8851.4 m / 540 s ≈ 16.39 m/s.
        val sent = sentEdit(screen)
        assertTrue(sent, "\"normalizedSpeedMps\":16.39" in sent) // 5.5 mi (the rider uses miles) in 540 s
    }

    @Test
    fun `a performance test's feedback shows its 20-minute results and saves them`() {
        // Workout 8 over 20 minutes is the ride titled FTP test 20 min.
        val screen = openGivenFeedback("done", workoutId = 8, minutes = 20, title = "FTP test 20 min")
        // 260 and 170 are the watts and bpm the upload was recorded with.
        assertTrue(ShellScreens.texts(screen).toString(), listOf("260", "170").all { it in ShellScreens.texts(screen) })
        FragmentFeedbackFinishedBinding.bind(screen.supportFragmentManager.fragments.last().requireView()).saveButton.performClick()
        val sent = sentEdit(screen)
        // They are saved as the 20-minute mean maximal power and heart rate.
        assertTrue(sent, "\"meanMaximalPower20Min\":260" in sent && "\"meanMaximalHeartRate20Min\":170" in sent)
    }
}
