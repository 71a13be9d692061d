/*
 * Robolectric tests that drive the app's social screens (groups, events, profiles, invitations and
 * notifications) from a signed-in start and check both what the screens show and which requests
 * the backend records. Each test opens a BackendStandIn with use, so it is closed when the test
 * ends, and signs in through JobRun before opening any screen. Screens are reached through
 * explore(), a deep link built by link(query), or a BottomBarActivity built from the launcher
 * intent. The test taps views by text or id, idles the loopers, and then reads shown texts or
 * standIn.received. The private helpers pickCover and row wrap the longer steps: picking a cover
 * image for the group form and scrolling the notification list to a given row.
 */
package cc.join.join_cycling

import android.app.Activity
import backend.BackendStandIn
import android.app.NotificationManager
import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import android.widget.EditText
import android.widget.TextView
import android.view.View
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.classes.customControls.materialEditText.MaterialEditText
import cc.join.join_cycling.classes.managers.session.DefaultSessionManager
import cc.join.join_cycling.SocialSteps.explore
import cc.join.join_cycling.SocialSteps.link
import cc.join.join_cycling.SocialSteps.shown
import cc.join.join_cycling.SocialSteps.tap
import cc.join.join_cycling.classes.sections.bottomBar.BottomBarActivity
import cc.join.join_cycling.classes.sections.rides.rideDetail.RideDetailFragment
import cc.join.join_cycling.classes.sections.rides.ridesList.RidesListFragment
import cc.join.join_cycling.classes.services.FirebaseNotificationService
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import cc.join.join_cycling.classes.sections.groups.configuration.containerActivity.ConfigureGroupContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Groups, events, people, profile, invitations, notifications, each from the app's start. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SocialJobsTest {
    @Test
    fun `Explore's groups tab lists the groups to join, and a search shows its results below its field`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        // The explore screen comes back as an activity, and later taps go through their shown
        // texts in this order.
        val screen = explore()
        tap(screen, "s3")
        tap(screen, "p3")
        assertTrue(shown(screen).toString(), "Coast riders" in shown(screen))
        tap(screen, R.id.v) // the search
        val field = SocialSteps.views(screen).first { it.id == R.id.Jd } as EditText
        field.setText("Coast")
        // The results list is looked up from the field's grandparent, not the whole screen, so the
        // id resolves inside the same search layout; the cast throws if that grandparent is not a
        // View.
        val results = (field.parent.parent as View).findViewById<View>(R.id.Od) // the groups' results list
        // Typing starts the search without waiting for it, so the check polls until the list is
        // visible instead of checking once.
        assertTrue(shown(screen).toString(), ShellScreens.until { results.isShown })
        // getLocationOnScreen fills [x, y], so index 1 is the view's top. For example, a field
        // whose top is 100 and height 48 ends at 148, so the results must start at 148 or lower.
        fun top(view: View) = IntArray(2).also { view.getLocationOnScreen(it) }[1]
        assertTrue("results at ${top(results)}, field ends at ${top(field) + field.height}", top(results) >= top(field) + field.height)
        ShellScreens.touch(field) // a finger on the field edits the query, not a result
        // Both must hold: the touch has to focus the field without hiding the results, which a tap
        // passing through to a row would do.
        assertTrue(field.isFocused && results.isShown)
    }

    @Test
    fun `an open groups search keeps its query and results when the screen is recreated (a turned screen)`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        // setup() runs create, start, post-create and resume, so the activity is interactive
        // before the tab is switched.
        val home = Robolectric.buildActivity(BottomBarActivity::class.java, ShellScreens.launcher()).setup()
        // Setting selectedItemId switches the tab in code, and the idle that follows lets the
        // pending fragment work run.
        home.get().findViewById<BottomNavigationView>(R.id.bottom_navigation_view).selectedItemId = R.id.tab_explore
        SocialSteps.idle()
        tap(home.get(), "s3")
        tap(home.get(), "p3")
        tap(home.get(), R.id.v) // the search
        (SocialSteps.views(home.get()).first { it.id == R.id.Jd } as EditText).setText("Coast")
        SocialSteps.idle()
        // recreate() destroys the activity and builds it again with its saved state, as a rotation
        // does.
        home.recreate()
        // The list holds every view carrying either id, so a size of exactly 2 means one of each.
        // A duplicate left behind by the recreation would make it 3 or more.
        fun search() = SocialSteps.views(home.get()).filter { it.id == R.id.Nd || it.id == R.id.Od } // its backdrop and results
        assertTrue(shown(home.get()).toString(), ShellScreens.until { "Coast" in shown(home.get()) && search().size == 2 })
    }

    @Test
    fun `a group by deep link shows its header and rides, and joining it counts the new member among its members`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("groupId=3")
        // The header must show the group's texts, including its member count of 12 and the ride
        // Coast run.
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Coast riders", "Weekend rides on the coast.", "12", "Coast run", "N3")))
        tap(screen, R.id.u8)
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/groups/3/join" })
        // After the join the count must read 13, one more than the 12 shown before, and "Q3" must
        // appear.
        assertTrue(shown(screen).toString(), "13" in shown(screen) && "Q3" in shown(screen))
        tap(screen, R.id.O8) // the members' count opens the members
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Bea Lopez", "Ana Ruiz")))
    }

    @Test
    fun `a group's upcoming rides, when a later page fails to load, keep their rows and open a ride`() = SocialSteps.standIn().use { standIn ->
        val rides = (1..21).joinToString(",") { """{"rideId":${100 + it},"title":"Ride $it","date":1893456000}""" }
        // The rides are seeded with a PUT before sign-in, so the group's first load already
        // returns all 21.
        JobRun.send(standIn, "v2/groups/3/futureRides", """{"data":[$rides]}""", "PUT", "seed")
        JobRun.signIn(standIn)
        val screen = link("groupId=3")
        tap(screen, R.id.cd)
        var list: View? = null
        // The fragment's view is captured inside the poll once it exists; list stays null, and the
        // next line's !! throws, if the wait times out.
        assertTrue(ShellScreens.until { ShellScreens.fragments(screen).filterIsInstance<RidesListFragment>().firstOrNull()?.view?.also { list = it } != null })
        val rows = list!!.findViewById<RecyclerView>(R.id.bd)
        // Exactly 20 rows means only the first page has loaded; ride 21 is left for the next
        // request.
        assertTrue(ShellScreens.until { rows.adapter?.itemCount == 20 })
        standIn.close() // the connection drops before the next page
        // Scrolling to the last loaded row, index 19, is what asks for the next page, which now
        // fails because the connection is closed.
        rows.scrollToPosition(19)
        SocialSteps.idle(2)
        // After the failed page the view with id f4 must end GONE.
        assertEquals(View.GONE, list!!.findViewById<View>(R.id.f4).visibility)
        // Row 19 is still held by the adapter and its click must still open the ride's detail.
        rows.findViewHolderForAdapterPosition(19)!!.itemView.performClick()
        assertTrue(ShellScreens.until { ShellScreens.fragments(screen).any { it is RideDetailFragment } })
    }

    @Test
    fun `a private group is created from Explore's groups, and someone the user follows is invited to it`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = explore()
        tap(screen, "s3")
        tap(screen, "p3")
        tap(screen, R.id.x6)
        // started() gives the intent that tapping x6 launched, and its component must name the
        // group configuration activity.
        val started = ShellScreens.started()
        assertEquals(ConfigureGroupContainerActivity::class.java.name, started.component?.className)
        // The form is built from that intent, as the system would start it.
        val form = JobRun.open(started)
        tap(form, R.id.Z1) // the save checks the form: the name comes first
        // The error text is read from the app's resources, so the check does not depend on the
        // shown language.
        assertTrue(shown(form).toString(), RuntimeEnvironment.getApplication().getString(R.string.group_name_required) in shown(form))
        SocialSteps.type(form, R.id.r6, "Hill club")
        SocialSteps.type(form, R.id.X2, "Climbs on Sundays.")
        tap(form, R.id.k8)
        // The text goes into the view with id Jd on the form, and two idles give the place search
        // time to answer before the address row is tapped.
        form.findViewById<EditText>(R.id.Jd).setText("Mill")
        SocialSteps.idle(2)
        tap(form, "Old Mill Cycling Cafe, 14 Mill Lane, Brookvale")
        tap(form, R.id.Lb)
        // The privacy choice is made in a dialog, found by its "Private" text, and tapped inside
        // that dialog's decor view.
        tap(ShellScreens.dialog { "Private" in AppStart.texts(it.window!!.decorView) }.window!!.decorView, "Private")
        pickCover(form, standIn)
        tap(form, R.id.Z1)
        // single() fails if there is no create request or more than one, so a double save is
        // caught here.
        val created = standIn.received.single { it.path == "/v2/groups/new" }
        // The body must carry the typed name and privacyType 2, the value the test expects for a
        // private group.
        assertTrue(created.body, "Hill club" in created.body && "\"privacyType\":2" in created.body)
        form.findViewById<RecyclerView>(R.id.N5).scrollToPosition(2) // the invite step: below the list's header
        SocialSteps.idle()
        tap(form, "Carl Diaz")
        tap(form, R.id.Qf)
        // The new group's id is assigned by the backend, so the path is matched for any numeric
        // id. The body must carry 203 after Carl Diaz is chosen.
        assertTrue(standIn.received.any { it.path.matches(Regex("/v2/groups/\\d+/invite")) && "203" in it.body })
    }

    /** Picks a cover from the device's pictures, as the cover button's gallery choice asks. */
    private fun pickCover(form: Activity, standIn: BackendStandIn) {
        // The whole helper runs against the shadow package manager, so the chooser and its result
        // are delivered in-process.
        val app = RuntimeEnvironment.getApplication()
        val chooserScreen = ComponentName("android", "ChooserActivity") // the system's app picker
        // Registering an activity with an ACTION_CHOOSER filter lets the app's chooser intent
        // resolve in the shadow package manager.
        shadowOf(app.packageManager).addActivityIfNotPresent(chooserScreen)
        shadowOf(app.packageManager).addIntentFilterForActivity(chooserScreen, IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // Writes an 8 by 8 ARGB PNG into the cache directory, so the picked Uri points at a real,
        // decodable file.
        val picture = File(app.cacheDir, "cover.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        tap(form, "y3")
        (ShellScreens.dialog { it is AlertDialog && it.listView != null } as AlertDialog).listView.run { performItemClick(null, 1, 1) } // the gallery
        // startedForResult(form) gives the intent the form started for a result, which
        // receiveResult must be matched against.
        val chooser = ShellScreens.startedForResult(form).intent
        // Delivers RESULT_OK with the file's Uri as data, the way a gallery app answers the
        // chooser.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        // Waits until the picture upload request reaches the backend, so the save that follows
        // already has a cover.
        assertTrue(JobRun.until { standIn.received.any { it.path == "/v2/photos/new" } })
        SocialSteps.idle()
    }

    @Test
    fun `an event by deep link is joined and left, its participants listed`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("eventId=11")
        // Before joining, the event shows its title, description, date and "Y4".
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Lakeside 100", "A flat hundred around the lake.", "June 05, 2027", "Y4")))
        tap(screen, "Y4")
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/events/11/join" })
        // After joining, "d5" replaces the join control and the user, Ana Ruiz, is listed among
        // the participants.
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("d5", "Ana Ruiz")))
        tap(screen, "Ana Ruiz") // the participants open their list
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("W2", "Ana Ruiz")))
        tap(screen, R.id.closeButton) // back on the event: each field shows its own text again (the elevation, 300 m, in feet)
        fun fields() = listOf(R.id.start_date_edit_text, R.id.elevation_edit_text).map { screen.findViewById<MaterialEditText>(it).text }
        // 300 m is shown as 984 feet: 300 / 0.3048 = 984.25, and the field shows 984. The check
        // polls, because the fields are refilled after the list closes.
        assertTrue(fields().toString(), ShellScreens.until { fields() == listOf("June 05, 2027", "984") })
        tap(screen, "d5")
        // Tapping "d5" must send the leave request, after which "Y4" shows again and Ana Ruiz is
        // no longer listed.
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/events/11/leave" })
        assertTrue(shown(screen).toString(), "Y4" in shown(screen) && "Ana Ruiz" !in shown(screen))
    }

    @Test
    fun `a cyclist's profile by deep link, followed, and each of its lists opens its own`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("userId=202")
        // Before following, the profile shows the name, bio, a count of 3 and "Follow".
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Bea Lopez", "Climber.", "3", "Follow")))
        tap(screen, "Follow")
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/users/202/follow" })
        // After following, the button reads Following and the count goes from 3 to 4.
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Following", "4")))
        tap(screen, "Followers")
        assertTrue(shown(screen).toString(), "Ana Ruiz" in shown(screen))
        tap(screen, R.id.closeButton)
        tap(screen, R.id.I5) // the tab titled Following (the follow button now says Following too)
        // The prefix also matches /follow and /followers, so requiring the last such request to be
        // /following proves that the tab's load came after both.
        assertEquals("/v2/users/202/following", standIn.received.last { it.path.startsWith("/v2/users/202/follow") }.path)
        assertTrue(shown(screen).toString(), "Ana Ruiz" !in shown(screen))
    }

    @Test
    fun `following a cyclist from Explore's people sends the request`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = explore()
        tap(screen, "s3")
        val list = screen.findViewById<RecyclerView>(R.id.Ra)
        // Scrolls to the second-to-last row, so that both closing rows are laid out and "H0" can
        // be found.
        list.scrollToPosition(list.adapter!!.itemCount - 2) // the suggested riders close the list: Bea, then Carl
        SocialSteps.idle()
        tap(screen, "H0") // Bea's follow button (Carl is followed already)
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/users/202/follow" })
    }

    @Test
    fun `Explore's people lists the riders the user rode with when no one is suggested`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        // account returns an id and a token; only the token is used, to act as Dan.
        val (_, dan) = SocialSteps.account(standIn, "dan@example.com", "Dan", "Vega")
        // The join is sent with Dan's token, so Dan becomes a rider met on the user's ride 5.
        JobRun.send(standIn, "v2/rides/5/join", "", auth = dan) // Dan joins the user's ride
        // Empties the suggested users, so the people tab falls back to the riders the user rode
        // with.
        JobRun.send(standIn, "v2/users/suggestedUsers", "[]", "PUT", "test")
        val screen = explore()
        tap(screen, "s3")
        // Scrolls to position 2 and idles, so the row for the first rider met on rides gets laid
        // out.
        screen.findViewById<RecyclerView>(R.id.Ra).scrollToPosition(2) // the first rider met on rides
        SocialSteps.idle()
        assertTrue(shown(screen).toString(), ShellScreens.until { "Dan Vega" in shown(screen) })
    }

    @Test
    fun `the user edits their own profile`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        // userId 101 is the signed-in user's id, so the deep link opens their own profile.
        val screen = link("userId=101")
        tap(screen, R.id.I3)
        // Picks the first EditText whose text is exactly "Ruiz" and appends to the surname there.
        SocialSteps.views(screen).filterIsInstance<EditText>().first { it.text.toString() == "Ruiz" }.setText("Ruiz Vidal")
        tap(screen, R.id.t)
        assertTrue(standIn.received.any { it.path == "/v2/users/updateProfile" && "Ruiz Vidal" in it.body })
        // Polls until a plain TextView, not an input field, shows the new name, proving the
        // profile screen refreshed after the save.
        assertTrue(shown(screen).toString(), JobRun.until { SocialSteps.views(screen).any { it is TextView && it !is EditText && "Ruiz Vidal" in it.text } })
    }

    @Test
    fun `the user leaves their edited profile and saves it from the warning`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("userId=101")
        tap(screen, R.id.I3)
        SocialSteps.views(screen).filterIsInstance<EditText>().first { it.text.toString() == "Ruiz" }.setText("Ruiz Vidal")
        tap(screen, R.id.c) // done, with the change not saved
        // The button label comes from resources, and the dialog is found by that same label inside
        // its decor view.
        val save = RuntimeEnvironment.getApplication().getString(R.string.text_save)
        tap(ShellScreens.dialog { save in AppStart.texts(it.window!!.decorView) }.window!!.decorView, save)
        assertTrue(standIn.received.any { it.path == "/v2/users/updateProfile" && "Ruiz Vidal" in it.body })
    }

    @Test
    fun `a member invites someone they follow to the group`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("groupId=3")
        // Joins first, so the user is a member before tapping N7 and the invite step can run.
        tap(screen, R.id.u8)
        tap(screen, R.id.N7)
        screen.findViewById<RecyclerView>(R.id.N5).scrollToPosition(2) // below the list's header
        SocialSteps.idle()
        tap(screen, "Carl Diaz")
        tap(screen, R.id.M7)
        // The invite must go to this group's path and carry 203 after Carl Diaz is chosen.
        assertTrue(standIn.received.any { it.path == "/v2/groups/3/invite" && "203" in it.body })
    }

    @Test
    fun `notifications of each kind name their sender and what they are about, and a row follows back, accepts, declines and opens`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn) // Ana, the organizer of the seeded rides 5 and 8
        // The signed-in session's token and id are read here, so requests sent as Ana act on the
        // same account the screens show.
        val ana = DefaultSessionManager.authToken!!
        val me = DefaultSessionManager.currentUserId
        val (dani, daniToken) = SocialSteps.account(standIn, "dani@example.com", "Dani", "Vega")
        val (eva, evaToken) = SocialSteps.account(standIn, "eva@example.com", "Eva", "Soler")
        // Sends as the given token; the body defaults to an empty JSON object for requests that
        // need none.
        fun send(token: String, path: String, body: String = "{}") = JobRun.send(standIn, path, body, auth = token)
        // what others do: Dani follows Ana, invites her, joins and leaves her ride and group, changes his ride and group she is in
        send(daniToken, "v2/users/$me/follow")
        send(daniToken, "v2/rides/6/invite", """{"users":[$me]}""")
        send(daniToken, "v2/groups/3/invite", """{"users":[$me]}""")
        send(daniToken, "v2/events/11/invite", """{"users":[$me]}""")
        send(daniToken, "v2/rides/5/join")
        send(daniToken, "v2/rides/5/leave")
        // SocialSteps.id reads the named field from the create response, so later joins target the
        // group just made.
        val anasClub = SocialSteps.id(send(ana, "v2/groups/new", """{"name":"Ana's club","privacyType":1}"""), "groupId")
        send(daniToken, "v2/groups/$anasClub/join")
        send(daniToken, "v2/groups/$anasClub/leave")
        val daniLoop = SocialSteps.id(send(daniToken, "v2/rides/create", """{"title":"Dani's loop","date":1893456000,"lat":41.4,"lon":2.1}"""), "rideId")
        send(ana, "v2/rides/$daniLoop/join")
        send(daniToken, "v2/rides/$daniLoop/update", """{"title":"Dani's loop"}""")
        send(daniToken, "v2/rides/$daniLoop/delete")
        val danisClub = SocialSteps.id(send(daniToken, "v2/groups/new", """{"name":"Dani's club","privacyType":1}"""), "groupId")
        send(ana, "v2/groups/$danisClub/join")
        send(daniToken, "v2/groups/$danisClub/update", """{"name":"Dani's club"}""")
        // Eva, whom Ana follows, joins and leaves an event, and asks to follow Ana once her profile is private
        send(ana, "v2/users/$eva/follow")
        send(evaToken, "v2/events/11/join")
        send(evaToken, "v2/events/11/leave")
        // The profile turns private before Eva's follow, so that follow arrives as a follower
        // request, the last row expected.
        JobRun.send(standIn, "v2/users/updateProfile", """{"private":true}""", "PUT", ana)
        send(evaToken, "v2/users/$me/follow")

        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(FirebaseNotificationService::class.java).create().get()
        // A data message of type socialNotification must make the service post a notification.
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf("type" to "socialNotification")).build())
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        // The last posted notification's content intent is opened, as a tap on it would do.
        val screen = JobRun.open(shadowOf(posted.contentIntent).savedIntent)
        SocialSteps.idle()
        // The 14 messages in the order the checks use them: index 0 follow, 1 ride invite, 2 group
        // invite, 3 event invite, 13 follower request.
        val rows = listOf("Dani Vega notification user following", "Dani Vega notification ride invite Hill repeats",
            "Dani Vega notification group invite Coast riders", "Dani Vega notification event invite Lakeside 100",
            "Dani Vega notification user joined ride Sunday loop", "Dani Vega notification user left ride Sunday loop",
            "Dani Vega notification user joined group Ana's club", "Dani Vega notification user left group Ana's club",
            "Dani Vega notification ride changed Dani's loop", "Dani Vega notification ride deleted Dani's loop",
            "Dani Vega notification group changed Dani's club", "Eva Soler notification user joined event Lakeside 100",
            "Eva Soler notification user left event Lakeside 100", "Eva Soler notification follower request")
        // row throws if any message is missing, so this checks that all 14 are shown before any is
        // acted on.
        rows.forEach { row(screen, it) }
        tap(row(screen, rows[0]), "I0") // follow back
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/users/$dani/follow" })
        tap(screen, "k")
        tap(row(screen, rows[1]), "Accept")
        // The accept is checked by asking the backend, as Ana, for ride 6 and reading its
        // joinStatus.
        assertTrue("\"joinStatus\":\"joined\"" in JobRun.send(standIn, "v2/rides/6", "", "GET", ana))
        tap(row(screen, rows[2]), "Decline")
        assertTrue(standIn.received.any { it.path == "/v2/groups/3/ignoreInvitation" })
        // After the accept and the decline, neither invite row may remain.
        assertTrue(shown(screen).toString(), shown(screen).none { "invite Hill repeats" in it || "invite Coast riders" in it })
        tap(screen, "x")
        tap(row(screen, rows[13]), "Accept")
        // Accepting Eva's request must put her among the user's followers, as read back from the
        // backend.
        assertTrue("Eva" in JobRun.send(standIn, "v2/users/$me/followers", "", "GET", ana))
        tap(screen, "k")
        tap(row(screen, rows[3]), "DV") // the sender's picture opens their profile
        // The profile is recognised by the sender's name together with the view with id I5.
        assertTrue(shown(screen).toString(), "Dani Vega" in shown(screen) && SocialSteps.views(screen).any { it.id == R.id.I5 })
    }

    @Test
    fun `notifications that a push opens in the running app, recreated (a turned screen), show one list`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val home = Robolectric.buildActivity(BottomBarActivity::class.java, ShellScreens.launcher()).setup()
        SocialSteps.idle()
        val service = Robolectric.buildService(FirebaseNotificationService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf("type" to "socialNotification")).build())
        val posted = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications.last()
        // pause, newIntent and resume deliver the push's intent to the already running activity
        // instead of starting a new one.
        home.pause().newIntent(shadowOf(posted.contentIntent).savedIntent).resume() // the running app takes the tapped push
        SocialSteps.idle()
        // Counts views whose parent has id T1, so two lists stacked in that frame give 2.
        fun lists() = SocialSteps.views(home.get()).count { (it.parent as? View)?.id == R.id.T1 } // shown in the lists' frame
        assertTrue(shown(home.get()).toString(), "All notifications title" in shown(home.get()) && lists() == 1)
        home.recreate()
        SocialSteps.idle()
        // After the recreation there must still be exactly one list, not a restored one plus a new
        // one.
        assertEquals(shown(home.get()).toString(), 1, lists())
    }

    /** The shown notification row whose message is [message], scrolled to. */
    private fun row(screen: Activity, message: String): View {
        // Throws NoSuchElementException if no RecyclerView with id X9 is shown.
        val list = SocialSteps.views(screen).filterIsInstance<RecyclerView>().first { it.id == R.id.X9 }
        // Walks every adapter position, because only the rows near the scroll position are
        // attached as children.
        for (position in 0 until list.adapter!!.itemCount) {
            list.scrollToPosition(position)
            // Idling the main looper lays out the rows after each scroll, before the children are
            // read.
            ShadowLooper.idleMainLooper()
            // Returns the first attached row whose texts contain the message, so a shorter message
            // can match a longer row.
            list.children.firstOrNull { message in AppStart.texts(it) }?.let { return it }
        }
        // If no position matches, fails with the message and every text shown, which makes the
        // missing row easy to see.
        error("no row '$message' in ${shown(screen)}")
    }
}
