package cc.join.join_cycling

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.DownloadManager
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.SocialSteps.dialog
import cc.join.join_cycling.SocialSteps.explore
import cc.join.join_cycling.SocialSteps.link
import cc.join.join_cycling.SocialSteps.shown
import cc.join.join_cycling.SocialSteps.tap
import cc.join.join_cycling.SocialSteps.tapMap
import cc.join.join_cycling.SocialSteps.tapMarker
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.classes.sections.bottomBar.BottomBarActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.maps.android.PolyUtil
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone

/** Explore, rides, routes, location search, each from the app's start. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ExploreJobsTest {
    /**
     * A getter, so each read fetches the application Robolectric set up for the test that is
     * running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun `tab 4 shows the rides map, switches to routes, and under People to cyclists and groups`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = explore()
        assertTrue(shown(screen).toString(), "Explore rides title" in shown(screen))
        tap(screen, R.id.v)
        assertTrue(shown(screen).toString(), "Explore routes title" in shown(screen))
        tap(screen, "s3")
        assertTrue(standIn.received.any { it.path == "/v2/users/suggestedUsers" })
        tap(screen, "p3")
        assertTrue(standIn.received.any { it.path == "/v2/groups/notMy" })
    }

    /**
     * The qualifiers give a screen 411 dp wide and 891 dp tall.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen: the map shows beside the panels over it
    fun `the rides map shows the rides in view, a cluster opens its rides and a ride's marker the ride`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION) // a rider who allows location; no fix comes here, so the map stays where it is moved
        val screen = explore()
        // Moving the map to this place brings the seeded rides around 41.39, 2.17 into view before
        // the marker is tapped.
        searchPlace(screen, "Sea", "Sea Gate, 8 Pier Road, Costamar")
        tapMarker(screen, LatLng(41.39, 2.17)) // the seeded rides 5, 6, 8 and 9 lie within a few pixels of each other here
        // The cluster's tap must produce one rides request that names all four ids. The failure
        // message lists every rides query sent, and until keeps pumping until the request appears
        // or the wait gives up.
        assertTrue(standIn.received.filter { it.path == "/v2/rides" }.joinToString { it.query.toString() }, ShellScreens.until { standIn.received.any { it.path == "/v2/rides" && it.query == "id=5,6,8,9" } })
        assertTrue(shown(screen).toString(), ShellScreens.until { shown(screen).containsAll(listOf("Sunday loop", "Hill repeats")) })
        // Back leaves the cluster's list before the second search.
        screen.onBackPressed()
        SocialSteps.idle()
        searchPlace(screen, "Canal", "Canal Corner, 3 Lock Street, Amstelmere")
        tapMarker(screen, LatLng(52.3731, 4.8922)) // ride 21, alone
        assertTrue(shown(screen).toString(), ShellScreens.until { "Canal loop" in shown(screen) })
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen: the map shows beside the panels over it
    fun `a cluster's rides list shows each ride's organizer by initials, and its rides again once recreated (a turned screen)`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val home = Robolectric.buildActivity(BottomBarActivity::class.java, ShellScreens.launcher()).setup() // its controller kept to turn the screen
        // Setting selectedItemId selects the explore tab through the navigation view, as a tap on
        // it would.
        home.get().findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.tab_explore
        SocialSteps.idle()
        searchPlace(home.get(), "Sea", "Sea Gate, 8 Pier Road, Costamar")
        tapMarker(home.get(), LatLng(41.39, 2.17)) // rides 5, 6, 8 and 9, by Ana Ruiz, Bea Lopez, Ana Ruiz and a group
        // The organizers show as their initials, first letter of first and last name, so each of
        // the two people's two letters must appear beside the ride's title.
        assertTrue(shown(home.get()).toString(), ShellScreens.until { shown(home.get()).containsAll(listOf("Sunday loop", "AR", "BL")) })
        // recreate destroys and rebuilds the activity as a configuration change does. The check
        // after it requires the cluster's list to come back with its rides and title.
        home.recreate()
        SocialSteps.idle()
        assertTrue(shown(home.get()).toString(), ShellScreens.until { shown(home.get()).containsAll(listOf("M7", "Sunday loop", "Hill repeats")) }) // the list's title too
    }

    /** Sets a ride's start on its data screen: past the notice of the meeting point's time zone, a day in 2030 at the time offered. */
    private fun setStart(screen: Activity) {
        tap(screen, "Set date and time")
        // showing is null unless the latest dialog is an AlertDialog still on screen, so a
        // dismissed dialog is never clicked.
        fun showing() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
        // Until the date picker shows, any other showing alert has its positive button clicked and
        // the lambda returns false, so the wait goes on. For example, notice showing → clicked,
        // false; picker showing → true.
        ShellScreens.until { showing()?.let { it is DatePickerDialog || it.getButton(BUTTON_POSITIVE).performClick().let { false } } == true }
        (showing() as DatePickerDialog).run { updateDate(2030, 5, 1); getButton(BUTTON_POSITIVE).performClick() }
        // After the date is confirmed, the next showing dialog that is not a date picker is
        // awaited, and its positive button accepts the time it offers.
        ShellScreens.until { showing()?.takeIf { it !is DatePickerDialog } != null }
        showing()!!.getButton(BUTTON_POSITIVE).performClick()
        SocialSteps.idle()
    }

    /** The map's create-here, where a ride's route is drawn; location allowed, else the screen first asks for it. */
    private fun openRouteDrawing(): Activity {
        // Granting first keeps the drawing screen from opening with a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        tap(explore(), "Explore rides title")
        // The tap starts a new activity, which is taken from the started intents and opened so the
        // test can drive it.
        return JobRun.open(ShellScreens.started())
    }

    private fun tapShown(screen: Activity, text: String) {
        // The wait's result is ignored, so a text that never shows makes the tap below fail rather
        // than this line.
        ShellScreens.until { text in shown(screen) }
        tap(screen, text)
    }

    private fun searchPlace(screen: Activity, words: String, place: String) {
        tap(screen, "Search a place")
        SocialSteps.type(screen, R.id.Jd, words)
        // Suggestions arrive only after the typing, so the full place text is waited for before it
        // is tapped.
        tapShown(screen, place)
        // Idling lets the map move to the chosen place before the caller taps on it.
        SocialSteps.idle()
    }

    @Test
    fun `the map's filters narrow the rides it asks for, distances in metres`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = explore()
        tap(screen, R.id.T5)
        tap(screen, "1-25")
        tap(screen, R.id.applyButton)
        // Only the last rides request carries the applied filter. For example, the 1 to 25 mi
        // range reaches the query as 1 × 1609.344 = 1609.344 and 25 × 1609.344 = 40233.6 metres.
        val query = standIn.received.last { it.path == "/v2/rides" }.query!!
        assertTrue(query, "minDistance=1609.344&maxDistance=40233.6" in query)
    }

    @Test
    fun `a ride by deep link shows its data, no edit options to a rider who isn't its organizer, and joining it offers Leave and lists the rider among its participants`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        // The signed-in rider is not the organizer of ride 6.
        val screen = link("rideId=6")
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Hill repeats", "Three times up the hill.", "18.6 mi", "Y4")))
        assertFalse(screen.findViewById<android.view.View>(R.id.fa).isShown)
        tap(screen, "Y4")
        // Joining must be a POST to the ride's join path.
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/rides/6/join" })
        assertTrue(shown(screen).toString(), "d5" in shown(screen))
        tap(screen, R.id.Ha) // the organizer's row opens the participants
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Bea Lopez", "Ana Ruiz")))
    }

    @Test
    fun `a ride of another year shows the year with its date`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("rideId=6") // 1 January 2030, 01:00 at its meeting point
        // startsWith lets the shown text go on past the time, so only the date, year and hour are
        // fixed.
        assertTrue(shown(screen).toString(), shown(screen).any { it.startsWith("January 01, 2030, 01:00") })
    }

    @Test
    fun `a ride sent without its zone's offset shows its winter start in the device's own zone`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        // The default zone is JVM-wide, so it is saved here and restored in finally for the tests
        // that run after this one.
        val deviceZone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid")) // summer time in its year, not in January
        try {
            // 12:30 in Madrid on 1 January is 11:30 UTC, since winter time there is one hour ahead
            // of UTC. The value sent is its epoch seconds.
            val noonHalf = ZonedDateTime.of(2030, 1, 1, 12, 30, 0, 0, ZoneId.of("Europe/Madrid"))
            JobRun.send(standIn, "v2/rides/8/update", """{"date":${noonHalf.toEpochSecond()},"timezoneOffset":null}""", auth = DefaultSessionManager.authToken)
            val screen = link("rideId=8")
            assertTrue(shown(screen).toString(), "January 01, 2030, 12:30" in shown(screen)) // no other zone's hour or suffix
        } finally {
            TimeZone.setDefault(deviceZone)
        }
    }

    @Test
    fun `a ride that can't be loaded says why`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        link("rideId=99")
        // Only the size is checked, so any message passes as long as the dialog holds more than
        // two entries.
        assertTrue(dialog().toString(), dialog().size > 2)
    }

    @Test
    fun `opens a private group's ride and reaches its group, and retries a failed load`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val (_, other) = SocialSteps.account(standIn, "carl@example.com", "Carl", "Diaz") // a rider of a group the user is not in
        // The group is made by the other account, so the signed-in user is not its member.
        val groupId = SocialSteps.id(JobRun.send(standIn, "v2/groups/new", """{"name":"Night Owls","privacyType":2}""", auth = other), "groupId")
        // group is a JSON fragment ending in a comma, so its empty default still leaves valid
        // JSON. Every ride is created by the other account with the same place, date and distance.
        fun ride(title: String, group: String = "") = SocialSteps.id(JobRun.send(standIn, "v2/rides/create",
            """{"title":"$title",$group"lat":41.4,"lon":2.16,"date":1893456000,"bikeType":1,"experienceType":3,"distance":30000.0}""", auth = other), "rideId").toInt()
        val privateRide = ride("Night ride", "\"groupId\":$groupId,")
        val screen = link("rideId=$privateRide")
        // The group's ride shows its notice and a way to the group, but not its title.
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Private group ride", "Open group")) && "Night ride" !in shown(screen))
        // touch presses and releases rather than clicking, for views that react to touch events.
        ShellScreens.touch(screen, "Open group")
        assertTrue(shown(screen).toString(), ShellScreens.until { "Night Owls" in shown(screen) })
        val failed = link("rideId=${privateRide + 1}") // the stand-in's next ride, not made yet: 404
        (ShellScreens.dialog { it is AlertDialog } as AlertDialog).getButton(BUTTON_POSITIVE).performClick() // the load's error
        assertEquals(privateRide + 1, ride("Dawn ride")) // now it is
        // Retry must load the same id again. It now finds a ride without a group, which shows its
        // title and no group notice.
        ShellScreens.touch(failed, "Retry")
        assertTrue(shown(failed).toString(), ShellScreens.until { "Dawn ride" in shown(failed) } && "Open group" !in shown(failed))
    }

    @Test
    fun `the organizer of a personal ride deletes it`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("rideId=5")
        tap(screen, R.id.fa)
        // The ride's options dialog is found by its Delete text.
        val menu = ShellScreens.dialog { "Delete" in AppStart.texts(it.window!!.decorView) }
        tap(menu.window!!.decorView, "Delete")
        // The confirmation is a different alert from the menu, told apart by reference, and it
        // must be showing before it is confirmed.
        assertTrue(ShellScreens.until { ShadowAlertDialog.getLatestAlertDialog()?.let { it !== menu && it.isShowing } == true })
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        SocialSteps.idle()
        // Deleting posts to the ride's delete path and takes the ride's title off the screen.
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/rides/5/delete" })
        assertTrue(shown(screen).toString(), "Sunday loop" !in shown(screen))
    }

    @Test
    fun `a group's upcoming rides list its rides`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("groupId=3")
        tap(screen, R.id.cd)
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Coast run", "37.3 mi")))
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen: the map shows beside the panels over it
    fun `a ride with a route drawn from create here reaches the invite screen, and a GPX file opened with the app becomes a route`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        // A var because the second half of the test replaces it with the screen the GPX file
        // opens.
        var screen = openRouteDrawing()
        // tapMap returns the map point it tapped, kept so the route's start can be tapped again
        // later.
        val start = tapMap(screen, 0.2f, 0.8f)
        tapMap(screen, 0.6f, 0.8f)
        assertTrue(ShellScreens.until { shown(screen).any { it.endsWith(" mi") } }) // the route's distance, from the directions
        tap(screen, "Next")
        tapMarker(screen, start) // the route's start becomes the meeting point
        tap(screen, "Next")
        SocialSteps.type(screen, R.id.r6, "Dyke ride")
        setStart(screen)
        tap(screen, R.id.D0)
        // The create button's text is waited for, since the step that shows it may come after the
        // tap above.
        tapShown(screen, "Create a ride")
        assertTrue(shown(screen).toString(), ShellScreens.until { "Invite people" in shown(screen) })
        // The last create request's body is read as JSON. Its title, its latitude within 1e-4 of
        // the tapped start and its polyline are checked.
        val ride = JSONObject(standIn.received.last { it.path == "/v2/rides/create" }.body)
        assertEquals("Dyke ride", ride["title"])
        assertEquals(start.latitude, ride.getDouble("lat"), 1e-4)
        // More than two decoded points means the route follows the directions between the two
        // taps, not a straight line between them.
        assertTrue(PolyUtil.decode(ride.getString("polyline")).size > 2)

        // A GPX track of just two points is written to the app's files directory.
        val gpx = File(app.filesDir, "loop.gpx").apply { writeText("<gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><trkseg>" +
            "<trkpt lat=\"41.39\" lon=\"2.17\"/><trkpt lat=\"41.408\" lon=\"2.17\"/></trkseg></trk></gpx>") }
        // The ACTION_VIEW intent for the file URI is aimed at BottomBarActivity by class name, as
        // opening a file with the app would deliver it.
        screen = JobRun.open(Intent(Intent.ACTION_VIEW, Uri.fromFile(gpx)).setClassName(app, BottomBarActivity::class.java.name))
        assertTrue(ShellScreens.until { shown(screen).any { it.endsWith(" mi") } }) // the file's route drawn
        tap(screen, "Next")
        tap(screen, "Next")
        tapShown(screen, "Create route")
        assertTrue(ShellScreens.until { standIn.received.any { it.path == "/v2/routes/create" } })
        val route = JSONObject(standIn.received.last { it.path == "/v2/routes/create" }.body)
        // The sent polyline must encode exactly the file's two points in order, so the route goes
        // out as it was read, with no points added.
        assertEquals(PolyUtil.encode(listOf(LatLng(41.39, 2.17), LatLng(41.408, 2.17))), route.getString("polyline"))
        // Creating the route closes the screen.
        assertTrue(screen.isFinishing)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen: the map shows beside the panels over it
    fun `the route's start tapped twice as the meeting point, an undo keeps it and the ride goes on`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = openRouteDrawing()
        val start = tapMap(screen, 0.2f, 0.8f)
        tapMap(screen, 0.6f, 0.8f)
        assertTrue(ShellScreens.until { shown(screen).any { it.endsWith(" mi") } })
        tap(screen, "Next")
        // The start is tapped twice as the meeting point before the undo below.
        tapMarker(screen, start)
        tapMarker(screen, start)
        tap(screen, R.id.create_route_button_resume) // undo
        tap(screen, "Next")
        // Reaching the date step shows that the ride went on after the undo.
        assertTrue(shown(screen).toString(), ShellScreens.until { "Set date and time" in shown(screen) })
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen: the map shows beside the panels over it
    fun `a drawn route's first point dragged onto its last closes it into a loop`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = openRouteDrawing()
        val first = tapMap(screen, 0.2f, 0.5f)
        tapMap(screen, 0.4f, 0.3f)
        tapMap(screen, 0.6f, 0.5f)
        assertTrue(ShellScreens.until { shown(screen).any { it.endsWith(" mi") } })
        // The fourth point is tapped once the first three show a distance, so it extends a route
        // that is already drawn.
        val last = tapMap(screen, 0.4f, 0.7f)
        tapMarker(screen, last) // drawn once the directions arrive
        // Dragging the first point onto the last makes the route's two ends meet.
        dragMarker(screen, first, last)
        tap(screen, "Next")
        val step = screen.findViewById<android.widget.TextView>(R.id.create_route_text_description)
        assertTrue(step.text.toString(), ShellScreens.until { step.text.toString() == "n1" }) // the meeting point step of a loop
    }

    /** A finger's long press on the marker at [from], dragged to [to] and let go. */
    private fun dragMarker(screen: Activity, from: LatLng, to: LatLng) {
        val map = SocialSteps.map(screen)
        // The map view's offset in the window is added to each projected point, because touches go
        // to the decor view in window coordinates. For example, a point at 100, 200 on a map whose
        // corner is at 0, 80 is touched at 100, 280.
        val corner = IntArray(2).also { map.view!!.getLocationInWindow(it) }
        fun touch(action: Int, at: LatLng) = map.projection.toScreenLocation(at).let {
            // Each event uses the current uptime as both its down time and its event time.
            val time = SystemClock.uptimeMillis()
            screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, (corner[0] + it.x).toFloat(), (corner[1] + it.y).toFloat(), 0))
        }
        touch(MotionEvent.ACTION_DOWN, from)
        SocialSteps.idle() // held past a long press
        touch(MotionEvent.ACTION_MOVE, to)
        touch(MotionEvent.ACTION_UP, to)
        // Two idle passes let the drop and the work that follows it finish.
        SocialSteps.idle(2)
    }

    @Test
    fun `the organizer edits a ride's distance and the ride keeps it in metres`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("rideId=8")
        // Before the edit, the ride shows 24.9 mi.
        assertTrue(shown(screen).toString(), "24.9 mi" in shown(screen))
        tap(screen, R.id.fa)
        tap(ShellScreens.dialog { "Edit ride data" in AppStart.texts(it.window!!.decorView) }.window!!.decorView, "Edit ride data")
        JobRun.until { standIn.received.any { it.path == "/v2/utils/timeZone" } }
        SocialSteps.idle(2)
        // Tapping 25 picks a distance of 25 mi.
        tap(screen, "25")
        SocialSteps.idle(2)
        tap(screen, R.id.D0)
        val update = standIn.received.last { it.path == "/v2/rides/8/update" }
        // 25 × 1609.344 = 40233.6, so the update carries the distance in metres.
        assertTrue(update.body, "\"distance\":40233.6" in update.body)
        SocialSteps.idle()
        // Back on the ride's screen, the new distance shows in miles.
        assertTrue(shown(screen).toString(), "25 mi" in shown(screen))
    }

    @Test
    fun `the organizer moves a ride to another day and it keeps its start time`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val noonHalf = ZonedDateTime.of(2030, 1, 1, 12, 30, 0, 0, ZoneId.of("Europe/Madrid")) // the meeting point's zone
        // The ride is first set to 12:30 on 1 January 2030 in Madrid, so the start time it must
        // keep is known.
        JobRun.send(standIn, "v2/rides/8/update", """{"date":${noonHalf.toEpochSecond()}}""", auth = DefaultSessionManager.authToken)
        val screen = link("rideId=8")
        tap(screen, R.id.fa)
        tap(ShellScreens.dialog { "Edit ride data" in AppStart.texts(it.window!!.decorView) }.window!!.decorView, "Edit ride data")
        JobRun.until { standIn.received.any { it.path == "/v2/utils/timeZone" } }
        SocialSteps.idle(2)
        // setStart picks 1 June 2030 and accepts the time that is offered.
        setStart(screen)
        tap(screen, R.id.D0)
        val update = JSONObject(standIn.received.last { it.path == "/v2/rides/8/update" }.body)
        // withMonth(6) keeps the day, time and zone, so the expected start is 12:30 on 1 June 2030
        // in Madrid, under summer time. Both sides are cut to whole minutes by the division.
        assertEquals(noonHalf.withMonth(6).toEpochSecond() / 60, update.getLong("date") / 60) // to the minute (the seconds are the clock's)
    }

    @Test
    fun `a route by deep link shows its distance and climb, and downloads its GPX`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("routeId=7")
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("2.5 mi", "131.2 ft")))
        tap(screen, R.id.R4)
        // The shadow of DownloadManager records each request enqueued with it.
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Exactly one download is queued, and its URI ends with route 7's GPX path.
        assertEquals(1, downloads.requestCount)
        assertTrue(shadowOf(downloads.getRequest(0)).uri.toString().endsWith("/v2/routes/7/gpx"))
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen: the map shows beside the panels over it
    fun `a cluster of routes tapped on the routes map lists its routes, and a row opens its route`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val (_, bea) = SocialSteps.account(standIn, "bea@example.com", "Bea", "Lopez")
        val beside = PolyUtil.encode(listOf(LatLng(41.392, 2.172), LatLng(41.41, 2.19))) // another rider's route, a few metres from route 7's start
        // The route is created by the second account, so it belongs to another rider and lies
        // beside route 7.
        JobRun.send(standIn, "v2/routes/create", """{"bikeType":1,"sourceType":1,"distance":2600.0,"elevation":20,"polyline":"$beside"}""", auth = bea)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val screen = explore()
        tap(screen, R.id.v)
        searchPlace(screen, "Sea", "Sea Gate, 8 Pier Road, Costamar") // routes show from zoom 9
        tapMarker(screen, LatLng(41.39, 2.17))
        // A query starting with id=7 and a comma means route 7 comes first and at least one more
        // id follows it.
        assertTrue(standIn.received.filter { it.path == "/v2/routes" }.joinToString { it.query.toString() }, ShellScreens.until { standIn.received.any { it.path == "/v2/routes" && it.query?.startsWith("id=7,") == true } })
        assertTrue(shown(screen).toString(), ShellScreens.until { "2.5 mi" in shown(screen) })
        ShellScreens.touch(screen.findViewById<RecyclerView>(R.id.kd).getChildAt(0)) // route 7's row
        // The tapped row opens route 7's own screen, with its distance and climb.
        assertTrue(shown(screen).toString(), ShellScreens.until { shown(screen).containsAll(listOf("2.5 mi", "131.2 ft")) })
    }

    @Test
    fun `a place found by name becomes the profile's city`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("userId=101")
        tap(screen, R.id.I3)
        tap(screen, R.id.f)
        // The search text is set directly on the field, and the idle passes after it let the place
        // suggestions arrive.
        screen.findViewById<EditText>(R.id.Jd).setText("Mill")
        SocialSteps.idle(2)
        tap(screen, "Old Mill Cycling Cafe, 14 Mill Lane, Brookvale")
        // The profile's city shows as text starting with the town from the picked place's address.
        assertTrue(shown(screen).toString(), shown(screen).any { it.startsWith("Brookvale") })
    }
}
