package cc.join.join_cycling

import android.app.Activity
import android.graphics.Point
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import backend.BackendStandIn
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * Steps of the explore and social job tests: the stand-in with the social seed (rides, routes, groups,
 * an event, people and notifications of src/test/resources/social-seed.json), the explore tab, and taps on
 * what the screen shows.
 */
object SocialSteps {
    fun standIn(): BackendStandIn = JobRun.standIn("../src/test/resources/social-seed.json")

    /** A signed-in user starts the app from the launcher and opens tab 4, Explore. */
    fun explore(): Activity = AppStart.startFromLauncher().also {
        it.findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.tab_explore
        idle()
    }

    /** Another rider's account on the stand-in, made as the sign-in screens make one; returns its id and token (its Authorization). */
    fun account(standIn: BackendStandIn, email: String, name: String, surname: String): Pair<Int, String> {
        JobRun.send(standIn, "v2/users/preLogin", """{"email":"$email"}""")
        JobRun.send(standIn, "v2/users/login", """{"token":"${standIn.mailedToken(email)}"}""")
        val made = JobRun.send(standIn, "v2/users/create", """{"token":"${standIn.mailedToken(email)}","name":"$name","surname":"$surname"}""")
        return id(made, "userId").toInt() to Regex("\"authorization\":\"([^\"]+)\"").find(made)!!.groupValues[1]
    }

    /** The number under [key] in a stand-in's answer (the id of what it made). */
    fun id(answer: String, key: String) = Regex("\"$key\":(\\d+)").find(answer)!!.groupValues[1]

    /** Opens a deep link (JobRun.deepLink) and waits for the screen's calls. */
    fun link(query: String): Activity = JobRun.open(JobRun.deepLink(query)).also { idle() }

    /** Lets the app's calls reach the stand-in and the clock run (debounce timers, scrolls). */
    fun idle(seconds: Long = 1) {
        JobRun.until(seconds.toInt()) { false }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    }

    fun shown(activity: Activity): List<String> = AppStart.texts(activity.window.decorView)

    /** The texts of the dialog or bottom sheet on top, if one shows. */
    fun dialog(): List<String> = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { AppStart.texts(it.window!!.decorView) }.orEmpty()

    /** Taps the shown view with [text] (or its nearest clickable parent). */
    fun tap(root: View, text: String) {
        val view = visible(root).firstOrNull { it is TextView && it.text?.toString() == text } ?: error("'$text' not shown in ${AppStart.texts(root)}")
        generateSequence(view) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() }!!.performClick()
        idle()
    }

    fun tap(activity: Activity, text: String) = tap(activity.window.decorView, text)

    /** Taps the shown view [id] (a user can't tap a hidden control). */
    fun tap(activity: Activity, id: Int) {
        (views(activity).firstOrNull { it.id == id } ?: error("${activity.resources.getResourceEntryName(id)} not shown")).performClick()
        idle()
    }

    /** Types [text] into the field [id] (an EditText or a view holding one). */
    fun type(activity: Activity, id: Int, text: String) {
        visible(activity.findViewById(id)).filterIsInstance<EditText>().first().setText(text)
        idle()
    }

    fun views(activity: Activity): List<View> = visible(activity.window.decorView)

    /** The map the screen shows (the Maps stand-in's), as getMapAsync hands it on. */
    fun map(activity: Activity): GoogleMap {
        var map: GoogleMap? = null
        mapFragment(activity).getMapAsync { map = it }
        idle()
        return map!!
    }

    /** A finger's tap on the screen's map at [x] and [y], fractions of its width and height; returns the place tapped. */
    fun tapMap(activity: Activity, x: Float, y: Float): LatLng {
        val view = mapFragment(activity).requireView()
        val at = map(activity).projection.fromScreenLocation(Point((view.width * x).toInt(), (view.height * y).toInt()))
        return at.also { tapMap(activity, it) }
    }

    /** A finger's tap on the screen's map where it shows [at] (a marker there takes it). */
    fun tapMap(activity: Activity, at: LatLng) {
        val point = map(activity).projection.toScreenLocation(at)
        val corner = IntArray(2).also { mapFragment(activity).requireView().getLocationInWindow(it) }
        val (x, y) = (corner[0] + point.x).toFloat() to (corner[1] + point.y).toFloat()
        val time = SystemClock.uptimeMillis()
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /** A finger's tap on the marker the screen's map shows at [at], once the map has drawn one there. */
    fun tapMarker(activity: Activity, at: LatLng) {
        val map = map(activity)
        ShellScreens.until { map.projection.toScreenLocation(at).let { map.markerAt(it.x.toFloat(), it.y.toFloat()) } != null }
        tapMap(activity, at)
    }

    private fun mapFragment(activity: Activity): SupportMapFragment {
        fun all(manager: FragmentManager): List<Fragment> = manager.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        var shown: SupportMapFragment? = null
        ShellScreens.until { shown = all((activity as FragmentActivity).supportFragmentManager).filterIsInstance<SupportMapFragment>().lastOrNull { it.isVisible && (it.view?.width ?: 0) > 0 }; shown != null }
        return shown ?: error("no map shown")
    }

    private fun visible(view: View): List<View> = if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visible(g.getChildAt(it)) } } ?: emptyList())
}
