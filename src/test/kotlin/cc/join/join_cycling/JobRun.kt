package cc.join.join_cycling

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.Choreographer
import android.view.animation.AnimationUtils
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backend.BackendStandIn
import cc.join.join_cycling.classes.managers.DefaultBadgeStatusManager
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.bottomBar.BottomBarActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import kotlin.coroutines.ContinuationInterceptor

/**
 * Shared steps of the job tests: the stand-in with the seed, a user who has an account and follows the
 * e-mailed sign-in link, and the app's deep links. Tests that use it carry @LazyApplication(LazyLoad.ON),
 * so that the app starts after [standIn] has pointed its URL settings here.
 */
object JobRun {
    /** The stand-in with the seed and the [more] seed files over it, started, and the app pointed at it. */
    fun standIn(vararg more: String): BackendStandIn = BackendStandIn((listOf("../stubs/backend/seed.json") + more)
        .map { BackendStandIn.seedFrom(File(it)) }.reduce { all, seed -> all + seed }).start().pointAppHere()

    /**
     * Starts the app as a fresh process would (tests of a class share one JVM): no session, badges, local
     * broadcast receivers or Firebase instances left from an earlier test. The looper's clock and queue start
     * again at each test: frames must not wait for an earlier test's last one (nor one it left scheduled),
     * nor Compose's main dispatcher for a frame or post that queue has dropped.
     */
    fun fresh() {
        LocalBroadcastManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.set(null, null)
        FirebaseApp.clearInstancesForTest()
        FirebaseInstanceId::class.java.getDeclaredField("store").apply { isAccessible = true }.set(null, null)
        Choreographer::class.java.getDeclaredField("mLastFrameTimeNanos").apply { isAccessible = true }.setLong(Choreographer.getInstance(), 0)
        Choreographer::class.java.getDeclaredField("mFrameScheduled").apply { isAccessible = true }.setBoolean(Choreographer.getInstance(), false)
        // Read outside a frame, the animation clock takes the restarted clock's time. An earlier test's later time
        // left in it would start an animation of the first frames (a list's smooth scroll) in the future, so that
        // it runs backwards (the plan's date slider then settles on its first day).
        AnimationUtils.currentAnimationTimeMillis()
        val compose = AndroidUiDispatcher.Main[ContinuationInterceptor]
        listOf("scheduledFrameDispatch", "scheduledTrampolineDispatch").forEach {
            AndroidUiDispatcher::class.java.getDeclaredField(it).apply { isAccessible = true }.setBoolean(compose, false)
        }
        RuntimeEnvironment.getApplication()
        DefaultSessionManager.clearSession()
        DefaultBadgeStatusManager.clearBadges()
    }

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
        send(standIn, "v2/users/preLogin", """{"email":"$email"}""")
        val created = send(standIn, "v2/users/login", """{"token":"${standIn.mailedToken(email)}"}""")
        if ("\"create\"" in created) send(standIn, "v2/users/create", """{"token":"${standIn.mailedToken(email)}","name":"$name","surname":"$surname"}""")
        // the clock runs meanwhile: with frames paused (ComposeTree.watch) the sign-in goes on only as it moves
        return open(mailedLink(standIn, email)).also { ShellScreens.until { DefaultSessionManager.isLoggedIn } }
    }

    /** The link the stand-in mails to [email] when it is asked for one (as the sign-in screen asks). */
    fun mailedLink(standIn: BackendStandIn, email: String): Intent {
        send(standIn, "v2/users/preLogin", """{"email":"$email"}""")
        return deepLink("token=${standIn.mailedToken(email)}")
    }

    /** Starts [intent]'s activity and each activity it starts in turn; returns the last. */
    fun open(intent: Intent): Activity {
        val context = RuntimeEnvironment.getApplication()
        var next: Intent? = intent
        var activity: Activity? = null
        while (next != null) {
            if (next.component == null) { next = shadowOf(context).nextStartedActivity; continue } // a permission request names no activity
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(type, next).setup().get()
            ShadowLooper.idleMainLooper()
            next = shadowOf(context).nextStartedActivity
        }
        return activity!!
    }

    /** Runs the main looper until [done] holds (the app's calls go to the stand-in off the main thread); false after [seconds]. */
    fun until(seconds: Int = 30, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (done()) return true
            Thread.sleep(50)
        }
        return false
    }

    /**
     * Sends [body] to the stand-in's [path] by [method], with the [auth] token (as the user's other devices,
     * a partner or the app's own calls would send it); returns the answer.
     */
    fun send(standIn: BackendStandIn, path: String, body: String, method: String = "POST", auth: String? = null): String =
        HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI(standIn.url + path.trimStart('/')))
            .method(method, HttpRequest.BodyPublishers.ofString(body)).header("Content-Type", "application/json")
            .apply { auth?.let { header("Authorization", it) } }.build(), HttpResponse.BodyHandlers.ofString()).body()
}

/**
 * The setup the job test classes share: before each test the stand-in with the seed (before the app starts,
 * which reads its address), then [fresh] (ShellScreens.fresh, ComposeTree.watch or PlayerScreens.collect);
 * after it [close], then the stand-in closes.
 */
abstract class JobSetup(private val fresh: () -> Unit = ShellScreens::fresh, private val close: () -> Unit = {}) {
    lateinit var standIn: BackendStandIn
    val app get() = RuntimeEnvironment.getApplication() as JOINApplication

    @Before
    fun start() {
        standIn = JobRun.standIn()
        fresh()
    }

    @After
    fun stop() {
        close()
        standIn.close()
    }
}
