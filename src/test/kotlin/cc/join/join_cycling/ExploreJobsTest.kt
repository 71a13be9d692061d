package cc.join.join_cycling

import android.app.DownloadManager
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.SocialSteps.dialog
import cc.join.join_cycling.SocialSteps.explore
import cc.join.join_cycling.SocialSteps.link
import cc.join.join_cycling.SocialSteps.shown
import cc.join.join_cycling.SocialSteps.tap
import cc.join.join_cycling.classes.sections.bottomBar.BottomBarActivity
import cc.join.join_cycling.classes.sections.createRide.CreateRouteContainerActivity
import androidx.fragment.app.FragmentActivity
import cc.join.join_cycling.classes.sections.explore.clusters.base.ClusteredItemsFragment
import cc.join.join_cycling.classes.sections.explore.clusters.base.ClusteredItemsPresenter
import cc.join.join_cycling.classes.sections.explore.clusters.routes.ClusteredRoutesPresenter
import cc.join.join_cycling.classes.models.routes.RouteClusterizable
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.algo.StaticCluster
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** Jobs 66-72 and 82 (explore, rides, routes, location search), each from the app's start. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class ExploreJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun `66 tab 4 shows the rides map, switches to routes, and under People to cyclists and groups`() = SocialSteps.standIn().use { standIn ->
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

    @Test
    fun `67 create here on the rides map opens ride creation`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        tap(explore(), "Explore rides title")
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CreateRouteContainerActivity::class.java.name, started.component?.className)
        assertTrue(started.getBooleanExtra("isUsedForCreateRideKey", false))
    }

    @Test
    fun `67 the map's filters narrow the rides it asks for, distances in metres`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = explore()
        // Google Maps can't run here, so the area a shown map last fetched is set where the presenter keeps it.
        val map = (screen as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .flatMap { it.childFragmentManager.fragments }.first { it is ClusteredItemsFragment }
        val presenter = ClusteredItemsFragment::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(map)
        ClusteredItemsPresenter::class.java.getDeclaredField("visibleBounds").apply { isAccessible = true }
            .set(presenter, LatLngBounds(LatLng(41.0, 2.0), LatLng(42.0, 3.0)))
        tap(screen, R.id.T5)
        tap(screen, "1-25")
        tap(screen, R.id.applyButton)
        val query = standIn.received.last { it.path == "/v2/rides" }.query!!
        assertTrue(query, "minDistance=1609.344&maxDistance=40233.6" in query)
    }

    @Test
    fun `68 a ride by deep link shows its data, no edit options to a rider who isn't its organizer, and joining it offers Leave and lists the rider among its participants`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("rideId=6")
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Hill repeats", "Three times up the hill.", "18.6 mi", "Y4")))
        assertFalse(screen.findViewById<android.view.View>(R.id.fa).isShown)
        tap(screen, "Y4")
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/rides/6/join" })
        assertTrue(shown(screen).toString(), "d5" in shown(screen))
        tap(screen, R.id.Ha) // the organizer's row opens the participants
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Bea Lopez", "Ana Ruiz")))
    }

    @Test
    fun `68 a ride that can't be loaded says why`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        link("rideId=99")
        assertTrue(dialog().toString(), dialog().size > 2)
    }

    @Test
    fun `68 the organizer of a personal ride deletes it`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("rideId=5")
        tap(screen, R.id.fa)
        tap(ShadowAlertDialog.getLatestDialog().window!!.decorView, "Delete")
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        SocialSteps.idle()
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/rides/5/delete" })
        assertTrue(shown(screen).toString(), "Sunday loop" !in shown(screen))
    }

    @Test
    fun `69 a group's upcoming rides list its rides`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("groupId=3")
        tap(screen, R.id.cd)
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Coast run", "37.3 mi")))
    }

    @Test
    fun `71 a GPX file opens route creation`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val gpx = File(app.filesDir, "loop.gpx").apply { writeText("<gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\"><trk><trkseg>" +
            "<trkpt lat=\"41.39\" lon=\"2.17\"/><trkpt lat=\"41.408\" lon=\"2.17\"/></trkseg></trk></gpx>") }
        val screen = JobRun.open(Intent(Intent.ACTION_VIEW, Uri.fromFile(gpx)).setClassName(app, BottomBarActivity::class.java.name))
        assertEquals(CreateRouteContainerActivity::class.java, screen.javaClass)
    }

    @Test
    fun `71 the organizer edits a ride's distance and the ride keeps it in metres`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("rideId=8")
        assertTrue(shown(screen).toString(), "24.9 mi" in shown(screen))
        tap(screen, R.id.fa)
        tap(ShadowAlertDialog.getLatestDialog().window!!.decorView, "Edit ride data")
        JobRun.until { standIn.received.any { it.path == "/v2/utils/timeZone" } }
        SocialSteps.idle(2)
        tap(screen, "25")
        SocialSteps.idle(2)
        tap(screen, R.id.D0)
        val update = standIn.received.last { it.path == "/v2/rides/8/update" }
        assertTrue(update.body, "\"distance\":40233.6" in update.body)
        SocialSteps.idle()
        assertTrue(shown(screen).toString(), "25 mi" in shown(screen))
    }

    @Test
    fun `72 a route by deep link shows its distance and climb, and downloads its GPX`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("routeId=7")
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("2.5 mi", "131.2 ft")))
        tap(screen, R.id.R4)
        val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        assertTrue(shadowOf(downloads.getRequest(0)).uri.toString().endsWith("/v2/routes/7/gpx"))
    }

    @Test
    fun `72 a cluster of routes tapped on the routes map lists its routes, and a row opens its route`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = explore()
        tap(screen, R.id.v)
        // Google Maps can't run here, so the cluster a user taps is handed where the map's cluster listener hands it.
        val presenter = (screen as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .flatMap { it.childFragmentManager.fragments }.filterIsInstance<ClusteredItemsFragment>()
            .map { ClusteredItemsFragment::class.java.getDeclaredField("presenter").apply { isAccessible = true }.get(it) }
            .first { it is ClusteredRoutesPresenter }
        val cluster = StaticCluster<ClusterItem>(LatLng(41.39, 2.17)).apply { add(RouteClusterizable(LatLng(41.39, 2.17)).apply { id = 7 }) }
        ClusteredRoutesPresenter::class.java.getDeclaredMethod("onClusterSelected", Cluster::class.java).apply { isAccessible = true }.invoke(presenter, cluster)
        SocialSteps.idle()
        assertTrue(standIn.received.any { it.path == "/v2/routes" && it.query == "id=7" })
        assertTrue(shown(screen).toString(), "2.5 mi" in shown(screen))
        ShellScreens.touch(screen.findViewById<RecyclerView>(R.id.kd).getChildAt(0)) // the route's row
        SocialSteps.idle()
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("2.5 mi", "131.2 ft")))
    }

    @Test
    fun `82 a place found by name becomes the profile's city`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("userId=101")
        tap(screen, R.id.I3)
        tap(screen, R.id.f)
        screen.findViewById<EditText>(R.id.Jd).setText("Mill")
        SocialSteps.idle(2)
        tap(screen, "Old Mill Cycling Cafe, 14 Mill Lane, Brookvale")
        assertTrue(shown(screen).toString(), shown(screen).any { it.startsWith("Brookvale") })
    }
}
