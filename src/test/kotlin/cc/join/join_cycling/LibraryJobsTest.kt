package cc.join.join_cycling

import android.content.Intent
import android.view.View
import backend.BackendStandIn
import cc.join.workoutplayer.cycling.WorkoutPlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** Jobs 46-48: the workout library tab, a category, and a workout's detail with its actions. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "h900dp") // a tall screen, so the detail's list composes down to its export row
class LibraryJobsTest {
    private lateinit var standIn: BackendStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        standIn = JobRun.standIn() // before the app starts, which reads its address
        ShellScreens.fresh()
    }

    @After
    fun stop() = standIn.close()

    private fun workoutsTab() = JobRun.signIn(standIn).also { home ->
        home.findViewById<View>(R.id.tab_workouts).performClick()
        assertTrue(ShellScreens.until { "Base endurance" in ShellScreens.texts(home) })
    }

    @Test
    fun `the library tab shows the categories of the chosen sport`() {
        val home = workoutsTab()
        assertTrue("Threshold" in ShellScreens.texts(home))
        ShellScreens.tap("Sport type running")
        assertTrue(ShellScreens.until { "Easy runs" in ShellScreens.texts(home) && "Base endurance" !in ShellScreens.texts(home) })
    }

    @Test
    fun `a category lists its workouts, and one opens once the disclaimer is accepted`() {
        standIn.subscribed = true
        val home = workoutsTab()
        ShellScreens.tap("Base endurance")
        assertTrue(ShellScreens.until { "Sweet spot 2x20" in ShellScreens.texts(home) })
        ShellScreens.tap("Sweet spot 2x20")
        ShellScreens.tap("d") // the disclaimer's accept
        assertTrue(ShellScreens.until { "Two blocks just under threshold." in ShellScreens.texts(home) })
        assertTrue(standIn.received.any { it.path == "/v3/workouts/7" })
    }

    @Test
    fun `a workout's deep link opens its detail, which shares it, starts it in the player and exports it as a FIT file`() {
        standIn.subscribed = true
        JobRun.signIn(standIn)
        val screen = JobRun.open(JobRun.deepLink("workoutId=7"))
        assertTrue(ShellScreens.until { "Your thresholds" in ShellScreens.texts(screen) })

        ShellScreens.tapIcon(last = true) // share, the top bar's last icon
        val chooser = shadowOf(app).nextStartedActivity
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(shared, "https://app.example/links/workouts/Nw==" in shared)

        ShellScreens.tap("A") // start
        assertTrue(ShellScreens.until { shadowOf(app).peekNextStartedActivity() != null })
        val player = shadowOf(app).nextStartedActivity
        assertEquals(WorkoutPlayerActivity::class.java.name, player.component!!.className)
        assertEquals(7, player.getIntExtra("workoutId", -1))

        ShellScreens.tap("Export")
        ShellScreens.tap("a0") // FIT file
        ShellScreens.tap("f0") // by power
        assertTrue(ShellScreens.until { standIn.received.any { it.method == "POST" && it.path.startsWith("/v2/workouts/7/exportToFit") } })
    }
}
