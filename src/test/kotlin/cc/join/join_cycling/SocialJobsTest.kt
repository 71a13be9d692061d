package cc.join.join_cycling

import android.app.NotificationManager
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
    fun `75 a new group is created from Explore's groups`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = explore()
        tap(screen, "s3")
        tap(screen, "p3")
        tap(screen, R.id.v6)
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(ConfigureGroupContainerActivity::class.java.name, started.component?.className)
        val form = JobRun.open(started)
        SocialSteps.type(form, R.id.r6, "Hill club")
        tap(form, R.id.Lb)
        assertTrue(standIn.received.any { it.path == "/v2/groups/new" && "Hill club" in it.body })
    }

    @Test
    fun `76 an event by deep link shows its details`() = SocialSteps.standIn().use { standIn ->
        JobRun.signIn(standIn)
        val screen = link("eventId=11")
        assertTrue(shown(screen).toString(), shown(screen).containsAll(listOf("Lakeside 100", "A flat hundred around the lake.", "June 05, 2027")))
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
