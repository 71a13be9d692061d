/*
 * Exercises the workout library and a workout's detail against the backend standIn, with each test
 * signing in through JobRun. A test reaches the detail either by tapping through the workouts tab
 * (workoutsTab) or by the workoutId=7 deep link, then checks the screen's texts and the requests
 * standIn received. The last test builds WorkoutPlayerActivity by hand, feeds a BLE scan result to
 * the scanner's callbacks and drives the GATT connection through Robolectric shadows. Because the
 * player's spinners keep asking for frames, frames stay paused while it runs, and closePlayer
 * removes its window and unpauses them after each test.
 */
package cc.join.join_cycling

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Intent
import android.view.View
import cc.join.workoutplayer.cycling.WorkoutPlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowChoreographer

/**
 * The workout library tab, a category, and a workout's detail with its actions; and
 * the Bluetooth receiver of a device the player connects after the detail's start.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "h900dp") // a tall screen, so the detail's list composes down to its export row
class LibraryJobsTest : JobSetup() {
    /**
     * Set only by the Bluetooth test and stays null in the others, so there closePlayer only pumps
     * and unpauses.
     */
    private var player: Activity? = null

    @After
    fun closePlayer() {
        // The player's spinners ask for frames for ever: its window goes before frames run freely again
        player?.run { windowManager.removeViewImmediate(window.decorView) }
        ShellScreens.pump(300)
        // The paused state belongs to the shadow Choreographer shared by the JVM, so leaving it
        // paused would carry over into the next test.
        ShadowChoreographer.setPaused(false)
    }

    /**
     * Signs in, switches to the workouts tab and returns the home screen once a category title has
     * loaded, so callers tap on from a listed library.
     */
    private fun workoutsTab() = JobRun.signIn(standIn).also { home ->
        home.findViewById<View>(R.id.tab_workouts).performClick()
        assertTrue(ShellScreens.until { "Base endurance" in ShellScreens.texts(home) })
    }

    @Test
    fun `the library tab shows the categories of the chosen sport`() {
        val home = workoutsTab()
        assertTrue("Threshold" in ShellScreens.texts(home))
        ShellScreens.tap("Sport type running")
        // Both halves must hold: the running categories appear and the cycling ones are gone, so a
        // list that was only appended to fails.
        assertTrue(ShellScreens.until { "Easy runs" in ShellScreens.texts(home) && "Base endurance" !in ShellScreens.texts(home) })
    }

    @Test
    fun `a category lists its workouts, and one opens once the disclaimer is accepted`() {
        // A subscriber, so the detail can open after the disclaimer.
        standIn.subscribed = true
        val home = workoutsTab()
        ShellScreens.tap("Base endurance")
        assertTrue(ShellScreens.until { "Sweet spot 2x20" in ShellScreens.texts(home) })
        ShellScreens.tap("Sweet spot 2x20")
        ShellScreens.tap("d") // the disclaimer's accept
        assertTrue(ShellScreens.until { "Two blocks just under threshold." in ShellScreens.texts(home) })
        // The request for workout 7 shows the tap loaded the detail from the backend.
        assertTrue(standIn.received.any { it.path == "/v3/workouts/7" })
    }

    @Test
    fun `a workout's deep link opens its detail, which shares it, exports it as a FIT file for the mail app, and starts it in the player`() {
        standIn.subscribed = true
        JobRun.signIn(standIn)
        // The query travels Base64-encoded inside the link built by JobRun.deepLink, and is opened
        // after signIn so the session is already in place.
        val screen = JobRun.open(JobRun.deepLink("workoutId=7"))
        assertTrue(ShellScreens.until { "Your thresholds" in ShellScreens.texts(screen) })

        ShellScreens.tapIcon(last = true) // share, the top bar's last icon
        val chooser = ShellScreens.started()
        // The chooser wraps the actual share intent in EXTRA_INTENT, and that intent's text
        // carries the link.
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, "https://app.example/links/workouts/Nw==" in shared)

        ShellScreens.tap("Export")
        ShellScreens.tap("a0") // FIT file
        ShellScreens.tap("f0") // by power
        assertTrue(ShellScreens.until { "m0" in ShellScreens.texts(screen) }) // the snackbar's action: the mail app
        // startsWith allows for anything appended after the export path.
        assertTrue(standIn.received.any { it.method == "POST" && it.path.startsWith("/v2/workouts/7/exportToFit") })

        ShellScreens.tap("A") // start, while the snackbar shows
        // peek rather than next, so the started intent stays queued for the next line to take.
        assertTrue(ShellScreens.until { shadowOf(app).peekNextStartedActivity() != null })
        val player = shadowOf(app).nextStartedActivity
        assertEquals(WorkoutPlayerActivity::class.java.name, player.component!!.className)
        // With -1 as the default, a missing extra fails against 7 and is not mistaken for a match.
        assertEquals(7, player.getIntExtra("workoutId", -1))

        // The snackbar's action is still there after the player was started, so the mail chooser
        // is checked last.
        ShellScreens.tap("m0")
        val mail = ShellScreens.started()
        assertEquals(Intent.ACTION_CHOOSER, mail.action)
        assertTrue(mail.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.hasCategory(Intent.CATEGORY_APP_EMAIL))
    }

    @Test
    fun `a heart-rate monitor the started player finds is connected, and Bluetooth switching off drops and closes it`() {
        standIn.subscribed = true
        JobRun.signIn(standIn)
        val adapter = app.getSystemService(BluetoothManager::class.java).adapter
        // Granted and switched on before the player opens.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter).setEnabled(true)
        val screen = JobRun.open(JobRun.deepLink("workoutId=7"))
        assertTrue(ShellScreens.until { "Your thresholds" in ShellScreens.texts(screen) })
        ShellScreens.tap("A") // start
        assertTrue(ShellScreens.until { shadowOf(app).peekNextStartedActivity() != null })
        ShadowChoreographer.setPaused(true) // frames only as the clock moves: the player's spinners never stop
        // Built by hand from the started intent rather than by JobRun.open, whose loop would
        // follow further started activities. It is kept in the field at once, so closePlayer
        // removes its window even when a later assertion fails.
        val player = Robolectric.buildActivity(WorkoutPlayerActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        this.player = player
        assertTrue(ShellScreens.until { "Devices title" in ShellScreens.texts(player) })

        // A monitor advertising the heart rate service (0x180D) as "HRM"
        val advertised = byteArrayOf(3, 0x03, 0x0D, 0x18, 4, 0x09, 'H'.code.toByte(), 'R'.code.toByte(), 'M'.code.toByte())
        // ScanRecord.parseFromBytes is hidden from the public SDK, so it is called by reflection.
        val record = ScanRecord::class.java.getMethod("parseFromBytes", ByteArray::class.java).invoke(null, advertised) as ScanRecord
        val monitor = adapter.getRemoteDevice("AA:BB:CC:DD:A1:B2")
        // The result goes to every callback registered on the scanner, so the player's scan sees
        // the monitor whichever callback it registered.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, ScanResult(monitor, record, -50, 0)) }
        // The label is the advertised name plus the last four hex digits of the address:
        // AA:BB:CC:DD:A1:B2 gives HRM (A1B2).
        assertTrue(ShellScreens.until { "HRM (A1B2)" in ShellScreens.texts(player) && shadowOf(monitor).bluetoothGatts.isNotEmpty() })
        // single: the player must have opened exactly one GATT to this device.
        val gatt = shadowOf(shadowOf(monitor).bluetoothGatts.single())
        // Reports a connection to the app's GATT callback, as the device would on connecting.
        gatt.notifyConnection(monitor.address)
        assertTrue(ShellScreens.until { gatt.isConnected })

        // STATE_TURNING_OFF is sent, not STATE_OFF, so the player must already react while
        // Bluetooth is going down.
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF))
        // All three must hold: disconnected, closed, and the monitor removed from the device list.
        assertTrue(ShellScreens.until { !gatt.isConnected && gatt.isClosed && "HRM (A1B2)" !in ShellScreens.texts(player) })
    }
}
