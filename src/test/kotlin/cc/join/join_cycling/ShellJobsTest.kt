package cc.join.join_cycling

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import backend.BackendStandIn
import cc.join.features.traininghistory.TrainingHistoryFragment
import cc.join.features.workouts.categories.WorkoutCategoriesFragment
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.articles.ArticleDetailFragment
import cc.join.join_cycling.classes.sections.bottomBar.BottomBarActivity
import cc.join.join_cycling.classes.sections.config.StartupMessageContainerActivity
import cc.join.join_cycling.classes.sections.createRide.CreateRouteContainerActivity
import cc.join.join_cycling.classes.sections.explore.ExploreContainerFragment
import cc.join.join_cycling.classes.sections.rides.rideDetail.RideDetailFragment
import cc.join.join_cycling.classes.services.FirebaseNotificationService
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.net.HttpURLConnection
import java.net.URL

/** Jobs 1-10: the app's start and wiring, the tab shell, deep links, pushes, startup message, background work. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ShellJobsTest {
    private lateinit var standIn: BackendStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun start() {
        standIn = JobRun.standIn()
        ShellScreens.fresh()
    }

    @After
    fun stop() = standIn.close()

    private fun signedIn(): Activity = JobRun.signIn(standIn).also { screen ->
        assertTrue(ShellScreens.until { "Athletic profile" in ShellScreens.texts(screen) })
    }

    private fun put(path: String, body: String) = (URL(standIn.url + path.trimStart('/')).openConnection() as HttpURLConnection).run {
        requestMethod = "PUT"; doOutput = true
        setRequestProperty("Authorization", "test")
        outputStream.use { it.write(body.toByteArray()) }
        responseCode
    }

    private fun push(vararg data: Pair<String, String>): Intent {
        val service = Robolectric.buildService(FirebaseNotificationService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf(*data)).build())
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        return shadowOf(posted.last().contentIntent).savedIntent
    }

    @Test
    fun `1 a started app talks to the server with the session's token and shows what it answers`() {
        signedIn()
        val overview = standIn.received.last { it.path == "/v2/trainingAdvice/overview" }
        assertEquals(DefaultSessionManager.authToken, overview.headers["authorization"])
    }

    @Test
    fun `2 the shell switches between its four tabs, sends the time zone and exits on a second back`() {
        val screen = signedIn()
        mapOf(R.id.tab_training_history to TrainingHistoryFragment::class.java, R.id.tab_workouts to WorkoutCategoriesFragment::class.java,
            R.id.tab_explore to ExploreContainerFragment::class.java).forEach { (tab, root) ->
            screen.findViewById<android.view.View>(tab).performClick()
            ShellScreens.pump(200)
            assertTrue(ShellScreens.fragments(screen).toString(), ShellScreens.fragments(screen).any { root.isInstance(it) })
        }
        assertTrue(standIn.received.any { it.path == "/v2/users/setLocation" && "timeZone" in it.body })
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun `3 a shared link opens its article and a gpx file opens the route import`() {
        signedIn()
        val article = JobRun.open(JobRun.deepLink("articleId=1"))
        assertTrue(ShellScreens.until { ShellScreens.fragments(article).any { it is ArticleDetailFragment } })
        assertTrue(ShellScreens.until { "Why ride easy" in ShellScreens.texts(article) })
        val gpx = Intent(Intent.ACTION_VIEW, Uri.parse("file:///sdcard/Download/lakeside.gpx")).setClass(app, BottomBarActivity::class.java)
        assertEquals(CreateRouteContainerActivity::class.java, JobRun.open(gpx).javaClass)
    }

    @Test
    fun `4 a push is shown and its tap opens what it is about`() {
        signedIn()
        val tap = push("type" to "articleNotification", "articleId" to "1")
        val screen = JobRun.open(tap)
        assertTrue(ShellScreens.texts(screen).toString() + ShellScreens.fragments(screen) + standIn.received.map { it.path } + screen, ShellScreens.until { "Why ride easy" in ShellScreens.texts(screen) })
    }

    @Test
    fun `4 each push opens its own destination, not the first one's`() {
        signedIn()
        val first = push("type" to "articleNotification", "articleId" to "1")
        push("type" to "rideNotification", "rideId" to "5")
        assertEquals("articleNotification", first.getStringExtra("type"))
        val second = (shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.last())
        val screen = JobRun.open(shadowOf(second.contentIntent).savedIntent)
        assertTrue(ShellScreens.fragments(screen).toString() + screen + second.extras, ShellScreens.until { ShellScreens.fragments(screen).any { it is RideDetailFragment } })
    }

    private fun message(blocking: Boolean) = put("/status.json",
        """{"id":3,"isBlocking":$blocking,"title":"Maintenance tonight","description":"Sync pauses from 22:00.","action":null}""")

    @Test
    fun `6 the server's startup message opens over the app with its title above its text, and a blocking one stays on Back`() {
        message(blocking = true)
        val screen = ShellScreens.open().single { it is StartupMessageContainerActivity }
        val texts = ShellScreens.texts(screen)
        assertTrue(texts.toString(), texts.indexOf("Maintenance tonight") in 0 until texts.indexOf("Sync pauses from 22:00."))
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
    }

    @Test
    fun `6 a startup message closed with Back does not come back at the next start`() {
        message(blocking = false)
        val screen = ShellScreens.open().single { it is StartupMessageContainerActivity }
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        assertTrue(ShellScreens.open().none { it is StartupMessageContainerActivity })
    }

    @Test
    fun `7 a subscription bought elsewhere is picked up when the app comes back to the foreground`() {
        signedIn()
        assertFalse(DefaultSessionManager.isSubscriptionActive)
        standIn.subscribed = true
        AppStart.startFromLauncher()
        assertTrue(ShellScreens.until { DefaultSessionManager.isSubscriptionActive })
    }
}
