/*
 * Drives the workout player end to end under Robolectric, from the ways it is opened to the route
 * it lands on. Each test signs in or opens the player through PlayerScreens, then polls the
 * rendered texts with until and acts with click. The requests are answered by standIn, set up by
 * JobSetup. Activity starts are read from the shadow application's queue: peekNextStartedActivity
 * only looks, while nextStartedActivity takes the intent off the queue so it can be opened as a
 * screen.
 */
package cc.join.workoutplayer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import cc.join.join_cycling.JobRun
import cc.join.join_cycling.JobSetup
import cc.join.join_cycling.ShellScreens
import cc.join.workoutplayer.PlayerScreens.click
import cc.join.workoutplayer.PlayerScreens.shows
import cc.join.workoutplayer.PlayerScreens.until
import cc.join.workoutplayer.cycling.WorkoutPlayerActivity
import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/**
 * The player's way in: from workout detail or the overview's resume, the workout load,
 * the Bluetooth checks.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PlayerStartJobsTest : JobSetup(PlayerScreens::collect, PlayerScreens::close) {
    @Test
    fun `workout detail's start opens the player on that workout, from startup to the Bluetooth checks`() {
        // The subscription flag is set before signIn, so the signed-in state carries it. The
        // load-failure test opens the player with subscribed = false to get the failing response.
        standIn.subscribed = true
        JobRun.signIn(standIn)
        PlayerScreens.watch()
        // The deep link carries workoutId 7, the id that the resume test later reads back from the
        // player component.
        JobRun.open(JobRun.deepLink("workoutId=7"))
        until("the workout detail") { PlayerScreens.layOut(); shows("Sweet spot 2x20") }
        click("A") // the detail's start button (its label has a shrunk name)
        until("the player's start") { shadowOf(app).peekNextStartedActivity() != null } // after a look for an ongoing workout
        // nextStartedActivity removes the intent that peekNextStartedActivity only looked at, so
        // the same start is not opened twice.
        PlayerScreens.open(shadowOf(app).nextStartedActivity)
        until("the prerequisites route") { shows("Prerequisites title") }
        // The workout is read from the application-wide player component, so the load is checked
        // apart from what the prerequisites screen renders.
        assertEquals("Sweet spot 2x20", app.getWorkoutPlayerComponent().workout?.name)
    }

    @Test
    fun `a workout that fails to load ends in the error dialog and closes the player, never the session`() {
        val player = PlayerScreens.openPlayer(standIn, subscribed = false) // the stand-in answers 403
        until("the error dialog") { "Y" in PlayerScreens.texts() }
        // Pumping 500 ms after the dialog appears gives any further navigation time to run. The
        // next assertion then shows that the devices route was never reached, not just not reached
        // yet.
        ShellScreens.pump(500)
        // The failure message is the list of texts on screen, which shows where the player ended
        // up instead.
        assertFalse(PlayerScreens.texts().toString(), shows("Devices title"))
        click("d")
        assertTrue(player.get().isFinishing)
    }

    @Test
    fun `an interrupted workout resumes, paused where it stopped`() {
        val player = PlayerScreens.openPlayer(standIn)
        PlayerScreens.startSession()
        ShellScreens.pump(2500)
        // Tearing the activity down through pause, stop and destroy after 2.5 s of pumped time
        // leaves an interrupted session that the relaunch must pick up.
        player.pause().stop().destroy()

        WorkoutPlayerActivity.launch(PlayerScreens.home) // the overview's resume
        PlayerScreens.open(ShellScreens.started())
        until("the devices") { shows("Start workout") }
        click("Start workout")
        until("the resumed session, paused") { "c" in PlayerScreens.texts() }
        assertEquals(7, app.getWorkoutPlayerComponent().workout?.id?.value)
        val elapsed = app.getWorkoutPlayerComponent().ongoingWorkout!!.elapsed
        // 2500 ms were pumped before the teardown, so the resumed elapsed time is checked against
        // a lower bound of 2 s.
        assertTrue("$elapsed", elapsed >= 2.seconds)
    }

    @Test
    fun `the player asks for the Bluetooth permissions, then to switch Bluetooth on, then lists the devices`() {
        // With ready = false, the player starts without the Bluetooth permissions and with the
        // adapter off, so it has to pass through both checks.
        val player = PlayerScreens.openPlayer(standIn, ready = false)
        until("the permission request") { shows("Permission action") }
        click("Permission action")
        assertTrue(shadowOf(player.get()).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.BLUETOOTH_CONNECT))
        // The permissions are granted through the shadow application, standing for the user
        // accepting the system request.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        until("the Bluetooth switch") { shows("Bluetooth disabled description") }
        click("Bluetooth disabled description")
        // Switching Bluetooth on goes through the system enable intent rather than the player
        // touching the adapter itself.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ShellScreens.started().action)
        // Turning the shadow adapter on stands for the user accepting that request, which lets the
        // devices route appear.
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        until("the devices") { shows("Devices title") }
    }
}
