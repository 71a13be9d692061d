package cc.join.workoutplayer

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.WindowManager
import android.bluetooth.BluetoothManager
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import backend.BackendStandIn
import cc.join.WorkoutId
import cc.join.config.BuildConfig
import cc.join.join_cycling.JobRun
import cc.join.join_cycling.ShellScreens
import cc.join.workoutplayer.cycling.WorkoutPlayerActivity
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/**
 * The player's Compose screens as a user meets them: the texts on the attached windows (dialogs
 * included), a tap on a text, and the steps from a signed-in user to a running session.
 */
object PlayerScreens {
    private val roots = CopyOnWriteArrayList<ViewRootForTest>()

    /** Keeps each Compose window the app makes from now on; call as the test starts. */
    fun collect() {
        roots.clear()
        ViewRootForTest.onViewCreatedCallback = { roots += it }
    }

    /** Frames from now on run only as [ShellScreens.pump] advances the clock, so a spinning indicator cannot hold up the looper. */
    fun watch() {
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    /**
     * Takes the app's Compose windows down and lets the main looper drain: Compose's main dispatcher
     * is shared by the tests in a JVM, and one left waiting on a dropped frame serves no later test.
     */
    fun close() {
        roots.map { it.view.rootView }.distinct().filter { it.isAttachedToWindow }
            .forEach { (it.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).removeViewImmediate(it) }
        ShellScreens.pump(300)
        ShadowChoreographer.setPaused(false)
    }

    private fun nodes(): List<SemanticsNode> = roots.filter { it.view.isAttachedToWindow }
        .flatMap { tree(it.semanticsOwner.rootSemanticsNode) }

    private fun tree(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { tree(it) }

    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }.orEmpty()

    fun texts(): List<String> = nodes().map { it.text() }.filter { it.isNotBlank() }

    /** Taps the last clickable (a dialog's before the screen's) whose text is [text], or holds it when not [exact]. */
    fun click(text: String, exact: Boolean = true) {
        val node = nodes().last { (if (exact) it.text() == text else text in it.text()) && it.config.getOrNull(SemanticsActions.OnClick) != null }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        ShellScreens.pump(200)
    }

    /** Pumps until [done] holds; fails after [seconds], naming what was on screen. */
    fun until(what: String, seconds: Int = 30, done: () -> Boolean) {
        if (!ShellScreens.until(seconds, done)) assertTrue("$what; on screen: ${texts()}", done())
    }

    /**
     * Lays out the windows: Robolectric draws nothing, and a window whose content changed at an unchanged
     * size is laid out only as it is drawn.
     */
    fun layOut() = roots.filter { it.view.isAttachedToWindow }.forEach { it.measureAndLayoutForTest() }

    fun shows(text: String) = texts().any { text in it }

    /** Runs a database read off the main thread, as the app does. */
    fun <T> read(block: suspend () -> T): T = Executors.newSingleThreadExecutor().submit<T> { runBlocking { block() } }.get()

    /** Bluetooth permissions granted and the adapter on, as on a phone set up for the player. */
    fun bluetoothReady() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
    }

    /** The home screen the last [openPlayer] signed in to. */
    lateinit var home: Activity

    /**
     * A signed-in user (the stand-in [subscribed] or not) with the app's fake sensors, who opens the player
     * by its start intent for [workoutId] from the home screen.
     */
    fun openPlayer(standIn: BackendStandIn, subscribed: Boolean = true, ready: Boolean = true, workoutId: Int = 7): ActivityController<WorkoutPlayerActivity> {
        standIn.subscribed = subscribed
        home = JobRun.signIn(standIn)
        BuildConfig.debug = true
        if (ready) bluetoothReady()
        watch()
        WorkoutPlayerActivity.launchWithWorkout(home, WorkoutId(workoutId))
        return open(ShellScreens.started())
    }

    fun open(intent: android.content.Intent): ActivityController<WorkoutPlayerActivity> {
        assertTrue("$intent", intent.component?.className == WorkoutPlayerActivity::class.java.name)
        return Robolectric.buildActivity(WorkoutPlayerActivity::class.java, intent).setup()
    }

    /** From the devices screen: the fake sensors picked up, "Start workout", the countdown's start. */
    fun startSession() {
        until("the fake sensors are selected") { shows("Simulated Power") && shows("Start workout") }
        click("Start workout")
        until("the countdown") { shows("Countdown press start") }
        click("Countdown press start")
        until("the countdown is over") { !shows("Countdown press start") && !shows("Countdown heading") }
    }

    /** A tap on the session screen, which pauses it. */
    fun tapSession() = click("target label", exact = false)
}
