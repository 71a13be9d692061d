/*
 * Exercises the app's start, its tab shell, deep links, FCM pushes, the startup message and
 * background checks against standIn's recorded requests. signedIn signs in and waits for the
 * overview. push hands a RemoteMessage to a newly built FirebaseNotificationService and returns
 * the tap intent of the one notification it adds. Deep links and tap intents are then opened with
 * JobRun.open. Results are polled with ShellScreens.until, which pumps the main looper in 40 ms
 * steps for up to 30 seconds. Several tests seed standIn's answers with JobRun.send before
 * sign-in, so the app starts with them.
 */
package cc.join.join_cycling

import android.app.Activity
import android.app.DownloadManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.view.View
import backend.BackendStandIn
import cc.join.features.traininghistory.TrainingHistoryFragment
import cc.join.features.workouts.categories.WorkoutCategoriesFragment
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.articles.ArticleDetailFragment
import cc.join.join_cycling.classes.sections.common.activitySync.ExternalAccountsConnectionFragment
import cc.join.join_cycling.classes.sections.config.StartupMessageContainerActivity
import cc.join.join_cycling.classes.sections.explore.ExploreContainerFragment
import cc.join.join_cycling.classes.sections.profileUser.activity.NotificationsContainerFragment
import cc.join.join_cycling.classes.services.FirebaseNotificationService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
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
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** The app's start and wiring, the tab shell, deep links, pushes, startup message, background work. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ShellJobsTest : JobSetup() {
    /**
     * Waits until the overview's Athletic profile text is among the screen's view and Compose
     * texts, then returns the screen.
     */
    private fun signedIn(): Activity = JobRun.signIn(standIn).also { screen ->
        assertTrue(ShellScreens.until { "Athletic profile" in ShellScreens.texts(screen) })
    }

    /** FCM delivers a push with [data]; returns what a tap on the notification it posts opens. */
    private fun push(vararg data: Pair<String, String>): Intent {
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // A snapshot of the earlier notifications, so a second push in one test finds only the
        // notification it added.
        val before = notifications.allNotifications.toSet()
        // A fresh service is built and created for each push, and the message is handed to it
        // directly.
        Robolectric.buildService(FirebaseNotificationService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf(*data)).build())
        // single fails unless the push added exactly one notification. savedIntent is the intent
        // that its content PendingIntent would start.
        return shadowOf(notifications.allNotifications.single { it !in before }.contentIntent).savedIntent
    }

    @Test
    fun `a started app talks to the server with the session's token and shows what it answers`() {
        signedIn()
        // The newest overview request must carry the session's token as its authorization header.
        val overview = standIn.received.last { it.path == "/v2/trainingAdvice/overview" }
        assertEquals(DefaultSessionManager.authToken, overview.headers["authorization"])
    }

    @Test
    fun `the shell switches between its four tabs, sends the time zone and exits on a second back`() {
        val screen = signedIn()
        // Three tabs are clicked in turn. After 200 ms, each must show a visible fragment of its
        // root type.
        mapOf(R.id.tab_training_history to TrainingHistoryFragment::class.java, R.id.tab_workouts to WorkoutCategoriesFragment::class.java,
            R.id.tab_explore to ExploreContainerFragment::class.java).forEach { (tab, root) ->
            screen.findViewById<android.view.View>(tab).performClick()
            ShellScreens.pump(200)
            assertTrue(ShellScreens.fragments(screen).toString(), ShellScreens.fragments(screen).any { root.isInstance(it) })
        }
        // By the time the tabs are done, the time zone must have been sent through setLocation.
        assertTrue(standIn.received.any { it.path == "/v2/users/setLocation" && "timeZone" in it.body })
        // The first Back must leave the activity running; only the second finishes it.
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun `a shared link opens what it names`() {
        signedIn()
        val article = JobRun.open(JobRun.deepLink("articleId=1"))
        // The article detail and its title must both show in the same poll.
        assertTrue(ShellScreens.until { ShellScreens.fragments(article).any { it is ArticleDetailFragment } && "Why ride easy" in ShellScreens.texts(article) })
    }

    @Test
    fun `a push is shown and its tap opens what it is about`() {
        signedIn()
        // Only the push's data decides where it leads. Its tap intent is opened as the
        // notification would start it.
        val tap = push("type" to "articleNotification", "articleId" to "1")
        val screen = JobRun.open(tap)
        assertTrue(ShellScreens.until { "Why ride easy" in ShellScreens.texts(screen) })
    }

    @Test
    fun `each push opens its own destination, not the first one's`() {
        signedIn()
        // The first push is posted but never opened. The second must still open the
        // connected-accounts screen and not the article.
        push("type" to "articleNotification", "articleId" to "1")
        val screen = JobRun.open(push("type" to "connectedAccounts"))
        assertTrue(ShellScreens.until { ShellScreens.fragments(screen).any { it is ExternalAccountsConnectionFragment } })
    }

    private fun message(blocking: Boolean) = JobRun.send(standIn, "/status.json",
        """{"id":3,"isBlocking":$blocking,"title":"Maintenance tonight","description":"Sync pauses from 22:00.","action":null}""", "PUT", "test")

    @Test
    fun `the server's startup message opens over the app with its title above its text, and a blocking one stays on Back`() {
        message(blocking = true)
        // Opens the launcher and keeps opening whatever the app starts, until the message screen
        // appears or 3 seconds pass. single requires exactly one such screen.
        val screen = ShellScreens.open(until = StartupMessageContainerActivity::class.java).single { it is StartupMessageContainerActivity }
        val texts = ShellScreens.texts(screen)
        // indexOf gives -1 for a missing text, so the title must be present and come before the
        // description. With the title at 0 and the description at 1, 0 is in 0 until 1. A missing
        // description gives the empty range 0 until -1, which fails.
        assertTrue(texts.toString(), texts.indexOf("Maintenance tonight") in 0 until texts.indexOf("Sync pauses from 22:00."))
        screen.onBackPressed()
        // A blocking message ignores Back, so the screen keeps running.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun `a startup message closed with Back does not come back at the next start`() {
        message(blocking = false)
        val screen = ShellScreens.open(until = StartupMessageContainerActivity::class.java).single { it is StartupMessageContainerActivity }
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        // A second start from the launcher, watched for 3 seconds, must open no message screen.
        assertTrue(ShellScreens.open().none { it is StartupMessageContainerActivity })
    }

    @Test
    fun `a subscription bought elsewhere is picked up when the app comes back to the foreground`() {
        signedIn()
        // The first subscription check happens at sign-in. 500 ms more let its answer settle
        // before the unpaid state is checked.
        assertTrue(ShellScreens.until { standIn.received.any { it.path == "/v2/users/subscriptionStatus" } })
        ShellScreens.pump(500)
        assertFalse(DefaultSessionManager.isSubscriptionActive)
        standIn.subscribed = true
        // standIn now reports a subscription, and the app is brought back from the launcher, which
        // must fetch the status again.
        AppStart.startFromLauncher()
        assertTrue(ShellScreens.until { DefaultSessionManager.isSubscriptionActive })
    }

    @Test
    fun `an account-authorization link past its expiry says so and sends nothing`() {
        signedIn()
        // The link's expiry lies in the past, so the app must refuse it without sending any
        // request.
        val screen = JobRun.open(JobRun.deepLink("userAuthorization&url=${standIn.url}v2/users/authorize&code=77&expires=2020-01-01T00:00:00Z"))
        assertTrue(ShellScreens.until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        // The alert's title must be R.string.Eb, and standIn must not have seen the authorize
        // path.
        assertEquals(screen.getString(R.string.Eb), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertTrue(standIn.received.none { it.path == "/v2/users/authorize" })
    }

    @Test
    fun `a social push counts on the training tab's badge and its tap opens the notifications`() {
        // The seed holds 2 invitations and 1 request, and the badge below expects their sum, 3.
        JobRun.send(standIn, "/v2/notifications/status", """{"numInvitations":2,"numRequests":1}""", "PUT", "test")
        val screen = signedIn()
        val tap = push("type" to "socialNotification")
        val tabs = screen.findViewById<BottomNavigationView>(R.id.bottom_navigation_view)
        // getBadge is null until a badge exists, so the poll waits for one showing 3.
        assertTrue(ShellScreens.until { tabs.getBadge(R.id.tab_smart_training)?.number == 3 })
        val opened = JobRun.open(tap)
        assertTrue(ShellScreens.until { ShellScreens.fragments(opened).any { it is NotificationsContainerFragment } })
    }

    @Test
    fun `the device's push token goes to the server with the sign-in`() {
        // FCM has given this device a token, kept where its client keeps it
        app.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE).edit().putString("|T|${app.getString(R.string.gcm_defaultSenderId)}|*",
            """{"token":"fcm-token-1","appVersion":"1","timestamp":${System.currentTimeMillis()}}""").commit()
        // The token was written with commit, which is synchronous, before sign-in, so it is in
        // place when login runs.
        signedIn()
        // The newest login body must carry that token as deviceToken.
        assertTrue("\"deviceToken\":\"fcm-token-1\"" in standIn.received.last { it.path == "/v2/users/login" }.body)
    }

    @Test
    fun `a promo link registers the user once, and a second time says why not`() {
        signedIn()
        JobRun.open(JobRun.deepLink("flow_id=promo&promo_id=spring&sharing_code=ana5"))
        // orEmpty covers a request with no query. The sharing code must arrive as the sharingCode
        // query parameter.
        assertTrue(ShellScreens.until { standIn.received.any { it.path == "/v2/promos/spring/register" && it.query.orEmpty().contains("sharingCode=ana5") } })
        // Opening the same link a second time must bring up an alert whose message gives the
        // already-subscribed reason.
        JobRun.open(JobRun.deepLink("flow_id=promo&promo_id=spring&sharing_code=ana5"))
        assertTrue(ShellScreens.until { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true })
        assertEquals(app.getString(R.string.promo_reason_user_already_subscribed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
    }

    @Test
    fun `a route's GPX download, once the system reports it done, is confirmed on the route`() {
        // Route 7 is seeded from the social seed file; getValue throws if that key is missing.
        JobRun.send(standIn, "/v2/routes/7", BackendStandIn.seedFrom(File("../src/test/resources/social-seed.json")).getValue("/v2/routes/7"), "PUT", "test")
        signedIn()
        val screen = JobRun.open(JobRun.deepLink("routeId=7"))
        // The R4 view must be on screen before it is clicked. The safe call covers the time before
        // the view exists.
        assertTrue(ShellScreens.until { screen.findViewById<View>(R.id.R4)?.isShown == true })
        screen.findViewById<View>(R.id.R4).performClick()
        // Request 0 is the first download the app enqueued, as kept by Robolectric's
        // DownloadManager shadow.
        val download = shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(0))
        download.status = DownloadManager.STATUS_SUCCESSFUL
        // The download is marked successful, and the completion broadcast goes out with its id, as
        // the system would send it.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.id))
        // The route screen must then confirm the download with the R.string.Q text.
        assertTrue(ShellScreens.until { app.getString(R.string.Q) in ShellScreens.texts(screen) })
    }
}
