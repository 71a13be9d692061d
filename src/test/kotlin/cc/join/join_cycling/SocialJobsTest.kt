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
import androidx.recyclerview.widget.RecyclerView
import cc.join.join_cycling.SocialSteps.explore
import cc.join.join_cycling.SocialSteps.link
import cc.join.join_cycling.SocialSteps.shown
import cc.join.join_cycling.SocialSteps.tap
import cc.join.join_cycling.classes.services.FirebaseNotificationService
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Jobs 73-80 (groups, events, people, profile, invitations, notifications), each from the app's start. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
class SocialJobsTest {
    @Test
    fun `73 Explore's groups tab lists the groups to join`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = explore()
        tap(screen, "s3")
        tap(screen, "p3")
        assertTrue(shown(screen).toString(), "Coast riders" in shown(screen))
    }

    @Test
    fun `74 a group by deep link shows its header and rides, and joining it counts the new member`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("groupId=3")
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Coast riders", "Weekend rides on the coast.", "12", "Coast run", "N3")))
        tap(screen, R.id.u8)
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/groups/3/join" })
        assertTrue(shown(screen).toString(), "13" in shown(screen) && "Q3" in shown(screen))
    }

    @Test
    fun `75 a private group is created from Explore's groups, and someone the user follows is invited to it`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = explore()
        tap(screen, "s3")
        tap(screen, "p3")
        tap(screen, R.id.x6)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ConfigureGroupContainerActivity::class.java.name, started.component?.className)
        val form = JobRun.open(started)
        tap(form, R.id.Z1) // the save checks the form: the name comes first
        assertTrue(shown(form).toString(), RuntimeEnvironment.getApplication().getString(R.string.group_name_required) in shown(form))
        SocialSteps.type(form, R.id.r6, "Hill club")
        SocialSteps.type(form, R.id.X2, "Climbs on Sundays.")
        tap(form, R.id.k8)
        form.findViewById<EditText>(R.id.Jd).setText("Mill")
        SocialSteps.idle(2)
        tap(form, "Old Mill Cycling Cafe, 14 Mill Lane, Brookvale")
        tap(form, R.id.Lb)
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "Private")
        pickCover(form, standIn)
        tap(form, R.id.Z1)
        val created = standIn.received.single { it.path == "/v2/groups/new" }
        assertTrue(created.body, "Hill club" in created.body && "\"privacyType\":2" in created.body)
        form.findViewById<RecyclerView>(R.id.N5).scrollToPosition(2) // the invite step: below the list's header
        SocialSteps.idle()
        tap(form, "Carl Diaz")
        tap(form, R.id.Qf)
        assertTrue(standIn.received.any { it.path.matches(Regex("/v2/groups/\\d+/invite")) && "203" in it.body })
    }

    /** Picks a cover from the device's pictures, as the cover button's gallery choice asks. */
    private fun pickCover(form: Activity, standIn: BackendStandIn) {
        val app = RuntimeEnvironment.getApplication()
        val chooserScreen = ComponentName("android", "ChooserActivity") // the system's app picker
        shadowOf(app.packageManager).addActivityIfNotPresent(chooserScreen)
        shadowOf(app.packageManager).addIntentFilterForActivity(chooserScreen, IntentFilter(Intent.ACTION_CHOOSER).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        val picture = File(app.cacheDir, "cover.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        tap(form, "y3")
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.run { performItemClick(null, 1, 1) } // the gallery
        val chooser = shadowOf(form).nextStartedActivityForResult.intent
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        assertTrue(JobRun.until { standIn.received.any { it.path == "/v2/photos/new" } })
        SocialSteps.idle()
    }

    @Test
    fun `76 an event by deep link is joined and left`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("eventId=11")
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Lakeside 100", "A flat hundred around the lake.", "June 05, 2027", "Y4")))
        tap(screen, "Y4")
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/events/11/join" })
        assertTrue(shown(screen).toString(), "d5" in shown(screen))
        tap(screen, "d5")
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/events/11/leave" })
        assertTrue(shown(screen).toString(), "Y4" in shown(screen))
    }

    @Test
    fun `77 a cyclist's profile by deep link, followed`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("userId=202")
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Bea Lopez", "Climber.", "3", "Follow")))
        tap(screen, "Follow")
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/users/202/follow" })
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Following", "4")))
    }

    @Test
    fun `77 a profile's Followers and Following each open their own list`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("userId=202")
        tap(screen, "Followers")
        assertEquals("/v2/users/202/followers", standIn.received.last { it.path.startsWith("/v2/users/202/follow") }.path)
        tap(screen, R.id.closeButton)
        tap(screen, "Following")
        assertEquals("/v2/users/202/following", standIn.received.last { it.path.startsWith("/v2/users/202/follow") }.path)
    }

    @Test
    fun `77 following a cyclist from Explore's people sends the request`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = explore()
        tap(screen, "s3")
        val list = screen.findViewById<RecyclerView>(R.id.Ra)
        list.scrollToPosition(list.adapter!!.itemCount - 2) // the suggested riders close the list: Bea, then Carl
        SocialSteps.idle()
        tap(screen, "H0") // Bea's follow button (Carl is followed already)
        assertTrue(standIn.received.any { it.method == "POST" && it.path == "/v2/users/202/follow" })
    }

    @Test
    fun `78 the user edits their own profile`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("userId=101")
        tap(screen, R.id.I3)
        SocialSteps.views(screen).filterIsInstance<EditText>().first { it.text.toString() == "Ruiz" }.setText("Ruiz Vidal")
        tap(screen, R.id.t)
        assertTrue(standIn.received.any { it.path == "/v2/users/updateProfile" && "Ruiz Vidal" in it.body })
        assertTrue(shown(screen).toString(), JobRun.until { SocialSteps.views(screen).any { it is TextView && it !is EditText && "Ruiz Vidal" in it.text } })
    }

    @Test
    fun `79 a member invites someone they follow to the group`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("groupId=3")
        tap(screen, R.id.u8)
        tap(screen, R.id.N7)
        screen.findViewById<RecyclerView>(R.id.N5).scrollToPosition(2) // below the list's header
        SocialSteps.idle()
        tap(screen, "Carl Diaz")
        tap(screen, R.id.M7)
        assertTrue(standIn.received.any { it.path == "/v2/groups/3/invite" && "203" in it.body })
    }

    @Test
    fun `80 a social push opens the user's notifications`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val app = RuntimeEnvironment.getApplication()
        val service = Robolectric.buildService(FirebaseNotificationService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("app@fcm").setData(mapOf("type" to "socialNotification")).build())
        val posted = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.last()
        val screen = JobRun.open(shadowOf(posted.contentIntent).savedIntent)
        SocialSteps.idle()
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Notifications", "All notifications title")))
        tap(screen, "k")
        assertTrue(standIn.received.any { it.path == "/v2/notifications/userInvitationNotifications" })
    }
}
