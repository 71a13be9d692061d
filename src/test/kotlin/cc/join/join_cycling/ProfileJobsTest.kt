/*
 * Drives the athletic-profile screens on a tall 400x2000 dp screen and checks what the app sends
 * to standIn. Every path starts at home(), which sets standIn's subscription flag, signs in and
 * waits for the overview. profile() and runningSettings() build on home(), so each test starts one
 * step further in. Saves are read through patched(), and the screen in front through shown(). The
 * two export tests seed a Garmin connection first, and they look for the export request only after
 * the values the app asked for are saved.
 */
package cc.join.join_cycling

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.view.View
import cc.join.features.base.BaseActivity
import cc.join.features.settings.heartrate.HeartRateSettingsFragment
import cc.join.features.workouts.detail.WorkoutDetailFragment
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.sections.smartTraining.athleticProfile.review.AthleticProfileReviewFragment
import cc.join.features.paywall.soft.SoftPaywallFragment
import cc.join.features.running.pacecalculator.RunningPaceCalculatorFragment
import cc.join.features.running.settings.RunningSettingsFragment
import org.json.JSONObject
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Athletic profile, threshold review, heart-rate zones, running settings, pace calculator. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w400dp-h2000dp")
class ProfileJobsTest : JobSetup(ComposeTree::watch) {
    /**
     * Sets standIn.subscribed before signing in, so the session starts with that subscription
     * state. If the overview never shows, the assertion fails with every on-screen text as its
     * message.
     */
    private fun home(paid: Boolean = false): FragmentActivity {
        standIn.subscribed = paid
        val home = JobRun.signIn(standIn) as FragmentActivity
        assertTrue(ComposeTree.texts().toString(), ShellScreens.until { "Athletic profile" in ComposeTree.texts() })
        return home
    }

    /**
     * The cast throws a ClassCastException for any activity that is not a BaseActivity.
     */
    private fun shown(activity: Activity): Fragment? = (activity as BaseActivity).getCurrentFragment()

    /**
     * lastOrNull picks the newest matching PATCH, so a later save on the same path replaces an
     * earlier one. Null means no PATCH has reached that path yet, which the heart-rate test uses
     * to show that nothing was saved.
     */
    private fun patched(path: String) = standIn.received.lastOrNull { it.method == "PATCH" && it.path == path }?.body

    /** The overview's athletic-profile key action opens the soft paywall on it; its button opens the profile. */
    private fun profile(): FragmentActivity {
        home()
        ComposeTree.click("Athletic profile")
        // ShellScreens.started waits until the tap has started a screen and returns its intent.
        // The paywall opened from it stays the host whose fragments later steps check.
        val paywall = JobRun.open(ShellScreens.started()) as FragmentActivity
        ShellScreens.until { "Fill in" in ComposeTree.texts() }
        ComposeTree.click("Fill in")
        // The field is found by a text that carries its current value, 250, and the tests type
        // into it by that same text.
        assertTrue(ShellScreens.until { "B 250" in ComposeTree.texts() })
        return paywall
    }

    /** The profile's running button opens the running settings; running workouts are switched on. */
    private fun runningSettings(): FragmentActivity = profile().also { paywall ->
        ComposeTree.click("I")
        // The fragment type and the J text must both hold in the same poll, so the toggle only
        // runs once the running settings have drawn.
        assertTrue(ShellScreens.until { shown(paywall) is RunningSettingsFragment && "J" in ComposeTree.texts() })
        // Callers rely on this flip: the save test expects includeRunningWorkouts to be true in
        // the PATCH.
        ComposeTree.toggle()
    }

    @Test
    fun `the athletic profile opens from its key action and saves a new threshold power`() {
        val paywall = profile()
        ComposeTree.type("B 250", "260")
        ComposeTree.click("P")
        // Waits for the PATCH and for the return to the soft paywall in one poll, so the next line
        // sees the saved body.
        assertTrue(ShellScreens.until { patched("/v2/users/athleticProfile") != null && shown(paywall) is SoftPaywallFragment })
        // The body is the assertion message, so a failure prints what was sent. The JSON is
        // matched as plain text, so no space may sit around the colon.
        assertTrue(patched("/v2/users/athleticProfile")!!, "\"thresholdPower\":260" in patched("/v2/users/athleticProfile")!!)
    }

    @Test
    fun `running settings open from the profile and save running workouts switched on`() {
        runningSettings()
        ComposeTree.click("A")
        assertTrue(ShellScreens.until { patched("/v2/running/settings") != null })
        assertTrue(patched("/v2/running/settings")!!, "\"includeRunningWorkouts\":true" in patched("/v2/running/settings")!!)
    }

    @Test
    fun `the pace calculator opens from running settings and its pace from a 10 km time is saved there`() {
        val paywall = runningSettings()
        ComposeTree.click("e")
        assertTrue(ShellScreens.until { shown(paywall) is RunningPaceCalculatorFragment && "Pace calculator primary button" in ComposeTree.texts() })
        ComposeTree.touch("o ")
        ComposeTree.scroll(1, 479 + 50) // the minutes wheel, from 0 to 50
        ComposeTree.click("ok")
        // The time field now reads 50:00, fifty minutes for the 10 km.
        assertTrue(ComposeTree.texts().toString(), "o p 50:00" in ComposeTree.texts())
        ComposeTree.click("Pace calculator primary button")
        assertTrue(ShellScreens.until { shown(paywall) is RunningSettingsFragment })
        ComposeTree.click("A")
        assertTrue(ShellScreens.until { patched("/v2/running/settings") != null })
        val saved = patched("/v2/running/settings")!!
        // 50:00 is 50 × 60 = 3000 seconds. The pace must appear as exactly 3.43 in the body text.
        assertTrue(saved, "\"tenKmDurationSeconds\":3000" in saved && "\"thresholdPaceMps\":3.43" in saved)
    }

    /** A paid user who has connected Garmin (it takes workouts) opens a workout by its link and exports it there with [mode]. */
    private fun exportToGarmin(workoutId: Int, mode: String): FragmentActivity {
        // Seeds a connected Garmin account whose workoutExport is enabled. This happens before
        // sign-in, so the connection already exists when the app starts.
        JobRun.send(standIn, "v2/thirdparty/connections", """{"garmin":{"isConnected":true,"capabilities":{"activityImport":"enabled","activityExport":"not_available","workoutExport":"enabled"}}}""", "PATCH", "test")
        home(paid = true)
        val detail = JobRun.open(JobRun.deepLink("workoutId=$workoutId")) as FragmentActivity
        assertTrue(ShellScreens.until { "Export" in ComposeTree.texts() })
        ComposeTree.click("Export")
        ComposeTree.click("b0") // Garmin
        ComposeTree.click(mode)
        return detail
    }

    /**
     * Polls for up to the 30 seconds of ShellScreens.until for any request on the workout's export
     * path, whatever its method or body.
     */
    private fun exported(workoutId: Int) = ShellScreens.until { standIn.received.any { it.path == "/v2/workouts/$workoutId/exportToGarmin" } }

    @Test
    fun `exporting by power first reviews the threshold power, saves it and then exports`() {
        val detail = exportToGarmin(7, "f0") // power
        assertTrue(ShellScreens.until { shown(detail) is AthleticProfileReviewFragment })
        val review = shown(detail)!!.requireView()
        // The review is a view-based screen, so its field is filled through its view and not
        // through ComposeTree.
        review.findViewById<MaterialEditText>(R.id.zb).editText.setText("260")
        review.findViewById<View>(R.id.M1).performClick()
        assertTrue(exported(7))
        assertTrue(patched("/v2/users/athleticProfile")!!, "\"thresholdPower\":260" in patched("/v2/users/athleticProfile")!!)
        // Once the export is done, the workout detail is in front again.
        assertTrue(shown(detail) is WorkoutDetailFragment)
    }

    @Test
    fun `exporting a run by heart rate asks for the zones, refuses unordered ones and saves ordered ones`() {
        // Workout 9 is copied from the seed's workout 7 with a new id, name and sport, so only the
        // sport tells it apart. The relative path depends on the working directory the run starts
        // in.
        val run = JSONObject(File("../stubs/backend/seed.json").readText()).getJSONObject("/v3/workouts/7")
            .put("workoutId", 9).put("name", "Tempo run").put("sportType", "running")
        JobRun.send(standIn, "v3/workouts/9", run.toString(), "POST", "test")
        val detail = exportToGarmin(9, "c0") // heart rate
        assertTrue(ShellScreens.until { shown(detail) is HeartRateSettingsFragment && "Maximum heart rate 188" in ComposeTree.texts() })
        ComposeTree.type("Maximum heart rate 188", "160") // under the threshold (168)
        ComposeTree.click("Indicate trained")
        assertTrue(ComposeTree.texts().toString(), "Invalid heart rate text" in ComposeTree.texts())
        // Try again dismisses the error. The null PATCH then shows that the unordered value was
        // never saved.
        ComposeTree.click("Try again")
        assertTrue(ComposeTree.texts().toString(), "Invalid heart rate text" !in ComposeTree.texts() && patched("/v2/users/athleticProfile") == null)
        // The field is found again by its text, which now holds the rejected 160.
        ComposeTree.type("Maximum heart rate 160", "190")
        ComposeTree.click("Indicate trained")
        assertTrue(exported(9))
        // assertEquals compares the whole body, so these three fields must be the only ones, in
        // this order: the threshold kept at 168, rest at 50 and the new maximum of 190.
        assertEquals("""{"thresholdHeartRate":168,"restHeartRate":50,"maxHeartRate":190}""", patched("/v2/users/athleticProfile"))
    }
}
