package cc.join.join_cycling

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backend.BackendStandIn
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.bottomBar.BottomBarActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Shared steps of the job tests: the stand-in with the seed, a user who has an account and follows the
 * e-mailed sign-in link, and the app's deep links. Tests that use it carry @LazyApplication(LazyLoad.ON),
 * so that the app starts after [standIn] has pointed its URL settings here.
 */
object JobRun {
    fun standIn(): BackendStandIn = BackendStandIn(BackendStandIn.seedFrom(File("../stubs/backend/seed.json"))).start().pointAppHere()

    /** The app's deep link joincycling://?<Base64 of [query]> as the launcher activity receives it. */
    fun deepLink(query: String): Intent = Intent(Intent.ACTION_VIEW,
        Uri.parse("joincycling://link?" + Base64.encodeToString(query.toByteArray(), Base64.NO_WRAP)))
            .setClassName(RuntimeEnvironment.getApplication(), BottomBarActivity::class.java.name)

    /**
     * Makes an account for [email] on the stand-in (as the create-account screen would), asks for a sign-in
     * link, and opens the app by that link, as a returning user does; returns the screen that stays.
     */
    fun signIn(standIn: BackendStandIn, email: String = "rider@example.com", name: String = "Ana", surname: String = "Ruiz"): Activity {
        RuntimeEnvironment.getApplication()
        DefaultSessionManager.clearSession() // the session object outlives the test before it in this JVM
        // so do the receivers the earlier tests' screens left in the app-wide LocalBroadcastManager
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        post(standIn, "v2/users/preLogin", """{"email":"$email"}""")
        val created = post(standIn, "v2/users/login", """{"token":"${standIn.mailedToken(email)}"}""")
        if ("\"create\"" in created) post(standIn, "v2/users/create", """{"token":"${standIn.mailedToken(email)}","name":"$name","surname":"$surname"}""")
        post(standIn, "v2/users/preLogin", """{"email":"$email"}""")
        return open(deepLink("token=${standIn.mailedToken(email)}")).also { until { DefaultSessionManager.isLoggedIn } }
    }

    /** Starts [intent]'s activity and each activity it starts in turn; returns the last. */
    fun open(intent: Intent): Activity {
        val context = RuntimeEnvironment.getApplication()
        var next: Intent? = intent
        var activity: Activity? = null
        while (next != null) {
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
            ShadowLooper.idleMainLooper()
            next = shadowOf(context).nextStartedActivity
        }
        return activity!!
    }

    /** Runs the main looper until [done] holds (the app's calls go to the stand-in off the main thread); false after [seconds]. */
    fun until(seconds: Int = 10, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    private fun post(standIn: BackendStandIn, path: String, body: String): String =
        (URL(standIn.url + path).openConnection() as HttpURLConnection).run {
            requestMethod = "POST"; doOutput = true
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(body.toByteArray()) }
            inputStream.use { it.readBytes().decodeToString() }
        }
}

/**
 * The setup the job test classes share: before each test the stand-in with the seed (before the app starts,
 * which reads its address), then [fresh] (ShellScreens.fresh or ComposeTree.watch); after it, the stand-in closes.
 */
abstract class JobSetup(private val fresh: () -> Unit = ShellScreens::fresh) {
    lateinit var standIn: BackendStandIn
    val app get() = RuntimeEnvironment.getApplication() as JOINApplication

    @Before
    fun start() {
        standIn = JobRun.standIn()
        fresh()
    }

    @After
    fun stop() = standIn.close()
}
