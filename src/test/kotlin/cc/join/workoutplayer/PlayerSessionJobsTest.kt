/*
 * Runs the workout player under Robolectric with the app's simulated sensors. Most tests open it
 * through PlayerScreens.openPlayer, which signs in, sets BuildConfig.debug, readies Bluetooth and
 * launches WorkoutPlayerActivity; they then call startSession to get past the countdown. Checks go
 * through the app's WorkoutPlayerComponent, with database reads run off the main thread by read.
 * PlayerScreens.collect and close are handed to JobSetup, so each test's Compose windows are
 * gathered and taken down afterwards. One test builds DefaultActiveDataSourcesProvider directly,
 * with no screens.
 */
package cc.join.workoutplayer

import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothManager
import android.content.Context
import android.view.View
import cc.join.Cancellable
import cc.join.DeviceId
import cc.join.SessionDeviceType
import cc.join.connections.datasources.DefaultActiveDataSourcesProvider
import cc.join.connections.datasources.HeartRateDataSource
import cc.join.connections.datasources.MemoryAvailableDataSourcesProvider
import cc.join.connections.datasources.PowerDataSource
import cc.join.config.BuildConfig
import cc.join.join_cycling.JobRun
import cc.join.join_cycling.JobSetup
import cc.join.join_cycling.R
import cc.join.join_cycling.ShellScreens
import cc.join.join_cycling.classes.sections.bottomBar.BottomBarActivity
import cc.join.sessionmanager.SessionStatus
import cc.join.workoutplayer.PlayerScreens.click
import cc.join.workoutplayer.PlayerScreens.read
import cc.join.workoutplayer.PlayerScreens.shows
import cc.join.workoutplayer.PlayerScreens.until
import cc.join.workoutplayer.cycling.WorkoutPlayerActivity
import cc.join.workoutplayer.foreground.WorkoutPlayerForegroundService
import cc.join.workoutplayer.settings.TrainBySettingRepository
import cc.join.workoutplayer.settings.TrainBySettingRepository.TrainBySetting
import kotlin.math.abs
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The running player: pairing the app's fake sensors, the live session, its settings, the foreground service. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class PlayerSessionJobsTest : JobSetup(PlayerScreens::collect, PlayerScreens::close) {
    private val component get() = app.getWorkoutPlayerComponent()
    /**
     * currentManager!! throws until a session manager exists, so status() is only called once a
     * session has started.
     */
    private fun status() = runBlocking { component.sessionManagerFactory.currentManager!!.statusFlow.first() }

    @Test
    fun `the app's fake sensors are picked up, and the session keeps them as its devices`() {
        PlayerScreens.openPlayer(standIn)
        until("the fake sensors, selected") { shows("Simulated Controllable") && shows("Simulated Power") && shows("Start workout") }
        click("Start workout")
        until("the countdown") { shows("Countdown press start") }
        // Read while the countdown shows: all four simulated sensors are already the session's
        // devices, including HR and Cadence, which were not waited for on screen.
        val devices = read { component.sessionInformationFacade.getDevices() }.map { it.name to it.deviceType }.toSet()
        assertEquals(setOf("Simulated Controllable" to SessionDeviceType.SmartTrainer, "Simulated Power" to SessionDeviceType.Power,
            "Simulated HR" to SessionDeviceType.HeartRate, "Simulated Cadence" to SessionDeviceType.Cadence), devices)
        assertEquals(TrainBySetting.Power, TrainBySettingRepository.getRepository(app).getTrainBySetting())
    }

    @Test
    fun `a sensor of both heart rate and power, picked and then deselected, is no longer the heart-rate source`() {
        // One object that is both a heart-rate and a power source; its subscriptions do nothing
        // and return empty Cancellables.
        val sensor = object : HeartRateDataSource, PowerDataSource {
            override val name = "HR and power"
            override val deviceId = DeviceId("dual")
            override fun subscribeHeartRate(listener: HeartRateDataSource.Listener) = Cancellable {}
            override fun subscribePower(listener: PowerDataSource.Listener) = Cancellable {}
        }
        val active = DefaultActiveDataSourcesProvider(MemoryAvailableDataSourcesProvider(listOf(sensor)))
        var heartRate: HeartRateDataSource? = null
        // Only the third callback argument, the heart-rate source, is kept.
        active.subscribe { _, _, source, _, _ -> heartRate = source }
        active.addDataSource(sensor)
        assertEquals(sensor, heartRate)
        // Removing the sensor must clear the heart-rate source to null, not leave the dual sensor
        // in place.
        active.removeDataSource(sensor)
        assertEquals(null, heartRate)
    }

    @Test
    fun `the session clock runs, a sample a second is recorded, and the gauge shows the power against the interval's target`() {
        PlayerScreens.openPlayer(standIn)
        PlayerScreens.startSession()
        // The waited text ties -9:57 on the screen's clock to three seconds into the first
        // interval.
        until("three seconds into the first interval") { shows("-9:57") }
        val samples = read { component.sessionInformationFacade.getSamples() }
        // One sample a second: offsets must run 0 s, 1 s, 2 s and so on, matching their indices;
        // only samples after the first must carry power.
        assertTrue("$samples", samples.size >= 3 && samples.map { it.offset } == samples.indices.map { it.seconds })
        assertTrue("$samples", samples.drop(1).all { it.power != null })
        // the gauge reads "<power> / <target>": the power meter's reading (the simulated meter's lie within 20 W of each
        // other) against the interval's target
        val interval = read { component.sessionManagerFactory.observeOngoingWorkout().first() }.currentInterval
        // The target is the middle of the interval's power range, so 190..210 W gives 200.
        val target = checkNotNull(interval.powerRange) { "no target watts: the workout has no absolute power" }
            .let { ((it.start.watts + it.endInclusive.watts) / 2).toInt() }
        until("the gauge at the power meter's reading against $target") {
            val reading = read { component.sessionInformationFacade.getSamples() }.last().power!!.watts
            // Takes the first "N / M" in all joined texts: M must equal the target and N must lie
            // within 20 W of the latest sample. No match gives null, which == true turns into
            // false.
            Regex("(\\d+) / (\\d+)").find(PlayerScreens.texts().joinToString(" "))?.destructured
                ?.let { (power, shown) -> shown == "$target" && abs(power.toInt() - reading) <= 20 } == true
        }
    }

    @Test
    fun `settings open from the paused session, change how it trains and its devices, and the session waits`() {
        val player = PlayerScreens.openPlayer(standIn)
        PlayerScreens.startSession()
        // The tap pauses the session, and the text c appearing marks the paused overlay.
        PlayerScreens.tapSession()
        until("the paused overlay") { "c" in PlayerScreens.texts() }
        click("b") // the overlay's first control (labels have shrunk names)
        until("the settings") { "U" in PlayerScreens.texts() }
        click("W") // train by heart rate
        // The setting is stored as soon as W is clicked, before the settings close.
        assertEquals(TrainBySetting.HeartRate, TrainBySettingRepository.getRepository(app).getTrainBySetting())
        click("Z") // devices
        until("the devices to change") { shows("Continue workout") }
        click("Continue workout")
        until("the settings again") { "U" in PlayerScreens.texts() }
        // Back from the settings returns to the session, which must still be Paused; a then
        // resumes it and c goes away.
        player.get().onBackPressedDispatcher.onBackPressed()
        until("the session, still paused") { "c" in PlayerScreens.texts() }
        assertEquals(SessionStatus.Paused, status())
        click("a") // resume
        until("the session running") { "c" !in PlayerScreens.texts() }
        assertEquals(SessionStatus.Active, status())
    }

    @Test
    fun `with Bluetooth switched off during the ride, the devices still open from the paused session's settings`() {
        PlayerScreens.openPlayer(standIn)
        PlayerScreens.startSession()
        // Bluetooth is switched off only after the session started, and BLE scanning is no longer
        // always available either; the devices screen must still open and the session must stay
        // Paused.
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).run { setBleScanAlwaysAvailable(false); setEnabled(false) }
        PlayerScreens.tapSession()
        until("the paused overlay") { "c" in PlayerScreens.texts() }
        click("b")
        until("the settings") { "U" in PlayerScreens.texts() }
        click("Z") // devices
        until("the devices to change") { shows("Continue workout") }
        assertEquals(SessionStatus.Paused, status())
    }

    @Test
    fun `the foreground service keeps an ongoing notification of the session, and stops when the player closes`() {
        val player = PlayerScreens.openPlayer(standIn)
        PlayerScreens.startSession()
        // Robolectric only records started services, so the test builds the service from the
        // recorded Start intent and runs its start command itself.
        val start = shadowOf(app).nextStartedService
        assertEquals(WorkoutPlayerForegroundService.Action.Start.toString(), start.action)
        val service = Robolectric.buildService(WorkoutPlayerForegroundService::class.java, start).create().startCommand(0, 1).get()
        // The foreground notification id 9804 is the one the notification manager is then searched
        // by.
        assertEquals(9804, shadowOf(service).lastForegroundNotificationId)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        until("the notification of the running session") {
            notifications.getNotification(9804)?.extras?.getString(Notification.EXTRA_TITLE) == "Workout notification active"
        }
        // Stopping and destroying the player activity sends a Stop intent to the service.
        player.pause().stop().destroy()
        assertEquals(WorkoutPlayerForegroundService.Action.Stop.toString(), shadowOf(app).nextStartedService.action)
    }

    @Test
    fun `the app's icon, and then the ride's notification, bring back the player left by the home button, still recording`() {
        standIn.subscribed = true
        JobRun.signIn(standIn) // signed in before; now the app starts from its icon
        BuildConfig.debug = true
        PlayerScreens.bluetoothReady()
        PlayerScreens.watch()
        // ShellScreens.open() starts from the launcher; task holds each activity opened so far,
        // and the player is appended later.
        val task = ShellScreens.open().toMutableList()
        task.first().findViewById<View>(R.id.tab_workouts).performClick()
        // layOut on each poll gets the changed lists measured before shows reads them.
        until("the categories") { PlayerScreens.layOut(); shows("Base endurance") }
        click("Base endurance", exact = false)
        until("the category's workouts") { PlayerScreens.layOut(); shows("Sweet spot 2x20") }
        click("Sweet spot 2x20", exact = false)
        click("d") // the disclaimer's accept
        until("the workout detail") { PlayerScreens.layOut(); shows("Two blocks just under threshold.") }
        click("A") // start (its label has a shrunk name)
        // Waits up to 30 s for the player activity and adds the activities opened to the task.
        task += ShellScreens.open(null, seconds = 30, until = WorkoutPlayerActivity::class.java)
        PlayerScreens.startSession()
        // the recording service, started as the system does, posts the ride's ongoing notification
        val start = shadowOf(app).allStartedServices.last { it.action == WorkoutPlayerForegroundService.Action.Start.toString() }
        Robolectric.buildService(WorkoutPlayerForegroundService::class.java, start).create().startCommand(0, 1)
        until("three seconds recorded") { read { component.sessionInformationFacade.getSamples() }.size >= 3 }
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val player = task.last()

        // the home button, then the app's icon; the home button again, then a tap on the ride's notification (its content intent)
        for (back in listOf({ ShellScreens.launcher() }, { shadowOf(notifications.getNotification(9804).contentIntent).savedIntent })) {
            // Each round presses home, notes the samples so far, and clears the recorded services
            // so only this round's starts are checked.
            ShellScreens.home(task)
            val recorded = read { component.sessionInformationFacade.getSamples() }.size
            shadowOf(app).clearStartedServices()

            val intent = back()
            val opened = ShellScreens.open(task, intent)
            // Coming back must open no new BottomBarActivity or WorkoutPlayerActivity; the
            // existing player comes to the front and must be neither finishing nor destroyed.
            assertTrue("$intent opened $opened", opened.none { it is BottomBarActivity || it is WorkoutPlayerActivity })
            assertFalse("the player closed: finishing ${player.isFinishing}, destroyed ${player.isDestroyed}", player.isFinishing || player.isDestroyed)
            // Three more samples than before leaving show that recording went on, and no Stop
            // intent may have been sent this round.
            until("the session again, recording on") { shows("target label") && read { component.sessionInformationFacade.getSamples() }.size >= recorded + 3 }
            assertEquals(SessionStatus.Active, status())
            assertTrue(shadowOf(app).allStartedServices.none { it.action == WorkoutPlayerForegroundService.Action.Stop.toString() })
        }
    }
}
